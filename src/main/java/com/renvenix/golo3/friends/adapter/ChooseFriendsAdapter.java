/*
 * Backs a list of ContactEntity rows in which the user picks contacts, in a mode fixed by the type
 * given at construction. getView binds each row from friendsList and shows a section header
 * whenever the sort key differs from the previous row. A tap on the row or on its check button
 * changes the checked flags on the entities themselves and then calls notifyDataSetChanged, so the
 * next bind redraws the check icons. getCheckData later collects the flagged entities. The list is
 * kept by reference, so the caller and the adapter share the same entities and flags.
 */
package com.renvenix.golo3.friends.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.map.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseFriendsAdapter extends BaseAdapter {

	private List<ContactEntity> friendsList;
	private Context context;
	private FinalBitmap utils;
	/**
	 * Uses the same default head drawable both while an image loads and when it fails, so a row
	 * never shows an empty head.
	 */
	private BitmapDisplayConfig headConfig;
	/**
	 * Sets only a loading placeholder for car logos.
	 */
	private BitmapDisplayConfig carConfig;
	/**
	 * Selection mode, checked in getView and in both click listeners. With 16777218 each row
	 * toggles on its own. With 16777217 a tap leaves only the tapped row checked. Any other value
	 * hides the check button and changes no flag on a tap.
	 */
	private int type;

	/**
	 * Leaves friendsList null until setData is called. Until then getCount reports 0 and
	 * getCheckData returns an empty list.
	 */
	public ChooseFriendsAdapter(Context context, int type) {
		this.context = context;
		this.type = type;
		this.utils = new FinalBitmap(context);
		headConfig = new BitmapDisplayConfig();
		headConfig.setLoadfailDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
		headConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
		carConfig = new BitmapDisplayConfig();
		carConfig.setLoadingDrawable(context.getResources().getDrawable(com.renvenix.golo3.seller.R.drawable.friends_car_logo));
	}

	/**
	 * Stores the given list itself, not a copy, so flags set by taps are visible to whoever passed
	 * it in.
	 */
	public ChooseFriendsAdapter(Context context, List<ContactEntity> data, int type) {
		this.context = context;
		this.friendsList = data;
		this.type = type;
		this.utils = new FinalBitmap(context);
		headConfig = new BitmapDisplayConfig();
		headConfig.setLoadfailDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
		headConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
		carConfig = new BitmapDisplayConfig();
		carConfig.setLoadingDrawable(context.getResources().getDrawable(com.renvenix.golo3.seller.R.drawable.friends_car_logo));
	}

	/**
	 * Swaps the list without calling notifyDataSetChanged, so the caller must notify before the
	 * list view redraws.
	 */
	public void setData(List<ContactEntity> list) {
		this.friendsList = list;
	}

	public List<ContactEntity> getData() {
		return friendsList;
	}

	/**
	 * 获得已经选择好的数据
	 */
	public List<ContactEntity> getCheckData() {
		// Builds a new list on each call, in the same order as friendsList. For flags [false,
		// true, true] it returns the second and third entities, and with no list it returns an
		// empty list rather than null.
		List<ContactEntity> CheckData = new ArrayList<ContactEntity>();
		if (friendsList != null) {
			for (int i = 0; i < friendsList.size(); i++) {
				if (friendsList.get(i).getChecked() == true) {
					CheckData.add(friendsList.get(i));
				}
			}
		}
		return CheckData;
	}

	public FinalBitmap getUtils() {
		return utils;
	}

	@Override
	public int getCount() {
		return friendsList == null ? 0 : friendsList.size();
	}

	@Override
	public ContactEntity getItem(int position) {
		return friendsList == null ? null : friendsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the row's place in the list, not the
		// entity.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Only a freshly inflated row gets new lookups and a tag. A recycled row reuses the holder
		// from its tag, so every view below must be set again on each bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(com.renvenix.golo3.seller.R.layout.friends_select_friends_item, null);
			holder = new ViewHolder();
			holder.title = convertView.findViewById(com.renvenix.golo3.seller.R.id.item_title);
			holder.sortKey = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.sort_key);
			holder.head = (ImageView) convertView.findViewById(com.renvenix.golo3.seller.R.id.item_head_image);
			holder.techLogo = (ImageView) convertView.findViewById(com.renvenix.golo3.seller.R.id.iv_contact_status);
			holder.name = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.item_name);
			holder.sex = (ImageView) convertView.findViewById(com.renvenix.golo3.seller.R.id.item_sex);
			holder.car_logo = (ImageView) convertView.findViewById(com.renvenix.golo3.seller.R.id.item_car);
			holder.sign = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.item_sign);

			holder.box = (CheckBox) convertView.findViewById(com.renvenix.golo3.seller.R.id.mobile_friends_check);
			holder.radiocheck = (Button) convertView.findViewById(com.renvenix.golo3.seller.R.id.friends_check);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ContactEntity entity = getItem(position);
		// Row 0 always shows its header. A later row shows it only when its sort key differs from
		// the previous row, so keys [A, A, B] give headers on rows 0 and 2. From row 1 on, the
		// entity's key is called with equals, so it must not be null.
		if (position == 0) {
			holder.title.setVisibility(View.VISIBLE);
			holder.sortKey.setText(entity.getSortKey());
		} else {
			if (entity.getSortKey().equals(getItem(position - 1).getSortKey())) {
				holder.title.setVisibility(View.GONE);
			} else {
				holder.title.setVisibility(View.VISIBLE);
				holder.sortKey.setText(entity.getSortKey());
			}
		}

		// A non-empty rename wins over the nick name, and an empty rename counts as missing.
		if (entity.getRename() != null && entity.getRename().length() > 0) {
			holder.name.setText(entity.getRename());
		} else {
			holder.name.setText(entity.getNick_name());
		}

		// The sex icon is made visible on every bind so that a recycled row cannot keep an earlier
		// state.
		holder.sex.setVisibility(View.VISIBLE);
		// Only the exact string "0" picks the female icon. A null or any other value gives the
		// male icon.
		if ("0".equals(entity.getSex())) {
			holder.sex.setImageResource(com.renvenix.golo3.seller.R.drawable.friends_female);
		} else {
			holder.sex.setImageResource(com.renvenix.golo3.seller.R.drawable.friends_male);
		}

		String sign = entity.getSignature();
		if (sign != null && !sign.equals("")) {
			holder.sign.setVisibility(View.VISIBLE);
			holder.sign.setText(entity.getSignature());
		} else {
			holder.sign.setVisibility(View.GONE);
		}

		// With no face URL the default head is set directly, without going through FinalBitmap.
		if (entity.getFace_url() != null) {
			utils.display(holder.head, entity.getFace_url(), headConfig);
		} else {
			holder.head.setImageResource(R.drawable.square_default_head);
		}

		// The car logo view is hidden when there is no URL and shown again when there is one, so
		// recycled rows stay correct.
		if (entity.getCar_logo_url() != null) {
			holder.car_logo.setVisibility(View.VISIBLE);
			utils.display(holder.car_logo, entity.getCar_logo_url(), carConfig);
		} else {
			holder.car_logo.setVisibility(View.GONE);
		}

		// Roles is parsed as a decimal int, so a null or non-numeric value throws
		// NumberFormatException. The mask 0x10 is 16, and the expert badge needs bit 16 set.
		// Examples: 17 & 16 = 16 gives the expert badge, 1 gives the tech badge, and 2 gives no
		// badge.
		int role = Integer.valueOf(entity.getRoles());
		if ((role & 0x10) == 16) {
			holder.techLogo.setVisibility(View.VISIBLE);
			holder.techLogo.setBackgroundResource(com.renvenix.golo3.seller.R.drawable.expert_artificer_logo);
		} else if ((role & 0x10) != 16 && (role & 0x01) == 0x01) {
			holder.techLogo.setVisibility(View.VISIBLE);
			holder.techLogo.setBackgroundResource(com.renvenix.golo3.seller.R.drawable.im_tech_sign);
		} else {
			holder.techLogo.setVisibility(View.GONE);
		}

		// The check box stays hidden in every mode, so only the button shows the checked state.
		holder.box.setVisibility(View.GONE);
		// 多选
		holder.radiocheck.setVisibility(View.VISIBLE);
		if (type == 16777218) {
			if (entity.getChecked() == false) {
				holder.radiocheck.setBackgroundResource(com.renvenix.golo3.seller.R.drawable.check_off);
			} else {
				holder.radiocheck.setBackgroundResource(com.renvenix.golo3.seller.R.drawable.check_on);
			}
			// 单选
		} else if (type == 16777217) {
			if (entity.getChecked() == false) {
				holder.radiocheck.setBackgroundResource(com.renvenix.golo3.seller.R.drawable.sex_normal);
			} else {
				holder.radiocheck.setBackgroundResource(com.renvenix.golo3.seller.R.drawable.sex_normal_press);
			}
			// 正常
		} else {
			holder.box.setVisibility(View.GONE);
			holder.radiocheck.setVisibility(View.GONE);
		}

		// The listener is set again on each bind so that a recycled row acts on its current
		// position, which is captured from the final parameter.
		holder.radiocheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In toggle mode, flags [true, false] become [true, true] after a tap on row 1. In
				// single mode they become [false, true]. Other types change nothing but still
				// refresh.
				if (type == 16777218) {
					boolean checkedFlag = friendsList.get(position).getChecked();
					friendsList.get(position).setChecked(!checkedFlag);
				}
				if (type == 16777217) {
					for (int i = 0; i < friendsList.size(); i++) {
						friendsList.get(i).setChecked(false);
					}
					friendsList.get(position).setChecked(true);
				}
				notifyDataSetChanged();
			}
		});

		// The whole row repeats the button's logic, so a tap anywhere on it has the same effect as
		// a tap on the button.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == 16777218) {
					boolean checkedFlag = friendsList.get(position).getChecked();
					friendsList.get(position).setChecked(!checkedFlag);
				}
				if (type == 16777217) {
					for (int i = 0; i < friendsList.size(); i++) {
						friendsList.get(i).setChecked(false);
					}
					friendsList.get(position).setChecked(true);
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
