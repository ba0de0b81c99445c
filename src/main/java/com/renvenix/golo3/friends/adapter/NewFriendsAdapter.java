/*
 * Binds a list of new-friend entries to ListView rows, one entity per row, and reuses inflated
 * rows through a holder stored as the view tag. The constructors load two image configs and two
 * text colours once, and getView reads them on every bind. Each row shows a name, a sex icon, an
 * optional signature, an avatar and a car image loaded through the shared FinalBitmap, a role
 * badge and an action button. Entries of type "3" get an active button that sends a chat message
 * to the friend and asks FriendsRequest to confirm the friendship for that position. All other
 * entries show a grey accepted label.
 */
package com.renvenix.golo3.friends.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.im.friends.logic.FriendsRequest;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.interfaces.im.friends.model.NewFriendsEntity;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.List;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.model.ChatRoom;

/**
 * 新的朋友适配器
 */
public class NewFriendsAdapter extends BaseAdapter {

	private Context context;
	private List<NewFriendsEntity> data;
	/**
	 * One image loader is shared by every row, and getUtils hands out this same instance.
	 */
	private FinalBitmap utils;
	/**
	 * Avatar config: the default head image shows while loading and also when the load fails.
	 */
	private BitmapDisplayConfig headConfig;
	/**
	 * Car config sets only a loading image; no fail image is given here.
	 */
	private BitmapDisplayConfig carConfig;
	/**
	 * Button text colours: green for an actionable request and gray for an accepted one. They are
	 * read once here, not on every bind.
	 */
	private int green,gray;


	/**
	 * Leaves data null, so getCount returns 0 until setData is called.
	 */
	public NewFriendsAdapter(Context context) {
		this.context = context;
		utils = new FinalBitmap(context);
		headConfig = new BitmapDisplayConfig();
		headConfig.setLoadfailDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
		headConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
		carConfig = new BitmapDisplayConfig();
		carConfig.setLoadingDrawable(context.getResources().getDrawable(com.renvenix.golo3.seller.R.drawable.friends_car_logo));
		green = context.getResources().getColor(R.color.green_text_color);
		gray = context.getResources().getColor(R.color.gray_text_color);
	}

	public NewFriendsAdapter(Context context, List<NewFriendsEntity> data) {
		this.context = context;
		this.data = data;
		utils = new FinalBitmap(context);
		headConfig = new BitmapDisplayConfig();
		headConfig.setLoadfailDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
		headConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
		carConfig = new BitmapDisplayConfig();
		carConfig.setLoadingDrawable(context.getResources().getDrawable(com.renvenix.golo3.seller.R.drawable.friends_car_logo));
		green = context.getResources().getColor(R.color.green_text_color);
		gray = context.getResources().getColor(R.color.gray_text_color);
	}

	/**
	 * Swaps the list reference only; the caller must call notifyDataSetChanged for visible rows to
	 * redraw.
	 */
	public void setData(List<NewFriendsEntity> data) {
		this.data = data;
	}

	public FinalBitmap getUtils() {
		return utils;
	}

