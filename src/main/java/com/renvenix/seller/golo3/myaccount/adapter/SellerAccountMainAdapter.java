/*
 * Shows a seller's account message list, where each row is either a date header or a content entry
 * with an avatar, text lines and a status or time label. getView inflates or reuses a row through
 * a viewholder tag and hands it to initDataToWidget, which binds one sellerGetInfoEntity and
 * attaches a click listener. Tapping a content entry dispatches on the entity's type string: some
 * types open an order, transfer or maintenance detail screen, others show a toast saying there is
 * no page for it. setData replaces the list and refreshes the view.
 */
package com.renvenix.seller.golo3.myaccount.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.car.maintenance.activity.MaintenanceDetailActivity;
import com.renvenix.golo3.interfaces.car.maintenance.model.RepairInfo;
import com.renvenix.golo3.interfaces.im.mine.model.TransRed;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.setting.activity.RedTransDetailActivity;
import com.renvenix.seller.golo3.myaccount.entity.sellerGetInfoEntity;
import com.renvenix.seller.golo3.order.SellerOrderDetailActivity;
import com.renvenix.seller.golo3.order.SellerOrderGoodDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 卖家消息适配器
 * 
 */
public class SellerAccountMainAdapter extends BaseAdapter {

	private List<sellerGetInfoEntity> data;
	private LayoutInflater mainInflater;
	private FinalBitmap finalBitmap;
	private Context mycontext;

	public SellerAccountMainAdapter(List<sellerGetInfoEntity> data,
			LayoutInflater inflater, Context context) {
		// A null list is replaced by an empty one so getCount and getItem start on a non-null
		// list.
		if (data == null) {
			this.data = new ArrayList<sellerGetInfoEntity>();
		} else {
			this.data = data;
		}
		finalBitmap = new FinalBitmap(context);
		mainInflater = inflater;
		mycontext = context;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		viewholder holder;
		// Child views are looked up once per inflated row and reused through the tag on recycled
		// rows.
		if (convertView == null) {
			holder = new viewholder();
			convertView = mainInflater.inflate(
					R.layout.seller_myaccount_lvchild, null);
			holder.data_ll = (LinearLayout) convertView
					.findViewById(R.id.seller_myaccount_lvchild_date_ll);
			holder.content_rl = (RelativeLayout) convertView
					.findViewById(R.id.seller_myaccount_lvchild_content_rl);
			holder.date_tv = (TextView) convertView
					.findViewById(R.id.seller_myaccount_lvchild_date_tv);
			holder.head_ico = (ImageView) convertView
					.findViewById(R.id.seller_myaccount_lvchild_headico_img);
			holder.top_tv = (TextView) convertView
					.findViewById(R.id.seller_myaccount_lvchild_top_tv);
			holder.middle_tv = (TextView) convertView
					.findViewById(R.id.seller_myaccount_lvchild_middle_tv);
			holder.rightTop_tV = (TextView) convertView
					.findViewById(R.id.seller_myaccount_lvchild_houretime_tv);
			holder.rightBottom_tv = (TextView) convertView
					.findViewById(R.id.seller_myaccount_lvchild_bottom_tv);
			convertView.setTag(holder);
		} else {
			holder = (viewholder) convertView.getTag();
		}
		initDataToWidget(holder, position);
		return convertView;
	}

