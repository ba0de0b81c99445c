/*
 * Runs the main remote-control screen. Touches on its buttons become Action codes sent through the
 * inherited sendInfoAction, sendInfo and sendInfoStr helpers, and replies arriving in onRequest
 * update the labels, icons and shared CommData flags. The talk button switches the PcmRecorder's
 * capture on and off. The navigation and sound-search buttons run the speech recognizer, whose
 * final text goes back out as a JSON request. Fields such as talkTime, switch_car_group_time,
 * search and volume carry state between the down, move and up handlers and the recognizer
 * callbacks. onCreate starts the recorder thread, the recognizer and a receiver for two Bluetooth
 * broadcasts, then asks for song and login info; onDestroy unregisters the receiver.
 */
package com.renvenix.telecontroller.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.yunzhisheng.common.USCError;
import cn.yunzhisheng.pro.USCRecognizer;
import cn.yunzhisheng.pro.USCRecognizerListener;

import com.renvenix.golo3.R;
import com.renvenix.telecontroller.adapter.SettingAdapter;
import com.renvenix.telecontroller.ble.BlePairDialogActivity;
import com.renvenix.telecontroller.ble.DevListAct;
import com.renvenix.telecontroller.model.ButtonEvent;
import com.renvenix.telecontroller.model.ButtonEventLitsener;
import com.renvenix.telecontroller.model.SettingItem;
import com.renvenix.telecontroller.model.SocketData;
import com.renvenix.telecontroller.recorder.PcmRecorder;
import com.renvenix.telecontroller.recorder.PcmWriter;
import com.renvenix.telecontroller.service.WebService;
import com.renvenix.telecontroller.util.Action;
import com.renvenix.telecontroller.util.ByteUtil;
import com.renvenix.telecontroller.util.CommData;
import com.renvenix.telecontroller.util.CommUtil;
import com.renvenix.telecontroller.util.comm.DensityUtils;
import com.renvenix.telecontroller.util.comm.L;
import com.renvenix.telecontroller.util.comm.ScreenUtils;
import com.renvenix.telecontroller.util.comm.T;
import com.renvenix.telecontroller.views.div.MarqueeText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 程序主页
 * 
 *
 */
public class MainActivity extends BaseActivity {

    /**
     * Parallel to arraySampleStr: index 0 (100) is the entry labelled RATE_AUTO, index 1 is 16000
     * and index 2 is 8000. initUSCRecognizer uses index 0.
     */
    private static int[] arraySample = { 100, 16000, 8000 };
    private static String[] arraySampleStr = { "RATE_AUTO  ", "RATE_16K  ", "RATE_8K  " };
    /**
     * Only index 2, "song", and arrayLanguageParams[0], "chinese", are passed to the recognizer
     * below.
     */
    private static String[] arrayDomain = { "general", "poi", "song", "movietv", "medical" };
    private static String[] arrayLanguageParams = { "chinese", "english", "cantonese" };
    /**
     * Created once in initUSCRecognizer. It is started on a nav or sound-search press and stopped
     * on release, and its final text is handled in onResult.
     */
    private USCRecognizer mUSCRecognizer;
    /** The text of the current recognition, put together from its partial results. */
    private StringBuilder recognized = new StringBuilder();

    private SharedPreferences preferences;
    private FrameLayout fl_four;
    private LinearLayout ll_three;
    private LinearLayout ll_main;
    private EditText et_ip_addr;
    private Button btn_service;//客服
    private Button btn_nav;//导航
    private Button btn_car_group;//车队
    private Button btn_talk;//语音通话
    private Button btn_return;//返回
    private Button btn_sound_search;//声音搜索
    private Button btn_song_next;//歌曲下一首
    private Button btn_setting;//设置
    private Button btn_setting_ip;//设置连接ip
    private Button iv_sound;//音量大小
    private Button btn_show_anim;//显示动画
    private LinearLayout ll_title_bar;//主页title

    private TextView tv_sound;

    public  MarqueeText tv_sound_name;
    public ImageView iv_service_status;//客服连接状态

    /**
     * True while the talk button is held in intercom mode; a talk_qiang_ok reply restarts
     * recording only while it is set.
     */
    private boolean isTalkDown;
    /**
     * Flipped on each click of the service button through buttonEventLitsener, which picks
     * call_service or call_service_close. Cleared when the other side reports call_service_close.
     */
    public boolean isServiceing;
    private boolean isNaving;
    private boolean isShowSetting;
    /**
     * Static. Set by call_service_ok and cleared by call_service_close; while it is true, the talk
     * button streams to the service call instead of the intercom.
     */
    public static boolean isServiceCan;
    private ListView lv_setting;

    private ButtonEvent buttonEvent;
    private ButtonEventLitsener buttonEventLitsener;
    private PcmRecorder pcmRecorder;
    private int screenHight;
    private int screenWidth;
    /**
     * X position of the latest press on the volume control. Drags are measured from it, and a
     * click uses it to test for the middle third of the screen.
     */
    private float ruler;
    private float sum;
    /**
     * Percentage points added by the current drag, kept apart from volume until release.
     */
    private int volumeDelta;
    /**
     * Full screen width in pixels: the drag length worth 100 points of volume.
     */
    private int sliderWidth;
    /**
     * Time of the last press accepted by onTouchDown. It drives the 1000 ms gate and measures how
     * long talk was held on release.
     */
    private long talkTime;
    /**
     * Set when a switch_info reply puts the screen in group mode; for 8000 ms after that, the
     * return and next buttons switch groups instead of media tracks.
     */
    private long switch_car_group_time;
    List<SettingItem> list;
    SettingAdapter settingAdapter;
    /**
     * Selects where the recognizer's final text goes: nav_start_true after a nav press,
     * media_search after a sound-search release.
     */
    private short search;
    /**
     * Committed volume in percent, 0 to 100. It starts at 50 and is replaced by the login_info
     * reply.
     */
    private int volume=50;
    private short mod;

