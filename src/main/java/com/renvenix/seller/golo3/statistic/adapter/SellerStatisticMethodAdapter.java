/*
 * Adapts SellerStatisticMethodEntity items to a one-line list. getView inflates or recycles a
 * seller_statistic_mehod_dialog row, and initinfotoview writes the entity's method name into its
 * TextView. setDataChangede swaps in a new list and refreshes the view.
 */
package com.renvenix.seller.golo3.statistic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.golo3.seller.R;
import com.renvenix.seller.golo3.statistic.entity.SellerStatisticMethodEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: SellerStatisticMethodAdapter
 */
public class SellerStatisticMethodAdapter  extends BaseAdapter{
	private List<SellerStatisticMethodEntity> lvdata;
	private LayoutInflater inflater;
	private Context context;
	public SellerStatisticMethodAdapter(List<SellerStatisticMethodEntity> lvdataEntities,
			Context context,LayoutInflater infalater) {
		inflater=infalater;
		// A null list becomes an empty one, so the adapter reports no rows.
		if(lvdataEntities==null){
			lvdata= new ArrayList<SellerStatisticMethodEntity>();
		}else{
			lvdata=lvdataEntities;
		}
		this.context=context;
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
		viewholder holder;
		// Only a fresh row looks up its TextView; a recycled row takes the holder from its tag.
		if(conView==null){
			holder=new viewholder();
			conView=inflater.inflate(R.layout.seller_statistic_mehod_dialog, null);
			holder.title_tv=(TextView)conView.findViewById(R.id.seller_statistic_method_lvdate_tv);
			conView.setTag(holder);
		}else{
			holder=(viewholder)conView.getTag();
		}
		initinfotoview(holder,position);
		return conView;
	}
	
	class viewholder{
		TextView title_tv;
	}
	private void initinfotoview(viewholder holder,int position){
		holder.title_tv.setText(lvdata.get(position).getMethodNameString());
	}
	/**
	 * 更新列表数据并刷新（为空时不处理）
	 * @Title: setDataChangede
	 * @return void
	 */
	public void setDataChangede(List<SellerStatisticMethodEntity> lvdata){
		// A null argument is ignored and the current list stays shown, so getCount never meets a
		// null list.
		if(lvdata!=null){
			this.lvdata=lvdata;
			notifyDataSetChanged();
		}
	}
}
