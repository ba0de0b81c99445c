/*
 * Shows a two-level list of provinces and their cities, and hands the tapped city back to the
 * screen that opened it. onCreate sets up the layout and the list, then requests the city list
 * over the network. The callback stores the reply in the shared data field and refreshes the inner
 * Adapter, which reads that same field for every count and row text. Tapping a city puts its code
 * and name into an Intent under the keys city_code and city_name, sets it as an OK result and
 * finishes through GoloActivityManager.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.IlleageRecordCity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.List;

/**
 * 查询违章城市
 */
public class QueryViolationPlaceActivity extends BaseActivity {

	private ExpandableListView expandlistview;
	private Adapter adapter;
	/**
	 * Set only by the network callback; until then it is null, so the adapter reports zero groups
	 * and the list stays empty.
	 */
	private List<IlleageRecordCity> data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.select_city, R.layout.query_violation_place);
		initview();
	}

	private void initview() {
		expandlistview=(ExpandableListView) findViewById(R.id.expandlistview);
		adapter=new Adapter();
		expandlistview.setAdapter(adapter);
		// The dialog is dismissed first thing in onResponse, before the result is checked, so a
		// null or empty reply still closes it.
		GoloProgressDialog.showProgressDialog(this, getString(com.renvenix.golo3.map.R.string.string_loading));
		new CarArchivesInterface(this).GetIlleageRecordCity(new HttpResponseEntityCallBack<List<IlleageRecordCity>>() {

			@Override
			public void onResponse(int stateCode, int cmdCode, int code,String msg, List<IlleageRecordCity> result) {
				GoloProgressDialog.dismissProgressDialog(QueryViolationPlaceActivity.this);
				data=result;
				// A null or empty reply skips the refresh, and the list keeps showing zero groups.
				if(data!=null&&data.size()>0){
					adapter.notifyDataSetChanged();
				}
			}
		});
		expandlistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				Intent intent=new Intent();
				// groupPosition selects the province and childPosition the city inside its list,
				// the same indexing the adapter uses to draw the row.
				intent.putExtra("city_code", data.get(groupPosition).getCitylist().get(childPosition).getCity_code());
				intent.putExtra("city_name", data.get(groupPosition).getCitylist().get(childPosition).getCity_name());
				// The result is set before finishing so the calling activity receives it with
				// RESULT_OK.
				QueryViolationPlaceActivity.this.setResult(Activity.RESULT_OK, intent);
				GoloActivityManager.create().finishActivity();
				return false;
			}
		});
	}
	class Adapter extends BaseExpandableListAdapter{

		@Override
		public int getGroupCount() {
			// Returns zero while data is null or empty, so the adapter can be attached before the
			// reply arrives.
			return null != data && !data.isEmpty() ? data.size() : 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A province whose city list is null or empty appears as a group with no children; a
			// list of three cities gives three children.
			return null != data && null !=data.get(groupPosition).getCitylist()&& !data.get(groupPosition).getCitylist().isEmpty() ? 
					data.get(groupPosition).getCitylist().size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return data.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return data.get(groupPosition).getCitylist().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Child ids repeat across groups: the first city of every province gets id 0.
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// group views are always inflated anew
			if (null == viewHolder) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.vehicle_select_brand_new_item, null);
				viewHolder.sort_key = (TextView) convertView.findViewById(R.id.sort_key);
				viewHolder.groupName = (TextView) convertView.findViewById(R.id.groupName);
				viewHolder.groupview = (ImageView) convertView.findViewById(R.id.groupview);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The index letter is hidden. The arrow is first set to the close drawable, then
			// switched to open when the group is collapsed.
			viewHolder.sort_key.setVisibility(View.GONE);
			viewHolder.groupview.setVisibility(View.VISIBLE);
			viewHolder.groupview.setBackgroundResource(R.drawable.close);
			if (!isExpanded) {
				viewHolder.groupview.setBackgroundResource(R.drawable.open);
			}
			viewHolder.groupName.setText(data.get(groupPosition).getProvince());
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
				ViewChildHolder holder = null;
				if (convertView == null) {
					holder = new ViewChildHolder();
					convertView = inflater.inflate(R.layout.shop_bind_items, null);
					holder.textTitle = (TextView) convertView.findViewById(R.id.shop_chlid_name);
					holder.cbox = (CheckBox) convertView.findViewById(R.id.shop_chlid_cbox);
					convertView.setTag(holder);
				} else {
					holder = (ViewChildHolder) convertView.getTag();
				}
				// Only the city name is shown; the checkbox that comes with this row layout is
				// hidden.
				holder.textTitle.setText(data.get(groupPosition).getCitylist().get(childPosition).getCity_name());
				holder.cbox.setVisibility(View.GONE);
			return convertView;
		}
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
		/**
		 * Keeps the group row's views after one lookup, stored as the row's tag.
		 */
		class ViewHolder {
			TextView sort_key;
			TextView groupName;
			ImageView groupview;
		}
		/**
		 * Keeps the child row's title and checkbox so a reused row skips findViewById.
		 */
		class ViewChildHolder {
			TextView textTitle;
			CheckBox cbox;
		}
	}
}
