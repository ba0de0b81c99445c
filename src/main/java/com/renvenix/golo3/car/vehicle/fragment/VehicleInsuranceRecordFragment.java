/*
 * Shows the current car's insurance records as one list row per year, each row pairing a
 * compulsory policy with a commercial policy. onCreateView builds the list and resolves the car
 * and archive interface, and onResume then queries the server on every showing. The raw result
 * goes into srcRecords and is grouped by filtrateRecord into adapterRecords, which is the same
 * list object the adapter renders. Adapter callbacks open the add, edit or expense screens, or
 * confirm and send a delete, after which the rows are rebuilt from srcRecords.
 */
package com.renvenix.golo3.car.vehicle.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.car.vehicle.activity.AddVehicleInsuranceRecordActivity;
import com.renvenix.golo3.car.vehicle.activity.ExpenseReportActivity;
import com.renvenix.golo3.car.vehicle.adapter.VehicleInsuranceRecordAdapter;
import com.renvenix.golo3.car.vehicle.callback.OnReportLongClickCallback;
import com.renvenix.golo3.car.vehicle.callback.OnRightClickCallback;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.archives.model.VehicleInsuranceAnnualTotalRecord;
import com.renvenix.golo3.interfaces.car.archives.model.VehicleInsuranceRecord;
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
import java.util.Set;
import java.util.TreeMap;

/**
 * 车辆保险记录
 */
