/*
 * Shows one car's cost records in a refreshable list grouped by day, with a line chart of
 * per-record costs in the list header. Each onResume fetches the records for the car id from the
 * fragment arguments through CarArchivesInterface. The response replaces the shared data list, and
 * notifiedRecordData rebuilds the day groups for CostRecordAdapter and redraws the chart from that
 * same list. Adapter and header callbacks open the add/edit and report screens, and a long press
 * offers deletion, which removes the record locally and runs the same rebuild.
 */
package com.renvenix.golo3.car.vehicle.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.business.map.logic.LineLogic;
import com.renvenix.golo3.car.vehicle.activity.AddVehicleCostRecordActivity;
import com.renvenix.golo3.car.vehicle.activity.ExpenseReportActivity;
import com.renvenix.golo3.car.vehicle.adapter.CostRecordAdapter;
import com.renvenix.golo3.car.vehicle.callback.OnReportLongClickCallback;
import com.renvenix.golo3.car.vehicle.callback.OnRightClickCallback;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.CostRecordEntity;
import com.renvenix.golo3.interfaces.car.archives.model.DayCostRecord;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.AlertDialogView;
import com.renvenix.golo3.view.RefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * 车辆费用记录
 */
public class VehicleCostRecordFragment extends ViewPagerFragment implements RefreshListView.IOnLoadMoreListener, OnRightClickCallback, OnReportLongClickCallback, CostRecordAdapter.CostEditCallBack {

    /**
     * Car id read once from the fragment arguments; it is sent with every fetch and delete and
     * passed to every screen this fragment opens.
     */
    private String mine_car_id;
    /**
     * Day groups keyed by the exact date_time string. LinkedHashMap keeps the order in which each
     * key first appears in data, so the list follows the server order.
     */
    private LinkedHashMap<String, DayCostRecord> map;

    /**
     * Message code that mHandler answers by ending the list's load-more state.
     */
    private static final int UPDATELIST = 1;
    private RefreshListView mListviewRecord;
    private LinearLayout diagramView;
    private TextView historicalCurve, yTagging, his_gas_record;

    private SimpleDateFormat dateFormat;

    /**
     * Starts with an empty list and is refilled only through updata in notifiedRecordData.
     */
    private CostRecordAdapter adapter;
    private CarArchivesInterface carArchivesInterface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // getArguments() must be non-null and should carry "mine_car_id". Without it the id stays
        // null and is passed on to every request and intent.
        mine_car_id = getArguments().getString("mine_car_id");
        carArchivesInterface = new CarArchivesInterface(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = loadView(R.layout.maintenance_record_refreshlistview, container, getActivity());
        initview(inflater, view);
        return view;
    }

    /**
     * Builds the list header holding the chart container and its captions, then attaches an
     * initially empty adapter.
     */
    private void initview(LayoutInflater inflater, View view) {
        // Hides the soft keyboard, but only when the activity has a focused view whose window
        // token can be used.
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        LinearLayout header = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.vehicle_record_top_view, null, false);
        diagramView = (LinearLayout) header.findViewById(R.id.diagram_view);
        historicalCurve = (TextView) header.findViewById(R.id.curve_txt);
        yTagging = (TextView) header.findViewById(R.id.y_text);
        his_gas_record = (TextView) header.findViewById(R.id.his_gas_record);
        his_gas_record.setText(R.string.historical_records_of_costs);
        historicalCurve.setText(getString(R.string.his_cost_curve));
        yTagging.setText(getString(R.string.cost_price_ac));
        // The chart area is full width and one third of the second value from
        // getScreenWidthAndHeight tall, so its size does not depend on the data.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                WindowUtils.getScreenWidthAndHeight()[1] / 3);
        diagramView.setLayoutParams(params);

