/*
 * Binds a list of FriendsEntity rows to a list view, one row per entry, each showing an avatar, a
 * nickname and a signature. The constructor builds one BitmapDisplayConfig that every row shares.
 * Its loading and failure images are both the default head drawable, and it has a slight fade-in.
 * getView reuses recycled row views through a ViewHolder kept in the view tag, and passes remote
 * avatar URLs to FinalBitmap to load. The adapter keeps the caller's list by reference, so any
 * change to it only shows after notifyDataSetChanged.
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

public class ShowFriendListAdapter extends BaseAdapter{
	private FinalBitmap finalBitmap;
	public List<FriendsEntity> select = new ArrayList<FriendsEntity>();
	BitmapDisplayConfig config;
	private List<FriendsEntity> list;
	private LayoutInflater layoutInflater;
	private Context mContext;
	private Bitmap dBitmap;
	PrivacyInterface privacyInterface;
	ViewHolder vh = null;
	public ShowFriendListAdapter(Context mContext, List<FriendsEntity> list) {
		super();
		this.mContext = mContext;
		this.layoutInflater = LayoutInflater.from(mContext);
		this.list = list;
		privacyInterface = new PrivacyInterface(ApplicationConfig.context);
		finalBitmap = new FinalBitmap(mContext);
		dBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.square_default_head);
		config = new BitmapDisplayConfig();
		// Fading from 0.9 to 1.0 alpha gives only a faint transition when a loaded avatar replaces
		// the placeholder.
		AlphaAnimation animation = new AlphaAnimation(0.9f, 1.0f);
		config.setAnimation(animation);
		config.setLoadingDrawable(mContext.getResources().getDrawable(R.drawable.square_default_head));
		config.setLoadfailDrawable(mContext.getResources().getDrawable(R.drawable.square_default_head));
	}

	/**
	 * An old list that is a different object is cleared before the swap, so a caller still holding it sees it emptied. A
	 * null argument only empties the current list. Neither path refreshes the view, so callers
	 * must call notifyDataSetChanged.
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
		// A null list yields a count of 0, so an adapter built with null shows no rows instead of
		// throwing here.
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
		// Ids are just positions, so they are not stable when the list contents change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated and its views looked up only when no recycled view is offered; later
		// calls read the holder back from the tag and skip findViewById.
		if(convertView == null){
			vh = new ViewHolder();
			vh.index = position;
			// Inflating with a null parent means the root layout params of the item layout are not
			// resolved against the list.
			convertView = layoutInflater.inflate(com.renvenix.golo3.seller.R.layout.im_privacy_show_friend_item, null);
			vh.head = (ImageView) convertView.findViewById(com.renvenix.golo3.seller.R.id.show_friend_head);
			vh.name = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.show_friend_name);
			vh.signature = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.show_friend_signature);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		FriendsEntity contact = list.get(position);
		// A null entry leaves the row untouched, so a recycled view keeps whatever the previous
		// entry showed.
		if(contact != null){
			// The literal text "null" counts as a missing URL, so such rows get the default head
			// at once and no load request is made.
			if(contact.getFace_url() != null && !"null".equals(contact.getFace_url())){
				finalBitmap.display(vh.head, contact.getFace_url(), config);
			}else{
				// Setting the default explicitly matters for recycled rows, which would otherwise
				// keep the last row's avatar.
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