    /**
     * Set in onCreate to the latest instance, so getInstance returns null until then.
     */
    private static MainActivity instance;
    private ImageView iv_car_goup_number_one;
    private ImageView iv_car_goup_number_two;
    private ImageView iv_car_goup_number_three;
    private ImageView iv_car_goup_number_four;
    private ImageView iv_car_goup_number_five;
    private ImageView iv_car_goup_number_bg;
    private ImageView iv_car_goup_number_text;
    private ImageView iv_car_goup_number_light;
    private FrameLayout fl_car_goup_number_bg;
    private boolean isCarGroup=true;//默认车队
    private ImageView iv_car_goup_near;

    public static MainActivity getInstance() {
        return instance;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.main_activity);
        super.onCreate(savedInstanceState);
        instance = this;
        buttonEvent = new ButtonEvent(buttonEventLitsener);
        PcmWriter pcmWriter = new PcmWriter();
        pcmRecorder = new PcmRecorder(pcmWriter);
        // 设置音频缓存区大小
        pcmRecorder.setBufferSize(CommData.buffersize);
        // The recorder runs on its own thread from here on; the touch and reply handlers only
        // switch recording on or off through setRecording.
        new Thread(pcmRecorder).start();

        initUSCRecognizer();

        sliderWidth = ScreenUtils.getScreenWidth(context);

