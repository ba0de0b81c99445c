/*
 * Shows a selectable list of car brands, each with its series, built from a JSON string passed in
 * the "dataJson" intent extra. onCreate stores the extra and starts LoadCars. LoadCars parses the
 * string off the main thread through parserAutoCar. Back on the main thread it adds sort keys with
 * filledData and binds an expandable list and a letter side bar. If parsing yields nothing, the
 * screen shows a toast and closes itself without building any views.
 */
package com.renvenix.golo3.o2o.activity;

import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.afinal.async.AsyncTask;
import com.renvenix.golo3.car.vehicle.adapter.VehicleCarBrandAdapter;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarSeries;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.SideBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <功能描述>车辆品牌选择
 * 
 */
public class AutoCarsActivity extends BaseActivity {
	
	/**
	 * Raw JSON array of brands. It is set once in onCreate before the background task reads it in
	 * parserAutoCar.
	 */
	private String dataJson = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataJson = getIntent().getStringExtra("dataJson");
		new LoadCars().execute();
	}
	
	private class LoadCars extends AsyncTask<Void, Void, Void>{
		List<CarSeries> data = null;

		@Override
		protected void onPreExecute() {
			GoloProgressDialog.showProgressDialog(context,
					getString(R.string.string_loading));
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			data = parserAutoCar();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			GoloProgressDialog.dismissProgressDialog(context);
			// Null covers a missing or empty extra or an empty array. Size 0 covers an array whose
			// entries all lacked a non-empty "child" list. The layout is inflated only in this
			// success branch.
			if(data != null && data.size() > 0){
				initView(com.renvenix.golo3.seller.R.string.o2o_order_apply_models,
						com.renvenix.golo3.seller.R.layout.car_brand_main);
				final SideBar award_sidrbar = (SideBar) findViewById(com.renvenix.golo3.seller.R.id.sidrbar);
				TextView dialog = (TextView) findViewById(com.renvenix.golo3.seller.R.id.dialog);
				final ExpandableListView list = (ExpandableListView) findViewById(com.renvenix.golo3.seller.R.id.expandlistview);
				final VehicleCarBrandAdapter adapter = new VehicleCarBrandAdapter(
						context, filledData(data), award_sidrbar, 0, 0);
				list.setAdapter(adapter);

				award_sidrbar.setTextView(dialog);
				award_sidrbar
						.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

							@Override
							public void onTouchingLetterChanged(String s) {
								// The side bar reports the touched letter, and the adapter maps
								// its first character to a list position. A result of -1 means no
								// group has that key, so the list stays where it is.
								int position = adapter.getPositionForSection(s
										.charAt(0));
								if (position != -1) {
									list.setSelection(position);
								}
							}
						});
			}else{
				Toast.makeText(context, getString(com.renvenix.golo3.seller.R.string.load_data_null), Toast.LENGTH_SHORT).show();
				GoloActivityManager.create().finishActivity(AutoCarsActivity.this);
			}
		}
		
		/**
		 * 为ListView填充数据
		 * 
		 * @param data 车系列表
		 * @return 带排序字段的车系列表
		 */
		private List<CarSeries> filledData(List<CarSeries> data) {
			List<CarSeries> mSortList = new ArrayList<CarSeries>();
			String pinyin = null;
			for (CarSeries c : data) {

				pinyin = StringUtils.getPingYin(c.getCarSeriesName());

				// These two pinyin spellings are replaced so the brands are keyed and sorted under
				// C instead of Z.
				if (pinyin.equals("zhangan")) {
					pinyin = "changan";
				}
				if (pinyin.equals("zhangcheng")) {
					pinyin = "changcheng";
				}

				// Example: pinyin "changan" gives sort key "C" and stored pinyin "CHANGAN". A name
				// whose pinyin starts with a digit gets "#".
				String sortString = pinyin.substring(0, 1).toUpperCase();

				if (sortString.matches("[A-Z]")) {
					c.setSortKey(sortString.toUpperCase());
				} else {
					c.setSortKey("#");
				}
				c.setPinying(pinyin.toUpperCase());

				mSortList.add(c);
			}
			return mSortList;
		}
	}
	
	/**
	 * Each array entry needs a "name" string. It is kept only when it also has a non-empty "child"
	 * array of series name strings, which become its sub-list; entries without children are
	 * dropped. Returns null for an empty extra or an empty array. On a parse exception, the
	 * entries added before the failure are returned.
	 */
	private List<CarSeries> parserAutoCar(){
		List<CarSeries> cars = null;
		if(!StringUtils.isEmpty(dataJson)){
			cars = new ArrayList<CarSeries>();
			try{
				JSONArray jArray = new JSONArray(dataJson);
				if(jArray != null){
					int len = jArray.length();
					if(len > 0){
						for(int i=0;i<len;i++){
							CarSeries itemCar = new CarSeries();
							JSONObject jobj = jArray.getJSONObject(i);
							String name = jobj.getString("name");
							itemCar.setCarSeriesName(name);
							if(jobj.has("child")){
								JSONArray children = jobj.getJSONArray("child");
								if(children != null){
									int childLen = children.length();
									if(childLen > 0){
										ArrayList<CarSeries> childrenArray = new ArrayList<CarSeries>();
										for(int j=0;j<childLen;j++){
											String nameStr = children.getString(j);
											CarSeries childCar = new CarSeries();
											childCar.setCarSeriesName(nameStr);
											childrenArray.add(childCar);
										}
										itemCar.setSubList(childrenArray);
										cars.add(itemCar);
									}
								}
							}
						}
					}else{
						cars = null;
					}
				}else{
					cars = null;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return cars;
	}

}
