package com.renvenix.golo3.business.event.logic;

import android.content.Context;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.interfaces.JsonRequestInterface;
import com.renvenix.golo3.interfaces.event.interfaces.ActivityInterfaces;
import com.renvenix.golo3.interfaces.event.model.EventCommentInfo;
import com.renvenix.golo3.interfaces.event.model.EventInfo;
import com.renvenix.golo3.interfaces.event.model.EventUserInfo;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupShareEntity;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.PropertyObservable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 活动业务：详情、报名、取消、评论、报名人员和分享车辆、活动动态、新消息。
 * 结果以事件通知，参数 args[0] 为 "suc" 或 "fail"（或其他状态），args[1] 为数据。
 */
public class ActivityLogic extends PropertyObservable {

	public static final int EVENT_DETAIL = 8;
	public static final int APPLY = 9;
	public static final int DESTROY = 17;
	public static final int CANCEL_APPLY = 19;
	public static final int REPLY = 20;
	public static final int REPLY_MESSAGES = 21;
	public static final int APPLY_MEMBERS = 22;
	public static final int BIND_CHAT = 23;
	public static final int SHARE_URL = 32;
	public static final int APPLY_USERS = 34;
	public static final int COMMENTS = 35;
	public static final int SHARE_CARS = 38;
	public static final int LOGS_MORE = 48;
	public static final int NEW_MSG = 49;
	public static final int LOGS = 50;
	public static final int PUBLISH_LOGS = 51;

	/** 服务器返回活动已被删除 */
	private static final int CODE_EVENT_DELETED = 100414;

	private static ActivityLogic instance;

	private final Context context;
	private final ActivityInterfaces activityInterfaces;

	/** 活动动态：所有活动的（EventLogsFragment）和一个活动的（EventLogsActivity） */
	public List<CarGroupShareEntity> activitiesList = new ArrayList<CarGroupShareEntity>();
	public List<CarGroupShareEntity> eventLogsList = new ArrayList<CarGroupShareEntity>();
	private final List<CarGroupShareEntity> newMsgEventLogsList = new ArrayList<CarGroupShareEntity>();
	/** 最近一次活动详情中报名的用户，按 user_id */
	public Map<String, EventUserInfo> userMaps = new HashMap<String, EventUserInfo>();

	private ActivityLogic(Context context) {
		this.context = context.getApplicationContext();
		activityInterfaces = new ActivityInterfaces(this.context);
	}

	public static synchronized ActivityLogic getInstance(Context context) {
		if (instance == null) {
			instance = new ActivityLogic(context);
		}
		return instance;
	}

	public void setListener(int event, PropertyListener listener) {
		addListener(listener, event);
	}

	private static final JsonRequestInterface.Parser<JSONObject> OBJECT = new JsonRequestInterface.Parser<JSONObject>() {
		@Override
		public JSONObject parse(JSONMsg msg) {
			return msg.getJsonObject();
		}
	};

	private static final JsonRequestInterface.Parser<JSONArray> ARRAY = new JsonRequestInterface.Parser<JSONArray>() {
		@Override
		public JSONArray parse(JSONMsg msg) {
			return msg.getJsonArray();
		}
	};

	/** 结果回调：成功时 onSuccess，否则发出 event("fail", code) */
	private abstract class Result<T> implements HttpResponseEntityCallBack<T> {
		private final int event;

		Result(int event) {
			this.event = event;
		}

		@Override
		public void onResponse(int stateCode, int cmdCode, int code, String msg, T result) {
			if (stateCode == 4 && code == 0) {
				onSuccess(result);
			} else {
				onFail(code);
			}
		}

		abstract void onSuccess(T result);

		void onFail(int code) {
			fireEvent(event, "fail", code);
		}
	}

	private void send(String key, boolean post, Map<String, String> params, Map<String, File> files,
			JsonRequestInterface.Parser<?> parser, Result<?> result) {
		activityInterfaces.request(key, post, params, files, (JsonRequestInterface.Parser) parser, result);
	}