        // Both actions are handled by mReceiver; onDestroy undoes the registration.
        IntentFilter filter = new IntentFilter("com.renvenix.goloradio.guardservice.ACTION_BLUETOOTH_SETPIN");
        filter.addAction("com.renvenix.goloradio.guardservice.ACTION_BLUETOOTH_NOT_BONDED");
        registerReceiver(mReceiver, filter);
        setGroupNumber(CommData.talkName);
        screenHight = ScreenUtils.getScreenHeight(context);
        screenWidth = ScreenUtils.getScreenWidth(context);
        // These two requests ask for the current song and login state. The replies come back to
        // onRequest as song_info and login_info.
        sendInfoAction(Action.song_info);
        sendInfo(Action.login_info,null);
    }

    /**
     * Shows a five-character group name as five digit images, one per ImageView through getRes;
     * for example, "01234" shows s0, s1, s2, s3 and s4. A null name or any other length shows
     * drawable s in all five.
     */
    private void setGroupNumber(String talkname){
        L.v("默认频道返回："+talkname);
        if (talkname!=null&&talkname.length()==5){
            iv_car_goup_number_one.setBackgroundResource(getRes(String.valueOf(talkname.charAt(0))));
            iv_car_goup_number_two.setBackgroundResource(getRes(String.valueOf(talkname.charAt(1))));
            iv_car_goup_number_three.setBackgroundResource(getRes(String.valueOf(talkname.charAt(2))));
            iv_car_goup_number_four.setBackgroundResource(getRes(String.valueOf(talkname.charAt(3))));
            iv_car_goup_number_five.setBackgroundResource(getRes(String.valueOf(talkname.charAt(4))));
        }else{
            iv_car_goup_number_one.setBackgroundResource(R.drawable.s);
            iv_car_goup_number_two.setBackgroundResource(R.drawable.s);
            iv_car_goup_number_three.setBackgroundResource(R.drawable.s);
            iv_car_goup_number_four.setBackgroundResource(R.drawable.s);
            iv_car_goup_number_five.setBackgroundResource(R.drawable.s);
        }
    }

    /**
     * SETPIN opens BlePairDialogActivity for a result, with RESULT_SETPIN as both the request code
     * and the EXTRA_REQUEST_CODE extra. NOT_BONDED opens the device list, and any other action is
     * ignored.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.renvenix.goloradio.guardservice.ACTION_BLUETOOTH_SETPIN".equals(action)) {

                Intent intent1 = new Intent();
                intent1.setClass(context, BlePairDialogActivity.class);
                intent1.putExtra("EXTRA_REQUEST_CODE",DevListAct.RESULT_SETPIN);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainActivity.this.startActivityForResult(intent1,DevListAct.RESULT_SETPIN);
            }else if ("com.renvenix.goloradio.guardservice.ACTION_BLUETOOTH_NOT_BONDED".equals(action)) {
                Intent intent1 = new Intent();
                intent1.setClass(context, DevListAct.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent1);
            }
        }
    };



    /**
     * Binds the views and sizes several of them from the screen size. It then restores the saved
     * IP, builds the three-item settings list and shows WebService's last info text.
     */
    @Override
    public void initViews() {
        super.initViews();
        iv_service_status=(ImageView)findViewById(R.id.iv_service_status);
        // The service icon starts from the shared CommData flag; login_info and service replies
        // change it later.
        iv_service_status.setVisibility(CommData.isServiceing?View.VISIBLE:View.GONE);

        iv_car_goup_number_one=(ImageView)findViewById(R.id.iv_car_goup_number_one);
        iv_car_goup_number_two=(ImageView)findViewById(R.id.iv_car_goup_number_two);
        iv_car_goup_number_three=(ImageView)findViewById(R.id.iv_car_goup_number_three);
        iv_car_goup_number_four=(ImageView)findViewById(R.id.iv_car_goup_number_four);
        iv_car_goup_number_five=(ImageView)findViewById(R.id.iv_car_goup_number_five);
        iv_car_goup_number_bg=(ImageView)findViewById(R.id.iv_car_goup_number_bg);
        iv_car_goup_number_light=(ImageView)findViewById(R.id.iv_car_goup_number_light);
        fl_car_goup_number_bg=(FrameLayout)findViewById(R.id.fl_car_goup_number_bg);

        iv_car_goup_number_text=(ImageView)findViewById(R.id.iv_car_goup_number_text);
        ViewGroup.LayoutParams laps=iv_car_goup_number_text.getLayoutParams();
        // Integer math: on a 1080 px wide screen the label is 1080*3/10 = 324 px wide.
        laps.width=ScreenUtils.getScreenWidth(context)*3/10;
        iv_car_goup_number_text.setLayoutParams(laps);

        iv_car_goup_near=(ImageView)findViewById(R.id.iv_car_goup_near);

        preferences=getSharedPreferences("golomi",Context.MODE_PRIVATE);
        fl_four=(FrameLayout)findViewById(R.id.fl_four);
        //根据是否有底部按钮来设置大小
        laps=fl_four.getLayoutParams();
        // With a bottom bar, the four-button block takes 51% of the screen height. Without one, it
        // is a square of the screen width less a 10 dp margin per side, e.g. 1080 - 2*30 = 1020 px
        // at density 3.
        if (CommUtil.isHaveBottom()){
            laps.height=ScreenUtils.getScreenHeight(context)*51/100;
        }else{
            laps.height=ScreenUtils.getScreenWidth(this)-(DensityUtils.dp2px(this, 10)*2);
        }
        fl_four.setLayoutParams(laps);
        //车队 标签
        laps=fl_car_goup_number_bg.getLayoutParams();
        // The group label keeps its background's height and takes half the width less three 10 dp
        // margins: 540 - 90 = 450 px on a 1080 px, density-3 screen.
        laps.height=iv_car_goup_number_bg.getLayoutParams().height;
        laps.width=(ScreenUtils.getScreenWidth(this)/2)-(DensityUtils.dp2px(this, 10)*3);
        fl_car_goup_number_bg.setLayoutParams(laps);

        ll_main=(LinearLayout)findViewById(R.id.ll_main);
        ll_title_bar=(LinearLayout) findViewById(R.id.ll_title_bar);

        if (CommUtil.isHaveBottom()){
            laps=ll_title_bar.getLayoutParams();
            // Only a device with a bottom bar gets a title bar fixed at 9% of the screen height.
            laps.height=ScreenUtils.getScreenHeight(context)*9/100;
            ll_title_bar.setLayoutParams(laps);
        }

        ll_three=(LinearLayout)findViewById(R.id.ll_three);
        laps=ll_three.getLayoutParams();
        if (CommUtil.isHaveBottom()){
            laps.height=ScreenUtils.getScreenHeight(context)*21/100;
        }else{
            // Without a bottom bar, the three-button row keeps a 259:604 ratio to the block width:
            // (1080 - 60) * 259 / 604 = 437 px after integer division.
            laps.height=(ScreenUtils.getScreenWidth(this)-(DensityUtils.dp2px(this, 10)*2))*259/604;
        }
        ll_three.setLayoutParams(laps);
        btn_service=(Button) findViewById(R.id.btn_service);
        btn_nav=(Button) findViewById(R.id.btn_nav);
        btn_car_group=(Button) findViewById(R.id.btn_car_group);
        btn_talk=(Button) findViewById(R.id.btn_talk);
        btn_return=(Button) findViewById(R.id.btn_return);
        btn_sound_search=(Button) findViewById(R.id.btn_sound_search);
        btn_song_next=(Button) findViewById(R.id.btn_song_next);
        btn_setting=(Button) findViewById(R.id.btn_setting);
        btn_show_anim=(Button) findViewById(R.id.btn_show_anim);
        laps=btn_show_anim.getLayoutParams();
        // The strip shown by anim() covers the left half of the screen.
        laps.width=ScreenUtils.getScreenWidth(this)/2;
        btn_show_anim.setLayoutParams(laps);

        iv_sound=(Button) findViewById(R.id.iv_sound);
        btn_setting_ip=(Button) findViewById(R.id.btn_setting_ip);

        et_ip_addr=(EditText) findViewById(R.id.et_ip_addr);

        // Restores the last IP saved under "ip" in the "golomi" preferences (the key WebService
        // connects with). Nothing is set when the key is absent.
        if (preferences.getString("ip",null)!=null){
            et_ip_addr.setText(preferences.getString("ip",null));
        }

        // The three items land at list positions 1 to 3, because the header added below takes
        // position 0; onItemClick dispatches on those positions.
        list=new ArrayList<SettingItem>();
        SettingItem item=new SettingItem();
        item.setId(1);
        item.setName("蓝牙连接");
        item.setRes(R.drawable.lanya);
        list.add(item);
        item=new SettingItem();
        item.setId(2);
        item.setName("关于我们");
        item.setRes(R.drawable.guanyu);
        list.add(item);
        item=new SettingItem();
        item.setId(3);
        item.setName("我的频道");
        item.setRes(R.drawable.che);
        list.add(item);

        lv_setting = (ListView) findViewById(R.id.lv_setting);
        lv_setting.addHeaderView(LayoutInflater.from(context).inflate(R.layout.setting_listview_hreader, null));
        settingAdapter=new SettingAdapter(context,list);
        lv_setting.setAdapter(settingAdapter);

        tv_sound=(TextView) findViewById(R.id.tv_sound);
        tv_sound_name=(MarqueeText) findViewById(R.id.tv_sound_name);
        //自动滚动功能开启
        tv_sound_name.startScroll();
        // initInfo is read only when WebService has an instance; otherwise the marquee keeps the
        // text from the layout.
        if (WebService.instance!=null&&WebService.instance.initInfo!=null){
            tv_sound_name.setText(WebService.instance.initInfo);
        }
    }

    /**
     * Registers this activity as the click listener for four buttons and the touch listener for
     * eight. It then sets the gesture callbacks and the settings-list handler, and shows either
     * the group digits or the nearby image from CommData.isTalkOrNear.
     */
    @Override
    public void initEvent() {
        super.initEvent();
        // This local btn_setting is the main return button; the settings button is the field
        // this.btn_setting, registered further down.
        Button btn_setting = (Button) findViewById(R.id.btn_main_return);
        btn_setting.setOnClickListener(this);
        btn_setting_ip.setOnClickListener(this);
        btn_show_anim.setOnClickListener(this);
        this.btn_setting.setOnClickListener(this);
        btn_service.setOnTouchListener(this);
        btn_nav.setOnTouchListener(this);
        btn_car_group.setOnTouchListener(this);
        btn_talk.setOnTouchListener(this);
        btn_return.setOnTouchListener(this);
        btn_sound_search.setOnTouchListener(this);
        btn_song_next.setOnTouchListener(this);
        iv_sound.setOnTouchListener(this);

        // Receives the gestures that the touch handlers pass to buttonEvent; ButtonEvent decides
        // which presses count as a click.
        buttonEventLitsener=new ButtonEventLitsener() {
            @Override
            public void up(View v) {
                if (v.getId()==R.id.btn_service){
                    L.v("客服弹起");
                }else if (v.getId()==R.id.btn_nav){
                    L.v("导航弹起");
                }else if (v.getId()==R.id.btn_talk){

                }else if (v.getId()==R.id.btn_sound_search){
                    // Releasing sound search stops recognition and resumes the song that the press
                    // muted.
                    mUSCRecognizer.stop();
                    sendInfoAction(Action.song_yes);
                }
            }

            @Override
            public void donw(View v) {
                if (v.getId()==R.id.btn_service){
                    L.v("客服按下");
                }else if (v.getId()==R.id.btn_nav){
                    L.v("客导航下");
                }else if (v.getId()==R.id.btn_talk){
                }else if (v.getId()==R.id.btn_sound_search){
                    sendInfoAction(Action.song_not);
                    mUSCRecognizer.start();
                }
            }

            @Override
            public void click(View v) {
                if (v.getId()==R.id.btn_service){
                    L.v("客服单击");
                    // Each click toggles. A running call is closed and the song info is requested
                    // again; otherwise a call is placed. isServiceing flips afterwards.
                    if (isServiceing){
                        sendInfoAction(Action.call_service_close);
                        tv_sound_name.setText("客服已停止");
                        sendInfoAction(Action.song_info);
                    }else{
                        sendInfoAction(Action.call_service);
                        tv_sound_name.setText("正在呼叫客服....");
                    }
                    isServiceing=!isServiceing;

                }else if (v.getId()==R.id.btn_nav){
                    L.v("导航单击");
                    isNaving=!isNaving;

                }else if (v.getId()==R.id.iv_sound){
                   // Only a click in the middle third of the screen counts, judged by the press X
                   // in ruler. On a 1080 px screen, 360 < x < 720 toggles play/pause.
                   if (ruler>(screenWidth/3)&&ruler<(screenWidth*2/3)){
                       L.v("媒体播放或暂停");
                       sendInfoAction(Action.media_play_pause);
                   }
                }else if (v.getId()==R.id.btn_car_group){
                    sendInfoAction(Action.switch_near_car_group);
                }else if (v.getId()==R.id.btn_talk){
                    // A talk click sends an error notice with the talk code, and plays the click
                    // sound only while CommData.isNetOk holds.
                    sendInfo(Action.error_notify_2_vog,Action.error_notify_2_vog_talk);
                    if (CommData.isNetOk){
                        CommUtil.soundPoll(context,"click",true);
                    }
                }
            }
        };

        // Position 0 is the header view and toggles ll_setting. Positions 1 to 3 open the
        // Bluetooth list, the about page and the group list.
        lv_setting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                settingAdapter.notifyDataSetChanged();
                if (position==1){
                    goToActivity(DevListAct.class);
                }else if(position==2){
                    goToActivity(AboutUsActivity.class);
                }else if (position==3){
                    goToActivity(CarGroupListActivity.class);
                }else if (position==0){
                    LinearLayout ll_setting = (LinearLayout) context.findViewById(R.id.ll_setting);
                    isShowSetting = !isShowSetting;
                    ll_setting.setVisibility(isShowSetting ? View.VISIBLE : View.GONE);
                }
            }
        });
        // Group mode (isTalkOrNear true) shows the five digits and their label; otherwise only the
        // nearby-group image shows, with its normal drawable. The login_info and switch_info
        // replies repeat the same switch.
        if (CommData.isTalkOrNear){
            setGroupNumber(CommData.talkName);
            iv_car_goup_near.setVisibility(View.GONE);
            iv_car_goup_number_text.setVisibility(View.VISIBLE);
            fl_car_goup_number_bg.setVisibility(View.VISIBLE);
        }else{
            iv_car_goup_number_text.setVisibility(View.GONE);
            fl_car_goup_number_bg.setVisibility(View.GONE);
            iv_car_goup_near.setBackgroundResource(R.drawable.car_goup_near_normal);
            iv_car_goup_near.setVisibility(View.VISIBLE);
        }
    }



    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Only the settings and main-return buttons are handled here; the IP and show-anim buttons
     * reach only super.onClick.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.btn_setting) {
            goToActivity(SettingActivity.class);
        }else if (v.getId() == R.id.btn_main_return) {
            finish();
        }
    }
    /**
     * Swaps the background to the pressed image for the button and sends the action that starts
     * its function. After the volume reset, a press within 1000 ms of the last accepted one is
     * dropped: with presses at 0 ms and 600 ms, the second does nothing more and talkTime stays at
     * 0.
     */
    @Override
    public void onTouchDown(View v ,MotionEvent event) {
        super.onTouchDown(v,event);
        // A press on the volume control starts from its own point with no delta, also when the
        // check below drops it.
        if (v.getId() == R.id.iv_sound) {
            ruler=event.getX();
            volumeDelta=0;
        }
        if ((System.currentTimeMillis()-talkTime)<1000){
            return;
        }
        talkTime=System.currentTimeMillis();
        if (v.getId() == R.id.btn_service) {
            fl_four.setBackgroundResource(R.drawable.four_service);
            buttonEvent.donw(v);
        } else if (v.getId() == R.id.btn_nav) {
            fl_four.setBackgroundResource(R.drawable.four_nav);
            buttonEvent.donw(v);
            sendInfoAction(Action.song_not);
            // Marks the coming recognition as a destination, so onResult sends it as
            // nav_start_true.
            search=Action.nav_start_true;
            mUSCRecognizer.start();
        } else if (v.getId() == R.id.btn_car_group) {
            if (CommData.isTalkOrNear){
                fl_four.setBackgroundResource(R.drawable.four_car_group);
            }else{
                fl_four.setBackgroundResource(R.drawable.car_group_near_down);
            }
        } else if (v.getId() == R.id.btn_talk) {
            fl_four.setBackgroundResource(R.drawable.four_talk);
            // While a service call is live, the voice goes to it as call_service_send_sound.
            // Otherwise it is intercom audio sent as talk_sound, with the song muted and
            // isTalkDown set for a later talk_qiang_ok.
            if (isServiceCan){
                CommData.isTalkOrService=false;
                Action.send_audio=Action.call_service_send_sound;
                sendInfoAction(Action.call_service_down);
                if (pcmRecorder != null) {
                    pcmRecorder.setRecording(true);
                }
            }else{
                CommData.isTalkOrService=true;
                isTalkDown=true;
                Action.send_audio=Action.talk_sound;
                sendInfoAction(Action.song_not);
                tv_sound_name.setText("对讲中...");
                pcmRecorder.setRecording(true);
            }
            CommUtil.soundPoll(context,"lineok",false);

            buttonEvent.donw(v);
        } else if (v.getId() == R.id.btn_return) {
            ll_three.setBackgroundResource(R.drawable.three_return);
            // Within 8000 ms of the last group switch, return means the previous group (argument
            // 1). A press 5 s after the switch sends switch_car_group_2 with 1; a press 9 s after
            // sends media_return.
            if (System.currentTimeMillis()-switch_car_group_time>8000){
                sendInfoAction(Action.media_return);
            }else{
                sendInfo(Action.switch_car_group_2,1,null);
                L.v("上一个车队");
            }
        } else if (v.getId() == R.id.btn_sound_search) {
            ll_three.setBackgroundResource(R.drawable.three_sound_search_down);
            sendInfoAction(Action.song_not);
            mUSCRecognizer.start();
        } else if (v.getId() == R.id.btn_song_next) {
            ll_three.setBackgroundResource(R.drawable.three_switch);
            // Same 8000 ms window as return, but with 2 for the next group.
            if (System.currentTimeMillis()-switch_car_group_time>8000){
                sendInfoAction(Action.media_next);
            }else{
                sendInfo(Action.switch_car_group_2,2,null);
                L.v("下一个车队");
            }
        }else if (v.getId() == R.id.iv_sound) {
            buttonEvent.donw(v);
            L.v("音量按下");
            tv_sound.setVisibility(View.VISIBLE);
            ruler=event.getX();
        }


    }

    /**
     * Restores the normal background and ends whatever the press started. There is no time gate
     * here, so a release is handled even when its press was dropped by the 1000 ms check.
     */
    @Override
    public void onTouchUp(View v,MotionEvent event) {
        super.onTouchUp(v,event);
        if (v.getId() == R.id.btn_service) {
            fl_four.setBackgroundResource(R.drawable.four_normal);
            buttonEvent.up();
        } else if (v.getId() == R.id.btn_nav) {
            fl_four.setBackgroundResource(R.drawable.four_normal);
            buttonEvent.up();
            // Recognition stops before the song resumes, and search still holds the nav value, so
            // the final result is sent as a destination.
            mUSCRecognizer.stop();
            sendInfoAction(Action.song_yes);
        }else if (v.getId() == R.id.btn_car_group) {
            fl_four.setBackgroundResource(R.drawable.four_normal);
            // The group switch is sent on release, not on press.
            sendInfoAction(Action.switch_near_car_group);
        }else if (v.getId() == R.id.btn_talk) {
            fl_four.setBackgroundResource(R.drawable.four_normal);
            if (isServiceCan){
                sendInfoAction(Action.call_service_up);
                if (pcmRecorder != null) {
                    pcmRecorder.setRecording(false);
                }
            }else{
                isTalkDown=false;
                sendInfoAction(Action.song_yes);
                if (pcmRecorder != null) {
                    // The second argument is true only when the button was held for more than 1000
                    // ms since talkTime.
                    pcmRecorder.setRecording(false,(System.currentTimeMillis()-talkTime)>1000?true:false);
                }
                tv_sound_name.setText("结束对讲");
            }
            buttonEvent.up();
        }else if (v.getId() == R.id.btn_return) {
            ll_three.setBackgroundResource(R.drawable.three_normal);
        } else if (v.getId() == R.id.btn_sound_search) {
            ll_three.setBackgroundResource(R.drawable.three_normal);
            // search is set before stop, so the final result is sent as media_search.
            search=Action.media_search;
            mUSCRecognizer.stop();
            sendInfoAction(Action.song_yes);
        } else if (v.getId() == R.id.btn_song_next) {
            ll_three.setBackgroundResource(R.drawable.three_normal);
        } else if (v.getId() == R.id.iv_sound) {
            buttonEvent.up();
            tv_sound.setVisibility(View.GONE);
            L.v("音量弹起");
            // The drag is committed only if the new sum stays within 0 to 100. For example, 50 +
            // 20 gives 70, while 90 + 20 leaves volume unchanged.
            if ((volume+volumeDelta)>=0&&(volume+volumeDelta)<=100){
                volume=volume+volumeDelta;
            }
        }
    }

    /**
     * Turns a horizontal drag on the volume control into percent: sum is the X distance from the
     * press, and volumeDelta = sum * 100 / sliderWidth. On a 1080 px screen, a 216 px drag to the
     * right gives 20, so with volume 50 it shows and sends 70.
     */
    @Override
    public void onTouchMove(View v, MotionEvent event) {
        super.onTouchMove(v, event);
        if (v.getId() == R.id.iv_sound) {
            // Drags are ignored while CommData.isMediaPlayPause is false; the media_play_pause
            // broadcast sets that flag from its first byte.
            if (!CommData.isMediaPlayPause){
                L.v("音量滑动阻止");
                return;
            }
            L.v("音量滑动");
            sum=event.getX()-ruler;
            volumeDelta=(int) (sum*100/sliderWidth);
            // A sum outside 0 to 100 is neither shown nor sent, so the last in-range value stays
            // on screen.
            if (volumeDelta+volume>=0&&volumeDelta+volume<=100){
                L.v("音量："+(volume+volumeDelta));
                tv_sound.setText("音量："+(volume+volumeDelta)+"%");
                sendInfo(Action.sound, ByteUtil.putInt(volume+volumeDelta));
                // Reaching exactly 0 or 100 stores the sum in volume at once.
                if ((volume+volumeDelta)==0||(volume+volumeDelta)==100){
                    volume+=volumeDelta;
                }
            }
        }
    }


    /**
     * Handles replies and broadcasts from the other side, picked by their action code; the case
     * runs after super.onRequest has had the data.
     */
    @Override
    public void onRequest(SocketData postData) {
        super.onRequest(postData);

        switch (postData.getAction()) {
            case Action.call_service_ok://接入客服成功
                // From here on, the talk button serves the service call.
                isServiceCan=true;
                tv_sound_name.setText("客服通话中...");
                iv_service_status.setVisibility(View.VISIBLE);
                break;
            case Action.call_service_close://客服停止
                tv_sound_name.setText("客服已停止");
                sendInfoAction(Action.song_info);
                if (isServiceing){
                    tv_sound_name.setText("客服已停止");
                }
                isServiceCan=false;
                isServiceing=false;
                iv_service_status.setVisibility(View.GONE);

                break;
            case Action.talk_qiang_ok://抢麦成功
                L.v("抢麦成功");
                if (isTalkDown&&pcmRecorder!=null){
                    pcmRecorder.setRecording(true);
                    CommUtil.soundPoll(context,"lineok",true);
                }
                tv_sound_name.setText("抢麦成功");
                break;
            case Action.talk_qiang_no://抢麦失败
                CommUtil.soundPoll(context,"lineno",true);
                tv_sound_name.setText("抢麦失败");
                break;
            case Action.linkCheck://检测链路返回
                L.v("链路检测返回");
                break;
            case Action.login_info://登陆信息
                L.v(postData.getContentStr());
                // Nothing is applied unless all five keys are present. isconnectkf is not among
                // them and is read last, so if it is missing, getBoolean throws after the other
                // updates and only the service icon keeps its old state.
                if (postData.getJSON()!=null&&postData.getJSON().has("volume")&&postData.getJSON().has("buffersize")&&postData.getJSON().has("model")&&postData.getJSON().has("talkname")&&postData.getJSON().has("mediaplayer")){
                    try {
                        CommData.isTalkOrNear=postData.getJSON().getBoolean("model");
                        // The buffer size from the reply replaces the CommData.buffersize set in
                        // onCreate.
                        pcmRecorder.setBufferSize(postData.getJSON().getInt("buffersize"));
                        volume=postData.getJSON().getInt("volume");
                        CommData.talkName=postData.getJSON().getString("talkname");
                        setGroupNumber(CommData.talkName);
                        if (postData.getJSON().getBoolean("mediaplayer")){
                            iv_sound.setBackgroundResource(R.drawable.sound_set_play);
                        }else{
                            iv_sound.setBackgroundResource(R.drawable.sound_set_pause);
                        }
                        // model true means group mode, showing the digits and their label; false
                        // shows the nearby-group image.
                        if (postData.getJSON().getBoolean("model")){
                            setGroupNumber(postData.getJSON().getString("talkname"));
                            iv_car_goup_near.setVisibility(View.GONE);
                            iv_car_goup_number_text.setVisibility(View.VISIBLE);
                            fl_car_goup_number_bg.setVisibility(View.VISIBLE);
                        }else{
                            iv_car_goup_number_text.setVisibility(View.GONE);
                            fl_car_goup_number_bg.setVisibility(View.GONE);
                            iv_car_goup_near.setBackgroundResource(R.drawable.car_goup_near_normal);
                            iv_car_goup_near.setVisibility(View.VISIBLE);
                        }
                        //客服连接状态 true 连接 false 断开
                        iv_service_status.setVisibility(postData.getJSON().getBoolean("isconnectkf")?View.VISIBLE:View.GONE);
                    } catch (JSONException e) {
                        L.e(e.toString());
                    }
                }else{
                    L.e("登陆信息返回json格式错误");
                }
                break;
            case Action.media_play_pause://广播的媒体播放状态
                if (postData.getData()!=null&&postData.getData().length>0){
                    L.v("广播的媒体播放状态:"+postData.getData()[0]);
                    // A first byte of 1 means playing, and any other value means paused. This flag
                    // also allows or blocks volume drags.
                    if (postData.getData()[0]==1){
                        CommData.isMediaPlayPause=true;
                        iv_sound.setBackgroundResource(R.drawable.sound_set_play);
                    }else{
                        CommData.isMediaPlayPause=false;
                        iv_sound.setBackgroundResource(R.drawable.sound_set_pause);
                    }
                }
                break;
            case Action.switch_car_group://广播车队改变
                L.v("切换车队："+postData.getContentStr());
                break;
            case Action.switch_info://切换车队
                L.v("切换车队---->："+postData.getContentStr());
                if (postData.getJSON()!=null&&postData.getJSON().has("talkname")&&postData.getJSON().has("model")){
                    try {
                        CommData.isTalkOrNear=postData.getJSON().getBoolean("model");
                        if (postData.getJSON().getBoolean("model")){
                            setGroupNumber(postData.getJSON().getString("talkname"));
                            iv_car_goup_near.setVisibility(View.GONE);
                            iv_car_goup_number_text.setVisibility(View.VISIBLE);
                            fl_car_goup_number_bg.setVisibility(View.VISIBLE);
                            // Only a switch into group mode opens the 8000 ms window in which
                            // return and next change groups.
                            switch_car_group_time=System.currentTimeMillis();
                        }else{
                            iv_car_goup_number_text.setVisibility(View.GONE);
                            fl_car_goup_number_bg.setVisibility(View.GONE);
                            iv_car_goup_near.setBackgroundResource(R.drawable.car_goup_near_normal);
                            iv_car_goup_near.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        L.e(e.toString());
                    }
                }
                break;
            case Action.song_info:
                L.v(postData.getContentStr());
                // A null JSON, a missing name or a failed read shows 未知.
                if (postData.getJSON()!=null&&postData.getJSON().has("name")){
                    try {
                        tv_sound_name.setText(postData.getJSON().getString("name"));
                    } catch (JSONException e) {
                        tv_sound_name.setText("未知");
                        L.e(e.toString());
                    }
                }else{
                    tv_sound_name.setText("未知");
                }
                break;
        }
    }

    /**
     * Builds the recognizer for the song domain and Chinese, using the first sample-rate entry.
     * Its listener acts only on start, end, upload and result; the other callbacks are empty.
     */
    private void initUSCRecognizer() {
        // 初始化识别引擎
        mUSCRecognizer = new USCRecognizer(this, "YOUR_USC_APP_KEY");
        // 设置音频采样率
        mUSCRecognizer.setBandwidth(arraySample[0]);
        // 设置识别引擎
        mUSCRecognizer.setEngine(arrayDomain[2]);
        // 设置发音语言
        mUSCRecognizer.setLanguage(arrayLanguageParams[0]);
        // 设置是否使用标点符号
        mUSCRecognizer.setOption(42, false);
        // 设置识别监听器
        mUSCRecognizer.setListener(new USCRecognizerListener() {

            @Override
            public void onVADTimeout() {
            }
            @Override
            public void onUpdateVolume(int volume) {
            }
            @Override
            public void onSpeechStart() {
            }
            @Override
            public void onRecordingStop(List<byte[]> audioData) {
            }
            @Override
            public void onRecognizerStart() {
                // Each session starts from empty text, so partial results from an earlier run are
                // not carried over.
                recognized.setLength(0);
            }
            @Override
            public void onEnd(USCError error) {
                // A failed session resumes the song muted at the press and sends the sound-search
                // error notice.
                if (error != null) {
                    L.e("云声识别end:"+error.toString());
                    sendInfoAction(Action.song_yes);
                    sendInfo(Action.error_notify_2_vog,Action.error_notify_2_vog_sound_search);
                }
            }
            @Override
            public void onUploadUserData(USCError error) {
                if (error != null) {
                    L.e("云声识别end:"+error.toString());
                }
            }
            // 传回识别结果
            @Override
            public void onResult(String result, boolean isLast) {
                // Partial results are put together; only the last one acts, on the whole text.
                if (result!=null) {
                    recognized.append(result);
                }
                if (!isLast) {
                    return;
                }
                result=recognized.toString();
                // An empty text sends the sound-search error notice instead of a request.
                if (!"".equals(result)) {
                    T.showShort(context, "识别结果："+result);
                    try {

                        // Both targets get the same JSON: status true, the text under info, and
                        // CommData.nav_model under model.
                        Map<String, Object> data = new HashMap<String, Object>();
                        data.put("status", true);
                        data.put("info", result);
                        data.put("model", CommData.nav_model);

                        JSONObject obj=new JSONObject(data);
                        // nav_start_false is routed the same as nav_start_true; any other value of
                        // search, including the initial 0, sends nothing.
                        if (search==Action.nav_start_true||search==Action.nav_start_false){
                            sendInfoStr(Action.nav_start_true,(obj.toString()));
                            L.v("识别结果导航地址："+result);
                            tv_sound_name.setText("您的目的地："+result);
                        }else if (search==Action.media_search){

                            L.v("识别结果歌曲名称："+result);
                            sendInfoStr(Action.media_search,(obj.toString()));
                        }
                    } catch (Exception e) {
                        L.e(e.toString());
                    }
                }else{
                    sendInfo(Action.error_notify_2_vog,Action.error_notify_2_vog_sound_search);
                }
            }
        });
    }

    /**
     * Shrinks ll_main to 80% around its centre while sliding it left over 500 ms, with the scale
     * accelerating. setFillAfter keeps the end frame drawn; a view animation moves only the
     * drawing, not the layout bounds. The seven function buttons are hidden, btn_show_anim is
     * shown, and the title bar stops taking clicks.
     */
    public void anim(){
        //设定一个缩放+移动
        ScaleAnimation myAnimation_Scale ;
        myAnimation_Scale = new ScaleAnimation(1f, 0.8f, 1f, 0.8f,
                Animation.RELATIVE_TO_SELF ,0.5f, Animation.RELATIVE_TO_SELF , 0.5f);
        myAnimation_Scale.setInterpolator(new AccelerateInterpolator());

        // Both Y values are 1 px, so only X moves: on a 1080 px screen, from 0 to -540.
        TranslateAnimation translateAnimation=new TranslateAnimation(0f, -ScreenUtils.getScreenWidth(context)/2, 1f, 1f);

        AnimationSet animSet = new AnimationSet(true);
        animSet.addAnimation(myAnimation_Scale);
        animSet.addAnimation(translateAnimation);
        animSet.setDuration(500);
        animSet.setFillAfter(true);

        ll_main.startAnimation(animSet);
        btn_show_anim.setVisibility(View.VISIBLE);
        btn_service.setVisibility(View.GONE);
        btn_nav.setVisibility(View.GONE);
        btn_car_group.setVisibility(View.GONE);
        btn_talk.setVisibility(View.GONE);
        btn_return.setVisibility(View.GONE);
        btn_sound_search.setVisibility(View.GONE);
        btn_song_next.setVisibility(View.GONE);
        ll_title_bar.setClickable(false);
    }
    /**
     * Reverses anim() in 300 ms: scales from 0.8 back to 1 and slides from a third of the screen
     * width to the left back to 0. It then shows the seven buttons again, hides the strip and
     * makes the title bar clickable.
     */
    public void animReturn(){
        //设定一个缩放+移动
        ScaleAnimation myAnimation_Scale ;
        myAnimation_Scale = new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
                Animation.RELATIVE_TO_SELF ,0.5f, Animation.RELATIVE_TO_SELF , 0.5f);
        myAnimation_Scale.setInterpolator(new AccelerateInterpolator());

        TranslateAnimation translateAnimation=new TranslateAnimation(-ScreenUtils.getScreenWidth(context)/3, 0f, 1f, 1f);

        AnimationSet animSet = new AnimationSet(true);
        animSet.addAnimation(myAnimation_Scale);
        animSet.addAnimation(translateAnimation);
        animSet.setDuration(300);
        animSet.setFillAfter(true);

        ll_main.startAnimation(animSet);
        btn_show_anim.setVisibility(View.GONE);
        btn_service.setVisibility(View.VISIBLE);
        btn_nav.setVisibility(View.VISIBLE);
        btn_car_group.setVisibility(View.VISIBLE);
        btn_talk.setVisibility(View.VISIBLE);
        btn_return.setVisibility(View.VISIBLE);
        btn_sound_search.setVisibility(View.VISIBLE);
        btn_song_next.setVisibility(View.VISIBLE);

        ll_title_bar.setClickable(true);
    }


    /**
     * Clears the shared service flag that initViews reads, and unregisters mReceiver before the
     * base class tears down.
     */
    @Override
    protected void onDestroy() {
        CommData.isServiceing = false;
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /** 返回数字对应的图片资源 */
    private int getRes(String m) {
        // Maps one digit character to its drawable s0 to s9, e.g. "7" gives s7. Integer.parseInt
        // throws NumberFormatException for a character that is not a digit, and index keeps s0 for
        // any value the chain does not match.
        int index = R.drawable.s0;
        int i = Integer.parseInt(m);
        if (i == 0) {
            index = R.drawable.s0;
        } else if (i == 1) {
            index = R.drawable.s1;
        } else if (i == 2) {
            index = R.drawable.s2;
        } else if (i == 3) {
            index = R.drawable.s3;
        } else if (i == 4) {
            index = R.drawable.s4;
        } else if (i == 5) {
            index = R.drawable.s5;
        } else if (i == 6) {
            index = R.drawable.s6;
        } else if (i == 7) {
            index = R.drawable.s7;
        } else if (i == 8) {
            index = R.drawable.s8;
        } else if (i == 9) {
            index = R.drawable.s9;
        }
        return index;
    }

}
