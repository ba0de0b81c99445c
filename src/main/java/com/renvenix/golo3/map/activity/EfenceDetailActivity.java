/*
 * Shows a device's or group's electronic fences (rectangular geofences) on a map and lets the user
 * pick, add, configure, redraw or delete them. The fence list is requested only after the map
 * finishes loading, and results arrive on a PropertyListener keyed by event id. The selected
 * fence, curEfence, is drawn as a converted rectangle. The title bar's five right-hand icons are
 * addressed by index: 0 settings, 1 delete, 2 edit area, 3 add, 4 confirm. Edit mode shows the
 * capture rectangle with only the confirm icon. Confirming converts the rectangle's screen corners
 * to coordinates through two asynchronous transforms, then sends them to EfenceLogic.
 */
package com.renvenix.golo3.map.activity;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.business.map.logic.EfenceLogic;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.interfaces.map.model.EFence;
import com.renvenix.golo3.map.logic.control.GoloMapBaseActivity;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.LcLatlonTransUtils;
import com.renvenix.golo3.map.manager.MapTools;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.CaptureView;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("deprecation")
public class EfenceDetailActivity extends GoloMapBaseActivity implements GoloMapBaseActivity.LocationResultCallback {

    private EfenceLogic mLogic;

    /**
     * Role flag from the "manage" extra: "1" means group creator, any other non-empty value means
     * a group member who cannot manage, and empty means the user's own fences.
     */
    private String user_manage = "0";

    private String serialNo;
    private String groupId;

    /**
     * Set only by a successful list event, so it stays null until the first list arrives; every
     * fence-picking path depends on it.
     */
    private List<EFence> efences;
    /**
     * The fence currently drawn and named in the title; it falls back to the first list entry
     * after each refresh and to null when the list becomes empty.
     */
    private EFence curEfence;

    /**
     * Overlay whose rectangle marks the new area in edit mode; it is visible only while
     * showRightTitle(true) is in effect.
     */
    private CaptureView mCaptureView;

    private PopupWindow popupWindow;

    private TextView efence_title;
    private TextView traffic;

