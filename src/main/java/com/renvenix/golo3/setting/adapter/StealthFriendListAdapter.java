/*
 * Feeds FriendsEntity items into a list view using the stealth friend item layout, with each row
 * showing the avatar, nick name and signature. Avatars with a usable URL load asynchronously
 * through FinalBitmap, using a shared config whose loading and failure images are the default
 * head. Rows without a usable URL show that default head directly. Row views are recycled through
 * a tagged ViewHolder, and the list is held by reference, so the caller must refresh the adapter
 * after any change.
 */
package com.renvenix.golo3.setting.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.im.friends.model.FriendsEntity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.PrivacyInterface;
import com.renvenix.golo3.map.R;

import java.util.ArrayList;
import java.util.List;

public class StealthFriendListAdapter extends BaseAdapter{
	private FinalBitmap finalBitmap;
	public List<FriendsEntity> select = new ArrayList<FriendsEntity>();
	BitmapDisplayConfig config;
	private List<FriendsEntity> list;
	private LayoutInflater layoutInflater;
	private Context mContext;
	private Bitmap dBitmap;
	PrivacyInterface privacyInterface;
	ViewHolder vh = null;  
	public StealthFriendListAdapter(Context mContext, List<FriendsEntity> list) {
		super();
		this.mContext = mContext;
		this.layoutInflater = LayoutInflater.from(mContext);
		this.list = list;
		privacyInterface = new PrivacyInterface(ApplicationConfig.context);
		finalBitmap = new FinalBitmap(mContext);
		dBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.square_default_head);
		config = new BitmapDisplayConfig();
		AlphaAnimation animation = new AlphaAnimation(0.9f, 1.0f);
		config.setAnimation(animation);
		config.setLoadingDrawable(mContext.getResources().getDrawable(R.drawable.square_default_head));
		config.setLoadfailDrawable(mContext.getResources().getDrawable(R.drawable.square_default_head));
	}

	/**
	 * When given a different list object, the adapter clears the old one before adopting the new
	 * one, which also empties it for any other holder. Null only empties the current list. The
	 * view is not refreshed here.
	 */
	public void reSetList(List<FriendsEntity> mlist){
		if (mlist!=null) {
			if (this.list != mlist) {
				this.list.clear();
			}
			this.list = mlist;
		}else {
			this.list.clear();
		}
	}
	@Override
	public int getCount() {
		// Returns 0 for a null or empty list, so the view shows nothing rather than failing.
		if(list != null && list.size() != 0){
			return list.size();
		}else{
			return 0;
		}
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
		// Inflation and view lookups happen once per row view; reuse goes through the holder
		// stored with setTag.
		if(convertView == null){
			vh = new ViewHolder();
			vh.index = position;
			// A null parent means the item root's layout params are not measured against the list.
			convertView = layoutInflater.inflate(com.renvenix.golo3.seller.R.layout.im_privacy_stealth_friend_item, null);
			vh.head = (ImageView) convertView.findViewById(com.renvenix.golo3.seller.R.id.stealth_friend_head);
			vh.name = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.stealth_friend_name);
			vh.signature = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.stealth_friend_signature);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		// A position past the end of the list throws here, so the count and the list must stay in
		// step between refreshes.
		FriendsEntity contact = list.get(position);
		if(contact != null){
			// Both a null URL and the text "null" fall through to the default head and skip the
			// network load.
			if(contact.getFace_url() != null && !"null".equals(contact.getFace_url())){
				finalBitmap.display(vh.head, contact.getFace_url(), config);
			}else{
				// Resetting the image explicitly keeps a recycled row from showing the previous
				// contact's avatar.
				vh.head.setImageResource(R.drawable.square_default_head);
			}
			vh.name.setText(contact.getNick_name());
			vh.signature.setText(contact.getSignature());
		}
		return convertView;
	}

	class ViewHolder {
		public ImageView head;
		public TextView name,signature;
		public int index;
	}
}
