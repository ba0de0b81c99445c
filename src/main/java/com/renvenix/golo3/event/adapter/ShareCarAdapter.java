/*
 * Lists car-sharing users, showing each one's car logo, car series and sub-type, and nickname, and
 * opens a screen when a row is tapped. setData replaces the rows, and getView binds each row and
 * attaches a click listener that checks the login state first. A logged-out user is sent to
 * LoginActivity. A logged-in user gets their own profile when the row is themselves, and otherwise
 * a single chat with that user, after any open MessageActivity is finished.
 */
package com.renvenix.golo3.event.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

/*
 * 爱车分享列表
 * */
public class ShareCarAdapter extends BaseAdapter {
	private List<EventUserInfo> list = new ArrayList<EventUserInfo>();
	private Context context;
	private FinalBitmap bitmap;

	public ShareCarAdapter(Context context, FinalBitmap bitmap) {
		this.context = context;
		this.bitmap = bitmap;
	}

	/**
	 * Replaces all rows with the given list and refreshes the view.
	 */
	public void setData(List<EventUserInfo> list) {
		this.list.clear();
		this.list.addAll(list);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final EventUserInfo userInfo = list.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.apply_member_item_layout, null);
			holder.carName = (TextView) convertView.findViewById(R.id.nickName);
			holder.userName = (TextView) convertView.findViewById(R.id.signature);
			holder.car_logo = (ImageView) convertView.findViewById(R.id.head_image);
			holder.disText = (TextView) convertView.findViewById(R.id.distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The shared row layout has a distance field that this list never fills, so it is hidden
		// on every bind.
		holder.disText.setVisibility(View.GONE);
		holder.userName.setText(userInfo.getNick_name());
		// Joins the series and sub-type with a slash only when the sub-type is non-empty: "A" and
		// "B" give "A/B", while "A" with an empty sub-type gives "A".
		holder.carName.setText(userInfo.getShare_car_series_name() + (StringUtils.isEmpty(userInfo.getCar_sub_type_name()) ? "" : "/" + userInfo.getCar_sub_type_name()));
		bitmap.display(holder.car_logo, userInfo.getCarLogo());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断用户是否登录
				if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
					// Finishes the MessageActivity held in its static field before another screen
					// starts, so a new chat does not stack on an old one.
					if (MessageActivity.activity != null) {
						GoloActivityManager.create().finishActivity(MessageActivity.activity);
					}
					// 判断是否是自己
					if (userInfo.getUser_id().equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {
						// 跳转到个人资料页面
						Intent informationIntent = new Intent(context, InformationAty.class);
						// Passes "0" to InformationAty as its skip type.
						informationIntent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
						context.startActivity(informationIntent);
					} else {
						Intent intent = new Intent(context, MessageActivity.class);
						// 作为聊天窗口呈现出来（消息记录和发消息）
						intent.putExtra("Roles", StringUtils.isEmpty(userInfo.getRole()) ? "0" : userInfo.getRole());
						// A single-type ChatRoom keyed by the user id and nickname tells
						// MessageActivity which conversation to open.
						ChatRoom room = new ChatRoom(userInfo.getUser_id(), userInfo.getNick_name(), MessageParameters.Type.single);
						intent.putExtra("ChatRoom", room);
						context.startActivity(intent);
					}
				} else {
					context.startActivity(new Intent(context, LoginActivity.class));
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView car_logo; // 标志
		TextView carName;// 车型名称
		TextView userName;// 用户昵称
		TextView disText;
	}

}
