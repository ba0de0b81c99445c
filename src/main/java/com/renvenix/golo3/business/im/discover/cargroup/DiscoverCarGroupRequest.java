package com.renvenix.golo3.business.im.discover.cargroup;

import android.content.Context;

import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.interfaces.im.group.interfaces.CarGroupShareInterfaces;
import com.renvenix.golo3.interfaces.im.group.interfaces.DiscoverCarGroupInterface;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupBulletinData;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupShareEntity;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupNearbyData;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.PropertyObservable;
import com.renvenix.golo3.tools.Singlton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现车群：附近的车群和车群公告（含回复、点赞、新公告）。
 * 事件：1 附近车群已取回，3 公告已刷新，5 公告有变化（更多、回复、点赞、新公告）
 */
public class DiscoverCarGroupRequest extends PropertyObservable {

	public static final int NEARBY = 1;
	public static final int BULLETIN_REFRESHED = 3;
	public static final int BULLETIN_CHANGED = 5;
	/** 车群分享的评论/表态有变化 */
	public static final int SHARE_CHANGED = 6;

	private static final int PAGE = 20;

	private static DiscoverCarGroupRequest instance;

	private DiscoverCarGroupInterface discoverInterface;
	private CarGroupShareInterfaces shareInterfaces;
	private final List<CarGroupNearbyData> nearbyDataList = new ArrayList<CarGroupNearbyData>();
	private final List<CarGroupBulletinData> bulletinDataList = new ArrayList<CarGroupBulletinData>();
	private List<CarGroupBulletinData> newBulletinDataList = new ArrayList<CarGroupBulletinData>();

	private DiscoverCarGroupRequest(Context context) {
		discoverInterface = new DiscoverCarGroupInterface(context);
		shareInterfaces = new CarGroupShareInterfaces(context);
	}

	/** 发现车群的界面共用一个 */
	public static synchronized DiscoverCarGroupRequest getInstance(Context context) {
		if (instance == null) {
			instance = new DiscoverCarGroupRequest(ApplicationConfig.context);
		}
		return instance;
	}

	/** 界面关闭：停止请求，下次重新创建 */
	public void destroyRequest() {
		discoverInterface.destroy();
		shareInterfaces.destroy();
		synchronized (DiscoverCarGroupRequest.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	/** 附近车群（lon、lat、dis、offset、length），clear时先清空 */
	public void getCarGroupNearby(Map<String, String> params, final boolean clear) {
		discoverInterface.getCarGroupNearby(params, false, new HttpResponseEntityCallBack<List<CarGroupNearbyData>>() {
			@Override
			public void onResponse(int state, int cmd, int code, String msg, List<CarGroupNearbyData> result) {
				if (clear) {
					nearbyDataList.clear();
				}
				if (result != null) {
					nearbyDataList.addAll(result);
				}
				fireEvent(NEARBY);
			}
		});
	}

	public List<CarGroupNearbyData> getNearbyDataList() {
		return nearbyDataList;
	}

	private static List<CarGroupBulletinData> parse(JSONArray array) {
		List<CarGroupBulletinData> list = new ArrayList<CarGroupBulletinData>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o != null) {
				list.add(new CarGroupBulletinData(o));
			}
		}
		return list;
	}