	private void initDataToWidget(viewholder holder, final int position) {
		// A blank avatar URL shows the launcher icon; otherwise FinalBitmap loads the URL into the
		// image, passing the default image drawable along with it.
		if (data.get(position).getHead_url().trim()
				.equalsIgnoreCase("")) {
			holder.head_ico
					.setImageResource(R.drawable.golo3_launcher);
		} else {
			finalBitmap
					.display(
							holder.head_ico,
							data.get(position).getHead_url(),
							null,
							mycontext
									.getResources()
									.getDrawable(
											R.drawable.golo_other_default_image));
		}
		if (!data.get(position).getDate_str().trim()
				.equalsIgnoreCase("")) {
		}
		// A non-blank date title marks the row as a date header, so the content block is hidden
		// and the date block shown; a blank title does the reverse. Both visibilities are set each
		// time because rows are recycled.
		if (data.get(position).getDateTitle_str().trim()
				.equalsIgnoreCase("")) {
			holder.content_rl.setVisibility(View.VISIBLE);
			holder.data_ll.setVisibility(View.GONE);
		} else {
			holder.content_rl.setVisibility(View.GONE);
			holder.data_ll.setVisibility(View.VISIBLE);
		}
		holder.date_tv.setText(data.get(position)
				.getDate_str());
		holder.top_tv.setText(data.get(position)
				.getFirst_str());
		if (data.get(position).getMiddle_str().trim()
				.equalsIgnoreCase("")) {
			holder.middle_tv.setText("");
		} else {
			holder.middle_tv.setText(data.get(position)
					.getMiddle_str());
		}
		// With no hour text the right-top label shows the status string as a colored tag; with
		// hour text it shows the hour as gray text on white. For example a status containing 处理中
		// gets a green background with white text, any other status a gray background with white
		// text.
		if (data.get(position).getHour_str().equalsIgnoreCase("")) {
			String right_str = data.get(position).getRightTop_str();
			
			// A null status becomes empty, which falls to the gray style.
			if(right_str == null) right_str = "";
			
			if (right_str.contains("处理中")) {
				holder.rightTop_tV.setBackgroundColor(Color.parseColor("#69BA39"));
				holder.rightTop_tV.setTextColor(Color.parseColor("#ffffff"));
			} else {
				holder.rightTop_tV.setBackgroundColor(Color.parseColor("#959595"));
				holder.rightTop_tV.setTextColor(Color.parseColor("#ffffff"));
			}
			holder.rightTop_tV.setText(data.get(
					position).getRightTop_str());
		} else {
			holder.rightTop_tV.setBackgroundColor(Color.parseColor("#ffffff"));
			holder.rightTop_tV.setTextColor(Color.parseColor("#959595"));
			holder.rightTop_tV.setText(data.get(position)
					.getHour_str());
		}
		
		holder.rightBottom_tv.setText(data.get(position).getBottom_str());
		// The listener is replaced on every bind so a recycled row opens the entry at its current
		// position. Rows whose type is null ignore taps.
		holder.content_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (data.get(position).getType_str() != null) {
					String type_str = data.get(position).getType_str()
							.trim();
					// Type "3" is an order: a child type of "1" opens the goods-order detail under
					// the extra order_item_Id, any other child type opens the order detail under
					// orderId, both carrying getOrder_id().
					if (type_str.equalsIgnoreCase("3")) {
						if (data.get(position).getTypeChild_str().trim()
								.equalsIgnoreCase("1")) {
							Intent carSeverIntent = new Intent();
							carSeverIntent.setClass(mycontext,
									SellerOrderGoodDetailActivity.class);
							carSeverIntent.putExtra("order_item_Id",
									data.get(position).getOrder_id());
							mycontext.startActivity(carSeverIntent);
						} else {
							Intent orderintent = new Intent();
							orderintent.setClass(mycontext,
									SellerOrderDetailActivity.class);
							orderintent.putExtra("orderId", data
									.get(position).getOrder_id());
							mycontext.startActivity(orderintent);
						}
					} else if (type_str.equalsIgnoreCase("4")) {
						Toast.makeText(
								mycontext,
								mycontext
										.getResources()
										.getString(
												R.string.seller_myaccont_nodealpage),
								Toast.LENGTH_SHORT).show();
					} else if (type_str.equalsIgnoreCase("9")) {
						// Type "9" builds a TransRed from the entry's fields and opens the
						// transfer detail screen with it under the extra "transred".
						Intent consultIntent = new Intent();
						consultIntent.setClass(mycontext,
								RedTransDetailActivity.class);
						TransRed transRed = new TransRed();
						transRed.setTargetId(data.get(position)
								.getType_no_str());
						transRed.setTargetName(data.get(position)
								.getExt_name_str());
						transRed.setTargetImg(data.get(position)
								.getHead_url());
						transRed.setTargetAccount("");
						String account_str = data.get(position).getBottom_str();
						// The amount is the bottom text with its first character dropped, e.g.
						// "X12.50" becomes "12.50".
						transRed.setAmount(account_str.substring(1,account_str.length()));
						transRed.setComment(data.get(position)
								.getExt_conment_str());
						transRed.setPaypwd("");
						transRed.setTranscode(data.get(position)
								.getType_no_str());
						transRed.setTransTarget(0);
						// Date and hour are joined with three tabs to form one transfer-date
						// string.
						transRed.setTansDate(data.get(position)
								.getDate_str()
								+ "\t\t\t"
								+ data.get(position).getHour_str());
						transRed.setTransState("");
						consultIntent.putExtra("transred", transRed);
						mycontext.startActivity(consultIntent);
					} else if (type_str.equalsIgnoreCase("11")) {
						Toast.makeText(
								mycontext,
								mycontext
										.getResources()
										.getString(
												R.string.seller_myaccont_nodealpage),
								Toast.LENGTH_SHORT).show();
					} else if (type_str.equalsIgnoreCase("13")) {
						// Type "13" opens the maintenance detail screen with a RepairInfo whose
						// only field set here is the id, taken from the order id.
						Intent consultIntent = new Intent();
						consultIntent.setClass(mycontext,
								MaintenanceDetailActivity.class);
						RepairInfo ri = new RepairInfo();
						ri.setId(data.get(position).getOrder_id());
						consultIntent.putExtra("repairInfo", ri);
						mycontext.startActivity(consultIntent);
					} else {
						// Types "4", "11" and any unmatched type all get the same no-page toast.
						Toast.makeText(
								mycontext,
								mycontext
										.getResources()
										.getString(
												R.string.seller_myaccont_nodealpage),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * Takes the list as given and calls notifyDataSetChanged so the list view redraws at once.
	 */
	public void setData(List<sellerGetInfoEntity> data) {

		this.data = data;
		notifyDataSetChanged();
	}

	class viewholder {
		LinearLayout data_ll;
		RelativeLayout content_rl;
		TextView date_tv;
		ImageView head_ico;
		TextView top_tv;
		TextView middle_tv;
		TextView rightTop_tV;
		TextView rightBottom_tv;
	}
}
