/*
 * Lets the user pick the weekdays a car share applies to and returns them to the caller as a JSON
 * array string. Rows follow selectdate order, Sunday at index 0 through Saturday at index 6, while
 * the week numbers read and returned use 1–6 for Monday–Saturday and 7 for Sunday. initview turns
 * the incoming ShareCarEntity week list into isSelectList, each checkbox click toggles one entry,
 * and the confirm button converts the list back.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.friends.model.ShareCarEntity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SelectSharedDateActivity extends BaseActivity{
	private RefreshListView mListviewRecord;
	private DateAdapter dateAdapter;
	private ShareCarEntity shareCarEntity;
	/**
	 * Row labels from Sunday to Saturday; each index also indexes isSelectList.
	 */
	private String []selectdate={"每周日","每周一","每周二","每周三","每周四","每周五","每周六"};
	/**
	 * One checked flag per row, filled in initview, toggled by checkboxes and read by rightClick.
	 */
	private List<Boolean> isSelectList=new ArrayList<Boolean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().hasExtra("shareCarEntity")) {
			shareCarEntity = (ShareCarEntity) getIntent().getSerializableExtra("shareCarEntity");
		}
		initView(R.string.select_share_date, R.layout.maintenance_record_refreshlistview,
				new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
		initview();
		
	}

	private void initview() {
		mListviewRecord = (RefreshListView) findViewById(R.id.listview_record);  
		mListviewRecord.removeHeadView();
		dateAdapter=new DateAdapter();
		mListviewRecord.setAdapter(dateAdapter);
		
		// With an entity, all seven flags start false and each listed day is set. Values outside
		// 1–7 are ignored, and repeats are harmless; for example week [1, 7] checks Monday (index
		// 1) and Sunday (index 0).
		if (shareCarEntity != null) {
			List<Integer> list = shareCarEntity.getWeek();
			for (int i = 0; i < selectdate.length; i++) {
				isSelectList.add(false);
			}
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
				     if (list.get(i) == 1) {
						 isSelectList.set(1, true);
					} else if (list.get(i) == 2) {
						isSelectList.set(2, true);
					} else if (list.get(i) == 3) {
						isSelectList.set(3, true);
					} else if (list.get(i) == 4) {
						isSelectList.set(4, true);
					} else if (list.get(i) == 5) {
						isSelectList.set(5, true);
					} else if (list.get(i) == 6) {
						isSelectList.set(6, true);
					} else if (list.get(i) == 7) {
						isSelectList.set(0, true);
					}	
				}
			} 
		}else{
			// Without an entity every day starts checked.
			for (int i = 0; i < selectdate.length; i++) {
				isSelectList.add(true);
			}
		}
	}
	
	/**
	 * 保存按钮
	 */
	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		// Walks rows in order, writing 7 for Sunday and the index for other days; for example
		// Sunday and Wednesday checked give "[7,3]". myindex counts checked days, and with none
		// checked a toast shows and the screen stays open.
		if (isSelectList != null && isSelectList.size() > 0) {
			JSONArray array = new JSONArray();
			int myindex = 0;
			for (int i = 0; i < isSelectList.size(); i++) {
				if (isSelectList.get(i)) {
					if (i == 0) {
						array.put(7);
					} else {
						array.put(i);
					}
					myindex++;
				}
			}
			if (myindex > 0) {
				Intent intent = new Intent();
				intent.putExtra("week", array.toString());
				setResult(RESULT_OK, intent);
				GoloActivityManager.create().finishActivity();
			} else {
				Toast.makeText(context, R.string.share_car_date, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
	
	class DateAdapter extends BaseAdapter
	{
		@Override
		public int getCount() {
			//使用selectdate的长度作为列表的长度
			return selectdate!=null&&selectdate.length>0?selectdate.length:0;
		}

		@Override
		public Object getItem(int position) {
			return selectdate[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.shop_bind_items, null);
				convertView.setBackgroundColor(getResources().getColor(R.color.white));
				holder.txtName = (TextView) convertView.findViewById(R.id.shop_chlid_name);
				holder.chBox = (CheckBox) convertView.findViewById(R.id.shop_chlid_cbox);
				convertView.setTag(holder); 
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.txtName.setText(selectdate[position]);
			// Only sets the check state once isSelectList is filled, which initview always does
			// for all seven rows.
			if (isSelectList != null && isSelectList.size() > 0) {
				holder.chBox.setChecked(isSelectList.get(position));
			}
			holder.chBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    //添加，如果已经选中了，再选就取消选中，否则添加
					isSelectList.set(position,!isSelectList.get(position));
					notifyDataSetChanged();
				}}
			);
			return convertView;
		}
		
		class ViewHolder{
			private TextView txtName;
			private CheckBox chBox;
		}
		
	}
	
	
	
	
	
	
}
