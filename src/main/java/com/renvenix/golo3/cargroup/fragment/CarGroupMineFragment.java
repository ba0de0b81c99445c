package com.renvenix.golo3.cargroup.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.im.friends.logic.FriendsEventManager;
import com.renvenix.golo3.business.im.group.GroupEventManager;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.push.CarGroupUnReadMsg;
import com.renvenix.golo3.business.push.GroupNewDataLogic;
import com.renvenix.golo3.cargroup.activity.CarGroupActivity;
import com.renvenix.golo3.cargroup.activity.CarGroupNewFriendsActivity;
import com.renvenix.golo3.cargroup.adapter.MyGroupAdapter;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.GroupDao;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.MessageEventCodeManager;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.SharedPreference;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

public class CarGroupMineFragment extends ViewPagerFragment implements ViewPagerFragment.OnClickToListener, PropertyListener {

    private static final int GET_CAR_GROUP_LIST_SUCCESS = 100;
    private KJListView        group_listview;
    private MyGroupAdapter    myGroupAdapter;
    private List<GroupEntity> groupList                   = new ArrayList<GroupEntity>();

    private RelativeLayout    layout_group_friends;
    private GroupInterface        groupInterface;
    // 新的好友未读数量
    private TextView              groupFriendsUnread;
    //记录新朋友和群朋友通知数量
    private int               newGroupFriendsNum,newGroupAddNoticeNum;
    
    private CarGroupUnReadMsg carGroupUnReadMsg;
    private GroupNewDataLogic groupNewDataLogic;
    
