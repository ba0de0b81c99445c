/*
 * Hosts a swipeable pager of technician-list fragments, one page per entry of the
 * technician_list_array tab titles, under a custom title bar. The title-bar buttons go back, open
 * a technician search, open reports, or switch the current page between list and map. The
 * page-change listener keeps curFragmentIndex up to date and decides which buttons show on each
 * page. A cache-manager event listener, added in onCreate and removed in onDestroy, passes status
 * updates to the fragment on the current page. Users who are not logged in start on page index 2
 * instead of the first page.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.adapter.ViewPagerStateFragmentAdapter;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.car.vehicle.fragment.TechnicianListFragment;
import com.renvenix.golo3.config.GoloCacheManager;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.diag.DiagnoseProcessManager;
import com.renvenix.golo3.interfaces.im.friends.interfaces.FriendsInterface;
import com.renvenix.golo3.interfaces.im.mine.model.FriendInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.report.activity.MyReportActivity;
import com.renvenix.golo3.search.SearchFriendsActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.ContactEvent;
import com.renvenix.golo3.tools.Event;
import com.renvenix.golo3.tools.EventListener;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * 技师列表
 *
 */
public class ChooseTechnicianListActivity extends SlidingAroundableActivity implements View.OnClickListener {
    private static final String TAG = ChooseTechnicianListActivity.class.getName();
    private View titleView;
    private ViewPagerStateFragmentAdapter<TechnicianListFragment> mAdapter = null;
    private TextView friends_add_friend, friends_report;
    /**
     * Index of the selected page, kept up to date by onPageSelected; map toggles and status events
     * act only on the fragment at this index.
     */
    private int curFragmentIndex = 0;
    /**
     * Flips on each successful map toggle: true means the next click passes true to switchMap and
     * the button shows the nearby-map label, false means it shows the list-mode label.
     */
    private boolean isLoad = true;
    /**
     * Created in onCreate and destroyed in onDestroy; searchTech is the only place that uses it.
     */
    private FriendsInterface friendsInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        friendsInterface = new FriendsInterface(this);
        iniView();
        // Added after iniView so that mAdapter is already set when an event reaches the listener;
        // onDestroy removes the same instance.
        GoloCacheManager.addEventListener(eventListener);
        // A logged-out user opens on page index 2 rather than page 0.
        if (!checkIsLogin()) {
            setCurrentPoint(2);
        }
    }

    /**
     * Asks the UserInfoManager singleton on every call, so a login made while this activity is
     * open is seen on the next click.
     */
    public boolean checkIsLogin() {
        return Singlton.getInstance(UserInfoManager.class).checkIsLogin();
    }

    public boolean hasCar() {
        return DiagnoseProcessManager.hasCar(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (friendsInterface != null) {
            friendsInterface.destroy();
        }
        GoloCacheManager.removeEventListener(eventListener);
    }

    public void iniView() {
        // Inflated without a parent because it is handed to initSlidableFragment as the title view
        // further down.
        titleView = inflater.inflate(R.layout.friends_main_title, null);
        ((TextView) titleView.findViewById(com.renvenix.golo3.map.R.id.title_text)).setText(R.string.expert_diagnosis);
        friends_add_friend = ((TextView) titleView.findViewById(R.id.friends_add_friend));
        friends_add_friend.setText(R.string.find_nearby_map);
        // The map toggle starts hidden and the report button visible to match page 0, the page
        // shown first; onPageSelected changes both after that.
        friends_add_friend.setVisibility(View.GONE);
        friends_report = ((TextView) titleView.findViewById(R.id.friends_report));
        friends_report.setText(R.string.report);
        friends_report.setVisibility(View.VISIBLE);
        titleView.findViewById(com.renvenix.golo3.map.R.id.title_left_layout).setOnClickListener(this);
        titleView.findViewById(R.id.friends_search_button).setOnClickListener(this);
        titleView.findViewById(R.id.friends_report).setOnClickListener(this);
        friends_add_friend.setOnClickListener(this);
        friends_report.setOnClickListener(this);

        // Every tab uses the TechnicianListFragment class, and the number of pages equals the
        // length of the tab-title array.
        mAdapter = new ViewPagerStateFragmentAdapter<>(getSupportFragmentManager(),
                TechnicianListFragment.class, getResources().getStringArray(R.array.technician_list_array));
        initSlidableFragment(titleView, mAdapter);
        setOnPageChangeListener(listener);
        // Keeps up to three pages on each side of the current one alive, so swiping between tabs
        // does not rebuild their fragments.
        getPagerView().setOffscreenPageLimit(3);
    }

    @Override
    protected void rightClick(int index) {
        super.rightClick(index);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; the switch below only adds the title-bar
        // actions.
        super.onClick(v);
        switch (v.getId()) {
            case com.renvenix.golo3.map.R.id.title_left_layout:
                GoloActivityManager.create().finishActivity(ChooseTechnicianListActivity.this);
                break;
            case R.id.friends_search_button:
                Intent contactIntent = new Intent(ChooseTechnicianListActivity.this, SearchFriendsActivity.class);
                contactIntent.putExtra("SEARCH_TO_SEARCH_KEY", "SEARCH_TECH_KEY");
                showActivity(ChooseTechnicianListActivity.this, contactIntent);
                break;
            case R.id.friends_add_friend:// 附近的
                // Map mode needs a login: a logged-out user is sent to LoginActivity, and isLoad
                // and the label stay unchanged.
                if (!checkIsLogin()) {
                    Intent intent = new Intent(ChooseTechnicianListActivity.this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                // Fetches the fragment of the page currently shown; a null result leaves isLoad
                // and the label as they were.
                TechnicianListFragment frag = (TechnicianListFragment) mAdapter.instantiateItem(null, curFragmentIndex);
                if (null != frag) {
                    // Example: the first click passes true, isLoad becomes false and the label
                    // reads list mode; the second click passes false, isLoad is true again and the
                    // nearby-map label returns.
                    frag.switchMap(isLoad);
                    isLoad = !isLoad;
                }
                if (!isLoad) {
                    friends_add_friend.setText(R.string.list_model);
                } else {
                    friends_add_friend.setText(R.string.find_nearby_map);
                }
                break;
            case R.id.friends_report:
                Intent intentReport = new Intent(ChooseTechnicianListActivity.this, MyReportActivity.class);
                // Opens MyReportActivity with the string "2" under "type".
                intentReport.putExtra("type", "2");
                startActivity(intentReport);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Searches only for keys in one of four recognised formats (email, mobile number, golo number
     * or serial number); any other key only shows a format toast and sends no request.
     */
    private void searchTech(String key) {
        boolean isEmail = Utils.checkEmail(key);
        boolean isMobile = Utils.isMobileNO2Contact(key);
        boolean isGoloNumber = Utils.isGoloNumber(key);
        boolean isSerialNumber = Utils.isSerialNumber(key);
        if (!isEmail && !isMobile && !isGoloNumber && !isSerialNumber) {
            Toast.makeText(context, R.string.tech_input_format_success, Toast.LENGTH_SHORT).show();
            return;
        }
        GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_sending);
        friendsInterface.searchFriend(key, new HttpResponseEntityCallBack<FriendInfo>() {

            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg, FriendInfo result) {
                GoloProgressDialog.dismissProgressDialog(ChooseTechnicianListActivity.this);
                // Only stateCode 4 counts as an answered request; within it, a code of 0 with a
                // non-null result means a match was found, and anything else shows the no-friend
                // toast.
                if (stateCode == 4) {
                    if (code == 0 && result != null) {
                        Intent intent = new Intent(context, MessageActivity.class);
                        intent.putExtra("Roles", result.getRole());
                        // Opens a single chat with the user who was found, titled by their
                        // memoname, or by nick_name when memoname is null.
                        ChatRoom room = new ChatRoom(result.getUser_id(), result.getMemoname() == null ? result
                                .getNick_name()
                                : result.getMemoname(), MessageParameters.Type.single);
                        intent.putExtra("ChatRoom", room);
                        showActivity(context, intent);
                    } else {
                        Toast.makeText(context, R.string.friends_search_no_friend, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, R.string.friends_search_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void setItem(int index) {
        setCurrentPoint(index);
    }

    /**
     * Built with the looper of the thread that constructs the activity.
     */
    private EventListener eventListener = new EventListener(Looper.myLooper()) {
        @Override
        public void onReceiveEvent(Event event) {
            if (event instanceof ContactEvent) {
                ContactEvent contactEvent = (ContactEvent) event;
                switch (contactEvent.getCode()) {
                case updateStatus:// 消息的状态
                    // Only updateStatus events are handled, and only the current page's fragment
                    // receives them.
                    TechnicianListFragment billFragment = (TechnicianListFragment) mAdapter.instantiateItem(null, curFragmentIndex);
                    if (billFragment != null) {
                        billFragment.updateStatus(contactEvent);
                    }
                    break;
                }
            }
        }
    };

    CustomOnPageChangeListener listener = new CustomOnPageChangeListener() {
        @Override
        public void onPageSelected(int arg0) {
            curFragmentIndex = arg0;
            // The map toggle shows only on page index 2 and the report button only on page index
            // 0; every other page hides both.
            if (arg0 == 2) {
                friends_add_friend.setVisibility(View.VISIBLE);
            } else {
                friends_add_friend.setVisibility(View.GONE);
            }
            if (arg0 == 0) {
                friends_report.setVisibility(View.VISIBLE);
            } else {
                friends_report.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };
}
