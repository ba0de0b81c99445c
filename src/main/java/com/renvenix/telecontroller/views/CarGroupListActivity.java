/*
 * Shows the user's channel (car group) list, keeps it in sync with the server over the socket and
 * runs the create-channel flow. The list is first filled from the cached JSON under "local_group",
 * then refreshed by a my_car_group request on each resume; onRequest rebuilds it from the reply
 * and re-caches the raw text. Touching up on the create button sends get_talk_name; its reply
 * opens CreateDialog, whose confirm sends create_car_group. On success that may send
 * switch_car_group for the new tid, then always asks for my_car_group again. Created channels are
 * listed before joined ones in the single list the adapter shows.
 */
package com.renvenix.telecontroller.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvenix.golo3.R;
import com.renvenix.telecontroller.adapter.CarGroupAdapter;
import com.renvenix.telecontroller.model.CarGroupItem;
import com.renvenix.telecontroller.model.SocketData;
import com.renvenix.telecontroller.util.Action;
import com.renvenix.telecontroller.util.ByteUtil;
import com.renvenix.telecontroller.util.SharedPreferencesUtil;
import com.renvenix.telecontroller.util.comm.L;
import com.renvenix.telecontroller.util.comm.ScreenUtils;
import com.renvenix.telecontroller.util.comm.T;
import com.renvenix.telecontroller.views.dialog.CreateDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 我的车队
public class CarGroupListActivity extends BaseActivity {
	/**
	 * Merged list handed to the adapter: created channels first, then joined ones, rebuilt in
	 * place so the adapter keeps the same reference.
	 */
	private List<CarGroupItem> carGroupItems;
	private List<CarGroupItem> carGroupItemsMyCreate;
	private List<CarGroupItem> carGroupItemsMyJoin;
	private ListView lv_car_group_list;
	private CarGroupAdapter carGroupAdapter;
	private Button btn_car_group_create;
	private Button btn_car_group_join;
	private JSONObject jsonList;
	private JSONArray list = null;

	private LinearLayout ll_btn;

	private String talkname;
	private String verification;
	private String checkCode;

	private SharedPreferencesUtil preferencesUtil;
	/**
	 * Static, so other screens can read it; set only from server list replies to the id of an item
	 * with dj == 1. If several match, the last one wins; if none do, the old value stays.
	 */
	public static int cur_group_tid;// 当前车队的tid

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.car_group_setting_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews() {
		super.initViews();
		preferencesUtil = new SharedPreferencesUtil(context);
		initTitleBar("频道管理", null);
		carGroupItems = new ArrayList<CarGroupItem>();
		carGroupItemsMyCreate = new ArrayList<CarGroupItem>();
		carGroupItemsMyJoin = new ArrayList<CarGroupItem>();
		lv_car_group_list = (ListView) findViewById(R.id.lv_car_group_list);

		carGroupAdapter = new CarGroupAdapter(context, carGroupItems);
		lv_car_group_list.setAdapter(carGroupAdapter);

		// Shows the cached list before the network reply arrives; null when nothing has been
		// cached yet.
		setDataList(preferencesUtil.getString("local_group"));//取缓存的车队列表

		ll_btn = (LinearLayout) findViewById(R.id.ll_btn);
		ViewGroup.LayoutParams lp = ll_btn.getLayoutParams();
		// Height is derived from screen width at a 198:629 ratio, e.g. 1080 px wide gives
		// 1080*198/629 = 339 px after integer division.
		lp.height = ScreenUtils.getScreenWidth(CarGroupListActivity.this) * 198 / 629;
		ll_btn.setLayoutParams(lp);

		btn_car_group_create = (Button) findViewById(R.id.btn_car_group_create);
		btn_car_group_join = (Button) findViewById(R.id.btn_car_group_join);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs every time the screen returns to the foreground, so the list refreshes after coming
		// back from the join or info screens.
		sendInfo(Action.my_car_group, ByteUtil.putInt(0));
	}

