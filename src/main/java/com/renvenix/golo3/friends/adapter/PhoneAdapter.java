/*
 * Binds phone-contact entries to list rows that carry section headers keyed by getKey, a name and
 * number, and an action button that depends on type. Type "0" shows a disabled added label, type
 * "1" an add button that calls FriendsRequest.addFriend, and any other type an invite button that
 * opens one shared SubmitDialog prefilled with invite text. The adapter is that dialog's listener:
 * the invite tap stores the contact's mobile in inviteMobile, and confirm later reads it to open
 * an SMS app with the dialog's text. Tapping a row of type "0" or "1" opens MessageActivity with a
 * single chat room for that contact.
 */
package com.renvenix.golo3.friends.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo3.business.im.friends.logic.FriendsRequest;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.SubmitDialog;

import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * 手机联系人适配器
 * 
 */
public class PhoneAdapter extends BaseAdapter implements SubmitDialog.DialogListener{

	private Context context;
	private List<MobileEntity> data;
	/**
	 * One dialog is reused for every row, and its content and inviteMobile are overwritten on each
	 * invite tap.
	 */
	private SubmitDialog inviteDialog;
	/**
	 * Holds the mobile of the last contact whose invite button was tapped. confirm reads it, so it
	 * must be set before the user presses send.
	 */
	private String inviteMobile;
	private int addColor,inviteColor,addedCorlor;

	/**
	 * data stays null here, so the list is empty until setData is called.
	 */
	public PhoneAdapter(Context context) {
		this.context = context;
		addedCorlor = context.getResources().getColor(R.color.gray_text_color);
		inviteColor = context.getResources().getColor(com.renvenix.golo3.seller.R.color.blue_text_color);
		addColor = context.getResources().getColor(R.color.green_text_color);
		inviteDialog = new SubmitDialog(context, this);
	}

	public PhoneAdapter(Context context, List<MobileEntity> data) {
		this.context = context;
		this.data = data;
		addedCorlor = context.getResources().getColor(R.color.gray_text_color);
		inviteColor = context.getResources().getColor(com.renvenix.golo3.seller.R.color.blue_text_color);
		addColor = context.getResources().getColor(R.color.green_text_color);
		inviteDialog = new SubmitDialog(context, this);
	}

	/**
	 * Replaces the reference only; the caller must call notifyDataSetChanged so the rows redraw.
	 */
	public void setData(List<MobileEntity> data) {
		this.data = data;
	}

