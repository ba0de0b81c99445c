package com.renvenix.golo3.business.im.friends.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.ContactDao;
import com.renvenix.golo3.interfaces.im.friends.interfaces.FriendsInterface;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.interfaces.im.friends.model.NewFriendsEntity;
import com.renvenix.golo3.interfaces.im.mine.model.HonorListEntity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.PropertyObservable;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.ThreadPoolManager;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 好友：新朋友的未读标记、个人和技师的荣誉
 */
public class FriendsManager extends PropertyObservable {

	/** 个人荣誉，参数HonorListEntity */
	public static final int USER_HONOR = 16777219;
	/** 技师荣誉，参数HonorListEntity */
	public static final int TECH_HONOR = 16777220;

	/** 正在从服务器同步联系人 */
	public static boolean is_load_friend = false;

	private SharedPreferences sp(Context context) {
		return context.getSharedPreferences("friends_" + ApplicationConfig.getUserId(), Context.MODE_PRIVATE);
	}

	/** 有未看的新朋友请求 */
	public void setNewCarFriendsUnRead(Context context) {
		sp(context).edit().putBoolean("new_friends_unread", true).apply();
	}

	public void setNewCarFriendsRead(Context context) {
		sp(context).edit().putBoolean("new_friends_unread", false).apply();
	}

	public boolean newCarFriendsUnRead(Context context) {
		return sp(context).getBoolean("new_friends_unread", false);
	}

	/** 还未处理的好友请求数 */
	public int newCarFriendsCount() {
		List<NewFriendsEntity> list = DaoMaster.getInstance().getSession().getNewFriendsDao().queryAllFriends();
		int count = 0;
		if (list != null) {
			for (NewFriendsEntity e : list) {
				if (FriendsResponse.NOT_CHECK.equals(e.getIsCheck())) {
					count++;
				}
			}
		}
		return count;
	}

	/** 从服务器同步联系人到本地，完成后FriendsEventManager发4369，失败发4370 */
	public void getFriendsFromNet(Context context) {
		if (is_load_friend) {
			return;
		}
		is_load_friend = true;
		new FriendsInterface(context).getContactList(new HttpResponseEntityCallBack<List<ContactEntity>>() {
			@Override
			public void onResponse(int state, int cmd, int code, String msg, final List<ContactEntity> list) {
				if (state == 4 && code == 0 && list != null) {
					ThreadPoolManager.getInstance(FriendsManager.class.getName()).startTaskThread(new Runnable() {
						@Override
						public void run() {
							ContactDao dao = DaoMaster.getInstance().getSession().getContactDao();
							String stamp = UUID.randomUUID().toString();
							dao.saveContactList(stamp, list);
							dao.clearInvalidContact(stamp);
							is_load_friend = false;
							Singlton.getInstance(FriendsEventManager.class).fireEvent(4369);
						}
					});
				} else {
					is_load_friend = false;
					Singlton.getInstance(FriendsEventManager.class).fireEvent(4370);
				}
			}
		});
	}

	public void getUserHonor(Context context, Map<String, String> params) {
		getHonor(context, InterfaceConfig.USER_RANK_HONOR, params, USER_HONOR);
	}

	public void getTechHonor(Context context, Map<String, String> params) {
		getHonor(context, InterfaceConfig.TECH_RANK_HONOR, params, TECH_HONOR);
	}

	private void getHonor(Context context, String key, Map<String, String> params, final int event) {
		new FriendsInterface(context).getHonorList(key, params, new HttpResponseEntityCallBack<HonorListEntity>() {
			@Override
			public void onResponse(int state, int cmd, int code, String msg, HonorListEntity result) {
				if (state == 4 && code == 0 && result != null) {
					fireEvent(event, result);
				} else {
					fireEvent(event);
				}
			}
		});
	}
}
