/*
 * Runs a paged vehicle check screen whose mode comes from the intent's "type" extra. Type 1
 * shows a detection page, a report page and an outside check page, and any other value uses the
 * expert layout, with a technician list and a local report page. onCreate reads the extras,
 * builds the title views, indicator and car picker in initUI, then builds the fragments in
 * initViewPager. Tab clicks and pager scrolls keep the title colors, the sliding indicator and
 * the title bar buttons in step.
 * Login, push and contact events are forwarded to callbacks that fragments register through the
 * setters, and every listener is removed in onDestroy.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.adapter.GoloFragmentPagerAdapter;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.mine.logic.LoginLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.push.ReportPushMsg;
import com.renvenix.golo3.car.vehicle.callback.OnRightClickCallback;
import com.renvenix.golo3.car.vehicle.fragment.MyReportFragment;
import com.renvenix.golo3.car.vehicle.fragment.VehicleInsideDetectionFragment;
import com.renvenix.golo3.car.vehicle.fragment.VehicleOutsideCheckFragment;
import com.renvenix.golo3.car.vehicle.fragment.VehicleTechnicianListFragment;
import com.renvenix.golo3.config.GoloCacheManager;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.search.SearchFriendsActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.ContactEvent;
import com.renvenix.golo3.tools.Event;
import com.renvenix.golo3.tools.EventListener;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.CarWindow;
import com.renvenix.golo3.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:车辆检测主界面
 *
 */
