/*
 * Shows and edits the settings of one group chat, whose id comes in the "id" intent extra and is
 * resolved to a cached group and a ChatRoom in init. Local toggles (pin, notify, save to contacts)
 * write the group to the local database at once, while the matching server calls run on
 * ThreadPoolManager threads. Server outcomes come back either as ContactEvent objects handled by
 * eventListener, or as GroupLogic messages handled by onMessageReceive. The member grid, invite
 * and kick flows, chat background picking, history clearing, quit or dissolve, car sharing and the
 * upgrade action all start from onClick or onActivityResult. The one flag isUnique lets only one
 * of the three popup dialogs be open at a time.
 */
package com.renvenix.golo3.message.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.group.GroupLogic;
import com.renvenix.golo3.business.im.message.db.ChatManager;
import com.renvenix.golo3.business.im.message.db.HistoryManager;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.model.HistoryEntity;
import com.renvenix.golo3.business.im.message.model.NewMemberEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.task.WorkTask;
import com.renvenix.golo3.business.im.message.widget.ConfirmDialog;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.car.vehicle.activity.GroupShareCarActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleAddNewCarsActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleSettingActivity;
import com.renvenix.golo3.cargroup.activity.CreateGroupActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.GoloCacheManager;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.im.friends.model.ShareCarEntity;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.interfaces.im.group.model.MyCarGroupSettingEntity;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.MessageEventCodeManager;
import com.renvenix.golo3.message.MessageTool;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.BitmapTool;
import com.renvenix.golo3.tools.ContactEvent;
import com.renvenix.golo3.tools.Event;
import com.renvenix.golo3.tools.EventListener;
import com.renvenix.golo3.tools.FileTool;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.SignatureTool;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.LayoutRelative;
import com.renvenix.golo3.widget.GridContainer;
import com.renvenix.golo3.widget.ScrollContainer;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.provider.MediaProvider;
import message.task.SharePreferenceMsgUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群聊设置
 */
public class GroupChatSettingActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener, PropertyListener {

    private static final int CAR_SHARE_JSON_DECODE_FAIL = 10001;
    private static final int SHARE_NOT_YOUR_CAR = 10002;
    /**
     * Request code for the car-share picker. onActivityResult matches it to replace shareCarList
     * and the plate label with what the picker returns.
     */
    private static final int REQUEST_CODE_CAR_SHARE_SELECT = 10003;
    private static final int SHARE_CAR_TOO_MUCH = 100311;
    /**
     * Backs the six-column head grid. updateGrid replaces its whole contents on every refresh.
     */
    private MemberAdapter adapter;
    /**
     * Gate shared by the clear, background and quit dialogs. Each one shows only while this is
     * true and sets it false when shown. Every dismiss path that sets it back to true is what lets
     * the next dialog open.
     */
    private boolean isUnique = true;
    public static final int REQUEST_CODE_TAKE_PICTURE = 1;
    /**
     * Request codes that onActivityResult dispatches on, so they must stay distinct from each
     * other, from INVITE_REQUEST (7) and from REQUEST_CODE_CAR_SHARE_SELECT. The gallery launch
     * passes the literal 0, which only works because it equals REQUEST_CODE_SELECT_PICTURE.
     */
    private static final int REQUEST_CODE_SELECT_PICTURE = 0, REQUEST_CODE_SELECT_PREVIEW = 5, GROUP_NAME_CHANGED = 6;
    private FinalBitmap faceImageLoader;
    private BitmapDisplayConfig bitmapDisplayConfig;
    /**
     * Holds the file the camera is told to write into. Later it is reassigned to the file returned
     * by the preview screen.
     */
    private File taskPicture;
    /**
     * Kept as a field so the bt_clear_talking and bt_cancle_clear cases in onClick can dismiss it.
     */
    private Dialog clearWindow;
    /**
     * Built from the group in init. Its id is part of the chat_bg preference key, names the cached
     * background file and selects which history to clear.
     */
    private ChatRoom chatRoom;
    private GroupEntity group;
    private String userId;
    /**
     * Kept as a field so the camera, gallery, system and cancel cases in onClick can dismiss it.
     */
    private Dialog setBgWindow;
    private ScrollContainer scrollContainer;
    private GroupInterface groupInterface;
    private String group_id;
    private TextView txShareCar;

    /**
     * Set from the member picker result: a comma-separated id string and the matching display
     * names. They stay here until the confirm dialog's OK button passes them to inviteMembers.
     */
    private String memberIDS, memberNames;
    private ConfirmDialog confirmDialog;
    /**
     * Both car fields are refreshed in onResume and only read by the upgrade_cargroup branch of
     * onClick.
     */
    private CarCord currentCar = null;
    private List<CarCord> serial_list;
    /**
     * Sentinel ids for the trailing add and remove tiles. updateGrid and the adapter compare
     * against the same strings written as literals, so any change must be made in all three
     * places.
     */
    private final String ID_ADD = "add";
    private final String ID_DEL = "del";
    /**
     * When true and the list has more than six entries, updateGrid collapses the grid to one row
     * of six cells. The head switch flips it.
     */
    private boolean hideGridList = true;

