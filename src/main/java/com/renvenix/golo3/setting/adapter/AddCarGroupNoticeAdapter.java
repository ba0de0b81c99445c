/*
 * Binds a list of FriendsEntity records to rows of the im_add_cargroup_item layout. Each row shows
 * a display name, a sex icon, an optional signature, an avatar, an optional car logo, a role badge
 * and a cancel button. Images go through one FinalBitmap with display configs built once in the
 * constructor. The cancel button hands the row's roster id to Carconl on the hosting
 * AddCarGroupNoticeActivity. Data comes from a constructor, setData or reSetList, and only
 * reSetList calls notifyDataSetChanged.
 */
package com.renvenix.golo3.setting.adapter;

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
import com.renvenix.golo3.interfaces.im.friends.model.FriendsEntity;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.setting.activity.AddCarGroupNoticeActivity;

import java.util.List;

/**
 * 
 * ClassName   :AddCarGroupNoticeAdapter.java<br>
 * Description :添加车友群验证适配器
 *
 */
public class AddCarGroupNoticeAdapter extends BaseAdapter {
	
	/**
	 * Used for inflating rows and also cast to AddCarGroupNoticeActivity on a cancel click, so any
	 * other Context type makes that click throw ClassCastException.
	 */
	private Context context;
	private List<FriendsEntity> data;
	/**
	 * Single image loader for every row, also handed out through getUtils.
	 */
	private FinalBitmap utils;
	/**
	 * Head images show the default square head while loading and on failure, but car logos only
	 * get a loading placeholder.
	 */
	private BitmapDisplayConfig headConfig;
	private BitmapDisplayConfig carConfig;
	/**
	 * Holds the color resolved from the seller white resource, used as the cancel button's text
	 * color.
	 */
	private int yello;
	private int gray;

	/**
	 * Leaves data null, so getCount returns 0 and getItem returns null until setData or reSetList
	 * supplies a list.
	 */
	public AddCarGroupNoticeAdapter(Context context) {
		this.context = context;
		utils = new FinalBitmap(context);
		headConfig = new BitmapDisplayConfig();
		headConfig.setLoadfailDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
		headConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
		carConfig = new BitmapDisplayConfig();
		carConfig.setLoadingDrawable(context.getResources().getDrawable(com.renvenix.golo3.seller.R.drawable.friends_car_logo));
		yello = context.getResources().getColor(com.renvenix.golo3.seller.R.color.white);
		gray = context.getResources().getColor(com.renvenix.golo3.map.R.color.gray_text_color);
	}

	/**
	 * Stores the caller's list by reference, so later outside changes to it show up on the next
	 * redraw.
	 */
	public AddCarGroupNoticeAdapter(Context context, List<FriendsEntity> data) {
		this.context = context;
		this.data = data;
		utils = new FinalBitmap(context);
		headConfig = new BitmapDisplayConfig();
		headConfig.setLoadfailDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
		headConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
		carConfig = new BitmapDisplayConfig();
		carConfig.setLoadingDrawable(context.getResources().getDrawable(com.renvenix.golo3.seller.R.drawable.friends_car_logo));
		yello = context.getResources().getColor(com.renvenix.golo3.seller.R.color.white);
		gray = context.getResources().getColor(com.renvenix.golo3.map.R.color.gray_text_color);
	}
	/**
	 * Does not notify the list view, so the caller must call notifyDataSetChanged afterwards.
	 */
	public void setData(List<FriendsEntity> data) {
		this.data = data;
	}
	public FinalBitmap getUtils() {
		return utils;
	}
	public List<FriendsEntity> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public FriendsEntity getItem(int position) {
		// An out-of-range position throws from List.get, as with the index passed in by the list
		// view.
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when rows are inserted or removed.
		return position;
	}

	/** 重新设置列表数据 */
	public void reSetList(List<FriendsEntity> mList) {
		// A non-null list replaces the reference; null instead empties the current list in place.
		if (mList != null) {
			this.data = mList;
		}else{
			data.clear();
		}
		notifyDataSetChanged();
	}

