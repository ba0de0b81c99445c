/*
 * Lets the user enter a destination, pick a route mode and send a start-navigation request. The
 * five route images work as one radio group: each tap stores its Action mode constant in the
 * shared CommData.nav_model, and setRadio redraws the images so that only the tapped one looks
 * selected. The start button sends the trimmed address, a true status and the current nav_model as
 * a JSON string through sendInfoStr, or shows a prompt when the address is blank.
 */
package com.renvenix.telecontroller.views;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.renvenix.golo3.R;
import com.renvenix.telecontroller.util.Action;
import com.renvenix.telecontroller.util.CommData;
import com.renvenix.telecontroller.util.comm.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SettingNavActivity extends BaseActivity{
	private EditText et_address;
	private Button btn_setting_nav;
	private ImageView ib_radio_btn_tj;//推荐路线
	private ImageView ib_radio_btn_zdsj;//最短时间
	private ImageView ib_radio_btn_zdlc;//最短路程
	private ImageView ib_radio_btn_zssf;//最少收费
	private ImageView ib_radio_btn_dbyd;//躲避拥堵
	/**
	 * Filled at the end of initViews; setRadio iterates over it, so it needs initViews to have
	 * run.
	 */
	private View[] radios = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.setting_nav_activity);
		super.onCreate(savedInstanceState);
	}
	@Override
	public void initViews(){
		super.initViews();
		initTitleBar("导航设置", null);
		et_address = (EditText) findViewById(R.id.et_address);
		btn_setting_nav = (Button) findViewById(R.id.btn_setting_nav);
		btn_setting_nav.setOnClickListener(this);
		
		ib_radio_btn_tj  = (ImageView) findViewById(R.id.ib_radio_btn_tj);
		ib_radio_btn_tj.setOnClickListener(this);
		ib_radio_btn_zdsj  = (ImageView) findViewById(R.id.ib_radio_btn_zdsj);
		ib_radio_btn_zdsj.setOnClickListener(this);
		ib_radio_btn_zdlc  = (ImageView) findViewById(R.id.ib_radio_btn_zdlc);
		ib_radio_btn_zdlc.setOnClickListener(this);
		ib_radio_btn_zssf  = (ImageView) findViewById(R.id.ib_radio_btn_zssf);
		ib_radio_btn_zssf.setOnClickListener(this);
		ib_radio_btn_dbyd  = (ImageView) findViewById(R.id.ib_radio_btn_dbyd);
		ib_radio_btn_dbyd.setOnClickListener(this);
		
		radios = new View[]{ib_radio_btn_tj,ib_radio_btn_zdsj,ib_radio_btn_zdlc,ib_radio_btn_zssf,ib_radio_btn_dbyd};
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.btn_setting_nav){
			if(!"".equals(et_address.getText().toString().trim())){
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("status", true);
				map.put("info", et_address.getText().toString().trim());
				// nav_model is static state in CommData, so when no mode is tapped on this visit,
				// the last mode chosen anywhere is sent.
				map.put("model", CommData.nav_model);
				// Gives a string such as {"status":true,"info":"…","model":…}; JSONObject does not
				// fix the key order.
				sendInfoStr(Action.nav_start_true ,  new JSONObject(map).toString());
			}else{
				T.showShort(context, "请输入目的地");
			}
		}
		else if(v.getId() == R.id.ib_radio_btn_tj){
			CommData.nav_model = Action.ROUTE_PLAN_MOD_RECOMMEND;
			setRadio(v.getId());
		}else if(v.getId() == R.id.ib_radio_btn_zdsj){
			CommData.nav_model = Action.ROUTE_PLAN_MOD_MIN_TIME;
			setRadio(v.getId());
		}else if(v.getId() == R.id.ib_radio_btn_zdlc){
			CommData.nav_model = Action.ROUTE_PLAN_MOD_MIN_DIST;
			setRadio(v.getId());
		}else if(v.getId() == R.id.ib_radio_btn_zssf){
			CommData.nav_model = Action.ROUTE_PLAN_MOD_MIN_TOLL;
			setRadio(v.getId());
		}else if(v.getId() == R.id.ib_radio_btn_dbyd){
			CommData.nav_model = Action.ROUTE_PLAN_MOD_AVOID_TAFFICJAM;
			setRadio(v.getId());
		}
	}
	
	private void setRadio(int readioId){
		for(int i = 0 ; i < radios.length ; i++){
			// Compares view ids. Tapping ib_radio_btn_zdlc gives that image danxuanxuanzhong and
			// the other four danxuanxuanzhong2.
			radios[i].setBackgroundResource(radios[i].getId() == readioId ? R.drawable.danxuanxuanzhong : R.drawable.danxuanxuanzhong2);
		}
	}
	
}
