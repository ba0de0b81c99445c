/*
 * Searches the trip records of one device by remark and lists them with the latest start time
 * first. searchNameAction sends the device serial from the sn extra and the typed text to
 * RecordIntefaces. The dataCallBack reply sorts the list, hands it to the adapter and keeps it in
 * recordInfo. Tapping a record opens its trip map for a result, and that result either removes the
 * record or updates its remark.
 */
package com.renvenix.golo3.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.renvenix.golo3.interfaces.map.interfaces.RecordIntefaces;
import com.renvenix.golo3.interfaces.map.model.RecordInfo;
import com.renvenix.golo3.map.activity.RecordMapActivity;
import com.renvenix.golo3.map.adapter.RecordListAdapter;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class SearchRecordActivity extends SearchBaseActivity {

	private String serialNo;
	private RecordIntefaces intefaces;
	private RecordListAdapter adapter;
	private List<RecordInfo> recordInfo;
	/**
	 * Index into recordInfo of the record last opened; onActivityResult uses it.
	 */
	private int needDelete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSearchView(R.string.search_remark, R.string.search_remark);
		serialNo = getIntent().getStringExtra("sn");
		intefaces = new RecordIntefaces(context);
	}

	@Override
	protected void searchNameAction(String searchName) {
		intefaces.getKeyMileInfo(serialNo, searchName, new dataCallBack());

	}

	/**
	 * 刷新adapter 数据
	 */
	public void refreshAdapter(List<RecordInfo> routeRecordList) {

		// The adapter is created on the first reply, and later replies pass their list to it.
		if (adapter == null) {
			adapter = new RecordListAdapter(context, routeRecordList);
			friend_kj_listview.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged(routeRecordList);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		boolean isAddDateLine = false;
		// With a header view, the list position is one ahead of the adapter position, so it is
		// shifted before asking for the view type; type 1 rows are date lines that have no trip.
		if (friend_kj_listview.getHeaderViewsCount() != 0) {
			isAddDateLine = adapter.getItemViewType(position - 1) == 1 ? true
					: false;
		} else {
			isAddDateLine = adapter.getItemViewType(position) == 1 ? true
					: false;
		}

		if (!isAddDateLine) {
			// 打开行程地图页
			needDelete = position - 1;
			RecordInfo routeInfo = recordInfo.get(needDelete);
			Intent intent = new Intent(context, RecordMapActivity.class);
			intent.putExtra("data", routeInfo);
			intent.putExtra("serialNo", serialNo);
			intent.putExtra("flag", "3");
			startActivityForResult(intent, 100);
		} else {
			// 当天没有行车
			Toast.makeText(context, getString(R.string.no_day_car),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 100 removes the opened record and 300 replaces its remark with the returned
		// remark extra; both then redraw from the same list.
		if (requestCode == 100 && resultCode == 100) {
			recordInfo.remove(needDelete);
			refreshAdapter(recordInfo);
		} else if (requestCode == 100 && resultCode == 300) {
			RecordInfo record = recordInfo.get(needDelete);
			record.setRemark(data.getStringExtra("remark"));
			refreshAdapter(recordInfo);
		}
	}

	class dataCallBack implements HttpResponseEntityCallBack<List<RecordInfo>> {

		@Override
		public void onResponse(int stateCode, int cmdCode, int bizCode,
				String jsonMessage, List<RecordInfo> data) {
			// A null reply shows the no-result toast but still reaches the switch, so on code 4
			// the adapter is given null.
			if (null == data) {
				// 没有数据
				Toast.makeText(context,
						getString(R.string.no_search_info),
						Toast.LENGTH_SHORT).show();
			}
			switch (stateCode) {
			case 4:
				if (data != null && data.size() > 0 && !isFinishing()) {
					// 在这里对数据按时间进行排序
					Collections.sort(data, new Comparator<RecordInfo>() {
						@Override
						public int compare(RecordInfo first, RecordInfo second) {
							// The comparator returns 1 when first starts earlier, so later start
							// times sort first; example: starts 1000 and 2000 end up ordered 2000,
							// then 1000.
							Date s1 = new Date(first.getStartTime());
							Date s2 = new Date(second.getStartTime());
							return s1 != null && s1.before(s2) ? 1 : (s1.equals(s2) ? 0 : -1);
						}
					});
				}
				refreshAdapter(data);
				// The list is stored after sorting, so item clicks and activity results index into
				// the same order that is shown.
				recordInfo = data;
				break;
			default:
				break;
			}
		}

	}
}
