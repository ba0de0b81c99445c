/*
 * Binds a list of EventUserInfo records to rows built from apply_member_item_layout, showing the
 * nickname, an optional signature, the distance, a head thumbnail, a car logo and a sex icon.
 * setData replaces the whole list and removeItem drops one user by id, and both call
 * notifyDataSetChanged so the list redraws. Tapping a row opens the login screen when nobody is
 * logged in. When the row is the current user it opens the user's own information screen;
 * otherwise it opens a single chat with that user, after finishing any MessageActivity that is
 * already open.
 */
package com.renvenix.golo3.event.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.interfaces.event.model.EventUserInfo;
import com.renvenix.golo3.interfaces.im.mine.model.UserFace;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

public class ApplyMemberAdapter extends BaseAdapter {

	/**
	 * Never reassigned, only cleared and refilled, so the adapter keeps its own list rather than
	 * holding the caller's.
	 */
	private List<EventUserInfo> mData = new ArrayList<EventUserInfo>();
	private LayoutInflater inflater;
	private FinalBitmap utils;
	private Context mContext;
	private Drawable drawable;
	/**
	 * The FinalBitmap passed in is the loader kept for every image, and drawable is the
	 * placeholder handed to it while a car logo loads.
	 */
	public ApplyMemberAdapter(Context context, FinalBitmap bitmap) {
		super();
		mContext = context;
		utils = new FinalBitmap(mContext);
		inflater = LayoutInflater.from(mContext);
		utils = bitmap;
		
		drawable = mContext.getResources().getDrawable(R.drawable.square_default_head);
	}

	/**
	 * The argument must not be null, since addAll would throw; an empty list leaves zero rows.
	 */
	public void setData(List<EventUserInfo> list) {
		mData.clear();
		mData.addAll(list);
		notifyDataSetChanged();
	}
	
	/**
	 * 从列表中移除指定用户
	 * @param user_id
	 */
	public void removeItem(String user_id) {
		// Stops at the first match, so only one row is removed even if ids repeat. An item whose
		// user id is null throws here.
		for (Iterator<EventUserInfo> iterator = mData.iterator(); iterator.hasNext();) {
			EventUserInfo temp = iterator.next();
			if (temp.getUser_id().equals(user_id)) {
				iterator.remove();
				break;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData == null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mData == null ? 0 : position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// position is always within 0 to getCount() - 1, as supplied by the list view.
		final EventUserInfo userInfo = mData.get(position);
		ViewHolder viewHodler;
		UserFace face = userInfo.getUserFace();
		// Inflates and caches the child views only for a new row; a recycled row reuses the
		// ViewHolder stored in its tag.
		if (convertView == null) {
			viewHodler = new ViewHolder();
			convertView = inflater.inflate(com.renvenix.golo3.seller.R.layout.apply_member_item_layout, null);
			viewHodler.headImage = (ImageView) convertView.findViewById(com.renvenix.golo3.seller.R.id.head_image);
			viewHodler.carLogoImage = (ImageView) convertView.findViewById(com.renvenix.golo3.seller.R.id.car_logo);
			viewHodler.sexImage = (ImageView) convertView.findViewById(com.renvenix.golo3.seller.R.id.sex);
			viewHodler.distanceText = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.distance);
			viewHodler.signatureText = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.signature);
			viewHodler.userNameText = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.nickName);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHolder) convertView.getTag();
		}
		
		viewHodler.userNameText.setText(userInfo.getNick_name());
		// Visibility is set on both branches because a recycled row may still be GONE from an
		// earlier item with no signature.
		if (StringUtils.isEmpty(userInfo.getSignature())) {
			viewHodler.signatureText.setVisibility(View.GONE);
		} else {
			viewHodler.signatureText.setVisibility(View.VISIBLE);
			viewHodler.signatureText.setText(userInfo.getSignature());
		}
		viewHodler.distanceText.setText(Utils.getDistance(userInfo.getDistance()));
		// face is read without a null check, so every item must carry a UserFace; a null thumbnail
		// URL falls back to the default head resource.
		if (face.getThumb_url() != null) {
			utils.display(viewHodler.headImage, userInfo.getUserFace().getThumb_url());
		} else {
			viewHodler.headImage.setImageResource(R.drawable.square_default_head);
		}

		utils.display(viewHodler.carLogoImage, userInfo.getCarLogo(), drawable);

		// A new listener is attached on each bind and captures this position's userInfo, so a
		// recycled row never acts on its previous user.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfoManager userInfoManager = Singlton.getInstance(UserInfoManager.class);
				boolean isLogined = userInfoManager.checkIsLogin();
				if (isLogined) {
					if (MessageActivity.activity != null) {
						GoloActivityManager.create().finishActivity(MessageActivity.activity);
					}
					if (userInfo.getUser_id().equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {
						Intent informationIntent = new Intent(mContext, InformationAty.class);
						informationIntent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
						mContext.startActivity(informationIntent);
					} else {
						Intent intent = new Intent(mContext, MessageActivity.class);
						// An empty role is sent as "0".
						intent.putExtra("Roles", StringUtils.isEmpty(userInfo.getRole()) ? "0": userInfo.getRole());
						ChatRoom chatRoom = new ChatRoom(userInfo.getUser_id(), userInfo.getNick_name(), MessageParameters.Type.single);
						intent.putExtra("ChatRoom", chatRoom);
						mContext.startActivity(intent);
					}
				} else {
					mContext.startActivity(new Intent(mContext, LoginActivity.class));
				}
			}
		});
		// Only "0" picks the female icon; any other value picks the male one.
		if (userInfo.getSex().equals("0")) {
			viewHodler.sexImage.setImageResource(com.renvenix.golo3.seller.R.drawable.friends_female);
		} else {
			viewHodler.sexImage.setImageResource(com.renvenix.golo3.seller.R.drawable.friends_male);
		}

		return convertView;
	}

	
	class ViewHolder {
		ImageView headImage;
		TextView userNameText;
		TextView signatureText;
		TextView distanceText;
		ImageView carLogoImage;
		ImageView goloCheckImage;
		ImageView sexImage;
	}
}
