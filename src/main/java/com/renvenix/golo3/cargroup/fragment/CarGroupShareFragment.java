package com.renvenix.golo3.cargroup.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.business.im.group.CarGroupSquareLogic;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.push.CarGroupUnReadMsg;
import com.renvenix.golo3.business.push.GroupNewDataLogic;
import com.renvenix.golo3.cargroup.activity.CarGroupNewMessageActivity;
import com.renvenix.golo3.cargroup.adapter.CarGroupSpaceAdapter;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.event.ActivityDetail;
import com.renvenix.golo3.friends.activity.VoicePlayImpl;
import com.renvenix.golo3.interfaces.im.group.model.ListAbleEntity;
import com.renvenix.golo3.message.view.ShareOperateDialogs;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.List;

import message.model.ChatRoom;

public class CarGroupShareFragment extends ViewPagerFragment implements KJRefreshListener, PropertyListener {

    public static final String EVENT_NAME = "event_name";
    public static final String CAR_GROUP_NAME = "car_group_name";
    public static final String GROUP_ID = "group_id";

    private KJListView KJListView;
    private CarGroupSquareLogic carGroupSquareLogic;
    private String group_id;
    private String user_id;
    private int type;
    private CarGroupSpaceAdapter carGroupSpaceAdapter;
    private TextView newMsgTextView;
    private CarGroupUnReadMsg carGroupUnReadMsg;
    private String countMsg;
    protected DisplayMetrics display;
    private boolean isLeader;
    private ShareOperateDialogs shareoperatedialog;
    private boolean isVisible;
    private VoicePlayImpl voicePlayImpl;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ChatRoom chatRoom = bundle.getParcelable("ChatRoom");
        group_id = chatRoom.getId();
        user_id = Singlton.getInstance(UserInfoManager.class).getUserId();
        GroupEntity group = DaoMaster.getInstance().getSession().getGroupDao().queryGroup(group_id);
        if (group != null && ("1").equals(group.getManage())) {
            isLeader = true;
        } else {
            isLeader = false;
        }
        type = 2;
        display = new DisplayMetrics();
        WindowManager wManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wManager.getDefaultDisplay().getMetrics(display);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        if (container == null) {
            return view;
        } else {
            view = loadView(R.layout.group_record_list, container, getActivity());
            KJListView = (KJListView) view.findViewById(R.id.friends_kj_listview);
            KJListView.setPullLoadEnable(true);
            KJListView.setOnRefreshListener(this);
            newMsgTextView = (TextView) view.findViewById(R.id.new_msg_text);
            newMsgTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    carGroupUnReadMsg.clearMsgCount4GidZoom(group_id);
                    carGroupUnReadMsg.clearMsgCount4GidEventLogs(group_id);
                    Intent intent = new Intent(getActivity(), CarGroupNewMessageActivity.class);
                    intent.putExtra("data_id", group_id);
                    intent.putExtra("ring", "16,24");
                    intent.putExtra("type", 2);
                    intent.putExtra("isLeader", isLeader);
                    getActivity().startActivity(intent);
                }
            });
            if (carGroupSquareLogic == null) {
                carGroupSquareLogic = Singlton.getInstance(CarGroupSquareLogic.class);
                carGroupSquareLogic.resetData(1);
            }
            carGroupSquareLogic.addListener(this, new int[]{CarGroupSquareLogic.REFRESHED, CarGroupSquareLogic.LOADED_MORE, CarGroupSquareLogic.NEW_MSG, 5});
            carGroupUnReadMsg = Singlton.getInstance(CarGroupUnReadMsg.class);
            carGroupUnReadMsg.addListener(this, 1);
            countMsg = getString(R.string.receive_count_new_msg);
            if (isVisible) {
                initData();
                showMsgCount();
            }
            initClick();
        }

        return view;
    }

    private void showMsgCount() {
        int count = carGroupUnReadMsg.getMsgCount4GidZoom(group_id) + carGroupUnReadMsg.getMsgCount4GidEventLogs(group_id);
        if (count > 0) {
            newMsgTextView.setVisibility(View.VISIBLE);
            newMsgTextView.setText(String.format(countMsg, count));
        } else {
            newMsgTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            if (isAdded()) {
                this.initData();
                this.showMsgCount();
            }
        } else {
            if (voicePlayImpl != null) {
                voicePlayImpl.stopPlay();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), CarGroupShareFragment.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), CarGroupShareFragment.class.getName());
    }

    private void initClick() {
        KJListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListAbleEntity listAbleEntity = (ListAbleEntity) parent.getAdapter().getItem(position);
                if (listAbleEntity == null) {
                    return;
                }

                if (listAbleEntity.getRing().equals("24") || listAbleEntity.getRing().equals("14")) {
                    Intent intent = new Intent(getActivity(), ActivityDetail.class);
                    intent.putExtra("id", listAbleEntity.getData_id());
                    startActivity(intent);
                }
            }
        });
    }

    public void initData() {
        List<ListAbleEntity> list = carGroupSquareLogic.getData(type);
        if (list != null && !list.isEmpty()) {

            this.setAdapeter(list);
        } else {
            if (isAdded()) {
                setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
            }
            this.onRefresh();
        }

    }

    private void setAdapeter(List<ListAbleEntity> list) {
        if (carGroupSpaceAdapter == null) {
            carGroupSpaceAdapter = new CarGroupSpaceAdapter(getActivity(), list);
            carGroupSpaceAdapter.setLeader(isLeader);
            KJListView.setAdapter(carGroupSpaceAdapter);
            voicePlayImpl = new VoicePlayImpl();
            carGroupSpaceAdapter.setVoicePlayListener(voicePlayImpl);
        } else {
            carGroupSpaceAdapter.setData(list);
        }
    }

    @Override
    public void onRefresh() {
        carGroupSquareLogic.getCarGroupSquareList(type, true, group_id);
    }

    @Override
    public void onLoadMore() {
        carGroupSquareLogic.getCarGroupSquareList(type, false, group_id);
    }

    @Override
    public void onMessageReceive(Object sender, int eventID, Object... args) {
        if (sender instanceof CarGroupSquareLogic) {
            switch (eventID) {
                case CarGroupSquareLogic.LOADED_MORE:
                    this.setAdapeter(carGroupSquareLogic.getData(type));
                    break;
                case CarGroupSquareLogic.NEW_MSG:
                    this.setAdapeter(carGroupSquareLogic.getData(type));
                    break;
                case CarGroupSquareLogic.REFRESHED:
                    KJListView.stopRefreshData();
                    setLoadingProVisible(false);

                    List<ListAbleEntity> _list = carGroupSquareLogic.getData(type);
                    if (isAdded()) {
                        if (_list != null && !_list.isEmpty()) {
                            this.setAdapeter(_list);
                            ListAbleEntity listAbleEntity = _list.get(0);
                            GroupNewDataLogic groupNewDataLogic = Singlton.getInstance(GroupNewDataLogic.class);
                            groupNewDataLogic.setNewDataStateRead4Zoom(group_id, listAbleEntity.getTime());
                        } else {
                            setLoadingNoDataVisible(getString(R.string.load_data_null));
                            setOnClickToListener(new OnClickToListener() {
                                @Override
                                public void onClickRefresh() {
                                    initData();
                                }
                            });
                        }
                    }
                    break;
                case 5:
                    setLoadingProVisible(false);
                    List<ListAbleEntity> _shareList = carGroupSquareLogic.getData(type);
                    if (isAdded()) {
                        if (_shareList != null && !_shareList.isEmpty()) {
                            this.setAdapeter(_shareList);
                            GroupNewDataLogic groupNewDataLogic = Singlton.getInstance(GroupNewDataLogic.class);
                            groupNewDataLogic.setNewDataStateRead4Zoom(group_id, _shareList.get(0).getTime());
                        } else {
                            setLoadingNoDataVisible(getString(R.string.load_data_null));
                            setOnClickToListener(new OnClickToListener() {
                                @Override
                                public void onClickRefresh() {
                                    initData();
                                }
                            });
                        }
                    }
                    break;
            }
        } else if (sender instanceof CarGroupUnReadMsg) {
            switch (eventID) {
                case 1:
                    showMsgCount();
                    break;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (carGroupSquareLogic != null) {
            carGroupSquareLogic.removeListener(this);
            carGroupSquareLogic.resetData(type);
        }
        if (voicePlayImpl != null) {
            voicePlayImpl.onDestory();
        }
        if (carGroupUnReadMsg != null) {
            carGroupUnReadMsg.removeListener(this);
        }
    }
}
