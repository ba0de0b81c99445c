/*
 * Renders a list of one user's shared records grouped by month, for one of three kinds chosen by
 * `type` (3, 4 or 5). `getView` inflates or reuses a row through `ViewHolder` and shows a
 * `yyyy-MM` header only where an entry's month differs from the previous entry's. It then shows
 * either a no-data message, for entries whose `data_id` is "-1", or the sharer's avatar, nickname,
 * gender icon, car logo, plate and a set of count lines. `setSingleUserMonthCount` fills the count
 * views picked for the type from a string-array resource; for type 5 it builds unit strings for
 * segments, mileage, time and fuel instead. `setType` has to be called before rows are drawn,
 * because the count slots, the plate field and the no-data text all branch on it.
 */
package com.renvenix.golo3.carplant.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.adapter.CarGroupShareBaseAdapter;
import com.renvenix.golo3.business.map.logic.RecordLogic;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupShareEntity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** 
* <p>项目名称：golo3s2b </p>
* <p>包名：com.renvenix.golo3.carplant.adapter </p>
* <p>类名：CarGroupShareWithMonthStatisticsAdapter </p>
* <p>功能描述：分享报告、提醒、行程，月统计列表适配器，返回没有数据时数据id为-1 </p>
*/
public class CarGroupShareWithMonthStatisticsAdapter extends CarGroupShareBaseAdapter {
	/**
	 * 具体选择的类型 3代表报告 4代表提醒 5代表行程
	 */
	private int type;
	/**
	 * 分享人的性别
	 */
	private String userSex;
	/**
	 * 服务端提供给显示统计的日期格式
	 */
	private SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
	/**
	 * 分享人的头像
	 */
	private String userHeadUrl;
	/**
	 * 分享人的座驾icon
	 */
	private String carLogo;