    private ImageButton position;
    private ImageButton big;
    private ImageButton small;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serialNo = getIntent().getStringExtra("serialNo");
        groupId = getIntent().getStringExtra("groupId");
        // Overwrites the "0" default, so the role is whatever the caller sent, possibly nothing.
        user_manage = getIntent().getStringExtra("manage");
        mLogic = EfenceLogic.getInstance(this);
        initView();
        initListen();
    }

    private void initView() {
        addSubContentView(getString(R.string.efence), R.layout.map_efence_detail,
                com.renvenix.golo3.map.R.drawable.titlebar_set_icon,
                com.renvenix.golo3.map.R.drawable.titlebar_delete_icon,
                com.renvenix.golo3.map.R.drawable.titlebar_edit_icon,
                com.renvenix.golo3.map.R.drawable.titlebar_add_icon,
                com.renvenix.golo3.map.R.drawable.titlebar_sure_icon);
        // Index 4 is the confirm icon, the last of the five passed above; it stays hidden until
        // edit mode.
        title_right_layout.getChildAt(4).setVisibility(View.GONE);
        position = (ImageButton) findViewById(R.id.pos);
        position.setVisibility(View.VISIBLE);
        big = (ImageButton) findViewById(R.id.big);
        small = (ImageButton) findViewById(R.id.small);

        traffic = (TextView) findViewById(R.id.traffic);
        mCaptureView = (CaptureView) findViewById(R.id.captureView);
        initTitleText();
        if (!StringUtils.isEmpty(user_manage)) {
            titleName.setText(R.string.group_efence);
            if (!"1".equals(user_manage)) {
                //只有组的创建者可以管理围栏，其他组员不能管理disable按钮
                setVisable(View.GONE, 0, 1, 2, 3, 4);
            }
        }
    }

    private void initListen() {
        //监听本地定位
        setLocationEnable(true);
        // Registration order matters: location must be enabled before this activity receives
        // results in onLocationResult.
        setOnLocationListener(this);
        position.setOnClickListener(this);
        big.setOnClickListener(this);
        small.setOnClickListener(this);
        traffic.setOnClickListener(this);

        // 1: list, 2: add, 3: delete, 5: area edit, 4: update
        mLogic.addListener(listener, new int[] { 1, 2, 3, 5, 4 });
    }

    @Override
    public void onResume() {
        super.onResume();
        GoloLog.v("EfenceDetailActivity", "onResume");
        // Icon 0 is shown only outside edit mode, so returning from the settings screen redraws
        // the fence, while an unfinished area edit keeps its capture rectangle.
        if (curEfence != null && mMapManager != null && title_right_layout.getChildAt(0).isShown()) {
            getLatlntList(curEfence);
        }
    }

    @Override
    public void onLocationResult(boolean status, LocationResult mresutl) {
        if (status) {
            // After the first successful fix the map is centred once and further requests pause,
            // so later fixes do not move the view; a failed result leaves requests running.
            showLocation(mresutl);
            pauseRequestLocation();
        }
    }

    @Override
    public void onMapNotNorth(boolean isNorth) {
        if (isNorth) {
            position.setBackgroundResource(R.drawable.map_north);
        } else {
            position.setBackgroundResource(R.drawable.map_poin);
        }
    }

    @Override
    public void onMapLoadResult() {
        // Fetching the list only after the map has loaded guarantees mMapManager exists when
        // setEFenceTitle draws the first fence.
        mLogic.getEfenceList(serialNo, groupId);
    }

    /**
     * Turns the fence's two GPS corners into four map-coordinate vertices and draws them as a
     * closed rectangle. The order is LB, (LB.lat, RT.lon), RT, (RT.lat, LB.lon). For example,
     * converted corners (22.5, 113.9) and (22.6, 114.0) give (22.5,113.9), (22.5,114.0),
     * (22.6,114.0), (22.6,113.9).
     */
    private void getLatlntList(EFence efence) {
        if (efence != null) {
            /**
             * 需要将GPS坐标转化成百度坐标
             */
            LcLatlng geoLB = new LcLatlng(efence.getMin_latitude(), efence.getMin_longitude());
            LcLatlng geoRT = new LcLatlng(efence.getMax_latitude(), efence.getMax_longitude());
            // Type 0 is the same value transLatLng later passes in the opposite direction, so
            // stored corners are always raw GPS values.
            LcLatlng baiduGeoLB = MapTools.gpsConvert2BaiduPoint(0, geoLB);
            LcLatlng baiduGeoRT = MapTools.gpsConvert2BaiduPoint(0, geoRT);
            List<LcLatlng> points = new ArrayList<LcLatlng>();
            points.add(baiduGeoLB);
            points.add(new LcLatlng(baiduGeoLB.latitude, baiduGeoRT.longitude));
            points.add(baiduGeoRT);
            points.add(new LcLatlng(baiduGeoRT.latitude, baiduGeoLB.longitude));
            mMapManager.drawEfence(points);
        }
    }

    /**
     * Returns the capture rectangle's corners as map coordinates without offset or GPS conversion,
     * or null when no rectangle is available.
     */
    public Bundle getBundleData() {
        Bundle bundle = new Bundle();
        Rect rect = mCaptureView.getCaptureRect();
        if (rect != null) {
            int left = rect.left;
            int top = rect.top;
            int right = rect.right;
            int bottom = rect.bottom;
            // Screen y grows downward, so the bottom-left pixel gives the minimum latitude and
            // longitude, and the top-right pixel gives the maximum.
            LcLatlng geoLB = mMapManager.fromScreenLocation(new Point(left, bottom));
            LcLatlng geoRT = mMapManager.fromScreenLocation(new Point(right, top));
            bundle.putDouble("min_latitude", geoLB.latitude);
            bundle.putDouble("max_latitude", geoRT.latitude);
            bundle.putDouble("min_longitude", geoLB.longitude);
            bundle.putDouble("max_longitude", geoRT.longitude);
        } else {
            bundle = null;
        }
        return bundle;
    }

    /**
     * Converts the capture rectangle to GPS bounds and submits them as curEfence's new area. The
     * result comes back asynchronously as event 5, which closes the progress dialog opened here.
     */
    public void getAreaData() {
        GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_sending);
        Rect rect = mCaptureView.getCaptureRect();
        Rect titleRect = new Rect();
        title_layout.getGlobalVisibleRect(titleRect);
        // The title bar's visible height is added to both vertical edges before conversion. For
        // example, a 120-px title bar turns a rectangle spanning y 300..700 into 420..820.
        int offset = titleRect.bottom - titleRect.top;
        if (rect != null) {
            int left = rect.left;
            int top = rect.top + offset;
            int right = rect.right;
            int bottom = rect.bottom + offset;
            LcLatlng geoLB = mMapManager.fromScreenLocation(new Point(left, bottom));
            LcLatlng geoRT = mMapManager.fromScreenLocation(new Point(right, top));
            transLatLng(0, geoLB, geoRT, new OnTransFinishListen() {

                @Override
                public void onTransFinish(LcLatlng LB, LcLatlng RT) {
                    // A failed transform yields null, and then nothing is sent.
                    if (LB != null && RT != null) {
                        Bundle bundle = new Bundle();
                        bundle.putDouble("min_latitude", LB.latitude);
                        bundle.putDouble("max_latitude", RT.latitude);
                        bundle.putDouble("min_longitude", LB.longitude);
                        bundle.putDouble("max_longitude", RT.longitude);
                        // The bundle only carries the four values to this call; it is not stored
                        // or passed on.
                        mLogic.editEfenceArea(curEfence, bundle.getDouble("min_latitude"),
                                bundle.getDouble("max_latitude"), bundle.getDouble("min_longitude"),
                                bundle.getDouble("max_longitude"));
                    } else {
                        GoloProgressDialog.dismissProgressDialog(EfenceDetailActivity.this);
                    }
                }
            });
        } else {
            GoloProgressDialog.dismissProgressDialog(EfenceDetailActivity.this);
        }
    }

    @Override
    protected void rightClick(int viewId) {
        super.rightClick(viewId);
        switch (viewId) {
        case 4:
            getAreaData();
            break;
        case 2:
            // Edit area: the drawn fence is removed and edit mode starts, with the capture
            // rectangle and confirm icon shown.
            mMapManager.clear();
            showRightTitle(true);
            break;
        case 3: {
            Intent intent = new Intent(this, AddEfenceActivity.class);
            intent.putExtra(EditEfenceSetting.SERIALNO, serialNo);
            intent.putExtra(EditEfenceSetting.GROUP_ID, groupId);
            startActivity(intent);
            break;
        }
        case 0:
            Intent setIntent = new Intent(this, EditEfenceSetting.class);
            setIntent.putExtra(EditEfenceSetting.EFENCE_KEY, curEfence);
            setIntent.putExtra(EditEfenceSetting.TYPE_KEY, EditEfenceSetting.EDIT_TYPE);
            startActivity(setIntent);
            break;
        case 1:
            showDeleteDialog();
            break;
        }
    }

    /**
     * Any value other than View.VISIBLE hides the children with GONE, so INVISIBLE is never
     * applied. Each index must exist in title_right_layout.
     */
    private void setVisable(int visable, int... index) {
        for (int pos : index) {
            if (visable == View.VISIBLE) {
                title_right_layout.getChildAt(pos).setVisibility(View.VISIBLE);
            } else {
                title_right_layout.getChildAt(pos).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // This id is presumably attached to carTitleName in the base class; the fence picker opens
        // only while the title is clickable.
        case com.renvenix.golo3.map.R.id.title_car:
            popupWindow();
            break;
        case R.id.pos:
            requestLocation();
            break;
        case R.id.big:
            setOnZoomInClicked();
            break;
        case R.id.small:
            setOnZoomOutClicked();
            break;
        case R.id.traffic:
            // The icon is chosen from the state before the toggle: if traffic is currently on, the
            // "close" icon is set and then the layer is switched off.
            if (isTrafficEnable()) {
                traffic.setBackgroundResource(R.drawable.map_traffic_close);
            } else {
                traffic.setBackgroundResource(R.drawable.map_traffic_open);
            }
            setOnTrafficClicked();
            break;
        default:
            break;
        }
    }

    @Override
    protected void leftClick() {
        // Only for the user's own fences does Back in edit mode leave edit mode and redraw the
        // fence. For group fences, or when no fence exists, Back always finishes the activity.
        if (curEfence != null && StringUtils.isEmpty(user_manage)) {
            if (title_right_layout.getChildAt(0).isShown()) {
                GoloActivityManager.create().finishActivity();
            } else {
                showRightTitle(false);
                getLatlntList(curEfence);
            }
        } else {
            GoloActivityManager.create().finishActivity();
        }
    }

    /**
     * false restores normal mode with icons 0 to 3 and the title picker enabled; true enters edit
     * mode with only the confirm icon.
     */
    private void showRightTitle(boolean isVisibility) {
        if (isVisibility == false) {
            carTitleName.setClickable(true);
            mCaptureView.setVisibility(View.GONE);
            setVisable(View.VISIBLE, 0, 1, 2, 3);
            setVisable(View.GONE, 4);
        } else {
            carTitleName.setClickable(false);
            mCaptureView.setVisibility(View.VISIBLE);
            setVisable(View.VISIBLE, 4);
            setVisable(View.GONE, 0, 1, 2, 3);
        }
    }

    private void showDeleteDialog() {
        SuggestedDialog deleteDialog = new SuggestedDialog(context, 0, new SuggestedDialog.DialogListener() {

            @Override
            public void onSumit(int type) {
                // The delete result arrives as event 3 carrying the bounds id, and then
                // removeEfence updates the list.
                mLogic.deleteEfence(curEfence.getBounds_id(), curEfence.getSerial_no(), groupId);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onClose() {

            }
        });
        deleteDialog.show();
        deleteDialog.setTitle(R.string.eface_delete);
        deleteDialog.setCancelButton(R.string.gre_cancel);
        deleteDialog.setSubmitButton(com.renvenix.golo3.map.R.string.confirm, 1);
    }

    /**
     * Rebuilds the title and map after each list change. The map is cleared, icons are set by
     * role, the first fence is selected and drawn, and the drop-down arrow is added only when more
     * than one fence exists.
     */
    private void setEFenceTitle() {
        initTitleText();
        if (mMapManager != null) {
            mMapManager.clear();
        }
        if (efences != null && efences.size() > 0) {
            layout_car.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(user_manage)) {
                titleName.setText(R.string.group_efence);
                if (!"1".equals(user_manage)) {
                    setVisable(View.GONE, 0, 1, 2, 3, 4);// 只有创建者可以编辑围栏
                } else {
                    // Only icons 0 to 2 are shown here; the add icon, 3, appears only after
                    // showRightTitle(false).
                    setVisable(View.VISIBLE, 0, 1, 2);
                }
            } else {
                setVisable(View.VISIBLE, 0, 1, 2);// 设置右边标题
            }

            curEfence = efences.get(0);
            carTitleName.setText(curEfence.getName());
            if (mMapManager != null) {
                getLatlntList(curEfence);
            }
            if (efences.size() > 1) {
                carTitleName.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        resources.getDrawable(R.drawable.pull_down), null);
                carTitleName.setClickable(true);
            }
        } else {
            // An empty list leaves the title reset by initTitleText and removes the selection, so
            // settings and delete have no fence to act on.
            curEfence = null;
        }
    }

    /**
     * Resets the title to its neutral state: the fence name is hidden, icons 0 to 2 are hidden,
     * and the name is neither clickable nor marked with an arrow.
     */
    private void initTitleText() {
        layout_car.setVisibility(View.GONE);
        setVisable(View.GONE, 0, 1, 2);
        carTitleName.setClickable(false);
        carTitleName.setText(R.string.efence);
        carTitleName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    /**
     * Builds a scrollable drop-down listing every fence name, each followed by a one-pixel
     * divider. Each row stores its list index as a tag so a tap can select that fence.
     */
    private void popupWindow() {
        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundResource(android.R.color.white);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        View line = new View(this);
        LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                1);
        line.setBackgroundResource(R.color.darkgrey);
        linearLayout.addView(line, lineLayoutParams);
        scrollView.addView(linearLayout);
        int dp_10 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_10);
        for (int i = 0; i < efences.size(); i++) {
            TextView textView = new TextView(this);
            textView.setTag(i);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            textView.setPadding(dp_10, dp_10, dp_10, dp_10);
            textView.setBackgroundResource(com.renvenix.golo3.map.R.drawable.title_color_select);
            textView.setText(efences.get(i).getName());
            textView.setSingleLine();
            linearLayout.addView(textView, layoutParams);
            View view = new View(this);
            view.setBackgroundResource(R.color.light_gray);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    1);
            linearLayout.addView(view, layoutParams1);
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();
                    // efences may have been replaced since the popup was built, so a stale index
                    // is ignored while the popup still closes.
                    if (index >= 0 && index < efences.size()) {
                        curEfence = efences.get(index);
                        if (mMapManager != null) {
                            getLatlntList(curEfence);
                        }
                        carTitleName.setText(curEfence.getName());
                    }
                    popupWindow.dismiss();
                }
            });
        }
        // 创建PopupWindow对象
        popupWindow = new PopupWindow(scrollView, WindowUtils.getScreenWidthAndHeight()[0] / 3,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);

        // 设置PopupWindow的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // 设置是否允许在外点击使其消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // 显示在carTitleName下方
        popupWindow.showAsDropDown(carTitleName);
    }

    /**
     * Removes only the first fence with the matching bounds id, then rebuilds the title, which
     * re-selects the first remaining fence or clears the selection.
     */
    private void removeEfence(String bounds_id) {
        Iterator<EFence> iterator = efences.iterator();
        while (iterator.hasNext()) {
            EFence temp = iterator.next();
            if (temp.getBounds_id().equals(bounds_id)) {
                iterator.remove();
                break;
            }
        }
        setEFenceTitle();
    }

    /**
     * Replaces the entry with the same bounds id in place so its position in the picker is kept;
     * if no entry matches, the list is unchanged.
     */
    private void updateEfence(EFence efence) {
        for (int i = 0; i < efences.size(); i++) {
            if (efences.get(i).getBounds_id().equals(efence.getBounds_id())) {
                efences.set(i, efence);
                break;
            }
        }
    }

    private void showNoEfenceDialog() {
        SuggestedDialog noEdcDialog = new SuggestedDialog(context, new SuggestedDialog.DialogListener() {

            @Override
            public void onSumit(int type) {
                Intent intent = new Intent(context, AddEfenceActivity.class);
                intent.putExtra(EditEfenceSetting.SERIALNO, serialNo);
                intent.putExtra(EditEfenceSetting.GROUP_ID, groupId);
                startActivity(intent);
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onCancel() {

            }
        });
        noEdcDialog.show();
        noEdcDialog.setTitle(R.string.no_efence_record);
        noEdcDialog.setCancelButton(R.string.add_efence_later);
        noEdcDialog.setSubmitButton(R.string.add_efence_now, 1);
    }

    /**
     * Runs two asynchronous coordinate transforms, position 0 for the left-bottom corner and 1 for
     * the right-top corner. The listener is called once both have answered, in either order, with
     * null for any that failed. The shared fields num, LB and RT are reset first because they hold
     * the results between callbacks.
     */
    private void transLatLng(final int type, final LcLatlng left, final LcLatlng right,
            final OnTransFinishListen onTransFinishListen) {
        num = 0;
        LB = null;
        RT = null;

        LcLatlonTransUtils.OnTransResult onTransResult = new LcLatlonTransUtils.OnTransResult() {

            @Override
            public void OnResult(int position, LcLatlng latlng) {
                // A callback arriving after the activity is finishing is not counted, so the
                // listener never fires.
                if (isFinishing()) {
                    return;
                }
                // Failed results also count toward the two, so the listener is still called with
                // null rather than waiting forever.
                num++;
                if (latlng != null) {
                    if (position == 0) {
                        LB = latlng;
                    } else if (position == 1) {
                        RT = latlng;
                    }
                }
                if (num == 2) {
                    onTransFinishListen.onTransFinish(LB, RT);
                }
            }
        };
        LcLatlonTransUtils.transLatlng(type, 0, left, onTransResult);
        LcLatlonTransUtils.transLatlng(type, 1, right, onTransResult);
    }

    /**
     * Callback state shared by transLatLng's result handler: the number of transforms answered and
     * the converted corners received so far.
     */
    int num = 0;
    LcLatlng LB = null;
    LcLatlng RT = null;

    public interface OnTransFinishListen {
        public void onTransFinish(LcLatlng LB, LcLatlng RT);
    }

    /**
     * Handles EfenceLogic events: 1 list, 2 add, 3 delete, 4 update, 5 area edit. args[0] is the
     * status string, and args[1] carries the payload on "suc".
     */
    PropertyListener listener = new PropertyListener() {

        @SuppressWarnings("unchecked")
        @Override
        public void onMessageReceive(Object sender, int eventID, Object... args) {
            String flag = args[0].toString();
            switch (eventID) {
            case 1:
                // 围栏列表
                if (flag.equals("suc")) {
                    efences = (List<EFence>) args[1];
                    setEFenceTitle();
                    // A successful list returns here without requesting location, since the drawn
                    // fence sets the view. Any other status, "empty" or failure, falls through to
                    // a location request.
                    break;
                } else if (flag.equals("empty")) {
                    if (!StringUtils.isEmpty(user_manage)) {// 如果是组的围栏管理
                        if ("1".equals(user_manage)) {
                            //如果是组的创建者，提醒，以便他添加围栏
                            showNoEfenceDialog();
                        } else {
                            // A group member cannot add fences, so only a short notice is shown
                            // instead of the add prompt.
                            Toast.makeText(context, R.string.no_efence_record, Toast.LENGTH_SHORT).show();
                        }

                    } else {//用户的围栏记录为空
                        showNoEfenceDialog();
                    }
                }
                requestLocation();
                break;
            case 3:
                // 删除围栏
                if (flag.equals("suc")) {
                    //刷新界面
                    removeEfence(args[1].toString());
                    Toast.makeText(EfenceDetailActivity.this, R.string.deletesuccess, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(EfenceDetailActivity.this, R.string.deleteFailed, Toast.LENGTH_SHORT).show();
                }
                break;
            case 4:
                // 更新围栏
                if (flag.equals("suc")) {
                    //刷新界面
                    curEfence = (EFence) args[1];
                    // The returned fence replaces its list entry, so the picker shows the new
                    // name; the drawing is not redone here.
                    updateEfence(curEfence);
                    carTitleName.setText(curEfence.getName());
                }
                break;
            case 2:
                // 添加围栏
                if (flag.equals("suc")) {
                    //刷新界面
                    mLogic.getEfenceList(serialNo, groupId);
                }
                break;
            case 5:
                // 编辑围栏区域
                GoloProgressDialog.dismissProgressDialog(EfenceDetailActivity.this);
                if (flag.equals("suc")) {
                    curEfence = (EFence) args[1];
                    updateEfence(curEfence);
                    if (mMapManager != null) {
                        getLatlntList(curEfence);
                    }
                    // Edit mode is left only on success, so after a failure the capture rectangle
                    // stays for another try.
                    showRightTitle(false);
                    Toast.makeText(EfenceDetailActivity.this, R.string.modify_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(EfenceDetailActivity.this, R.string.modify_group_failed, Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed before the logic is destroyed so no late event reaches this
        // finished activity.
        mLogic.removeListener(listener);
        mLogic.destroy();
    }

}
