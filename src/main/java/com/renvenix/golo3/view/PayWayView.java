/*
 * Shows the offered payment channels as a vertical column of rows and reports the tapped one to an
 * OnPayChannelListener. A caller builds PayWay entries with generatePayWayData, whose channel-code
 * overload also stores the account balance. It then passes them to initPayData, which adds one
 * TextView row per entry, with thin dividers, into the inflated pay_btn_lyt container. Each row
 * carries its PayWay as a tag, so onClick can forward it, but only for entries marked isClickable.
 */
package com.renvenix.golo3.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.interfaces.o2o.model.PayWay;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;

import java.util.ArrayList;
import java.util.List;

public class PayWayView extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener {
	private OnPayChannelListener listener;
	private Context context;
	private LinearLayout payItemLyt;
	
	public PayWayView(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		setOrientation(VERTICAL);
		// The inflated root becomes this layout's only child; every row and divider goes into its
		// pay_btn_lyt child, not into this layout directly.
		View rootView = LayoutInflater.from(context).inflate(R.layout.pay_way_view_layout, this, false);
		payItemLyt = (LinearLayout) rootView.findViewById(R.id.pay_btn_lyt);
		addView(rootView);
	}
	
	public PayWayView(Context context) {
		this(context,null);
	}
	
	private void createViewItem(PayWay payway) {
		if (payway == null) {
			return;
		}
		LinearLayout.LayoutParams itemPa = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, WindowUtils.dip2px(50.0f));
		TextView button = new TextView(context);
		button.setGravity(Gravity.CENTER_VERTICAL);
		Drawable d = getResources().getDrawable(payway.picId);
		// setCompoundDrawables draws nothing without bounds, so the icon gets a fixed 48dp width
		// while keeping its own minimum height.
		d.setBounds(0, 0, WindowUtils.dip2px(48.0f), d.getMinimumHeight());
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
		// channel 7: pay from account balance, balance amount highlighted
		if (payway.channel == 7) {
			// This label is built from the stored balances field rather than payway.payName, so it
			// shows the balance from the latest generatePayWayData(int[], float, float) call; the
			// formatted balance is passed separately as the part to color.
			button.setText(Utils.getColorSpannBuilder(getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal),
					 String.format(context.getString(R.string.pay_by_acount_ye),
							 StringUtils.getFormatPriceMoney(String.valueOf(balances))),StringUtils.getFormatPriceMoney(String.valueOf(balances))));
		} else {
			button.setText(payway.getPayName());
		}
		button.setCompoundDrawables(d, null, null, null);
		button.setCompoundDrawablePadding(WindowUtils.dip2px(20.0f));
		button.setOnClickListener(this);
		// Disabled entries lose the pressed-state selector and get a flat gray background; they
		// still get this click listener, and onClick drops their taps.
		if (payway.isClickable) {
			button.setBackgroundResource(R.drawable.busi_list_item_selector);
		} else {
			button.setBackgroundColor(getResources().getColor(com.renvenix.golo3.map.R.color.gray_bg_helper));
		}
		button.setPadding(WindowUtils.dip2px(10.0f), 0, 0, 0);
		button.setTag(payway);
		payItemLyt.addView(button, itemPa);

	}

	@Override
	public void onClick(View v) {
		// A tap is forwarded only when a listener is set and the entry is clickable, so a
		// channel-7 row built with too small a balance does nothing.
		PayWay payway = v.getTag() == null ? null : (PayWay) v.getTag();
		if (payway != null && listener != null && payway.isClickable) {
			listener.onPayChannelClick(payway);
		}
	}

	public void initPayData(List<PayWay> payway_list) {
		LinearLayout.LayoutParams deivierLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
		for (int i = 0; i < payway_list.size(); i++) {
			PayWay payway = payway_list.get(i);
			createViewItem(payway);
			// Dividers go only between rows: three entries give three rows and two dividers. A
			// null entry adds no row but still gets a divider after it unless it is last.
			if (i != payway_list.size() - 1) {
				View diviser = new View(context);
				diviser.setPadding(WindowUtils.dip2px(10.0f), 0, 0, 0);
				diviser.setBackgroundColor(getResources().getColor(R.color.darkgrey));
				payItemLyt.addView(diviser, deivierLp);
			}
		}
	}

	/**
	 * Returns a fixed list for channels 1 and 2 and leaves the stored balance unchanged.
	 */
	public ArrayList<PayWay> generatePayWayData() {
		ArrayList<PayWay> paywayList = new ArrayList<PayWay>();
		PayWay p = new PayWay();
		p.channel = 1;
		p.picId = R.drawable.order_pay_alipay_btn;
		p.payName = context.getResources().getString(R.string.order_payed_by_alipay);
		paywayList.add(p);

		PayWay p2 = new PayWay();
		p2.channel = 2;
		p2.picId = R.drawable.order_pay_union_btn;
		p2.payName = context.getResources().getString(R.string.order_payed_by_unionpay);
		paywayList.add(p2);
		return paywayList;

	}

	/**
	 * Balance used for the channel-7 label and its clickability; it stays 0 until the
	 * three-argument generatePayWayData runs.
	 */
	private float balances = 0;

	/**
	 * Keeps the order of channels and adds one entry per recognised code (1, 2, 3, 6, 7), skipping
	 * any other; a repeated code yields a repeated entry. Only channel 7 uses needPay.
	 */
	public ArrayList<PayWay> generatePayWayData(int[] channels, float needPay, final float balances_) {
		this.balances = balances_;
		ArrayList<PayWay> paywayList = new ArrayList<PayWay>();
		for (int channel : channels) {
			PayWay p = new PayWay();
			switch (channel) {
			case 1:
				p.channel = 1;
				p.picId = R.drawable.order_pay_alipay_btn;
				p.payName = context.getResources().getString(R.string.order_payed_by_alipay);
				paywayList.add(p);
				break;
			case 2:
				p.channel = 2;
				p.picId = R.drawable.order_pay_union_btn;
				p.payName = context.getResources().getString(R.string.order_payed_by_unionpay);
				paywayList.add(p);
				break;
			case 3:
				p.channel = 3;
				p.picId = R.drawable.order_pay_web_btn;
				p.payName = context.getResources().getString(R.string.web_pay_str);
				paywayList.add(p);
				break;
			case 7:
				p.channel = 7;
				p.picId = R.drawable.my_amount;
				p.payName = String.format(context.getString(R.string.pay_by_acount_ye),
				 StringUtils.getFormatPriceMoney(String.valueOf(balances)));
				// only clickable when the balance covers the amount to pay
				if (balances > 0) {
					// Worked cases: balance 100 with needPay 80 is clickable, 50 with needPay 80
					// is not, an equal amount is, and a zero balance never is, even when needPay
					// is 0.
					if (balances < needPay) {
						p.isClickable = false;
					} else {
						p.isClickable = true;
					}
				} else {
					p.isClickable = false;
				}
				paywayList.add(p);
				break;
			case 6:
				p.channel = 6;
				p.picId = R.drawable.quick_py;
				p.payName = context.getResources().getString(R.string.pay_by_quick);
				paywayList.add(p);
				break;
			default:
				break;
			}
		}
		return paywayList;
	}

	/**
	 * Row cache for the adapter: the row's TextView and the PayWay it currently shows, which
	 * onItemClick reads back.
	 */
	public class PayWayHolder {
		public TextView button;
		public PayWay payway;
	}

	private final class PayWayAdapter extends BaseAdapter {
		public ArrayList<PayWay> list = new ArrayList<PayWay>();

		public PayWayAdapter() {
		}

		public void setData(ArrayList<PayWay> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			if (list == null || list.size() <= 0) {
				return 0;
			}
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			if (list == null) {
				return null;
			}
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PayWayHolder hol = null;
			// A fresh row gets a new holder stored as its tag; a recycled row reuses that holder,
			// and its payway field is overwritten for the new position.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.o2o_pay_way_item, parent,false);
				hol = new PayWayHolder();
				hol.button = (TextView) convertView.findViewById(R.id.o2o_pay_btn);
				convertView.setTag(hol);
			} else {
				hol = (PayWayHolder) convertView.getTag();
			}
			PayWay pw = list.get(position);
			hol.payway = pw;
			if (pw != null) {
				Drawable d = getResources().getDrawable(pw.picId);
				if (d != null) {
					d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
					hol.button.setCompoundDrawables(d, null, null, null);
				}
				hol.button.setText(pw.payName);
			}
			return convertView;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		// Expects rows whose tag is a PayWayHolder; a missing holder or PayWay falls through to
		// the toast, while a found PayWay returns early even with no listener set.
		PayWayHolder hol = (PayWayHolder) view.getTag();
		if (hol != null) {
			PayWay payway = hol.payway;
			if (payway != null) {
				if (listener != null) {
					listener.onPayChannelClick(payway);
				}
				return;
			}
		}
		Toast.makeText(context, context.getResources().getString(R.string.unknown_pay_way), Toast.LENGTH_SHORT).show();
	}

	public void setOnPayChnnelListener(OnPayChannelListener listener) {
		this.listener = listener;
	}

	public interface OnPayChannelListener {
		public void onPayChannelClick(PayWay payway);
	}

	public void notifyPayWayItem(int position,PayWay payway) {
	}
	
	/**
	 * Maps a channel code to its label; codes 0 to 7 each have a case, and any other code gets the
	 * same label as 0. Channel 7 uses pay_by_acount here, with no balance in it.
	 */
	public static String getPayWayStr(Context context,int channel) {
		String payway ;
		switch (channel) {
		case 0:
			payway = context.getString(R.string.pay_way_on_line);
			break;
		case 1:
			payway = context.getString(R.string.order_payed_by_alipay);
			break;
		case 2:
			payway = context.getString(R.string.order_payed_by_unionpay);
			break;
		case 3:
			payway = context.getString(R.string.web_pay_str);
			break;
		case 7:
			payway = context.getString(R.string.pay_by_acount);
			break;
		case 5:
			payway = context.getString(R.string.pay_off_line);
			break;
		case 6:
			payway = context.getString(R.string.pay_by_quick);
			break;
		case 4:
			payway = context.getString(R.string.pay_pal_way);
			break;
		default:
			payway = context.getString(R.string.pay_way_on_line);
			break;
		}
		
		return payway;
	}

}
