package com.renvenix.golo3.message.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.business.im.message.db.ChatManager;
import com.renvenix.golo3.business.im.message.event.GoloHandler;
import com.renvenix.golo3.business.im.message.event.MessageDealHandlerCustom;
import com.renvenix.golo3.business.im.message.model.HistoryEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.provider.MessageListenerProvider;
import com.renvenix.golo3.business.im.message.widget.ChatListViewMessage;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.interfaces.favorite.interfaces.MyFavoriteReportInterface;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavUser;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavorParent;
import com.renvenix.golo3.map.activity.LocationSearchActivity;
import com.renvenix.golo3.map.activity.ShareTrackActivity;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.MessageDeal;
import com.renvenix.golo3.message.MessageTool;
import com.renvenix.golo3.message.adapter.ChatMessageAdapter;
import com.renvenix.golo3.message.adapter.ChatPagerProvider;
import com.renvenix.golo3.message.logic.MessageChatLogic;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.WindowUtils;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.model.ChatRoom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天页：消息列表和输入栏（文字、按住说话、表情、扩展菜单），参数ChatRoom、Roles
 */
public class MessageChatFragment extends BaseFragment implements View.OnClickListener {

	private static final int PICK_IMAGE = 1;
	private static final int PICK_FILE = 2;
	private static final int PICK_VIDEO = 3;
	private static final int PICK_LOCATION = 4;
	private static final int PICK_CARD = 5;

	private ChatRoom chatRoom;
	private String roles;
	private MessageChatLogic logic;
	private final ArrayList<ChatMessage> data = new ArrayList<ChatMessage>();
	private ChatMessageAdapter adapter;
	private ChatListViewMessage listView;
	private EditText input;
	private Button holdTalk;
	private ViewPager panel;
	private int panelCode;

	private final GoloHandler handler = new GoloHandler() {
		@Override
		public void handleMessage(Message msg) {
			onHandlerMessage(msg);
		}
	};

