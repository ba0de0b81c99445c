/*
 * Shows a group's members, lets the user filter them by nickname from a search box in the title
 * bar, and decides what happens when the screen is left. onCreate inflates the custom title, wires
 * the search button, back area and text watcher, then initData requests the members. On success,
 * loadingData orders them with managers first, then shops, technicians and the rest, and builds
 * the adapter from a Bundle holding groupMembers. afterTextChanged refills groupMembers from the
 * ordered copy and refreshes the adapter. The back key and the title back area share one exit
 * routine: an open search box is closed first, and otherwise the screen finishes.
 */
package com.renvenix.golo3.cargroup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.cargroup.adapter.CarGroupMemberAdapter;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.friends.activity.FriendsSelectActivity;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.model.FriendInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;

import java.util.ArrayList;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.tools.LogUtilMsg;

/**
 * 车友圈群成员
 * 
 * 
 */
public class GroupMemberAty extends BaseActivity implements TextWatcher {
	private ListView member_listview;
	private CarGroupMemberAdapter adapter;

	/**
	 * List handed to the adapter; it is refilled in place by loadingData and on every search edit
	 * instead of being replaced.
	 */
	private ArrayList<FriendInfo> groupMembers;
	/**
	 * Full ordered member list used as the source for search filtering; it stays null until the
	 * first successful load, which makes afterTextChanged return early.
	 */
	private ArrayList<FriendInfo> tempFriendInfos;
	private ArrayList<FriendInfo> shopInfos;
	private ArrayList<FriendInfo> techInfos;
	private ArrayList<FriendInfo> normalInfos;
	private RelativeLayout search_select_layout;
	private ImageView friends_search_button;
	private FinalBitmap utils;
	private GroupInformationInterface gi;
	private String group_name;

	private String group_id;

	// 头布局相关
	private View titleView;
	private EditText edit;
	private TextView title_text;

	/**
	 * Set to "1" in loadingData when the logged-in user is among the managers; nothing sets it
	 * back to "0".
	 */
	private String is_leader = "0"; // 是否为领队

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		group_id = getIntent().getStringExtra("group_id");
		group_name = getIntent().getStringExtra("group_name");

		// The inflated title layout is kept in a field because the search button, edit box and
		// title text used later are all looked up inside it.
		titleView = inflater.inflate(R.layout.friends_main_title, null);
		initAllView(titleView, inflater.inflate(R.layout.group_member_listview, null));

		TextView friends_map = (TextView) titleView.findViewById(R.id.friends_map);
		friends_map.setVisibility(View.GONE);

		title_text = (TextView) titleView.findViewById(com.renvenix.golo3.map.R.id.title_text);
		title_text.setText(getString(R.string.cargroup_infomation_member));

		friends_search_button = (ImageView) titleView.findViewById(R.id.friends_search_button);
		friends_search_button.setOnClickListener(this);

		edit = (EditText) titleView.findViewById(R.id.title_edit);
		edit.addTextChangedListener(this);

		TextView confirm = (TextView) titleView.findViewById(R.id.friends_add_friend);
		confirm.setVisibility(View.GONE);

		LinearLayout title_back_id = (LinearLayout) titleView.findViewById(com.renvenix.golo3.map.R.id.title_left_layout);
		title_back_id.setOnClickListener(this);

		search_select_layout = (RelativeLayout) findViewById(R.id.search_select_layout);

		if (groupMembers == null) {
			groupMembers = new ArrayList<FriendInfo>();
		}

