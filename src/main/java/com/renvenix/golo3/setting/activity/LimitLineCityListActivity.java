/*
 * Lets the user pick cities from a server-supplied list and saves the chosen city codes back to
 * the server. initData fetches all cities; only after that reply arrives does updateView attach
 * the adapter and request the user's saved codes, so cities and checkStatus exist before setString
 * indexes them. checkStatus runs parallel to cities and is written by the row checkboxes. The
 * title's right button sends the checked codes, while back or the left button return the is_setted
 * flag to the caller with RESULT_OK.
 */
package com.renvenix.golo3.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.SubscriptionInterface;
import com.renvenix.golo3.interfaces.im.mine.model.RegionEntity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 设置限制公里数包年卡的可读取城市列表
 */
public class LimitLineCityListActivity extends BaseActivity {
	
	private ListView cityList;
	/**
	 * Null until the first reply arrives; the adapter and rightClick index into it.
	 */
	private ArrayList<RegionEntity> cities;
	private LimitLineCityAdapter adapter;
	private SubscriptionInterface  subscriptionInterface;
	
	/**
	 * Same length as cities, with index i matching cities.get(i).
	 */
	private boolean[] checkStatus;//记录cities中城市被选中的状态
	private boolean isSetted = false;//返回到订阅主界面时用于判断数据是否需要更新
	private boolean isChanged;//当勾选状态更改的时候设置为true,点击对勾保存设置值
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.select_city,R.layout.subscription_setting_limit_city_list,com.renvenix.golo3.map.R.drawable.titlebar_sure_icon);
		cityList = (ListView)findViewById(R.id.card_limit_city_list);
		initData();
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		subscriptionInterface = new SubscriptionInterface(this);
		//检查网络情况
		if (Utils.isNetworkAccessiable(this)) {
			subscriptionInterface.getAllLimitLineCities(Locale.getDefault().getLanguage(),new HttpResponseEntityCallBack<List<RegionEntity>>() {
				
				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String msg, List<RegionEntity> result) {
					if (stateCode == 4 && code == 0) { //返回成功
						// A null result leaves cities null and no adapter attached; nothing
						// retries the request.
						if (result != null) {
							cities = (ArrayList<RegionEntity>) result;
							// Every city starts unchecked; the saved list marks some of them
							// later.
							checkStatus = new boolean[cities.size()];
							updateView();
						}
					}
				}
			});
		}else {
			Toast.makeText(this, R.string.network_ineffective, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 设置自定义adapter
	 */
	private void updateView() {
		adapter = new LimitLineCityAdapter();
		cityList.setAdapter(adapter);
		//获取已设置的城市
		if (Utils.isNetworkAccessiable(this)) {
			// This request starts only after the city list has loaded, because setString matches
			// codes against cities.
			subscriptionInterface.getUserLimitLineCity(new HttpResponseEntityCallBack<String>() {
				
				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String msg,
						String result) {
					if (stateCode==4 && code==0 && result !=null) {
						adapter.setString(result);
						isSetted = true;
					}else {
						// A failed or empty reply leaves every box unchecked.
						isSetted = false;
					}
					
				}
			});
		}else {
			Toast.makeText(this, R.string.network_ineffective, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back and the left title button report the same result to the caller.
		Intent intent = new Intent(LimitLineCityListActivity.this,SubscriptionSettingActivity.class);
		intent.putExtra("is_setted", isSetted);
		setResult(Activity.RESULT_OK,intent);
		GoloActivityManager.create().finishActivity();
	}
	
	@Override
	protected void leftClick() {
		Intent intent = new Intent(LimitLineCityListActivity.this,SubscriptionSettingActivity.class);
		intent.putExtra("is_setted", isSetted);
		setResult(Activity.RESULT_OK,intent);
		GoloActivityManager.create().finishActivity();
	}
	
	@Override
	protected void rightClick(int id) {
		// Does nothing before the city list has loaded, when it is empty, or when no checkbox has
		// changed.
		if (checkStatus != null && checkStatus.length >= 1) {
			if (isChanged) {//勾选状态更改
				String ccodes = "";//城市code值集合
				// Builds a comma-joined code list; checked codes "10" and "20" give "10,20,", and
				// the trailing comma is cut below to "10,20".
				for (int i= 0; i<checkStatus.length; i++) {
					if (checkStatus[i]) {
						ccodes += cities.get(i).getCode();
						ccodes += ",";
					}
				}
				// With nothing checked the string stays empty, so no request is sent and the
				// screen stays open.
				if (!StringUtils.isEmpty(ccodes)) {
					ccodes = ccodes.substring(0, ccodes.length() -1);
					//联网请求修改,服务器更改
					if(Utils.isNetworkAccessiable(this)){
						subscriptionInterface.setCardLimitCity(ccodes, new HttpResponseCallBack() {
							@Override
							public void onResponse(int stateCode, int cmdCode, int code, String msg) {
								if (stateCode == 4 && code == 0) {
									Toast.makeText(LimitLineCityListActivity.this, R.string.change_success, Toast.LENGTH_SHORT).show();
									// The screen closes only after the server accepts the change;
									// on failure it shows a toast and stays open.
									isSetted = true;
									Intent intent = new Intent(LimitLineCityListActivity.this,SubscriptionSettingActivity.class);
									intent.putExtra("is_setted", isSetted);
									setResult(Activity.RESULT_OK,intent);
									GoloActivityManager.create().finishActivity();
								}else {
									Toast.makeText(LimitLineCityListActivity.this, R.string.set_fail, Toast.LENGTH_SHORT).show();
								}
							}
						});
					}else {
						Toast.makeText(this, R.string.network_ineffective, Toast.LENGTH_SHORT).show();
					} 
				}
			}
		}
	}
	
	class LimitLineCityAdapter extends BaseAdapter {
		private String[] tempStrings = null;
		
		public void setString(String string) {
			if (string !=null) {
				// For example, "10,30" against city codes [10,20,30] sets checkStatus to
				// [true,false,true]; entries already true are never cleared.
				tempStrings = string.split(",");
				for (int i = 0; i < cities.size(); i++) {
					for (String code : tempStrings) {
						if (code.equals(cities.get(i).getCode())) {
							checkStatus[i] = true;
							// Stops comparing once this city has matched.
							break;
						}
					}
				}
			}
			// Redraws the rows so the checkboxes show the new checkStatus.
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// The adapter is created only after cities is set, so this is never called while it is
			// null.
			return cities.size();
		}

		@Override
		public Object getItem(int position) {
			return cities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View converView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A recycled row reuses the views kept in its tag instead of inflating and looking
			// them up again.
			if (converView == null) {
				viewHolder = new ViewHolder();
				converView = LayoutInflater.from(LimitLineCityListActivity.this).inflate(R.layout.limit_line_city_list_item,null);
				viewHolder.cityName = (TextView)converView.findViewById(R.id.card_limit_city_name);
				viewHolder.checkBox = (CheckBox)converView.findViewById(R.id.card_limit_city_check);
				converView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder)converView.getTag();
			}
			
			viewHolder.cityName.setText(cities.get(position).getDisplay());
			// The listener is replaced on every bind because rows are recycled. It is set before
			// the setChecked call below, so drawing a row may set isChanged.
			viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					isChanged = true;
					checkStatus[position] = isChecked;
				}
			});
			
			// Shows the state kept in checkStatus, seeded from the saved list.
			viewHolder.checkBox.setChecked(checkStatus[position]);
			return converView;
		}
		
		class ViewHolder {
			CheckBox checkBox;
			TextView cityName;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// subscriptionInterface is created in initData, which onCreate always calls, so it is set
		// here.
		subscriptionInterface.destroy();
	}
}
