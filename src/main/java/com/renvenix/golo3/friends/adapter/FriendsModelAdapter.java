/*
 * Lists FriendsEntity rows without section headers. Each row shows a name, a signature, a face
 * thumbnail, a sex icon, a car logo and a role badge. UserFaceUtils builds the thumbnail URL from
 * getRoster_id, getFace_ver and getReg_zone. When the adapter is built with type 2001, each row
 * also shows an add button whose look depends on getIs_friends. Pressing that button passes the
 * entity's roster id, its nick name and the row position to the FriendsRequest instance from
 * Singlton.getInstance. Data is shared by reference through the constructor or setData, and the
 * two button text colours are read once at construction.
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
import com.renvenix.golo3.interfaces.im.friends.model.FriendsEntity;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.UserFaceUtils;

import java.util.List;

/**
 * 好友中各种类型的Item展示
 */
public class FriendsModelAdapter extends BaseAdapter {

	private Context context;
	private List<FriendsEntity> data;
	private FinalBitmap utils;
	private BitmapDisplayConfig headConfig;
	private BitmapDisplayConfig carConfig;
	/**
	 * Text colour for a person who can still be added. addedCorlor is the one used for the
	 * already-added label.
	 */
	private int addColor;
	private int addedCorlor;
	/**
	 * Only 2001 is handled. It shows the add button and styles it on each bind, while any other
	 * value leaves the button as the layout or an earlier bind left it.
	 */
	private int type;

	/**
	 * Leaves data null, so getCount reports 0 until setData is called.
	 */
	public FriendsModelAdapter(Context context, int type) {
		this.context = context;
		this.type = type;
		this.utils = new FinalBitmap(context);
		headConfig = new BitmapDisplayConfig();
		headConfig.setLoadfailDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
		headConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
		carConfig = new BitmapDisplayConfig();
		carConfig.setLoadingDrawable(context.getResources().getDrawable(com.renvenix.golo3.seller.R.drawable.friends_car_logo));
		addedCorlor = context.getResources().getColor(R.color.gray_text_color);
		addColor = context.getResources().getColor(R.color.green_text_color);
	}

	public FriendsModelAdapter(Context context, List<FriendsEntity> data, int type) {
		this.context = context;
		this.type = type;
		this.data = data;
		this.utils = new FinalBitmap(context);
		headConfig = new BitmapDisplayConfig();
		headConfig.setLoadfailDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
		headConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
		carConfig = new BitmapDisplayConfig();
		carConfig.setLoadingDrawable(context.getResources().getDrawable(com.renvenix.golo3.seller.R.drawable.friends_car_logo));
		addedCorlor = context.getResources().getColor(R.color.gray_text_color);
		addColor = context.getResources().getColor(R.color.green_text_color);
	}

	/**
	 * Replaces the list without notifying, so the caller must call notifyDataSetChanged
	 * afterwards.
	 */
	public void setData(List<FriendsEntity> data) {
		this.data = data;
	}

	public List<FriendsEntity> getData() {
		return data;
	}

