/*
 * A serializable holder for one group of clients in the seller allotment flow: its id and name, a
 * list of SellerAllotClientBean members, two counts kept as strings, and a selection flag. It
 * repeats ClientGroupBean field for field, but its member list holds a different bean type.
 * Nothing is derived or validated; callers set and read each field directly.
 */
package com.renvenix.seller.golo3.business.interfaces.facility.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 客户的分组
 *
 */
public class SellerAllotClientGroupBean implements Serializable {

    /**
     * Fixed id for Java serialization, the same value ClientGroupBean declares; changing it stops
     * previously serialized instances from deserializing.
     */
    private static final long serialVersionUID = 2250727966153118832L;
    //分组ID
    private String id;
    //分组中包含的人员的信息
    private ArrayList<SellerAllotClientBean> targetBeans = new ArrayList<SellerAllotClientBean>();
    //分组是否已经被选中，仅作标记用，没有任何操作
    private boolean isCheck;
    /**
     * Both counts stay strings and are never parsed or checked against the size of targetBeans.
     */
    private String user_count;
    private String null_count;
    //分组的名称
    private String group_name;

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the targetBeans
     */
    public ArrayList<SellerAllotClientBean> getTargetBeans() {
        // Hands out the stored list, not a copy, so changes the caller makes show up in this
        // group; it is an empty list until replaced.
        return targetBeans;
    }

    /**
     * @param targetBeans the targetBeans to set
     */
    public void setTargetBeans(ArrayList<SellerAllotClientBean> targetBeans) {
        // Keeps the given reference as-is, null included.
        this.targetBeans = targetBeans;
    }

    /**
     * @return the isCheck
     */
    public boolean isCheck() {
        return isCheck;
    }

    /**
     * @param isCheck the isCheck to set
     */
    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public String getUser_count() {
        return user_count;
    }

    public void setUser_count(String user_count) {
        this.user_count = user_count;
    }

    public String getNull_count() {
        return null_count;
    }

    public void setNull_count(String null_count) {
        this.null_count = null_count;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }
}