	@Override
	public void initEvent() {
		super.initEvent();
		lv_car_group_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// position indexes carGroupItems, the same list the adapter draws, so the tapped
				// row and the item read here match.
				Intent intent = new Intent(context, CarGroupInfoActivity.class);
				intent.putExtra("group_title", carGroupItems.get(position).getTiltle());
				intent.putExtra("group_number", carGroupItems.get(position).getCarGroupNumber());
				intent.putExtra("people_num", carGroupItems.get(position).getP_num());
				intent.putExtra("group_name", carGroupItems.get(position).getTiltle());
				intent.putExtra("tid", carGroupItems.get(position).getId());
				intent.putExtra("auth", carGroupItems.get(position).getCheckCode());
				intent.putExtra("isMyCreate", carGroupItems.get(position).isMyCreate());
				startActivity(intent);
			}
		});

		// Touch listeners rather than click listeners, so onTouchDown and onTouchUp can swap the
		// shared ll_btn background while pressed.
		btn_car_group_create.setOnTouchListener(this);
		btn_car_group_join.setOnTouchListener(this);

	}

	@Override
	public void onTouchDown(View v, MotionEvent event) {
		super.onTouchDown(v, event);
		if (v.getId() == R.id.btn_car_group_create) {
			ll_btn.setBackgroundResource(R.drawable.chaungjiancheduianxia);
		} else if (v.getId() == R.id.btn_car_group_join) {
			ll_btn.setBackgroundResource(R.drawable.jiarucheduianxia);
		}
	}

	@Override
	public void onTouchUp(View v, MotionEvent event) {
		super.onTouchUp(v, event);
		if (v.getId() == R.id.btn_car_group_create) {
			ll_btn.setBackgroundResource(R.drawable.cheduizhengc);
			// Creating starts by asking the server for a channel number; the dialog opens only
			// when the get_talk_name reply arrives in onRequest.
			sendInfoAction(Action.get_talk_name);
			L.v("开始摇号");
		} else if (v.getId() == R.id.btn_car_group_join) {
			ll_btn.setBackgroundResource(R.drawable.cheduizhengc);
			goToActivity(CarGroupJoinActivity.class);
		}
	}
	/**
	 * Starts true and is flipped by the radio control in CreateDialog; read when a
	 * create_car_group reply succeeds.
	 */
	private boolean isSetDefultCarGroup = true;//是否设为默认车队,false为不设默认车队
	@Override
	public void onRequest(SocketData data) {
		super.onRequest(data);
		switch (data.getAction()) {
		// No break: a switch reply carries a list and is parsed exactly like a my_car_group reply.
		case Action.switch_car_group:
			L.v("切换默认车队:" + data.getContentStr());
			// 继续按车队列表处理
		case Action.my_car_group:
			try {
				// Only a reply with status true replaces the list; a false or missing status
				// leaves the current items and cache untouched.
				if (data.getJSON() != null&& data.getJSON().has("status")&& data.getJSON().getBoolean("status")) {
					// The raw reply text is cached so setDataList can rebuild the same list on the
					// next launch.
					preferencesUtil.put("local_group", data.getContentStr());
					L.v("我加入的车队:"+data.getContentStr());
					list = data.getJSON().getJSONArray("list");
					// All three lists are cleared before parsing; a missing key in any entry
					// throws, skipping the rest of the entries and the adapter refresh.
					carGroupItems.clear();
					carGroupItemsMyCreate.clear();
					carGroupItemsMyJoin.clear();
					for (int i = 0; i < list.length(); i++) {
						JSONObject jsonObj = list.getJSONObject(i);
						CarGroupItem carGroupItem = new CarGroupItem();
						carGroupItem.setId(jsonObj.getInt("tid"));
						carGroupItem.setTiltle(jsonObj.getString("remark"));// 备注
						carGroupItem.setCarGroupNumber(jsonObj.getString("talkname"));// 频道号
						carGroupItem.setP_num(jsonObj.getInt("usernum"));
						carGroupItem.setSelected(jsonObj.getInt("dj") == 1 ? true: false);
						if(carGroupItem.isSelected()){
							cur_group_tid = carGroupItem.getId();
						}
						carGroupItem.setCheckCode(jsonObj.getString("auth"));// 验证码
						carGroupItem.setMyCreate(jsonObj.getBoolean("create"));
						if (carGroupItem.isMyCreate()) {
							carGroupItemsMyCreate.add(carGroupItem);
						} else {
							carGroupItemsMyJoin.add(carGroupItem);
						}

					}
					// Flag 1 goes on the first created channel and flag 2 on the first joined one;
					// the others keep CarGroupItem's default.
					boolean isFirst = true;
					for (CarGroupItem item : carGroupItemsMyCreate) {
						if (isFirst) {
							item.setIsFirstFLag(1);
							isFirst = false;
						}
						carGroupItems.add(item);
					}
					isFirst = true;
					for (CarGroupItem item : carGroupItemsMyJoin) {
						if (isFirst) {
							item.setIsFirstFLag(2);
							isFirst = false;
						}
						carGroupItems.add(item);
					}
					carGroupAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				L.e(e.toString());
			}
			break;
		case Action.create_car_group:
			L.v("创建车队:"+data.getContentStr());
			try {
				if (data.getJSON().has("status")&& data.getJSON().getBoolean("status")) {
					//创建车队后按选择将其设为默认车队
					if(isSetDefultCarGroup){
						// Builds an 8-byte payload: the four bytes from ByteUtil.putInt(tid) go
						// into positions 4 to 7, and the first four stay zero.
						byte[] tid = new byte[8];
						System.arraycopy(ByteUtil.putInt(data.getJSON().getInt("tid")), 0, tid, 4, 4);
						sendInfo(Action.switch_car_group, tid);
					}
					// Asks for the list again so the new channel shows up; if a switch was sent
					// too, its reply also rebuilds the list through the fall-through above.
					sendInfo(Action.my_car_group, ByteUtil.putInt(0));
				}else if(data.getJSON().has("status")&& !data.getJSON().getBoolean("status")){
					if(data.getJSON().has("message")){
						T.showShort(context, data.getJSON().getString("message"));
					}
				}
			} catch (JSONException e) {
				L.e(e.toString());
			}
			break;
		case Action.switch_info:
			L.v("设置切换车队---->：" + data.getContentStr());
			// Both "tid" and "model" must be present, though only tid is used; each item's
			// selected flag becomes true exactly when its id equals tid.
			if(data.getJSON()!=null && data.getJSON().has("tid") && data.getJSON().has("model")){
				for (CarGroupItem item : carGroupItems) {
					try {
						item.setSelected(item.getId() == data.getJSON().getInt("tid")? true:false);
						
					}catch (JSONException e) {
						L.e(e.toString());
					}
				}
				carGroupAdapter.notifyDataSetChanged();
			}
			
			break;
		case Action.get_talk_name:
			L.v("摇号:"+data.getContentStr());
			try {
				if(data.getJSON()!=null && data.getJSON().has("status")){
					if(data.getJSON().getBoolean("status")){
						// talkname and verification are kept in fields because the dialog callback
						// sends them back later in the create request.
						talkname = data.getJSON().getString("talkname");
						verification = data.getJSON().getString("verification");
						createGroupDialog();
					}else if(data.getJSON().has("status")&& !data.getJSON().getBoolean("status")){
						if(data.getJSON()!=null && data.getJSON().has("message")){
							T.showShort(context, data.getJSON().getString("message"));
						}
					}
				}
			}catch (JSONException e) {
				L.e(e.toString());
			}
			break;

		default:
			break;
		}
	}

	protected void createGroupDialog() {
		final CreateDialog createDialog = new CreateDialog(context);
		createDialog.setDialogListener(new CreateDialog.DialogListener() {

			@Override
			public void onClick(boolean flag, String content) {
				// The request body is a key=value string joined with "&", so an "&" in the code
				// would split the auth field.
				if (content != null && content.contains("&")) {
					T.showShort(context, "验证码不能包含&");
					return;
				}
				checkCode = content;
				// Values are joined as they are, with no escaping; verification is the value from
				// the get_talk_name reply.
				sendInfoStr(Action.create_car_group, "talkname="+talkname+"&auth="+checkCode+"&verification="+verification);
			}
		});
		createDialog.setDialogInListener(new CreateDialog.DialogListenerIn() {
			@Override
			public void onClick(View view) {
				// The background is chosen from the old value, then the flag flips, so true shows
				// danxuanxuanzhong2 and becomes false.
				if(isSetDefultCarGroup){
					view.setBackgroundResource(R.drawable.danxuanxuanzhong2);
				}else{
					view.setBackgroundResource(R.drawable.danxuanxuanzhong);
				}
				isSetDefultCarGroup = !isSetDefultCarGroup;
				L.v(isSetDefultCarGroup? "设为默认车队":"不设为默认车队");
			}
		});
		createDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		createDialog.show();
		// Called after show(), once the dialog's views have been created.
		createDialog.setInfo(talkname);// 设置频道号
		
	}

	/**
	 * Parses the cached JSON; unlike the network path, it does not check "status" and does not
	 * update cur_group_tid.
	 */
	public void setDataList(final String jsonListtr) {
		// A null string does nothing; JSON without "list" leaves the current items as they are.
		if (jsonListtr != null) {
			try {
				jsonList = new JSONObject(jsonListtr);
				if (jsonList.has("list")) {
					list = jsonList.getJSONArray("list");
					carGroupItems.clear();
					carGroupItemsMyCreate.clear();
					carGroupItemsMyJoin.clear();
					for (int i = 0; i < list.length(); i++) {
						JSONObject jsonObj = list.getJSONObject(i);
						CarGroupItem carGroupItem = new CarGroupItem();
						carGroupItem.setId(jsonObj.getInt("tid"));
						carGroupItem.setTiltle(jsonObj.getString("remark"));// 备注
						carGroupItem.setCarGroupNumber(jsonObj.getString("talkname"));// 频道号
						carGroupItem.setP_num(jsonObj.getInt("usernum"));
						carGroupItem.setSelected(jsonObj.getInt("dj") == 1 ? true: false);
						carGroupItem.setCheckCode(jsonObj.getString("auth"));// 验证码
						carGroupItem.setMyCreate(jsonObj.getBoolean("create"));
						if (carGroupItem.isMyCreate()) {
							carGroupItemsMyCreate.add(carGroupItem);
						} else {
							carGroupItemsMyJoin.add(carGroupItem);
						}

					}
					boolean isFirst = true;
					for (CarGroupItem item : carGroupItemsMyCreate) {
						if(isFirst){
							item.setIsFirstFLag(1);
							isFirst = false;
						}
						carGroupItems.add(item);
					}
					isFirst = true;
					for (CarGroupItem item : carGroupItemsMyJoin) {
						if(isFirst){
							item.setIsFirstFLag(2);
							isFirst = false;
						}
						carGroupItems.add(item);
					}
					carGroupAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
