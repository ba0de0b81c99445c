/*
 * Replays a vehicle's recorded trip on a map. The first time the map reports it has loaded, the
 * activity requests the trip history for the intent's serial number and id. The reply brings speed
 * records, GPS points and alarms: setMarkType stamps each alarm onto a GPS point by time, and
 * getDFIndex/getSingleData realign the speed records to one per GPS point. The route and alarm
 * markers are then drawn and a TrackPlaybackLogic is built on the same points to drive the seek
 * bar. Button clicks go to that logic, its Onplay callbacks update the button, clock and speed
 * text, and both paths keep play_pause_flag in step.
 */
package com.renvenix.golo3.map.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.PolylineOptions;
import com.renvenix.golo3.interfaces.map.interfaces.RecordIntefaces;
import com.renvenix.golo3.interfaces.map.model.RecordPlay;
import com.renvenix.golo3.interfaces.map.model.RecordPlayGps;
import com.renvenix.golo3.interfaces.map.model.RecordPlayList;
import com.renvenix.golo3.map.logic.control.GoloMapBaseActivity;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.RouteOption;
import com.renvenix.golo3.map.manager.baidu.BaseMapTools;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹回放
 */
public class RecordMapPlayActivity extends GoloMapBaseActivity implements TrackPlaybackLogic.playListener {
    private Button playOrPause;
    private Button fast;
    private Button back;
    private SeekBar seek;
    /**
     * Created only after a successful reply that has GPS points and a map manager; every use
     * checks for null because clicks can arrive before it exists.
     */
    private TrackPlaybackLogic logic;
    private RecordIntefaces intefaces;
    private String serialNo;
    /**
     * When both lists arrive, this is replaced by an aligned list with one entry per GPS point, so
     * Onplay can index it with the same progress index as playGps.
     */
    private List<RecordPlay> playData;
    private List<RecordPlayGps> playGps;
    /**
     * Raw alarm records, kept only to build the legend of distinct alarm types.
     */
    private List<RecordPlay> warnList;
    /**
     * Makes sure the history request is sent on the first map-load callback only.
     */
    boolean isLoad = true;
    private TextView speed;
    private TextView time;
    private LinearLayout speed_num;
    private LinearLayout warm_list;
    /**
     * True while playback runs; it decides whether the centre button starts or pauses playback and
     * which icon it shows.
     */
    boolean play_pause_flag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addSubContentView(getString(R.string.map_trip_play), R.layout.map_record_play);
        // The zoom buttons share this activity's onClick dispatch.
        findViewById(R.id.big).setOnClickListener(this);
        findViewById(R.id.small).setOnClickListener(this);
        playOrPause = (Button) findViewById(R.id.play_pause);
        fast = (Button) findViewById(R.id.fast);
        back = (Button) findViewById(R.id.back);
        speed = (TextView) findViewById(R.id.speed);
        time = (TextView) findViewById(R.id.time);
        speed_num = (LinearLayout) findViewById(R.id.speed_num);
        warm_list = (LinearLayout) findViewById(R.id.warm_list);
        playOrPause.setOnClickListener(this);
        fast.setOnClickListener(this);
        back.setOnClickListener(this);
        seek = (SeekBar) findViewById(R.id.seek);
        serialNo = getIntent().getStringExtra("serialNo");
        setLocationEnable(true);
        intefaces = new RecordIntefaces(this);
        setOnLocationListener(new LocationResultCallback() {

            @Override
            public void onMapNotNorth(boolean isNoth) {
            }

            @Override
            public void onMapLoadResult() {
                // The map may report loading more than once, and isLoad is cleared right after, so
                // only the first report sends the request.
                if (isLoad) {
                    GoloProgressDialog.showProgressDialog(RecordMapPlayActivity.this.context, com.renvenix.golo3.map.R.string.string_loading);
                    // The record id comes from the intent extra "id"; the reply is handled by
                    // playRecord.
                    intefaces.getHistoryPlayInfo(serialNo, getIntent().getStringExtra("id"), new playRecord());
                }
                isLoad = false;

            }

            @Override
            public void onLocationResult(boolean state, LocationResult result) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Any id not listed, play_pause included, falls to the default branch, which toggles
        // playback.
        switch (view.getId()) {
            case R.id.back://向后退
            {
                if (logic != null) {
                    logic.back(fast, back);
                }
            }
            break;
            case R.id.fast://向前进
            {
                if (logic != null) {
                    logic.fast(fast, back);
                }
            }
            break;
            case R.id.big: {
                setOnZoomInClicked();
            }
            break;
            case R.id.small: {
                setOnZoomOutClicked();
            }
            break;
            default://播放或暂停事件
            {
                if (logic != null) {
                    // The icon shows the action the next press will take: a pause icon while
                    // playing, a play icon while paused.
                    if (!play_pause_flag) {
                        playOrPause.setBackgroundResource(R.drawable.map_pause_select);
                        logic.play();
                        play_pause_flag = true;
                    } else {
                        logic.pause();
                        playOrPause.setBackgroundResource(R.drawable.map_play_select);
                        play_pause_flag = false;
                    }
                }
            }

            break;
        }
    }

    /**
     * Handles the trip-history reply. The loading dialog is always dismissed in the default
     * branch, but for codes 4 and 3 only when messageId is 1, and for code 4 only when the result
     * is non-null and the activity is not finishing.
     */
    class playRecord implements HttpResponseEntityCallBack<RecordPlayList> {

        @Override
        public void onResponse(int httpClientCode, int messageId, int errorCode, String message, RecordPlayList result) {
            switch (httpClientCode) {
                case 4://获取数据成功
                {
                    if (messageId == 1) {
                        if (result != null && !isFinishing()) {
                            // Missing speed data only shows a warning; playback can still run from
                            // the GPS points, and Onplay then shows "--" as the speed.
                            if (result.getRoutePlay() != null && !result.getRoutePlay().isEmpty()) {
                                playData = result.getRoutePlay();
                            } else {
                                Toast.makeText(context, getString(R.string.no_spedd_data), 100).show();
                            }

                            // Without GPS points nothing is drawn, logic stays null and warnList
                            // is never set.
                            if (result.getRoutePlayGps() != null && !result.getRoutePlayGps().isEmpty()) {
                                playGps = result.getRoutePlayGps();
                                if (result.getAlarm() != null && !result.getAlarm().isEmpty()) {
                                    warnList = result.getAlarm();
                                    // Alarm types must be stamped onto the GPS points' LcLatlng
                                    // objects before the marker loop below reads them.
                                    setMarkType(playGps, result.getAlarm());
                                }

                                if (playData != null && playGps != null) {
                                    // Replaces playData with a list parallel to playGps and copies
                                    // each speed onto its point's LcLatlng.
                                    playData = getDFIndex(playGps, playData);
                                }
                                ArrayList<LcLatlng> lc = new ArrayList<LcLatlng>();
                                for (RecordPlayGps record : playGps) {
                                    LcLatlng lcLatlng = record.getPoint();
                                    // Only points that setMarkType gave a type get an alarm
                                    // marker.
                                    if (lcLatlng.getType() != null) {
                                        mMapManager.addMarker(true, lcLatlng, TrackPlaybackLogic.getWarnIco(lcLatlng.getType()));
                                    }
                                    lc.add(lcLatlng);
                                }
                                RouteOption option = new RouteOption();
                                option.setNeedcorrect(true);
                                option.setRouteData(lc);
                                option.setStartIcon(R.drawable.map_record_start);
                                option.setCarOnLineIcon(R.drawable.map_my_car);
                                if (mMapManager != null) {
                                    mMapManager.drawRecordHistory(option);
                                    // The same lc list that was drawn is handed to the logic,
                                    // together with playGps, which Onplay indexes by the progress
                                    // number.
                                    logic = new TrackPlaybackLogic(lc, seek, playGps, mMapManager);
                                    logic.register(RecordMapPlayActivity.this);
                                }
                            }
                            addWarnView();
                            GoloProgressDialog.dismissProgressDialog(context);
                        }
                    }
                    break;
                }
                case 3: {
                    if (messageId == 1) {
                        GoloProgressDialog.dismissProgressDialog(context);
                    }
                    break;
                }
                default: {
                    GoloProgressDialog.dismissProgressDialog(context);
                    break;
                }
            }
        }
    }

    /**
     * Draws the route as one two-point polyline for each pair of neighbouring points, so n points
     * give n-1 segments. Each segment's colour comes from the speed stored on its end point: below
     * 20, from 20 to 60 inclusive, or above 60. For example, an end speed of 60 takes the middle
     * colour and 61 the last one. Every point's carSpeedValue must parse as an integer. The map
     * then zooms to fit all the points.
     */
    public void drawLine(boolean need, List<LcLatlng> routeData, int width) {
        for (int i = 0; i < routeData.size(); i++) {
            if (i != routeData.size() - 1) {
                List<LcLatlng> line = new ArrayList<LcLatlng>();
                line.add(routeData.get(i));
                line.add(routeData.get(i + 1));
                LcLatlng lcLatlng = line.get(line.size() - 1);
                int speed = Integer.parseInt(lcLatlng.getCarSpeedValue());
                int colors = 0;
                if (speed < 20) {
                    colors = 0xFFFF6100;
                } else if (speed >= 20 && speed <= 60) {
                    colors = 0XFF0000FF;
                } else {
                    colors = 0XFF009100;
                }
                PolylineOptions ooPolyline = new PolylineOptions().width(width).color(colors).points(BaseMapTools.convertPoints(need, line));
                ooPolyline.color(colors);
                mMapManager.getMap().addOverlay(ooPolyline);
            }
        }
        // 路线全览显示
        mMapManager.autoZoom(true, routeData);
    }

    /**
     * For each alarm, walks the GPS points in order to the first one whose time is at or after the
     * alarm's time and gives that point the alarm's name as its type. If the previous point is
     * earlier, the point's time becomes the alarm time when the previous point is farther away,
     * and otherwise the previous point's time. At index 0 the alarm time is used. Example: points
     * at 100 and 110 with an alarm at 108 give lastBet 8 > bet 2, so the point at 110 gets the
     * type and time 108. Returns null when there are no alarms.
     */
    public List<LcLatlng> setMarkType(List<RecordPlayGps> playGps, List<RecordPlay> playData) {
        List<LcLatlng> lca = null;
        if (playData != null && playData.size() > 0) {
            lca = new ArrayList<LcLatlng>();
            for (int n = 0; n < playData.size(); n++) {
                RecordPlay data = playData.get(n);
                String behaviorTime = data.getTime();
                for (int i = 0; i < playGps.size(); i++) {
                    RecordPlayGps gps = playGps.get(i);
                    LcLatlng lat = gps.getPoint();
                    String gpsTime = gps.getTime();
                    // An empty time on either side ends the search for this alarm without
                    // labelling any point.
                    if (gpsTime.equals("") || behaviorTime.equals("")) {
                        break;
                    }
                    int bet = Math.abs(Integer.parseInt(behaviorTime) - Integer.parseInt(gpsTime));
                    if (Integer.parseInt(gpsTime) >= Integer.parseInt(behaviorTime)) {
                        if (i != 0) {
                            RecordPlayGps lastGps = playGps.get(i - 1);
                            if (Integer.parseInt(lastGps.getTime()) < Integer.parseInt(behaviorTime)) {
                                int lastBet = Math.abs(Integer.parseInt(lastGps.getTime()) - Integer.parseInt(behaviorTime));
                                if (lastBet > bet) {
                                    lat.setTime(Integer.parseInt(behaviorTime));
                                    lat.setType(data.getName());
                                } else {
                                    lat.setTime(Integer.parseInt(lastGps.getTime()));
                                    lat.setType(data.getName());
                                }
                                lca.add(lat);
                            }
                        } else {
                            lat.setTime(Integer.parseInt(behaviorTime));
                            lat.setType(data.getName());
                            lca.add(lat);
                        }
                        // Only the first point at or after the alarm time is considered.
                        break;
                    }
                }
            }
        }
        return lca;
    }

    /**
     * Builds a list parallel to playGps. Each GPS point gets the speed record that getSingleData
     * finds within 5 time units, or else a new record that carries forward the previous entry's
     * speed ("0" for the first point). Example: speeds at 100 and 130 with points at 102, 115 and
     * 128: 102 matches 100, 115 matches nothing and copies 100's speed, and 128 matches 130. Each
     * chosen speed is also written onto the point's LcLatlng.
     */
    public List<RecordPlay> getDFIndex(List<RecordPlayGps> playGps, List<RecordPlay> playData) {
        List<RecordPlay> perPointData = new ArrayList<RecordPlay>();
        for (int i = 0; i < playGps.size(); i++) {
            RecordPlayGps gps = playGps.get(i);
            String time = gps.getTime();
            LcLatlng lng = gps.getPoint();
            RecordPlay data = getSingleData(time, playData);
            if (data == null) {
                data = new RecordPlay();
                if (i != 0) {
                    data.setCarSpeedValue(perPointData.get(perPointData.size() - 1).getCarSpeedValue());
                } else {
                    data.setCarSpeedValue("0");
                }
            }
            lng.setCarSpeedValue(data.getCarSpeedValue());
            perPointData.add(data);
        }
        return perPointData;
    }

    /**
     * Returns the first speed record whose time is within 5 of the given time. It stops at the
     * first record later than that time, relying on the records being in ascending time order. A
     * null, empty or literal "null" time given in, or met on a record, yields null.
     */
    public RecordPlay getSingleData(String time, List<RecordPlay> playData) {
        RecordPlay data = null;
        if (time != null && !time.equals("null") && !time.equals("")) {
            if (playData != null && playData.size() != 0) {
                for (int n = 0; n < playData.size(); n++) {
                    RecordPlay recordPlay = playData.get(n);
                    String time2 = recordPlay.getTime();
                    if (time2 != null && !time2.equals("null") && !time2.equals("")) {
                        if (Math.abs(Integer.parseInt(time2) - Integer.parseInt(time)) <= 5) {
                            data = recordPlay;
                            break;
                        }
                        if (Integer.parseInt(time2) > Integer.parseInt(time)) {
                            break;
                        }
                    } else {
                        return null;
                    }
                }
            }
        }
        return data;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Held only while in the foreground; released in onPause.
        powerLock();
    }

    @Override
    public void onPause() {
        super.onPause();
        powerUnLock();
        // Pauses playback when leaving the foreground, so the button and flag show paused on
        // return.
        if (play_pause_flag && logic != null) {
            logic.pause();
            playOrPause.setBackgroundResource(R.drawable.map_play_select);
            play_pause_flag = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (logic != null) {
            logic.destory();
        }
    }

    @Override
    public void Onplay(TrackPlaybackLogic.PlayStatic state, int progressNum) {
        if (!isFinishing()) {
            switch (state) {
                case PLAY: {
                    if (!play_pause_flag) {
                        playOrPause.setBackgroundResource(R.drawable.map_pause_select);
                        play_pause_flag = true;
                    }
                    speed_num.setVisibility(View.VISIBLE);
                    // The GPS time is formatted as a millisecond timestamp in DateUtil.GMT8;
                    // playData, when present, is indexed by the same progressNum because
                    // getDFIndex made it the same length.
                    time.setText(DateUtil.getTimeByTimeStampMillis(Long.parseLong(playGps.get(progressNum).getTime()), "HH:mm:ss", DateUtil.GMT8));
                    if (playData != null && !playData.isEmpty()) {
                        speed.setText(playData.get(progressNum).getCarSpeedValue());
                    } else {
                        speed.setText("--");
                    }
                    break;
                }
                case PAUSE: {
                    if (play_pause_flag) {
                        playOrPause.setBackgroundResource(R.drawable.map_play_select);
                        play_pause_flag = false;
                    }
                }
                break;
                case COMPLETE: {
                    Toast.makeText(context, getString(R.string.play_complete), 100).show();
                    speed.setText("0");
                    time.setText("00:00");
                    playOrPause.setBackgroundResource(R.drawable.map_play_select);
                    play_pause_flag = false;
                }
                break;
            }
        }

    }

    /**
     * Builds a vertical legend with one row for each distinct alarm name, in first-seen order,
     * each row showing the alarm's icon and label. tagList skips repeats, so names A, B, A give
     * two rows tagged 0 and 1 with the index of each name's first alarm.
     */
    public void addWarnView() {
        if (warnList == null || warnList.size() == 0) {
            return;
        }
        int dp_5 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_5);
        LinearLayout warnViews = new LinearLayout(this);
        warnViews.setOrientation(LinearLayout.VERTICAL);
        warnViews.setBackgroundResource(R.drawable.rectangle_stroke);
        List<String> tagList = new ArrayList<String>();
        for (int i = 0; i < warnList.size(); i++) {
            RecordPlay data = warnList.get(i);
            String tag = data.getName();
            if (!tagList.contains(tag)) {
                TextView textView = new TextView(this);
                textView.setTag(i);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                textView.setPadding(3, dp_5, dp_5, dp_5);
                textView.setBackgroundResource(com.renvenix.golo3.map.R.drawable.title_color_select);
                textView.setText(getWarnText(tag));
                textView.setSingleLine();
                textView.setGravity(Gravity.CENTER);
                Drawable drawable = resources.getDrawable(TrackPlaybackLogic.getWarnIcoc(tag));
                textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                warnViews.addView(textView, params);
                tagList.add(tag);
            }
        }
        warm_list.addView(warnViews);
    }

    /**
     * Maps an alarm name to its display label; unmatched names give an empty string, and two names
     * use literal text rather than resources.
     */
    public String getWarnText(String name) {
        String str = "";
        if (name.equals("0000EFFD")) {
            str = getString(R.string.map_drive_text_23);
        } else if (name.equals("0000EFFE")) {
        	str = getString(R.string.map_drive_text_03);
        } else if (name.equals("0000F002")) {
        	str = getString(R.string.map_drive_text_07);
        } else if (name.equals("0000F003")) {
        	str = getString(R.string.map_drive_text_09);
        } else if (name.equals("0000F004")) {
        	str = getString(R.string.map_drive_text_11);
        } else if (name.equals("0000F006")) {
        	str = getString(R.string.map_drive_text_17);
        } else if (name.equals("0000F008")) {
        	str = getString(R.string.map_drive_text_19);
        } else if (name.equals("0000F009")) {
        	str = getString(R.string.map_drive_text_21);
        } else if (name.equals("0000F010")) {
        	str = getString(R.string.map_drive_text_25);
        } else if (name.equals("00000517")) {
        	str = getString(R.string.map_drive_text_25);
        	str = "急加速";
        } else if (name.equals("00000518")) {
        	str = "急减速";
        }
        return str;
    }
}
