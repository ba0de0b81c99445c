/*
 * Replays a recorded GPS track on the map one point at a time, with a seek bar whose progress
 * values are point indexes. Playback runs on a two-thread scheduled executor that fires every time
 * milliseconds. Each tick only posts message 255, and mHandler does the map work: it draws the
 * segment from progressNum to the next point, marks typed points, moves or places the car marker
 * and reports status to the registered playListener. pause() shuts the executor down and playDF()
 * builds a new one, so a speed change restarts the schedule. Dragging the seek bar pauses, redraws
 * or extends the trail up to the chosen point and resumes.
 */
package com.renvenix.golo3.map.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;

import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.renvenix.golo3.interfaces.map.model.RecordPlayGps;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.manager.MapManager;
import com.renvenix.golo3.map.manager.MarkerOption;
import com.renvenix.golo3.map.manager.baidu.BaseMapTools;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TrackPlaybackLogic implements SeekBar.OnSeekBarChangeListener {
	private List<LcLatlng> playGps;
	private SeekBar seek;
	MapManager mamager;
	/**
	 * Tick delay in milliseconds, starting at 1000; fast() and back() move it in steps of 100
	 * between 500 and 1500.
	 */
	private int time = 1000;
	/**
	 * Index of the next point to draw; each tick advances it by one, and completion resets it to
	 * 0.
	 */
	private int progressNum;
	private playListener listener;
	/**
	 * When set, the next tick adds fresh start and car markers instead of moving the existing car
	 * marker.
	 */
	boolean isSeekBarBack = false;
	PlayStatic statics = PlayStatic.PAUSE;
	Future currentPlay;
	/**
	 * Headings indexed in step with playGps; the handler reads entry progressNum+1, so it needs at
	 * least as many entries as there are points.
	 */
	private List<RecordPlayGps> diretion;
	private ScheduledThreadPoolExecutor scheduledThreadPool;
	/**
	 * Marker ids returned by the manager; end is passed to updataMark so that later ticks move the
	 * car marker placed by addEndMark.
	 */
	private int start;
	private int end;

	public TrackPlaybackLogic(List<LcLatlng> gps, SeekBar seek,List<RecordPlayGps> diretion, MapManager manager) {
		this.playGps = gps;
		this.seek = seek;
		this.mamager = manager;
		this.diretion = diretion;
		init();
	}

	private void init() {
		// Max is size minus one so that progress equals a point index; for example, 10 points give
		// progress 0 to 9.
		seek.setMax(playGps.size() - 1);
		seek.setOnSeekBarChangeListener(this);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		pause();
		// When playback sits at index 0 (not yet started or just completed), the map is cleared
		// and the flag makes the next tick place the start and car markers again.
		if (0 == progressNum) {
			mamager.getMap().clear();
			isSeekBarBack = true;
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		List<LcLatlng> list;
		// Dragging backwards clears the map and rebuilds the trail from the first point, while
		// dragging forward only adds the points in between. subList's end is exclusive, hence the
		// +1; for example, progressNum 3 and new progress 7 take points 3 to 7.
		if (progressNum > seekBar.getProgress()) {
			mamager.getMap().clear();
			list = playGps.subList(0, seekBar.getProgress() + 1);
			isSeekBarBack = true;
		} else {
			list = playGps.subList(progressNum, seekBar.getProgress() + 1);
		}
		// A slice of one or two points draws nothing here.
		if (list.size()>2) {
			for (int i = 0; i < list.size(); i++) {
				LcLatlng latlng = list.get(i);
				if (list.get(i).getType()!=null) {
					mamager.addMarker(true, latlng,getWarnIco(latlng.getType()));
				}
			}
			mamager.drawLine(true,list,Color.BLUE, 8);
		}
		// Playback resumes from the chosen point, and play() clears the map again if that point is
		// 0.
		progressNum = seekBar.getProgress();
		play();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	long currentFastTime = 0;
	long currentBackTime = 0;

	public void fast(View fast, View back) {
		// Presses are throttled: one counts only once the current delay has passed since the last
		// press that counted.
		if ((System.currentTimeMillis() - currentFastTime >= time)) {
			currentFastTime = System.currentTimeMillis();
			// Speed changes only while playing. Playback is paused, the delay is cut by 100 ms and
			// a new executor is started, so 1000 reaches the 500 floor after five presses; at the
			// floor the fast button is disabled instead.
			if (time != 500 && statics == PlayStatic.PLAY) {
				pause();
				time = time - 100;
				playDF();
				back.setEnabled(true);
			} else if (time == 500) {
				fast.setEnabled(false);
			}
		}
	}

	public void back(View fast, View back) {
		if ((System.currentTimeMillis() - currentBackTime >= time)) {
			currentBackTime = System.currentTimeMillis();
			// Mirrors fast(): it adds 100 ms up to the 1500 ceiling and re-enables the fast
			// button, and at the ceiling it disables the back button.
			if (time != 1500 && statics == PlayStatic.PLAY) {
				pause();
				time = time + 100;
				playDF();
				fast.setEnabled(true);
			} else if (time == 1500) {
				back.setEnabled(false);
			}
		}
	}

	public void play() {
		if (0 == progressNum) {
			mamager.getMap().clear();
		}
		playDF();
	}

	public void pause() {
		// The status and the PAUSE callback are updated only when a listener is registered;
		// without one, statics keeps its last value.
		if (listener != null) {
			statics = PlayStatic.PAUSE;
			listener.Onplay(PlayStatic.PAUSE, progressNum);
		}
		// Shutting down cancels the repeating task, but messages already posted to mHandler can
		// still be handled.
		if (scheduledThreadPool != null) {
			scheduledThreadPool.shutdown();
		}
	}

	private void playDF() {
		// A new executor is needed each time because a shut-down one cannot be reused; the initial
		// delay of 0 makes the first tick fire at once.
		scheduledThreadPool = new ScheduledThreadPoolExecutor(2);
		currentPlay = scheduledThreadPool.scheduleWithFixedDelay(new back(),0, time, TimeUnit.MILLISECONDS);
	}

	/**
	 * Runs on an executor thread and only posts a message, leaving all seek bar and map work to
	 * mHandler.
	 */
	private class back implements Runnable {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(255);
		}
	}

	/**
	 * A Handler built without a Looper binds to the thread that constructs this object, so that
	 * thread must have a Looper, such as the UI thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			seek.setProgress(progressNum);
			// The last segment starts at max minus one. With 10 points (max 9), segments run up to
			// 8 to 9, and the tick at index 9 pauses, reports COMPLETE and resets to 0.
			if (progressNum > seek.getMax() - 1) {
				pause();
				if (listener != null) {
					statics = PlayStatic.COMPLETE;
					listener.Onplay(PlayStatic.COMPLETE, progressNum);
				}
				progressNum = 0;
			} else {
				if (listener != null) {
					statics = PlayStatic.PLAY;
					listener.Onplay(PlayStatic.PLAY, progressNum);
				}
				// A two-point list holding the current point and the next one; each of the two
				// gets an alarm icon if it has a type.
				List<LcLatlng> list = new ArrayList<LcLatlng>();
				list.add(playGps.get(progressNum));
				list.add(playGps.get(progressNum + 1));
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getType()!=null) {
						mamager.addMarker(true, list.get(i),getWarnIco(list.get(i).getType()));
					}
				}
				if (mamager != null) {
					drawLine(true,list,8);
				}
				// Normal ticks move the car marker to the next point, rotated by the negated
				// recorded heading. The first tick, or one after the map was cleared, adds start
				// and car markers instead.
				if (0 != progressNum && !isSeekBarBack) {
					mamager.updataMark(playGps.get(progressNum + 1), end, true,-(float) diretion.get(progressNum + 1).getDirection());
				} else {
					addStartMark(R.drawable.map_record_start, true, playGps.get(0), 0);
					addEndMark(R.drawable.map_my_car, true, list.get(1), -(float) diretion.get(progressNum + 1).getDirection());
				}
				isSeekBarBack = false;
				progressNum++;
			}
		};
	};

	public void register(playListener listener) {
		this.listener = listener;
	}

	public interface playListener {
		void Onplay(PlayStatic status, int percentage);
	}

	public static enum PlayStatic {
		PLAY, PAUSE, COMPLETE;
	}

	/**
	 * Maps an alarm type code to its playback marker icon, falling back to default_car_logo for
	 * any other code; type must not be null because equals is called on it.
	 */
	public static int getWarnIco(String type) {
		int warnIcoId = R.drawable.default_car_logo;

		// 超速报警
		if (type.equals("0000EFFD")) {
			warnIcoId = R.drawable.play_chaosu_icon;
		}
		else if (type.equals("0000EFFE")) {
			warnIcoId = R.drawable.play_daisu_icon;
		}
		else if (type.equals("0000F002")) {
			warnIcoId = R.drawable.play_jijiayou_icon;
		}
		else if (type.equals("0000F003")) {
			warnIcoId = R.drawable.play_yur_toolong_icon;
		}
		// 冷车高速
		else if (type.equals("0000F004")) {
			warnIcoId = R.drawable.play_cold_gaosu_icon;
		}
		// 手刹没松开
		else if (type.equals("0000F006")) {
			warnIcoId = R.drawable.play_handbrake_icon;
		}
		// 空档滑行
		else if (type.equals("0000F008")) {
			warnIcoId = R.drawable.play_kong_dang_icon;
		}
		// p档行驶
		else if (type.equals("0000F009")) {
			warnIcoId = R.drawable.play_p_n_icon;
		}
		// 安全行驶
		else if (type.equals("0000F010")) {
			warnIcoId = R.drawable.play_safety_icon;
		}
		// 急加速
		else if (type.equals("00000517")) {
			warnIcoId = R.drawable.play_jijiasu_icon;
		}
		// 急减速
		else if (type.equals("00000518")) {
			warnIcoId = R.drawable.play_jijiansu_icon;
		}
		return warnIcoId;
	}

	/**
	 * Takes the same codes as getWarnIco but returns the drawables without the _icon suffix.
	 */
	public static int getWarnIcoc(String type) {
		int warnIcoId = R.drawable.default_car_logo;

		// 超速报警
		if (type.equals("0000EFFD")) {
			warnIcoId = R.drawable.play_chaosu;
		}
		else if (type.equals("0000EFFE")) {
			warnIcoId = R.drawable.play_daisu;
		}
		else if (type.equals("0000F002")) {
			warnIcoId = R.drawable.play_jijiayou;
		}
		else if (type.equals("0000F003")) {
			warnIcoId = R.drawable.play_yur_toolong;
		}
		// 冷车高速
		else if (type.equals("0000F004")) {
			warnIcoId = R.drawable.play_cold_gaosu;
		}
		// 手刹没松开
		else if (type.equals("0000F006")) {
			warnIcoId = R.drawable.play_handbrake;
		}
		// 空档滑行
		else if (type.equals("0000F008")) {
			warnIcoId = R.drawable.play_kong_dang;
		}
		// p档行驶
		else if (type.equals("0000F009")) {
			warnIcoId = R.drawable.play_p_n;
		}
		// 安全行驶
		else if (type.equals("0000F010")) {
			warnIcoId = R.drawable.play_safety;
		}
		// 急加速
		else if (type.equals("00000517")) {
			warnIcoId = R.drawable.play_jijiasu;
		}
		// 急减速
		else if (type.equals("00000518")) {
			warnIcoId = R.drawable.play_jijiansu;
		}
		return warnIcoId;
	}
	/**
	 * Builds a marker centred on the point (anchors 0.5, 0.5) and keeps the id the manager returns
	 * in start.
	 */
	private int addStartMark(int markerIcon, boolean needcorrect,LcLatlng point, float rotateAngle) {
		MarkerOption mStartMarkerOption = new MarkerOption();
		mStartMarkerOption.setMarkerIcon(markerIcon);
		mStartMarkerOption.setMarkerPoint(point);
		mStartMarkerOption.setNeedcorrect(needcorrect);
		mStartMarkerOption.setAnchorX(0.5f);
		mStartMarkerOption.setAnchorY(0.5f);
		mStartMarkerOption.setRotateAngle(rotateAngle);
		start = mamager.addMarker(mStartMarkerOption);
		return start;
	}

	/**
	 * Works like addStartMark; the id kept in end is the one later ticks pass to updataMark to
	 * move the car.
	 */
	private int addEndMark(int markerIcon, boolean needcorrect, LcLatlng point,
			float rotateAngle) {

		MarkerOption mCarMarkerOption = new MarkerOption();
		mCarMarkerOption.setMarkerIcon(markerIcon);
		mCarMarkerOption.setMarkerPoint(point);
		mCarMarkerOption.setNeedcorrect(needcorrect);
		mCarMarkerOption.setRotateAngle(rotateAngle);
		mCarMarkerOption.setAnchorX(0.5f);
		mCarMarkerOption.setAnchorY(0.5f);
		end = mamager.addMarker(mCarMarkerOption);
		return end;
	}
	
	public void destory(){
		mHandler.removeMessages(255);
		// Passing null removes every pending callback and message, including any queued ticks.
		mHandler.removeCallbacksAndMessages(null);
		if (scheduledThreadPool!=null) {
			scheduledThreadPool.shutdown();
		}
	}

	/**
	 * Walks consecutive point pairs. For each pair it picks a colour from the end point's speed,
	 * adds a polyline and moves the map to that end point.
	 */
	public void drawLine(boolean needcorrect, List<LcLatlng> routeData,int lineWeidth) {
		for (int i = 0; i < routeData.size(); i++) {
			if (i != routeData.size() - 1) {
				List<LcLatlng> list = new ArrayList<LcLatlng>();
				list.add(routeData.get(i));
				list.add(routeData.get(i + 1));

				int concolor;
				int speed = 0;
				LcLatlng latlng = list.get(list.size() - 1);
				// A missing or empty speed counts as 0, and a non-numeric value makes parseInt
				// throw NumberFormatException.
				if (latlng != null&& !StringUtils.isEmpty(latlng.getCarSpeedValue())) {
					speed = Integer.parseInt(latlng.getCarSpeedValue());
				}
				// line colour by speed of the segment's end point
				if (speed < 20) {
					concolor = Color.rgb(255, 97, 0);
				} else if (speed >= 20 && speed <= 60) {
					concolor = Color.BLUE;
				} else {
					concolor = Color.rgb(0, 224, 37);
				}

				OverlayOptions ooPolyline = new PolylineOptions().width(lineWeidth).color(concolor).points(BaseMapTools.convertPoints(needcorrect, routeData));

				mamager.getMap().addOverlay(ooPolyline);
				
				// The map view follows each segment's end point as it is drawn.
				mamager.moveToPoint(true,latlng);
			}
		}
	}
}
