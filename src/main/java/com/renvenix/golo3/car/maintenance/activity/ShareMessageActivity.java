/*
 * Shows the shared consultation messages returned by RepairLogic, joined with the posts and users
 * that come in the same result. Setup reads filter values from the launching intent, registers a
 * listener for event 21 before sending the request, and shows a loading view until that event
 * arrives. On a successful result the listener fills the messages list, indexes posts and users by
 * id in two maps, and creates or refreshes the adapter, which reads all three for each row.
 * Tapping a row either opens the post detail screen or, when the current user wrote the adopted
 * comment on a rewarded post, opens a red package screen built from a configured URL.
 */
package com.renvenix.golo3.car.maintenance.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.car.vehicle.logic.RepairLogic;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.maintenance.model.MessageInfo;
import com.renvenix.golo3.interfaces.car.maintenance.model.RepairInfo;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.interfaces.o2o.model.CommentInfo;
import com.renvenix.golo3.message.MessageTool;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.provider.FaceProvider;

/**
 * 分享咨询
 */
public class ShareMessageActivity extends BaseActivity {

	private final static String TAG = "ShareMessageActivity";

	private FinalBitmap finalBitmap;

	/**消息列表视图*/
	private ListView listView;

	/**
	 * Replaced as a whole on each successful result and null until the first one; the adapter
	 * treats null as an empty list.
	 */
	private List<RepairInfo> messages;

	/**
	 * Maps post id to post; entries are only added or overwritten, never removed, so posts from
	 * earlier results stay reachable. Rows and clicks look a post up by the message's getId().
	 */
	private LinkedHashMap<String, RepairInfo> repairInfos = new LinkedHashMap<String, RepairInfo>();

	/**
	 * Maps user id to user; rebuilt from scratch on every successful result, before the adapter is
	 * created or refreshed.
	 */
	private Map<String, UserInfo> userInfos;

	/**消息加载适配器*/
	private MessageAdapter messageAdapter;

	/**更新界面*/
	private RepairLogic repairLogic;
	
	/**
	 * Sent as "ring" and omitted when empty.
	 */
	private String share_type;
	
	/**
	 * Sent as "type" and omitted when empty.
	 */
	private String content_type;
	
