package com.renvenix.golo3.business.car.vehicle.logic;

import android.content.Context;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.interfaces.JsonRequestInterface;
import com.renvenix.golo3.interfaces.car.maintenance.interfaces.RepairInterface;
import com.renvenix.golo3.interfaces.car.maintenance.model.MessageInfo;
import com.renvenix.golo3.interfaces.car.maintenance.model.RepairInfo;
import com.renvenix.golo3.interfaces.car.maintenance.model.RepairListInfo;
import com.renvenix.golo3.interfaces.event.interfaces.ActivityInterfaces;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.interfaces.o2o.model.CommentInfo;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.PropertyObservable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 维修咨询帖：按页面位置分页缓存的帖子列表、搜索结果、详情、评论、采纳、悬赏、发布。
 * 事件（args[0] 为 "suc"、"nothing" 或 "fal"）：1 列表，2 评论，3 发布，7 采纳（问题解决），17 详情，
 * 21 分享消息，39 追加悬赏，40 取消悬赏。
 * 列表返回 {"posts":[帖子], "users":[用户]}；帖子的 extends 中有 place、location、img、voice 等。
 */
public class RepairLogic extends PropertyObservable {

	public static final int LIST = 1;
	public static final int COMMENT = 2;
	public static final int SHARE = 3;
	public static final int SOLVED = 7;
	public static final int DETAIL = 17;
	public static final int SHARE_MESSAGE = 21;
	public static final int INCREASE_REWARD = 39;
	public static final int CANCEL_REWARD = 40;

	private static final int PAGE_SIZE = 10;

	private final RepairInterface repairInterface;
	private final JsonRequestInterface requestInterface;

	/** 帖子中出现的用户，按 user_id */
	public Map<String, UserInfo> userInfos = new HashMap<String, UserInfo>();
	/** 搜索结果 */
	public RepairListInfo searchRepaiListInfo;
	private int searchIndex = 1;

	private final Map<Integer, RepairListInfo> lists = new HashMap<Integer, RepairListInfo>();
	private final Map<Integer, Integer> indexes = new HashMap<Integer, Integer>();

	public RepairLogic(Context context) {
		repairInterface = new RepairInterface(context);
		requestInterface = new JsonRequestInterface(context) {
		};
	}

	public RepairListInfo getCurSharedListInfo(int position) {
		return lists.get(position);
	}

	/** 页面位置当前要取的页码，从 1 开始 */
	public int getCurIndex(int position) {
		Integer index = indexes.get(position);
		return index == null ? 1 : index;
	}

	public void clear(int position) {
		lists.remove(position);
		indexes.remove(position);
	}

	public void clearSearchData() {
		searchRepaiListInfo = null;
		searchIndex = 1;
	}

	/** 帖子：顶层和 extends 中的字段同名填入，location 为 [lat, lon]，img 为 [[缩略图, 原图]]，voice 为地址列表 */
	static RepairInfo parseRepair(JSONObject json) {
		RepairInfo info = JsonRequestInterface.fill(json, new RepairInfo());
		JSONObject ext = json.optJSONObject("extends");
		if (ext != null) {
			JsonRequestInterface.fill(ext, info);
			JSONArray location = ext.optJSONArray("location");
			if (location != null && location.length() == 2) {
				info.setLatitude(location.optString(0));
				info.setLongitude(location.optString(1));
			}
			info.setImage(JsonRequestInterface.stringLists(ext.optJSONArray("img")));
			List<String> voice = new ArrayList<String>();
			JSONArray voices = ext.optJSONArray("voice");
			for (int i = 0; voices != null && i < voices.length(); i++) {
				voice.add(voices.optString(i));
			}
			info.setVoice(voice);
			if (!voice.isEmpty()) {
				info.setVoiceUrl(voice.get(0));
			}
		}
		List<CommentInfo> comments = new ArrayList<CommentInfo>();
		JSONArray array = json.optJSONArray("comments");
		for (int i = 0; array != null && i < array.length(); i++) {
			CommentInfo comment = JsonRequestInterface.fill(array.optJSONObject(i), new CommentInfo());
			comments.add(comment);
			if (String.valueOf(comment.getId()).equals(info.getAdopt_comment_id())) {
				info.setAcceptComment(comment);
			}
		}
		info.setComments(comments);
		return info;
	}

