/*
 * Lists a device's frequently visited places. onCreate asks the shared LifeFootPrintLogic for the
 * list by serial number, and a registered listener fills the adapter or shows a custom toast when
 * nothing comes back. Refresh and load-more both repeat the same request. Tapping a place opens
 * RecordListActivity for a result, and the place it returns replaces the matching adapter item.
 */
package com.renvenix.golo3.map.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.map.logic.LifeFootPrintLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.map.model.LiftFootOfenGoInfo;
import com.renvenix.golo3.map.adapter.LifeOftenGoListAdapter;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.Date;
import java.util.List;

/**
 * 类描述: 我的足迹--常去地点列表
 */
public class LifeOftenGoListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /** 日志打印常量 */
    private static final String TAG = "LifeOftenGoListActivity";
    /** 启动下属页面的请求码 */
    private final static int REQ_ITEM_INFO = 18;
    /** 常去地点的ListView */
    private KJListView mkjListView;
    /** ListView的适配器 */
    private LifeOftenGoListAdapter mLifeOfenGoAdapter;
    /** 图片绑定器 */
    private FinalBitmap bitmapUtils;
    /** 设备序列号 */
    private String serialno;
    /**
     * Obtained through getInstance with the context, so the listener set in onCreate is registered
     * on that shared object.
     */
    private LifeFootPrintLogic lifeFootPrintLogic;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(getString(R.string.foot_print_oftengo) , R.layout.find_nearby_list);
        mkjListView = (KJListView) findViewById(R.id.myKJListView);
        bitmapUtils = new FinalBitmap(this);
        lifeFootPrintLogic = LifeFootPrintLogic.getInstance(context);
        // The launching intent must carry extras, because getExtras() returns null when it has
        // none; the serial number is reused by every request and passed on to RecordListActivity.
        serialno = getIntent().getExtras().getString("FootPrint_SerialNo");
        mLifeOfenGoAdapter = new LifeOftenGoListAdapter(this);
        mkjListView.setPadding(0,(int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_10),0,0);
        mkjListView.setOnItemClickListener(this);
        mkjListView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));
        // The two boolean arguments are not used; setRefreshListView always disables both
        // pull-to-refresh and pull-to-load, and sets only the labels and time.
        setRefreshListView(mkjListView, true, false);
        // The loading view stays visible until the list callback hides it.
        setLoadViewVisibleOrGone(true);
        lifeFootPrintLogic.getLifeFootOfenGOListData(serialno);
        lifeFootPrintLogic.setOnFootPrintOfenGoListListener(new LifeFootPrintLogic.onLifeFootPrintOfenGOListListener() {
            @Override
            public void getLifeFootOfenGOListData(int resultCode,
                    List<LiftFootOfenGoInfo> mList) {
                // Both outcomes hide the loader and stop the refresh state; a non-empty list
                // replaces the adapter data and is re-attached, while a null or empty list only
                // shows the toast and keeps any earlier rows.
                setLoadViewVisibleOrGone(false);
                mkjListView.stopRefreshData();
                if(mList != null && mList.size() >0) {
                    mLifeOfenGoAdapter.setData(mList);
                    mkjListView.setAdapter(mLifeOfenGoAdapter);
                } else {
                    showOffineToast(getString(R.string.foot_print_no_oftengo));
                }
            }
        });
        // Refresh and load-more both re-fetch the whole list for the same serial number; no page
        // or offset is passed.
        mkjListView.setOnRefreshListener(new KJRefreshListener() {  /*  设置刷新和加载更多  */
            @Override
            public void onRefresh() {
                lifeFootPrintLogic.getLifeFootOfenGOListData(serialno);
            }
            @Override
            public void onLoadMore() {
                lifeFootPrintLogic.getLifeFootOfenGOListData(serialno);
            }
        });       
    }
    /**
     * 描述：显示自定义提示Toast
     */
    private void showOffineToast(String content) {
        // Inflates a custom layout, puts the text into its offline_friends view, and shows it as a
        // short toast stretched across the bottom of the screen.
        View view = getLayoutInflater().inflate(R.layout.find_onroad_toast_layout, null);
        TextView tv = (TextView) view.findViewById(R.id.offline_friends);
        tv.setText(content);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }
    /**
     * 描述：设置上拉下拉刷新视图
     */
    private void setRefreshListView(KJListView listView, boolean isPullRefreshEnable, boolean isPullLoadEnable) {
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setNormalText(getResources().getString(R.string.pull_normal_title));
        listView.setReady(getResources().getString(R.string.pull_ready_title));
        listView.setRefreshingText(getResources().getString(R.string.pull_refreshing_title));
        // The refresh time is the current date in the device locale's format.
        listView.setRefreshTime(new Date().toLocaleString());
    }
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onDestroy() {
        lifeFootPrintLogic.setOnFootPrintOfenGoListListener(null);
        super.onDestroy();
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
 
    /**
     * 选择某一个常去地点，启动记录列表界面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent recordintent = new Intent(this, RecordListActivity.class);
        recordintent.putExtra("flag", 2);
        // The adapter is read at position - 1, so list positions are offset by one from adapter
        // indices; the item is sent as a serializable extra with flag 2.
        recordintent.putExtra("LiftFoot", (LiftFootOfenGoInfo)mLifeOfenGoAdapter.getItem(position -1));
        recordintent.putExtra("serialNo",serialno);
        startActivityForResult(recordintent,REQ_ITEM_INFO);
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the request code 18 launch is applied; the "foot" extra is handed
        // to updateItem to refresh that place.
        if(RESULT_OK == resultCode && REQ_ITEM_INFO == requestCode ) { /*  更新返回的地点信息  */
            mLifeOfenGoAdapter.updateItem((LiftFootOfenGoInfo)(data.getSerializableExtra("foot")));
        }
    }
}