	/**
	 * Defaults to 0 when the intent has no "flag" extra, and is always sent.
	 */
	private int flag;
	/**
	 * Written by the row click handler just before showTimeRedPackage and read later inside its
	 * asynchronous callback; it carries only "consult_id".
	 */
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initView() {
		Intent intent = getIntent();
		share_type = intent.getStringExtra("share_type");
		content_type = intent.getStringExtra("content_type");
		flag = intent.getIntExtra("flag", 0);
		String titleName = resources.getString(R.string.chat_message);
		super.initView(titleName, R.layout.quotation_layout, null);
		listView=(ListView) findViewById(com.renvenix.golo3.map.R.id.listView);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	private void initData() {
		finalBitmap = new FinalBitmap(context);

		// Reuses the shared RepairLogic if one is registered, otherwise creates one and registers
		// it so other users of Singlton get the same instance.
		repairLogic = Singlton.getInstance(RepairLogic.class);
		if (repairLogic == null) {
			repairLogic = new RepairLogic(context);
			Singlton.setInstance(repairLogic);
		}
		// share message result event
		repairLogic.addListener(listener, new int[] { RepairLogic.SHARE_MESSAGE });

		GoloLog.i(TAG, "repairLogic.getShareMessage");
		// Hidden again by the event 21 handler whatever the outcome.
		setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_loading);
		// For example share_type "a", no content_type and no flag extra give {ring=a, flag=0}.
		Map<String, String> params = new HashMap<String, String>();
		if (!StringUtils.isEmpty(share_type)) {
			params.put("ring", share_type);
		}
		if (!StringUtils.isEmpty(content_type)) {
			params.put("type", content_type);
		}
		params.put("flag", String.valueOf(flag));
		repairLogic.getShareMessage(params);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Rows are RepairInfo items from messages; their id is used to find the full post
				// in repairInfos.
				RepairInfo messageInfo = (RepairInfo)arg0.getAdapter().getItem(position);
				RepairInfo repairInfo = repairInfos.get(messageInfo.getId());
				if (repairInfo == null) {
					Toast.makeText(context, getString(R.string.maintenance_post_not_exist), Toast.LENGTH_SHORT).show();
				} else if (!StringUtils.isEmpty(repairInfo.getAdopt_comment_id())) {
					if(!StringUtils.isEmpty(repairInfo.getReward())){
						bundle = new Bundle();
						bundle.putString("consult_id", repairInfo.getId());
						String user_id = null;
						long time = 0;
						// Finds the adopted comment by data id and stops at the first match; if
						// none matches, user_id stays null and time stays 0.
						for (CommentInfo commentInfo : repairInfo.getComments()) {
							if (commentInfo.getData_id().equals(repairInfo.getAdopt_comment_id())) {
								time = commentInfo.getCreated();
								user_id = commentInfo.getUid();
								break;
							}
						}
						// The empty check comes first so equals is never called on null when no
						// comment matched.
						if (!StringUtils.isEmpty(user_id) && user_id.equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {
							// Shown only to the author of the adopted comment, with that comment's
							// creation time.
							showTimeRedPackage(repairInfo.getReward(), time);
						} else {
							Intent intent = new Intent(context, MaintenanceDetailActivity.class);
							intent.putExtra("repairInfo", repairInfo);
							startActivity(intent);
						}
					}else{
						Intent intent = new Intent(context, MaintenanceDetailActivity.class);
						intent.putExtra("repairInfo", repairInfo);
						startActivity(intent);
					}
				} else {
					Intent intent = new Intent(context, MaintenanceDetailActivity.class);
					intent.putExtra("repairInfo", repairInfo);
					startActivity(intent);
				}
			}

		});
	}

	@Override
	protected void leftClick() {
		// Returns RESULT_OK with an empty intent to the caller before the base class handles the
		// title bar click.
		Intent intent = new Intent();
		setResult(Activity.RESULT_OK, intent);
		super.leftClick();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Sets the result but still passes the key to the base class, so the usual back handling
		// goes on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//返回
			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the logic and unregisters the listener so no event 21 reaches this activity after
		// it is gone.
		repairLogic.destroy();
		repairLogic.removeListener(listener);
		finalBitmap.clearMemoryCache();
	}

	/**
	 * Caches the row's child views in the row's tag so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		ImageView headImage;
		TextView nickNameText;//昵称
		TextView timeText;//时间
		TextView messageText;//内容
		TextView maitenanceContentText;
	}

	private class MessageAdapter extends BaseAdapter {

		private Bitmap defaultHead;
		private SimpleDateFormat format;

		public MessageAdapter() {
			// Decoded once per adapter and used for every user without a face URL.
			defaultHead = ((BitmapDrawable)getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head)).getBitmap();
			// Formats as month-day hour:minute, e.g. two digits each, like "03-07 14:05".
			format = new SimpleDateFormat("MM-dd HH:mm");
		}

		@Override
		public int getCount() {
			return messages == null ? 0 : messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages == null ? null : messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id; rows have no stable id.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.maintenance_message_item, null);
				viewHolder.headImage = (ImageView) convertView.findViewById(R.id.user_head_image);
				viewHolder.nickNameText = (TextView) convertView.findViewById(R.id.user_name_text);
				viewHolder.messageText = (TextView) convertView.findViewById(R.id.message_text);
				viewHolder.timeText = (TextView) convertView.findViewById(R.id.time_text);
				viewHolder.maitenanceContentText = (TextView) convertView.findViewById(R.id.maintenance_content_text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Both branches are needed because recycled rows keep the divider state from their
			// last use; with 5 messages only position 4 hides it.
			if(position == messages.size()-1){
				convertView.findViewById(R.id.divLine).setVisibility(View.GONE);
			}else{
				convertView.findViewById(R.id.divLine).setVisibility(View.VISIBLE);
			}

			RepairInfo messageInfo = (RepairInfo)getItem(position);
			if (messageInfo != null) {
				String user_id = messageInfo.getUid();
				final UserInfo userInfo = userInfos.get(user_id);
				// Avatar, nickname and their click handlers come from userInfos; a uid missing
				// there gets the default avatar, no nickname and no click handlers.
				if (userInfo != null) {
					String face_url = userInfo.getUserFace().getFace_url();
					if (TextUtils.isEmpty(face_url)) {
						viewHolder.headImage.setImageBitmap(defaultHead);
					} else {
						finalBitmap.display(viewHolder.headImage, face_url);
					}

					viewHolder.nickNameText.setText(userInfo.getNick_name());
					// Users with a role open a single chat; users without one open the profile
					// screen with skip type "0".
					viewHolder.nickNameText.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (userInfo.getRole() != null) {
								// Closes an already open chat screen first so only one
								// MessageActivity exists after the new one starts.
								if(MessageActivity.activity != null) {
									GoloActivityManager.create().finishActivity(MessageActivity.activity);
								}
								Intent intent = new Intent(context,MessageActivity.class);
								ChatRoom chatRoom = new ChatRoom(userInfo.getUser_id(), userInfo.getUser_name(), MessageParameters.Type.single);
								intent.putExtra("ChatRoom", chatRoom);
								// Role is parsed as an integer and tested bitwise: bit 2 wins over
								// bit 1, so "3" gives ROSTER_PUBLIC, "1" gives ROSTER_VMT and "4"
								// passes "4" through unchanged.
								if ((Integer.parseInt(userInfo.getRole())&2) == 2) {
									intent.putExtra("Roles", MessageContent.ROSTER_PUBLIC);
									intent.putExtra("Conversation", "Conversation");
								} else if ((Integer.parseInt(userInfo.getRole())&1) == 1) {
									intent.putExtra("Roles", MessageContent.ROSTER_VMT);
									intent.putExtra("Conversation", "Conversation");
								} else {
									intent.putExtra("Roles", userInfo.getRole());
								}
								startActivity(intent);
							} else {
								Intent intent = new Intent(context, InformationAty.class);
								intent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
								intent.putExtra("INFOMATION_SKIP_TARGET_KEY", userInfo.getUser_id());
								startActivity(intent);
							}
						}
					});
					// Same routing as the nickname click, so tapping the avatar or the name leads
					// to the same screen.
					viewHolder.headImage.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (userInfo.getRole() != null) {
								if(MessageActivity.activity != null) {
									GoloActivityManager.create().finishActivity(MessageActivity.activity);
								}
								Intent intent = new Intent(context,MessageActivity.class);
								ChatRoom chatRoom = new ChatRoom(userInfo.getUser_id(), userInfo.getUser_name(), MessageParameters.Type.single);
								intent.putExtra("ChatRoom", chatRoom);
								if ((Integer.parseInt(userInfo.getRole())&2) == 2) {
									intent.putExtra("Roles", MessageContent.ROSTER_PUBLIC);
									intent.putExtra("Conversation", "Conversation");
								} else if ((Integer.parseInt(userInfo.getRole())&1) == 1) {
									intent.putExtra("Roles", MessageContent.ROSTER_VMT);
									intent.putExtra("Conversation", "Conversation");
								} else {
									intent.putExtra("Roles", userInfo.getRole());
								}
								startActivity(intent);
							} else {
								Intent intent = new Intent(context, InformationAty.class);
								intent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
								intent.putExtra("INFOMATION_SKIP_TARGET_KEY", userInfo.getUser_id());
								startActivity(intent);
							}
						}
					});
				} else {
					viewHolder.headImage.setImageBitmap(defaultHead);
					viewHolder.nickNameText.setText("");
					viewHolder.headImage.setOnClickListener(null);
					viewHolder.nickNameText.setOnClickListener(null);
				}
				String message = messageInfo.getContent();
				if (!TextUtils.isEmpty(message)) {
					viewHolder.messageText.setVisibility(View.VISIBLE);
					// Converts the text to a spannable at the view's text size so face markup
					// shows as images.
					SpannableStringBuilder sp = FaceProvider.toSpannableString(context, message, viewHolder.messageText.getTextSize());
					viewHolder.messageText.setText(sp);
				} else {
					// INVISIBLE rather than GONE keeps the row's layout the same size when the
					// text is empty.
					viewHolder.messageText.setVisibility(View.INVISIBLE);
				}
				viewHolder.timeText.setText(format.format(messageInfo.getCreated()));

				// The post's own content appears under the message, and its view is collapsed when
				// that content is empty.
				RepairInfo repairInfo = repairInfos.get(messageInfo.getId());
				if (repairInfo != null) {
					String maintenanceContent = repairInfo.getContent();
					if (!TextUtils.isEmpty(maintenanceContent)) {
						viewHolder.maitenanceContentText.setVisibility(View.VISIBLE);
						viewHolder.maitenanceContentText.setText(maintenanceContent);
					} else {
						viewHolder.maitenanceContentText.setVisibility(View.GONE);
					}
				} else {
					viewHolder.maitenanceContentText.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
	}


	/**
	 * Reacts only to event 21 from RepairLogic; args[0] is the status "suc", "nothing" or anything
	 * else for failure, and on "suc" args[1] is the MessageInfo.
	 */
	private PropertyListener listener = new PropertyListener() {

		@Override
		public void onMessageReceive(Object sender, int messageType, Object... args) {
			
			if (sender instanceof RepairLogic) {
				switch (messageType) {
				case RepairLogic.SHARE_MESSAGE:
					setLoadViewVisibleOrGone(false);

					if (args != null && args.length > 0) {
						String flag = (String) args[0];
						if ("suc".equals(flag)) {
							MessageInfo messageInfo = (MessageInfo) args[1];
							messages = messageInfo.getMessages();
							// A result with no posts shows the no-data view and returns before
							// users or the adapter are touched.
							if (messageInfo.getPosts() != null) {
								for (RepairInfo repairInfo : messageInfo.getPosts()) {
									repairInfos.put(repairInfo.getId(), repairInfo);
								}
							} else {
								showNodataView(null, R.string.maintenance_post_not_exist);
								return;
							}
							userInfos = new HashMap<String, UserInfo>();
							List<UserInfo> users = messageInfo.getUsers();
							if (users != null && !users.isEmpty()) {
								for (UserInfo userInfo : users) {
									userInfos.put(userInfo.getUser_id(), userInfo);
								}
							}
							// The adapter is created once on the first success; later successes
							// only notify it, since it reads the shared fields directly.
							if (messageAdapter == null) {
								messageAdapter = new MessageAdapter();
								listView.setAdapter(messageAdapter);
							} else {
								messageAdapter.notifyDataSetChanged();
							}
						} else if ("nothing".equals(flag)) {
							showNodataView(null, R.string.load_data_null);
						} else //出错
						{
							showNodataView(null, R.string.load_data_failed);
						}
					}
					break;
				}
			}
		}
	};
	
	/**
	 * Asks InterfaceDao for the red package base URL; on success appends a URL-encoded title
	 * holding the formatted time and the raw amount, then starts the red package screen with the
	 * bundle as it was at call time and the detail activity's class name. A null URL or a failed lookup does
	 * nothing.
	 */
	private void showTimeRedPackage(final String money, final long time) {
		final Bundle redBundle = bundle;
		new InterfaceDao().requetConfigUrl(InterfaceConfig.GET_RED_PACKAGE_ADDRESS, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				if (url != null) {
					String timeStr = DateUtil.getTimeByTimeStampMillis(time, "MM-dd HH:mm");
					try {
						url += "&title=" + URLEncoder.encode(String.format(getString(R.string.vehicl_red_string_hongbao), timeStr), "UTF-8") + "&amount=" + money;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					MessageTool.StartRedPackage1(String.format(getString(R.string.vehicl_red_string_hongbao), timeStr), url, money, null, 1, null, redBundle, MaintenanceDetailActivity.class.getName(), null);
				}
			}
			
			@Override
			public void searchActionFaile() {
			}
		});
	}
}