	/** 聊天设置清空了聊天记录（广播com.launch.golo3.chat.cleardata）：重新读取 */
	private final BroadcastReceiver clearReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			reload();
		}
	};

	private final MessageDealHandlerCustom messageHandler = new MessageDealHandlerCustom(Looper.getMainLooper()) {
		@Override
		public void onMessageAdd(ChatMessage message, int count) {
			if (message != null && chatRoom.getId().equals(message.getRoomId()) && indexOf(message) < 0) {
				addMessage(message);
			} else if (message == null) {
				reload();
			}
		}

		@Override
		public void onMessageUpdate(ChatMessage message) {
			int i = indexOf(message);
			if (i >= 0) {
				data.set(i, message);
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onMessageHistoryUpdate(HistoryEntity history, int type) {
		}

		@Override
		public void onHistoryListRefresh(int isShow) {
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		chatRoom = getArguments().getParcelable("ChatRoom");
		roles = getArguments().getString("Roles");
		logic = new MessageChatLogic(getActivity(), chatRoom);
		View view = inflater.inflate(R.layout.im_message_chat, container, false);
		listView = (ChatListViewMessage) view.findViewById(R.id.im_chat_list);
		input = (EditText) view.findViewById(R.id.im_chat_input);
		holdTalk = (Button) view.findViewById(R.id.im_chat_hold_talk);
		panel = (ViewPager) view.findViewById(R.id.im_chat_panel);
		view.findViewById(R.id.im_chat_send).setOnClickListener(this);
		view.findViewById(R.id.im_chat_face).setOnClickListener(this);
		view.findViewById(R.id.im_chat_more).setOnClickListener(this);
		view.findViewById(R.id.im_chat_voice_switch).setOnClickListener(this);
		holdTalk.setOnTouchListener(talkListener);
		adapter = new ChatMessageAdapter(getActivity(), data, handler, GoloApplication.getFinalBitmap());
		listView.setAdapter(adapter);
		listView.setHandler(handler);
		String sendText = getActivity().getIntent().getStringExtra("send_text");
		if (sendText != null) {
			input.setText(sendText);
		}
		MessageListenerProvider.addMessageHandlers(messageHandler);
		getActivity().registerReceiver(clearReceiver, new IntentFilter("com.launch.golo3.chat.cleardata"));
		reload();
		ChatMessage forward = getActivity().getIntent().getParcelableExtra("forward");
		if (forward != null) {
			getActivity().getIntent().removeExtra("forward");
			forward(forward);
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		MessageListenerProvider.removeMessageHandlers(messageHandler);
		getActivity().unregisterReceiver(clearReceiver);
		adapter.release();
		super.onDestroyView();
	}

	private int indexOf(ChatMessage message) {
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).getMessageId().equals(message.getMessageId())) {
				return i;
			}
		}
		return -1;
	}

	private void reload() {
		data.clear();
		data.addAll(logic.loadMessages(0));
		adapter.notifyDataSetChanged();
		listView.setSelection(data.size());
	}

	private void addMessage(ChatMessage message) {
		if (message == null) {
			return;
		}
		data.add(message);
		adapter.notifyDataSetChanged();
		listView.setSelection(data.size());
	}

	/** 转发来的消息发到本房间 */
	private void forward(ChatMessage forward) {
		ChatMessage message = chatRoom.createMessage(forward.getType(), forward.getSpeakerId());
		message.setContent(forward.getContent());
		message.setExpansion(forward.getExpansion());
		message.setSubType(forward.getSubType());
		logic.resend(message);
		addMessage(message);
	}

	/** 扩展菜单的功能集：与SelectAdapter中的officeType一致 */
	private int officeType() {
		if (chatRoom.getType() == MessageParameters.Type.group) {
			return MessageContent.ROSTER_CAR_GROUP.equals(roles) ? 5 : 4;
		}
		String id = chatRoom.getId();
		if (MessageParameters.GOLO_GROUP.equals(id) || MessageParameters.GOLO_NEWS.equals(id)
				|| MessageParameters.GOLO_VMT_CUSTOM.equals(id)) {
			return 3;
		}
		if (MessageContent.ROSTER_PUBLIC.equals(roles)) {
			return 2;
		}
		if (MessageContent.ROSTER_VMT.equals(roles)) {
			return 6;
		}
		return 10;
	}

	private void showPanel(int code, final ArrayList<View> views) {
		if (panel.getVisibility() == View.VISIBLE && panelCode == code) {
			panel.setVisibility(View.GONE);
			return;
		}
		panelCode = code;
		panel.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		panel.setVisibility(View.VISIBLE);
	}

	private void showFaces() {
		ArrayList<View> views = new ArrayList<View>();
		views.addAll(ChatPagerProvider.getFaceGridView(handler));
		views.addAll(ChatPagerProvider.getGooseFaceGridView(handler));
		views.addAll(ChatPagerProvider.getGayFaceGridView(handler));
		views.addAll(ChatPagerProvider.getCarFaceGridView(handler));
		views.addAll(ChatPagerProvider.getCustomFaceGridView(handler));
		showPanel(100002, views);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.im_chat_send) {
			String text = input.getText().toString();
			if (text.trim().length() > 0) {
				addMessage(logic.sendText(text));
				input.setText("");
			}
		} else if (id == R.id.im_chat_face) {
			showFaces();
		} else if (id == R.id.im_chat_more) {
			showPanel(0, getActivity().getIntent().getBooleanExtra("start_remote", false)
					? ChatPagerProvider.getSelectGridViewForRemote(handler, chatRoom.getId())
					: ChatPagerProvider.getSelectGridView(handler, chatRoom.getId(), officeType()));
		} else if (id == R.id.im_chat_voice_switch) {
			boolean talk = holdTalk.getVisibility() != View.VISIBLE;
			holdTalk.setVisibility(talk ? View.VISIBLE : View.GONE);
			input.setVisibility(talk ? View.GONE : View.VISIBLE);
		}
	}

	private final View.OnTouchListener talkListener = new View.OnTouchListener() {
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				MessageDeal.getInstance().stopVoice();
				logic.startRecord();
				break;
			case MotionEvent.ACTION_UP:
				addMessage(logic.stopRecord(event.getY() < -v.getHeight()));
				MessageDeal.getInstance().startWaitVoice();
				break;
			case MotionEvent.ACTION_CANCEL:
				logic.stopRecord(true);
				break;
			}
			return true;
		}
	};

	private void pick(String type, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType(type);
		startActivityForResult(intent, requestCode);
	}

	private void onHandlerMessage(Message msg) {
		switch (msg.what) {
		case 100000: // 插入表情文字
			input.getText().insert(input.getSelectionStart(), (String) msg.obj);
			break;
		case 100001: // 删除
			int end = input.getSelectionStart();
			if (end > 0) {
				Editable text = input.getText();
				int start = end - 1;
				if (text.charAt(start) == ']' && text.toString().lastIndexOf('[', start) >= 0) {
					start = text.toString().lastIndexOf('[', start);
				}
				text.delete(start, end);
			}
			break;
		case 100012: // 大表情
			addMessage(logic.sendFace((String) msg.obj));
			break;
		case 100014: // 自定义表情
			addMessage(logic.sendFile(3, (String) msg.obj));
			break;
		case 100002:
			showFaces();
			break;
		case 100003:
			pick("image/*", PICK_IMAGE);
			break;
		case 100004:
			startActivityForResult(new Intent(getActivity(), FolderActivity.class), PICK_FILE);
			break;
		case 100011:
			pick("video/*", PICK_VIDEO);
			break;
		case 100005:
			startActivityForResult(new Intent(getActivity(), LocationSearchActivity.class)
					.putExtra(LocationSearchActivity.INTENT_TYPE_KEY, LocationSearchActivity.SELECT_LOCATION), PICK_LOCATION);
			break;
		case 100009:
			Intent card = new Intent(getActivity(), SelectContactActivity.class);
			card.putExtra("isSingle", true);
			startActivityForResult(card, PICK_CARD);
			break;
		case 100010:
			logic.askForRemote();
			Toast.makeText(getActivity(), R.string.initiate_a_diag, Toast.LENGTH_SHORT).show();
			break;
		case 100019:
			Intent talk = new Intent(getActivity(), RealIntercomActivity.class);
			talk.putExtra("ChatRoom", chatRoom);
			startActivity(talk);
			break;
		case 100020: // 共享轨迹
			Intent track = new Intent(getActivity(), ShareTrackActivity.class);
			track.putExtra("roomId", chatRoom.getId());
			track.putExtra("chattype", chatRoom.getType() == MessageParameters.Type.single ? 0 : 1);
			track.putExtra("jumpType", "3");
			track.putExtra("shareTrackTypeID", 0);
			startActivity(track);
			break;
		case 10001: // 点开消息
			int position = (Integer) msg.obj;
			if (position < data.size()) {
				ChatMessage message = data.get(position);
				if (ChatMessage.STATUS.failed.name().equals(message.getStatus())
						&& ApplicationConfig.getUserId().equals(message.getSpeakerId())) {
					logic.resend(message);
				} else {
					logic.open(message, data);
				}
			}
			break;
		case 10002: // 长按：转发或删除
			if (msg.arg1 < data.size()) {
				showMenu(data.get(msg.arg1));
			}
			break;
		case 11000: // 新闻的菜单（obj为位置，arg1为多条新闻中的第几条，单条为-1）：arg2为3转发，4收藏，5删除
			if ((Integer) msg.obj < data.size()) {
				ChatMessage news = data.get((Integer) msg.obj);
				if (msg.arg2 == 3) {
					forwardNews(news, msg.arg1);
				} else if (msg.arg2 == 4) {
					storeNews(news, msg.arg1);
				} else if (msg.arg2 == 5) {
					delete(news);
				}
			}
			break;
		case 10017: // @某人
			input.getText().insert(input.getSelectionStart(), (String) msg.obj);
			break;
		case ChatListViewMessage.LOAD_MORE:
			long before = data.isEmpty() ? 0 : data.get(0).getTime();
			List<ChatMessage> older = logic.loadMessages(before);
			data.addAll(0, older);
			adapter.notifyDataSetChanged();
			listView.setSelection(older.size());
			listView.updateComplete();
			break;
		default:
			break;
		}
	}

	private void delete(ChatMessage message) {
		data.remove(message);
		ChatManager.getInstance(getActivity()).delDB(message);
		adapter.notifyDataSetChanged();
	}

	/** 长按消息的菜单：转发（经最近聊天列表）、删除 */
	private void showMenu(final ChatMessage message) {
		final ShareOperateDialogs[] menu = new ShareOperateDialogs[1];
		menu[0] = new ShareOperateDialogs(getActivity(), new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
				menu[0].dismiss();
				if (which == 0) {
					JSONObject content = message.getContentJsonObject();
					String text = message.getType() == 2 && message.getText() != null
							? message.getText().replace("''", "") : message.getText();
					MessageTool.ForwardMsg(message.getType(), text, content.optString("latitude", null),
							content.optString("longitude", null), message.getNickName(), message.getThumb(),
							message.getURL(), message.getRoles(), null, null);
				} else {
					delete(message);
				}
			}
		}, new String[] { getString(R.string.share_transmit), getString(R.string.deleteF) },
				WindowUtils.getScreenWidthAndHeight()[0]);
		menu[0].show();
	}

	/** 新闻消息中的一条（index，-1为全部）：标题在前，图片地址对应 */
	private static JSONArray[] news(ChatMessage message, int index) throws JSONException {
		JSONArray news = new JSONArray(message.getContentJsonObject().getString("news"));
		JSONArray paths = message.getPath() == null ? new JSONArray() : new JSONArray(message.getPath());
		if (index < 0) {
			return new JSONArray[] { news, paths };
		}
		return new JSONArray[] { new JSONArray().put(news.get(index)),
				new JSONArray().put(index < paths.length() ? paths.get(index) : "") };
	}

	/** 以我的名义把新闻转发到最近聊天中选的会话 */
	private void forwardNews(ChatMessage message, int index) {
		try {
			JSONArray[] news = news(message, index);
			ChatMessage forward = new ChatMessage();
			forward.setSpeakerId(ApplicationConfig.getUserId());
			forward.setStatus(ChatMessage.STATUS.init.name());
			forward.setFlag(ChatMessage.FLAG.read.name());
			forward.setType(1);
			forward.setNews(news[0].toString());
			forward.setPath(news[1].toString());
			startActivity(new Intent(getActivity(), RecentlyChatActivity.class).putExtra("forward", forward));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 收藏新闻的标题和链接（文字收藏） */
	private void storeNews(ChatMessage message, int index) {
		FavorParent fav = new FavorParent();
		FavUser user = new FavUser();
		user.setUser_id(message.getSpeakerId());
		fav.setFavUser(user);
		fav.setType("text");
		try {
			JSONObject item = news(message, index)[0].getJSONObject(0);
			fav.setText(item.optString("title") + " " + item.optString("content_url"));
		} catch (JSONException e) {
			Toast.makeText(getActivity(), R.string.fav_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		new MyFavoriteReportInterface(getActivity()).collectAdd(fav, false, new HttpResponseEntityCallBack<FavorParent>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, FavorParent result) {
				if (isAdded()) {
					Toast.makeText(getActivity(), stateCode == 4 ? R.string.fav_succ : R.string.fav_fail,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private String pathOf(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = getActivity().getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA },
				null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		if (resultCode != Activity.RESULT_OK || result == null) {
			return;
		}
		panel.setVisibility(View.GONE);
		switch (requestCode) {
		case PICK_IMAGE:
		case PICK_VIDEO:
			String path = result.getData() == null ? null : pathOf(result.getData());
			if (path != null) {
				addMessage(logic.sendFile(requestCode == PICK_IMAGE ? 3 : 7, path));
			}
			break;
		case PICK_FILE:
			addMessage(logic.sendFile(6, result.getStringExtra("file")));
			break;
		case PICK_LOCATION:
			LocationResult location = (LocationResult) result.getSerializableExtra(LocationSearchActivity.MAP_RESULT);
			if (location != null) {
				addMessage(logic.sendLocation(location.getLclatlng().getLatitude(),
						location.getLclatlng().getLongitude(), location.getAddress()));
			}
			break;
		case PICK_CARD:
			String uid = result.getStringExtra("id");
			String name = result.getStringExtra("name");
			if (uid != null && uid.length() > 0) {
				String roster = MessageContent.getRoster(uid) == null ? null
						: MessageContent.getRoster(uid).getRoster_roles();
				String face = MessageContent.getRoster(uid) == null ? null
						: MessageContent.getRoster(uid).getFace_url();
				addMessage(logic.sendCard(uid, name == null ? uid : name, face, roster));
			}
			break;
		}
	}
}
