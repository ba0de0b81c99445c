/*
 * Lists the current car's annual inspection records, keeping at most one per year with the newest
 * year first, and lets the user add, edit or delete them. onCreateView sets up the list, the car
 * and the archive client, and onResume refetches the whole list each time the page returns. Each
 * fetch stores the server list in srcRecords and rebuilds adapterRecords from it by filtrateRecord
 * plus a reverse; a delete removes from srcRecords and rebuilds the same way. Adapter callbacks
 * and long presses open the add, edit and expense screens or the delete dialog.
 */
package com.renvenix.golo3.car.vehicle.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.car.vehicle.activity.AddVehicleInspectionRecordActivity;
import com.renvenix.golo3.car.vehicle.activity.ExpenseReportActivity;
import com.renvenix.golo3.car.vehicle.adapter.VehicleAnnualInspectionRecordAdapter;
import com.renvenix.golo3.car.vehicle.callback.EditRecordCallback;
import com.renvenix.golo3.car.vehicle.callback.OnRightClickCallback;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.archives.model.VehicleAnnualInspection;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.AlertDialogView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 车辆检查记录页
 */
public class VehicleInspectionRecordFragment extends ViewPagerFragment implements
		EditRecordCallback, OnRightClickCallback,
		android.widget.AdapterView.OnItemLongClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The view, car and archive client are all set here, before onResume queries with them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// 加载View对象
		View view = loadView(R.layout.activity_vehicle_record, container,
				getActivity());
		// 初始化UI
		initUI(inflater, view);
		// 加载数据
		loadData();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(),
				VehicleInspectionRecordFragment.class.getName());
		// The list is refetched on every resume, so records added or edited in the add screen
		// appear when the user comes back.
		queryVehicleAnnualInspectionRecord();
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(),
				VehicleInspectionRecordFragment.class.getName());
	}

	/**
	 * 初始化UI
	 */
	private void initUI(LayoutInflater inflater, View view) {
		lvAnnualInspectionRecord = (ListView) view
				.findViewById(R.id.lvRecordContent);

		// The adapter keeps this list instance; later updates clear and refill it instead of
		// replacing it, so the adapter always sees current contents.
		adapterRecords = new ArrayList<VehicleAnnualInspection>();
		adapter = new VehicleAnnualInspectionRecordAdapter(getActivity(),
				adapterRecords, this);
		lvAnnualInspectionRecord.setAdapter(adapter);
		lvAnnualInspectionRecord.setOnItemLongClickListener(this);
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		currCar = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
		carArchivesManager = new CarArchivesInterface(getActivity());
	}

	/**
	 * 查询车检记录
	 */
	private void queryVehicleAnnualInspectionRecord() {
		// Offline, a network warning is shown and no request is sent.
		if (!Utils.isNetworkAccessiable(GoloApplication.context)) {
			setLoadingProVisible(false, getString(R.string.chat_warning));
		} else {
			setLoadingProVisible(true,
					getString(com.renvenix.golo3.map.R.string.string_loading));
			carArchivesManager.queryVehicleAnnualInspectionRecord(null,
					currCar.getMine_car_id(),
					new HttpResponseEntityCallBack<List<VehicleAnnualInspection>>() {
						@Override
						public void onResponse(int stateCode, int cmdCode,
											   int code, String msg, List<VehicleAnnualInspection> result) {
							if (isAdded()) {
								if (stateCode == 4
										&& code == 0) {
									// The unfiltered server list is kept so a delete can rebuild
									// the per-year view from it.
									srcRecords = result;
									// 当没有数据或者数据为空
									if (srcRecords == null || srcRecords.isEmpty()) {
										// An empty result clears the list and shows the add hint
										// whose action text errorMessClick matches.
										adapterRecords.clear();
										adapter.notifyDataSetChanged();
										setLoadingProVisible(
												false,
												getString(R.string.add_inspection_record_hint),
												getString(R.string.add_now));
									} else {
										setLoadingProVisible(false);
										adapterRecords.clear();
										// filtrateRecord returns years in ascending string order;
										// the reverse puts the latest year at the top.
										adapterRecords
												.addAll(filtrateRecord(srcRecords));
										Collections.reverse(adapterRecords);
										adapter.notifyDataSetChanged();
									}
								} else {
									setLoadingProVisible(false,
											getString(R.string.load_data_failed));
								}
							}
						}
					});
		}
	}

	@Override
	protected void errorMessClick(TextView tvw) {
		String txt = tvw.getText().toString();
		// Only the add action text opens the add screen; any other tip text is ignored.
		if (getString(R.string.add_now).equals(txt)) {
			// 添加记录
			Intent intent = new Intent(getActivity(),
					AddVehicleInspectionRecordActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 过滤数据，每年只保留一条记录
	 */
	private List<VehicleAnnualInspection> filtrateRecord(
			List<VehicleAnnualInspection> srcRecords) {
		// Keyed by the text before the first '-'; for four-digit years string order matches
		// numeric order. A later record with the same year overwrites an earlier one, so three
		// records spread over two years yield two entries, each the last one of its year in server
		// order.
		Map<String, VehicleAnnualInspection> filtrateMap = new TreeMap<String, VehicleAnnualInspection>();
		for (VehicleAnnualInspection vehicleAnnualInspection : srcRecords) {
			String recordYear = vehicleAnnualInspection
					.getCurrent_check_date().split("-")[0];
			filtrateMap.put(recordYear, vehicleAnnualInspection);
		}
		return new ArrayList<VehicleAnnualInspection>(filtrateMap.values());
	}

	@Override
	public void onCallback(int index) {
		// 1 opens the add screen, 2 opens the expense report for this car; any other index does
		// nothing.
		if (index == 1) {// 添加车检记录
			startActivity(new Intent(getActivity(),
					AddVehicleInspectionRecordActivity.class));
		} else if (index == 2) {
			Intent expense = new Intent(getActivity(),
					ExpenseReportActivity.class);
			expense.putExtra("mine_car_id", currCar.getMine_car_id());
			startActivity(expense);
		}
	}

	/**
	 * 当前车辆
	 */
	private CarCord currCar;
	/**
	 * 车辆检查记录展示列表
	 */
	private ListView lvAnnualInspectionRecord;
	/**
	 * 适配器
	 */
	private VehicleAnnualInspectionRecordAdapter adapter;

	/**
	 * 车辆数据档案管理器
	 */
	private CarArchivesInterface carArchivesManager;

	/**
	 * 车检记录信息
	 */
	private List<VehicleAnnualInspection> adapterRecords;
	/**
	 * 原始数据
	 */
	private List<VehicleAnnualInspection> srcRecords;

	/**
	 * 修改车检记录
	 */
	@Override
	public void onEditCallback(int position) {
		// The position indexes the filtered, reversed list, and the record is sent with isModify
		// so the add screen edits it instead of creating one.
		VehicleAnnualInspection modifyInspection = (VehicleAnnualInspection) adapter
				.getItem(position);
		Intent intent = new Intent(getActivity(),
				AddVehicleInspectionRecordActivity.class);
		intent.putExtra("isModify", true);
		intent.putExtra("modifyInspection", modifyInspection);
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		final AlertDialogView.Builder builder = new AlertDialogView.Builder(getActivity());
		final VehicleAnnualInspection entity = (VehicleAnnualInspection) parent.getItemAtPosition(position);
		String title ;
		// The title uses the part before the first space, or the whole value when there is no
		// space.
		String[] dateTimes = entity.getCurrent_check_date().split(" ");
		if(dateTimes.length>1){
			title = dateTimes[0];
		}else{
			title = entity.getCurrent_check_date();
		}
		builder.setTitle(title+ getString(R.string.delete_check_year_record));
		builder.setContent(new String[]{getResources().getString(R.string.deleteF)});
		builder.setOnItemClick(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int positions, long id)
			{
				builder.dismissDialog();
				// The dialog closes first; the delete request names both the record id and the
				// car.
				carArchivesManager.DeleteYearCheckRecord(entity.getId(), currCar.getMine_car_id(), new HttpResponseCallBack(){
					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg) {
						if(isAdded()){
							// Success is judged by code 0 alone; stateCode is not checked here,
							// unlike in the fetch.
							if(code == 0){
								// entity is one of the objects in srcRecords, because the filtered
								// list reuses them; if it was its year's survivor, an earlier
								// record of that year now takes its place.
								srcRecords.remove(entity);
								adapterRecords.clear();
								if(srcRecords != null && srcRecords.size() > 0){
									adapterRecords.addAll(filtrateRecord(srcRecords));
									Collections.reverse(adapterRecords);
								}else{
									setLoadingProVisible(
											false,
											getString(R.string.add_inspection_record_hint),
											getString(R.string.add_now));
								}
								// Runs in both branches so an emptied list is also redrawn.
								adapter.notifyDataSetChanged();
							} else {
								Toast.makeText(getActivity(), getString(R.string.car_delete_fail), Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
			}
		});
		builder.create().show();
		// Returning true consumes the long press, so no ordinary item click follows it.
		return true;
	}

}
