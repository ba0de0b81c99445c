package com.renvenix.golo3.map.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.GridView;
import android.widget.TextView;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.map.interfaces.TrackInterfaceManager;
import com.renvenix.golo3.interfaces.map.model.MonitorGridInfo;
import com.renvenix.golo3.interfaces.map.model.TrackStatusInfo;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.map.activity.adapter.MonitorItemAdapter;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;

import java.util.ArrayList;
import java.util.Timer;

/**
 * 车辆远程监控（intent 的 monitor_SerialNo）：每次取到车辆状态，转速表、水温表的指针和本次里程在 9 秒内走到新的读数，
 * 下方格子显示车锁、驻车、档位、车门、车灯、安全带和空调的状态
 */
public class CarMonitorActivity extends BaseActivity {

	static boolean isShowLog = false;
	/** 远程监控（服务器的车辆状态）时才走指针和数字 */
	boolean isChangToRemoteMonitor = true;
	Timer timer, speedtimer, mileagetimer;
	TextView tvenginespeedvalue, tvenginemileagevalue, tvenginetempvalue;

	/** 计时器线程发来的读数：100008 水温，100009 里程，100010 转速 */
	final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			TextView view = msg.what == 100008 ? tvenginetempvalue
					: msg.what == 100009 ? tvenginemileagevalue : msg.what == 100010 ? tvenginespeedvalue : null;
			if (view != null) {
				view.setText(String.valueOf(msg.obj));
			}
		}
	};

	/** 走一次读数的时间：9 步，每秒一步 */
	private static final long ANIMATION_TIME = 9000;
	/** 转速每格的转数（见 SpeedAnimationListener） */
	private static final float RPM_PER_UNIT = 31.818182F;
	/** 水温表满刻度 140 度对应 270 度 */
	private static final float TEMP_DEGREE = 270f / 140f;

	private TrackInterfaceManager trackInterface;
	private View speedPointer, tempPointer;
	private final ArrayList<MonitorGridInfo> items = new ArrayList<MonitorGridInfo>();
	private MonitorItemAdapter adapter;
	private float lastRpm, lastTemp, lastMileage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.car_monitor_title, R.layout.car_monitor_layout);
		tvenginespeedvalue = (TextView) findViewById(R.id.engine_speed_value);
		tvenginetempvalue = (TextView) findViewById(R.id.engine_temp_value);
		tvenginemileagevalue = (TextView) findViewById(R.id.engine_mileage_value);
		speedPointer = findViewById(R.id.engine_speed_pointer);
		tempPointer = findViewById(R.id.engine_temp_pointer);
		String[] names = getResources().getStringArray(R.array.car_monitor_items);
		for (String name : names) {
			MonitorGridInfo info = new MonitorGridInfo();
			info.setInfoname(name);
			info.setInfoopenicon(R.drawable.monitor_item_open);
			info.setInfocloseicon(R.drawable.monitor_item_close);
			info.setInfoNoSupporticon(R.drawable.monitor_item_none);
			items.add(info);
		}
		adapter = new MonitorItemAdapter(items, this);
		((GridView) findViewById(R.id.monitor_grid)).setAdapter(adapter);
		trackInterface = new TrackInterfaceManager(this);
		trackInterface.getCarMonitorStatusData(getIntent().getStringExtra("monitor_SerialNo"),
				new HttpResponseEntityCallBack<TrackStatusInfo>() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg, TrackStatusInfo result) {
						if (stateCode == 4 && result != null && !isFinishing()) {
							show(result);
						}
					}
				});
	}

	private static float number(String value, float old) {
		try {
			return value == null ? old : Float.parseFloat(value);
		} catch (NumberFormatException e) {
			return old;
		}
	}

	private void show(TrackStatusInfo status) {
		float rpm = number(status.getMonenginespeed(), lastRpm);
		float temp = number(status.getMonwatertemp(), lastTemp);
		float mileage = number(status.getMonaddmileage(), lastMileage);
		rotate(speedPointer, lastRpm / RPM_PER_UNIT, rpm / RPM_PER_UNIT, 1f,
				new SpeedAnimationListener(this, lastRpm / RPM_PER_UNIT, rpm / RPM_PER_UNIT));
		rotate(tempPointer, lastTemp, temp, TEMP_DEGREE, new EngineTempAnimationListener(this, lastTemp, temp));
		Animation counter = new AlphaAnimation(1f, 1f);
		counter.setDuration(ANIMATION_TIME);
		counter.setAnimationListener(new MileageAnimationListener(this, lastMileage, mileage));
		tvenginemileagevalue.startAnimation(counter);
		lastRpm = rpm;
		lastTemp = temp;
		lastMileage = mileage;
		String[] states = { status.getMoncarlock(), status.getMonparking(), status.getMongears(), status.getMonleftfrontdoor(),
				status.getMonrightfrontdoor(), status.getMonleftbackdoor(), status.getMonrightbackdoor(), status.getMonbackdoor(),
				status.getMondippedheadlamp(), status.getMonhighbeamlamp(), status.getMonseatbelt(), status.getMonaircondition() };
		for (int i = 0; i < items.size() && i < states.length; i++) {
			items.get(i).setInfostate(states[i]);
		}
		adapter.notifyDataSetChanged();
	}

	/** 指针从 from 走到 to（读数乘 degree 为角度），动画的监听走数字 */
	private void rotate(View pointer, float from, float to, float degree, Animation.AnimationListener listener) {
		RotateAnimation animation = new RotateAnimation(from * degree, to * degree, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(ANIMATION_TIME);
		animation.setFillAfter(true);
		animation.setAnimationListener(listener);
		pointer.startAnimation(animation);
	}

	@Override
	protected void onDestroy() {
		trackInterface.destoryThread();
		for (Timer t : new Timer[] { timer, speedtimer, mileagetimer }) {
			if (t != null) {
				t.cancel();
			}
		}
		super.onDestroy();
	}
}
