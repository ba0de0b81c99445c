/*
 * Lists shops (BaseShopEntity) with a head image, name, signature and address. A certified badge
 * marks the shop whose id matches the current car's pub_id, which is read once from VehicleLogic
 * when the adapter is built. When needCheck is set, each row shows a radio button, and the single
 * selection lives in curPosition, read back with getCurPosition. When flag is set, tapping a head
 * opens a single chat with that shop, and the delete button asks for confirmation before unbinding
 * the constructor's Serial_no through VehicleLogic. Both paths record the row in mPosition, read
 * back with getunbindId.
 */
package com.renvenix.golo3.shop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.o2o.shops.model.BaseShopEntity;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.NormalDialog;

import java.util.ArrayList;

import message.business.MessageParameters;
import message.model.ChatRoom;

public class ShopListAdapter extends BaseAdapter {

	private ArrayList<BaseShopEntity> data = new ArrayList<BaseShopEntity>();
	private LayoutInflater inflater = null;
	private Context mContext;
	private FinalBitmap finalBitmap;// 异步加载头像
	private BitmapDisplayConfig config;
	/**
	 * -1 means no row is selected; otherwise this is the index of the one checked row.
	 */
	private int curPosition = -1;// 当前位置
	private boolean needCheck = false;// 是否需要显示单选按钮
	/**
	 * Turns on chat-on-head-tap and the delete button; only the five-argument constructor sets it.
	 */
	private boolean flag=false;
	private CarCord carCord;
	/**
	 * Row last tapped for chat or confirmed for unbinding; stays -1 until one of those happens.
	 */
	private int mPosition=-1;
	/**
	 * Serial number sent with the unbind request; every row's delete button sends this same value,
	 * not anything taken from the row's entity.
	 */
	private String Serial_no="";