public class VehicleInspectionActivity extends BaseActivity implements ViewPager.OnPageChangeListener, CarWindow.ItemCallBack,
        PropertyListener {
    // ViewPager绑定的控件
    private NoScrollViewPager viewPager;
    // viewpager绑定的fragment
    private VehicleInsideDetectionFragment insideDetectionFragment;
    /**
     * Created with empty arguments (no startDiag); in inspection mode it is the third pager page,
     * whose title bar button (rigthClickCallbacks) submits the check.
     */
    private VehicleOutsideCheckFragment outsideCheckFragment;
    /**
     * First pager page in expert mode; it also receives contact status updates forwarded by
     * eventListener.
     */
    private VehicleTechnicianListFragment technicianListFragment;
    /**
     * Always the second pager page; its "type" argument differs between the two modes.
     */
    private MyReportFragment myReportFragment;
    // 存放所有的fragment
    private List<Fragment> fragments;
    /**
     * Sliding bar under the titles, one title slot wide, moved by moveImgIndex.
     */
    private ImageView imgIndex;
    private TextView txtOutsideCheck;
    private TextView txtInsideDetection;
    private TextView txtExportDiagnosis;
    private TextView txtMyReport;
    /**
     * Badge showing the report push count, hidden when the count is zero.
     */
    private TextView txtAccount;
    // viewpager 上面的文字存放
    private List<TextView> titleViews;
    /**
     * Screen width in pixels, read once in initImgIndex and reused by moveImgIndex to size and
     * place the indicator.
     */
    private int width = 0;
    // 是否启动了检测服务
    private boolean startDiag;
    private ReportPushMsg reportPushMsg;
    private LoginLogic loginLogic;
    private boolean isLoad = true;
    private CarCordSelectCallBack carCordSelectCallBack;
    private ReportRefreshCallBack reportRefreshCallBack;
    /**
     * Car picker popup tied to the title car layout, created in initTitleView; onClick and
     * carItemClick depend on it existing.
     */
    private CarWindow windows;
    private CarCord car;
    private List<CarCord> cordList;
    private LoginCallBack loginCallBack;

    public static final int USER_CAR_CHANGE = 0x08;

    private static final int TYPE_INSPECTION = 1;
    private static final int TYPE_EXPERT = 2;
    private List<OnRightClickCallback> rigthClickCallbacks;

    /**
     * Stays TYPE_INSPECTION when the intent has no "type" extra.
     */
    private int type = TYPE_INSPECTION;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // When absent, startDiag stays false; it is passed to the detection fragment through a
        // bundle in initViewPager.
        if(intent.hasExtra("startDiag")){
            startDiag = intent.getBooleanExtra("startDiag", false);
        }
        if(intent != null && intent.hasExtra("type")){
            type = intent.getExtras().getInt("type");
        }
        // Both modes use the same layout and differ only in the title string.
        if(type == TYPE_INSPECTION)
            initView(R.string.self_detection, R.layout.activity_vehicle_inspection);
        else
            initView(R.string.expert_diagnosis, R.layout.activity_vehicle_inspection);
        // Paired with removeEventListener in onDestroy so the cache manager does not keep calling
        // into a destroyed activity.
        GoloCacheManager.addEventListener(eventListener);
        if (loginLogic == null) {
            loginLogic = Singlton.getInstance(LoginLogic.class);
        }

        // Login results arrive in onMessageReceive with LOGIN_CALL_BACK_ID.
        loginLogic.addListener(this, LoginLogic.LOGIN_CALL_BACK_ID);
        // initUI must run first because it finds viewPager, which initViewPager then gives an
        // adapter.
        initUI();
        initViewPager();
    }

    /**
     * 初始化控件
     */
    private void initUI() {
        // init titleViews
        txtOutsideCheck = (TextView) findViewById(R.id.txtOutsideCheck);
        txtInsideDetection = (TextView) findViewById(R.id.txtInsideDetection);
        txtExportDiagnosis = (TextView) findViewById(R.id.txt_expert_diagnosis);
        txtMyReport = (TextView) findViewById(R.id.txt_my_report);
        txtAccount = (TextView) findViewById(R.id.my_report_new_msg_count_text);
        titleViews = new ArrayList<TextView>();

        // Only one of the detection and expert titles is visible, so titleViews holds the titles
        // whose indexes match the pager pages (the outside check is the third in inspection mode).
        if(type == TYPE_INSPECTION){
            titleViews.add(txtInsideDetection);
            txtMyReport.setText(getResources().getString(R.string.my_report));
            txtInsideDetection.setVisibility(View.VISIBLE);
            txtExportDiagnosis.setVisibility(View.GONE);
        }
        else {
            titleViews.add(txtExportDiagnosis);
            txtMyReport.setText(getResources().getString(R.string.local_diag_report));
            txtInsideDetection.setVisibility(View.GONE);
            txtExportDiagnosis.setVisibility(View.VISIBLE);
            // Applies page-0 title bar state at once in expert mode, which shows the search button
            // before any scroll event arrives.
            resetTitleViews(0);
        }
        titleViews.add(txtMyReport);
        if (type == TYPE_INSPECTION) {
            titleViews.add(txtOutsideCheck);
        } else {
            txtOutsideCheck.setVisibility(View.GONE);
        }

        // 获取消息推送
        reportPushMsg = Singlton.getInstance(ReportPushMsg.class);
        // Subscribes to push messages; the setAccountNum call right after shows the current count
        // before any push arrives.
        reportPushMsg.addListener(this, 1);
        setAccountNum();

        // init other
        imgIndex = (ImageView) findViewById(R.id.imgIndex);
        viewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
        // Must follow the filling of titleViews, because initImgIndex divides the screen width by
        // its size.
        initImgIndex();
        // set event
        txtOutsideCheck.setOnClickListener(this);
        txtInsideDetection.setOnClickListener(this);
        txtExportDiagnosis.setOnClickListener(this);
        txtMyReport.setOnClickListener(this);
        viewPager.setOnPageChangeListener(this);
        // viewpager数据集合
        initTitleView();

    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        fragments = new ArrayList<Fragment>();
        rigthClickCallbacks = new ArrayList<>();
        outsideCheckFragment = new VehicleOutsideCheckFragment();
        insideDetectionFragment = new VehicleInsideDetectionFragment();
        Bundle bundle = new Bundle();
        // Only the detection page gets the startDiag flag; the outside check page starts no run.
        bundle.putBoolean("startDiag", startDiag);
        outsideCheckFragment.setArguments(new Bundle());
        insideDetectionFragment.setArguments(bundle);
        technicianListFragment = new VehicleTechnicianListFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("BUNDLE_INDEX_KEY", 1);
        technicianListFragment.setArguments(bundle1);

        myReportFragment = new MyReportFragment();
        Bundle bundleReport = new Bundle();
        // The report fragment gets "1,3,6" in inspection mode and "2" otherwise, passed through
        // unchanged.
        if(type == TYPE_INSPECTION)
            bundleReport.putString("type", "1,3,6");
        else
            bundleReport.putString("type", "2");
        myReportFragment.setArguments(bundleReport);
        // Pager order is fixed: page 0 is the mode-specific page and page 1 is the report list.
        if(type == TYPE_INSPECTION){
            fragments.add(insideDetectionFragment);
        }
        else {
            fragments.add(technicianListFragment);
        }
        fragments.add(myReportFragment);
        if (type == TYPE_INSPECTION) {
            fragments.add(outsideCheckFragment);
        }
        rigthClickCallbacks.add(outsideCheckFragment);

        GoloFragmentPagerAdapter adapter = new GoloFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // For a shared car, swiping is locked, the pager opens on the report page and the
        // indicator is moved to the second slot.
        if(isSharedCar()){//共享车辆
            viewPager.setNoScroll(true);//设置不可滑动
            viewPager.setCurrentItem(1);
            moveImgIndex(1,0);
        }else{
            viewPager.setNoScroll(false);//设置可滑动
        }
    }

    /**
     * 初始化指示器
     */
    private void initImgIndex() {
        width = WindowUtils.getScreenWidthAndHeight()[0];

        // Indicator is one slot wide and 5 px high; for example, a 1080 px screen with two titles
        // gives 1080 / 2 = 540 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((width / titleViews.size()), 5);

        imgIndex.setLayoutParams(params);

    }

    /**
     * 指示器移动
     *
     * @param position
     */
    private void moveImgIndex(int position, float positionOffset) {

        LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) imgIndex.getLayoutParams();
        // Left margin = slot width × (position + offset), so the bar follows the finger. With 540
        // px slots, position 0 and offset 0.5 give 270 px. The slot width uses integer division
        // first.
        lp.setMargins((int) ((width / titleViews.size()) * (position + positionOffset)), 0, 0, 0);
        imgIndex.requestLayout();
    }

    @Override
    public void onClick(View v) {
        // The car title is tested first so the picker opens even for a shared car; every other
        // click on a shared car only shows a no-permission toast.
        if (v.getId() == com.renvenix.golo3.map.R.id.title_car) {
            windows.showPop();// 弹出车辆窗口
        } else if(isSharedCar()){//共享车辆
            Toast.makeText(this, getString(R.string.you_no_jurisdiction), Toast.LENGTH_SHORT).show();
        }else{
            switch (v.getId()) {
                case com.renvenix.golo3.map.R.id.title_car://车辆选择
                    windows.showPop();// 弹出车辆窗口
                    break;
                case R.id.txtInsideDetection:// 切换页卡0
                    viewPager.setCurrentItem(0);
                    moveImgIndex(0,0);
                    break;
                // Expert and detection titles both map to page 0 because only one of them is
                // shown.
                case R.id.txt_expert_diagnosis:// 切换页卡1
                    viewPager.setCurrentItem(0);
                    moveImgIndex(0,0);
                    break;
                case R.id.txt_my_report:// 切换页卡2
                    viewPager.setCurrentItem(1);
                    moveImgIndex(1,0);
                    break;
                case R.id.txtOutsideCheck:// 外观检查
                    viewPager.setCurrentItem(2);
                    moveImgIndex(2,0);
                    break;
                // Clicks not handled here, including the base title bar buttons, go to
                // BaseActivity.
                default:
                    super.onClick(v);
                    break;
            }
        }
    }

    @Override
    protected void rightClick(int id) {
        /**
         * search technician
         * */
        if(viewPager.getCurrentItem() == 0 && type == TYPE_EXPERT){
            Intent intent = new Intent(this, SearchFriendsActivity.class);
            intent.putExtra("SEARCH_TO_SEARCH_KEY", "SEARCH_TECH_KEY");
            showActivity(this, intent);
        } else if (rigthClickCallbacks.contains(fragments.get(viewPager.getCurrentItem()))) {
            ((OnRightClickCallback) fragments.get(viewPager.getCurrentItem())).onCallback(id);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Relies on titleViews index matching the page index: the selected title turns green and
        // the others gray.
        int count = titleViews.size();

        for (int i = 0; i < count; i++) {

            TextView tv = titleViews.get(i);

            if (i == position) {
                tv.setTextColor(getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
            } else {
                tv.setTextColor(getResources().getColor(com.renvenix.golo3.map.R.color.gray_text_color));
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Runs repeatedly while dragging, with position as the page on the left, so the title bar
        // buttons switch as soon as a drag leaves page 0.
        resetTitleViews(position);
        moveImgIndex(position, positionOffset);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void resetTitleViews(int position) {
        // The search button shows only on expert page 0, the submit button only on the outside
        // check page; the car selector shows only on the inspection report page.
        if (position == 0 && type == TYPE_EXPERT) {
            title_right_layout.setVisibility(View.VISIBLE);
            resetTitleRightMenu(R.drawable.search_image);
        } else if (position == 2) {// 外观检查：提交
            title_right_layout.setVisibility(View.VISIBLE);
            resetTitleRightMenu(com.renvenix.golo3.map.R.drawable.titlebar_sure_icon);
        } else {
            title_right_layout.setVisibility(View.GONE);
        }
        layout_car.setVisibility(View.GONE);
        if(position == 1 && type == TYPE_INSPECTION)
            layout_car.setVisibility(View.VISIBLE);
        else
            layout_car.setVisibility(View.GONE);
    }

    /**
     * Login check delegated to the UserInfoManager singleton; nothing in this class calls it.
     */
    public boolean checkIsLogin() {
        UserInfoManager userInfoManager = Singlton.getInstance(UserInfoManager.class);
        return userInfoManager.checkIsLogin();
    }

    private void initTitleView() {
        // The same 556 and 3 arguments are used to build the window and to fetch its car list, so
        // both work on the same car set.
        windows = new CarWindow(context, carTitleName, layout_car, 556, 3);
        car = windows.getCurrentCar();
        cordList = windows.getCarListByGoloType(556, 3);
        // Only with more than one car is the stored car checked and the selector shown; with zero
        // or one car the title is left as it is.
        if (null != cordList && 1 < cordList.size()) {
            if (!cordList.contains(car)) {// 本地缓存车辆被删除，则默认为第一辆
                car = cordList.get(0);
                Singlton.getInstance(VehicleLogic.class).setCurrentCar(car);
            }
            layout_car.setVisibility(View.VISIBLE);
            carTitleName.setText(windows.getCurrentCar().getMine_car_plate_num());
            // 引入图标，单位必传
            carTitleName.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    context.getResources().getDrawable(R.drawable.pull_down), null);
        }
        // Car choices made in the popup come back through carItemClick.
        windows.setCallBack(this);
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed so the singletons no longer call this activity after destroy.
        super.onDestroy();
        if (reportPushMsg != null) {
            reportPushMsg.removeListener(this);
        }
        GoloCacheManager.removeEventListener(eventListener);
        if (loginLogic != null) {
            loginLogic.removeListener(this);
        }

    }

    @Override
    public void carItemClick(CarCord carCord, int i) {
        // The swipe lock is recomputed for the newly chosen car, but the current page is not
        // changed here.
        if(isSharedCar()){//共享车辆
            viewPager.setNoScroll(true);//设置不可滑动
        }else{
            viewPager.setNoScroll(false);//设置可滑动
        }
        // The choice is forwarded only if a fragment registered through setCarCordSelectCallBack.
        if (carCordSelectCallBack != null)
            carCordSelectCallBack.onCarcordSelectCallBack(carCord);
    }

    @Override
    public void onMessageReceive(Object sender, int msgWhat, Object... data) {
        // From LoginLogic, LOGIN_CALL_BACK_ID carries the login state in data[0], which must be numeric text;
        // state 0 fires loginCallBack. The return keeps login messages out of the report branch
        // below.
        if (sender instanceof LoginLogic) {
            switch (msgWhat) {
                case LoginLogic.LOGIN_CALL_BACK_ID:
                    int state = Integer.valueOf(data[0].toString());
                    if (0 == state) {
                        if(loginCallBack != null){
                            loginCallBack.loginSuccessCallback();
                        }
                    }
                    return;
                default:
                    break;
            }
        }

        // Code 1 from any other sender, such as ReportPushMsg, refreshes the report callback and
        // the badge count.
        switch (msgWhat) {
            case 1:
                if(reportRefreshCallBack != null)
                    reportRefreshCallBack.reportRefreshPushMsg();
                setAccountNum();
                break;

            default:
                break;
        }
    }


    public ReportPushMsg getReportPushMsg() {
        return reportPushMsg;
    }

    public void setReportRefreshCallBack(ReportRefreshCallBack reportRefreshCallBack) {
        this.reportRefreshCallBack = reportRefreshCallBack;
    }

    public void setCarCordSelectCallBack(CarCordSelectCallBack carCordSelectCallBack) {
        this.carCordSelectCallBack = carCordSelectCallBack;
    }

    /**
     * Bound to the looper of the thread that builds the activity, so events are handled on that
     * thread.
     */
    private EventListener eventListener = new EventListener(Looper.myLooper()) {

        @Override
        public void onReceiveEvent(Event event) {
            if (null == event) {
                return;
            }
            if (event instanceof ContactEvent) {
                ContactEvent contactEvent = (ContactEvent) event;

                switch (contactEvent.getCode()) {
                    // Contact status changes are passed to the technician list, which exists once
                    // initViewPager has run.
                    case updateStatus:
                        if(technicianListFragment == null){
                            return;
                        }
                        if(technicianListFragment != null){
                            technicianListFragment.updateStatus(contactEvent);
                        }
                        break;
                    default:
                        break;

                }
            }


        }
    };

    public void setLoginCallBack(LoginCallBack loginCallBack) {
        this.loginCallBack = loginCallBack;
    }

    public LoginCallBack getLoginCallBack() {
        return loginCallBack;
    }

    private void setAccountNum() {
        // A count of 3 shows the badge with "3"; a count of 0 hides it.
        int num = reportPushMsg.getAllCount();
        if (num == 0) {
            txtAccount.setVisibility(View.GONE);
        } else {
            txtAccount.setVisibility(View.VISIBLE);
            txtAccount.setText(num + "");
        }
    }

    /**
     * Set by a fragment so report push messages can trigger its refresh.
     */
    public interface ReportRefreshCallBack {
        /**
         * 我的报告刷新消息推送
         */
        void reportRefreshPushMsg();
    }

    /**
     * Set by a fragment to learn which car was picked in the popup.
     */
    public interface CarCordSelectCallBack {
        /**
         * carcord选择回调
         */
        void onCarcordSelectCallBack(CarCord currentCar);
    }

    /**
     * Fired only when LoginLogic reports state 0.
     */
    public interface LoginCallBack {
        /**
         * 登陆成功回调
         */
        void loginSuccessCallback();
    }
    /**
     * 判断是否为共享车辆
     */
    private boolean isSharedCar(){
        // Returns true only when a user id is present and the current car's belong value equals
        // "1"; no user or no current car returns false.
        UserInfoManager userInfoManager = Singlton.getInstance(UserInfoManager.class);

        if(!CommonUtils.isEmpty(userInfoManager.getUserId())){
            VehicleLogic vehicleLogic = Singlton.getInstance(VehicleLogic.class);
            if (vehicleLogic != null) {
                CarCord carCord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
                if(carCord != null){
                    if(TextUtils.equals(carCord.getBelong(),"1")){
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
