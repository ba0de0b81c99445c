/*
 * Shows car-group search results as list rows, one per CarGroupSearchResultData entry. The
 * constructor sets the image loader's placeholder images. getView creates a row or reuses a
 * recycled one, with its child views cached in a ViewHolder stored as the view's tag, then hands
 * it to setupDatas. setupDatas fills in the avatar, texts and counts, and hides any field whose
 * value is missing.
 */
package com.renvenix.golo3.cargroup.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupSearchResultData;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;

import java.util.List;

public class CarGroupSearchResultAdapter extends BaseAdapter {
	private Context context;
	private List<CarGroupSearchResultData> dataList;
	private FinalBitmap bitmapUtils;

	public CarGroupSearchResultAdapter(Context context, FinalBitmap bitmapUtils,
									   List<CarGroupSearchResultData> dataList) {
		this.context = context;
		this.dataList = dataList;
		this.bitmapUtils = bitmapUtils;
		// The loading and load-failure images are both set to the default group head, once, before
		// setupDatas makes any display call.
		bitmapUtils.configLoadfailImage(R.drawable.group_default_head);
		bitmapUtils.configLoadingImage(R.drawable.group_default_head);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks for no rows and getItem and setupDatas are
		// never reached.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id changes whenever items before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null view means no recycled row is available, so a row is inflated and its children
		// are looked up once; a recycled row gets its cached holder back from the tag.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.discover_cargroup_nearby_lv_item, null);

			viewHolder.imgIcon = (ImageView) view.findViewById(R.id.img_icon);
			viewHolder.txTitle = (TextView) view.findViewById(R.id.tx_title);
			viewHolder.txMemberCount = (TextView) view.findViewById(R.id.tx_member_count);
			viewHolder.txLevel = (TextView) view.findViewById(R.id.tx_level);
			viewHolder.txClassify = (TextView) view.findViewById(R.id.tx_classify);
			viewHolder.txDescription = (TextView) view.findViewById(R.id.tx_description);
			viewHolder.txDistance = (TextView) view.findViewById(R.id.tx_distance);
			viewHolder.label_layout = (LinearLayout) view.findViewById(R.id.group_label_layout);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// Fresh and recycled rows alike are rebound here, and a recycled row keeps its old
		// visibilities, which is why each branch in setupDatas sets VISIBLE or GONE explicitly.
		setupDatas(viewHolder, position);
		return view;
	}

	private void setupDatas(ViewHolder viewHolder, int position) {
		CarGroupSearchResultData data = dataList.get(position);
		bitmapUtils.display(viewHolder.imgIcon, data.getAvatar_thumb());

		if (data.getName() != null) {
			viewHolder.txTitle.setText(data.getName());
			viewHolder.txTitle.setVisibility(View.VISIBLE);
		} else {
			viewHolder.txTitle.setVisibility(View.GONE);
		}

		if (data.getLevel() != null) {
			viewHolder.txLevel.setText(data.getLevel());
			viewHolder.txLevel.setVisibility(View.VISIBLE);
		} else {
			viewHolder.txLevel.setVisibility(View.GONE);
		}

		// The two counts go into the car_group_title format string. The same counts, as strings,
		// are then passed with the yellow colour to Utils.getColorSpannBuilder; for example, 12
		// members and 3 shares pass "12" and "3".
		String rel = String.format(context.getString(R.string.car_group_title), data.getCount_member(), data.getCount_car_share());
		SpannableStringBuilder ssb = Utils.getColorSpannBuilder(context.getResources().getColor(com.renvenix.golo3.map.R.color
						.yellow_normal), rel, data.getCount_member()
 + "", data.getCount_car_share() + "");
		viewHolder.txMemberCount.setText(ssb);


		// Classify is hidden when it is null or empty, whereas name, level and description are
		// checked only for null, so an empty name still shows an empty title.
		if (!StringUtils.isEmpty(data.getClassify())) {
			viewHolder.txClassify.setText(data.getClassify());
			viewHolder.txClassify.setVisibility(View.VISIBLE);
		} else {
			viewHolder.txClassify.setVisibility(View.GONE);
		}

		if (data.getDes() != null) {
			viewHolder.txDescription.setText(data.getDes());
			viewHolder.txDescription.setVisibility(View.VISIBLE);
		} else {
			viewHolder.txDescription.setVisibility(View.GONE);
		}

		// This adapter hides the distance on every row.
		viewHolder.txDistance.setVisibility(View.GONE);
		// This has to run after the level and classify branches because it reads their visibility:
		// the label container is hidden only when both of them are hidden.
		if (viewHolder.txLevel.getVisibility() != View.VISIBLE
				&& viewHolder.txClassify.getVisibility() != View.VISIBLE) {
			viewHolder.label_layout.setVisibility(View.GONE);
		} else {
			viewHolder.label_layout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Caches a row's child views so that recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		public ImageView imgIcon;
		public TextView txTitle;
		public TextView txMemberCount;
		public TextView txLevel;
		public TextView txClassify;
		public TextView txDescription;
		public TextView txDistance;
		public LinearLayout label_layout;
	}
}