		if (utils == null) {
			utils = new FinalBitmap(this);
		}
		initData(group_id);

	}

	private void initData(String group_id) {
		member_listview = (ListView) findViewById(R.id.member_listview);

		if (gi == null) {
			gi = new GroupInformationInterface(this);
		}
		gi.getGroupMember(group_id, new HttpResponseEntityCallBack<ArrayList<FriendInfo>>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, ArrayList<FriendInfo> result) {
				// On failure only a toast is shown, so the list stays empty and there is no retry
				// path.
				if (stateCode == 4 && code == 0) {
					loadingData(result);
				} else {
					Toast.makeText(context, getString(R.string.personal_infomation_load_failed), Toast.LENGTH_SHORT)
							.show();
				}
			}

		});

	}

	/**
	 * Each member lands in the first matching group: manager, then shop, then technician, then
	 * normal. Example: [A role "0", C role "2", B manager] becomes [B, C, A].
	 */
	private void loadingData(ArrayList<FriendInfo> friendInfos) {

		tempFriendInfos = new ArrayList<FriendInfo>();

		shopInfos = new ArrayList<FriendInfo>();

		techInfos = new ArrayList<FriendInfo>();

		normalInfos = new ArrayList<FriendInfo>();
		for (FriendInfo friendInfo : friendInfos) {

			if ("1".equals(friendInfo.getManage())) {
				tempFriendInfos.add(friendInfo);

				// 技师
				if (MessageContent.ROSTER_VMT.equals(cRolesToRRoles(friendInfo.getRole()))) {
					techInfos.add(friendInfo);
				}

				if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()
						&& Singlton.getInstance(UserInfoManager.class).getUserId().equals(friendInfo.getUser_id())) {
					is_leader = "1";
				}

				// Managers skip the shop and technician checks below, so their role only matters
				// for the technician list added above.
				continue;
			}

			// 店铺
			if (MessageContent.ROSTER_PUBLIC.equals(cRolesToRRoles(friendInfo.getRole()))) {
				shopInfos.add(friendInfo);
				continue;
			}
			// 技师
			if (MessageContent.ROSTER_VMT.equals(cRolesToRRoles(friendInfo.getRole()))) {
				techInfos.add(friendInfo);
				continue;
			}

			normalInfos.add(friendInfo);
		}

		tempFriendInfos.addAll(shopInfos);
		tempFriendInfos.addAll(techInfos);
		tempFriendInfos.addAll(normalInfos);

		groupMembers.addAll(tempFriendInfos);

		Bundle bundle = new Bundle();
		bundle.putSerializable("groupMembers", groupMembers);
		bundle.putString("group_id", group_id);
		bundle.putString("is_leader", is_leader);

		adapter = new CarGroupMemberAdapter(this, bundle);
		member_listview.setAdapter(adapter);

	}

	/**
	 * Roles must be a decimal integer string, or parseInt throws. Bit 2 wins over bit 1: "3" maps
	 * to the shop roster, "1" to the technician roster, and "0" or "4" to the friend roster.
	 */
	private String cRolesToRRoles(String roles) {
		return ((Integer.parseInt(roles) & 2) == 2) ? MessageContent.ROSTER_PUBLIC : ((Integer.parseInt(roles) & 1) == 1 ? MessageContent.ROSTER_VMT
				: MessageContent.ROSTER_FRIEND);
	}

	@Override
	protected void rightClick(int index) {
		super.rightClick(index);

		switch (index) {
		// Index 0 opens recruitment for this group; index 1 opens the friend selector in
		// group-invite mode, carrying the group id.
		case 0: // 车友招募
			Intent groupRecruit = new Intent(this, CarGroupRecruitAty.class);
			groupRecruit.putExtra("group_id", group_id);
			startActivity(groupRecruit);
			break;
		case 1: // 好友邀请
			Intent inviteIntent = new Intent(this, FriendsSelectActivity.class);
			inviteIntent.putExtra("GROUP_CREATE_INVITE_KEY", group_id);
			inviteIntent.putExtra("GROUP_INFO_INVITE_KEY", "GROUP_INFO_INVITE_VALUE");
			startActivity(inviteIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.friends_search_button:
			// Entering search mode swaps the title text and search button for the edit box; the
			// back handling below reverses each of these changes.
			search_select_layout.setVisibility(View.VISIBLE);
			edit.requestFocus();
			friends_search_button.setVisibility(View.GONE);
			title_text.setVisibility(View.GONE);
			break;

		case com.renvenix.golo3.map.R.id.title_left_layout:
			// Back only leaves the screen when the search box is hidden; otherwise it just closes
			// the search.
			if (search_select_layout.getVisibility() == View.GONE) {
				// For a leader, the adapter's current member list goes back to the calling screen
				// with RESULT_OK.
				if (is_leader == "1") {
					Intent i = new Intent();
					i.putExtra("groupMembers", adapter.getAl_friendInfo());
					setResult(Activity.RESULT_OK, i);
				}
				// If the adapter reports a click, any open chat screen is finished before a new
				// group chat is opened with this group's id and name, so only one chat screen
				// remains; this screen then finishes either way.
				if (adapter != null && adapter.isOnClicked()) {

					// 关闭消息界面
					if (MessageActivity.activity != null) {
						GoloActivityManager.create().finishActivity(MessageActivity.activity);
					}

					// 如果群信息页面点击了，要跳转到车友圈群聊
					Intent intent = new Intent(this, MessageActivity.class);
					intent.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP);
					ChatRoom room = new ChatRoom(group_id, group_name, MessageParameters.Type.group);
					intent.putExtra("ChatRoom", room);
					intent.putExtra("isMember", true);
					startActivity(intent);
				}
				GoloActivityManager.create().finishActivity();
			} else {
				search_select_layout.setVisibility(View.GONE);
				friends_search_button.setVisibility(View.VISIBLE);
				title_text.setVisibility(View.VISIBLE);
				// Clearing the text fires afterTextChanged with an empty string, which every
				// nickname contains, so the full ordered list returns.
				edit.setText("");
			}

			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Same routine as the title back area; returning true consumes the key, so the base class
		// never handles back on this screen.
		case KeyEvent.KEYCODE_BACK:
			if (search_select_layout.getVisibility() == View.GONE) {
				if (is_leader == "1") {
					Intent i = new Intent();
					i.putExtra("groupMembers", adapter.getAl_friendInfo());
					setResult(Activity.RESULT_OK, i);
				}
				if (adapter != null && adapter.isOnClicked()) {

					// 关闭消息界面
					if (MessageActivity.activity != null) {
						GoloActivityManager.create().finishActivity(MessageActivity.activity);
					}

					// 如果群信息页面点击了，要跳转到车友圈群聊
					Intent intent = new Intent(this, MessageActivity.class);
					intent.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP);
					ChatRoom room = new ChatRoom(group_id, group_name, MessageParameters.Type.group);
					intent.putExtra("ChatRoom", room);
					intent.putExtra("isMember", true);
					startActivity(intent);
				}
				GoloActivityManager.create().finishActivity();
			} else {
				search_select_layout.setVisibility(View.GONE);
				friends_search_button.setVisibility(View.VISIBLE);
				title_text.setVisibility(View.VISIBLE);
				edit.setText("");
			}

			return true;

		default:
			break;
		}
		// Other keys go to the base handler.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The field is nulled after release so a later onPause or onResume skips the bitmap
		// loader.
		if (utils != null) {
			utils.clearMemoryCache();
			utils.exitTasksEarly(true);
			utils = null;
		}
		if (gi != null) {
			// Releases the request interface that initData created lazily.
			gi.destroy();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (utils != null) {
			utils.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (utils != null) {
			utils.onResume();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		ArrayList<Character> chars = new ArrayList<Character>();
		LogUtilMsg.e("beforeTextChanged", s.toString() + "-");
		if (tempFriendInfos == null || adapter == null) {
			return;
		}
		// Matching is a case-sensitive substring test on the nickname that keeps the ordered
		// list's sequence, e.g. "Li" matches "Lily" but not "lily".
		groupMembers.clear();
		for (int i = 0; i < tempFriendInfos.size(); i++) {
			String name = tempFriendInfos.get(i).getNick_name();
			if (name.contains(s.toString())) {
				groupMembers.add(tempFriendInfos.get(i));
			}
		}
		adapter.notifyDataSetChanged();
	}
}
