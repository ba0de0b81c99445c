/*
 * Lists car groups from a search or a nearby query, one row per CarGroupNearbyData. setDataList
 * stores the data, turning null into an empty list, and updataAdapter does the same and then
 * redraws. getView recycles rows through a ViewHolder and fills them in setupDatas. The shared
 * FinalBitmap loads avatars and follows the host screen through onResume, onPause and onDestroy.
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
import com.renvenix.golo3.interfaces.im.group.model.CarGroupNearbyData;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 搜索、附近车队列表adapter
 * 
 * 
 */
public class CarGroupNearbyAdapter extends BaseAdapter {

	/** 上下文 */
	private Context context;

	/** 搜索、附近车队列表数据集合 */
	private List<CarGroupNearbyData> dataList;

	/** afinal bitmap */
	private FinalBitmap bitmapUtils;

	/** 布局填充器 */
	private LayoutInflater inflater;

	public CarGroupNearbyAdapter(Context context, List<CarGroupNearbyData> dataList) {
		this.context = context;
		// Going through setDataList means dataList is never null, so getCount works even for a
		// null argument.
		setDataList(dataList);
		if (bitmapUtils == null) {
			bitmapUtils = new FinalBitmap(context);
			// The group default head shows both while an avatar loads and when loading fails.
			bitmapUtils.configLoadfailImage(R.drawable.group_default_head);
			bitmapUtils.configLoadingImage(R.drawable.group_default_head);
		}
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 
	 * 函数功能：setDataList数据列表赋值，防空集合，
	 * 
	 * @param dataList
	 */
	public void setDataList(List<CarGroupNearbyData> dataList) {
		// Null becomes a fresh empty list; a non-null list is kept as given rather than copied, so
		// changes to it appear after notifyDataSetChanged.
		if (dataList == null) {
			this.dataList = new ArrayList<CarGroupNearbyData>();
		} else {
			this.dataList = dataList;
		}
	}

	/**
	 * 更新数据源
	 * 
	 * @param dataList
	 *            最新的数据源
	 */
	public void updataAdapter(List<CarGroupNearbyData> dataList) {
		setDataList(dataList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// New rows inflate and cache their children in a ViewHolder via setTag; recycled rows
		// reuse it, and setupDatas resets each field's visibility so no old values remain.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.discover_cargroup_nearby_lv_item, null);
			viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.img_icon);
			viewHolder.txTitle = (TextView) convertView.findViewById(R.id.tx_title);
			viewHolder.txMemberCount = (TextView) convertView.findViewById(R.id.tx_member_count);
			viewHolder.txLevel = (TextView) convertView.findViewById(R.id.tx_level);
			viewHolder.txClassify = (TextView) convertView.findViewById(R.id.tx_classify);
			viewHolder.txDescription = (TextView) convertView.findViewById(R.id.tx_description);
			viewHolder.txDistance = (TextView) convertView.findViewById(R.id.tx_distance);
			viewHolder.label_layout = (LinearLayout) convertView.findViewById(R.id.group_label_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		setupDatas(viewHolder, position);
		return convertView;
	}

	/**
	 * 
	 * 函数功能：setupDatas为视图赋值
	 * 
	 * @param viewHolder
	 * @param position
	 */
	private void setupDatas(ViewHolder viewHolder, int position) {
		CarGroupNearbyData data = dataList.get(position);

		bitmapUtils.display(viewHolder.imgIcon, data.getAvatar_thumb());

		if (data.getName() != null) {
			viewHolder.txTitle.setText(data.getName());
			viewHolder.txTitle.setVisibility(View.VISIBLE);
		} else {
			viewHolder.txTitle.setVisibility(View.GONE);
		}

		// Formats car_group_title with the member number and shared-car count, then builds the
		// styled text from that string, a yellow colour and both numbers as strings.
		String string = String.format(context.getString(R.string.car_group_title), data.getNumber(), data.getCount_car_share());
		SpannableStringBuilder style = Utils.getColorSpannBuilder(context.getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal), string, "" + data.getNumber(), ""
				+ data.getCount_car_share());
		viewHolder.txMemberCount.setText(style);

		if (data.getLevel() != null) {
			viewHolder.txLevel.setText(data.getLevel());
			viewHolder.txLevel.setVisibility(View.VISIBLE);
		} else {
			viewHolder.txLevel.setVisibility(View.GONE);
		}

		// Classify also hides on an empty string; name, level and description hide only on null.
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

		// A negative distance such as -1 hides the field; zero and above are formatted by
		// Utils.getDistance.
		if (data.getDis() >= 0) {
			viewHolder.txDistance.setVisibility(View.VISIBLE);
			viewHolder.txDistance.setText(Utils.getDistance(String.valueOf(data.getDis())));
		} else {
			viewHolder.txDistance.setVisibility(View.GONE);
		}
	}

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

	/** 恢复图片加载线程，应在activity的onResume中调用 */
	public void onResume() {
		// The null check lets this run after onDestroy has cleared bitmapUtils.
		if (bitmapUtils != null) {
			bitmapUtils.onResume();
		}
	}

	/** 暂停图片加载线程，应在activity的onPause中调用 */
	public void onPause() {
		if (bitmapUtils != null) {
			bitmapUtils.onPause();
		}
	}

	/**
	 * 适配器销毁，回收bitmap内存资源
	 * 
	 */
	public void onDestroy() {
		// Clears the memory cache, ends pending loads early and drops the loader; getView needs
		// bitmapUtils, so rows must not be bound after this.
		if (bitmapUtils != null) {
			bitmapUtils.clearMemoryCache();
			bitmapUtils.exitTasksEarly(true);
			bitmapUtils = null;
		}
	}

}