	@SuppressWarnings("static-access")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			// Inflated without a parent, so the root's layout_* attributes are not applied against
			// the list view.
			convertView = inflater.inflate(com.renvenix.golo3.seller.R.layout.im_add_cargroup_item, null);
			holder.title = convertView.findViewById(com.renvenix.golo3.seller.R.id.item_title);
			holder.sortKey = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.sort_key);
			holder.head = (ImageView) convertView.findViewById(com.renvenix.golo3.seller.R.id.item_head_image);
			holder.role = (ImageView) convertView.findViewById(com.renvenix.golo3.seller.R.id.iv_contact_status);
			holder.name = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.item_name);
			holder.sex = (ImageView) convertView.findViewById(com.renvenix.golo3.seller.R.id.item_sex);
			holder.car = (ImageView) convertView.findViewById(com.renvenix.golo3.seller.R.id.item_car);
			holder.sign = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.item_sign);
			holder.rl_right_layout = convertView.findViewById(com.renvenix.golo3.seller.R.id.rl_right_layout);
			holder.add = (Button) convertView.findViewById(com.renvenix.golo3.seller.R.id.friends_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// When the entry is null, the row keeps whatever a recycled view last showed.
		final FriendsEntity entity = getItem(position);
		if (entity != null) {
			
			// Every visibility is set again on each bind because a recycled view carries state
			// from its previous row.
			holder.rl_right_layout.setVisibility(View.VISIBLE);
			holder.add.setVisibility(View.VISIBLE);
			
			holder.title.setVisibility(View.GONE);

			/** 显示好友别名，没别名显示好友昵称 */
			if (entity.getRename() != null && entity.getRename().length() > 0) {
				holder.name.setText(entity.getRename());
			} else {
				holder.name.setText(entity.getNick_name());
			}
			holder.sex.setVisibility(View.VISIBLE);
			/** 判断性别为女显示女，男显示男 */
			if (entity.getSex() != null && "0".equals(entity.getSex())) {
				// Only the exact string "0" reaches here; null or any other value takes the male
				// icon below.
				holder.sex.setImageResource(com.renvenix.golo3.seller.R.drawable.friends_female);
			} else {
				holder.sex.setImageResource(com.renvenix.golo3.seller.R.drawable.friends_male);
			}
			/** 签名有内容则显示签名 */
			String signature = entity.getSignature();
			// Null and the empty string both hide the signature line.
			if (signature != null && !signature.equals("")) {
				holder.sign.setVisibility(View.VISIBLE);
				holder.sign.setText(entity.getSignature());
			} else {
				holder.sign.setVisibility(View.GONE);
			}
			/** 加载好友头像 */
			if(entity.getFace_url() != null){
				// A null URL falls back to the default head, so a recycled row does not keep the
				// previous avatar.
				utils.display( holder.head, entity.getFace_url(), headConfig);
			}else{
				holder.head.setImageResource(R.drawable.square_default_head);
			}
			if(entity.getCar_url() != null){
				holder.car.setVisibility(View.VISIBLE);
				utils.display( holder.car, entity.getCar_url(), carConfig);
			}else{
				holder.car.setVisibility(View.GONE);
			}
			/** 好友角色类型roles的判断 */
			if(entity.getRoles() != null){
				// A roles string that is not a decimal integer makes Integer.valueOf throw
				// NumberFormatException.
				int roles = Integer.valueOf(entity.getRoles());
				// The mask 0x10 keeps the expert bit, and the test passes whenever it is set. For
				// example, 17 gives 16 and shows the expert logo, while 3 gives 0 and falls
				// through.
				if((roles&0x10) == 16){
					holder.role.setVisibility(View.VISIBLE);
					holder.role.setBackgroundResource(com.renvenix.golo3.seller.R.drawable.expert_artificer_logo);
				} else if((roles&0x10) != 16 && (roles & 0x01) == 0x01){
					holder.role.setVisibility(View.VISIBLE);
					holder.role.setBackgroundResource(com.renvenix.golo3.seller.R.drawable.im_tech_sign);
				}else{
					holder.role.setVisibility(View.GONE);
				}
			}else{
				holder.role.setVisibility(View.GONE);
			}
			
			/** 显示取消按钮 */
			holder.add.setClickable(true);
			// The button is restyled as a cancel button on every bind, whatever the row showed
			// before.
			holder.add.setBackgroundResource(R.drawable.yellow_btn_bg);
			holder.add.setText(com.renvenix.golo3.seller.R.string.cancle_string);
			holder.add.setTextColor(yello);
			// A fresh listener per bind captures this row's entity, replacing the one from the
			// view's earlier row, and a click with a null roster id does nothing.
			holder.add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					/** 取消操作 */
					if (entity.getRoster_id() != null) {
						((AddCarGroupNoticeActivity)context).Carconl(entity.getRoster_id());
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Caches the row's view lookups in the view tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public View title;
		public TextView sortKey;
		public ImageView head;
		public ImageView role;
		public TextView name;
		public ImageView sex;
		public ImageView car;
		public TextView sign;
		public View rl_right_layout;
		public Button add;
	}
}