	public ShopListAdapter(Context context, FinalBitmap finalBitmap,
			boolean needCheck) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.finalBitmap = finalBitmap;
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.im_public_logo);
		config = new BitmapDisplayConfig();
		config.setLoadingDrawable(drawable);
		config.setLoadfailDrawable(drawable);
		this.needCheck = needCheck;
		// Captured once, so a change of current car is not seen until a new adapter is built.
		carCord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
	}
	
	public ShopListAdapter(Context context, FinalBitmap finalBitmap,
			boolean needCheck,boolean flag,String Serial_no) {
		this.mContext = context;
		this.Serial_no=Serial_no;
		this.inflater = LayoutInflater.from(context);
		this.finalBitmap = finalBitmap;
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.im_public_logo);
		config = new BitmapDisplayConfig();
		config.setLoadingDrawable(drawable);
		config.setLoadfailDrawable(drawable);
		this.needCheck = needCheck;
		this.flag = flag;
		carCord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
	}

	/**
	 * Plain list: no radio buttons and no chat or delete actions.
	 */
	public ShopListAdapter(Context context, FinalBitmap finalBitmap) {
		this(context, finalBitmap, false);
	}

	public void setData(ArrayList<BaseShopEntity> data) {
		this.data = data;
		notifyDataSetChanged();
	}
	public int getunbindId(){
		return mPosition;	
	}

	@Override
	public int getCount() {
		// Returns 0 for both a null and an empty list.
		return data != null && !data.isEmpty() ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi") 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shops_list_item, null);
			holder = new ViewHolder();
			holder.shopHead = (ImageView) convertView
					.findViewById(R.id.imgview_shops_head);
			holder.shopCertification = (ImageView) convertView
					.findViewById(R.id.imgview_shops_certification);
			holder.shopNickname = (TextView) convertView
					.findViewById(R.id.txt_shops_nickname);
			holder.shopSignature = (TextView) convertView
					.findViewById(R.id.txt_shops_signature);
			holder.shopAddress = (TextView) convertView
					.findViewById(R.id.txt_shops_address);
			holder.shortDivider = (TextView) convertView
					.findViewById(R.id.txt_divider_short);
			holder.longDivider = (TextView) convertView
					.findViewById(R.id.txt_divider_long);
			holder.shopCheck = (RadioButton) convertView
					.findViewById(R.id.shop_check);
			holder.delete =(Button) convertView
					.findViewById(R.id.delete);		
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Radio and divider visibility are reset on every bind because row views are recycled.
		if (needCheck) {
			holder.shopCheck.setVisibility(View.VISIBLE);
		} else {
			holder.shopCheck.setVisibility(View.GONE);
		}
		// The last row gets the long divider; every other row gets the short one.
		if (position == data.size() - 1) {
			holder.longDivider.setVisibility(View.VISIBLE);
			holder.shortDivider.setVisibility(View.GONE);
		} else {
			holder.longDivider.setVisibility(View.GONE);
			holder.shortDivider.setVisibility(View.VISIBLE);
		}
		final BaseShopEntity entity = data.get(position);
		if (entity != null) {
			// Without a thumbnail URL, the default logo is set directly instead of going through
			// FinalBitmap.
			if (!StringUtils.isEmpty(entity.getShop_thumb_url())) {
				finalBitmap.display(holder.shopHead,
						entity.getShop_thumb_url(), config);
			}else{
				holder.shopHead.setImageResource(R.drawable.im_public_logo);
			}
			if (!StringUtils.isEmpty(entity.getShop_name())) {
				holder.shopNickname.setText(entity.getShop_name());
			} else {
				holder.shopNickname.setText("");
			}
			if (!StringUtils.isEmpty(entity.getShop_signature())) {
				holder.shopSignature.setVisibility(View.VISIBLE);
				holder.shopSignature.setText(entity.getShop_signature());
			} else {
				holder.shopSignature.setVisibility(View.GONE);
			}
			// The badge shows only when a current car exists, its pub_id is non-empty and it
			// equals this shop's id.
			if (carCord!=null&&!StringUtils.isEmpty(carCord.getPub_id())&&carCord.getPub_id().equals(entity.getShop_id())) {
				holder.shopCertification.setVisibility(View.VISIBLE);
			}else{
				holder.shopCertification.setVisibility(View.GONE);
			}
			if (!StringUtils.isEmpty(entity.getShop_address())) {
				holder.shopAddress.setVisibility(View.VISIBLE);
				holder.shopAddress.setText(entity.getShop_address());
			} else {
				holder.shopAddress.setVisibility(View.GONE);
			}
		}
		// The checked state comes from curPosition on every bind, so a recycled radio button does
		// not carry over another row's state. The listener is replaced each time so that it
		// captures this row's position.
		holder.shopCheck.setChecked(position == curPosition);
		holder.shopCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the selected row clears the selection, and tapping another row selects
				// it. For example, with curPosition 2, tapping row 2 gives -1 and tapping row 5
				// gives 5. The redraw then unchecks the old row.
				if (position == curPosition) {
					curPosition = -1;
				} else {
					curPosition = position;
				}
				notifyDataSetChanged();
			}
		});
		// Delete stays hidden unless flag is set.
		holder.delete.setVisibility(View.GONE);
		if (flag) {		
			holder.shopHead.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {			
					mPosition=position;
					// The extras are the ChatRoom for a single chat with the shop, the
					// public-roster role, a Conversation marker and vehicle_unbind set to 1.
					Intent intent = new Intent(mContext, MessageActivity.class);
					ChatRoom item = new ChatRoom(entity.getShop_id(),
							entity.getShop_name(), MessageParameters.Type.single);
					intent.putExtra("ChatRoom", item);
					intent.putExtra("Roles", MessageContent.ROSTER_PUBLIC);
					intent.putExtra("Conversation", "Conversation");
					intent.putExtra("vehicle_unbind",1);
					mContext.startActivity(intent);
				}
			});
			holder.delete.setVisibility(View.VISIBLE);
			holder.delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Nothing is unbound until the right (confirm) button is pressed; the left
					// button only closes the dialog.
					final NormalDialog dialog =new NormalDialog(mContext, null,mContext.getString(R.string.sure_unbing_car),mContext.getString(R.string.vehicle_no), mContext.getString(R.string.maintenance_record_ok));
					dialog.setClickItemListen(new NormalDialog.OnClickItemListen() {
						@Override
						public void rightClick() {
							dialog.dismiss();
							mPosition=position;
							// The progress dialog is shown before the unbind request and is not
							// closed here.
							GoloProgressDialog.showProgressDialog(mContext, mContext.getString(com.renvenix.golo3.map.R.string.string_sending));
							 Singlton.getInstance(VehicleLogic.class).unbindMaintenanceEnterprise(Serial_no);	 
						}
						@Override
						public void leftClick() {
							dialog.dismiss();
						}
					});
				}
			});
		}
		return convertView;
	}

	public int getCurPosition(){
		return curPosition;
	}
	
	class ViewHolder {
		ImageView shopHead;// 头像
		ImageView shopCertification;// 已认证图标
		TextView shopNickname;// 昵称
		TextView shopSignature;// 签名
		TextView shopAddress;// 地址
		TextView shortDivider;// 短分割线
		TextView longDivider;// 长分割线
		RadioButton shopCheck;// 单选按钮
		Button delete;//delete
	}
}