public class VehicleInsuranceRecordFragment extends ViewPagerFragment implements
        AdapterView.OnItemClickListener, VehicleInsuranceRecordAdapter.EditInsuranceRecordCallback,
        OnRightClickCallback, OnReportLongClickCallback {

    /**
     * Filled from the layout in initUI; its rows are drawn by the adapter from adapterRecords.
     */
    private ListView lvInsuranceRecordContent;
    // 车辆保险保单适配器
    private VehicleInsuranceRecordAdapter adapter;
    // 数据源
    private List<VehicleInsuranceRecord> srcRecords;
    // 适配器数据源，进行了年份和险种类型得过滤
    private List<VehicleInsuranceAnnualTotalRecord> adapterRecords;
    // 车辆档案接口
    private CarArchivesInterface carArchivesManager;
    /**
     * Current car from the VehicleLogic singleton; its mine_car_id scopes the query, delete and
     * expense report.
     */
    private CarCord currCar;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initUI runs before loadData, but both finish before onResume, which needs
        // carArchivesManager and currCar to be set.
        View view = loadView(R.layout.activity_vehicle_record, container, getActivity());
        initUI(inflater, view);
        loadData();
        return view;
    }

    /**
     * 每次显示页面时重新查询保险记录
     */
    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), VehicleInsuranceRecordFragment.class.getName());
        // Runs on first display as well, so returning from the add or edit screen shows their
        // changes.
        this.queryInsuranceRecord();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), VehicleInsuranceRecordFragment.class.getName());
    }

    private void initUI(LayoutInflater inflater, View view) {

        this.lvInsuranceRecordContent = (ListView) view.findViewById(R.id.lvRecordContent);
        // 初始化ListView
        this.adapterRecords = new ArrayList<>();
        this.adapter = new VehicleInsuranceRecordAdapter(this.getActivity(), this.adapterRecords, this, this);
        this.lvInsuranceRecordContent.setAdapter(this.adapter);
        // Returning true consumes every long press on a row, so the list takes no further action
        // on it.
        this.lvInsuranceRecordContent.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return true;
            }
        });
    }

    private void loadData() {
        // Read once per view creation, so a car switched while the view exists is not picked up by
        // later queries.
        this.currCar = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
        this.carArchivesManager = new CarArchivesInterface(this.getActivity());
    }

    /**
     * 查询车辆保险详细信息
     *
     */
    private void queryInsuranceRecord() {
        if (!Utils.isNetworkAccessiable(GoloApplication.context)) {
            // Without a network the loading view only shows a warning, and the query is not sent.
            this.setLoadingProVisible(false, getString(R.string.chat_warning));
        } else {
            this.setLoadingProVisible(true, this.getString(com.renvenix.golo3.map.R.string.string_loading));
            this.carArchivesManager.queryVehicleInsuranceRecord(null, this.currCar.getMine_car_id(),
                    new HttpResponseEntityCallBack<List<VehicleInsuranceRecord>>() {
                        @Override
                        public void onResponse(int stateCode, int cmdCode, int code, String msg,
                                               List<VehicleInsuranceRecord> result) {
                            // The reply can arrive after the fragment is detached; getString and
                            // view updates need it attached, so late replies are dropped.
                            if (VehicleInsuranceRecordFragment.this.isAdded()) {
                                if (0 == code) {
                                    VehicleInsuranceRecordFragment.this.srcRecords = result;
                                    // An empty or null result shows the add hint with an add-now
                                    // button, whose text errorMessClick later matches.
                                    if (null == VehicleInsuranceRecordFragment.this.srcRecords || VehicleInsuranceRecordFragment.this.srcRecords.isEmpty()) {
                                        VehicleInsuranceRecordFragment.this.setLoadingProVisible(false,
                                                VehicleInsuranceRecordFragment.this.getString(R.string.add_insurance_record_hint),
                                                VehicleInsuranceRecordFragment.this.getString(R.string.add_now));
                                    } else {
                                        VehicleInsuranceRecordFragment.this.setLoadingProVisible(false);

                                        VehicleInsuranceRecordFragment.this.adapterRecords.clear();
                                        // Sort then reverse gives rows in the reverse of
                                        // VehicleInsuranceAnnualTotalRecord's natural order.
                                        VehicleInsuranceRecordFragment.this.adapterRecords.addAll(VehicleInsuranceRecordFragment.this.filtrateRecord(VehicleInsuranceRecordFragment.this.srcRecords));
                                        // 排序
                                        Collections.sort(VehicleInsuranceRecordFragment.this.adapterRecords);
                                        // 反转列表
                                        Collections.reverse(VehicleInsuranceRecordFragment.this.adapterRecords);
                                        VehicleInsuranceRecordFragment.this.adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // Any nonzero code shows the load-failed message with no
                                    // button, so tapping it does nothing.
                                    VehicleInsuranceRecordFragment.this.setLoadingProVisible(false,
                                            VehicleInsuranceRecordFragment.this.getString(R.string.load_data_failed));
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 错误页面按钮被点击
     *
     * @param tvw 被点击的文本控件
     */
    @Override
    protected void errorMessClick(TextView tvw) {
        // Only the add-now button opens the add screen; the buttons are told apart by their
        // displayed text, so other messages do nothing here.
        String txt = tvw.getText().toString();
        if (this.getString(R.string.add_now).equals(txt)) {
            Intent intent = new Intent(this.getActivity(), AddVehicleInsuranceRecordActivity.class);
            this.startActivity(intent);
        }
    }

    /**
     * 过滤VehicleInsuranceAnnualTotalRecord，将srcRecords中的记录按照年份和保险类型统计
     *
     * @param srcRecords 数据源
     * @return 返回的结果
     */
    private List<VehicleInsuranceAnnualTotalRecord> filtrateRecord(List<VehicleInsuranceRecord> srcRecords) {

        // TreeMaps keyed by the year string: keys iterate in ascending string order, which matches
        // numeric order for four-digit years, and a later record with the same year and type
        // replaces an earlier one, so at most one of each survives per year.
        Map<String, VehicleInsuranceRecord> filtrateMap = new TreeMap<>();
        Map<String, VehicleInsuranceRecord> filtrateBMap = new TreeMap<>();
        // 初步过滤
        for (VehicleInsuranceRecord vehicleInsuranceRecord : srcRecords) {
            // The date must start with a numeric year before the first hyphen, or parseInt throws;
            // for example "2016-05-03" yields "2016", stored as "2015".
            String recordYear = vehicleInsuranceRecord.getInsurance_date().split("-")[0];
            // 记录所属年份取保险日期的年份减一
            recordYear = String.valueOf(Integer.parseInt(recordYear) - 1);
            // Type "1" after trimming is treated as compulsory insurance; every other value counts
            // as commercial.
            if (vehicleInsuranceRecord.getInsurance_type().trim().equals("1")) {
                filtrateMap.put(recordYear, vehicleInsuranceRecord);
            } else {
                filtrateBMap.put(recordYear, vehicleInsuranceRecord);
            }
        }

        List<VehicleInsuranceAnnualTotalRecord> insuranceAnnualTotalRecords = new ArrayList<>();
        Set<String> years = filtrateMap.keySet();
        // Each compulsory year becomes a row, taking the commercial record of the same year if
        // there is one and removing it, so the loop below only sees unmatched commercial years.
        for (String year : years) {
            VehicleInsuranceAnnualTotalRecord insuranceAnnualTotalRecord = new VehicleInsuranceAnnualTotalRecord();
            insuranceAnnualTotalRecord.setYear(year);
            insuranceAnnualTotalRecord.setCompulsoryInsuranceRecord(filtrateMap
                    .get(year));
            VehicleInsuranceRecord commercialInsuranceRecord = filtrateBMap
                    .get(year);
            if (commercialInsuranceRecord != null) {
                insuranceAnnualTotalRecord
                        .setCommercialInsuranceRecord(commercialInsuranceRecord);
                filtrateBMap.remove(year);
            }
            insuranceAnnualTotalRecords.add(insuranceAnnualTotalRecord);
        }
        // 将剩下的对象加入结果集
        for (String year : filtrateBMap.keySet()) {
            VehicleInsuranceAnnualTotalRecord insuranceAnnualTotalRecord = new VehicleInsuranceAnnualTotalRecord();
            insuranceAnnualTotalRecord.setYear(year);
            insuranceAnnualTotalRecord.setCommercialInsuranceRecord(filtrateBMap
                    .get(year));
            insuranceAnnualTotalRecords.add(insuranceAnnualTotalRecord);
        }
        return insuranceAnnualTotalRecords;
    }

    /**
     * 添加保险记录 、统计费用点击
     */
    @Override
    public void onCallback(int index) {
        // Index 1 opens the add screen and index 2 opens the expense report for the current car;
        // other values are ignored.
        if (1 == index) {
            this.startActivity(new Intent(this.getActivity(),
                    AddVehicleInsuranceRecordActivity.class));
        } else if (2 == index) {
            Intent expense = new Intent(this.getActivity(), ExpenseReportActivity.class);
            expense.putExtra("mine_car_id", this.currCar.getMine_car_id());
            this.startActivity(expense);
        }
    }

    /**
     * 选择某条记录
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Walks only the currently visible child views, comparing each child index with position;
        // every child must be a LinearLayout holding an imgRadioCheck view.
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            LinearLayout adapterLayout = (LinearLayout) parent.getChildAt(i);
            ImageView imgRadioCheck = (ImageView) adapterLayout
                    .findViewById(R.id.imgRadioCheck);
            // Exactly one visible radio image is shown checked, and all the others are reset to
            // unchecked.
            if (i == position) {
                imgRadioCheck.setImageResource(R.drawable.radio_check);
            } else {
                imgRadioCheck.setImageResource(R.drawable.radio_uncheck);
            }
        }
    }

    /**
     * 修改某条保险记录
     *
     * @param position 在adapterRecords中的位置
     * @param type     修改保险类型（1:交强险 其他：商业险）
     */
    @Override
    public void onEditCallback(int position, int type) {
        Intent intent = new Intent(this.getActivity(),
                AddVehicleInsuranceRecordActivity.class);
        intent.putExtra("isModify", true);
        // position indexes adapterRecords in its displayed (sorted and reversed) order, so it
        // matches the adapter's row index.
        VehicleInsuranceAnnualTotalRecord annualTotalRecord = this.adapterRecords
                .get(position);
        VehicleInsuranceRecord modifyInsuranceRecord;
        // Type 1 edits the row's compulsory record and any other type edits its commercial record;
        // a row missing that kind passes a null record.
        if (type == 1) {
            modifyInsuranceRecord = annualTotalRecord
                    .getCompulsoryInsuranceRecord();
        } else {
            modifyInsuranceRecord = annualTotalRecord
                    .getCommercialInsuranceRecord();
        }
        intent.putExtra("modifyInsuranceRecord", modifyInsuranceRecord);
        this.startActivity(intent);
    }

    /**
     * 删除某条保险记录的回调
     */
    @Override
    public void onLongClickCallback(Object recordEntity) {
        final AlertDialogView.Builder builder = new AlertDialogView.Builder(this.getActivity());
        final VehicleInsuranceRecord record = (VehicleInsuranceRecord) recordEntity;
        // The title uses the part before the first space, so "2016-05-03 10:00:00" shows
        // "2016-05-03"; a date with no space is shown whole.
        String[] dateTimes = record
                .getInsurance_date().split(" ");
        String time = "";
        if(dateTimes.length > 1){
            time = dateTimes[0];
        }else{
            time = record.getInsurance_date();
        }
        builder.setTitle(time
                + this.getString(R.string.delete_insurance_record));

        builder.setContent(new String[]{this.getResources().getString(
                R.string.deleteF)});
        // The dialog lists a single delete entry, so any item tap confirms the delete.
        builder.setOnItemClick(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int positions, long id) {
                // The dialog is closed before the request is sent, so the user sees nothing until
                // the reply toast or the list refresh.
                builder.dismissDialog();
                VehicleInsuranceRecordFragment.this.carArchivesManager.DeleteInsurance(
                        record.getId(),
                        VehicleInsuranceRecordFragment.this.currCar.getMine_car_id(), new HttpResponseCallBack() {
                            @Override
                            public void onResponse(int stateCode, int cmdCode, int code, String msg) {
                                // Same rule as the query reply: a reply arriving after detach is
                                // ignored.
                                if (VehicleInsuranceRecordFragment.this.isAdded()) {
                                    if (0 == code) {
                                        // The deleted entry is removed from the local copy instead
                                        // of re-querying, and the rows are rebuilt from what
                                        // remains.
                                        VehicleInsuranceRecordFragment.this.srcRecords.remove(record);
                                        VehicleInsuranceRecordFragment.this.adapterRecords.clear();
                                        if (null == VehicleInsuranceRecordFragment.this.srcRecords || VehicleInsuranceRecordFragment.this.srcRecords.size() <= 0) {
                                            VehicleInsuranceRecordFragment.this.setLoadingProVisible(false,
                                                    VehicleInsuranceRecordFragment.this.getString(R.string.add_insurance_record_hint),
                                                    VehicleInsuranceRecordFragment.this.getString(R.string.add_now));
                                        } else {
                                            // Here filtrateRecord's order (compulsory years, then
                                            // commercial-only years, each ascending) is sorted and
                                            // then reversed, as on the query path.
                                            VehicleInsuranceRecordFragment.this.adapterRecords.addAll(VehicleInsuranceRecordFragment.this.filtrateRecord(VehicleInsuranceRecordFragment.this.srcRecords));
                                            // An empty result after grouping shows the add hint as
                                            // well.
                                            if (VehicleInsuranceRecordFragment.this.adapterRecords.isEmpty()) {
                                                VehicleInsuranceRecordFragment.this.setLoadingProVisible(false,
                                                        VehicleInsuranceRecordFragment.this.getString(R.string.add_insurance_record_hint),
                                                        VehicleInsuranceRecordFragment.this.getString(R.string.add_now));
                                            } else {
                                                Collections.sort(VehicleInsuranceRecordFragment.this.adapterRecords);
                                                Collections
                                                        .reverse(VehicleInsuranceRecordFragment.this.adapterRecords);
                                            }
                                        }
                                        // Called on both paths so that the cleared list is drawn
                                        // even when the hint is shown.
                                        VehicleInsuranceRecordFragment.this.adapter.notifyDataSetChanged();
                                    } else {
                                        // On failure srcRecords and the rows are left unchanged,
                                        // and only a short toast is shown.
                                        Toast.makeText(VehicleInsuranceRecordFragment.this.getActivity(),
                                                        VehicleInsuranceRecordFragment.this.getString(R.string.car_delete_fail), Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }
                            }
                        });
            }
        });
        // Nothing is sent until an item in the dialog is tapped; closing the dialog without a tap
        // leaves the record in place.
        builder.create().show();
    }

}
