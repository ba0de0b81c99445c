package com.renvenix.golo3.cargroup.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renvenix.golo3.adapter.CarGroupShareAdapter;
import com.renvenix.golo3.business.im.group.CarGroupShareManager;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.push.CarGroupUnReadMsg;
import com.renvenix.golo3.business.push.GroupNewDataLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.friends.activity.VoicePlayImpl;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupShareEntity;
import com.renvenix.golo3.message.view.ShareOperateDialogs;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.List;

/**
 * 车队分享消息页面
 */
public class CarGroupMessageLeaveActivity extends BaseActivity implements PropertyListener, KJRefreshListener {

    /** 群组id */
    public static final String EXTRAS_GROUP_ID = "group_id";

    /** 群主 */
    public static final String EXTRAS_GROUP_LEADER = "group_leader";

    /** manager */
    private CarGroupShareManager carGroupShareManager;

    private KJListView kjListView;

    private CarGroupShareAdapter adapter;

    protected DisplayMetrics display;

    private int type;

    private String group_id;

    /** 群主 */
    private String group_leader;

    /** 用户id */
    private String user_id;

    private VoicePlayImpl voicePlayImpl;

    private CarGroupUnReadMsg carGroupUnReadMsg;

    private ShareOperateDialogs shareoperatedialog;

    private TextView newMsgTextView;

    private String countMsg;

    private boolean isMessageChange;