    // 所有群消息
    private int allGroupMsgCount;
    private CarGroupActivity  carGroupActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        carGroupActivity = (CarGroupActivity) activity;
        groupInterface = new GroupInterface(getActivity());
        myGroupAdapter = new MyGroupAdapter(getActivity(), groupList);
        Singlton.getInstance(FriendsEventManager.class).addListener(this, new int[] { 4390,
                4391, 4392,
                4393, 4405 });
        Singlton.getInstance(GroupEventManager.class).addListener(this,
                new int[] { 589840, 589841 });
        Singlton.getInstance(MessageEventCodeManager.class).addListener(this,
                new int[] { MessageEventCodeManager.KICK_GROUP });
    }
    
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case GET_CAR_GROUP_LIST_SUCCESS:
                setLoadingDivProVisible(false);
                group_listview.stopPullRefresh();
                groupList = (List<GroupEntity>) msg.obj;
                myGroupAdapter.setData(groupList);
                allGroupMsgCount = carGroupUnReadMsg.getAllCount();
                showMineTitleNewDataTip();
                break;

            default:
                break;
            }
        }
        
    };
    
    private void showNewGroupFriendsNum() {
        newGroupFriendsNum = SharedPreference.getInstance().getInt(getActivity(), "GROUP_FRIENDS_UNREAD" + Singlton.getInstance(UserInfoManager.class).getUserId(), 0);
        newGroupAddNoticeNum = SharedPreference.getInstance().getInt(getActivity(), "FRIEND_ADD_GROUP_NOTICE_UNREAD" + Singlton.getInstance(UserInfoManager.class).getUserId(), 0);
        if (newGroupFriendsNum == 0 && newGroupAddNoticeNum == 0) {
            groupFriendsUnread.setVisibility(View.GONE);
        } else {
            groupFriendsUnread.setVisibility(View.VISIBLE);
            groupFriendsUnread.setText(newGroupFriendsNum + newGroupAddNoticeNum + "");
        }
        showMineTitleNewDataTip();
    }
    
    private void showMineTitleNewDataTip() {
        int newDataCount = newGroupFriendsNum + newGroupAddNoticeNum + allGroupMsgCount;
        if (newDataCount > 0) {
            carGroupActivity.setMessageVisible(0, false);
            carGroupActivity.setMessageCount(0, newDataCount);
        } else if(groupNewDataLogic.haveAllNewData4MyCarGroup()){
            carGroupActivity.setMessageVisible(0, true);
        } else {
            carGroupActivity.setMessageVisible(0, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = loadView(R.layout.friends_kj_listview, container, getActivity());
        group_listview = (KJListView) view.findViewById(R.id.friends_kj_listview);
        View headView = inflater.inflate(R.layout.car_group_mine_head, null);
        layout_group_friends = (RelativeLayout) headView.findViewById(R.id.layout_group_friends);
        groupFriendsUnread = (TextView) headView.findViewById(R.id.group_new_friends_unread);
        group_listview.addHeaderView(headView);
        init();

        carGroupUnReadMsg = Singlton.getInstance(CarGroupUnReadMsg.class);
        carGroupUnReadMsg.addListener(this, 1);
        groupNewDataLogic = Singlton.getInstance(GroupNewDataLogic.class);
        groupNewDataLogic.addListener(this, 1);

        setOnClickToListener(this);
        return view;
    }

    private void init() {
        group_listview.setDividerHeight(0);
        group_listview.setNormalText(getString(R.string.pull_normal_title));
        group_listview.setReady(getString(R.string.pull_ready_title));
        group_listview.setRefreshingText(getString(R.string.pull_refreshing_title));
        group_listview.setRefreshTime(new Date().toLocaleString());
        group_listview.setPullLoadEnable(false);
        group_listview.setOnRefreshListener(new KJRefreshListener() {

            @Override
            public void onRefresh() {
                if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
                    updateGroupList();
                }
            }

            @Override
            public void onLoadMore() {

            }
        });
        group_listview.setAdapter(myGroupAdapter);
        group_listview.setOnScrollListener(new PauseOnScrollListener(myGroupAdapter.getFianl(), false, true));
        // 群列表item点击
        group_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position - 2 >= 0) {
                    GroupEntity vo = myGroupAdapter.getItem(position - 2);
                    Intent intent = new Intent(getActivity(), MessageActivity.class);
                    intent.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP);
                    ChatRoom room = new ChatRoom(vo.getGroup_id(), vo.getGroup_name(), MessageParameters.Type.group);
                    intent.putExtra("ChatRoom", room);
                    startActivity(intent);
                }
            }
        });
        // 新的好友
        layout_group_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupFriendsUnread.setVisibility(View.GONE);
                newGroupFriendsNum = 0;
                showMineTitleNewDataTip();
                Intent intent = new Intent(getActivity(), CarGroupNewFriendsActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
            setLoadingProVisible(false, getString(R.string.login_hint_tv_String), getString(R.string.maintenance_immediately_login));
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    @Override
    protected void errorMessClick(TextView tvw) {
        String txt = tvw.getText().toString();
        if (getString(R.string.maintenance_immediately_login).equals(txt)) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    @Override
    public void onClickRefresh() {

    }
    
    private void getGroupList(){
        ThreadPoolManager.getInstance(CarGroupMineFragment.class.getName()).startTaskThread(new Runnable() {
            
            @Override
            public void run() {
                if(!Thread.currentThread().isInterrupted()){
                    List<GroupEntity> groups = DaoMaster.getInstance().getSession().getGroupDao().queryGroupType(2);
                    if(!Thread.currentThread().isInterrupted()){
                        if(groups!=null && groups.size()>0){
                            groups = getSortedGroupEntitys(groups);
                        }
                        handler.obtainMessage(GET_CAR_GROUP_LIST_SUCCESS,groups).sendToTarget();
                    }
                }
            }
        });
    }

    public void updateGroupList() {
        groupInterface.updateGroupList("2", new HttpResponseEntityCallBack<List<GroupEntity>>() {

            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg, final List<GroupEntity> result) {

                if (4 == stateCode) {
                    if (code == 0 && result != null) {
                        ThreadPoolManager.getInstance(CarGroupMineFragment.class.getName()).startTaskThread(new Runnable() {

                            @Override
                            public void run() {
                                if (!Thread.currentThread().isInterrupted()) {
                                    GroupDao groupDao = DaoMaster.getInstance().getSession().getGroupDao();
                                    groupDao.updateGroupList(result, 2);
                                    if (!Thread.currentThread().isInterrupted()) {
                                        SharedPreference.getInstance().saveBoolean(getActivity(), "UPDATE_GROUP_NOTICE" + Singlton.getInstance(UserInfoManager.class).getUserId(), true);
                                        Singlton.getInstance(FriendsEventManager.class).fireEvent(4391);
                                    }
                                }
                            }
                        });
                    } else {
                        Singlton.getInstance(FriendsEventManager.class).fireEvent(4392);
                    }
                } else {
                    Singlton.getInstance(FriendsEventManager.class).fireEvent(4392);
                }
            }
        });
    }
    
    private List<GroupEntity> getSortedGroupEntitys(List<GroupEntity> result){
        List<GroupEntity> createGroupList = new ArrayList<GroupEntity>();
        List<GroupEntity> joinedGroupList = new ArrayList<GroupEntity>();
        List<GroupEntity> auditGroupList = new ArrayList<GroupEntity>();
        for (GroupEntity groupEntity : result) {
            if (groupEntity.getManage() != null) {
                if (groupEntity.getManage().equals("0")) {// 队员
                    joinedGroupList.add(groupEntity);
                } else if (groupEntity.getManage().equals("1")) {// 管理员
                    createGroupList.add(groupEntity);
                } else if (groupEntity.getManage().equals("11")) {// 审核中
                    auditGroupList.add(groupEntity);
                }
            }
        }
        List<GroupEntity> groupList = new ArrayList<GroupEntity>();
        groupList.addAll(createGroupList);
        groupList.addAll(joinedGroupList);
        groupList.addAll(auditGroupList);
        return groupList;
    }
    
    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), CarGroupMineFragment.class.getName());
        myGroupAdapter.getFianl().onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), CarGroupMineFragment.class.getName());
        if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
            showNewGroupFriendsNum();
            myGroupAdapter.getFianl().onResume();
            if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
                setLoadingProVisible(false);
                if (SharedPreference.getInstance().getBoolean(getActivity(), "UPDATE_GROUP_NOTICE" + Singlton.getInstance(UserInfoManager.class).getUserId(), false)) {
                    getGroupList();
                } else {
                    updateGroupList();
                }
            }
        }
    }
    
    @Override
    public void onMessageReceive(Object sender, int eventID, Object... arg) {
        if (sender instanceof FriendsEventManager) {
            switch (eventID) {
                case 4391:// 车友组列表有更新
                case 4393:
                case 4405:
                    getGroupList();
                    break;
                case 4392: // 更新群列表失败
                    group_listview.stopPullRefresh();
                    setLoadingDivProVisible(false);
                    break;
                default:
                    break;
            }
        } else if (sender instanceof GroupEventManager) {
            switch (eventID) {
            case 589841: // 车友组新的好友数量变化
            case 589840:
                showNewGroupFriendsNum();
                break;
            default:
                break;
            }
        } else if (sender instanceof MessageEventCodeManager) {
            switch (eventID) {
            case MessageEventCodeManager.KICK_GROUP:
                getGroupList();
                break;
            default:
                break;
            }
        } else if (sender instanceof CarGroupUnReadMsg) {
            switch (eventID) {
            case 1:
                if(myGroupAdapter != null && !groupList.isEmpty()) {
                    myGroupAdapter.notifyDataSetChanged();
                    
                    allGroupMsgCount = carGroupUnReadMsg.getAllCount();
                    showMineTitleNewDataTip();
                }
                break;
            default:
                break;
            }
        } else if(sender instanceof GroupNewDataLogic) {
            switch (eventID) {
            case 1:
                if(myGroupAdapter != null && !groupList.isEmpty()) {
                    myGroupAdapter.notifyDataSetChanged();
                    
                    showMineTitleNewDataTip();
                }
                break;

            default:
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        myGroupAdapter.getFianl().clearMemoryCache();
        myGroupAdapter.getFianl().exitTasksEarly(true);
        Singlton.getInstance(FriendsEventManager.class).removeListener(this, new int[] { 4390,
                4391, 4392,
                4393, 4405 });
        Singlton.getInstance(GroupEventManager.class).removeListener(this,
                new int[] { 589840, 589841 });
        Singlton.getInstance(MessageEventCodeManager.class).removeListener(this, new int[] { MessageEventCodeManager.KICK_GROUP });
        if (carGroupUnReadMsg != null) {
            carGroupUnReadMsg.removeListener(this);
        }
        if (groupNewDataLogic != null) {
            groupNewDataLogic.removeListener(this);
        }
    }

}
