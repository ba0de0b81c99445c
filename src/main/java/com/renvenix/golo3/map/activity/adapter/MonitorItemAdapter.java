/*
 * Renders monitor grid cells, each showing an icon chosen from a MonitorGridInfo's state string
 * and that item's name. The cell at position 2 is read as a gear indicator, whose state codes 1 to
 * 4 pick one of four gear drawables. Other cells pick a closed or open icon for states 0 and 1. A
 * null state, or the text null, selects the item's no-support icon.
 */
package com.renvenix.golo3.map.activity.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.interfaces.map.model.MonitorGridInfo;
import com.renvenix.golo3.seller.R;

import java.util.ArrayList;

public class MonitorItemAdapter extends BaseAdapter {

	ArrayList<MonitorGridInfo> monitorother;
	Activity activity;
	/**
	 * Gear drawables in the order matched by state codes 1, 2, 3 and 4.
	 */
	private int[] mmonothergearsid = { R.drawable.monitor_gears_p,
			R.drawable.monitor_gears_r, R.drawable.monitor_gears_n,
			R.drawable.monitor_gears_d };

	public MonitorItemAdapter(ArrayList<MonitorGridInfo> monitorother,
			Activity activity) {
		this.monitorother = monitorother;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return monitorother.size();
	}

	@Override
	public Object getItem(int position) {
		return monitorother.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		Drawable mshowdrawable = null;
		// Recycled views are reused, but their child views are looked up again on every call.
		if (contentView == null) {
			contentView = activity.getLayoutInflater().inflate(
					R.layout.map_monitor_item, null, true);
		}

		ImageView item_image = (ImageView) contentView
				.findViewById(R.id.item_image);
		TextView item_text = (TextView) contentView.findViewById(R.id.item);
		//档位
		if (position == 2) {
			// Only position 2 is read as a gear state: state 3 selects the third entry of
			// mmonothergearsid, and an unknown code such as 7 falls back to the close icon.
			if (monitorother.get(position).getInfostate() != null
					&& !monitorother.get(position).getInfostate().equals("null")) {

                if(monitorother.get(position).getInfostate().equals("1")){
                    mshowdrawable = activity.getResources().getDrawable(
                            mmonothergearsid[0]);
                }else if(monitorother.get(position).getInfostate().equals("2")){
                    mshowdrawable = activity.getResources().getDrawable(
                            mmonothergearsid[1]);
                }else if(monitorother.get(position).getInfostate().equals("3")){
                    mshowdrawable = activity.getResources().getDrawable(
                            mmonothergearsid[2]);
                }else if(monitorother.get(position).getInfostate().equals("4")){
                    mshowdrawable = activity.getResources().getDrawable(
                            mmonothergearsid[3]);
                }else{
					mshowdrawable = activity.getResources().getDrawable(
							monitorother.get(position).getInfocloseicon());
                }
			} else {
				mshowdrawable = activity.getResources().getDrawable(
						monitorother.get(position).getInfoNoSupporticon());
			}
		} else {
			//远程监控
			if (monitorother.get(position).getInfostate() != null
					&& !monitorother.get(position).getInfostate().equals("null")) {
				// Only 0 and 1 are recognised here; any other code leaves mshowdrawable null, so
				// the cell's background is cleared.
				if (monitorother.get(position).getInfostate().equals("0")) {
					mshowdrawable = activity.getResources().getDrawable(
							monitorother.get(position).getInfocloseicon());
				} else if (monitorother.get(position).getInfostate()
						.equals("1")) {
					mshowdrawable = activity.getResources().getDrawable(
							monitorother.get(position).getInfoopenicon());
				}
			} else {
				mshowdrawable = activity.getResources().getDrawable(
						monitorother.get(position).getInfoNoSupporticon());
			}

		}
		// The background is set on every call, replacing whatever a recycled view showed before.
		item_image.setBackgroundDrawable(mshowdrawable);
		item_text.setText(monitorother.get(position).getInfoname());
		return contentView;
	}

}