	public FinalBitmap getUtils() {
		return utils;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public FriendsEntity getItem(int position) {
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Views are inflated and looked up only for a fresh row. Recycled rows reuse the holder
		// from the tag.
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(com.renvenix.golo3.seller.R.layout.friends_list_item, null);
			holder.title = convertView.findViewById(com.renvenix.golo3.seller.R.id.item_title);
			holder.sortKey = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.sort_key);
			holder.head = (ImageView) convertView.findViewById(com.renvenix.golo3.seller.R.id.item_head_image);
			holder.car = (ImageView) convertView.findViewById(com.renvenix.golo3.seller.R.id.item_car);
			holder.role = (ImageView) convertView.findViewById(com.renvenix.golo3.seller.R.id.iv_contact_status);
			holder.name = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.item_name);
			holder.sex = (ImageView) convertView.findViewById(com.renvenix.golo3.seller.R.id.item_sex);
			holder.sign = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.item_sign);
			holder.rl_right_layout = convertView.findViewById(com.renvenix.golo3.seller.R.id.rl_right_layout);
			holder.add = (Button) convertView.findViewById(com.renvenix.golo3.seller.R.id.friends_add);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		final FriendsEntity entity = getItem(position);
		// Every binding step sits inside this check, so a null item leaves the row as it was
		// inflated or last bound.
		if (entity != null) {
			// Headers are always hidden. This list does no sort-key grouping.
			holder.title.setVisibility(View.GONE);
			// The nick name comes first here, and the user name is used when the nick name is null
			// or empty.
			if (entity.getNick_name() != null && entity.getNick_name().length() > 0) {
				holder.name.setText(entity.getNick_name());
			} else {
				holder.name.setText(entity.getUser_name());
			}
			String sign = entity.getSignature();
			if (sign != null && !sign.equals("")) {
				holder.sign.setVisibility(View.VISIBLE);
				holder.sign.setText(entity.getSignature());
			} else {
				holder.sign.setVisibility(View.GONE);
			}
			// The thumbnail URL is built once for the emptiness test and once more to load it.
			// When it is empty, both the image and the background get the default head.
			if (!StringUtils.isEmpty(UserFaceUtils.getFaceThumbnailUrl(entity.getRoster_id(), entity.getFace_ver(), entity.getReg_zone()))) {
				utils.display(holder.head, UserFaceUtils.getFaceThumbnailUrl(entity.getRoster_id(), entity.getFace_ver(), entity.getReg_zone()), headConfig);
			} else {
				holder.head.setImageResource(R.drawable.square_default_head);
				holder.head.setBackgroundResource(R.drawable.square_default_head);
			}
			holder.sex.setVisibility(View.VISIBLE);
			// Only "0" selects the female icon. Null or any other value shows the male icon.
			if (entity.getSex() != null && "0".equals(entity.getSex())) {
				holder.sex.setImageResource(com.renvenix.golo3.seller.R.drawable.friends_female);
			} else {
				holder.sex.setImageResource(com.renvenix.golo3.seller.R.drawable.friends_male);
			}
			// The car view is hidden without a URL and shown with one, because a recycled row may
			// have hidden it.
			if (entity.getCar_url() != null) {
				holder.car.setVisibility(View.VISIBLE);
				utils.display(holder.car, entity.getCar_url(), carConfig);
			} else {
				holder.car.setVisibility(View.GONE);
			}
			// A null roles value hides the badge. A non-numeric value still throws
			// NumberFormatException. With mask 16: roles 17 gives the expert badge, 1 gives the
			// tech badge, and 2 gives none.
			if (entity.getRoles() != null) {
				int role = Integer.valueOf(entity.getRoles());
				if ((role & 0x10) == 16) {
					holder.role.setVisibility(View.VISIBLE);
					holder.role.setBackgroundResource(com.renvenix.golo3.seller.R.drawable.expert_artificer_logo);
				} else if ((role & 0x10) != 16 && (role & 0x01) == 0x01) {
					holder.role.setVisibility(View.VISIBLE);
					holder.role.setBackgroundResource(com.renvenix.golo3.seller.R.drawable.im_tech_sign);
				} else {
					holder.role.setVisibility(View.GONE);
				}
			} else {
				holder.role.setVisibility(View.GONE);
			}
			// The right-hand layout is hidden on every row, whatever the type.
			holder.rl_right_layout.setVisibility(View.GONE);
			switch (type) {
			case 2001:
				holder.add.setVisibility(View.VISIBLE);
				// Only getIs_friends equal to "0" gets the green, enabled add button. Null or any
				// other value shows the grey added label with no background and a disabled button,
				// so taps on it are ignored.
				if ("0".equals(entity.getIs_friends())) {
					holder.add.setClickable(true);
					holder.add.setBackgroundResource(com.renvenix.golo3.seller.R.drawable.friends_add_bg);
					holder.add.setTextColor(addColor);
					holder.add.setText(com.renvenix.golo3.seller.R.string.add);
					holder.add.setEnabled(true);
				} else {
					holder.add.setClickable(false);
					holder.add.setTextColor(addedCorlor);
					holder.add.setText(com.renvenix.golo3.seller.R.string.friends_added_title);
					holder.add.setBackgroundDrawable(null);
					holder.add.setEnabled(false);
				}
				break;
			default:
				break;
			}
			// Set again on each bind so that a recycled row sends its current entity and position.
			// It is wired for every type, but it fires only when the button is visible and
			// enabled.
			holder.add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Singlton.getInstance(FriendsRequest.class).addFriend(context, entity.getRoster_id(), entity.getNick_name(), position);
				}
			});

		}
		return convertView;
	}

	/**
	 * Caches one row's child views, including the add button, so that rebinding skips the
	 * findViewById lookups.
	 */
	class ViewHolder {
		public View title;
		public TextView sortKey;
		public View rl_right_layout;
		public ImageView head;
		public ImageView car;
		public ImageView role;
		public TextView name;
		public ImageView sex;
		public TextView sign;
		public Button add;
	}
}
