package com.renvenix.golo3.business.im.group;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.PropertyObservable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 建群用的数据：等级、分类、标签（服务器按版本给出），以及建群界面正在选的分类和标签。
 * 事件1：取回建群数据，参数为返回码字符串和提示
 */
public class GroupLogic extends PropertyObservable {

	/** 群标签 */
	public static class GroupLabel {
		public String id;
		public String name;
		/** 所属分类的id，为空时适用于所有分类 */
		public String classify;
	}

	/** 群分类 */
	public static class GroupClassify {
		public String id;
		public String name;
		public String notice;
	}

	/** 群等级：upper为人数上限 */
	public static class GroupLevel {
		public String name;
		public String upper;
		public String remark;
		public String notice;
	}

	private int groupVer = 0;
	private List<GroupLevel> groupLevels = new ArrayList<GroupLevel>();
	private List<GroupClassify> groupClassifies = new ArrayList<GroupClassify>();
	private List<GroupLabel> groupLabels = new ArrayList<GroupLabel>();
	private List<GroupLabel> selectGroupLabels;
	private GroupClassify selectGroupClassify;

	/** 取建群数据（参数version、lan），数据没变时服务器只回版本 */
	public void createGroup(Map<String, String> params) {
		new GroupInterface(ApplicationConfig.context).getGroupCreateLable(params,
				new HttpResponseEntityCallBack<JSONObject>() {
					@Override
					public void onResponse(int state, int cmd, int code, String msg, JSONObject data) {
						if (state == 4 && code == 0 && data != null) {
							parse(data);
						}
						fireEvent(1, String.valueOf(code), msg);
					}
				});
	}

	private void parse(JSONObject data) {
		groupVer = data.optInt("version", groupVer);
		JSONArray levels = data.optJSONArray("level");
		if (levels != null) {
			groupLevels = new ArrayList<GroupLevel>();
			for (int i = 0; i < levels.length(); i++) {
				JSONObject o = levels.optJSONObject(i);
				GroupLevel level = new GroupLevel();
				level.name = o.optString("name");
				level.upper = o.optString("upper");
				level.remark = o.optString("remark");
				level.notice = o.optString("notice");
				groupLevels.add(level);
			}
		}
		JSONArray classifies = data.optJSONArray("classify");
		if (classifies != null) {
			groupClassifies = new ArrayList<GroupClassify>();
			for (int i = 0; i < classifies.length(); i++) {
				JSONObject o = classifies.optJSONObject(i);
				GroupClassify classify = new GroupClassify();
				classify.id = o.optString("id");
				classify.name = o.optString("name");
				classify.notice = o.optString("notice");
				groupClassifies.add(classify);
			}
		}
		JSONArray labels = data.optJSONArray("label");
		if (labels != null) {
			groupLabels = new ArrayList<GroupLabel>();
			for (int i = 0; i < labels.length(); i++) {
				JSONObject o = labels.optJSONObject(i);
				GroupLabel label = new GroupLabel();
				label.id = o.optString("id");
				label.name = o.optString("name");
				label.classify = o.optString("classify", null);
				groupLabels.add(label);
			}
		}
	}

	public int getGroupVer() {
		return groupVer;
	}

	public List<GroupLevel> getGroupLevel() {
		return groupLevels;
	}

	public List<GroupClassify> getGroupClassify() {
		return groupClassifies;
	}

	/** 所选分类下可选的标签 */
	public List<GroupLabel> getGroupLabel() {
		if (selectGroupClassify == null) {
			return groupLabels;
		}
		List<GroupLabel> list = new ArrayList<GroupLabel>();
		for (GroupLabel label : groupLabels) {
			if (label.classify == null || label.classify.equals(selectGroupClassify.id)) {
				list.add(label);
			}
		}
		return list;
	}

	public List<GroupLabel> getSelectGroupLabels() {
		return selectGroupLabels;
	}

	public void setSelectGroupLabels(List<GroupLabel> labels) {
		selectGroupLabels = labels;
	}

	public void setSelectGroupClassify(GroupClassify classify) {
		selectGroupClassify = classify;
	}
}