    /** 招聘请求 */
    private static final int REQUEST_CODE_MESSAGE_PUBLISH = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        initData();
    }

    /**
     * 初始化ui
     */
    private void initUI() {
        initView(R.string.cargroup_infomation_message, R.layout.group_record_list,
                new int[]{R.string.cargroup_infomation_message_1});
        display = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(display);

        group_id = getIntent().getStringExtra(EXTRAS_GROUP_ID);
        group_leader = getIntent().getStringExtra(EXTRAS_GROUP_LEADER);
        user_id = Singlton.getInstance(UserInfoManager.class).getUserId();

        // 初始化车队分享界面
        kjListView = (KJListView) findViewById(R.id.friends_kj_listview);
        kjListView.setPullLoadEnable(true);
        kjListView.setOnRefreshListener(this);

        // newmsg
        newMsgTextView = (TextView) findViewById(R.id.new_msg_text);
        newMsgTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                carGroupUnReadMsg.clearMsgCount4GidLeave(group_id);
                Intent intent = new Intent(CarGroupMessageLeaveActivity.this, ShareNewMessageActivity.class);
                intent.putExtra("grouop_id", group_id);
                intent.putExtra("ring", "20");
                startActivity(intent);
            }
        });

        carGroupUnReadMsg = Singlton.getInstance(CarGroupUnReadMsg.class);
        carGroupUnReadMsg.addListener(this, 1);
        countMsg = getString(R.string.receive_count_new_msg);
        showMsgCount();
    }

    /**
     * 初始化数据及加载车队分享信息
     */
    private void initData() {
        type = 6;
        if (carGroupShareManager == null) {
            carGroupShareManager = Singlton.getInstance(CarGroupShareManager.class);
            carGroupShareManager.resetTimeAndData(type);
            carGroupShareManager.addListener(this, new int[]{CarGroupShareManager.LIST_LOADED, CarGroupShareManager.LIST_CHANGED, CarGroupShareManager.NEW_MSG, CarGroupShareManager.DELETED});

        }
        List<CarGroupShareEntity> carGroupShareEntities = carGroupShareManager.getLocalCarGroupShareEntities4Type(type);
        if (carGroupShareEntities != null && !carGroupShareEntities.isEmpty()) {
            setAdapeter(carGroupShareEntities);
        } else {
            onRefresh();
        }
    }

    /**
     * 显示最新消息数量
     */
    private void showMsgCount() {
        int count = carGroupUnReadMsg.getMsgCount4GidLeave(group_id);
        if (count > 0) {
            newMsgTextView.setVisibility(View.VISIBLE);
            newMsgTextView.setText(String.format(countMsg, count));
        } else {
            newMsgTextView.setVisibility(View.GONE);
        }
    }

    /** 绑定adapter */
    private void setAdapeter(final List<CarGroupShareEntity> carGroupShareEntities) {
        if (adapter == null) {
            adapter = new CarGroupShareAdapter(this, carGroupShareEntities);
            kjListView.setAdapter(adapter);
            // 语音播放器
            voicePlayImpl = new VoicePlayImpl();
            adapter.setVoicePlayListener(voicePlayImpl);
        } else {
            adapter.setData(carGroupShareEntities);
        }
        if (carGroupShareEntities != null && carGroupShareEntities.size() > 0) {
            kjListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                    if (group_leader.equals(user_id) || carGroupShareEntities.get(position - 1).getUser_id().equals(user_id)) {
                        shareoperatedialog = new ShareOperateDialogs(CarGroupMessageLeaveActivity.this,
                                new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int index,
                                            long id) {
                                        isMessageChange = true;
                                        carGroupShareManager.deleteCarGroupShareData(type,
                                                carGroupShareEntities.get(position - 1));
                                        shareoperatedialog.dismiss();
                                    }
                                }, new String[]{getString(R.string.deleteF)}, display.widthPixels
                        );
                        shareoperatedialog.show();
                    }
                    return false;
                }
            });
        }

    }

    @Override
    protected void rightClick(int id) {
        if (id == 0) {
            Intent intent = new Intent(this, CarGroupRecruitAty.class);
            intent.putExtra("group_id", group_id);
            intent.putExtra("type", 2);
            startActivityForResult(intent, REQUEST_CODE_MESSAGE_PUBLISH);
        }
    }

    @Override
    protected void leftClick() {
        if (isMessageChange) {
            setResult(Activity.RESULT_OK, new Intent());
        }
        super.leftClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isMessageChange) {
                setResult(Activity.RESULT_OK, new Intent());
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_MESSAGE_PUBLISH:
                if (resultCode == Activity.RESULT_OK) {
                    onRefresh();
                    isMessageChange = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onMessageReceive(Object arg0, int type, Object... values) {
        if (arg0 instanceof CarGroupShareManager) {
            switch (type) {
                case CarGroupShareManager.LIST_LOADED:
                    kjListView.stopRefreshData();
                    List<CarGroupShareEntity> carGroupShareEntities = carGroupShareManager
                            .getLocalCarGroupShareEntities4Type(this.type);
                    if (carGroupShareEntities == null || carGroupShareEntities.isEmpty()) {
                        kjListView.setVisibility(View.GONE);
                        showNodataView(null, R.string.load_data_null);
                    } else {
                        goneNoDataView();
                        kjListView.setVisibility(View.VISIBLE);
                        setAdapeter(carGroupShareEntities);
                        CarGroupShareEntity carGroupShareEntity = carGroupShareEntities.get(0);
                        GroupNewDataLogic groupNewDataLogic = Singlton
                                .getInstance(GroupNewDataLogic.class);
                        if (carGroupShareEntity.getCreate_time() < groupNewDataLogic
                                .getData4GidLeaveNewMsgTime(group_id)) {
                            onRefresh();
                        }
                        groupNewDataLogic.setNewDataStateRead4Leave(group_id,
                                carGroupShareEntity.getCreate_time());
                    }
                    break;
                case CarGroupShareManager.LIST_CHANGED:
                case CarGroupShareManager.NEW_MSG:
                    List<CarGroupShareEntity> carGroupShareEntitiesData = carGroupShareManager
                            .getLocalCarGroupShareEntities4Type(this.type);
                    setAdapeter(carGroupShareEntitiesData);
                    break;
                case CarGroupShareManager.DELETED:
                    List<CarGroupShareEntity> local_entities = carGroupShareManager
                            .getLocalCarGroupShareEntities4Type(this.type);
                    if (local_entities == null || local_entities.isEmpty()) {
                        kjListView.setVisibility(View.GONE);
                        showNodataView(null, R.string.load_data_null);
                    } else {
                        goneNoDataView();
                        kjListView.setVisibility(View.VISIBLE);
                        setAdapeter(local_entities);
                        GroupNewDataLogic newDataLogic = Singlton
                                .getInstance(GroupNewDataLogic.class);
                        newDataLogic.setNewDataStateRead4Leave(group_id,
                                local_entities.get(0).getCreate_time());
                    }
                    break;
            }
        } else if (arg0 instanceof CarGroupUnReadMsg) {
            switch (type) {
                case 1:
                    showMsgCount();
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        carGroupShareManager.getCarGroupShareEntities(this.type, group_id, true);
    }

    @Override
    public void onLoadMore() {
        carGroupShareManager.getCarGroupShareEntities(this.type, group_id, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.onAdapterResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.onAdapterPause();
        }

        if (voicePlayImpl != null) {
            voicePlayImpl.stopPlay();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (voicePlayImpl != null) {
            voicePlayImpl.onDestory();
        }
        if (adapter != null) {
            adapter.onAdapterDestroy();
        }

        if (carGroupUnReadMsg != null) {
            carGroupUnReadMsg.removeListener(this);
        }

        if (carGroupShareManager != null) {
            carGroupShareManager.removeListener(this);
            carGroupShareManager.resetTimeAndData(type);
        }
    }
}
