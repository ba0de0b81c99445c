/*
 * Adapts a list of SellerStatisticGraphicLvEntity rows to three-column list items. getView
 * inflates or recycles a seller_statistic_graphic_lvchild row held by a viewHolder, colours it,
 * then fills the left, middle and right texts from the entity at that position. Row 0 is drawn in
 * #029387 as a header, and every other row is drawn in black.
 */
package com.renvenix.seller.golo3.statistic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.golo3.seller.R;
import com.renvenix.seller.golo3.statistic.entity.SellerStatisticGraphicLvEntity;

import java.util.ArrayList;
import java.util.List;

public class SellerStatisticGraphicAdapter extends BaseAdapter {
	/**
	 * Each instance holds its own list. The latest constructor or setData call on this
	 * instance replaces what it shows.
	 */
	private List<SellerStatisticGraphicLvEntity> lvdata;
	private Context mycontextContext;
	private LayoutInflater inflater;

	public SellerStatisticGraphicAdapter(List<SellerStatisticGraphicLvEntity> lvdataEntities,
			Context context,LayoutInflater infalater) {
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		if (lvdataEntities == null) {
			lvdata = new ArrayList<SellerStatisticGraphicLvEntity>();
		} else {
			lvdata = lvdataEntities;
		}
		mycontextContext = context;
		inflater = infalater;
	}
	/**
	 * Unlike the constructor, this keeps a null argument as given, so callers must pass a list;
	 * the notify call makes the bound list redraw with the new rows.
	 */
	public void setData(List<SellerStatisticGraphicLvEntity> lvdata){
		this.lvdata=lvdata;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return lvdata.size();
	}

	@Override
	public Object getItem(int position) {
		return lvdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View conView, ViewGroup parent) {
		viewHolder holder;
		// Only a fresh row looks up its three TextViews; a recycled row reuses the holder stored
		// in its tag.
		if(conView==null){
			holder=new viewHolder();
			conView=inflater.inflate(R.layout.seller_statistic_graphic_lvchild, null);
			holder.left_tView=(TextView)conView.findViewById(R.id.seller_statistic_graphic_lvchild_left_tv);
			holder.middle_tView=(TextView)conView.findViewById(R.id.seller_statistic_graphic_lvchild_middle_tv);
			holder.right_tView=(TextView)conView.findViewById(R.id.seller_statistic_graphic_lvchild_right_tv);
			conView.setTag(holder);
		} else {
			holder  = (viewHolder) conView.getTag();
		}
		setFirstLineFormToBlue(holder, position);
		valueToView(holder,position);
		return conView;
	}
	class viewHolder{
		TextView left_tView;
		TextView middle_tView;
		TextView right_tView;
	}
	/**
	 * Both branches set all three colours because rows are recycled; otherwise a view first used
	 * at position 0 would keep the header colour when shown at another position.
	 */
	private void setFirstLineFormToBlue(viewHolder holder,int position){
		if(position==0){
			holder.left_tView.setTextColor(Color.parseColor("#029387"));
			holder.middle_tView.setTextColor(Color.parseColor("#029387"));
			holder.right_tView.setTextColor(Color.parseColor("#029387"));
		}else{
			holder.left_tView.setTextColor(Color.parseColor("#000000"));
			holder.middle_tView.setTextColor(Color.parseColor("#000000"));
			holder.right_tView.setTextColor(Color.parseColor("#000000"));			
		}
	}
	private void valueToView(viewHolder holder,int poistion){
		holder.left_tView.setText(lvdata.get(poistion).getLeft_str());
		holder.middle_tView.setText(lvdata.get(poistion).getMiddle_str());
		holder.right_tView.setText(lvdata.get(poistion).getRight_str());
	}
}
