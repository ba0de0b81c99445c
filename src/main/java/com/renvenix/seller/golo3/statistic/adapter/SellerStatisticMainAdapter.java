/*
 * Adapts SellerStatisticAnalyseEntity summaries to the statistics home list. getView inflates or
 * recycles a seller_statistic_main_frament_child row, and initinfotoview sets the icon, the title
 * and three count texts. setViewPartTvColor highlights the number part of each count in #FF925D.
 * The pending-event text is then made invisible, keeping its space, when its string is blank.
 */
package com.renvenix.seller.golo3.statistic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.seller.R;
import com.renvenix.seller.golo3.statistic.entity.SellerStatisticAnalyseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: SellerStatisticMainAdapter
 * @Description: 首页列表item的适配器
 */
public class SellerStatisticMainAdapter extends BaseAdapter{
	private List<SellerStatisticAnalyseEntity> data;
	private LayoutInflater mainInflater;
	private Context mycontext;
	public SellerStatisticMainAdapter(List<SellerStatisticAnalyseEntity> data,
			LayoutInflater maLayoutInflater,Context context) {
		// A null list becomes an empty one, so getCount returns 0.
		if(data==null){
			this.data = new ArrayList<SellerStatisticAnalyseEntity>();
		}else{
			this.data=data;
		}
		mainInflater=maLayoutInflater;
		mycontext=context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View conView, ViewGroup parent) {
		viewholder viewholder=null;
		if(conView==null){
			viewholder=new viewholder();
			conView=mainInflater.inflate(R.layout.seller_statistic_main_frament_child, null);
			initviewforitem(viewholder,conView);
			conView.setTag(viewholder);
		}else{
			viewholder=(viewholder)conView.getTag();
		}
		initinfotoview(viewholder, position);
		// getDoEeventNumber must not return null, because trim is called on it here and in
		// setViewPartTvColor; INVISIBLE keeps the row the same height as rows that show the text.
		if(data.get(position).getDoEeventNumber().trim().equalsIgnoreCase("")){
			viewholder.waitDoEventNumber_tv.setVisibility(View.INVISIBLE);
		}else{
			viewholder.waitDoEventNumber_tv.setVisibility(View.VISIBLE);
		}
		return conView;
	}
	/**
	 * Looks up the five child views once per inflated row, so later binds reuse them through the
	 * tag.
	 */
	private void initviewforitem(viewholder holder,View conView){
		holder.img_ico=(ImageView)conView.findViewById(R.id.seller_statistic_main_fragment_chiled_title_img);
		holder.title_tv=(TextView) conView.findViewById(R.id.seller_statistic_main_fragment_chiled_customer_tv);
		holder.conutNumber_tv=(TextView)conView.findViewById(R.id.seller_statistic_main_fragment_chiled_counttime_tv);
		holder.addNumber_tv=(TextView)conView.findViewById(R.id.seller_statistic_main_fragment_chiled_addtime_tv);
		holder.waitDoEventNumber_tv=(TextView)conView.findViewById(R.id.seller_statistic_main_fragment_chiled_waitdoevent_tv);
	}
	class viewholder{
		ImageView img_ico;
		TextView title_tv;
		TextView conutNumber_tv;
		TextView addNumber_tv;
		TextView waitDoEventNumber_tv;
	}
	/**
	 * Colours from startpostion up to two characters before the end, so the last two stay plain.
	 * For example, a 9-character string with start 4 colours indices 4 to 6. The string needs
	 * length of at least startpostion + 2, or setSpan throws. A blank string is set as plain
	 * text, replacing the recycled view's previous text.
	 */
	private void setViewPartTvColor(TextView tView,int startpostion,String str){
		if(!str.trim().equalsIgnoreCase("")){
			if(str.contains(mycontext.getResources().getString(R.string.statistic_count))||
					str.contains(mycontext.getResources().getString(R.string.statistic_near_oneyear))){
			}
			SpannableStringBuilder style=new SpannableStringBuilder(str);
			style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF925D")),startpostion, str.length()-2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
			tView.setText(style);
		}else{
			tView.setText(str);
		}
	}
	/**
	 * Every view is set on each call, since a recycled holder may still carry another position's
	 * values.
	 */
	private void initinfotoview(viewholder viewHolder,int position){
		viewHolder.img_ico.setImageResource(data.get(position).getImgurl());
		// Row 0's count is coloured from index 2 and the other rows' counts from index 4, so the
		// prefix before the number differs by row. For example, a 7-character count string on row
		// 0 colours indices 2 to 4.
		if(position==0){
			setViewPartTvColor(viewHolder.conutNumber_tv,2,data.get(position).getCountNumber());
		}else{
			setViewPartTvColor(viewHolder.conutNumber_tv,4,data.get(position).getCountNumber());
		}
		viewHolder.title_tv.setText(data.get(position).getTitle());
		// The added and pending-event texts both start colouring at index 3, so each non-blank
		// string needs at least five characters.
		setViewPartTvColor(viewHolder.addNumber_tv,3,data.get(position).getAddNumber());
		setViewPartTvColor(viewHolder.waitDoEventNumber_tv,3,data.get(position).getDoEeventNumber());
	}
}
