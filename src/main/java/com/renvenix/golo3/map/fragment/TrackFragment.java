/*
 * Shows a vehicle's live or most recent trip on a map, with a panel of trip time, mileage, speed,
 * engine and battery readings, and a row of chats that shared tracks. Once the base map reports it
 * has loaded, doFunction asks RealTimeTrackLogic for history, GPS and status data through one
 * callback object, and each reply fills the panel. The lifecycle and hide/show handlers stop and
 * restart tracking, using the isOncreat, isFromActResult and isHasStartTrack flags to avoid a
 * second start. A bottom share menu sends the trip as an in-app chat message, to car groups, to
 * contacts or to social platforms. Chat sends finish through singleCallback or groupCallback, and
 * mHandler shows the toasts.
 */
package com.renvenix.golo3.map.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.message.db.HistoryManager;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.map.logic.IRealTimeTrackCallBack;
import com.renvenix.golo3.business.map.logic.RealTimeTrackLogic;
import com.renvenix.golo3.business.map.logic.TrackLogic;
import com.renvenix.golo3.cargroup.activity.MyCarGroupActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.GoloCacheManager;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.GroupDao;
import com.renvenix.golo3.friends.activity.MobileSelectActivity;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.interfaces.map.model.TrackGroupUserShareCarInfo;
import com.renvenix.golo3.interfaces.map.model.TrackHistoryInfo;
import com.renvenix.golo3.interfaces.map.model.TrackRealTimeGpsInfo;
import com.renvenix.golo3.interfaces.map.model.TrackStatusInfo;
import com.renvenix.golo3.map.activity.CarMonitorActivity;
import com.renvenix.golo3.map.activity.ShareTrackActivity;
import com.renvenix.golo3.map.activity.TrackActivity;
import com.renvenix.golo3.map.activity.adapter.RealTimeTrackUserAdapter;
import com.renvenix.golo3.map.logic.control.GoloMapBaseFragment;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.RouteOption;
import com.renvenix.golo3.message.view.RecentlyChatActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.ContactEvent;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.Event;
import com.renvenix.golo3.tools.EventListener;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.SharePreferenceUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.utils.ShareSdkManager;
import com.renvenix.golo3.view.BottomMenu;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.OrientationView;
import com.renvenix.golo3.widget.HorizontalListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import message.business.MessageParameters;
import message.business.UnReadMsg;
import message.model.ChatMessage;
import message.model.LaneTrackInfo;
import message.model.SharedTrackUserInfo;
import message.task.SendTask;
import message.task.SharePreferenceMsgUtils;
import message.tools.LogUtilMsg;
import message.tools.MsgUtils;

/**
 * 轨迹显示
 *
 */
public class TrackFragment extends  GoloMapBaseFragment implements View.OnClickListener, BottomMenu.CallBackListener {

	/**
	 * Cached in onCreate; showShareMenu and the share branches read their strings from it, so it
	 * must be set before the menu is built.
	 */
	protected Resources resources;
	/**
	 * Request code for the recent-chat picker; onActivityResult treats its result as a list of
	 * chat ids to forward the trip to.
	 */
	public static final int REQUEST_CODE_FORWARD = 201;
	/**
	 * Request code for the phone contact picker; onActivityResult handles it whatever the result
	 * code is, unlike the two other request codes.
	 */
	public static final int SELECT_PHONE_REQUESTCODE = 200;
	/**
	 * Request code for the car group picker; its result holds a serializable "shareIds" list of
	 * group ids.
	 */
	public static final int REQUEST_CODE_FROM_CAR_GROUP = 204;

	/**
	 * What values mHandler switches on; each one only picks which toast to show.
	 */
	private static final int FORWARD_SUCCESS = 202;// 转发成功
	private static final int FORWARD_FAILED = 203;// 转发失败
    private static final int FORWARD_CAR_GROUP_FAILED = 205;// 车组转发失败
	private static String tag = "DrivingFragment";
	private Context context;

    /**
     * isShowLog only gates one log line; isTest is read once from ApplicationConfig when the class
     * loads, and both of its branches below make the same call.
     */
    private static Boolean isShowLog = false, isTest = ApplicationConfig.isTest;

	/**
	 * Drives all tracking on mMapManager and supplies the serial number and trip ids; it is
	 * created lazily in several places because onDestroy sets it back to null.
	 */
	private RealTimeTrackLogic mRealTimeTrackLogic = null;
	private SharePreferenceUtils SP;
	/**
	 * Written nowhere in this class.
	 */
	private Boolean isRoutStart = false;//记录轨迹是否开始
	/**
	 * Static, so every instance shares it, and each initView replaces it; getShareTrackUrl uses it
	 * to look up the share endpoint.
	 */
	private static InterfaceDao interfaceDao;
	/**
	 * Trip id copied from mRealTimeTrackLogic after each history, GPS or status reply; sent with
	 * every shared-track message.
	 */
	private String mCurrentTripId="";
	/**
	 * Latest accumulated mileage from the status reply. Subtracting mStartMileageNum from it gives
	 * the distance shown for this trip.
	 */
	private String mCurAddMileageNum="";
	/**
	 * Mileage at trip start. It is empty when unknown, and the first status reply fills it in; the
	 * value "-1" from history counts as unknown.
	 */
	private String mStartMileageNum="";

	/**
	 * Recipient ids for a shared-track message. It is rebuilt for each forward, and the send
	 * callbacks read its first entry as the room to open.
	 */
	private List<String> Users;
	/**
	 * Set together with chattype in onActivityResult; it decides which chat screen opens after a
	 * successful single or group send.
	 */
	SendTask.Callback callback;
	MessageParameters.Type chattype;

	private ImageButton position,big,small;
	private TextView traffic;
    /**
     * Start time of the current trip as a "yyyy-MM-dd HH:mm:ss" string; sharing is refused while
     * it is empty or "0".
     */
    private String curTripStartTime="";
	/**
	 * Online state string from the GPS reply. Only "1" lets the car monitor button show and work.
	 */
	private String isOnLine="0";
	// 左下角显示的车辆GPS状态信息
	private TextView  tvmonstartdate,tvmonaddtimehourunit,tvmonaddtimeminunit,
			tvmonstarttime,tvmonaddtimehour,tvmonaddtimemin,tvmontotalmileage,
			tvmonwatertempvalue,tvmonrotatespeedvalue,tvmoncarspeedvalue,
			tvwatertempunit,tvcartotateunit,tvcarspeedunit,tvcartotalmileageunit,
			tvcarmonvoltage,tvcaroil,tvmonremainoilunit;

    private LinearLayout tvcarrotatelayout,tvwatertemplayout,tvvoltagelayout,tvremainoilayout;
	private LinearLayout lytraffic;
	/**
	 * Set once any history or GPS data has been drawn; after that a location result no longer
	 * moves the map to the phone's own position.
	 */
	private boolean isRealTimeTrackHasShow=false;
	/**
	 * Filled asynchronously by the share-URL config request; getShareTrackUrl returns it.
	 */
	private String shareUrl=null;
	private int screenHeight,screenWidth;
	private BottomMenu mBottomMenu = null;

	// 末端分享条目集合
	private ArrayList<HashMap<String, Object>> itemList = null;
	private OrientationView phoneCompass = null;
	/**
	 * True from onCreate until the first onPause; lets onResume and onHiddenChanged tell the first
	 * showing from a return.
	 */
	private boolean isOncreat = false;

    /**
     * Chats that shared tracks, newest first; it backs the head list adapter, and the
     * unread-message listener changes it in place.
     */
    private List<SharedTrackUserInfo> sharedTrackUserInfos;
    private HorizontalListView trackUserHeadListView;
	private FinalBitmap finalBitmap;
	private RealTimeTrackUserAdapter userHeadAdapter;
	private String groupName;
	/**
	 * Device serial number from the fragment arguments; null means the user has no device, and the
	 * map then only locates the phone.
	 */
	private String serialno;
	private String tripStartTime="";
	private String nickname ="";