	public List<NewFriendsEntity> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public NewFriendsEntity getItem(int position) {
		// Returns null when no list is set; an out-of-range position throws from List.get.
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so an id follows the row position, not the entity.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so one is inflated and its child
		// views are cached in a holder set as the tag. Later binds of the same view then skip
		// findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(com.renvenix.golo3.seller.R.layout.friends_list_item, null);
			holder.title = convertView.findViewById(com.renvenix.golo3.seller.R.id.item_title);
			holder.sortKey = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.sort_key);
			holder.head = (ImageView) convertView.findViewById(com.renvenix.golo3.seller.R.id.item_head_image);
			holder.role = (ImageView)convertView.findViewById(com.renvenix.golo3.seller.R.id.iv_contact_status);
			holder.name = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.item_name);
			holder.sex = (ImageView) convertView.findViewById(com.renvenix.golo3.seller.R.id.item_sex);
			holder.car = (ImageView) convertView.findViewById(com.renvenix.golo3.seller.R.id.item_car);
			holder.sign = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.item_sign);
			//添加层
			holder.rl_right_layout=convertView.findViewById(com.renvenix.golo3.seller.R.id.rl_right_layout);
			holder.add = (Button) convertView.findViewById(com.renvenix.golo3.seller.R.id.friends_add);
			
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		final NewFriendsEntity entity = getItem(position);
		if (entity != null) {
			
			// Every branch below resets visibility, image or text, because a recycled row still
			// shows the previous item's state. The title area is always hidden, so this adapter
			// shows no section headers.
			holder.rl_right_layout.setVisibility(View.VISIBLE);
			holder.add.setVisibility(View.VISIBLE);
			holder.title.setVisibility(View.GONE);
			// A non-empty rename wins over the nickname; a null or empty rename falls back to
			// getNickName.
			if (entity.getRename() != null && entity.getRename().length() > 0) {
				holder.name.setText(entity.getRename());
			} else {
				holder.name.setText(entity.getNickName());
			}
			holder.sex.setVisibility(View.VISIBLE);
			// Only the string "0" gives the female icon; null or any other value shows the male
			// icon.
			if(entity.getSex()!=null && "0".equals(entity.getSex())){
				holder.sex.setImageResource(com.renvenix.golo3.seller.R.drawable.friends_female);
			}else{
				holder.sex.setImageResource(com.renvenix.golo3.seller.R.drawable.friends_male);
			}
			String signature = entity.getContent();
			if(signature!=null && !signature.equals("")){
				holder.sign.setVisibility(View.VISIBLE);
				holder.sign.setText(entity.getContent());
			}else{
				holder.sign.setVisibility(View.GONE);
			}
			// With a URL, FinalBitmap loads the avatar using headConfig. Without one, the default
			// head is set directly, so a recycled row does not keep an old avatar.
			if (entity.getFace_url() != null) {
				utils.display(holder.head, entity.getFace_url(), headConfig);
			}else{
				holder.head.setImageResource(R.drawable.square_default_head);
			}
			// The car icon is hidden entirely when there is no car URL.
			if (entity.getCar_url() != null){
				holder.car.setVisibility(View.VISIBLE);
				utils.display(holder.car, entity.getCar_url(), carConfig);
			}else{
				holder.car.setVisibility(View.GONE);
			}
			if(entity.getRole() !=null){
				// getRole must hold a decimal integer string; anything else makes Integer.valueOf
				// throw NumberFormatException and stops the bind.
				int roles = Integer.valueOf(entity.getRole());
				// Mask 16 covers the expert bit: the expert icon needs 16 set. Example: 17 gives
				// 16, expert, since this check comes before the technician bit; 20 gives 16,
				// expert; 5 gives technician.
				if ((roles & 16) == 16) {//专家修理工
					holder.role.setVisibility(View.VISIBLE);
					holder.role.setBackgroundResource(com.renvenix.golo3.seller.R.drawable.expert_artificer_logo);
				} else if ((roles & 16) != 16 && (roles & 1) == 1) {//技师
					holder.role.setVisibility(View.VISIBLE);
					holder.role.setBackgroundResource(com.renvenix.golo3.seller.R.drawable.im_tech_sign);
				}else{
					holder.role.setVisibility(View.GONE);
				}
			}else{
				holder.role.setVisibility(View.GONE);
			}
			// Type "3" is the only value with an active button; any other value, including null,
			// takes the accepted branch.
			if ("3".equals(entity.getType())) {
				holder.add.setClickable(true);
				holder.add.setBackgroundResource(com.renvenix.golo3.seller.R.drawable.friends_add_bg);
				holder.add.setText(com.renvenix.golo3.seller.R.string.receive_diagnose);
				holder.add.setTextColor(green);
				// A new listener is set on each bind, so it captures this row's entity and
				// position rather than those of an earlier item shown in the recycled view.
				holder.add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The progress dialog is opened here and is not dismissed anywhere in this
						// method.
						GoloProgressDialog.showProgressDialog(context, R.string.string_loading);
						// The message is built in a single-chat room keyed by the friend id, with
						// type 9 and the current user id. It then gets sub type 1, the localized
						// added-friend text, and the current user's nickname as sub content.
						ChatRoom room = new ChatRoom(entity.getFriend_id(), entity.getNickName(), MessageParameters.Type.single);
						ChatMessage message = room.createMessage(9, Singlton
								.getInstance(UserInfoManager.class).getUserId());
						message.setSubType(1);
						message.setText(context.getString(com.renvenix.golo3.seller.R.string.friends_added_friend));
						message.setSubContent(Singlton.getInstance(UserInfoManager.class).getNickname());
						SendMessageTask task = new SendMessageTask();
						// The message is sent through resendMessage before ensureAddFriend is
						// called with the friend id and the row position.
						task.resendMessage(message);
						Singlton.getInstance(FriendsRequest.class).ensureAddFriend(context,entity.getFriend_id(), position);
					}
				});
			} else {
				// setClickable(false) keeps the button from handling taps, and the null background
				// removes its button look so it reads as a plain label.
				holder.add.setClickable(false);
				holder.add.setText(com.renvenix.golo3.seller.R.string.group_friends_accepted);
				holder.add.setTextColor(gray);
				holder.add.setBackgroundDrawable(null);
			}
		}
		return convertView;
	}

	/**
	 * Inner holder for a row's child views. title and rl_right_layout are kept as plain View
	 * because only their visibility is changed.
	 */
	class ViewHolder {
		public View title;
		//添加层
		public View rl_right_layout;
		public TextView sortKey;
		public ImageView head;
		public TextView name;
		public ImageView sex;
		public TextView sign;
		public ImageView car;
		public ImageView role;
		public Button add; 	
	}
}
