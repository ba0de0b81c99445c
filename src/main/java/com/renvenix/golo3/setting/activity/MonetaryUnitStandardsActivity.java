/*
 * Lets the user pick a currency from a resource list, each row showing a flag, and saves the
 * choice to the server when the title-bar confirm button is pressed. init reads the current unit
 * from CommonInfoManager, records its index in selectedItem and binds MyAdapter. The adapter's
 * radio buttons update selectedItem and redraw the list, so only one row stays checked. rightClick
 * sends currency[selectedItem] through CommonInterface. On a zero status code it stores the unit
 * in the user's settings preferences, returns it to the caller under "monetary_unit" and closes
 * the screen.
 */
package com.renvenix.golo3.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.business.im.mine.logic.CommonInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.CommonInterface;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;

public class MonetaryUnitStandardsActivity extends BaseActivity {

	private MyAdapter adapter;
	/** 设置单位货币成功标识 **/
	private static final int SET_MONETARY_SUCCESSED = 1;
	/** 设置单位失败标识 **/
	private static final int SET_MONETARY_FAILED = SET_MONETARY_SUCCESSED - 1;
	
	
	/** 以国家（地区）分类的货币名称 */
	private String[] currency;
	/** 以国家（地区）分类的国旗图片 */
	private int[] nationalFlags;
	/** 选中的某一种货币 */
	private int selectedItem = -1; 
	/** 所有货币列表 */
	private ListView listView;
	private CommonInterface commonInterface;
	/**
	 * Preferences file named from the user id plus "setting", so each user keeps a separate saved
	 * currency under the key "currency".
	 */
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);
		super.initView(R.string.monetary_unit, R.layout.im_monetary_unit, new int[]{com.renvenix.golo3.map.R.drawable.titlebar_sure_icon});
		init();

	}



	/**
	 * 初始化
	 * 
	 */
	private void init() {
		
		listView = (ListView) findViewById(R.id.monetary_unit_list);
		commonInterface = new CommonInterface(ApplicationConfig.context);
		sp = getSharedPreferences(ApplicationConfig.getUserId() +"setting", Context.MODE_PRIVATE); 
		unit = Singlton.getInstance(CommonInfoManager.class).getMonetaryUnit();
		currency = getResources().getStringArray(R.array.monetary_unit);
		// Linear scan for the stored unit. If the unit appears twice, the last index wins; if it
		// is absent, selectedItem stays -1.
		for (int i = 0; i < currency.length; i++) {
			if (currency[i].equals(unit)) {
				selectedItem = i;
			}
		}
		
		TypedArray array = getResources().obtainTypedArray(R.array.national_flags);
		int[] flags = new int[array.length()];
		int icon = -1;
		// Resolves each flag entry to a drawable id, or 0 if the entry is not a resource. getView
		// indexes this array by list position, so it needs at least as many entries as currency.
		for (int i = 0; i < flags.length; i++) {
			icon = array.getResourceId(i, 0);
			flags[i] = icon;
		}
		array.recycle();
		nationalFlags = flags;
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		// Scrolls the list so the row of the current unit is visible on open.
		listView.setSelection(selectedItem);
	}

    CommonInfoManager commonInfoManager;
	@Override
	protected void rightClick(int id) {
		
		super.rightClick(id);
		
		switch (0) {
		case 0:
			// With no row chosen, the screen closes without contacting the server.
			if (selectedItem == -1) {
				GoloActivityManager.create().finishActivity(this);
				return;
			}
			
			if (Utils.isNetworkAccessiable(this)) {
				final String newUnit = currency[selectedItem];
				commonInterface.setMonetaryUnit(newUnit, new HttpResponseCallBack() {
					
					@Override
					public void onResponse(int requestTag, int serverTag, int statusCode, String message) {
						// Tag 3 is treated as a failed request and tag 4 as a completed one whose
						// statusCode decides the outcome; any other tag is ignored.
						switch (requestTag) {
						case 3:
							
							Toast.makeText(MonetaryUnitStandardsActivity.this, R.string.set_fail, 3000).show();
							break;
						case 4:
							// Only a status code of 0 counts as the server accepting the new unit.
							if ("0".equals(String.valueOf(statusCode))) {

								Toast.makeText(MonetaryUnitStandardsActivity.this, R.string.change_success, 
										1000).show();
								// commit writes synchronously, so the new unit is stored before
								// the activity finishes.
								sp.edit().putString("currency", newUnit).commit();//最新货币单位保存到SharedPreferences
								
								Intent data = new Intent();
								data.putExtra("monetary_unit", newUnit);
								setResult(RESULT_OK, data);
								
								GoloActivityManager.create().finishActivity(MonetaryUnitStandardsActivity.this);
								
								
								
							} else {
								
								Toast.makeText(MonetaryUnitStandardsActivity.this, R.string.set_fail, 3000).show();
							}
							break;

						default:
							break;
						}
						
					}
				});
			} else {
				Toast.makeText(MonetaryUnitStandardsActivity.this, R.string.pleasechecknet, 3000).show();
			}
			break;

		default:
			break;
		}
		
 
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return currency.length;
		}

		@Override
		public Object getItem(int position) {
			return currency[position];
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
				convertView = inflater.inflate(R.layout.im_monetary_unit_item, null);

				holder.title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout_unit);
				holder.monetary_unit = (TextView) convertView.findViewById(R.id.tv_unit);
				holder.rb = (RadioButton) convertView.findViewById(R.id.rb_unit);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}
			holder.monetary_unit.setText(getItem(position).toString());
			holder.monetary_unit.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(nationalFlags[position]), null,
					null, null);

			// Rows 0 and 6 open the two sections: row 0 shows the common-currency header and row 6
			// the other-currency header. Every other row hides the header, and this must be reset
			// each time because rows are recycled.
			if (position == 0 || position == 6) {
				holder.title.setVisibility(View.VISIBLE);
				if (position == 0) {
					holder.title.setText(R.string.common_currency);
				}else {
					
					holder.title.setText(R.string.other_currency);
				}
				
				holder.layout.setBackgroundResource(R.color.white);
			}else {
				holder.title.setVisibility(View.GONE);
				if (position == 5 || position == (getCount() - 1)) {
					holder.layout.setBackgroundResource(R.color.white);
				}else {
					
					holder.layout.setBackgroundResource(R.color.white);
				}
			}
			
			// A new listener is attached before setChecked below, so a recycled row never acts on
			// an old position. Checking the already selected row changes nothing because of the
			// position guard, which also stops notifyDataSetChanged from looping.
			holder.rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					// 当前未被选中的Button
					if (selectedItem != position && isChecked) {
						selectedItem = position;
						// The redraw unchecks the previously selected row, keeping the list
						// single-choice.
						notifyDataSetChanged();
					}
				}
			});

			if (position == selectedItem) {

				holder.rb.setChecked(true);
			} else {

				holder.rb.setChecked(false);
			}
			return convertView;
		}

		/**
		 * Caches the row's child views in the convertView tag, so recycled rows skip the
		 * findViewById lookups.
		 */
		class ViewHolder {
			RelativeLayout layout; 
			TextView monetary_unit;
			RadioButton rb;
			TextView title;
		}

	}

	String unit;
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
}
