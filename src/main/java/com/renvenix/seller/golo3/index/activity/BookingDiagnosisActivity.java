package com.renvenix.seller.golo3.index.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.seller.golo3.business.logic.GoodsLogic;
import com.renvenix.seller.golo3.index.adapter.BookingClicentAdapter;
import com.renvenix.seller.golo3.index.fragment.BookingDiagnosisFragment;
import com.renvenix.seller.golo3.index.fragment.BookingMaintainFragment;
import com.renvenix.seller.golo3.order.SellerOrderListFragment;
import com.renvenix.seller.golo3.seach.DiagnoseSearchActivity;
import com.renvenix.seller.golo3.seach.MaintainSearchActivity;

import java.util.ArrayList;
import java.util.HashMap;

import message.business.UnReadMsg;

public class BookingDiagnosisActivity extends SlidingAroundableActivity implements CustomOnPageChangeListener, PropertyListener {
    public static final int MAINTAIN = 0;
    public static final int DIAGNOSIS = 1;
    /** The shop's orders (SellerOrderListFragment, service orders), to accept. */
    public static final int ORDER = 2;
    private BookingClicentAdapter bookingAdapter;
    private int fragment_index;
    private BookingMaintainFragment maintainFragment;
    private BookingDiagnosisFragment diagnosisFragment;
    private SellerOrderListFragment orderListFragment;
    private ArrayList<Fragment> fragmentList;
    public static final String ACTION_TYPE = "action_type";
    private UnReadMsg unReadMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTileView();
        unReadMsg = Singlton.getInstance(UnReadMsg.class);
        unReadMsg.addListener(this, UnReadMsg.SELLER_UNREAD);
        initUI();
        setUnReadMsgRed();
    }

    public void setTileView() {
        if (getIntent().hasExtra(ACTION_TYPE)) {
            fragment_index = getIntent().getIntExtra(ACTION_TYPE, 0);
        }
        setOnPageChangeListener(this);
    }

    /**
     * 设置未读消息
     */
    private void setUnReadMsgRed(){
        int count = unReadMsg.getSellerUnReadMsg(33);
        if(count > 0) {
            setMessageVisible(1, true);
        }
    }

    private void initUI() {
        String titles[];
        if (fragment_index == MAINTAIN) {
            titles = new String[] { this.getResources().getString(R.string.booking_maintain) };
            if(bookingAdapter == null) {
                bookingAdapter = new BookingClicentAdapter(getFragments(), getSupportFragmentManager(), titles);
            }
            unReadMsg.removeSellerUnReadMsg(42);
            initSlidableFragment(R.string.booking_maintain, bookingAdapter,R.drawable.search_image);
        } else if(fragment_index == DIAGNOSIS){
            titles = new String[] { this.getResources().getString(R.string.booking_diagnosis) };
            if(bookingAdapter == null) {
                bookingAdapter = new BookingClicentAdapter(getFragments(), getSupportFragmentManager(), titles);
            }
            unReadMsg.removeSellerUnReadMsg(33);
            initSlidableFragment(R.string.booking_diagnosis, bookingAdapter,R.drawable.search_image);
        } else if (fragment_index == ORDER) {
            titles = new String[] { this.getResources().getString(R.string.my_order_str) };
            if(bookingAdapter == null) {
                bookingAdapter = new BookingClicentAdapter(getFragments(), getSupportFragmentManager(), titles);
            }
            initSlidableFragment(R.string.my_order_str, bookingAdapter, R.drawable.search_image);
        }
        getTabView().setVisibility(View.GONE);
    }
    
	@Override
    protected void rightClick(int index) {
        super.rightClick(index);
        Intent intent;
        switch (index) {
            case 0:
                if(fragment_index == MAINTAIN) {
                    intent = new Intent(this, MaintainSearchActivity.class);
                    startActivityForResult(intent, 0);
                } else if(fragment_index == DIAGNOSIS) {
                    intent = new Intent(this, DiagnoseSearchActivity.class);
                    startActivityForResult(intent, 1);
                } else if(fragment_index == ORDER) {
                    // the order list opens its search screen itself, as the goods list's pages do
                    Singlton.getInstance(GoodsLogic.class).sendClickSearchMsg();
                }

                break;
            default:
                break;
        }
    }

    public ArrayList<Fragment> getFragments() {
        if (fragmentList == null) {
            fragmentList = new ArrayList<Fragment>();
        }
        if (maintainFragment == null) {
            maintainFragment = new BookingMaintainFragment();
        }
        if (diagnosisFragment == null) {
            diagnosisFragment = new BookingDiagnosisFragment();
        }
        if (orderListFragment == null) {
            orderListFragment = new SellerOrderListFragment();
        }
        if (fragment_index == MAINTAIN) {
            fragmentList.add(maintainFragment);
        } else if (fragment_index == DIAGNOSIS) {
            fragmentList.add(diagnosisFragment);
        } else if (fragment_index == ORDER) {
            fragmentList.add(orderListFragment);
        } else {
            fragmentList.add(0, maintainFragment);
            fragmentList.add(1, diagnosisFragment);
        }
        return fragmentList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
            case 0:
                if(resultCode == RESULT_OK){
                    if(data.hasExtra("keyword")){
                        maintainFragment.searchKeyword(data.getStringExtra("keyword"));
                    } else {
                        maintainFragment.searchFilter((HashMap<String,String>)data.getSerializableExtra("params"));
                    }
                }
                break;
            case 1:
                if(resultCode == RESULT_OK){
                    diagnosisFragment.searchFilter((HashMap<String,String>)data.getSerializableExtra("params"));
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unReadMsg != null) {
            unReadMsg.removeListener(this);
        }
    }

    @Override
    public void onMessageReceive(Object sender, int eventID, Object... args) {
        if(sender instanceof UnReadMsg){
            switch (eventID) {
                case UnReadMsg.SELLER_UNREAD:
                    // seller 未读消息
                    int orderType = (Integer) args[1];
                    int count = Integer.parseInt((String )args[0]);
                    if(orderType == 5021){
                        break;
                    }
                    if(orderType == 42){
                        setMessageVisible(0, true);
                    } else if(orderType == 33){
                        setMessageVisible(1, true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
    		int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int index) {
    	fragment_index = index;
        switch (index) {
            case 0:
                unReadMsg.removeSellerUnReadMsg(42);
                setMessageVisible(0, false);
                break;
            case 1:
                unReadMsg.removeSellerUnReadMsg(33);
                setMessageVisible(1, false);
                break;
            default:
                break;
        }

    }
}
