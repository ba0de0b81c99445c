/*
 * Feeds an expandable list in which each EventInfo is a group titled by its subject and each
 * EventUserInfo in its user list is a child row. setData and updateItem change the adapter's own
 * list and refresh it. setType picks how children are drawn: applicants show a signature, and
 * replies show the comment text with inline images and a reply button. Tapping a child opens a
 * single chat with that user, and the reply button reports the event and user to the listener set
 * through setChatListen. Thumbnails load through the supplied FinalBitmap with placeholder
 * drawables.
 */
package com.renvenix.golo3.event.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.event.GroupListActivity;
import com.renvenix.golo3.interfaces.event.model.EventCommentInfo;
import com.renvenix.golo3.interfaces.event.model.EventInfo;
import com.renvenix.golo3.interfaces.event.model.EventUserInfo;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.message.view.ShowImageDetailActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.model.MessageObj;
import message.provider.FaceProvider;

public class GroupListAdapter extends BaseExpandableListAdapter {

	/**
	 * Owned by the adapter; callers' lists are copied in, never kept.
	 */
	private List<EventInfo> lists = new ArrayList<EventInfo>();

	/**
	 * Compared with GroupListActivity.APPLY_MEMBERS and REPLY_MESSAGES when binding children. A
	 * value matching neither leaves the signature, images and reply views as the recycled row had
	 * them.
	 */
	private int type;
	private Context mContext;
	private LayoutInflater mInflater;
	private FinalBitmap bitmapUtils;
	/**
	 * Placeholders are loaded once here and reused for every image while it downloads or if it
	 * fails.
	 */
	private Drawable loadImage;
	private Drawable headLoadImage;
	private OnCreateChatListen chatListen;

	public GroupListAdapter(Context mContext, FinalBitmap bitmapUtils) {
		super();
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		this.bitmapUtils = bitmapUtils;
		loadImage = mContext.getResources().getDrawable(
				R.drawable.golo_other_default_image);
		headLoadImage = mContext.getResources().getDrawable(
				com.renvenix.golo3.map.R.drawable.square_default_head);
	}