	private List<RepairInfo> parsePosts(JSONObject data) {
		List<RepairInfo> posts = new ArrayList<RepairInfo>();
		JSONArray array = data == null ? null : data.optJSONArray("posts");
		for (int i = 0; array != null && i < array.length(); i++) {
			posts.add(parseRepair(array.optJSONObject(i)));
		}
		JSONArray users = data == null ? null : data.optJSONArray("users");
		for (int i = 0; users != null && i < users.length(); i++) {
			UserInfo user = ActivityInterfaces.parseUser(users.optJSONObject(i));
			userInfos.put(user.getUser_id(), user);
		}
		return posts;
	}

	/** 把一页帖子合并到列表（refresh 时先清空），返回新的列表 */
	private static RepairListInfo merge(RepairListInfo list, List<RepairInfo> posts, boolean refresh) {
		if (list == null || refresh) {
			list = new RepairListInfo();
			list.setRepairInfos(new LinkedHashMap<String, RepairInfo>());
		}
		for (RepairInfo post : posts) {
			list.getRepairInfos().put(post.getId(), post);
		}
		return list;
	}

	/**
	 * 页面位置 position 的帖子列表：params 带 "index" 时从该页重新取，否则取下一页；
	 * position 同时是列表类型（0 我的报价或我的咨询，1 附近的咨询）。结果为事件 1
	 */
	public void getCurLocationData(boolean needLocation, final int position, Map<String, String> params) {
		final boolean refresh = params.containsKey("index");
		final int index = refresh ? Integer.parseInt(params.get("index")) : getCurIndex(position);
		params.put("index", String.valueOf(index));
		params.put("size", String.valueOf(PAGE_SIZE));
		params.put("operation", String.valueOf(position));
		repairInterface.getMaintenance(params, new HttpResponseEntityCallBack<JSONObject>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject result) {
				if (stateCode != 4 || code != 0) {
					fireEvent(LIST, "fal");
					return;
				}
				List<RepairInfo> posts = parsePosts(result);
				if (posts.isEmpty()) {
					fireEvent(LIST, "nothing");
					return;
				}
				lists.put(position, merge(lists.get(position), posts, refresh));
				indexes.put(position, index + 1);
				fireEvent(LIST, "suc", posts.size());
			}
		});
	}

	/** 搜索咨询帖（params 中带搜索词和筛选条件），结果在 searchRepaiListInfo，事件 1 */
	public void searchMaintenances(boolean needLocation, int position, Map<String, String> params) {
		final boolean refresh = params.containsKey("index");
		final int index = refresh ? Integer.parseInt(params.get("index")) : searchIndex;
		params.put("index", String.valueOf(index));
		params.put("size", String.valueOf(PAGE_SIZE));
		repairInterface.getSearchMaintenance(params, new HttpResponseEntityCallBack<JSONObject>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject result) {
				if (stateCode != 4 || code != 0) {
					fireEvent(LIST, "fal");
					return;
				}
				List<RepairInfo> posts = parsePosts(result);
				if (posts.isEmpty()) {
					fireEvent(LIST, "nothing");
					return;
				}
				searchRepaiListInfo = merge(searchRepaiListInfo, posts, refresh);
				searchIndex = index + 1;
				fireEvent(LIST, "suc", posts.size());
			}
		});
	}

	/** 帖子详情，事件 17：("suc", RepairInfo) */
	public void getMaintenanceDetails(String post_id) {
		repairInterface.getMaintenanceDetail(post_id, new HttpResponseEntityCallBack<JSONObject>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject result) {
				List<RepairInfo> posts = stateCode == 4 && code == 0 ? parsePosts(result) : null;
				if (posts == null) {
					fireEvent(DETAIL, "fal");
				} else {
					fireEvent(DETAIL, "suc", posts.isEmpty() ? null : posts.get(0));
				}
			}
		});
	}

	/** 缓存的各列表中这个帖子的副本 */
	private List<RepairInfo> cached(String post_id) {
		List<RepairInfo> copies = new ArrayList<RepairInfo>();
		List<RepairListInfo> all = new ArrayList<RepairListInfo>(lists.values());
		all.add(searchRepaiListInfo);
		for (RepairListInfo list : all) {
			if (list != null && list.getRepairInfos() != null && list.getRepairInfos().get(post_id) != null) {
				copies.add(list.getRepairInfos().get(post_id));
			}
		}
		return copies;
	}

	/** 评论或回复帖子，成功后评论加到帖子的最前面，事件 2：("suc", CommentInfo) */
	public void commentOrReplay(final CommentInfo comment, final RepairInfo repairInfo) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("post_id", repairInfo.getId());
		params.put("content", comment.getContent());
		params.put("content_type", comment.getContent_type());
		if (comment.getTo_uid() != null) {
			params.put("to_uid", comment.getTo_uid());
		}
		requestInterface.request(InterfaceConfig.POST_COMMENT, true, params, null, new JsonRequestInterface.Parser<JSONObject>() {
			@Override
			public JSONObject parse(JSONMsg msg) {
				return msg.getJsonObject();
			}
		}, new HttpResponseEntityCallBack<JSONObject>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject result) {
				if (stateCode != 4 || code != 0) {
					fireEvent(COMMENT, "fal");
					return;
				}
				CommentInfo added = JsonRequestInterface.fill(result, comment);
				for (RepairInfo post : cached(repairInfo.getId())) {
					if (post.getComments() == null) {
						post.setComments(new ArrayList<CommentInfo>());
					}
					post.getComments().add(0, added);
				}
				fireEvent(COMMENT, "suc", added);
			}
		});
	}

	/** 更新帖子状态（post_id、status 1 已解决、采纳的 comment_id），事件 7 */
	public void updateStatus(final Map<String, String> params) {
		repairInterface.updateMaintenanceStatus(params, new HttpResponseEntityCallBack<String>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
				if (stateCode == 4 && code == 0) {
					for (RepairInfo post : cached(params.get("post_id"))) {
						post.setIs_solved(params.get("status"));
						post.setAdopt_comment_id(params.get("comment_id"));
					}
					fireEvent(SOLVED, "suc");
				} else {
					fireEvent(SOLVED, "fal");
				}
			}
		});
	}

	/** 追加悬赏（post_id、amount），事件 39 */
	public void increaseReward(final Map<String, String> params) {
		repairInterface.increaseReward(params, new HttpResponseCallBack() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg) {
				if (stateCode == 4 && code == 0) {
					for (RepairInfo post : cached(params.get("post_id"))) {
						double reward = post.getReward() == null || post.getReward().length() == 0 ? 0
								: Double.parseDouble(post.getReward());
						post.setReward(String.valueOf(reward + Double.parseDouble(params.get("amount"))));
					}
					fireEvent(INCREASE_REWARD, "suc");
				} else {
					fireEvent(INCREASE_REWARD, "fal");
				}
			}
		});
	}

	/** 取消悬赏，事件 40 */
	public void cancelReward(final String post_id) {
		repairInterface.cancelReward(post_id, new HttpResponseCallBack() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg) {
				if (stateCode == 4 && code == 0) {
					for (RepairInfo post : cached(post_id)) {
						post.setReward("0");
					}
					fireEvent(CANCEL_REWARD, "suc");
				} else {
					fireEvent(CANCEL_REWARD, "fal");
				}
			}
		});
	}

	/** 发布咨询帖（ring 为分享范围），事件 3 */
	public void shareMaintenanceInfo(RepairInfo repairInfo, String content, String ring) {
		repairInterface.postMaintenance(content, repairInfo, null, null, ring, repairInfo.getCity(),
				new HttpResponseEntityCallBack<RepairInfo>() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg, RepairInfo result) {
						fireEvent(SHARE, stateCode == 4 && code == 0 ? "suc" : "fal");
					}
				});
	}

	/** 分享给我的咨询消息（params：ring、type、flag），事件 21：("suc", MessageInfo) */
	public void getShareMessage(Map<String, String> params) {
		repairInterface.getMessageInfo(params, new HttpResponseEntityCallBack<JSONObject>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject result) {
				if (stateCode != 4 || code != 0 || result == null) {
					fireEvent(SHARE_MESSAGE, "fal");
					return;
				}
				MessageInfo info = new MessageInfo();
				info.setPosts(parsePosts(result));
				info.setUsers(new ArrayList<UserInfo>(userInfos.values()));
				List<RepairInfo> messages = new ArrayList<RepairInfo>();
				JSONArray array = result.optJSONArray("messages");
				for (int i = 0; array != null && i < array.length(); i++) {
					messages.add(parseRepair(array.optJSONObject(i)));
				}
				info.setMessages(messages);
				fireEvent(SHARE_MESSAGE, "suc", info);
			}
		});
	}

	public void destroy() {
		repairInterface.destroy();
		requestInterface.destroy();
	}
}