	public List<MobileEntity> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public MobileEntity getItem(int position) {
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(com.renvenix.golo3.seller.R.layout.friends_mobile_item, null);
			holder.item_title = (RelativeLayout) convertView.findViewById(com.renvenix.golo3.seller.R.id.mobile_item_title);
			holder.sort_key = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.mobile_sort_key);
			holder.name = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.mobile_item_name);
			holder.number = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.mobile_item_number);
			holder.add = (Button) convertView.findViewById(com.renvenix.golo3.seller.R.id.mobile_friends_add);
			holder.box = (CheckBox) convertView.findViewById(com.renvenix.golo3.seller.R.id.mobile_friends_check);
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		final MobileEntity entity = getItem(position);
		if (entity != null) {
			// A header shows at position 0 and wherever the key differs from the previous item's,
			// so the list must be grouped by key. Example: keys A, A, B show headers at 0 and 2
			// and hide the one at 1. getKey must not return null, or equals throws.
			if (position == 0) {
				holder.item_title.setVisibility(View.VISIBLE);
				holder.sort_key.setText(entity.getKey());
			} else {
				MobileEntity preEntity = getItem(position - 1);
				if (entity.getKey().equals(preEntity.getKey())) {
					holder.item_title.setVisibility(View.GONE);
				} else {
					holder.item_title.setVisibility(View.VISIBLE);
					holder.sort_key.setText(entity.getKey());
				}
			}
			String name = entity.getNick_name();
			String mobile = entity.getMobile();
			// With no nick name the mobile fills the name line, so the number then appears twice.
			if(CommonUtils.isEmpty(name)){
				holder.name.setText(mobile);
			}else{
				holder.name.setText(name);
			}
			
			holder.number.setText(mobile);
			final String type = entity.getType();
			// Every branch sets clickable, enabled, colour, text and background, because a
			// recycled row keeps the last item's button state.
			if("0".equals(type)){
				holder.add.setClickable(false);
				holder.add.setTextColor(addedCorlor);
				holder.add.setText(com.renvenix.golo3.seller.R.string.friends_added_title);
				holder.add.setBackgroundDrawable(null);
				holder.add.setEnabled(false);
			}else if ("1".equals(type)) {
				holder.add.setClickable(true);
				holder.add.setBackgroundResource(com.renvenix.golo3.seller.R.drawable.friends_add_bg);
				holder.add.setTextColor(addColor);
				holder.add.setText(com.renvenix.golo3.seller.R.string.add);
				holder.add.setEnabled(true);
				holder.add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes the roster id, the mobile and the row position captured at bind
						// time.
						Singlton.getInstance(FriendsRequest.class).addFriend(context,
								entity.getRoster_id(), entity.getMobile(), position);
					}
				});
			} else {
				holder.add.setClickable(true);
				holder.add.setBackgroundResource(com.renvenix.golo3.seller.R.drawable.friends_blue_add);
				holder.add.setTextColor(inviteColor);
				holder.add.setText(com.renvenix.golo3.seller.R.string.invite);
				holder.add.setEnabled(true);
				holder.add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The shared dialog is rebuilt on each tap: title, content made of the
						// invite text plus the current user's nickname, and button labels.
						inviteDialog.setTitle(context.getString(com.renvenix.golo3.seller.R.string.friends_send_invite));
						inviteDialog.setNumber(200);
						inviteDialog.setContent(context.getString(com.renvenix.golo3.seller.R.string.friends_invite_content)
								+ Singlton.getInstance(UserInfoManager.class).getNickname());
						String content = inviteDialog.getContent();
						// The select index equals the content length, which is just past its last
						// character; for example, 40 characters give 40.
						inviteDialog.setSelectIndex(content.toString().length());
						inviteDialog.setRightBtnText(context.getString(com.renvenix.golo3.seller.R.string.chatSend));
						inviteDialog.setLeftBtnText(context.getString(com.renvenix.golo3.seller.R.string.btn_cancel));
						inviteDialog.show();
						// This is set after show, but confirm runs only when the user later
						// presses the right button, and by then the value is in place.
						inviteMobile = entity.getMobile();
					}
				});
			}
			// The row listener is replaced on every bind. For other types it does nothing, so
			// contacts shown with an invite button cannot open a chat.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if("0".equals(type) || "1".equals(type)){
						GoloLog.i("yb", entity.getRole());
						Intent intent = new Intent(context, MessageActivity.class);
						intent.putExtra("Roles", entity.getRole());
						// The title falls back to the mobile only when the nick name is null; an
						// empty nick name is passed as it is.
						ChatRoom room = new ChatRoom(entity.getRoster_id(),
								entity.getNick_name() == null ? entity.getMobile() : entity.getNick_name(), MessageParameters.Type.single);
						intent.putExtra("ChatRoom", room);
						context.startActivity(intent);
					}
				}
			});
			
		}
		return convertView;
	}

	private class ViewHolder {
		public RelativeLayout item_title;
		public TextView sort_key;
		public TextView name;
		public TextView number;
		public Button add;
		public CheckBox box;
	}

	@Override
	public void confirm() {
		inviteDialog.dismiss();
		// SENDTO with an smsto: URI opens an SMS app addressed to inviteMobile. The body is
		// read from the dialog, so any edits the user made are kept.
		Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + inviteMobile));
		smsIntent.putExtra("sms_body", inviteDialog.getContent());
		context.startActivity(smsIntent);
	}

	@Override
	public void cancel() {
		inviteDialog.dismiss();
	}
}