	private static Map<String, String> params(String... keyValues) {
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			if (keyValues[i + 1] != null) {
				params.put(keyValues[i], keyValues[i + 1]);
			}
		}
		return params;
	}

	/** 活动详情，事件 8：("suc", EventInfo)、("delete") 或 ("fail", code) */
	public void getEventDetail(String event_id) {
		send(InterfaceConfig.EVENT_DETAIL, false, params("id", event_id), null, new JsonRequestInterface.Parser<EventInfo>() {
			@Override
			public EventInfo parse(JSONMsg msg) {
				return ActivityInterfaces.parseEvent(msg.getJsonObject());
			}
		}, new Result<EventInfo>(EVENT_DETAIL) {
			@Override
			void onSuccess(EventInfo info) {
				userMaps.clear();
				for (EventUserInfo user : info.getUserList()) {
					userMaps.put(user.getUser_id(), user);
				}
				fireEvent(EVENT_DETAIL, "suc", info);
			}

			@Override
			void onFail(int code) {
				fireEvent(EVENT_DETAIL, code == CODE_EVENT_DELETED ? "delete" : "fail", code);
			}
		});
	}

	/** 报名（需要车辆的活动带上车牌 car_no），事件 9 */
	public void applyEvents(EventInfo info, double lat, double lon, String car_no) {
		send(InterfaceConfig.EVENT_APPLY, true, params("id", info.getId(), "lat", String.valueOf(lat), "lon",
				String.valueOf(lon), "car_no", car_no), null, null, new Result<Object>(APPLY) {
			@Override
			void onSuccess(Object result) {
				fireEvent(APPLY, "suc");
			}
		});
	}

	/** 取消报名，事件 19 */
	public void cancelApply(EventInfo info) {
		send(InterfaceConfig.EVENT_CANCEL_APPLY, true, params("id", info.getId()), null, null, new Result<Object>(CANCEL_APPLY) {
			@Override
			void onSuccess(Object result) {
				fireEvent(CANCEL_APPLY, "suc");
			}
		});
	}

	/** 取消（"cancel"）或删除（"delete"）活动（参数 type：参数名 action 是请求的接口名），事件 17：("suc", action) */
	public void destroyEvent(EventInfo info, final String action) {
		send(InterfaceConfig.EVENT_DESTROY, true, params("id", info.getId(), "type", action), null, null,
				new Result<Object>(DESTROY) {
					@Override
					void onSuccess(Object result) {
						fireEvent(DESTROY, "suc", action);
					}
				});
	}

	/** 报名人员（params：id、index），事件 34：("suc", List&lt;EventUserInfo&gt;) */
	public void getApplyUsers(Map<String, String> params) {
		getUsers(InterfaceConfig.EVENT_APPLY_USERS, params, APPLY_USERS);
	}

	/** 分享车辆（params：post_id、index），事件 38 */
	public void getShareCars(Map<String, String> params) {
		getUsers(InterfaceConfig.EVENT_SHARE_CARS, params, SHARE_CARS);
	}

	private void getUsers(String key, Map<String, String> params, final int event) {
		send(key, false, params, null, ARRAY, new Result<JSONArray>(event) {
			@Override
			void onSuccess(JSONArray result) {
				List<EventUserInfo> users = ActivityInterfaces.parseEventUsers(result);
				fireEvent(event, users.isEmpty() ? "fail" : "suc", users);
			}
		});
	}

	/** 评论（params：post_id、index），事件 35：("suc", List&lt;EventCommentInfo&gt;) */
	public void getEventComments(Map<String, String> params) {
		send(InterfaceConfig.EVENT_COMMENTS, false, params, null, ARRAY, new Result<JSONArray>(COMMENTS) {
			@Override
			void onSuccess(JSONArray result) {
				List<EventCommentInfo> comments = ActivityInterfaces.parseComments(result);
				fireEvent(COMMENTS, comments.isEmpty() ? "fail" : "suc", comments);
			}
		});
	}

	/** 回复时上传的图片：存在的文件 */
	public List<File> convertElementToList(List<String> paths) {
		List<File> files = new ArrayList<File>();
		for (int i = 0; paths != null && i < paths.size(); i++) {
			File file = new File(paths.get(i));
			if (file.exists()) {
				files.add(file);
			}
		}
		return files;
	}

	/** 评论或回复活动，成功后活动的评论数加一、评论加到最前，事件 20：("suc", EventInfo) */
	public void reply(final EventInfo info, String content, List<File> images, UserInfo toUser, int type) {
		sendReply(info.getId(), content, images, toUser == null ? null : toUser.getUser_id(), type, new Result<JSONObject>(REPLY) {
			@Override
			void onSuccess(JSONObject result) {
				if (info.getComments() == null) {
					info.setComments(new ArrayList<EventCommentInfo>());
				}
				if (result != null) {
					info.getComments().add(0, ActivityInterfaces.parseComment(result));
				}
				info.setReplys(info.getReplys() + 1);
				fireEvent(REPLY, "suc", info);
			}
		});
	}

	/** 回复帖子（如报告的咨询），事件 20：("suc") */
	public void reply(String post_id, String content, List<File> images, UserInfo toUser, int type) {
		sendReply(post_id, content, images, toUser == null ? null : toUser.getUser_id(), type, new Result<JSONObject>(REPLY) {
			@Override
			void onSuccess(JSONObject result) {
				fireEvent(REPLY, "suc");
			}
		});
	}

	private void sendReply(String post_id, String content, List<File> images, String to_uid, int type,
			Result<JSONObject> result) {
		Map<String, File> files = new HashMap<String, File>();
		for (int i = 0; images != null && i < images.size(); i++) {
			files.put("pic" + (i + 1), images.get(i));
		}
		send(InterfaceConfig.EVENT_REPLY, true, params("post_id", post_id, "content", content, "to_uid", to_uid,
				"type", String.valueOf(type)), files, OBJECT, result);
	}

	/** 我的活动的报名人员（按活动分组），gid 为空时为所有车群，事件 22：("suc", List&lt;EventInfo&gt;) */
	public void getApplyMembers(int index, String gid, int cat) {
		getEvents(InterfaceConfig.EVENT_APPLY_MEMBERS, index, gid, cat, APPLY_MEMBERS);
	}

	/** 我的活动收到的回复（按活动分组），事件 21 */
	public void getReplyMessages(int index, String gid, int cat) {
		getEvents(InterfaceConfig.EVENT_REPLY_MESSAGES, index, gid, cat, REPLY_MESSAGES);
	}

	private void getEvents(String key, int index, String gid, int cat, final int event) {
		send(key, false, params("index", String.valueOf(index), "gid", gid, "cat", String.valueOf(cat)), null, ARRAY,
				new Result<JSONArray>(event) {
					@Override
					void onSuccess(JSONArray result) {
						fireEvent(event, "suc", ActivityInterfaces.parseEvents(result));
					}
				});
	}

	/** 活动绑定聊天群，事件 23：("suc", chat_id) */
	public void bindChat(String event_id, final String group_id) {
		send(InterfaceConfig.EVENT_BIND_CHAT, true, params("id", event_id, "chat_id", group_id), null, null,
				new Result<Object>(BIND_CHAT) {
					@Override
					void onSuccess(Object result) {
						fireEvent(BIND_CHAT, "suc", group_id);
					}
				});
	}

	/** 活动的分享链接，事件 32：("suc", url) */
	public void getShareUrl(String event_id) {
		send(InterfaceConfig.EVENT_SHARE_URL, false, params("id", event_id), null, OBJECT, new Result<JSONObject>(SHARE_URL) {
			@Override
			void onSuccess(JSONObject result) {
				fireEvent(SHARE_URL, "suc", result == null ? null : result.optString("url"));
			}
		});
	}

	/** 活动动态（车群分享条目），与 CarGroupShareEntity 的字段同名 */
	private static List<CarGroupShareEntity> parseLogs(JSONArray array) {
		List<CarGroupShareEntity> logs = new ArrayList<CarGroupShareEntity>();
		for (int i = 0; array != null && i < array.length(); i++) {
			logs.add(JsonRequestInterface.fill(array.optJSONObject(i), new CarGroupShareEntity()));
		}
		return logs;
	}

	/** 所有活动的动态：refresh 为 true 时从第一页取，否则取下一页；事件 50 或 48 */
	public void getActivitiesList(boolean refresh) {
		getLogs(activitiesList, null, refresh);
	}

	/** 一个活动的动态 */
	public void getEventLogsList(String event_id, boolean refresh, boolean onlyMine) {
		getLogs(eventLogsList, event_id, refresh);
	}

	private void getLogs(final List<CarGroupShareEntity> list, String event_id, final boolean refresh) {
		int index = refresh ? 1 : list.size() / 10 + 1;
		send(InterfaceConfig.EVENT_GET_LOGS, false, params("id", event_id, "index", String.valueOf(index)), null, ARRAY,
				new Result<JSONArray>(refresh ? LOGS : LOGS_MORE) {
					@Override
					void onSuccess(JSONArray result) {
						if (refresh) {
							list.clear();
						}
						list.addAll(parseLogs(result));
						fireEvent(refresh ? LOGS : LOGS_MORE, "suc");
					}
				});
	}

	public void clearActivities() {
		activitiesList.clear();
	}

	public void clearEventLogs() {
		eventLogsList.clear();
	}

	/** 我的活动动态收到的新消息（params：post_id 等），事件 49 */
	public void getNewMsg(Map<String, String> params) {
		send(InterfaceConfig.EVENT_GET_NEW_MSG, false, params, null, ARRAY, new Result<JSONArray>(NEW_MSG) {
			@Override
			void onSuccess(JSONArray result) {
				newMsgEventLogsList.clear();
				newMsgEventLogsList.addAll(parseLogs(result));
				fireEvent(NEW_MSG, "suc");
			}
		});
	}

	public List<CarGroupShareEntity> getNewMsgEventLogsList() {
		return newMsgEventLogsList;
	}

	/** 发布活动动态，事件 51：返回码（"0" 成功） */
	public void publishEventLogs(HashMap<String, String> params) {
		send(InterfaceConfig.EVENT_PUBLISH_LOGS, true, params, null, null, new Result<Object>(PUBLISH_LOGS) {
			@Override
			void onSuccess(Object result) {
				fireEvent(PUBLISH_LOGS, "0");
			}

			@Override
			void onFail(int code) {
				fireEvent(PUBLISH_LOGS, String.valueOf(code));
			}
		});
	}

	/** 活动的创建时间（毫秒） */
	public String getTimeFormat(EventInfo info) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(info.getCreated()));
	}

	/** 活动状态：0 已取消，1 报名中，2 进行中，其他 已结束 */
	public String getEventStatus(int state) {
		switch (state) {
		case 0:
			return context.getString(R.string.event_state_canceled);
		case 1:
			return context.getString(R.string.event_state_applying);
		case 2:
			return context.getString(R.string.event_state_going);
		default:
			return context.getString(R.string.event_state_over);
		}
	}
}