        mListviewRecord = (RefreshListView) view.findViewById(R.id.listview_record);
        // The header is added before setAdapter, so it sits above the day groups.
        mListviewRecord.addHeaderView(header);
        adapter = new CostRecordAdapter(new ArrayList<DayCostRecord>(), getActivity(), this, this);
        mListviewRecord.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the stats page time covers only the visible period.
        StatService.onPageStart(getActivity(), VehicleCostRecordFragment.class.getName());
        // 加载数据
        getData(null, mine_car_id);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), VehicleCostRecordFragment.class.getName());
    }

    /**
     * Code 1 from the header callback opens the add-cost screen and code 2 opens the expense
     * report. Any other value is ignored.
     */
    @Override
    public void onCallback(int message) {
        if (message == 1) {
            Intent intent = new Intent(getActivity(), AddVehicleCostRecordActivity.class);
            intent.putExtra("mine_car_id", mine_car_id);
            startActivity(intent);
        } else if (message == 2) {
            Intent expense = new Intent(getActivity(), ExpenseReportActivity.class);
            expense.putExtra("mine_car_id", mine_car_id);
            startActivity(expense);
        }
    }

    @Override
    public void OnLoadMore() {
    }

    /**
     * Runs when the error/empty view's text is tapped. It only acts when that text is the add_now
     * label, which getData shows when the server returns no records.
     */
    @Override
    protected void errorMessClick(TextView tvw) {
        String txt = tvw.getText().toString();
        if (getString(R.string.add_now).equals(txt)) {
            Intent intent = new Intent(getActivity(), AddVehicleCostRecordActivity.class);
            intent.putExtra("mine_car_id", mine_car_id);
            startActivity(intent);
        }
    }

    /**
     * Shared record list read by notifiedRecordData and edited by getData and the delete callback,
     * always on the callbacks' thread.
     */
    private List<CostRecordEntity> data = new ArrayList<CostRecordEntity>();

    // 加载数据
    private void getData(final String id, String mine_car_id) {
        // With no network, no request is made and only the warning text is shown.
        if (!Utils.isNetworkAccessiable(GoloApplication.context)) {
            setLoadingProVisible(false, getString(R.string.chat_warning));
        } else {
            setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
            carArchivesInterface.GetCostRecord(id, mine_car_id, new HttpResponseEntityCallBack<List<CostRecordEntity>>() {

                @Override
                public void onResponse(int stateCode, int cmdCode, int code, String msg, List<CostRecordEntity> result) {
                    // Drops responses that arrive after the fragment is detached, since getString
                    // and views would be unusable.
                    if (!isAdded())
                        return;
                    // Sent before the result code is checked, so the load-more indicator is
                    // finished on success, empty and failure alike.
                    mHandler.obtainMessage(UPDATELIST, 0, 0, 0).sendToTarget();
                    if (code == 0) {
                        if (result != null && result.size() > 0) {
                            setLoadingProVisible(false);
                            // An empty id means a fresh load, so the list is replaced. A non-empty
                            // id appends the page to what is already held.
                            if (CommonUtils.isEmpty(id)) {
                                data = result;
                            } else {
                                data.addAll(result);
                            }
                            notifiedRecordData();
                        } else {
                            // An empty or null result shows the hint with an add_now action, which
                            // errorMessClick turns into opening the add screen.
                            setLoadingProVisible(false, getString(R.string.add_cost_record_hint), getString(R.string.add_now));
                        }
                    } else {
                        setLoadingProVisible(false, getString(R.string.load_data_failed));
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the day groups and the chart from data. It must run after every change to data, or
     * the list and chart go stale.
     */
    private void notifiedRecordData() {
        // Reuses the map when it has entries and creates a new one otherwise, so a map with no
        // entries is replaced rather than cleared.
        if (map != null && map.size() > 0) {
            map.clear();
        } else {
            map = new LinkedHashMap<>();
        }
        // 按照日期分组
        for (CostRecordEntity costRecordEntity : data) {
            String date = costRecordEntity.getDate_time();
            // Records with the same date_time string share one group. Two records on the same day
            // with different time parts form two groups.
            if (map.containsKey(date)) {
                map.get(date).getCostRecords().add(costRecordEntity);
            } else {
                DayCostRecord costRecord = new DayCostRecord();
                costRecord.setDate(date);
                List<CostRecordEntity> costRecordEntities = new ArrayList<>();
                costRecordEntities.add(costRecordEntity);
                costRecord.setCostRecords(costRecordEntities);
                map.put(date, costRecord);
            }
        }
        List<DayCostRecord> temp = new ArrayList<>(map.values());
        adapter.updata(temp);

        ArrayList<Double> dataD = new ArrayList<Double>();
        List<String> listtime = new ArrayList<String>();
        // 查询到数据，进行展示
        int size = 0;
        if (data != null && !data.isEmpty()) {
            if (data.size() > 30) {
                size = 29;
            } else {
                size = data.size() - 1;
            }
        }
        double maxCost = 0.00;
        if (data != null && !data.isEmpty() && data.size() > 0) {
            // Walks from index size down to 0, so x position 0 holds data[size] and the last point
            // holds data[0].
            for (int i = size; i >= 0; i--) {
                double cost = 0.00;
                // A fee counts only when it is non-empty and does not start with "."; commas are
                // stripped first, so "1,200.50" adds 1200.50. The point value is the sum of the
                // bridge, cross and stop fees for this one record.
                if (!CommonUtils.isEmpty(data.get(i).getCar_bridge_fee()) && !".".equals(data.get(i).getCar_bridge_fee()) && !".".equals(data.get(i).getCar_bridge_fee().toString().substring(0, 1))) {
                    cost += Double.parseDouble(data.get(i).getCar_bridge_fee().replaceAll(",", ""));
                } else {
                    cost += 0.00;
                }
                if (!CommonUtils.isEmpty(data.get(i).getCar_cross_fee()) && !".".equals(data.get(i).getCar_cross_fee()) && !".".equals(data.get(i).getCar_cross_fee().toString().substring(0, 1))) {
                    cost += Double.parseDouble(data.get(i).getCar_cross_fee().replaceAll(",", ""));
                } else {
                    cost += 0.00;
                }
                if (!CommonUtils.isEmpty(data.get(i).getCar_stop_fee()) && !".".equals(data.get(i).getCar_stop_fee()) && !".".equals(data.get(i).getCar_stop_fee().toString().substring(0, 1))) {
                    cost += Double.parseDouble(data.get(i).getCar_stop_fee().replaceAll(",", ""));
                } else {
                    cost += 0.00;
                }
                dataD.add(cost);

                // The largest summed record cost is kept to pick the left margin below.
                if (cost > maxCost) {
                    maxCost = cost;
                }

                // 判断x坐标应该显示什么
                String time = data.get(i).getDate_time();
                if (!CommonUtils.isEmpty(time)) {
                    // Label density depends on the total record count. With 6 to 15 records only
                    // even indices are labelled, with more than 15 only multiples of 5, and with 5
                    // or fewer every point. Unlabelled points get "", so label i still lines up
                    // with point i.
                    if (data.size() > 5 && data.size() <= 15) {
                        if (i % 2 == 0) {

                            // Any time part after a space is dropped. substring(5) then removes
                            // the first five characters, so a yyyy-MM-dd value is shown as MM-dd.
                            String[] arrTime = time.split(" ");
                            if (arrTime.length > 1) {
                                listtime.add(arrTime[0].substring(5, arrTime[0].length()));
                            } else {
                                listtime.add(time.substring(5, time.length()));
                            }

                        } else {
                            listtime.add("");
                        }
                    } else if (data.size() > 15) {
                        if (i % 5 == 0) {

                            String[] arrTime = time.split(" ");
                            if (arrTime.length > 1) {
                                listtime.add(arrTime[0].substring(5, arrTime[0].length()));
                            } else {
                                listtime.add(time.substring(5, time.length()));
                            }
                        } else {
                            listtime.add("");
                        }
                    } else {

                        String[] arrTime = time.split(" ");
                        if (arrTime.length > 1) {
                            listtime.add(arrTime[0].substring(5, arrTime[0].length()));
                        } else {
                            listtime.add(time.substring(5, time.length()));
                        }
                    }
                } else {
                    listtime.add("");
                }
            }
            // Built afresh on every rebuild, so labels from an earlier draw do not carry over.
            XYMultipleSeriesRenderer mRenderer = LineLogic.getSingleLineChart(200);

            for (int i = 0; i < listtime.size(); i++) {
                mRenderer.addXTextLabel(i, listtime.get(i));
            }
            // Default margins that the maxCost ladder below overwrites. From 1000000 upward none
            // of its branches match, so these values stay.
            mRenderer.setMargins(new int[]{30, WindowUtils.dip2px(35), 10, 25});

            XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
            LineLogic.setThirtyDataSouce(mRenderer, dataset, "", dataD);
            // The second margin widens with the digit count of maxCost so the y-axis labels fit.
            // For example, a top cost of 250 gives 25dp and 12000 gives 42dp.
            if (maxCost < 100) {
                mRenderer.setMargins(new int[]{30, WindowUtils.dip2px(20), 10, 25});
            } else if (maxCost >= 100 && maxCost < 1000) {
                mRenderer.setMargins(new int[]{30, WindowUtils.dip2px(25), 10, 25});
            } else if (maxCost >= 1000 && maxCost < 10000) {
                mRenderer.setMargins(new int[]{30, WindowUtils.dip2px(35), 10, 25});
            } else if (maxCost >= 10000 && maxCost < 100000) {
                mRenderer.setMargins(new int[]{30, WindowUtils.dip2px(42), 10, 25});
            } else if (maxCost >= 100000 && maxCost < 1000000) {
                mRenderer.setMargins(new int[]{30, WindowUtils.dip2px(47), 10, 25});
            }
            GraphicalView lineChartView = ChartFactory.getLineChartView(getActivity(), dataset, mRenderer);

            // The old chart view is removed first so each rebuild shows exactly one chart.
            if (diagramView != null) {
                diagramView.removeAllViews();
            }
            diagramView.addView(lineChartView);
            lineChartView.repaint();
        }
    }

    /**
     * Created on the thread that builds the fragment and handles only UPDATELIST. Any other code
     * falls through the switch.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATELIST:
                    mListviewRecord.onLoadingMoreComplete();
                    break;
            }
        }
    };

    /**
     * Receives the long-pressed record as an Object and casts it to CostRecordEntity, so the
     * adapter must pass that type.
     */
    @Override
    public void onLongClickCallback(Object postion) {
        final AlertDialogView.Builder builder = new com.renvenix.golo3.view.AlertDialogView.Builder(getActivity());

        final CostRecordEntity entity = (CostRecordEntity) postion;
        // 添加日期信息
        String[] strings = entity.getDate_time().split(" ");
        String date_time = "";
        if (strings.length > 1) {
            date_time = strings[0];
        } else {
            date_time = entity.getDate_time();
        }
        builder.setTitle(date_time + getString(R.string.historical_records_of_costs));
        builder.setContent(new String[]{getResources().getString(R.string.deleteF)});
        builder.setOnItemClick(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int positions, long id) {
                // The dialog is closed before the request starts. The one menu entry is delete, so
                // the tapped position is not checked.
                builder.dismissDialog();
                // 点击删除的操作
                carArchivesInterface.DeleteCostRecord(entity.getId(), mine_car_id, new HttpResponseCallBack() {

                    @Override
                    public void onResponse(int stateCode, int cmdCode, int code, String msg) {
                        if (!isAdded())
                            return;
                        if (code == 0) {
                            // 删除成功
                            data.remove(entity);
                            notifiedRecordData();
                            // After the last record is removed, the empty hint with the add action
                            // replaces the list, as on an empty load.
                            if (data != null && data.size() <= 0) {
                                setLoadingProVisible(false, getString(R.string.add_cost_record_hint), getString(R.string.add_now));
                            }
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.car_delete_fail),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        builder.create().show();
    }

    /**
     * position indexes the day groups in the adapter and childposition the record within that day.
     * The record's id, fees, remark and day are passed so the add screen can edit that entry.
     */
    @Override
    public void onRespone(int position, int childposition) {
        DayCostRecord entity = (DayCostRecord) adapter.getItem(position);
        CostRecordEntity costentity = entity.getCostRecords().get(childposition);
        Intent intent = new Intent(getActivity(), AddVehicleCostRecordActivity.class);
        intent.putExtra("mine_car_id", mine_car_id);
        intent.putExtra("cost_data", entity.getDate());
        intent.putExtra("cost_stop", costentity.getCar_stop_fee());
        intent.putExtra("cost_bridge", costentity.getCar_bridge_fee());
        intent.putExtra("cost_cross", costentity.getCar_cross_fee());
        intent.putExtra("cost_id", costentity.getId());
        intent.putExtra("remark", costentity.getRemark());
        startActivity(intent);
    }
}