	/**
	 * Replaces the contents by copying. A null argument makes addAll throw, so pass an empty list
	 * to clear.
	 */
	public void setData(List<EventInfo> list) {
		this.lists.clear();
		this.lists.addAll(list);
		notifyDataSetChanged();
	}
	/**
	 * Replaces only the first event whose id equals the given one, so getId must not be null. When
	 * nothing matches, the list is unchanged but the view still refreshes.
	 */
	public void updateItem(EventInfo eventInfo){
		for (int i = 0; i < lists.size(); i++) {
			if (lists.get(i).getId().equals(eventInfo.getId())) {
				lists.set(i, eventInfo);
				break;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return lists.size();
	}

	/**
	 * Null user lists count as zero children, so getChild and getChildView are only reached for
	 * events that have users.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return lists.get(groupPosition).getUserList() == null ? 0 : lists.get(
				groupPosition).getUserList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return lists.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return lists.get(groupPosition).getUserList() == null ? null : lists
				.get(groupPosition).getUserList().get(childPosition);
	}

	/**
	 * Ids are plain positions, which is why hasStableIds reports false.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Only the title is bound here; the right-hand text, creation text and layout are looked up
	 * but left as inflated.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final EventInfo info = lists.get(groupPosition);
		ParentHolder holder;
		if (convertView == null) {
			holder = new ParentHolder();
			convertView = mInflater.inflate(
					R.layout.event_group_parent_item, null);
			
			holder.titleText = (TextView) convertView.findViewById(R.id.group_title);
			holder.rightText = (TextView) convertView.findViewById(R.id.group_right);
			holder.createText = (TextView) convertView.findViewById(R.id.group_create);
			holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.right_layout);
			convertView.setTag(holder);
		} else {
			holder = (ParentHolder) convertView.getTag();
		}
		
		holder.titleText.setText(info.getSubject());
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// userInfo is non-null here because a child row exists only when the event's user list is
		// non-null.
		final EventInfo info = (EventInfo) getGroup(groupPosition);
		final EventUserInfo userInfo = (EventUserInfo) getChild(groupPosition, childPosition);
		final EventCommentInfo commentInfo = userInfo.getCommentInfo();
		ChildHolder holder;
		if (convertView == null) {
			holder = new ChildHolder();

			convertView = mInflater.inflate(R.layout.event_group_apply_item,
					null);
			//头像
			holder.headImage = (ImageView) convertView.findViewById(R.id.head_image);
			//性别
			holder.sexIamge = (ImageView) convertView.findViewById(R.id.sex);
			//车型标志
			holder.car_logoImage = (ImageView) convertView.findViewById(R.id.car_logo);
			//昵称
			holder.nameText = (TextView) convertView.findViewById(R.id.nickName);
			//时间
			holder.timeText = (TextView) convertView.findViewById(R.id.time);
			//个性签名
			holder.signatureText = (TextView) convertView.findViewById(R.id.signature);
			//图片多图布局
			holder.showImageLayout = (RelativeLayout)convertView.findViewById(R.id.image_show_layout);
			//回复
			holder.replyText = (TextView) convertView.findViewById(R.id.reply);
			
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}

		//赋值
		holder.nameText.setText(userInfo.getNick_name());
		//时间
		holder.timeText.setText(DateUtil.getTimeByTimeStampMillis(userInfo
				.getT_created()));
		//头像
		bitmapUtils.display(holder.headImage, userInfo.getUserFace().getThumb_url(), headLoadImage);
		//车标
		bitmapUtils.display(holder.car_logoImage, userInfo.getCarLogo());

		
		// A new listener is set on every bind, so a recycled row opens a chat with its current
		// user. Any open MessageActivity is finished first, so only one chat screen exists.
		convertView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (MessageActivity.activity!=null) {
					GoloActivityManager.create().finishActivity(MessageActivity.activity);
				}
				Intent intent = new Intent(mContext, MessageActivity.class);
				// Falls back to role "0" when the user has no role.
				intent.putExtra("Roles", StringUtils.isEmpty(userInfo.getRole())?"0":userInfo.getRole());
				ChatRoom room = new ChatRoom(userInfo.getUser_id(), userInfo.getNick_name(), MessageParameters.Type.single);
				intent.putExtra("ChatRoom", room);
				mContext.startActivity(intent);
			}
			
		});
		
		//性别
		if (userInfo.getSex().equals("0")) {//0是女
			holder.sexIamge.setImageResource(R.drawable.friends_female);
		} else {
			holder.sexIamge.setImageResource(R.drawable.friends_male);
		}
		
		//判断是申请还是回复
		if (type == GroupListActivity.APPLY_MEMBERS) {// 申请成员
			// Applicant rows never show images or a reply button; only the signature can appear,
			// and only when it is non-empty.
			holder.showImageLayout.setVisibility(View.GONE);
			holder.replyText.setVisibility(View.GONE);
			//判断是否有签名
			if (!StringUtils.isEmpty(userInfo.getSignature())) {
				holder.signatureText.setVisibility(View.VISIBLE);
				holder.signatureText.setText(userInfo.getSignature());
			}else {
				holder.signatureText.setVisibility(View.GONE);
			}
		}else if (type == GroupListActivity.REPLY_MESSAGES) {//回复消息
			//图片显示
			holder.showImageLayout.setVisibility(View.VISIBLE);
			showImage(commentInfo, holder);
			
			// Face codes in the comment are turned into spans scaled to the signature text size,
			// so inline icons match the line height.
			SpannableStringBuilder contentSp = FaceProvider.toSpannableString(mContext, commentInfo.getContent(), holder.signatureText.getTextSize());
			
			holder.signatureText.setText(contentSp);
			holder.signatureText.setVisibility(View.VISIBLE);
			holder.replyText.setVisibility(View.VISIBLE);
			// The callback is checked on each tap, so a listener set after binding still gets
			// replies.
			holder.replyText.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if (chatListen != null) {
						chatListen.onReply(info, userInfo);
					}
				}
			});
		}

		return convertView;
	}

	/**
	 * Children aren't selectable through the list; taps go to the row's own click listener
	 * instead.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	class ChildHolder {
		ImageView headImage, car_logoImage, sexIamge;
		TextView nameText,timeText,signatureText,replyText;
		RelativeLayout showImageLayout;
	}

	class ParentHolder {
		TextView titleText, rightText, createText;
		LinearLayout rightLayout;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	public void setChatListen(OnCreateChatListen chatListen) {
		this.chatListen = chatListen;
	}


	/**
	 * Every child of the image layout is hidden first so a recycled row shows no stale thumbnails.
	 * Each image entry is a list whose index 0 is the thumbnail and index 1 the full URI, so every
	 * entry needs at least two items.
	 */
	private void showImage(EventCommentInfo commentInfo, ChildHolder holder) {
		for (int j = 0; j < holder.showImageLayout.getChildCount(); j++) {
			holder.showImageLayout.getChildAt(j).setVisibility(View.GONE);
		}
		List<List<String>> imageList = commentInfo.getImage();
		ArrayList<MessageObj> mesList = new ArrayList<MessageObj>();
		if (imageList != null && imageList.size() > 0) {
			for (int i = 0; i < imageList.size(); i++) {
				MessageObj obj = new MessageObj();
				// All images go into mesList, but only the first three get a thumbnail. With five
				// images, three are shown, and tapping the second opens the detail screen at index
				// 1 with all five available.
				obj.setUri(imageList.get(i).get(1));
				obj.setThumb(imageList.get(i).get(0));
				mesList.add(obj);
				ImageView maskImageView = (ImageView) holder.showImageLayout
						.getChildAt(i);
				// A null child means the layout has fewer slots than images; that image is still
				// added to the viewer list.
				if (maskImageView != null) {
					if (i<3) {
						maskImageView.setVisibility(View.VISIBLE);
						bitmapUtils.display(maskImageView, imageList.get(i).get(0), loadImage, loadImage);
						// The tag holds this thumbnail's index, and the click handler parses it
						// back as the viewer's starting position.
						maskImageView.setTag(i);
						maskImageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
								tmpIntent.putExtra("BUNDLE", mesList);
								tmpIntent.putExtra("IMAGEPOSITION", Integer.parseInt(v.getTag().toString()));
								tmpIntent.setClass(mContext,ShowImageDetailActivity.class);
								mContext.startActivity(tmpIntent);
							}
						});
					}
				}
			}
		}
	}
	
	/**
	 * Of these callbacks, this adapter calls only onReply, from a reply row's button.
	 */
	public interface OnCreateChatListen {
		void onReply(EventInfo info, EventUserInfo userInfo);
		void onCreateCarGroup(String id);
		void onCreateChat(int type);
	}
}
