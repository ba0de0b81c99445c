package com.renvenix.golo3.interfaces.car.maintenance.model;

import com.renvenix.golo3.interfaces.o2o.model.Category;
import com.renvenix.golo3.interfaces.o2o.model.CommentInfo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class RepairInfo implements Serializable {

	private String adopt_comment_id;
	private String car_brand_id;
	private LinkedHashMap<String,String> car_info;
	private String car_logo;
	private String city;
	private String cityNo;
	private List<CommentInfo> comments;
	private String consult_type;
	private String content;
	private long created;
	private String distance;
	private String id;
	private List<List<String>> image;
	private int imgHeight;
	private int imgWidth;
	private int is_checked;
	private String is_oversea;
	private String is_solved;
	private String latitude;
	private String longitude;
	private MaintenanceShared maintenanceShared;
	private List<String> metions;
	private String place;
	private String reward;
	private List<Category> service_types;
	private File voiceFile;
	private String voiceLong;
	private String voiceUrl;
	private int look;
	private String report;
	private String report_url;
	private String uid;
	private List<String> voice;
	/** 被采纳的评论（解析时找出，见 getAcceptComment） */
	private CommentInfo acceptComment;

	public String getAdopt_comment_id() {
		return adopt_comment_id;
	}

	public void setAdopt_comment_id(String adopt_comment_id) {
		this.adopt_comment_id = adopt_comment_id;
	}

	public String getCar_brand_id() {
		return car_brand_id;
	}

	public void setCar_brand_id(String car_brand_id) {
		this.car_brand_id = car_brand_id;
	}

	/** 车型信息（品牌、车型、年款、排量）连成一行显示，没有时为 null */
	public String getCar_info() {
		if (car_info == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (String value : car_info.values()) {
			if (value != null && value.length() > 0) {
				sb.append(sb.length() > 0 ? " " : "").append(value);
			}
		}
		return sb.toString();
	}

	public void setCar_info(LinkedHashMap<String,String> car_info) {
		this.car_info = car_info;
	}

	public String getCar_logo() {
		return car_logo;
	}

	public void setCar_logo(String car_logo) {
		this.car_logo = car_logo;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCityNo(String cityNo) {
		this.cityNo = cityNo;
	}

	public List<CommentInfo> getComments() {
		return comments;
	}

	public void setComments(List<CommentInfo> comments) {
		this.comments = comments;
	}

	public String getConsult_type() {
		return consult_type;
	}

	public void setConsult_type(String consult_type) {
		this.consult_type = consult_type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Long getCreated() {
		return created;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<List<String>> getImage() {
		return image;
	}

	public void setImage(List<List<String>> image) {
		this.image = image;
	}

	public int getImgHeight() {
		return imgHeight;
	}

	public void setImgHeight(int imgHeight) {
		this.imgHeight = imgHeight;
	}

	public int getImgWidth() {
		return imgWidth;
	}

	public void setImgWidth(int imgWidth) {
		this.imgWidth = imgWidth;
	}

	public int getIs_checked() {
		return is_checked;
	}

	public void setIs_checked(int is_checked) {
		this.is_checked = is_checked;
	}

	public String getIs_oversea() {
		return is_oversea;
	}

	public void setIs_oversea(String is_oversea) {
		this.is_oversea = is_oversea;
	}

	public String getIs_solved() {
		return is_solved;
	}

	public void setIs_solved(String is_solved) {
		this.is_solved = is_solved;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public MaintenanceShared getMaintenanceShared() {
		return maintenanceShared;
	}

	public void setMaintenanceShared(MaintenanceShared maintenanceShared) {
		this.maintenanceShared = maintenanceShared;
	}

	public void setMetions(List<String> metions) {
		this.metions = metions;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getReward() {
		return reward;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}

	public void setService_types(List<Category> service_types) {
		this.service_types = service_types;
	}

	public File getVoiceFile() {
		return voiceFile;
	}

	public void setVoiceFile(File voiceFile) {
		this.voiceFile = voiceFile;
	}

	public String getVoiceLong() {
		return voiceLong;
	}

	public void setVoiceLong(String voiceLong) {
		this.voiceLong = voiceLong;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}

	/** 被采纳的评论：设过的那条（setAcceptComment），否则 comments 中 id 或 data_id 等于 adopt_comment_id 的一条 */
	public CommentInfo getAcceptComment() {
		if (acceptComment != null) {
			return acceptComment;
		}
		if (adopt_comment_id == null || comments == null) {
			return null;
		}
		for (CommentInfo comment : comments) {
			if (adopt_comment_id.equals(String.valueOf(comment.getId())) || adopt_comment_id.equals(comment.getData_id())) {
				return comment;
			}
		}
		return null;
	}

	public void setAcceptComment(CommentInfo acceptComment) {
		this.acceptComment = acceptComment;
	}

	/** 是否有发帖人以外的人评论过 */
	public boolean hasCommentByOther() {
		if (comments != null) {
			for (CommentInfo comment : comments) {
				if (comment.getUid() != null && !comment.getUid().equals(uid)) {
					return true;
				}
			}
		}
		return false;
	}

	public int getLook() {
		return look;
	}

	public void setLook(int look) {
		this.look = look;
	}

	public String getReport() {
		return report;
	}

	public void setReport(String report) {
		this.report = report;
	}

	public String getReport_url() {
		return report_url;
	}

	public void setReport_url(String report_url) {
		this.report_url = report_url;
	}

	/** 所求服务类型的 key 列表（由 setService_types 的分类得出） */
	public List<String> getService_type() {
		if (service_types == null) {
			return null;
		}
		List<String> keys = new ArrayList<String>();
		for (Category category : service_types) {
			keys.add(category.getStrKey());
		}
		return keys;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public List<String> getVoice() {
		return voice;
	}

	public void setVoice(List<String> voice) {
		this.voice = voice;
	}
}
