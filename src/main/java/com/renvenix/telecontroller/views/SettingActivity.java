/*
 * Builds the settings screen: a ListView of SettingItem rows with a header and a footer view, plus
 * fixed rows and buttons from the layout. initViews finds the views and builds the item list, and
 * initEvent adds the list-item and long-press handlers. onClick sends each tapped view to another
 * screen, or stores the address typed into et_ip_addr in CommData and shared preferences. A tap on
 * the header and a long press on btn_more_app both toggle the ll_setting panel through the shared
 * isShowSetting flag.
 */
package com.renvenix.telecontroller.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvenix.golo3.R;
import com.renvenix.telecontroller.adapter.SettingAdapter;
import com.renvenix.telecontroller.ble.DevListAct;
import com.renvenix.telecontroller.model.SettingItem;
import com.renvenix.telecontroller.service.WebService;
import com.renvenix.telecontroller.util.CommData;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseActivity{
	private ListView lv_setting;
    private LinearLayout ll_setting_car_group;
    private LinearLayout ll_setting_order;
    private LinearLayout ll_setting_nav;
    private LinearLayout ll_setting_blue;
    private LinearLayout ll_setting_about;
    private Button btn_more_app;
    private Button btn_setting_ip;
    private LinearLayout ll_setting_car_info;
    private LinearLayout ll_setting_fm;
    private List<SettingItem> list;
    private SettingAdapter settingAdapter;
    /**
     * Holds the shown state of the ll_setting panel. It starts false, so the first header tap
     * makes the panel visible.
     */
    private boolean isShowSetting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.setting_activity);
		super.onCreate(savedInstanceState);
	}
	@Override
	public void initViews(){
		super.initViews();
		ll_setting_car_group = (LinearLayout) findViewById(R.id.ll_setting_car_group);
		// Every row and button here registers this activity as its listener, so taps arrive in
		// onClick, which tells them apart by view id.
		ll_setting_car_group.setOnClickListener(this);
		ll_setting_order = (LinearLayout) findViewById(R.id.ll_setting_order);
		ll_setting_order.setOnClickListener(this);
		ll_setting_nav = (LinearLayout) findViewById(R.id.ll_setting_nav);
		ll_setting_nav.setOnClickListener(this);
		ll_setting_blue = (LinearLayout) findViewById(R.id.ll_setting_blue);
		ll_setting_blue.setOnClickListener(this);
		ll_setting_about = (LinearLayout) findViewById(R.id.ll_setting_about);
		ll_setting_about.setOnClickListener(this);
		btn_more_app = (Button) findViewById(R.id.btn_more_app);
		btn_more_app.setOnClickListener(this);
		
		ll_setting_car_info = (LinearLayout) findViewById(R.id.ll_setting_car_info);
        ll_setting_car_info.setOnClickListener(this);
        ll_setting_fm = (LinearLayout) findViewById(R.id.ll_setting_fm);
        ll_setting_fm.setOnClickListener(this);
        // Its click listener is attached in initEvent rather than here.
        btn_setting_ip = (Button) findViewById(R.id.btn_setting_ip);
        
		initTitleBar("golo咪设置", null);
		
		// List order is display order: ids 2, 4, 5, 1, then a separator with id -1, then 3. The
		// item click handler picks actions by id, not by position, so reordering rows does not
		// change what each row opens.
		list = new ArrayList<SettingItem>();
		SettingItem item0 = new SettingItem();
		SettingItem item1 = new SettingItem();
		item1.setId(2);
		item1.setName("频道管理");
		item1.setRes(R.drawable.che);
		list.add(item1);
		
		item1 = new SettingItem();
		item1.setId(4);
		item1.setName("订阅管理");
		item1.setRes(R.drawable.tianjiadingyue);
		list.add(item1);

		item1 = new SettingItem();
		item1.setId(5);
		item1.setName("导航设置");
		item1.setRes(R.drawable.daohang);
		list.add(item1);
		
		item1 = new SettingItem();
		item1.setId(1);
		item1.setName("蓝牙连接");
		item1.setRes(R.drawable.lanya);
		list.add(item1);
		
		// separator row
		item1 = new SettingItem();
		// Id -1 matches no branch in the item click handler, so tapping this row does nothing.
		item1.setId(-1);
		list.add(item1);

		item1 = new SettingItem();
		item1.setId(3);
		item1.setName("关于golo咪");
		item1.setRes(R.drawable.guanyu);
		list.add(item1);
		
		lv_setting = (ListView) findViewById(R.id.lv_setting);
		View footer = LayoutInflater.from(context).inflate(R.layout.setting_listview_footer, null);
		// The header takes list position 0 and shifts every item down by one, and the footer
		// follows the last item. Both are added before setAdapter, which older Android versions
		// require for header views.
		lv_setting.addFooterView(footer);
		View header = LayoutInflater.from(context).inflate(R.layout.setting_listview_hreader, null);
		lv_setting.addHeaderView(header);
		settingAdapter = new SettingAdapter(context, list);
		lv_setting.setAdapter(settingAdapter);
	}
	
	@Override
	public void initEvent() {
	    super.initEvent();
	    lv_setting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                // Runs on every tap, before the position is checked.
                settingAdapter.notifyDataSetChanged();
                // Position 0 is the header and toggles the panel. Positions past the items belong
                // to the footer and fail the size check below: with six items the footer is at 7,
                // and 7 - 1 = 6 is not below 6.
                if(arg2 == 0){
                    LinearLayout ll_setting = (LinearLayout) context.findViewById(R.id.ll_setting);
                    isShowSetting = !isShowSetting;
                    ll_setting.setVisibility(isShowSetting ? View.VISIBLE : View.GONE);
                }else if(arg2 - 1 < list.size()){
                    // position 0 is the header, so list items start at 1
                    if(list.get(arg2 - 1).getId() == 1){
                        // Only ids 1, 3 and 2 open screens. The rows with ids 4, 5 and -1 do
                        // nothing when tapped in the list.
                        goToActivity(DevListAct.class);
                    }else if(list.get(arg2 - 1).getId() == 3){
                        goToActivity(AboutUsActivity.class);
                    }else if(list.get(arg2 - 1).getId() == 2){
                        goToActivity(CarGroupListActivity.class);
                    }
                }
                
            }
        });
	    btn_setting_ip.setOnClickListener(this);
	    btn_more_app.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                LinearLayout ll_setting = (LinearLayout) context.findViewById(R.id.ll_setting);
                isShowSetting = !isShowSetting;
                ll_setting.setVisibility(ll_setting.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                // Returning false leaves the long press unconsumed, so Android may also deliver a
                // click on release. onClick receives that click for btn_more_app and ignores it.
                return false;
            }
        });
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// btn_return is not looked up in this class; any view with that id closes the screen.
		if(v.getId() == R.id.btn_return){
			finish();
		}else if(v.getId() == R.id.btn_setting_ip){
			EditText et_ip_addr = (EditText) findViewById(R.id.et_ip_addr);
			// The trimmed text, even if empty, becomes CommData.IP and is saved as "ip", which
			// WebService reads at its next start. The running service's run flag is cleared only
			// when an instance exists.
			CommData.IP = et_ip_addr.getText().toString().trim();
			getSharedPreferences(CommData.SHAREPREFERENCESNAME, MODE_PRIVATE).edit().putString("ip", CommData.IP).commit();
			if(WebService.instance != null) WebService.instance.run=false;
				
		}
		else if(v.getId() == R.id.ll_setting_car_group){
	        goToActivity(CarGroupListActivity.class);
	    }else if(v.getId() == R.id.ll_setting_order){
	        Intent intent = new Intent(context, WebViewActivity.class);
	        // The uid is read from CommData at tap time and added as a query parameter.
	        intent.putExtra("url", "http://media.example/subscribe?uid="+CommData.uid);
	        startActivity(intent);
	    }else if(v.getId() == R.id.ll_setting_nav){
	        goToActivity(SettingNavActivity.class);
	    }else if(v.getId() == R.id.ll_setting_blue){
	        // Opens the same screen as the list row with id 1.
	        goToActivity(DevListAct.class);
	    }else if(v.getId() == R.id.ll_setting_about){
	        goToActivity(AboutUsActivity.class);
	    }else if(v.getId() == R.id.btn_more_app){
	    }else if(v.getId() == R.id.ll_setting_car_info){
            goToActivity(SettingCarInfoActivity.class);
        }else if(v.getId() == R.id.ll_setting_fm){
            goToActivity(SettingFmActivity.class);
        }
	}
}
