/*
 * Binds a list of OrderBean records to list rows, choosing between two row layouts by the order's
 * goods type and filling an OrderHolder cached in each view's tag. The caller passes data through
 * SetDataList and then calls updataChanged to redraw. pageIndex is fixed at construction and
 * decides whether each row's action button shows and what it reads. getView writes the row
 * position into the button's view id, so the one shared itemButtonListener can look the order up
 * in orderDataList and hand it to the ItemButtonClick registered through setItemButtonClick.
 */
package com.renvenix.golo3.o2o.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.interfaces.o2o.model.OrderBean;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;

import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter {
	/**
	 * Holds the caller's list by reference, so changes made to it appear on the next redraw.
	 */
	private ArrayList<OrderBean> orderDataList = null;
	/**
	 * Only the values 1 and 3 make the row button visible in getView; every other value hides it.
	 */
	private int pageIndex = 0;
	private Activity activity;
	private LayoutInflater inflater;
	private FinalBitmap finalBitmap;
	private ItemButtonClick itemButtonClick;

	public OrderListAdapter(Activity activity, int index, FinalBitmap fb) {
		this.activity = activity;
		this.pageIndex = index;
		this.finalBitmap = fb;
		inflater = activity.getLayoutInflater();
	}

	/**
	 * Stores the list without notifying the view; call updataChanged afterwards. A null list is
	 * allowed and makes getCount return 0.
	 */
	public void SetDataList(ArrayList<OrderBean> list) {
		orderDataList = list;
	}

	public void updataChanged() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or empty list both count as zero rows.
		return orderDataList != null && orderDataList.size() > 0 ? orderDataList
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list instead of indexing into it.
		return orderDataList != null && orderDataList.size() > 0 ? orderDataList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids change whenever rows are inserted or removed.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types, matching the 0 and 1 that getItemViewType returns.
		return 2;
	}

	// goods type 7 uses its own layout, so its views must not be recycled for other rows
	@Override
	public int getItemViewType(int position) {
		// An order with no goods falls into type 1, the default layout, the same as in getView.
		Goods goods = orderDataList.get(position).getGoods();
		return goods != null && goods.getGoodsType() == 7 ? 0 : 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		OrderBean bean;
		View view;
		OrderHolder holder;
		Goods goods;
		GoloLog.i("tag", "OrderListAdapter getId getview=" + position + "//"
				+ convertView, null);
		bean = orderDataList.get(position);
		goods = bean.getGoods();
		// Substitutes an empty Goods so the type switch and all the field reads below never
		// dereference null.
		if (goods == null) {
			goods = new Goods();
		}
		switch (goods.getGoodsType()) {
		case 7: {
			// Inflates only when there is no recycled view. The views are looked up once and kept
			// in the holder tag for reuse.
			if (convertView == null) {
				view = inflater.inflate(R.layout.order_list_maint_item, null);
				holder = new OrderHolder();
				holder.packageName = (TextView) view
						.findViewById(R.id.maint_set_index);
				holder.packagePrice = (TextView) view
						.findViewById(R.id.maint_set_price);
				holder.orderIcon = (ImageView) view
						.findViewById(R.id.maint_set_img);

				holder.orderPayBtn = (Button) view
						.findViewById(R.id.order_pay_btn);
				holder.oilSizeTvw = (TextView) view
						.findViewById(R.id.maint_set_oil_size);
				holder.oilBrand = (TextView) view
						.findViewById(R.id.maint_set_oil_brand);
				holder.oilFilter = (TextView) view
						.findViewById(R.id.maint_set_oil_fiter);
				holder.orderStatusTView = (TextView) view
						.findViewById(R.id.order_status);

				// A focusable button inside a list row would take focus from the row, so it is
				// made unfocusable to keep row clicks working.
				holder.orderPayBtn.setFocusable(false);
				holder.orderPayBtn.setOnClickListener(itemButtonListener);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (OrderHolder) view.getTag();
			}
			// This layout shows the title, the formatted amount and the three oil fields, each
			// inserted into its own format string.
			holder.packageName.setText(bean.getTitle());
			holder.packagePrice.setText(StringUtils.getFormatPriceMoney(bean
					.getAmount()));
			holder.oilSizeTvw.setText(String.format(
					activity.getString(R.string.oil_capcity_value),
					goods.getOilSize()));
			holder.oilBrand.setText(String.format(
					activity.getString(R.string.oil_brand_value),
					goods.getOilBrand()));
			holder.oilFilter.setText(String.format(
					activity.getString(R.string.oil_filter_value),
					goods.getOilFilter()));
			break;
		}
		default: {
			if (convertView == null) {
				view = inflater.inflate(R.layout.business_order_item, null);
				holder = new OrderHolder();
				holder.orderTypeTView = (TextView) view
						.findViewById(R.id.order_type);
				holder.orderStatusTView = (TextView) view
						.findViewById(R.id.order_status);
				holder.orderPayBtn = (Button) view
						.findViewById(R.id.order_pay_btn);
				holder.orderIcon = (ImageView) view
						.findViewById(R.id.order_icon);
				holder.orderNameTView = (TextView) view
						.findViewById(R.id.order_name);
				holder.orderBussName = (TextView) view
						.findViewById(R.id.order_buss_name);
				holder.orderPayTimeTView = (TextView) view
						.findViewById(R.id.order_pay_time);
				holder.orderValidTView = (TextView) view
						.findViewById(R.id.order_valid_data);
				holder.orderValueTView = (TextView) view
						.findViewById(R.id.order_value);
				holder.order_list_line = view
						.findViewById(R.id.order_list_line);

				holder.orderPayBtn.setFocusable(false);
				holder.orderPayBtn.setOnClickListener(itemButtonListener);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (OrderHolder) view.getTag();
			}
			// Shows the goods name if present, otherwise "serial_no:" plus the device serial.
			// INVISIBLE keeps the space reserved so the row layout does not shift.
			if (!StringUtils.isEmpty(goods.getName())) {
				holder.orderBussName.setVisibility(View.VISIBLE);
				holder.orderBussName.setText(goods.getName());
			} else if (!StringUtils.isEmpty(goods.getDeviceSer())) {
				holder.orderBussName.setVisibility(View.VISIBLE);
				holder.orderBussName.setText(activity
						.getString(R.string.serial_no) + ":" + goods.getDeviceSer());
			} else {
				holder.orderBussName.setVisibility(View.INVISIBLE);
			}
			// Hides the divider on the last row only. The else branch is needed because a recycled
			// view may come from the last row.
			if (position == orderDataList.size() - 1) {
				holder.order_list_line.setVisibility(View.INVISIBLE);
			} else {
				holder.order_list_line.setVisibility(View.VISIBLE);
			}

			// Goods types 1, 4, 5 and 6 hide the validity line. Every other type shows the
			// busi_order_end_time label followed by the goods end time.
			switch (goods.getGoodsType()) {
			case 1:
			case 4:
			case 5:
			case 6:
				holder.orderValidTView.setVisibility(View.GONE);
				break;
			default:
				holder.orderValidTView.setVisibility(View.VISIBLE);
				holder.orderValidTView.setText(activity
						.getString(R.string.busi_order_end_time)
						+ goods.getEnd_time());
				break;
			}
			holder.orderPayTimeTView.setText(activity
					.getString(R.string.busi_order_create_time)
					+ bean.getCreate_date());
			holder.orderNameTView.setText(bean.getTitle());
			holder.orderValueTView.setText(String.format(
					activity.getString(R.string.business_money_sign),
					bean.getAmount()));
			break;
		}
		}
		Log.d("OrderListAdapter", "pageIndex=" + pageIndex);
		// Every branch sets the button's visibility, so a recycled row never keeps the previous
		// row's state. Page 1 shows the busi_order_pay_btn_text label, page 3 shows
		// busi_order_pj_btn_text plus a count, and all other pages hide the button.
		switch (pageIndex) {
		case 1:// 已支付
			holder.orderPayBtn.setVisibility(View.VISIBLE);
			holder.orderPayBtn.setText(activity
					.getString(R.string.busi_order_pay_btn_text));
			break;
		case 2:
			holder.orderPayBtn.setVisibility(View.GONE);
			break;
		case 3:
			holder.orderPayBtn.setVisibility(View.VISIBLE);
			// A null, empty or "1" count adds no suffix. For example, a count of "3" is appended
			// to the label as "3".
			String countStr=goods.getCount();
			if(StringUtils.isEmpty(countStr)||countStr.equals("1")){
				countStr="";
			}
			holder.orderPayBtn.setText(activity
					.getString(R.string.busi_order_pj_btn_text)+countStr);
			break;
		case 4:
			holder.orderPayBtn.setVisibility(View.GONE);
			break;
		case 6:// 待调度
			holder.orderPayBtn.setVisibility(View.GONE);
			break;
		default:
			holder.orderPayBtn.setVisibility(View.GONE);
			break;
		}
		// Only statuses "2" and "5" show the badge, with the order_shixiao_flag and
		// order_jujue_flag backgrounds respectively. Every other value hides it, including null,
		// because the constant is on the left of equals.
		if ("1".equals(goods.getStatus())) {
			holder.orderStatusTView.setVisibility(View.GONE);
		} else if ("2".equals(goods.getStatus())) {
			holder.orderStatusTView.setVisibility(View.VISIBLE);
			holder.orderStatusTView
					.setBackgroundResource(R.drawable.order_shixiao_flag);
		} else if ("3".equals(goods.getStatus())) {
			holder.orderStatusTView.setVisibility(View.GONE);
		} else if ("4".equals(goods
				.getStatus())) {
			holder.orderStatusTView.setVisibility(View.GONE);
		} else if ("5".equals(goods.getStatus())) {
			holder.orderStatusTView.setVisibility(View.VISIBLE);
			holder.orderStatusTView
					.setBackgroundResource(R.drawable.order_jujue_flag);
		} else {
			holder.orderStatusTView.setVisibility(View.GONE);
		}
		// Encodes the row position in the button's id for itemButtonListener. This replaces the
		// layout id, which is why the holder keeps the button reference.
		holder.orderPayBtn.setId(position);
		holder.orderBean = bean;
		// Runs on every bind, so a recycled row's icon is given this order's image url.
		finalBitmap.display(holder.orderIcon, goods.getImg_url(), activity
				.getResources().getDrawable(R.drawable.golo_other_default_image),
				activity.getResources().getDrawable(
						R.drawable.golo_other_default_image));
		return view;
	}

	/**
	 * Holds the views of both layouts. Fields belonging to the layout that was not inflated stay
	 * null, so each getView branch touches only its own fields.
	 */
	public class OrderHolder {
		public ImageView orderIcon;
		public TextView orderTypeTView;
		public TextView orderBussName;
		public TextView orderStatusTView;
		public Button orderPayBtn;
		public TextView orderPayTimeTView;
		public TextView orderValidTView;
		public TextView orderValueTView;
		public TextView orderNameTView;
		public TextView packageName, packagePrice, oilSizeTvw, oilBrand,
				oilFilter;
		public View order_list_line;
		public OrderBean orderBean;
	}

	/**
	 * Receives the clicked row's order and its position.
	 */
	public interface ItemButtonClick {
		public void clickItemButtonListener(OrderBean bean, int position);
	}

	public void setItemButtonClick(ItemButtonClick listener) {
		this.itemButtonClick = listener;
	}

	/**
	 * One listener is shared by every row button; the row is identified from the button's id.
	 */
	View.OnClickListener itemButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clicks are ignored whenever Utils.isTooWorryClick returns true.
			if (!Utils.isTooWorryClick()) {
				// This is the position that getView stored. For example, the third row's button
				// has id 2 and resolves to orderDataList.get(2).
				int index = v.getId();
				GoloLog.i("tag", "onItemClick getId pos onclick=" + index,
						null);
				OrderBean bean = orderDataList.get(index);
				itemButtonClick.clickItemButtonListener(bean, index);
			}
		}
	};
}
