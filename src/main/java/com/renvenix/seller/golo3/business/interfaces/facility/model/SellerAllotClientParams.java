/*
 * Gathers the filter values for a broker's client queries and turns them into request parameter
 * maps. The two public constructors serve the two uses. One takes pub_id and created_time for
 * getFansParams. The other takes size, if_pass, technician_id and update_time for getClientParams.
 * Both pass group_type, group_id, city, car brand and model through the private constructor. Each
 * map builder copies only the fields StringUtils.isEmpty does not report as empty, so unset
 * filters are left out of the request instead of being sent blank.
 */
package com.renvenix.seller.golo3.business.interfaces.facility.model;

import com.renvenix.golo3.tools.StringUtils;

import java.util.HashMap;

/**
 * 经纪商获取客户信息请求参数
 *
 */
public class SellerAllotClientParams {
    
    private String group_id;//分组id
    private String car_brand;//车品牌
    private String car_model;//车型号
    private String created_time;//客户添加时间
    private String city;//城市
    private String pub_id;//公共号id
    /**
     * Defaults to "1", so getClientParams sends size=1 unless the nine-argument constructor or
     * setSize replaces it; passing null there drops size from the map.
     */
    private String size = "1";
    
    private String if_pass; //是否检测
    private String technician_id; //技师id
	private String update_time;
	/**
	 * Stored and exposed through its getter, but neither map builder puts it into a request.
	 */
	private int group_type;
	
	/**
	 * Shared base for both public constructors; group_type goes through its setter and the other
	 * four fields are assigned directly.
	 */
	private SellerAllotClientParams(int group_type,String group_id, String city, String car_brand, String car_model) {
		setGroup_type(group_type);
		this.group_id = group_id;
		this.city = city;
		this.car_brand = car_brand;
		this.car_model = car_model;
	}
	
    public SellerAllotClientParams(String pub_id, String created_time, int group_type, String group_id, String city, String car_brand, String car_model) {
        this(group_type, group_id, city, car_brand, car_model);
        this.pub_id = pub_id;
        this.created_time = created_time;
    }

	public SellerAllotClientParams(String size, String if_pass, String technician_id, String update_time, int group_type, String group_id, String city, String car_brand, String car_model) {
		this(group_type, group_id, city, car_brand, car_model);
		this.size = size;
		this.if_pass = if_pass;
		this.technician_id = technician_id;
		this.update_time = update_time;
	}


	/**
	 * Builds the map for the client query from size, group_id, car brand and model, if_pass,
	 * technician_id, city and update_time, and never includes pub_id or created_time. For example,
	 * size "1", group_id "7" and an empty city give {size=1, group_id=7}. Each call returns a new
	 * map, so callers may change it freely.
	 */
	public HashMap<String, String> getClientParams() {
        HashMap<String, String> map = new HashMap<String, String>();
        if (!StringUtils.isEmpty(size)) {
            map.put("size", size);
        }
        if (!StringUtils.isEmpty(group_id)) {
            map.put("group_id", group_id);
        }

        if (!StringUtils.isEmpty(car_brand)) {
            map.put("car_brand", car_brand);
        }
        if (!StringUtils.isEmpty(car_model)) {
            map.put("car_model", car_model);
        }
        if (!StringUtils.isEmpty(if_pass)) {
            map.put("if_pass", if_pass);
        }
        if (!StringUtils.isEmpty(technician_id)) {
            map.put("technician_id", technician_id);
        }
        if (!StringUtils.isEmpty(city)) {
            map.put("city", city);
        }
        if (!StringUtils.isEmpty(update_time)) {
            map.put("update_time", update_time);
        }
        return map;
    }

    /**
     * Builds the map for the fans query. pub_id is required: without it the method returns null
     * rather than a map, so callers must check for null. size, if_pass, technician_id and
     * update_time are never included.
     */
    public HashMap<String, String> getFansParams() {
        HashMap<String, String> map = new HashMap<String, String>();
        if (!StringUtils.isEmpty(pub_id)) {
            map.put("pub_id", pub_id);
        } else {
            // Stops before any optional filter is read, so a missing pub_id discards every other
            // value.
            return null;
        }

        if (!StringUtils.isEmpty(group_id)) {
            map.put("group_id", group_id);
        }
        if (!StringUtils.isEmpty(car_brand)) {
            map.put("car_brand", car_brand);
        }
        if (!StringUtils.isEmpty(car_model)) {
            map.put("car_model", car_model);
        }
        if (!StringUtils.isEmpty(city)) {
            map.put("city", city);
        }
        if (!StringUtils.isEmpty(created_time)) {
            map.put("created_time", created_time);
        }
        return map;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCar_brand() {
        return car_brand;
    }

    public void setCar_brand(String car_brand) {
        this.car_brand = car_brand;
    }

    public String getCar_model() {
        return car_model;
    }

    public void setCar_model(String car_model) {
        this.car_model = car_model;
    }

    public String getPub_id() {
        return pub_id;
    }

    public void setPub_id(String pub_id) {
        this.pub_id = pub_id;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }



	public String getIf_pass() {
		return if_pass;
	}

	public void setIf_pass(String if_pass) {
		this.if_pass = if_pass;
	}

	public String getTechnician_id() {
		return technician_id;
	}

	public void setTechnician_id(String technician_id) {
		this.technician_id = technician_id;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public int getGroup_type() {
		return group_type;
	}

	public void setGroup_type(int group_type) {
		this.group_type = group_type;
	}

	
}