	/** 公告：refresh时从头取，否则取下一页 */
	public void getCarGroupBulletin(final boolean refresh) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(refresh ? 0 : bulletinDataList.size()));
		params.put("length", String.valueOf(PAGE));
		discoverInterface.getCarGroupBulletin(params, new HttpResponseEntityCallBack<JSONArray>() {
			@Override
			public void onResponse(int state, int cmd, int code, String msg, JSONArray result) {
				if (refresh) {
					bulletinDataList.clear();
				}
				bulletinDataList.addAll(parse(result));
				fireEvent(refresh ? BULLETIN_REFRESHED : BULLETIN_CHANGED);
			}
		});
	}

	public List<CarGroupBulletinData> getBulletinDataList() {
		return bulletinDataList;
	}

	public void clearBulletinDataList() {
		bulletinDataList.clear();
	}

	/** 新公告（ring 21） */
	public void getNewBulletinMsg(Map<String, String> params) {
		shareInterfaces.post(InterfaceConfig.CAR_GROUP_MINE_NEW_DATA, params, new HttpResponseEntityCallBack<JSONMsg>() {
			@Override
			public void onResponse(int state, int cmd, int code, String msg, JSONMsg result) {
				newBulletinDataList = parse(result == null ? null : result.getJsonArray());
				fireEvent(BULLETIN_CHANGED);
			}
		});
	}

	public List<CarGroupBulletinData> getNewBulletinDataList() {
		return newBulletinDataList;
	}

	/** 回复公告（post_id、content、可选to_uid、users），成功后加入评论 */
	public void reply(Map<String, String> params, CarGroupBulletinData data) {
		reply(params, data, null);
	}

	/** 回复公告中的一条评论，toUserJson为被回复人{uid,nick_name} */
	public void reply(Map<String, String> params, final CarGroupBulletinData data, String toUserJson) {
		reply(params, toUserJson, new Commentable() {
			public void addComment(JSONObject comment) {
				data.addComment(comment);
			}

			public void addAttitude(JSONObject attitude) {
				data.addAttitude(attitude);
			}
		}, BULLETIN_CHANGED);
	}

	/** 回复车群分享（post_id、content、可选to_uid、users），成功后加入评论 */
	public void reply(Map<String, String> params, CarGroupShareEntity entity) {
		reply(params, entity, null);
	}

	/** 回复车群分享中的一条评论，toUserJson为被回复人{uid,nick_name} */
	public void reply(Map<String, String> params, CarGroupShareEntity entity, String toUserJson) {
		reply(params, toUserJson, commentable(entity), SHARE_CHANGED);
	}

	/** 对公告表态（type为表情序号），成功后加入表态 */
	public void sendAttitude(int type, final CarGroupBulletinData data) {
		sendAttitude(type, data.getData_id(), new Commentable() {
			public void addComment(JSONObject comment) {
				data.addComment(comment);
			}

			public void addAttitude(JSONObject attitude) {
				data.addAttitude(attitude);
			}
		}, BULLETIN_CHANGED);
	}

	/** 对车群分享表态（type为表情序号），成功后加入表态 */
	public void sendAttitude(int type, CarGroupShareEntity entity) {
		sendAttitude(type, entity.getData_id(), commentable(entity), SHARE_CHANGED);
	}

	private interface Commentable {
		void addComment(JSONObject comment);

		void addAttitude(JSONObject attitude);
	}

	private static Commentable commentable(final CarGroupShareEntity entity) {
		return new Commentable() {
			public void addComment(JSONObject comment) {
				entity.addComment(comment);
			}

			public void addAttitude(JSONObject attitude) {
				entity.addAttitude(attitude);
			}
		};
	}

	private void reply(final Map<String, String> params, final String toUserJson, final Commentable target, final int event) {
		shareInterfaces.post(InterfaceConfig.GROUP_BULLETIN_REPLY, params, new HttpResponseEntityCallBack<JSONMsg>() {
			@Override
			public void onResponse(int state, int cmd, int code, String msg, JSONMsg result) {
				if (state == 4 && code == 0) {
					try {
						JSONObject comment = new JSONObject();
						comment.put("uid", ApplicationConfig.getUserId());
						// the list shows a comment under its writer's nick name (one without is skipped)
						comment.put("nick_name", Singlton.getInstance(UserInfoManager.class).getNickname());
						comment.put("content", params.get("content"));
						comment.put("created", System.currentTimeMillis() / 1000);
						if (toUserJson != null) {
							JSONObject to = new JSONObject(toUserJson);
							comment.put("to_uid", to.optString("uid"));
							comment.put("to_nick_name", to.optString("nick_name"));
						}
						target.addComment(comment);
					} catch (JSONException e) {
						throw new IllegalStateException(e);
					}
				}
				fireEvent(event);
			}
		});
	}

	private void sendAttitude(final int type, String postId, final Commentable target, final int event) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("post_id", postId);
		params.put("type", String.valueOf(type));
		shareInterfaces.post(InterfaceConfig.GROUP_BULLETIN_ATTITUDE, params, new HttpResponseEntityCallBack<JSONMsg>() {
			@Override
			public void onResponse(int state, int cmd, int code, String msg, JSONMsg result) {
				if (state == 4 && code == 0) {
					try {
						target.addAttitude(new JSONObject().put("uid", ApplicationConfig.getUserId()).put("type", type));
					} catch (JSONException e) {
						throw new IllegalStateException(e);
					}
				}
				fireEvent(event);
			}
		});
	}
}