	//车机监控按钮
    private LinearLayout monitor;
	/**
	 * True only while the latest status reply allows monitoring and the car is online;
	 * onRightBtnClick checks it before opening the monitor screen.
	 */
	private boolean isShowCarMonitorBtn=false;
	/**
	 * True when the fragment comes back from another screen (a resume after a pause, or an
	 * activity result); onHiddenChanged then skips a second startTrack if tracking is already
	 * running.
	 */
	private boolean isFromActResult=false;
	/**
	 * Tracks whether startTrack has run since tracking last stopped; every stopTrack call in this
	 * class clears it.
	 */
	private boolean isHasStartTrack=false;
	private boolean isHide=false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = getResources();
		isOncreat = true;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		ShareSdkManager.getInstance().initSDK(context);
		// Preferences are scoped to the logged-in user id; setDataUnitStandard and the status
		// panel read the metric/imperial choice from them.
		SP = new SharePreferenceUtils(context, Singlton.getInstance(UserInfoManager.class).getUserId());
		addSubContentView(0, R.layout.map_realtime_track_main, new GoloMapBaseFragment.LoadBaseFragmentCallBack() {
			@Override
			public void onFinish(View rootView) {
				GoloLog.v(tag, "onCreateView");
				initView(rootView);
				setLocationEnable(true);
				initSetListener();
			}
		});
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * 从界面控件中获取对象
	 *
	 *
	 */
	private void initView(View view) {
		Users = new ArrayList<>();
		getShareMessageInfo();
		GoloCacheManager.addEventListener(eventListener);
		Singlton.getInstance(UnReadMsg.class).addListener(unReadMsgCountListener, 147);
		interfaceDao = new InterfaceDao();
		screenWidth = WindowUtils.getScreenWidthAndHeight()[0];
		// Index 0 of the array holds the width and index 1 the height.
		screenHeight = WindowUtils.getScreenWidthAndHeight()[1];

		//地图控制按钮
		position = (ImageButton) view.findViewById(R.id.pos);
		big = (ImageButton) view.findViewById(R.id.big);
		small = (ImageButton) view.findViewById(R.id.small);
		traffic = (TextView) view.findViewById(R.id.traffic);
		lytraffic=(LinearLayout) view.findViewById(R.id.traffic_head);
		phoneCompass = (OrientationView) view.findViewById(R.id.phone_compass);

		//重点车辆状态
		//分享状态栏
		tvmonstarttime=(TextView)view.findViewById(R.id.monstarttime);
		tvmonstartdate=(TextView)view.findViewById(R.id.monstartdate);
		tvmonaddtimehour=(TextView)view.findViewById(R.id.monaddtimehour);
		tvmonaddtimemin=(TextView)view.findViewById(R.id.monaddtimemin);
		tvmonaddtimehourunit=(TextView)view.findViewById(R.id.monaddtimehourunit);
		tvmonaddtimeminunit=(TextView)view.findViewById(R.id.monaddtimeminunit);
		tvmontotalmileage=(TextView)view.findViewById(R.id.montotalmileage);
		tvwatertemplayout=(LinearLayout)view.findViewById(R.id.watertemplayout);
		tvcarrotatelayout=(LinearLayout)view.findViewById(R.id.carrotatelayout);
		tvvoltagelayout=(LinearLayout)view.findViewById(R.id.voltagelayout);
		tvremainoilayout=(LinearLayout)view.findViewById(R.id.remainoilayout);
		tvmonwatertempvalue=(TextView)view.findViewById(R.id.watertemp_value);
		tvmonrotatespeedvalue=(TextView)view.findViewById(R.id.car_rotate_value);
		tvmoncarspeedvalue=(TextView)view.findViewById(R.id.car_speed_value);
		tvwatertempunit=(TextView)view.findViewById(R.id.watertemp_unit);
		tvcartotateunit=(TextView)view.findViewById(R.id.car_totate_unit);
		tvcarspeedunit=(TextView)view.findViewById(R.id.carspeed_unit);
		tvcartotalmileageunit=(TextView)view.findViewById(R.id.cartotalmileage_unit);
		tvcarmonvoltage=(TextView)view.findViewById(R.id.monvoltage);
		tvcaroil=(TextView)view.findViewById(R.id.oil);
		tvmonremainoilunit=(TextView)view.findViewById(R.id.monremainoilunit);

        //头像列表
		trackUserHeadListView=(HorizontalListView)view.findViewById(R.id.userheadiconlist);
		lytraffic.setVisibility(View.VISIBLE);
		traffic.setVisibility(View.VISIBLE);
		traffic.setBackgroundResource(R.drawable.map_traffic_close);

		//车辆状态信息隐藏
		tvwatertemplayout.setVisibility(View.GONE);
		tvcarrotatelayout.setVisibility(View.GONE);
		tvvoltagelayout.setVisibility(View.GONE);
		tvremainoilayout.setVisibility(View.GONE);

		// Kept if it already exists so a recreated view reuses the same tracking logic and its
		// trip state.
		if(mRealTimeTrackLogic==null){
			mRealTimeTrackLogic = new RealTimeTrackLogic(getActivity(), SP);
		}
		Bundle bundle = getArguments();
		serialno=mRealTimeTrackLogic.getSerialNo(bundle);
		GoloLog.v(tag,"setUserVisibleHint:"+serialno);
		setDataUnitStandard();//设置车机设备状态信息的单位
		tvmonstartdate.setText("");
		// Placeholders remain until the first history or status reply calls showTimeStatus or
		// showCarStatusInfo.
		tvmonstarttime.setText("---");
		tvmontotalmileage.setText("0");
		tvmonaddtimehour.setText("---");
		tvmonaddtimemin.setText("---");
		tvmonwatertempvalue.setText("---");
		tvmonrotatespeedvalue.setText("0");
		tvmoncarspeedvalue.setText("0");
		tvcarmonvoltage.setText("---");
		tvcaroil.setText("---");
		position.setVisibility(View.VISIBLE);
		traffic.setVisibility(View.VISIBLE);
		setAdapterToHeadListView();//设置好友更新头像列表

		// 注册指南针
		phoneCompass.setOnCallBackRefreshStatus(new OrientationView.OnCallBackRefreshStatus() {
			@Override
			public void refreshStatus(String currentbackTo, String currentFaceTo) {
			}

			@Override
			public void isSupport(boolean isSupport) {
				if (phoneCompass != null) {
					if (isSupport) {
						phoneCompass.setVisibility(View.VISIBLE);
					} else {
						phoneCompass.setVisibility(View.GONE);
					}
				}
			}
		});
	};

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		GoloLog.v(tag,"setUserVisibleHint:");
	}

	/**
	 * Unit labels follow the per-user setting: 0 selects metric strings, any other value imperial.
	 * A null SP also falls into the imperial branch, and nothing changes while mRealTimeTrackLogic
	 * is null.
	 */
	private void setDataUnitStandard() {
	    if(mRealTimeTrackLogic!=null){
			if(SP!=null&&SP.getUnitStandards() == 0){
				tvwatertempunit.setText(R.string.car_monitor_temp_unit);
				tvcartotateunit.setText(R.string.car_monitor_engine_rotate_unit);
				tvcarspeedunit.setText(R.string.car_monitor_speed_unit);
				tvcartotalmileageunit.setText(R.string.car_monitor_mileage_unit);
			}else{
				tvwatertempunit.setText(R.string.car_monitor_imperial_temp_unit);
				tvcartotateunit.setText(R.string.car_monitor_engine_rotate_unit);
				tvcarspeedunit.setText(R.string.car_monitor_imperial_speed_unit);
				tvcartotalmileageunit.setText(R.string.car_monitor_imperial_mileage_unit);
			}
	    }

	}
	/**
	 * Reloads the shared-track list and sorts it by time, newest first; for times 5, 9, 7 the
	 * comparator gives 9, 7, 5.
	 */
	private void getShareMessageInfo() {
		sharedTrackUserInfos = HistoryManager.getInstance(ApplicationConfig.context).getSharedTracks();
		Collections.sort(sharedTrackUserInfos, new Comparator<SharedTrackUserInfo>() {
			@Override
			public int compare(SharedTrackUserInfo lhs, SharedTrackUserInfo rhs) {
				return (rhs.getTime() > lhs.getTime() ? 1 : (rhs.getTime() < lhs.getTime() ? -1 : 0));
			}
		});
	}

	/**
	 * Sizes the head row from the screen width: with 1080 the height is 154 + 22 + 11 = 187 px
	 * (integer division), with padding 11, 22, 11, 11. The row is hidden when the list is null or
	 * empty.
	 */
	private void setAdapterToHeadListView() {
		ViewGroup.LayoutParams igpara = trackUserHeadListView.getLayoutParams();
		igpara.height = screenWidth / 7 + screenWidth / 49 + screenWidth / 98;
		igpara.width = ViewGroup.LayoutParams.MATCH_PARENT;
		trackUserHeadListView.setLayoutParams(igpara);
		trackUserHeadListView.setPadding(screenWidth / 98, screenWidth / 49,
				screenWidth / 98, screenWidth / 98);
		// 创建适配器
		userHeadAdapter = new RealTimeTrackUserAdapter(getActivity(), false, screenWidth, screenHeight);
		userHeadAdapter.setSharedTrackUserInfos(sharedTrackUserInfos);
		trackUserHeadListView.setAdapter(userHeadAdapter);
		if (sharedTrackUserInfos == null || sharedTrackUserInfos.isEmpty()) {
			trackUserHeadListView.setVisibility(View.GONE);
		} else {
			trackUserHeadListView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 设置监听事件
	 *
	 */
	private void initSetListener() {
		position.setOnClickListener(TrackFragment.this);
		big.setOnClickListener(TrackFragment.this);
		small.setOnClickListener(TrackFragment.this);
		lytraffic.setOnClickListener(TrackFragment.this);

		// The map-loaded callback is what starts tracking: it shows the loading dialog, calls
		// doFunction and marks tracking as started.
		setOnLocationListener(new LocationResultCallback() {
			@Override
			public void onMapNotNorth(boolean isNorth) {
				if (isNorth)
					position.setBackgroundResource(R.drawable.map_north);
				else
					position.setBackgroundResource(R.drawable.map_poin);
			}

			@Override
			public void onLocationResult(boolean status, LocationResult mresutl) {
				if (status) {
					if (!isRealTimeTrackHasShow) {
						showLocation(mresutl);
					}
					GoloLog.v(tag,"LocationResult:"+mresutl);
					GoloProgressDialog.dismissProgressDialog(context);
					finishRequestLocation();
				}
			}

			@Override
			public void onMapLoadResult() {
				GoloLog.v(tag,"onMapLoadResult:");
				GoloProgressDialog.showProgressDialog(context, context.getString(com.renvenix.golo3.map.R.string.string_loading));
				doFunction();
				isHasStartTrack=true;
			}
		});
		trackUserHeadListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a head opens that chat's shared-track screen. The room id is the entry's
				// user id, the share status comes from the stored record ("0" if none), and
				// chattype is 0 for single chats and 1 otherwise.
				SharedTrackUserInfo sharedTrackUserInfo = (SharedTrackUserInfo) parent.getAdapter().getItem(position);
				if (sharedTrackUserInfo!=null) {
					String uid = sharedTrackUserInfo.getUserId();
					if (uid != null) {
						MessageContent.getGroup(uid);
						Intent intent = new Intent(getActivity(), ShareTrackActivity.class);
						intent.putExtra("jumpType", "2");
						intent.putExtra("roomId", uid);
						LaneTrackInfo lti = SharePreferenceMsgUtils.getInstance().selectSharetrackWithRoomID(uid, Singlton.getInstance(UserInfoManager.class).getUserId());
						intent.putExtra("shareTrackTypeID", 0);
						if (lti != null) {
							intent.putExtra("sharestatus", lti.getShareStatus());
						} else {
							intent.putExtra("sharestatus", "0");
						}
						if (sharedTrackUserInfo.getChatType().equals(MessageParameters.Type.single.name())) {
							intent.putExtra("chattype", 0);
						}else{
							intent.putExtra("chattype", 1);
						}
						startActivity(intent);
					}
				}
			}
		});
	}
	/**
	 * Builds the drawing style for the live route: car and start icons with anchor points, an
	 * 8-wide blue line, and correction enabled. The car heading comes from the last known
	 * direction for this serial number when one is available.
	 */
	public RouteOption iniRouteOption() {
		RouteOption mRouteOption = new RouteOption();
		mRouteOption.setCarAnchor(0.5f, 0.6f);
		mRouteOption.setStartAnchor(0.5f, 0.6f);
		mRouteOption.setCarOffLineIcon(R.drawable.map_my_car_offline);
		mRouteOption.setCarOnLineIcon(R.drawable.map_my_car);
		mRouteOption.setColor(Color.BLUE);
		mRouteOption.setNeedcorrect(true);
		if(mRealTimeTrackLogic!=null && !StringUtils.isEmpty(serialno) && SP!=null){
			float startAngle = mRealTimeTrackLogic.getDirectionAngle(serialno, SP);
			mRouteOption.setRotateAngle(startAngle);//设置车头角度
		}
		mRouteOption.setRouteData(null);
		mRouteOption.setOnlineState(null);
		mRouteOption.setStartIcon(R.drawable.map_record_start);
		mRouteOption.setWidth(8);
		return mRouteOption;
	}


	/**
	 * Reads the serial number from the arguments again. Without one it only locates the phone;
	 * with one it registers the three data callbacks and then starts tracking, so replies always
	 * reach a registered handler.
	 */
	private void doFunction() {
		if (mRealTimeTrackLogic==null){
			mRealTimeTrackLogic = new RealTimeTrackLogic(getActivity(), SP);
		}
		Bundle bundle = getArguments();
		serialno=mRealTimeTrackLogic.getSerialNo(bundle);
		if(serialno==null){
			requestLocation();//显示正在定位的对话框
		}else{
			mRealTimeTrackLogic.hasSerialSnDrive(mMapManager, new IRealTimeTrackCallBack.HasSerialSnTrackCallback() {
				@Override
				public void getHistoryTrack(int statusCode, String startTime, String endTime, TrackHistoryInfo result) {
					GoloLog.v("getHistoryTrack:"+startTime+":"+endTime);
					switch (statusCode) {
						// History exists: record start mileage (an absent value or "-1" clears
						// it), trip start and trip id, mark the track as drawn, then fill the time
						// panel.
						case 100001:// 有历史轨迹
							GoloProgressDialog.dismissProgressDialog(context);
							if (result.getMileagevalue() != null && !result.getMileagevalue().equals("-1")) {
								mStartMileageNum = result.getMileagevalue();
							} else {
								mStartMileageNum="";
							}
							curTripStartTime = startTime;
							if (mRealTimeTrackLogic!=null && mRealTimeTrackLogic.getCurrentTripId() != null) {
								mCurrentTripId = mRealTimeTrackLogic.getCurrentTripId();
							}
							isRealTimeTrackHasShow=true;
							GoloLog.v(tag, "doFunction0000:" + startTime+":"+endTime);
							if (!StringUtils.isEmpty(startTime) && !StringUtils.isEmpty(endTime)) {
								GoloLog.v("doFunction1111:" + startTime+":"+endTime);
							}
							showTimeStatus(startTime,endTime);
							break;
						// Only requests a location while the fragment is attached, since the reply
						// can arrive after it has left its activity.
						case 100002:// 没有历史轨迹
							GoloProgressDialog.dismissProgressDialog(context);
							if(isAdded()) {
								requestLocation();//显示正在定位的对话框
							}
							break;
					}
				}

				@Override
				public void getRealTimeGpsData(int statusCode, int tripStatus, String startTime, String endTime, TrackRealTimeGpsInfo result) {
					switch (statusCode) {
						// GPS data arrived: the status string sets the online flag used by the
						// monitor button.
						case 100003:
							GoloProgressDialog.dismissProgressDialog(context);
							GoloLog.v(tag, "getRealTimeGpsData:" + startTime + ":" + endTime );
							isRealTimeTrackHasShow=true;
							curTripStartTime=startTime;
							isOnLine=result.getStatus();
							showTimeStatus(startTime, endTime);
							if (mRealTimeTrackLogic!=null) {
								mCurrentTripId = mRealTimeTrackLogic.getCurrentTripId();
							}
							// The log labels tripStatus 110005 as a trip change; the start mileage
							// then moves to the current accumulated value so the shown distance
							// starts again from zero.
							if (tripStatus==110005) {
								GoloLog.v(tag, "GET_REALTIME_HAVE_TRIP_CHANGED:" + mStartMileageNum + ":" + mCurAddMileageNum);
								mStartMileageNum = mCurAddMileageNum;//更改里程后需要进行处理
							}
							break;
						case 100004:
							GoloProgressDialog.dismissProgressDialog(context);

							break;
					}
				}

				@Override
				public void getRealTimeGFData(int statusCode, int tripStatus, String startTime, String endTime, TrackStatusInfo result) {
					switch (statusCode) {
						// Status data arrived. If no start mileage is known yet, the first
						// accumulated value becomes the start; for example, a first reading of
						// "1200" makes the shown distance 0.
						case 100005:
							GoloProgressDialog.dismissProgressDialog(context);
							curTripStartTime = startTime;
							showTimeStatus(startTime, endTime);
							if (mRealTimeTrackLogic!=null) {
								mCurrentTripId = mRealTimeTrackLogic.getCurrentTripId();
							}
							mCurAddMileageNum = result.getMonaddmileage();//当前里程数
							if (StringUtils.isEmpty(mStartMileageNum) && !StringUtils.isEmpty(mCurAddMileageNum)) {
								mStartMileageNum = mCurAddMileageNum;  //当前没有里程数，需要赋值
							}
							GoloLog.v(tag, "getRealTimeGFData:" + startTime + ":" + endTime+":"+mCurrentTripId);
							showCarStatusInfo(result);
							break;
						case 100006:
							GoloProgressDialog.dismissProgressDialog(context);

							break;
					}
				}
			});
			mRealTimeTrackLogic.startTrack(serialno, iniRouteOption(), mMapManager);//开始轨迹
		}
	}

	// 设置车辆状态
	private void showTimeStatus(String mstarttime,String mendtime) {
		if (isAdded()) {
			if (!StringUtils.isEmpty(mstarttime)&&!mstarttime.equals("0")) {
				tvmonstarttime.setText(DateUtil.getShortTime(mstarttime));
				tvmonstartdate.setText(getString(R.string.car_monitor_start_time_short)+DateUtil.getShortDate(mstarttime));
				Log.v("xlc","开始时间++"+DateUtil.getShortTime(mstarttime));
			} else {
				tvmonstarttime.setText("---");
				tvmonstartdate.setText("");
			}
			if (!StringUtils.isEmpty(mstarttime)&&!mstarttime.equals("0")&&!StringUtils.isEmpty(mendtime)&&!mendtime.equals("0")) {
				String intervalTime=DateUtil.getTimeInterval(mstarttime,mendtime);
				// The interval string is read as hours before "h" and minutes after it, with the
				// last character dropped; for "5h30m" this shows 5 h 30 min, and for "26h15m" it
				// shows 1 day 2 hours, with the minutes no longer shown.
				if (!StringUtils.isEmpty(intervalTime.substring(0,intervalTime.indexOf("h")))) {
					int mhour=Integer.valueOf(intervalTime.substring(0,intervalTime.indexOf("h")));
					if (mhour >= 24) {
						tvmonaddtimehour.setText(mhour/24+"");
						tvmonaddtimemin.setText(mhour%24+"");
						tvmonaddtimehourunit.setText(R.string.day_unit);
						tvmonaddtimeminunit.setText(R.string.hour_unit);
					}else{
						tvmonaddtimehour.setText(intervalTime.substring(0,intervalTime.indexOf("h")));
						tvmonaddtimemin.setText(intervalTime.substring(intervalTime.indexOf("h")+1,intervalTime.length()-1));
						tvmonaddtimehourunit.setText("h");
						tvmonaddtimeminunit.setText("min");
					}
				}
				Log.v("xlc", "结束时间++" + DateUtil.formatTimestring(mstarttime));
			} else {
				tvmonaddtimehour.setText("---");
				tvmonaddtimemin.setText("---");
			}
		}
	}
	// 设置车辆状态
	private void showCarStatusInfo(TrackStatusInfo carNewGps) {
		if (isAdded()) {
			DecimalFormat format = (DecimalFormat) DecimalFormat.getInstance(Locale.CHINA);
			format.applyPattern("#.#");
			if (mRealTimeTrackLogic!=null) {
				mRealTimeTrackLogic.getCurrentTripId();
			}
			// The monitor icon in the activity's title bar needs both the reply's monitor flag and
			// the online state "1"; the cast assumes the host is a TrackActivity.
			if (carNewGps.isShowMonitor()&&isOnLine.equals("1")) {
				isShowCarMonitorBtn=true;
				((TrackActivity) getActivity()).resetTitleRightMenu(new int[]{com.renvenix.golo3.map.R.drawable.titlebar_monito_icon});
			} else {
				isShowCarMonitorBtn=false;
				((TrackActivity) getActivity()).resetTitleRightMenu();
			}
			//电瓶电压
			if (!StringUtils.isEmpty(carNewGps.getMonvoltage())) {
				tvvoltagelayout.setVisibility(View.VISIBLE);
				tvcarmonvoltage.setText(Math.round(Float.valueOf(carNewGps.getMonvoltage())) + "");
			} else if(!StringUtils.isEmpty(carNewGps.getAppmonvoltage())){
				tvvoltagelayout.setVisibility(View.VISIBLE);
				tvcarmonvoltage.setText(Math.round(Float.valueOf(carNewGps.getAppmonvoltage())) + "");
			}else{
				tvcarmonvoltage.setText("---");
				tvvoltagelayout.setVisibility(View.GONE);
			}
			// Remaining oil is preferred and shown with its unit; a percentage is the fallback and
			// carries its own unit string; with neither, the group is hidden.
			if (StringUtils.isEmpty(carNewGps.getMonremainoil())) {
				if (StringUtils.isEmpty(carNewGps.getMonoilpercent())) {
					tvmonremainoilunit.setVisibility(View.GONE);
					tvcaroil.setText("---");
					tvremainoilayout.setVisibility(View.GONE);
				} else {
					tvremainoilayout.setVisibility(View.VISIBLE);
					tvmonremainoilunit.setVisibility(View.GONE);
					tvcaroil.setText(carNewGps.getMonoilpercent() + getString(R.string.car_monitor_oil_percent_unit));
				}
			}else {
				tvremainoilayout.setVisibility(View.VISIBLE);
				tvmonremainoilunit.setVisibility(View.VISIBLE);
				if (!StringUtils.isEmpty(carNewGps.getMonremainoil()) && !carNewGps.getMonremainoil().equals("null"))
					tvcaroil.setText(Math.round(Float.valueOf(carNewGps.getMonremainoil())) + "");
			}
			Log.v("xlc", "getMonwatertemp22222:" + carNewGps.getMonwatertemp());
			if(!StringUtils.isEmpty(carNewGps.getMonwatertemp())) {
				tvwatertemplayout.setVisibility(View.VISIBLE);
				if(SP!=null&&SP.getUnitStandards() == 0) {
					tvmonwatertempvalue.setText(Math.round(Float.valueOf(carNewGps.getMonwatertemp())) + "");
				} else {
					// Imperial temperature is converted from Celsius: 90 becomes 90 × 9 / 5 + 32 =
					// 194.
					tvmonwatertempvalue.setText(Math.round(Float.valueOf(carNewGps.getMonwatertemp())*9/5+32)+"");
				}
			} else {
				tvmonwatertempvalue.setText("---");
				tvwatertemplayout.setVisibility(View.GONE);
			}
			/********** 设置车辆行驶的总里程 *********************/
			if (!StringUtils.isEmpty(carNewGps.getMonaddmileage()) && !StringUtils.isEmpty(mStartMileageNum)) {
				if(SP.getUnitStandards() == 0) {//公制
					if (!StringUtils.isEmpty(mStartMileageNum)){
						tvmontotalmileage.setText(format.format(Math.abs(Float.valueOf(carNewGps.getMonaddmileage()) - Float.valueOf(mStartMileageNum)))+"");
						Log.v("xlc",carNewGps.getMonaddmileage()+"累计里程:" + mStartMileageNum);
					} else {
						tvmontotalmileage.setText("0");
					}
				} else {//英制
					if (!StringUtils.isEmpty(mStartMileageNum)){
						tvmontotalmileage.setText(format.format(Math.abs((Float.valueOf(carNewGps.getMonaddmileage())-Float.valueOf(mStartMileageNum))*0.6213712))+"");
					} else {
						tvmontotalmileage.setText("0");
					}
				}
			} else {
				tvmontotalmileage.setText("0");
			}
			if (!StringUtils.isEmpty(carNewGps.getMoncarspeed())) {
				if(SP!=null&&SP.getUnitStandards() == 0) {
					tvmoncarspeedvalue.setText(Math.round(Float.valueOf(carNewGps.getMoncarspeed())) + "");
				} else {
					// Imperial speed uses the same km-to-mile factor: 100 becomes 62.
					tvmoncarspeedvalue.setText(Math.round(Float.valueOf(carNewGps.getMoncarspeed())*0.6213712)+"");
				}
			} else {
				tvmoncarspeedvalue.setText("0");
			}
			if (!StringUtils.isEmpty(carNewGps.getMonenginespeed())) {
				tvcarrotatelayout.setVisibility(View.VISIBLE);
				tvmonrotatespeedvalue.setText(Math.round(Float.valueOf(carNewGps.getMonenginespeed())) + "");
			} else {
				tvmonrotatespeedvalue.setText("0");
				tvcarrotatelayout.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Sharing needs logic, a shareable trip id, a serial number and a trip start time, none empty
	 * and none equal to "0".
	 */
	public boolean isHasTrackToShare() {
        return mRealTimeTrackLogic != null && !StringUtils.isEmpty(mRealTimeTrackLogic.getCanShareCurrentTripId()) && !StringUtils.isEmpty(serialno) && !StringUtils.isEmpty(curTripStartTime)&&!mRealTimeTrackLogic.getCanShareCurrentTripId().equals("0")&&!serialno.equals("0")&&!curTripStartTime.equals("0");
    }

	/**
	 * Encodes "serial,tripId" in Base64 and asks for the share endpoint. It returns whatever the
	 * shareUrl field holds when requetConfigUrl returns; the success callback writes the field
	 * from the endpoint plus the encoded param and also stops tracking.
	 */
	public String getShareTrackUrl() {
		String shareUrl=null;
		try {
			final String base64=Base64.encodeToString((serialno+","+mRealTimeTrackLogic.getCurrentTripId()).getBytes(),Base64.DEFAULT);
			GoloLog.v(tag, "getMycarHistoryTrackData00:" + this.shareUrl+":"+base64);
			interfaceDao.requetConfigUrl(InterfaceConfig.GET_SHARE_MONITOR, new SearchCallBack() {
				@Override
				public void searchActionSuccess(String url) {
					HashMap<String, String> params = new HashMap<>();
					params.put("param", base64);
					TrackFragment.this.shareUrl = HttpParamsUtils.getRequestUrl(0, url, params);
					if(mRealTimeTrackLogic!=null) {
						mRealTimeTrackLogic.stopTrack();//停止轨迹
						isHasStartTrack=false;
					}
				}

				@Override
				public void searchActionFaile() {
					TrackFragment.this.shareUrl = null;
				}
			});
			shareUrl = this.shareUrl;
		} catch (Exception e) {
			e.printStackTrace();
			shareUrl = null;
		}
        return shareUrl;
    }
	/**
	 * Builds the eight share entries. Each id is the base constant plus its index, so the order of
	 * menuString and menuDrawables must match the cases in onClick(int).
	 */
	private void showShareMenu(LinearLayout title_right_layout) {
		ShareSdkManager.getInstance().initSDK(context);
		mBottomMenu = new BottomMenu(getActivity());
		itemList = new ArrayList<HashMap<String, Object>>();
		String[] menuString = {
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_golo_friend),
				resources.getString(R.string.find_group_golo_text),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_friend),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_zone),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend_circle),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_phonecontracts),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_sin_weibo) };

		int[] menuDrawables = {com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_friend_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_group,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_wechar_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_qq_b, com.renvenix.golo3.map.R.drawable.bottom_menu_sub_zone_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_wechar_circle_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_contracts_friend_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_sinweibo_b };
		for (int i = 0; i < menuString.length; i++) {
			HashMap<String, Object> map = new HashMap<>();
			map.put("id", 2130706432 + i);
			map.put("text", menuString[i]);
			map.put("img_id", menuDrawables[i]);
			itemList.add(map);
		}
		mBottomMenu.setCallBackListener(this);
		mBottomMenu.showShareMenu(itemList, title_right_layout,
				3);

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		GoloLog.v(tag, "onStop");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), TrackFragment.class.getName());
		// Any return after this point is treated as coming back from another screen, and tracking
		// and the wake lock are released while the fragment is paused.
		isOncreat = false;
		isFromActResult = false;
		GoloLog.v(tag, "onPause");
		if(mRealTimeTrackLogic!=null) {
			mRealTimeTrackLogic.stopTrack();
			isHasStartTrack=false;
		}
		if (userHeadAdapter != null) {
			userHeadAdapter.onFinalBitmapPause();
		}
		powerUnLock();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), TrackFragment.class.getName());
		if (userHeadAdapter != null) {
			userHeadAdapter.onFinalBitmapResume();
		}
		// Not a fresh creation, so flag a return; doFunction then starts tracking again in every
		// case.
		if(!isOncreat){
			isFromActResult = true;
		}
		GoloLog.v(tag,"onResume");
		doFunction();
		isHasStartTrack=true;
		powerLock();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Becoming visible: re-register the compass, refresh the head list (only after the first
		// showing), then restart tracking unless a return from another screen found it already
		// running.
		if(!hidden) {
			isHide=true;
			GoloLog.v(tag,"onHiddenChanged:"+isFromActResult);
			if (phoneCompass!=null) {
				phoneCompass.registSensor();
			}
			powerLock();
			getShareMessageInfo();
			if(!isOncreat && userHeadAdapter!=null){
				// 更新好友动态
				userHeadAdapter.onFinalBitmapResume();
				userHeadAdapter.setSharedTrackUserInfos(sharedTrackUserInfos) ;
				userHeadAdapter.notifyDataSetChanged();
				if (sharedTrackUserInfos == null || sharedTrackUserInfos.isEmpty()) {
					trackUserHeadListView.setVisibility(View.GONE);
				} else {
					trackUserHeadListView.setVisibility(View.VISIBLE);
				}
			}
			if(mRealTimeTrackLogic!=null && mMapManager!=null){
				// Starts again when this is not a return, or when nothing has started since the
				// last stop.
				if(!isFromActResult || !isHasStartTrack){
					GoloProgressDialog.showProgressDialog(context, context.getString(com.renvenix.golo3.map.R.string.string_loading));
					Bundle bundle = getArguments();
					serialno=mRealTimeTrackLogic.getSerialNo(bundle);
					mRealTimeTrackLogic.startTrack(serialno,iniRouteOption(),mMapManager);
					isHasStartTrack=true;
				}
			}
			// Cleared so the next show is treated as a normal one.
			isFromActResult = false;
		}else {
			// Becoming hidden releases the wake lock, sensor, image loading and tracking, and
			// closes any loading dialog.
			powerUnLock();
			if (phoneCompass!=null) {
				phoneCompass.unRegistSensor();
			}
			if (userHeadAdapter != null) {
				userHeadAdapter.onFinalBitmapPause();
			}
			GoloLog.v(tag,"onHiddenChanged1133");
			if(mRealTimeTrackLogic!=null) {
				mRealTimeTrackLogic.stopTrack();
				isHasStartTrack=false;
			}
			GoloProgressDialog.dismissProgressDialog(context);
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onDestroyView() {
		GoloCacheManager.removeEventListener(eventListener);
		Singlton.getInstance(UnReadMsg.class).removeListener(unReadMsgCountListener);
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		// Frees the compass sensor and image cache and removes the cache listener; nulling the
		// logic and SP makes any later lifecycle call create new ones.
		GoloLog.v(tag, "onDestroy");
		if (phoneCompass != null) {
			phoneCompass.unRegistSensor();
			phoneCompass = null;
		}
		if (userHeadAdapter != null) {
			userHeadAdapter.onFinalBitmapDestory();
		}
		phoneCompass=null;
		GoloCacheManager.removeEventListener(eventListener);
		powerUnLock();
		mRealTimeTrackLogic=null;
		SP=null;
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	//bottomMenu
	@Override
	public void onClick(int id) {
		// The menu closes first. Nothing is shared unless isHasTrackToShare holds, and then only
		// the external entries (index 2 and up) fetch a share URL.
		mBottomMenu.dismissShareMenu();
		if (isHasTrackToShare()) {
			String url=null;
			if(id!=2130706432 && id!=2130706432+1){
				url=getShareTrackUrl();
			}
			switch (id) {
				// In-app chat: the picker's result comes back in onActivityResult under
				// REQUEST_CODE_FORWARD.
				case 2130706432:
					GoloLog.v(tag, " BottomMenu.ITEM_VIEW_ID_00000000000");
					Intent intent_re = new Intent(getActivity(), RecentlyChatActivity.class);
					intent_re.putExtra("lanetrack", "lanetrack");
					startActivityForResult(intent_re, REQUEST_CODE_FORWARD);
					break;
				// Car groups: the picker returns group ids under REQUEST_CODE_FROM_CAR_GROUP.
				case 2130706432+1://所有车组
					if (userHeadAdapter != null) {
						userHeadAdapter.onFinalBitmapPause();
					}

					Intent intent =new Intent(context, MyCarGroupActivity.class);
					intent.putExtra("flag", 19);

					startActivityForResult(intent,REQUEST_CODE_FROM_CAR_GROUP);
					break;
				case 2130706432 + 2:
					Wechat.ShareParams WechatParams = new Wechat.ShareParams();
					WechatParams.setUrl(url);
					WechatParams.setText(getString(R.string.share_webo_realtime));
					WechatParams.setImageUrl(getString(R.string.friends_share_pic_url));
					WechatParams.shareType = 4;
					ShareSdkManager.getInstance().shareToPlatform(context, Wechat.NAME, WechatParams);
					break;
				case 2130706432 + 3:
					QQ.ShareParams QQParams =new QQ.ShareParams();
					QQParams.setUrl(url);
					QQParams.setTitleUrl(url);
					QQParams.setTitle(getString(R.string.car_track_share));
					QQParams.setText(getString(R.string.share_webo_realtime));
					QQParams.setImageUrl("http://files.example/face/def/g2x.jpg");
					ShareSdkManager.getInstance().shareToPlatform(context, QQ.NAME, QQParams);
					break;
				case 2130706432 + 4:
					QZone.ShareParams QZoneParams = new QZone.ShareParams();
					QZoneParams.setText(getString(R.string.share_webo_realtime));
					QZoneParams.setUrl(url);
					QZoneParams.setSiteUrl(url);
					QZoneParams.setSite(getString(R.string.share_webo_realtime));
					QZoneParams.setShareType(4);
					QZoneParams.setTitle(getString(R.string.share_webo_realtime));
					QZoneParams.setTitleUrl(url);
					QZoneParams.setImageUrl("http://files.example/face/def/g2x.jpg");
					ShareSdkManager.getInstance().shareToPlatform(context, QZone.NAME, QZoneParams);
					break;
				case 2130706432 + 5:
					ShareSdkManager.getInstance().shareToWxfriends(context, String.format(
									resources.getString(R.string.business_share_info),
									getString(R.string.car_track_share)) ,
							"http://files.example/face/def/g2x.jpg", url);
					break;
				// Contacts: the URL is fetched again when the picker returns, in onActivityResult.
				case 2130706432 + 6:
					Intent intentphone = new Intent(getActivity(), MobileSelectActivity.class);
					intentphone.putExtra("lanetrack", "lanetrack");
					startActivityForResult(intentphone, SELECT_PHONE_REQUESTCODE);
					Toast.makeText(context, "手机通讯录", Toast.LENGTH_LONG).show();
					break;
				case 2130706432 + 7:
					ShareSdkManager.getInstance().shareToSinaWeibo(context,
							String.format(resources.getString(R.string.business_share_info), getString(R.string.car_track_share)),
							"http://files.example/face/def/g2x.jpg", url);
					break;
			}
		} else {
			// 100 is passed as the duration argument; it is neither of the two Toast length
			// constants.
			Toast.makeText(getActivity(), getString(R.string.no_track_to_share), 100).show();
		}
	}

	/**
	 * Shares the realtime text and URL either to WeChat friends or to Sina Weibo, depending on
	 * toWechat.
	 */
	private void showChartAndWeibo(boolean toWechat, String shareUrl) {
		Wechat.ShareParams shareParams = new Wechat.ShareParams();
		shareParams.text = getString(R.string.share_webo_realtime);
		shareParams.url = shareUrl;
		if(toWechat){
			ShareSdkManager.getInstance().shareToWxfriends(context, shareParams.text,
					"http://files.example/face/def/g2x.jpg", shareParams.url);
		}else{
			ShareSdkManager.getInstance().shareToSinaWeibo(context, shareParams.text,
					"http://files.example/face/def/g2x.jpg", shareParams.url);
		}
	}

	/**
	 * Stops tracking and image loading, then reads the serial number with no arguments; the call
	 * on mRealTimeTrackLogic needs it to be non-null.
	 */
	public void onLeftBtnClick() {
		if(mRealTimeTrackLogic!=null) {
			mRealTimeTrackLogic.stopTrack();
		}
		if (userHeadAdapter != null) {
			userHeadAdapter.onFinalBitmapPause();
		}
		GoloLog.v(tag, "onLeftBtnClick:"+serialno);
		serialno=mRealTimeTrackLogic.getSerialNo(null);
		GoloLog.v(tag, "onLeftBtnClick11111:"+serialno);
	}

	/**
	 * Opens the car monitor for this serial number only when the monitor button is allowed and the
	 * car is online; tracking stops first.
	 */
	public void onRightBtnClick(LinearLayout title_right_layout,int index) {
		if (isShowCarMonitorBtn&&isOnLine.equals("1")) {
			if(mRealTimeTrackLogic!=null) {
				mRealTimeTrackLogic.stopTrack();
			}
			if (userHeadAdapter != null) {
				userHeadAdapter.onFinalBitmapPause();
			}
			Intent intent = new Intent(getActivity(), CarMonitorActivity.class);
			intent.putExtra("monitor_SerialNo", serialno);
			startActivity(intent);
		}
	}

	//mapClickListener
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pos:
			GoloLog.v(tag,"pos:");
			setLocationEnable(true);
			requestLocation();
			break;
		case R.id.big:
			GoloLog.v(tag,"big:");
			setOnZoomInClicked();
			break;
		case R.id.small:
			setOnZoomOutClicked();
			break;
		case R.id.traffic_head:
			// The icon is switched according to the state before the toggle, and then the traffic
			// layer is flipped.
			if(isTrafficEnable()) {
				traffic.setBackgroundResource(R.drawable.map_traffic_close);
			} else {
				traffic.setBackgroundResource(R.drawable.map_traffic_open);
			}
				setOnTrafficClicked();
			break;

		}
	}

	/**
	 * Joins ids with commas and drops the final comma: ["12","34"] gives "12,34". The list must
	 * hold at least one element, since the last character is always removed.
	 */
	public String getGroupIdsString(List<String> groupList) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < groupList.size(); i++) {
			String groupId = groupList.get(i);
			builder.append(groupId).append(",");
		}
		// 去除末尾的逗号
		builder.deleteCharAt(builder.length() - 1);
		return builder.toString();

	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		GoloLog.v(tag,"onActivityResult");
		Activity thisActivity = getActivity();
		// Only OK results reach the chat and group branches; the contact branch below runs for any
		// result code.
		if (resultCode == thisActivity.RESULT_OK) {
			isFromActResult = true;
			switch (requestCode) {
				case REQUEST_CODE_FORWARD:
					if(Users!=null) {
						Users.clear();
					}
					String ids_lane =data.getStringExtra("ids");
					LogUtilMsg.e("ids_lane", ids_lane);
					String name=data.getStringExtra("names");
					groupName=name;
					// Duplicate ids keep only their last position: "a,b,a" gives [b,a]. More than
					// one id creates a group first; the send then happens in eventListener.
					String id_lane[] =ids_lane.split(",");

					for (int i = 0; i < id_lane.length; i++) {
						if (Users.contains(id_lane[i])) {
							Users.remove(id_lane[i]);
						}
						Users.add(id_lane[i]);
					}
					if (Users.size()>1) {//群聊
						createGroup(ids_lane);
					}else {//单聊
						chattype = MessageParameters.Type.single;
						callback = singleCallback;

						// A single recipient may still be a group chat: any sharetype other than
						// "0" switches to group type and groupCallback.
						if (data.hasExtra("sharetype")) {
							String sharetype=data.getStringExtra("sharetype");
							if ("0".equals(sharetype)) {
								chattype = MessageParameters.Type.single;
								callback = singleCallback;
							}
							else {
								chattype = MessageParameters.Type.group;
								callback = groupCallback;
							}
						}
						UserInfoManager userInfoManager = Singlton.getInstance(UserInfoManager.class);
						if (userInfoManager != null) {
							nickname = userInfoManager.getNickname();
							if (StringUtils.isEmpty(nickname)) {
								nickname = context.getString(R.string.share_me);
							}
						} else {
							nickname = context.getString(R.string.share_me);
						}
						SendMessageTask sendMessageTask = new SendMessageTask();
						if (!StringUtils.isEmpty(curTripStartTime)) {
							// The trip start string is turned into seconds for the message;
							// nothing is sent while the start time is empty.
							tripStartTime = ""+DateUtil.getSecondByTimeStr(curTripStartTime, "yyyy-MM-dd HH:mm:ss", DateUtil.GMT8);
							try {
								if (isTest) {
									sendMessageTask.sendLanetrackMessage(Users, nickname + getString(R.string.somebody_shared_track), serialno, mCurrentTripId, tripStartTime, chattype, "1",callback);
								} else {
									sendMessageTask.sendLanetrackMessage(Users, nickname + getString(R.string.somebody_shared_track), serialno, mCurrentTripId, tripStartTime, chattype, "1",callback);
								}
								if(isShowLog){
									GoloLog.v(tag,"REQUEST_CODE_FORWARD");
								}
							} catch (Exception e) {
								e.printStackTrace();
								mHandler.sendEmptyMessage(FORWARD_FAILED);
							}
						}
					}
					break;
				case REQUEST_CODE_FROM_CAR_GROUP: // 分享车机轨迹到车组
					List<String> groupIds = (List<String>) data.getSerializableExtra("shareIds");
					if (groupIds != null && groupIds.size() > 0) {
						if (Users != null) {
							Users.clear();
						}
						if (!StringUtils.isEmpty(curTripStartTime)) {
                            if (mRealTimeTrackLogic == null) {
                                mRealTimeTrackLogic = new RealTimeTrackLogic(getActivity(), SP);
                            }
							tripStartTime = ""+DateUtil.getSecondByTimeStr(curTripStartTime, "yyyy-MM-dd HH:mm:ss", DateUtil.GMT8);
							GoloLog.v(tag,"REQUEST_CODE_FORWARD8888:"+getGroupIdsString(groupIds)+":"+mCurrentTripId+":"+tripStartTime+":"+serialno);
							// Asks the server in which chosen groups this user may share the
							// track. Groups with isShare "0" are named in a toast, and the rest
							// get the message.
							mRealTimeTrackLogic.getCurUserIsCarGroupShareTrack(getGroupIdsString(groupIds), serialno,  new TrackLogic.onCarGroupUserIsShareTrackListener() {
								@Override
								public void getCarGroupShareTrackResult(int stateCode, int cmdCode, int code, String msg, ArrayList<TrackGroupUserShareCarInfo> result) {
									UserInfoManager userInfoManager = Singlton.getInstance(UserInfoManager.class);
									SendMessageTask sendMessageTask = new SendMessageTask();
									if (userInfoManager != null && userInfoManager.getNickname() != null) {
										nickname = userInfoManager.getNickname();
									} else {
										nickname = getString(R.string.share_me);
									}
									GoloLog.v(tag,"REQUEST_CODE_FORWARD99999:"+result);
									try {
										// Only state code 4 is handled as a usable answer; any
										// other code shows the failure toast.
										if (stateCode == 4 ) {
											List<String> groupList = new ArrayList<>();
											List<String> groupCanShareList = new ArrayList<>();
											if (result != null && result.size() > 0) {
												for (int i = 0; i < result.size(); i++) {
													GoloLog.v(tag,"REQUEST_CODE_FORWARDlooooo:"+result.get(i).getIsShare());
													if (result.get(i).getIsShare().equals("0")) {
														GroupDao groupDao = DaoMaster.getInstance().getSession().getGroupDao();
														GroupEntity queryGroup = groupDao.queryGroup(result.get(i).getGroupId());
														groupList.add(queryGroup.getGroup_name());
													} else {
														groupCanShareList.add(result.get(i).getGroupId());
													}
												}
												GoloLog.v(tag,"REQUEST_CODE_FORWARDhhhh:"+groupList.size()+":"+groupCanShareList.size());
												if (groupList.size() > 0) {
													String canNotShareGroup = getGroupIdsString(groupList);
													GoloLog.v(tag,"REQUEST_CODE_FORWARDjjjj:"+canNotShareGroup);
													String showtext = String.format(getString(R.string.car_group_user_has_share_track), canNotShareGroup, canNotShareGroup);
													Toast.makeText(context, showtext, Toast.LENGTH_SHORT).show();
												}
												if (groupCanShareList.size() > 0) {
													Users.addAll(groupCanShareList);
													tripStartTime = ""+DateUtil.getSecondByTimeStr(curTripStartTime, "yyyy-MM-dd HH:mm:ss", DateUtil.GMT8);
													GoloLog.v(tag,"REQUEST_CODE_FORWARDlllll:"+Users.toString());
													// This send passes no callback; the group's
													// share screen opens right away.
													sendMessageTask.sendLanetrackMessage(Users, nickname + getString(R.string.somebody_shared_track), serialno, mCurrentTripId, tripStartTime, MessageParameters.Type.group, "1", null);
													Intent intent = new Intent(getActivity(), ShareTrackActivity.class);
													intent.putExtra("jumpType", "0");
													intent.putExtra("roomId", groupCanShareList.get(0));
													intent.putExtra("shareTrackTypeID", 0);
													intent.putExtra("sharestatus", "1");
													intent.putExtra("chattype", 1);
													startActivity(intent);


													if (groupList.size() == 0) {
														mHandler.sendMessage(mHandler.obtainMessage(FORWARD_SUCCESS, Users));
													}
												}
											} else {
												Toast.makeText(context, context.getResources().getString(R.string.toast_failed), Toast.LENGTH_SHORT).show();
											}
										} else {
											mHandler.sendEmptyMessage(FORWARD_FAILED);
										}
									} catch (Exception e) {
										e.printStackTrace();
										mHandler.sendEmptyMessage(FORWARD_FAILED);
									}
								}
							});
					}
					}
					break;
			}
		}
		// The share URL is requested again here and appended to the invitation text sent by SMS to
		// the chosen contacts.
		if (requestCode == SELECT_PHONE_REQUESTCODE) {
			String url = getShareTrackUrl();
			if(data!=null) {
				List<MobileEntity> inviteList = (List<MobileEntity>) data.getSerializableExtra("FRIENDS_MOBILE_INVITE_RESULT");
				GoloIntentManager.startPhoneMessege(getActivity(), inviteList, String.format(resources.getString(R.string.business_share_info), getString(R.string.car_track_share)) + url);
			}
		}
	}
	/**
	 * Creates the group on a background thread; the result arrives as a createTrackGroup
	 * ContactEvent, and eventListener then sends the message.
	 */
	protected void createGroup(String ids) {
		GoloProgressDialog.showProgressDialog(context, context.getString(com.renvenix.golo3.map.R.string.string_loading));
		new Thread("createGroup") {
			public void run() {
				ChatInterface chatInterface = new ChatInterface(context);
				chatInterface.createGroup(null, null, ids, groupName,
						ContactEvent.Code.createTrackGroup);
			}

		}.start();
	}
	/**
	 * Event 147 from UnReadMsg refreshes the head list on the UI thread. One argument is a new
	 * message whose room moves to the front with its new time; two arguments remove the room named
	 * by the second one.
	 */
	private PropertyListener unReadMsgCountListener = new PropertyListener() {

        @Override
        public void onMessageReceive(final Object sender, final int eventID, final Object... args) {
            // Events can arrive after the fragment has left its activity; they are dropped then.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (sender instanceof UnReadMsg) {
                        switch (eventID) {
                            case 147: {
                                if (sharedTrackUserInfos != null && sharedTrackUserInfos.size() > 0) {
                                    if (args.length == 1) {
                                        ChatMessage messageModel = (ChatMessage) args[0];
                                        String chatId = messageModel.getRoomId();
                                        int removeIndex = -1;
                                        for (int i = 0; i < sharedTrackUserInfos.size(); i++) {
                                            if (chatId.equals(sharedTrackUserInfos.get(i).getUserId())) {
                                                removeIndex = i;
                                                break;
                                            }
                                        }
                                        if (removeIndex != -1) {
                                            SharedTrackUserInfo sharedTrackUserInfo = sharedTrackUserInfos.get(removeIndex);
                                            sharedTrackUserInfo.setTime(messageModel.getTime());
                                            // Inserting first shifts every index by one, so the
                                            // old entry is now at removeIndex + 1: [A,B,C] with C
                                            // matched becomes [C,A,B,C], then [C,A,B].
                                            sharedTrackUserInfos.add(0, sharedTrackUserInfo);
                                            sharedTrackUserInfos.remove(removeIndex + 1);
                                        } else {
                                            SharedTrackUserInfo sharedTrackUserInfo = new SharedTrackUserInfo();
                                            sharedTrackUserInfo.setUserId(chatId);
                                            sharedTrackUserInfo.setChatType(messageModel.getTrackType());
                                            sharedTrackUserInfo.setTime(messageModel.getTime());
                                            sharedTrackUserInfos.add(0, sharedTrackUserInfo);
                                        }
                                    }
                                    if (args.length == 2) {
                                        String deleteJid = args[1].toString();
                                        int deleteJidIndex = -1;
                                        for (int i = 0; i < sharedTrackUserInfos.size(); i++) {
                                            if (sharedTrackUserInfos.get(i).getUserId().equals(deleteJid)) {
                                                deleteJidIndex = i;
                                                break;
                                            }
                                        }
                                        if (deleteJidIndex != -1) {
                                            sharedTrackUserInfos.remove(deleteJidIndex);
                                        }

                                    }
                                    trackUserHeadListView.setVisibility(View.VISIBLE);
                                    userHeadAdapter.notifyDataSetChanged();
                                }
                            }
                            break;

                            default:
                                break;
                        }
                    }
                }
            });

        }
    };
	/**
	 * Bound to the looper of the thread that creates the fragment; handles the outcome of
	 * createGroup.
	 */
	private EventListener eventListener = new EventListener(Looper.myLooper()) {

		public void onReceiveEvent(Event event) {
			if (event instanceof ContactEvent) {
				if (((ContactEvent) event).getCode() == ContactEvent.Code.createTrackGroup) {
					switch (((ContactEvent) event).getResult()) {
						case successfully:
							GoloProgressDialog.dismissProgressDialog(context);
							// The new group id replaces the selected members, so the track message
							// goes to the group room as a group chat.
							Users.clear();
							String id = (String) ((ContactEvent) event).getData();
							Users.add(id);
							if (Singlton.getInstance(UserInfoManager.class) != null && Singlton.getInstance(UserInfoManager.class).getNickname() != null) {
								nickname = Singlton.getInstance(UserInfoManager.class).getNickname();
							} else {
								nickname = getString(R.string.share_me);
							}
							try {

								SendMessageTask ss = new SendMessageTask();
								tripStartTime = ""+DateUtil.getSecondByTimeStr(curTripStartTime, "yyyy-MM-dd HH:mm:ss", DateUtil.GMT8);
								if (isTest) {
									ss.sendLanetrackMessage(Users, nickname + getString(R.string.somebody_shared_track), serialno, mCurrentTripId, tripStartTime, MessageParameters.Type.group, "1", groupCallback);
								} else {
									ss.sendLanetrackMessage(Users, nickname + getString(R.string.somebody_shared_track), serialno, mCurrentTripId, tripStartTime, MessageParameters.Type.group, "1", groupCallback);
								}
							} catch (Exception e) {
								e.printStackTrace();
								mHandler.sendEmptyMessage(FORWARD_FAILED);
							}
							break;

						case failed:
							GoloProgressDialog.dismissProgressDialog(context);
							Toast.makeText(context, context.getResources().getString(R.string.toast_failed), Toast.LENGTH_SHORT).show();
							break;
					}
				}
			}
		}
	};
	/**
	 * Created without a looper argument, so it uses the looper of the constructing thread; it only
	 * shows the forward success or failure toasts.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case FORWARD_SUCCESS:
					MsgUtils.showToast(context,
							context.getString(R.string.share_send_suc), 2000);
					break;
				case FORWARD_FAILED:
					MsgUtils.showToast(context,
							context.getString(R.string.share_failed_golo), 2000);
					break;
			}
		};
	};
	/**
	 * A successful single send posts the success toast, shows a short finish toast, and opens the
	 * shared-track screen for the first id in Users as a single chat.
	 */
	private SendTask.Callback singleCallback = new SendTask.Callback() {
		@Override
		public void sendSuccessfully() {
			mHandler.sendMessage(mHandler.obtainMessage(FORWARD_SUCCESS,
					Users));
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, R.string.send_finish, Toast.LENGTH_SHORT).show();
				}
			});
			Intent intent = new Intent(context, ShareTrackActivity.class);
			intent.putExtra("shareTrackTypeID", 0);
			intent.putExtra("jumpType", "0");
			intent.putExtra("chattype", 0);
			intent.putExtra("roomId",Users.get(0));

			startActivity(intent);
		}

		@Override
		public void sendFailed() {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, R.string.send_fail,Toast.LENGTH_SHORT).show();
				}
			});
		}
	};

	/**
	 * Same as singleCallback, except that the shared-track screen opens with chattype 1, a group
	 * chat.
	 */
	private SendTask.Callback groupCallback = new SendTask.Callback() {
		@Override
		public void sendSuccessfully() {
			mHandler.sendMessage(mHandler.obtainMessage(FORWARD_SUCCESS,
					Users));
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, R.string.send_finish, Toast.LENGTH_SHORT).show();
				}
			});
			Intent intent = new Intent(context, ShareTrackActivity.class);
			intent.putExtra("shareTrackTypeID", 0);
			intent.putExtra("jumpType", "0");
			intent.putExtra("chattype", 1);
			intent.putExtra("roomId", Users.get(0));
			startActivity(intent);
		}

		@Override
		public void sendFailed() {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, R.string.send_fail, Toast.LENGTH_SHORT).show();
				}
			});
		}


	};
}