    /**
     * Parses a JSON array of share-car objects and appends one ShareCarEntity per element to
     * shareCarList, keeping any entries already there. Only keys that are present are copied, so
     * missing fields keep the entity's defaults. For example,
     * [{"car_id":"x","locus":1,"bounds":[2,3]}] adds one entity with car_id x, locus 1 and bounds
     * [2,3].
     */
    private void translateJsonStr(String carShareGet) {
        try {
            JSONArray arrayCarShare = new JSONArray(carShareGet);
            if (arrayCarShare != null && arrayCarShare.length() > 0) {
                for (int i = 0; i < arrayCarShare.length(); i++) {
                    ShareCarEntity carentity = new ShareCarEntity();
                    JSONObject jsonCarShare = arrayCarShare.getJSONObject(i);
                    if (jsonCarShare.has("locus"))
                        carentity.setLocus(jsonCarShare.getInt("locus"));
                    if (jsonCarShare.has("report"))
                        carentity.setReport(jsonCarShare.getInt("report"));
                    if (jsonCarShare.has("trip"))
                        carentity.setTrip(jsonCarShare.getInt("trip"));
                    if (jsonCarShare.has("fault"))
                        carentity.setFault(jsonCarShare.getInt("fault"));

                    if (jsonCarShare.has("burgle"))
                        carentity.setBurgle(jsonCarShare.getInt("burgle"));
                    if (jsonCarShare.has("drive"))
                        carentity.setDrive(jsonCarShare.getInt("drive"));
                    if (jsonCarShare.has("safety"))
                        carentity.setSafety(jsonCarShare.getInt("safety"));
                    if (jsonCarShare.has("daily"))
                        carentity.setDaily(jsonCarShare.getInt("daily"));
                    if (jsonCarShare.has("position"))
                        carentity.setPosition(jsonCarShare.getInt("position"));

                    if (jsonCarShare.has("car_id"))
                        carentity.setCar_id(jsonCarShare.getString("car_id"));
                    if (jsonCarShare.has("sn"))
                        carentity.setSn(jsonCarShare.getString("sn"));
                    if (jsonCarShare.has("car_plate"))
                        carentity.setCar_plate(jsonCarShare.getString("car_plate"));
                    // bounds is set only when the array is non-empty. An empty array leaves the
                    // entity's bounds at whatever default it has.
                    if (jsonCarShare.has("bounds")) {
                        JSONArray array = jsonCarShare.getJSONArray("bounds");
                        List<Integer> list = new ArrayList<Integer>();
                        if (array != null && array.length() > 0) {
                            for (int j = 0; j < array.length(); j++) {
                                list.add(array.getInt(j));
                            }
                            carentity.setBounds(list);
                        }
                    }
                    // Each entity is added as soon as it is built. If a JSONException is thrown
                    // partway through, the entries parsed before the bad element stay in the list.
                    shareCarList.add(carentity);
                }
            }
        } catch (JSONException e) {
            // A parse failure is only logged, and the caller then shows whatever was parsed.
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before init, because init looks up every view by id.
        initView(R.string.setting,
                R.layout.aamsg_activity_group_chat_setting);
        // Registered before init so that no ContactEvent raised by the work init starts can be
        // missed. onDestroy removes it again.
        GoloCacheManager.addEventListener(eventListener);
        faceImageLoader = new FinalBitmap(context);
        try {
            // Any exception thrown in init closes the screen instead of showing a half-built page.
            // One example is group being null, which makes the first group.getGroup_id() call
            // fail.
            init();
        } catch (Exception e) {
            e.printStackTrace();
            GoloActivityManager.create().finishActivity();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters both listeners added in onCreate and init, so events arriving after
        // destruction do not reach a dead activity.
        GoloCacheManager.removeEventListener(eventListener);
        Singlton.getInstance(GroupLogic.class).removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so that a car added or set up on another screen is taken into
        // account the next time upgrade is tapped.
        currentCar = Singlton.getInstance(VehicleLogic.class)
                .getCurrentCarCord();
        serial_list = Singlton.getInstance(VehicleLogic.class).getMyCar(3, 4, 1);

    }

    @SuppressLint("NewApi")
    protected void init() {

        // Subscribes to GroupLogic so the result of createGroup comes back through
        // onMessageReceive.
        Singlton.getInstance(GroupLogic.class).addListener(this, 1);
        groupInterface = new GroupInterface(context);
        bitmapDisplayConfig = new BitmapDisplayConfig();
        // Placeholder shown while a member face loads. The adapter also uses the same drawable
        // when a member has no face URL.
        bitmapDisplayConfig.setLoadingDrawable(context.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
        // 群聊名称设置监听事件
        View lr_groupName_setting = findViewById(R.id.lr_groupname_setting);
        TextView groupName = (TextView) this
                .findViewById(R.id.groupname_setting);
        ImageView groupNameIn = (ImageView) this
                .findViewById(R.id.group_name_in);
        userId = ApplicationConfig.getUserId();
        group_id = getIntent().getStringExtra("id");
        // Looks up the cached group for the intent id. Every later use of group assumes this found
        // one.
        group = MessageContent.getGroup(group_id);
        chatRoom = new ChatRoom(group.getGroup_id(), group.getGroup_name(),
                MessageParameters.Type.group);
        scrollContainer = (ScrollContainer) findViewById(R.id.group_setting_scroll);
        // 初始化列表
        adapter = new MemberAdapter();
        GridContainer headGrid = (GridContainer) findViewById(R.id.group_setting_head_grid);
        // Six columns matches the six cells that updateGrid keeps when the list is collapsed.
        headGrid.setNumColumns(6);
        headGrid.setAdapter(adapter);
        updateGrid();
        findViewById(R.id.group_setting_head_switch).setOnClickListener(this);
        // Only the group leader sees the upgrade row and can tap it.
        if (group.getLeader().equals(userId)) {
            LayoutRelative upgrade_cargroup = (LayoutRelative) findViewById(R.id.upgrade_cargroup);
            upgrade_cargroup.setVisibility(View.VISIBLE);
            upgrade_cargroup.setOnClickListener(this);
            if (ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID)) {
            }
        }
        LayoutRelative bg_setting = (LayoutRelative) findViewById(R.id.group_bg_setting);
        LayoutRelative clear_group_history = (LayoutRelative) findViewById(R.id.clear_group_history);
        View exit_group = findViewById(R.id.lr_exit_group_taking);
        bg_setting.setOnClickListener(this);
        clear_group_history.setOnClickListener(this);
        exit_group.setOnClickListener(this);

        CheckBox topCheck = (CheckBox) findViewById(R.id.top_check);
        CheckBox notifyCheck = (CheckBox) findViewById(R.id.notify_check);
        CheckBox saveCheck = (CheckBox) findViewById(R.id.save_check);
        TextView exitGroupTextView = (TextView) findViewById(R.id.exitGroupTextView);
        topCheck.setChecked(group.getTop());
        notifyCheck.setChecked(group.getNotify());
        if (group.getType() != null) {
            // A null type counts as "not saved to contacts". Only type 1 checks the box.
            saveCheck.setChecked(group.getType() == 1);
        } else {
            saveCheck.setChecked(false);
        }
        // The checkboxes report through onClick, not onCheckedChanged. onClick therefore flips the
        // stored group flags rather than reading the box state, so box and stored value must start
        // in step, as set above.
        topCheck.setOnClickListener(this);
        notifyCheck.setOnClickListener(this);
        saveCheck.setOnClickListener(this);

        // The leader sees the dissolve label and can tap the name row. Other members get a plain
        // name with the edit arrow hidden.
        if (group.getLeader().equals(userId)) {
            exitGroupTextView.setText(R.string.dissolutionGroup);
            groupNameIn.setVisibility(View.VISIBLE);
            lr_groupName_setting.setOnClickListener(this);
        } else {
            groupName.setVisibility(View.VISIBLE);
            groupNameIn.setVisibility(View.GONE);
        }
        if (group.getGroup_name() != null) {
            groupName.setText("" + group.getGroup_name());
        }

        txShareCar = (TextView) this.findViewById(R.id.my_share_car_name);
        // Fetches this group's car-sharing settings from the server, and the callback fills the
        // shared-car label.
        groupInterface.getMyCarGroupSetting(group_id, new HttpResponseEntityCallBack<MyCarGroupSettingEntity>() {

            @Override
            public void onResponse(int stateCode, int cmdCode, int code,
                                   String msg, MyCarGroupSettingEntity result) {
                // Acts only when stateCode is 4, code is 0 and a car_share string is present. Any
                // other response leaves the label and shareCarList untouched.
                if (stateCode == 4) {
                    if (code == 0) {
                        if (result != null) {
                            if (result.getCar_share() != null) {
                                translateJsonStr(result.getCar_share());
                                if (shareCarList != null &&
                                        shareCarList.size() > 0) {
                                    // Plates are joined with no separator, so plates "A1" and "B2"
                                    // show as "A1B2".
                                    String car_plate = "";
                                    for (int i = 0; i < shareCarList.size(); i++) {
                                        car_plate = car_plate + shareCarList.get(i).getCar_plate();
                                    }
                                    txShareCar.setText(car_plate);
                                }
                            }
                        }
                    }
                }
            }
        });
        LayoutRelative my_share_car = (LayoutRelative) findViewById(R.id.my_share_car);
        my_share_car.setOnClickListener(this);
        // In the seller app the share-car row is hidden. Its click listener is still set but
        // cannot be reached.
        if (ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID)) {
            my_share_car.setVisibility(View.GONE);
        }
    }


    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {

        switch (compoundButton.getId()) {
            default:

                break;
        }
    }

    /**
     * 更新群成员列表
     */
    protected void updateGrid() {
        ArrayList<NewMemberEntity> data = new ChatInterface(context)
                .queryGroupMember(group.getGroup_id());
        if (data != null && data.size() > 0) {
            // An add tile is always appended. The leader also gets a remove tile, so for the
            // leader the last two entries are tiles.
            NewMemberEntity add = new NewMemberEntity("add", "add");
            data.add(add);
            if (group.getLeader().equals(userId)) {
                NewMemberEntity del = new NewMemberEntity("del", "del");
                data.add(del);
            }
            // Sorting runs after the tiles are appended. The tiles never match the leader id, so
            // they stay at the end unless one of them is swapped with the leader.
            sortGroupData(data);
            // Collapsed view for long lists. A leader with 8 members has 10 entries, which shows
            // members 0 to 3 plus the add and remove tiles. A non-leader with 8 members has 9
            // entries, which shows members 0 to 4 plus the add tile. Either way the grid gets
            // exactly six cells.
            if (data.size() > 6 && hideGridList) {
                List<NewMemberEntity> tempdata;
                if (group.getLeader().equals(userId)) {
                    tempdata = new ArrayList<NewMemberEntity>();
                    tempdata = data.subList(0, 4);
                    // data.get is evaluated before each add, and the last element of data stays
                    // the final tile, so the two tiles end up in their original order after the
                    // four members.
                    tempdata.add(data.get(data.size() - 2));
                    tempdata.add(data.get(data.size() - 1));
                    adapter.setList(tempdata);
                } else {
                    tempdata = new ArrayList<NewMemberEntity>();
                    tempdata = data.subList(0, 5);
                    tempdata.add(data.get(data.size() - 1));
                    adapter.setList(tempdata);
                }
            } else {
                // Expanded, or six or fewer entries: the full list is shown.
                if (data.size() > 6) {
                    adapter.setList(data);
                } else {
                    adapter.setList(data);
                }
            }
        }
    }

    /**
     * 根据后台返回的群主信息排序群成员
     */
    private void sortGroupData(ArrayList<NewMemberEntity> data) {
        for (int i = 0; i < data.size(); i++) {
            NewMemberEntity member = data.get(i);
            if (member.getId().equals(group.getLeader())) {
                NewMemberEntity temp_member = data.get(0);
                data.set(0, member);
                data.set(i, temp_member);
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.top_check: {
                // Pinning is stored only in the local database. No server call is made here.
                group.setTop(group.getTop() ? false : true);
                DaoMaster.getInstance().getSession().getGroupDao()
                        .saveGroup(group);
                break;
            }
            case R.id.notify_check: {
                /**
                 * 消息通知
                 */
                ThreadPoolManager.getInstance(GroupChatSettingActivity.class.getName()).startTaskThread(new Runnable() {

                    @Override
                    public void run() {
                        // Skips the network call if the pool thread was interrupted before it got
                        // to run.
                        if (!Thread.currentThread().isInterrupted()) {
                            ChatInterface chatInterface = new ChatInterface(context);
                            chatInterface.setNoticeNewMessage(group.getGroup_id());
                        }
                    }
                });

                group.setNotify(group.getNotify() ? false : true);
                DaoMaster.getInstance().getSession().getGroupDao()
                        .saveGroup(group);
                break;
            }
            case R.id.group_setting_head_switch: {
                // Flips between the collapsed six-cell row and the full member list, then redraws.
                hideGridList = !hideGridList ? true : false;
                updateGrid();
                break;
            }

            // 车队分享车辆信息
            case R.id.my_share_car: {
                Intent my_share_car = new Intent(
                        GroupChatSettingActivity.this, GroupShareCarActivity.class);
                // Passes the current share list so the picker can preselect it. The picker's
                // result replaces the list in onActivityResult.
                my_share_car.putExtra("data_car_last_selection", (Serializable) shareCarList);
                my_share_car.putExtra("multi_session", true);
                my_share_car.putExtra("group_id", group_id);
                startActivityForResult(my_share_car, REQUEST_CODE_CAR_SHARE_SELECT);
                break;
            }
            case R.id.upgrade_cargroup:
                // Upgrade has three outcomes. Outside the seller app with no current car, the user
                // is prompted to add one. With at least one car in serial_list, or in the seller
                // app, a createGroup request is sent. Otherwise the user is prompted to open
                // vehicle settings.
                if (currentCar == null && !ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
                    SuggestedDialog dialog = new SuggestedDialog(context, 0,
                            new SuggestedDialog.DialogListener() {

                                @Override
                                public void onSumit(int page) {
                                    showActivity(GroupChatSettingActivity.this, VehicleAddNewCarsActivity.class);
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onClose() {

                                }
                            });
                    dialog.show();
                    dialog.setTitle(R.string.friends_add_car_golo);
                    dialog.setCancelButton(R.string.cancle);
                    dialog.setSubmitButton(R.string.friends_add_car_button, 0x00);
                } else if (serial_list != null && serial_list.size() > 0 || ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
                    if (Utils.isNetworkAccessiable(this)) {
                        // The progress dialog stays up until onMessageReceive dismisses it when
                        // GroupLogic reports back.
                        GoloProgressDialog.showProgressDialog(this,
                                R.string.database_upgrating);
                        Map<String, String> param = new HashMap<String, String>();
                        param.put("lan","zh");
                        param.put("group_id",group_id);
                        // The request carries a fixed "zh" language and this group's id. The reply
                        // arrives as event 1 in onMessageReceive.
                        Singlton.getInstance(GroupLogic.class).createGroup(param);
                    } else {
                        Toast.makeText(this, R.string.no_network_info,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Reached when the user has a current car but serial_list is null or empty,
                    // and this is not the seller app.
                    SuggestedDialog dialog = new SuggestedDialog(context, 0,
                            new SuggestedDialog.DialogListener() {

                                @Override
                                public void onSumit(int page) {
                                    showActivity(GroupChatSettingActivity.this, VehicleSettingActivity.class);
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onClose() {

                                }
                            });
                    dialog.show();
                    dialog.setTitle(R.string.friends_add_golo_box);
                    dialog.setCancelButton(R.string.cancle);
                    dialog.setSubmitButton(R.string.activated_immediately, 0x00);
                }
                break;
            case R.id.save_check: {
                // The new type is the opposite of the stored one: 1 becomes 0, while 0 or null
                // becomes 1. The server call gets true only when saving.
                int type;
                if (group.getType() != null && group.getType() == 1) {
                    type = 0;
                } else {
                    type = 1;
                }

                /**
                 * 保存到通讯录
                 */
                ThreadPoolManager.getInstance(GroupChatSettingActivity.class.getName()).startTaskThread(new Runnable() {

                    @Override
                    public void run() {
                        if (!Thread.currentThread().isInterrupted()) {
                            ChatInterface chatInterface = new ChatInterface(context);
                            chatInterface.saveGroup(group.getGroup_id(), type == 1);
                        }
                    }
                });


                // Local state is updated at once, without waiting for the background call.
                group.setType(type);
                DaoMaster.getInstance().getSession().getGroupDao()
                        .saveGroup(group);
                // Raises a successful inviteMember event. eventListener routes it to
                // inviteGroupFinish, which hides the loading view and redraws the grid.
                sendEvent(ContactEvent.Code.inviteMember, ContactEvent.Result.successfully, null);
                break;
            }

            case R.id.group_bg_setting:
                Log.i("showSetWindow", "true");
                setBgWindow();
                break;

            case R.id.clear_group_history:
                Log.i("showClearWindow", "true");
                clearPopWindow();
                break;

            case R.id.lr_exit_group_taking:
                exitGroupWindow();
                break;

            // 拍照设置聊天背景
            case R.id.menu_picture_camera:
                // The menu is dismissed before the camera starts. isUnique is reset so a dialog
                // can open again after returning.
                setBgWindow.dismiss();
                takePicture();
                isUnique = true;
                break;

            // 从相册选取设置聊天背景
            case R.id.menu_picture_gallery:
                Intent selectPicture = new Intent(
                        Intent.ACTION_GET_CONTENT);
                selectPicture.setType("image/*");
                // 0 is the request code for the gallery; onActivityResult sends the chosen image
                // on to the preview screen.
                startActivityForResult(selectPicture, 0);
                setBgWindow.dismiss();
                isUnique = true;
                break;

            // GOLO默认背景
            case R.id.menu_picture_system:
                // Restores the default background by removing this chat's entry from the chat_bg
                // preferences, then reopens the chat. The key is the user id followed by the room
                // id, so user "u1" in room "g9" uses key "u1g9".
                setBgWindow.dismiss();
                isUnique = true;
                SharedPreferences bgShare = getSharedPreferences(
                        "chat_bg", Context.MODE_PRIVATE);
                if (bgShare != null) {
                    SharedPreferences.Editor editor = bgShare.edit();
                    editor.remove(ApplicationConfig.getUserId()
                            + chatRoom.getId());
                    editor.commit();
                }
                Intent intent = new Intent(this, MessageActivity.class);
                intent.putExtra("ChatRoom", chatRoom);
                startActivity(intent);
                break;

            case R.id.menu_picture_cancel:
                setBgWindow.dismiss();
                isUnique = true;
                break;

            // 确定清空聊天记录
            case R.id.bt_clear_talking:
                clearWindow.dismiss();
                isUnique = true;
                /**
                 * 清空聊天记录
                 */
                ThreadPoolManager.getInstance(GroupChatSettingActivity.class.getName()).startTaskThread(new Runnable() {

                    @Override
                    public void run() {
                        if (!Thread.currentThread().isInterrupted()) {
                            HistoryEntity he = HistoryManager.getInstance(
                                    ApplicationConfig.context).queryHistory(
                                    chatRoom.getId(), MessageParameters.Type.group);
                            // Checked again after the history query so that an interrupt arriving
                            // between the query and the writes skips all writes.
                            if (!Thread.currentThread().isInterrupted()) {
                                if (he != null) {
                                    he.setText("");
                                    HistoryManager.getInstance(
                                            ApplicationConfig.context)
                                            .saveHistory(he);
                                }
                                ChatManager.getInstance(GoloApplication.context)
                                        .clearMessageByRoom(chatRoom.getId(),
                                                MessageParameters.Type.group.name());
                                Intent intent = new Intent();
                                intent.setAction("com.launch.golo3.chat.cleardata");
                                GroupChatSettingActivity.this.sendBroadcast(intent);
                            }
                        }
                    }
                });
                break;

            // 取消清空聊天记录
            case R.id.bt_cancle_clear:
                clearWindow.dismiss();
                isUnique = true;
                break;
        }
    }

    /**
     * Builds a ContactEvent with the given code, result and payload and dispatches it with
     * sendToTarget. In this class eventListener is the handler for these codes.
     */
    private void sendEvent(ContactEvent.Code code, ContactEvent.Result result, Object data) {
        ContactEvent message = new ContactEvent(code);
        message.setData(data);
        message.setResult(result);
        message.sendToTarget();
    }

    /**
     * Holds the quit/dissolve dialog so its button listeners can dismiss it. A new one replaces it
     * on each exitGroupWindow call.
     */
    /**
     * Closes a popup on Back. Key code 4 is KeyEvent.KEYCODE_BACK. Handling it here resets isUnique.
     * Without it, Back would close the popup but leave the gate false, and no popup could open again.
     */
    private final DialogInterface.OnKeyListener backReopensTheGate = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,
                             KeyEvent event) {
            if (event.getKeyCode() == 4) {
                dialog.dismiss();
                isUnique = true;
                return true;
            }
            return false;
        }
    };

    ConfirmDialog confirm = null;

    /**
     * Builds a full-width confirmation for leaving the group. The leader sees the dissolve wording
     * and everyone else sees the quit wording. OK dismisses the dialog and calls delMyGroup. Both
     * buttons reset isUnique.
     */
    private void exitGroupWindow() {
        confirm = new ConfirmDialog(this);
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        android.view.WindowManager.LayoutParams params = confirm.getWindow()
                .getAttributes();
        params.width = displayMetrics.widthPixels; // 宽度为屏幕宽度
        confirm.getWindow().setAttributes(params);
        Button bt_cancle = confirm.getCancelButton();
        Button bt_confirm = confirm.getOkButton();
        if (group.getLeader().equals(userId)) {
            confirm.getMessage().setText(
                    getResources().getString(
                            R.string.dissolution_talking_choose));
        } else {
            confirm.getMessage().setText(
                    getResources().getString(R.string.quit_talking_choose));
        }
        confirm.getCancelButton().setText(
                getResources().getString(R.string.gre_cancel));
        confirm.getOkButton().setText(
                getResources().getString(R.string.confirm_string));
        // 取消解散群聊
        bt_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirm.dismiss();
                isUnique = true;
            }
        });

        // 确认解散群聊
        bt_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirm.dismiss();
                isUnique = true;
                GroupChatSettingActivity.this.delMyGroup();
            }
        });
        confirm.setOnKeyListener(backReopensTheGate);
        // The dialog is built every time, but it is shown only if no other popup currently holds
        // the isUnique gate.
        if (isUnique == true) {
            confirm.show();
            isUnique = false;
        }
    }

    // 拍照设置群聊背景
    private Bitmap takePicture() {
        Log.i("enter_picturemethod", "true");
        Bitmap picture = null;
        // The file is named from the current time, and any file already at that path is deleted so
        // the camera writes a fresh one.
        taskPicture = MediaProvider.createPictureFile(String.valueOf(System
                .currentTimeMillis()));
        if (taskPicture != null && taskPicture.exists()) {
            taskPicture.delete();
        }
        Log.i("intent_totake_picture", "true");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        Uri uri = Uri.fromFile(taskPicture);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);

        // The path is also saved under picture_path in the "picture" preferences. The
        // REQUEST_CODE_TAKE_PICTURE branch of onActivityResult reads the path from there instead
        // of from taskPicture.
        SharedPreferences picturePath = getSharedPreferences("picture",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = picturePath.edit();
        editor.putString("picture_path", taskPicture.getPath());
        editor.commit();
        return picture;
    }

    // 清空聊天记录
    private void clearPopWindow() {
        View contentView = this.inflater.inflate(
                R.layout.aamsg_clear_talk_history, null);
        clearWindow = new Dialog(this, R.style.dialog_full);
        clearWindow.setContentView(contentView);
        clearWindow.getWindow().setWindowAnimations(R.style.dialog_anim);
        int width = clearWindow.getWindow().getWindowManager()
                .getDefaultDisplay().getWidth();

        android.view.WindowManager.LayoutParams params = clearWindow
                .getWindow().getAttributes();
        params.width = width;
        clearWindow.getWindow().setAttributes(params);

        Button bt_clear = (Button) contentView
                .findViewById(R.id.bt_clear_talking);
        bt_clear.setOnClickListener(this);

        Button bt_cancle = (Button) contentView
                .findViewById(R.id.bt_cancle_clear);
        bt_cancle.setOnClickListener(this);
        clearWindow.setOnKeyListener(backReopensTheGate);
        if (isUnique == true) {
            clearWindow.show();
            isUnique = false;
        }
    }

    // 设置背景
    private void setBgWindow() {
        View contentView = this.inflater.inflate(R.layout.chat_menu_picture,
                null);
        SharedPreferences bgShare = getSharedPreferences(
                "chat_bg", Context.MODE_PRIVATE);
        if (bgShare != null
                && !bgShare.getString(
                ApplicationConfig.getUserId() + chatRoom.getId(),
                "").equals("")) {
            contentView = setBackGroundLayout();
            Button bt_system = (Button) contentView
                    .findViewById(R.id.menu_picture_system);
            bt_system.setOnClickListener(this);
        }
        setBgWindow = new Dialog(this, R.style.dialog_full);
        setBgWindow.setContentView(contentView);
        setBgWindow.getWindow().setWindowAnimations(R.style.dialog_anim);
        int width = setBgWindow.getWindow().getWindowManager()
                .getDefaultDisplay().getWidth();

        android.view.WindowManager.LayoutParams params = setBgWindow.getWindow()
                .getAttributes();
        params.width = width;

        // 拍照设置群聊背景
        Button bt_camera = (Button) contentView
                .findViewById(R.id.menu_picture_camera);
        bt_camera.setOnClickListener(this);

        // 从相册选取设置聊天背景
        Button bt_gallery = (Button) contentView
                .findViewById(R.id.menu_picture_gallery);
        bt_gallery.setOnClickListener(this);

        Button bt_cancle = (Button) contentView
                .findViewById(R.id.menu_picture_cancel);
        bt_cancle.setOnClickListener(this);
        setBgWindow.getWindow().setAttributes(params);
        setBgWindow.setOnKeyListener(backReopensTheGate);
        if (isUnique == true) {
            setBgWindow.show();
            isUnique = false;
        }
    }

    // 带有系统默认背景的布局
    private View setBackGroundLayout() {
        View contentView = this.inflater.inflate(
                R.layout.aamsg_chat_menu_picture, null);
        return contentView;
    }

    /**
     * Handles results only when resultCode is RESULT_OK. super is always called afterwards.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        SharedPreferences picturePath = getSharedPreferences("picture",
                Context.MODE_PRIVATE);
        if (resultCode == RESULT_OK) {

            // 选择成员返回
            if (requestCode == INVITE_REQUEST) {

                memberIDS = data.getStringExtra("ids");
                memberNames = data.getStringExtra("names");
                // Caps the group at 250 members. With 245 members and six picked ids
                // "a,b,c,d,e,f", 6 + 245 = 251 > 250, so a toast shows 250 - 245 = 5 and the
                // confirm dialog is not shown.
                if (memberIDS != null && group != null && ((memberIDS.split(",").length + group.getNumber()) > 250)) {
                    Toast.makeText(
                            this,
                            getString(R.string.group_member_too_much) + (250 - group.getNumber())
                            , 3000).show();
                    return;
                }
                showConfirmDialog();

            }
            /* 拍照完成 */
            else if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
                SharedPreferences path = getSharedPreferences("picture",
                        Context.MODE_PRIVATE);
                // Reads the path saved by takePicture and hands that file to the preview screen,
                // flagged as a background choice with "bg".
                String picture_sp = path.getString("picture_path", "");
                if (picture_sp != null) {
                    Uri takePicture = Uri.fromFile(new File(picture_sp));
                    Intent takePreview = new Intent(this,
                            PicturePreviewActivity.class);
                    takePreview.setData(takePicture);
                    takePreview.putExtra("bg", "true");
                    startActivityForResult(takePreview,
                            REQUEST_CODE_SELECT_PREVIEW);
                }
            }

            // 选择好了图片
            else if (requestCode == REQUEST_CODE_SELECT_PREVIEW) {
                // The preview returns its image as a data URI, and its string form is used as the
                // file path.
                String pictureTaskPath = data.getData().toString();
                if (pictureTaskPath != null) {
                    taskPicture = new File(pictureTaskPath);
                }
                // If the file exists, it is decoded scaled with the 200 argument and cached to a
                // file named by the MD5 of the room id plus "background". Its path is stored under
                // user id plus room id in chat_bg, and then the chat opens.
                if (taskPicture != null && taskPicture.exists()) {
                    Intent intent = new Intent(GroupChatSettingActivity.this,
                            MessageActivity.class);
                    intent.putExtra("ChatRoom", chatRoom);
                    SharedPreferences bgShare = getSharedPreferences(
                            "chat_bg", Context.MODE_PRIVATE);
                    try {
                        Bitmap pic = BitmapTool.decodeBitmapBySize(
                                pictureTaskPath, 200);
                        File file = FileTool.getInstance().createFaceFile(
                                SignatureTool
                                        .signByMD5(chatRoom.getId()
                                                + "background"));
                        WorkTask.cache(file, pic);
                        if (bgShare == null) {
                            SharedPreferences bg = getSharedPreferences(
                                    "chat_bg", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = bg.edit();
                            editor.putString(ApplicationConfig.getUserId()
                                    + chatRoom.getId(), file.getPath());
                            editor.commit();

                        } else {
                            SharedPreferences.Editor editor = bgShare.edit();
                            editor.putString(ApplicationConfig.getUserId()
                                    + chatRoom.getId(), file.getPath());
                            editor.commit();
                        }
                        // Reached only after the preference is committed, so the chat screen can
                        // read the new path as it opens.
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // No readable file: the chat reopens and its background is left unchanged.
                    Intent intent = new Intent(GroupChatSettingActivity.this,
                            MessageActivity.class);
                    intent.putExtra("ChatRoom", chatRoom);
                    startActivity(intent);
                }
            }
            // 从本地选取
            else if (requestCode == REQUEST_CODE_SELECT_PICTURE) {
                // The gallery result takes the same preview step as the camera, so both paths meet
                // at REQUEST_CODE_SELECT_PREVIEW.
                Uri picture = data.getData();
                Intent showPreview = new Intent(this,
                        PicturePreviewActivity.class);
                showPreview.setData(picture);
                showPreview.putExtra("bg", "true");
                startActivityForResult(showPreview, REQUEST_CODE_SELECT_PREVIEW);
            } else if (requestCode == GROUP_NAME_CHANGED) {
                TextView groupName = (TextView) this
                        .findViewById(R.id.groupname_setting);
                groupName.setText("" + data.getStringExtra("group_name"));
            } else if (requestCode == REQUEST_CODE_CAR_SHARE_SELECT) {
                // Replaces the whole share list and label with the picker's result.
                shareCarList = (List<ShareCarEntity>) data.getSerializableExtra("data_share_list");
                String car_plate_no = data.getStringExtra("car_plate");
                txShareCar.setText(car_plate_no);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Grid adapter over its own list. setList copies the entries in, so later changes to the list
     * passed in do not affect what is shown.
     */
    class MemberAdapter extends BaseAdapter {
        private ArrayList<NewMemberEntity> list = new ArrayList<NewMemberEntity>();

        public void setList(List<NewMemberEntity> list) {
            this.list.clear();
            notifyDataSetChanged();
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public NewMemberEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses row views through the ViewHolder stored as the view tag. Delete buttons show only
         * in delMode, and never on the add tile, the remove tile or the user's own entry.
         */
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.aamsg_grid_view_group_head, null);

                ViewHolder holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.chat_setting_user_image);
                holder.name = (TextView) convertView
                        .findViewById(R.id.chat_setting_user_name);
                holder.del = (Button) convertView
                        .findViewById(R.id.chat_setting_user_del);
                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            NewMemberEntity member = getItem(position);

            if (delMode) {
                holder.del.setVisibility(View.VISIBLE);
            } else {
                holder.del.setVisibility(View.GONE);
            }

            // Tiles are told apart by group id "add" and "del" and get fixed icons with a blank
            // name.
            if (member.getGroupId().equals("add")) {
                holder.image.setImageResource(R.drawable.custom_face_add);
                holder.del.setVisibility(View.GONE);
                holder.name.setText(" ");
            } else if (member.getGroupId().equals("del")) {
                holder.image.setImageResource(R.drawable.custom_face_reduce);
                holder.del.setVisibility(View.GONE);
                holder.name.setText(" ");
            } else {
                if (member.getId().equals(userId)) {
                    holder.del.setVisibility(View.GONE);
                    holder.name.setText(Singlton.getInstance(UserInfoManager.class)
                            .getNickname());
                }
                // A null, empty or single-space face URL gets the default head. Anything else is
                // loaded through FinalBitmap.
                if (member.getFace() != null
                        && !" ".equals(member.getFace())
                        && !"".equals(member.getFace())) {
                    faceImageLoader.display(holder.image, member.getFace(), bitmapDisplayConfig);
                } else {
                    holder.image.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
                }
                if (!member.getId().equals(userId)) {
                    holder.name.setText(member.getName());
                }
            }
            // Each bind attaches a new touch listener that holds this position. Taps on cells are
            // detected by GridTouchListener.
            convertView.setOnTouchListener(new GridTouchListener(position));
            return convertView;
        }
    }

    /**
     * When true, tapping a member other than oneself kicks them instead of opening a chat. Only
     * the remove tile turns it on, and the add tile turns it off.
     */
    private boolean delMode = false;
    private List<ShareCarEntity> shareCarList = new ArrayList<ShareCarEntity>();
    /**
     * Detects a tap on a grid cell by hand. The touch counts as a tap when it moves less than the
     * touch slop on both axes and lasts less than the tap timeout.
     */
    class GridTouchListener implements View.OnTouchListener {
        private ViewConfiguration config = ViewConfiguration
                .get(GroupChatSettingActivity.this);
        private float mX, mY;
        private long mTime;// 记录点中的时候的时间
        private int position;

        GridTouchListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Stops the scroll container from taking the gesture while a finger is down on
                    // a cell. Interception is turned back on at up or cancel.
                    scrollContainer.setIntercept(false);
                    mX = event.getRawX();
                    mY = event.getRawY();
                    mTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    scrollContainer.setIntercept(true);
                    if (Math.abs(event.getRawX() - mX) < config
                            .getScaledTouchSlop()
                            && Math.abs(event.getRawY() - mY) < config
                            .getScaledTouchSlop()
                            && System.currentTimeMillis() - mTime < ViewConfiguration
                            .getTapTimeout())
                        onClick();
                    break;
            }
            // Consumes every event, so the cell gets the whole gesture and taps are detected only
            // here.
            return true;
        }

        /**
         * Acts on the tapped cell. The add tile opens the contact picker, and the remove tile
         * toggles delMode. For a member in delMode who is not the user, the member is kicked
         * unless a lane-track share is active for this group. Any other member tap opens the
         * user's own profile or a chat with that member.
         */
        public void onClick() {
            try {
                NewMemberEntity member = adapter.getItem(position);
                if (member.getGroupId().equals("add")) {
                    delMode = false;
                    adapter.notifyDataSetChanged();

                    selectMembers();
                } else if (member.getGroupId().equals("del")) {
                    final boolean validDel = delMode ? false : true;
                    delMode = validDel ? true : false;
                    adapter.notifyDataSetChanged();

                } else {
                    if (delMode) {
                        if (!member.getId().equals(userId)) {
                            //车队轨迹分享中不能踢人
                            String users = SharePreferenceMsgUtils.getInstance().getLaneTrackUsers(group_id);
                            if ("".equals(users)) {
                                kickMember(member.getId(), member.getName());
                            } else {
                                Toast.makeText(GroupChatSettingActivity.this,
                                        getString(R.string.track_error_kick), 3000).show();
                            }
                            // In delMode a tap on another member never opens a chat, whether the
                            // kick ran or was refused.
                            return;
                        }
                    }
                    Intent informationIntent = new Intent(context, InformationAty.class);

                    if (member.getId().equals(ApplicationConfig.getUserId())) {
                        informationIntent.putExtra(
                                "INFOMATION_SKIP_TYPE_KEY", "0");
                        informationIntent.putExtra(
                                "INFOMATION_SKIP_TARGET_KEY",
                                member.getId());
                        startActivity(informationIntent);
                    } else {
                        String roles = MessageContent.ROSTER_STRANGER;
                        // The role string is parsed as a bit field, with bit 1 checked first. Role
                        // "3" or "1" gives ROSTER_VMT, "2" gives ROSTER_PUBLIC, and "0" stays
                        // ROSTER_STRANGER. A non-numeric role throws, and the catch below swallows
                        // it.
                        if ((Integer.parseInt(member.getRole()) & 1) == 1) {
                            roles = MessageContent.ROSTER_VMT;
                        } else if ((Integer.parseInt(member.getRole()) & 2) == 2) {
                            roles = MessageContent.ROSTER_PUBLIC;
                        }
                        new MessageTool().StartStrangerChat(context, member.getId(),
                                member.getName(), member.getFace(), roles);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class ViewHolder {
        ImageView image;
        TextView name;
        Button del;
    }

    /**
     * Receives ContactEvent results. It is built with the looper of the thread that creates the
     * activity, so its callbacks can update views and show toasts. Quit and relieve share one
     * handler.
     */
    private EventListener eventListener = new EventListener(Looper.myLooper()) {
        @Override
        public void onReceiveEvent(Event event) {
            if (event instanceof ContactEvent) {
                ContactEvent contactEvent = (ContactEvent) event;
                switch (contactEvent.getCode()) {

                    case updateGroupList:
                        if (contactEvent.getResult() == ContactEvent.Result.failed) {
                            // Only a failed group-list update acts, by hiding the loading view.
                            setLoadViewVisibleOrGone(false);
                        }
                        break;

                    case inviteMember:
                        inviteGroupFinish(contactEvent.getResult());
                        break;
                    case kickMember:
                        kickMemberFinish(contactEvent.getResult());
                        break;
                    case quitGroup:
                    case relieveGroup:
                        delGroupFinish(contactEvent.getResult());
                        break;
                    case saveGroup:
                        saveGroupFinish(contactEvent.getResult());
                        break;
                    default:
                        break;

                }

            }

        }
    };

    /**
     * On success redraws the member grid, otherwise shows a failure toast.
     */
    protected void updateMemberFinish(ContactEvent.Result result) {
        switch (result) {
            case successfully:
                updateGrid();
                break;

            case failed:
                Toast.makeText(this,
                        getResources().getString(R.string.operation_failure),
                        Toast.LENGTH_SHORT).show();
                break;

        }
    }

    /**
     * Handles invite results, including the synthetic success sent after toggling
     * save-to-contacts. It always hides the loading view, then redraws on success or shows a toast
     * on failure.
     */
    protected void inviteGroupFinish(ContactEvent.Result result) {
        switch (result) {
            case successfully:
                setLoadViewVisibleOrGone(false);
                updateGrid();
                break;

            case failed:
                setLoadViewVisibleOrGone(false);
                Toast.makeText(this,
                        getResources().getString(R.string.operation_failure),
                        Toast.LENGTH_SHORT).show();
                break;

        }
    }

    /**
     * Kick result: the loading view shown by kickMember is always hidden, and on success the grid
     * is redrawn without the member.
     */
    protected void kickMemberFinish(ContactEvent.Result result) {
        switch (result) {
            case successfully:
                setLoadViewVisibleOrGone(false);
                updateGrid();
                break;

            case failed:
                setLoadViewVisibleOrGone(false);
                Toast.makeText(this,
                        getResources().getString(R.string.operation_failure),
                        Toast.LENGTH_SHORT).show();
                break;

        }
    }

    /**
     * On success, fires event 2453 through MessageEventCodeManager, closes the open chat screen if
     * there is one, and then closes this screen.
     */
    protected void delGroupFinish(ContactEvent.Result result) {
        switch (result) {
            case successfully:
                Singlton.getInstance(MessageEventCodeManager.class).fireEvent(MessageEventCodeManager.KICK_GROUP);
                setLoadViewVisibleOrGone(false);
                updateGrid();
                if(MessageActivity.activity!= null){
                    GoloActivityManager.create().finishActivity(MessageActivity.activity);
                }
                GoloActivityManager.create().finishActivity();
                break;

            case failed:
                setLoadViewVisibleOrGone(false);
                Toast.makeText(this,
                        getResources().getString(R.string.operation_failure),
                        Toast.LENGTH_SHORT).show();
                break;

        }
    }

    /**
     * Shows whether saving the group reached the server.
     */
    protected void saveGroupFinish(ContactEvent.Result result) {

        switch (result) {
            case successfully:
                Toast.makeText(this, R.string.save_group, Toast.LENGTH_SHORT)
                        .show();
                break;

            case failed:
                Toast.makeText(this, R.string.operation_failure,
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Shows the loading view, then adds the given ids to the group on a pool thread with the
     * inviteMember code. memberNames is read from the field when the thread runs. The inviteMember
     * event that comes back hides the loading view.
     */
    protected void inviteMembers(final String ids) {
        setLoadViewVisibleOrGone(true);
        /**
         * 邀请车友进群
         */
        ThreadPoolManager.getInstance(GroupChatSettingActivity.class.getName()).startTaskThread(new Runnable() {

            @Override
            public void run() {
                if (!Thread.currentThread().isInterrupted()) {
                    ChatInterface chatInterface = new ChatInterface(context);
                    chatInterface.groupAddFriends(group.getGroup_id(), ids, memberNames, ContactEvent.Code.inviteMember, false);
                }
            }
        });
    }

    /**
     * Shows the loading view and removes one member on a pool thread. kickMemberFinish hides the
     * loading view when the kickMember event arrives.
     */
    protected void kickMember(final String id, final String name) {
        setLoadViewVisibleOrGone(true);
        /**
         * 踢出群
         */
        ThreadPoolManager.getInstance(GroupChatSettingActivity.class.getName()).startTaskThread(new Runnable() {

            @Override
            public void run() {
                if (!Thread.currentThread().isInterrupted()) {
                    ChatInterface chatInterface = new ChatInterface(context);
                    chatInterface.groupKickFriends(group.getGroup_id(), id, name);
                }
            }
        });
    }

    /**
     * The leader dissolves the group and anyone else quits. The leader's request is refused with a
     * toast while any lane-track users are recorded for this group, and that path hides the
     * loading view itself. On the other paths delGroupFinish hides it when the result event
     * arrives.
     */
    protected void delMyGroup() {
        setLoadViewVisibleOrGone(true);
        //判断是否有轨迹分享
        if (group.getLeader().equals(userId)) {
            String users = SharePreferenceMsgUtils.getInstance().getLaneTrackUsers(group_id);
            if ("".equals(users)) {
                /**
                 * 车队创建人 解散群
                 */
                ThreadPoolManager.getInstance(GroupChatSettingActivity.class.getName()).startTaskThread(new Runnable() {

                    @Override
                    public void run() {
                        if (!Thread.currentThread().isInterrupted()) {
                            ChatInterface chatInterface = new ChatInterface(context);
                            chatInterface.dismissGroup(group.getGroup_id());
                        }
                    }
                });
            } else {
                setLoadViewVisibleOrGone(false);
                Toast.makeText(this,
                        getString(R.string.track_error_del),
                        3000).show();
            }
        } else {
            /**
             * 退出群
             */
            ThreadPoolManager.getInstance(GroupChatSettingActivity.class.getName()).startTaskThread(new Runnable() {

                @Override
                public void run() {
                    if (!Thread.currentThread().isInterrupted()) {
                        ChatInterface chatInterface = new ChatInterface(context);
                        chatInterface.quitGroup(group.getGroup_id());
                    }
                }
            });
        }
    }

    /**
     * Created once and reused. The OK listener reads memberIDS when it is clicked, so it always
     * invites the latest selection. The message text is rebuilt on every call from the current
     * memberNames.
     */
    public void showConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this);
            confirmDialog.getOkButton().setText(
                    getResources().getString(R.string.confirm_string));
            confirmDialog.getCancelButton().setText(
                    getResources().getString(R.string.gre_cancel));
            confirmDialog.getOkButton().setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                            inviteMembers(memberIDS);
                        }
                    });
            confirmDialog.getCancelButton().setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    });
        }
        confirmDialog.getMessage().setText(
                getResources().getString(R.string.add) + memberNames
                        + getResources().getString(R.string.add_to_group));
        confirmDialog.show();
    }

    /**
     * Request code for the member picker, checked first in onActivityResult.
     */
    private final int INVITE_REQUEST = 7;

    /**
     * 邀请成员加群
     */
    protected void selectMembers() {
        Intent intent = new Intent(this, SelectContactActivity.class);
        intent.putExtra("group_id", group_id);
        startActivityForResult(intent, INVITE_REQUEST);
    }

    @Override
    public void onMessageReceive(Object sender, int eventID, Object... args) {
        // Dismisses the upgrade progress dialog for every GroupLogic message, whatever its id.
        GoloProgressDialog.dismissProgressDialog(this);
        switch (eventID) {
            case 1:
                // Event 1 is the createGroup result. args[0] of "0" opens CreateGroupActivity for
                // this group. The listed codes show the not_update message. Any other code shows
                // args[1] if present, which needs args to hold at least two entries.
                if (args[0] != null && "0".equals(args[0])) {
                    Intent upgradeIntent = new Intent(this, CreateGroupActivity.class);
                    upgradeIntent.putExtra("group_id", group_id);
                    startActivity(upgradeIntent);
                } else if ("1015".equals(args[0]) ||
                        "10002".equals(args[0]) ||
                        "10001".equals(args[0]) ||
                        "1022".equals(args[0]))
                    Toast.makeText(this, this.resources.getString(R.string.not_update), Toast.LENGTH_SHORT).show();
                else if (args[1] != null) {
                    Toast.makeText(this, (String) args[1], Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, this.resources.getString(R.string.not_update), Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

}