	/**
	 * 构造方法
	 * @param context
	 * @param objects
	 */
	public CarGroupShareWithMonthStatisticsAdapter(Context context,List<CarGroupShareEntity> objects) {
		super(context, objects);
	}
	/**
	 * 设置具体的类型 3代表报告 4代表提醒 5代表行程
	 * @param type
	 */
	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * 设置用户信息
	 * @param userName 分享人的昵称
	 * @param url 分享人的头像
	 * @param logo 分享人的座驾icon
	 */
	public void setUserInfo(String userName, String url,
			String logo) {
		// A non-empty url or logo overrides the per-entry face URL and car logo in `getView`; null
		// or empty values fall back to the entry's own values.
		this.userHeadUrl = url;
		this.carLogo = logo;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder(); 
			convertView = inflater.inflate(R.layout.car_group_count_report_remind_trip_item, null);
			viewHolder.top_layout = convertView.findViewById(R.id.top_layout);
			viewHolder.top_view = convertView.findViewById(R.id.top_show_view);
			viewHolder.dateTextView = (TextView)convertView.findViewById(R.id.date_text);
			viewHolder.haveDataLayout = convertView.findViewById(R.id.have_data_layout);
			viewHolder.noDataText = (TextView)convertView.findViewById(R.id.no_data_text);
			viewHolder.headImageView = (ImageView)convertView.findViewById(R.id.user_head_image);
			viewHolder.nickNameTextView= (TextView)convertView.findViewById(R.id.user_name_text);
			viewHolder.carIconImageView= (ImageView)convertView.findViewById(R.id.car_logo_image);
			viewHolder.timeTextView= (TextView)convertView.findViewById(R.id.time_text);
			viewHolder.oneTextView= (TextView)convertView.findViewById(android.R.id.text1);
			viewHolder.first_line_layout= (RelativeLayout)convertView.findViewById(R.id.first_line_layout);
			viewHolder.txt_count1 = (TextView)convertView.findViewById(R.id.txt_count1);
			viewHolder.txt_count2 = (TextView)convertView.findViewById(R.id.txt_count2);
			viewHolder.txt_count3 = (TextView)convertView.findViewById(R.id.txt_count3);
			
			viewHolder.txt_count4 = (TextView)convertView.findViewById(R.id.txt_count4);
			viewHolder.txt_count5= (TextView)convertView.findViewById(R.id.txt_count5);
			viewHolder.txt_count6 = (TextView)convertView.findViewById(R.id.txt_count6);
			viewHolder.txt_count7 = (TextView)convertView.findViewById(R.id.txt_count7);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// The order of views in this list matches the item order of the type's string array, so
		// index i of the array lands in `txtCounts.get(i)`. For example, type 5 fills views 1, 6,
		// 2 and 7 with segments, mileage, time and fuel. Any other type leaves the list empty.
		ArrayList<TextView>txtCounts = new ArrayList<TextView>();
		if(type == 3){
			txtCounts.add(viewHolder.txt_count1);
			txtCounts.add(viewHolder.txt_count2);
			txtCounts.add(viewHolder.txt_count3);
		}else if(type == 5){
			txtCounts.add(viewHolder.txt_count1);
			txtCounts.add(viewHolder.txt_count6);
			txtCounts.add(viewHolder.txt_count2);
			txtCounts.add(viewHolder.txt_count7);
		}else if (type == 4) {
			txtCounts.add(viewHolder.txt_count1);
			txtCounts.add(viewHolder.txt_count2);
			txtCounts.add(viewHolder.txt_count3);
			txtCounts.add(viewHolder.txt_count4);
			txtCounts.add(viewHolder.txt_count5);
		}
		CarGroupShareEntity carGroupShareEntity = (CarGroupShareEntity)getItem(position);
		if(carGroupShareEntity != null){
			Long time = carGroupShareEntity.getCreate_time();
			String curDate = monthFormat.format(new Date(time));
			// A header shows only where the month changes. For example, entries in months A, A, B
			// get headers on rows 0 and 2, and row 1 has its `top_layout` hidden.
			if(position != 0 ){
				CarGroupShareEntity tempCarGroupShareEntity = (CarGroupShareEntity)getItem(position - 1);
				String temp = monthFormat.format(new Date(tempCarGroupShareEntity.getCreate_time()));
				if(curDate.equals(temp)){// 与上一条同月则不显示月份标题
					viewHolder.top_layout.setVisibility(View.GONE);
				}else {
					viewHolder.top_layout.setVisibility(View.VISIBLE);
					viewHolder.top_view.setVisibility(View.VISIBLE);
					viewHolder.dateTextView.setText(curDate);
				}
			}else {
				
				// The first row always shows its month but hides `top_show_view`; later header
				// rows show it.
				viewHolder.top_layout.setVisibility(View.VISIBLE);
				viewHolder.top_view.setVisibility(View.GONE);
				viewHolder.dateTextView.setText(curDate);
			}
			
			String data_id = carGroupShareEntity.getData_id();
			// "-1" marks a month placeholder with no records, so the data layout is swapped for
			// the type-specific message from `handNoData`.
			if(!TextUtils.isEmpty(data_id) && data_id.equals("-1")){//显示id表示没有数据
				viewHolder.noDataText.setVisibility(View.VISIBLE);
				viewHolder.haveDataLayout.setVisibility(View.GONE);
				handNoData(viewHolder.noDataText);
			}else {
				viewHolder.noDataText.setVisibility(View.GONE);
				viewHolder.haveDataLayout.setVisibility(View.VISIBLE);
				String finalHeadUrl  = TextUtils.isEmpty(userHeadUrl) ? carGroupShareEntity.getFaceUrl() : userHeadUrl;
				finalBitmap.display(viewHolder.headImageView, finalHeadUrl, GoloApplication.getHeadBitmapDisplayConfig());
				setNickname(viewHolder.nickNameTextView, position);
				
				String finalSex  = TextUtils.isEmpty(userSex) ? carGroupShareEntity.getSex() : userSex;
				viewHolder.first_line_layout.setVisibility(View.VISIBLE);
				// An empty sex or "0" puts `manDrawable` on the right of the nickname; any other
				// value puts `womanDrawable` there.
				viewHolder.nickNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, (TextUtils.isEmpty(finalSex) || finalSex.equals("0")) ? manDrawable : womanDrawable, null);
				String finalCarLogo = TextUtils.isEmpty(carLogo) ? carGroupShareEntity.getRecordCarLogo() : carLogo;
				setCarLogo(viewHolder.carIconImageView, finalCarLogo);
				// Type 4 reads the plate from `getCarNo`, while types 3 and 5 read it from
				// `getPlateNum`. Type 5 hides an empty plate with INVISIBLE, which keeps its
				// space, where the other two use GONE.
				switch (type) {
				case 4:
					String carNo = carGroupShareEntity.getCarNo();
					if(TextUtils.isEmpty(carNo)){
						viewHolder.oneTextView.setVisibility(View.GONE);
					}else {
						viewHolder.oneTextView.setVisibility(View.VISIBLE);
						viewHolder.oneTextView.setText(carNo);
					}
					// The number of items in the typed array sets how many slots are filled, so it
					// must not exceed the size of `txtCounts` (5 here), or `get(i)` throws.
					setSingleUserMonthCount(txtCounts,carGroupShareEntity.getRemindOneMonthCountInfo(),resources.obtainTypedArray(R.array.remind_count));
					break;
				case 3:
					String carPlateNum = carGroupShareEntity.getPlateNum();

					setSingleUserMonthCount(txtCounts, carGroupShareEntity.getReportOnMonthCountInfo(), resources.obtainTypedArray(R.array.report_count));
					if (TextUtils.isEmpty(carPlateNum)) {
						viewHolder.oneTextView.setVisibility(View.GONE);
					} else {
						viewHolder.oneTextView.setVisibility(View.VISIBLE);
						viewHolder.oneTextView.setText(carPlateNum);
					}
					break;
				case 5:
					String carNum = carGroupShareEntity.getPlateNum();
					if(TextUtils.isEmpty(carNum)){
						viewHolder.oneTextView.setVisibility(View.INVISIBLE);
					}else {
						viewHolder.oneTextView.setVisibility(View.VISIBLE);
						viewHolder.oneTextView.setText(carNum);
					}

					setSingleUserMonthCount(txtCounts,carGroupShareEntity.getTripOneMonthCountInfo(),resources.obtainTypedArray(R.array.trip_count));
					break;



				default:
					break;
				}
			}

		}
		return convertView;
	}
	/**
	 * 
	    * @param typedArray
	    *            这个参数的样例为：
				 * <p><string-array name="report_count">   
					    <item>车故障：%s</item>     
					    <item>车罚单：%s</item>     
					    <item>事故出险：%s</item>  
					 </string-array> </p>
	    * 
	    */
	private void setSingleUserMonthCount(ArrayList<TextView> textViews,String [] count,TypedArray typedArray){
		// A null or empty typed array leaves every count view as it was.
		if (typedArray != null && typedArray.length() > 0) {
			int length = typedArray.length();
			for (int i = 0;i < length;i ++) {
				TextView txtCount = textViews.get(i);
				txtCount.setVisibility(View.VISIBLE);
				String singleCount = null;
				// A null count array, or one shorter than the resource array, shows "0" for each
				// missing position.
				if (count == null || count.length <= i) {
					singleCount = "0";// 针对行程的算法，如果没有数据就显示0
				} else {
					singleCount = count[i];
				}

				String res = typedArray.getString(i);
				// Type 5 builds the text itself with units and icons. Other types substitute the
				// count into the resource's format item and colour that count with `blackColor`.
				if (type == 5) {
					StringBuilder builder = new StringBuilder();
					if (i == 0) {// 行程段数
						builder.append(singleCount).append(resources.getString(R.string.map_trip_segment));
						txtCount.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.record_num), null, null, null);
						txtCount.setCompoundDrawablePadding(WindowUtils.dip2px(2));
					} else if (i == 1) {// 开车里程
						// Mileage is parsed as a double, so a non-numeric value throws
						// NumberFormatException. A value below 1 is multiplied by 1000 and shown
						// in metres: "0.35" becomes 350 and ends in "m", "12.5" ends in "km", and
						// zero shows "0m". The numbers themselves are formatted by
						// `RecordLogic.parsenDouble`.
						Double mileage = Double.parseDouble(singleCount);
						if (mileage != 0) {
							if (mileage < 1) {
								mileage = mileage * 1000;
								builder.append(RecordLogic.parsenDouble(mileage)).append("m");
							} else {
								builder.append(RecordLogic.parsenDouble(mileage)).append("km");
							}
						} else {
							builder.append("0m");
						}
						txtCount.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.record_mile), null, null, null);
						txtCount.setCompoundDrawablePadding(WindowUtils.dip2px(2));
					} else if (i == 2) {
						// The total is split by `DateUtil.getHSTime`, whose first two entries are
						// appended as hours and minutes, and a zero part is left out. If both
						// parts are zero the text stays empty, while a zero total shows "0h".
						int allCostTime = Integer.parseInt(singleCount);
						if (allCostTime != 0) {
							int[] time = DateUtil.getHSTime(allCostTime + "");
							if (time[0] != 0) {
								builder.append(time[0] + "h");
								if (time[1] != 0)
									builder.append(time[1] + "min");
							} else {
								if (time[1] != 0)
									builder.append(time[1] + "min");
							}
						} else {
							builder.append("0h");
						}
						txtCount.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.record_time), null, null, null);
						txtCount.setCompoundDrawablePadding(WindowUtils.dip2px(2));
					} else if (i == 3) {
						// When the formatted fuel value is empty or "0`, the text is "--L". A
						// non-zero value below 0.1 is multiplied by 1000 and shown in ml, so 0.05
						// becomes 50ml; other values are shown in L.
						Double allCostOil = Double.parseDouble(singleCount);
						if (singleCount == null || StringUtils.isEmpty(RecordLogic.parsenDouble(allCostOil)) || RecordLogic.parsenDouble(allCostOil).equals("0")) {
							builder.append("--").append("L");
						} else {
							if (allCostOil != 0 && allCostOil < 0.1) {
								allCostOil = allCostOil * 1000;
								builder.append(RecordLogic.parsenDouble(allCostOil)).append("ml");
							} else
								builder.append(RecordLogic.parsenDouble(allCostOil)).append("L");
						}
						txtCount.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.record_oil), null, null, null);
						txtCount.setCompoundDrawablePadding(WindowUtils.dip2px(2));
					}

					txtCount.setText(builder.toString());
				} else {
					txtCount.setText(Utils.getColorSpannBuilder(blackColor, String.format(res, singleCount), singleCount));
				}

			}
			
		}
	}
	private void handNoData(TextView textView){
		// Fills the "no data" template with the month word and the label for the type; any type
		// other than 3, 4 or 5 leaves an empty string.
		String curDateOrcurMonth = context.getString(R.string.maintenance_months);
		String showStr = "";
		switch (type) {
		case 3:
			showStr = String.format(context.getString(R.string.cur_date_or_month_no_data), curDateOrcurMonth,context.getString(R.string.report));
			break;
		case 5:
			showStr = String.format(context.getString(R.string.cur_date_or_month_no_data), curDateOrcurMonth,context.getString(R.string.map_trip_titile));
			break;
		case 4:
			showStr = String.format(context.getString(R.string.cur_date_or_month_no_data), curDateOrcurMonth,context.getString(R.string.remind_label));
			break;
		default:
			break;
		}
		textView.setText(showStr);
	}
	/**
	 * Created once for each inflated row and stored with `setTag`, so a reused `convertView` skips
	 * the `findViewById` lookups.
	 */
	private class ViewHolder extends BaseViewHolder {
		View top_layout;
		View top_view;
		TextView dateTextView;
		View haveDataLayout;
		TextView noDataText;
		private RelativeLayout first_line_layout;//运行上面条目的时候会超过一行评论其他的时候只是显示一行所以需要覆盖
		TextView txt_count1;
		TextView txt_count2;
		TextView txt_count3;
		TextView txt_count4;
		TextView txt_count5;
		TextView txt_count6;
		TextView txt_count7;
	}

}
