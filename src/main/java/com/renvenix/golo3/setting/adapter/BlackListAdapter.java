/*
 * Shows a list of FriendsEntity contacts, each with an avatar, an optional car logo, a sex icon, a
 * nick name, a signature and a button. The button shows an add state or a disabled finished state,
 * depending on is_friends. Tapping the button sends an add-friend request through the
 * FriendsRequest singleton. DeleteBlack snapshots the list into select and sends one
 * deleteBlackList request per entry through PrivacyInterface. Each successful answer removes its
 * entry from list and refreshes the view, and after the last answer one result message goes to the
 * Handler given to the constructor.
 */
package com.renvenix.golo3.setting.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.im.friends.logic.FriendsRequest;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.im.friends.model.FriendsEntity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.PrivacyInterface;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.tools.Singlton;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class BlackListAdapter extends BaseAdapter {
	/**
	 * Shown rows; DeleteBlack callbacks remove entries from it as deletes succeed.
	 */
	private List<FriendsEntity> list;
	private Context mContext;
	private LayoutInflater layoutInflater;
	PrivacyInterface privacyInterface;
	private Handler mHandler;
	/**
	 * Overwritten on each pass of the DeleteBlack loop, so afterwards it holds the last entry
	 * sent.
	 */
	FriendsEntity target;
	private Bitmap dBitmap;
	private FinalBitmap finalBitmap;
	private int addColor;
	private int addedColor;
	private int greyColor;
	/**
	 * What codes reach mHandler: CLEAR_BLACK_SUCCESS once every delete answered with state 4 and
	 * error 0, else CLEAR_BLACK_FAIL.
	 */
	public static final int CLEAR_BLACK_SUCCESS=2;
	public static final int CLEAR_BLACK_FAIL=3;
	/**
	 * Snapshot of list taken by DeleteBlack, public and cleared at the start of each call.
	 */
	public List<FriendsEntity> select=new ArrayList<FriendsEntity>();
	BitmapDisplayConfig config;
	BitmapDisplayConfig carConfig;

	public BlackListAdapter(Context context, List<FriendsEntity> list,Handler mHandler) {
		this.mContext = context;
		layoutInflater = LayoutInflater.from(context);
		this.list = list;
		this.mHandler=mHandler;
		// Built with ApplicationConfig.context rather than the context passed in.
		privacyInterface=new PrivacyInterface(ApplicationConfig.context);
		finalBitmap = new FinalBitmap(context);
		dBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.square_default_head);
		addColor = context.getResources().getColor(R.color.green_text_color);
		greyColor = context.getResources().getColor(R.color.gray_text_color);

		addedColor = context.getResources().getColor(
				com.renvenix.golo3.seller.R.color.transparent);
		config = new BitmapDisplayConfig();
		// One fade from 0.9 to 1.0 alpha is shared by the head and car configs.
		AlphaAnimation alpha = new AlphaAnimation(0.9f, 1.0f);
		
		config.setAnimation(alpha);
		config.setLoadingDrawable(context.getResources().getDrawable(
				R.drawable.square_default_head));
		config.setLoadfailDrawable(context.getResources().getDrawable(
				R.drawable.square_default_head));
		
		carConfig = new BitmapDisplayConfig();
		carConfig.setAnimation(alpha);
		carConfig.setLoadfailDrawable(context.getResources().getDrawable(
				com.renvenix.golo3.seller.R.drawable.default_car_logo));
		carConfig.setLoadingDrawable(context.getResources().getDrawable(
				com.renvenix.golo3.seller.R.drawable.default_car_logo));
	}

	/**
	 * A null argument empties the current list in place instead of replacing it.
	 */
	public void reSetList(List<FriendsEntity> mList) {
		if (mList != null) {
			this.list = mList;
		} else {
			list.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or empty list both give 0 rows.
		return (list == null || list.size() == 0) ? 0 : list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			vh.index=position;
			convertView = layoutInflater.inflate(
					com.renvenix.golo3.seller.R.layout.selfinfo_black_list_item, null);
			vh.head = (ImageView) convertView
					.findViewById(com.renvenix.golo3.seller.R.id.black_head);
			vh.name = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.black_name);
			vh.signature = (TextView) convertView
					.findViewById(com.renvenix.golo3.seller.R.id.black_signature);
			vh.add = (Button) convertView.findViewById(com.renvenix.golo3.seller.R.id.black_add);
			vh.carLogo = (ImageView) convertView.findViewById(com.renvenix.golo3.seller.R.id.car_logo);
			vh.sex = (ImageView) convertView.findViewById(com.renvenix.golo3.seller.R.id.item_sex);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Reads list directly rather than through getItem; the bound row is the entry at this
		// position now.
		FriendsEntity contact = list.get(position);
		if (contact != null) {
			// The literal string "null" counts as missing, like a real null, and shows the default
			// head.
			if (contact.getFace_url() != null
					&& !"null".equals(contact.getFace_url())) {
				finalBitmap.display(vh.head, contact.getFace_url(), config);
			} else {
				vh.head.setImageResource(R.drawable.square_default_head);
			}
			vh.carLogo.setVisibility(View.GONE);
			vh.sex.setVisibility(View.VISIBLE);
			if ("0".equals(contact.getSex())) {
				vh.sex.setImageResource(com.renvenix.golo3.seller.R.drawable.friends_female);
			} else {
				vh.sex.setImageResource(com.renvenix.golo3.seller.R.drawable.friends_male);
			}
			if (contact.getCar_url() != null
					&& !"null".equals(contact.getCar_url())) {

				vh.carLogo.setVisibility(View.VISIBLE);
				finalBitmap.display( vh.carLogo, contact.getCar_url(), carConfig);

			} else {
				vh.carLogo.setVisibility(View.GONE);
			}

			vh.name.setText(contact.getNick_name());
			vh.signature.setText(contact.getSignature());

			// Only a non-null value other than "1" shows the enabled add state; "1" or null shows
			// the disabled finished state.
			if (contact.getIs_friends() != null
					&& !contact.getIs_friends().equals("1")) {// 1是好友
				vh.add.setBackgroundResource(com.renvenix.golo3.seller.R.drawable.im_contact_add);
				vh.add.setTextColor(addColor);
				vh.add.setText(com.renvenix.golo3.seller.R.string.im_add);
				vh.add.setEnabled(true);
			} else {
				// The background becomes the seller transparent color, so the finished state shows
				// only grey text.
				vh.add.setBackgroundColor(addedColor);
				vh.add.setTextColor(greyColor);
				vh.add.setText(com.renvenix.golo3.seller.R.string.add_finish);
				vh.add.setFocusable(false);
				vh.add.setEnabled(false);
			}
		}
		// A new listener per bind captures this row's button, contact and position, replacing the
		// one from the view's earlier row.
		vh.add.setOnClickListener(new clearBlackList(vh.add,contact,position));

		return convertView;
	}

	class ViewHolder {
		public int index;
		public ImageView head;
		public TextView name;
		public TextView signature;
		public Button add;
		public ImageView carLogo;
		public ImageView sex;

	}

	/**
	 * Click handler holding one row's contact; despite the name it sends a friend request rather
	 * than a delete.
	 */
	private class clearBlackList implements View.OnClickListener {

		private int index;
		private Button add;
		FriendsEntity contact;

		public clearBlackList(Button add,FriendsEntity contact, int index) {
			this.contact=contact;
			this.add = add;
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// Passes the contact's roster id, its nick name and the row position captured at bind
			// time.
			Singlton.getInstance(FriendsRequest.class).addFriend(mContext, contact.getRoster_id(), contact.getNick_name(), index);
		}
	}
	/**
	 * Issues one delete request per entry. Once every request has answered, the success message is
	 * sent when all were deleted, else the fail message (an empty list sends success at once).
	 */
	public void DeleteBlack(){
		// Copies list into select so the loop walks a snapshot that the callbacks' list.remove
		// calls cannot shift.
		int sub = list.size();
		select.clear();
		for (int i = 0; i < sub; i++) {
			select.add(list.get(i));
		}
		// Answers still awaited and the deletes that failed.
		final int[] left = {sub, 0};
		for (int i = 0; i < sub; i++) {
			String target_id = select.get(i).getRoster_id();
			final FriendsEntity entity = select.get(i);
			target=entity;
			privacyInterface.deleteBlackList(target_id, new HttpResponseCallBack() {
				
				@Override
				public void onResponse(int state_code, int action, int errorcode,
						String reason) {
					switch (state_code) {
					case 4:
						// Equivalent to errorcode == 0; on success the entity is removed by
						// identity and the view refreshed.
						if("0".equals(String.valueOf(errorcode))){
							list.remove(entity);
							notifyDataSetChanged();
						}
						break;

					default:
						break;
					}
					// Any answer other than state 4 with error 0 counts as a failure, including a
					// state-4 answer with a nonzero error.
					if (state_code != 4 || errorcode != 0) {
						left[1]++;
					}
					// The last answer to arrive sends the result; with 3 entries and one failure,
					// left ends at {0, 1} and CLEAR_BLACK_FAIL is sent.
					if (--left[0] == 0) {
						mHandler.sendEmptyMessage(left[1] == 0 ? CLEAR_BLACK_SUCCESS : CLEAR_BLACK_FAIL);
					}
				}
			});
		}
		// With no entries the loop creates no callback, so this is the only place a message can
		// come from.
		if (sub == 0) {
			mHandler.sendEmptyMessage(CLEAR_BLACK_SUCCESS);
		}
	}
	/**
	 * Returns the live list, which still shrinks as pending deletes succeed.
	 */
	public List<FriendsEntity> getData() {
		return list;
	}
}
