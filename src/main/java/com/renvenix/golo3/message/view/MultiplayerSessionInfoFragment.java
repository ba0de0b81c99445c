/*
 * Shows and edits the settings of a group chat: the leader, a grid of member avatars, the creation
 * date, member and shared-car counts with up to five car thumbnails, and the group name. init
 * reads the "ChatRoom" argument and fills the views from the locally cached group. It then asks
 * the server through initData, and loadingData overwrites the views and saves the refreshed group
 * to the DAO. The member grid is read on a background thread the first time the page becomes
 * visible and is delivered to mHandler. Invite, kick and rename requests also run off the main
 * thread, and their results come back as ContactEvents on eventListener, which refreshes the count
 * and the grid.
 */
package com.renvenix.golo3.message.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.model.NewMemberEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.widget.ConfirmDialog;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.cargroup.activity.GroupCarAty;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.GoloCacheManager;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInformationInterface;
import com.renvenix.golo3.interfaces.im.group.model.GroupInfo;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.MessageTool;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.ContactEvent;
import com.renvenix.golo3.tools.Event;
import com.renvenix.golo3.tools.EventListener;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.EditTextDialog;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.widget.GridContainer;
import com.renvenix.golo3.widget.ScrollContainer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.task.SharePreferenceMsgUtils;
import message.tools.LogUtilMsg;

/**
 * Serves as its own click listener, as the property listener for onMessageReceive, and as the
 * callback of the rename dialog.
 */
public class MultiplayerSessionInfoFragment extends BaseFragment implements
        View.OnClickListener, PropertyListener, EditTextDialog.DialogListener {

    private ImageView imgViewLeader;
    private TextView txtCarGroupLeader, txtCarGroupMember;

    private RelativeLayout imgViewGroupCar;
    private TextView txtCreateTime;
    private TextView txtGroupCar;
    /**
     * Holds the five shared-car thumbnail views in display order; loadingData fills at most this
     * many.
     */
    private ArrayList<ImageView> imgViewCarGroupCar;
    /**
     * Display config for the car thumbnails, with the same default image while loading and on
     * failure.
     */
    private BitmapDisplayConfig headConfig;
    private FinalBitmap imageLoader;
    private GroupInformationInterface gi;
    private GroupInfo groupInfo;

    private ScrollContainer scrollContainer;
    private MemberAdapter adapter;
    /**
     * When true and the grid holds more than six cells, only one row of six cells is shown; the
     * switcher button flips it.
     */
    private boolean hideGridList = true;
    private ImageButton switcher;
    private Context context;
    private TextView groupName;
    private String userId;
    /**
     * Toggled by the delete cell; while true every real member except the current user shows a
     * delete badge, and tapping a member kicks them.
     */
    private boolean delMode = false;
    public static final int GET_MEMBER_END = 1;
    /** 操作 -> 群名改变 */
    private static final int GROUP_NAME_CHANGED = 6;
    /**
     * Request code shared by both member pickers in selectMembers; onActivityResult matches on it
     * to start the invite confirmation.
     */
    private final int INVITE_REQUEST = 7;
    /**
     * Makes setUserVisibleHint load the member grid only on the first time the page becomes
     * visible.
     */
    private boolean isGetMember;
    private ChatRoom chatRoom;
    private GroupEntity group;
    /**
     * Sentinel values used as both id and group id of the placeholder add and delete cells; the
     * adapter and the tap handler recognise them by getGroupId.
     */
    private final String ID_ADD = "add",
            ID_DEL = "del";
    private ConfirmDialog confirmDialog;
    private EditTextDialog edittextDialog;
    /**
     * Comma-separated ids and the display names picked in the member picker, kept from
     * onActivityResult until the confirm dialog's OK button passes them to inviteMembers.
     */
    private String memberIDS;
    private String memberNames;
    /**
     * Display config for the leader and member avatars, which shows the square default head while
     * loading.
     */
    private BitmapDisplayConfig bitmapDisplayConfig;
    private String group_id;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment; updateGrid's worker posts member lists here so the adapter is
     * touched only on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_MEMBER_END:
                    // msg.obj is the list returned by queryGroupMember; a null or empty list
                    // leaves the grid unchanged.
                    @SuppressWarnings({"unchecked"})
                    ArrayList<NewMemberEntity> data = (ArrayList<NewMemberEntity>) msg.obj;
                    if (data != null && data.size() > 0) {
                        /** 在列表的尾部添加添加按钮项 */
                        NewMemberEntity add = new NewMemberEntity(ID_ADD, ID_ADD);
                        data.add(add);
                        // The threshold of six below counts these placeholder cells. For example,
                        // a leader with five members gets seven cells (five members, add, delete)
                        // and is collapsed.
                        if (group.getLeader().equals(userId)) {
                            /** 只有是群主身份时，才在尾部显示删除按钮 */
                            NewMemberEntity del = new NewMemberEntity(ID_DEL, ID_DEL);
                            data.add(del);
                        }
                        // The leader must be at index 0 before slicing, so the collapsed row
                        // always starts with the leader.
                        sortGroupData(data);
                        // Collapsed case for a leader with seven members: nine cells, so the first
                        // four members plus the add and delete cells fill exactly six columns. A
                        // non-leader with seven members gets eight cells, and the first five plus
                        // the add cell are shown.
                        if (data.size() > 6 && hideGridList) {
                            // 大于6人，隐藏开关显示
                            switcher.setVisibility(View.VISIBLE);
                            if (group.getLeader().equals(userId)) {//只有是群主身份时，才在尾部显示删除按钮
                                List<NewMemberEntity> tempdata = new ArrayList<NewMemberEntity>();
                                tempdata = data.subList(0, 4);
                                tempdata.add(data.get(data.size() - 2));
                                tempdata.add(data.get(data.size() - 1));
                                adapter.setList(tempdata);
                            } else {
                                List<NewMemberEntity> tempdata = new ArrayList<NewMemberEntity>();
                                tempdata = data.subList(0, 5);
                                tempdata.add(data.get(data.size() - 1));
                                adapter.setList(tempdata);
                            }
                        } else if (data.size() > 6) {
                            // 大于6人，隐藏开关显示
                            switcher.setVisibility(View.VISIBLE);
                            adapter.setList(data);
                        } else {
                            switcher.setVisibility(View.GONE);
                            adapter.setList(data);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs only when the result code is RESULT_OK; data is read without a null check, so the picker
        // must return an intent.
        if (resultCode == Activity.RESULT_OK && requestCode == INVITE_REQUEST) {
            memberIDS = data.getStringExtra("ids");
            memberNames = data.getStringExtra("names");
            if (null != memberIDS && null != group) {
                // Caps the group at 250 members. For example, with 245 members and six picked ids,
                // 6 + 245 = 251, so a toast shows the 5 free places and no confirmation appears.
                if ((memberIDS.split(",").length + group.getNumber()) > 250) {
                    Toast.makeText(context, getString(R.string.group_member_too_much) + (250 - group.getNumber()), 3000).show();
                    return;
                }
            }
            showConfirmDialog();
        } else if (resultCode == Activity.RESULT_OK && requestCode == GROUP_NAME_CHANGED) {
            String newName = data.getStringExtra("group_name");
            groupName.setText(newName);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        // The interface is created once and reused by every initData call, including refetches
        // triggered by onMessageReceive.
        if (gi == null) {
            gi = new GroupInformationInterface(getActivity());
        }
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        context = getActivity();
        // Registered here and removed in onDestroy, so ContactEvents reach this fragment for the
        // whole life of its view and beyond until destruction.
        GoloCacheManager.addEventListener(eventListener);
        View v = LayoutInflater.from(context).inflate(
           R.layout.aamsg_activity_multiplayer_session_info, container,false);
        imageLoader = new FinalBitmap(context);
        init(v);
        return v;
    }

    /**
     * Expects the fragment arguments to carry a ChatRoom parcelable under "ChatRoom"; its id
     * becomes group_id for every later request.
     */
    @SuppressLint("NewApi")
    protected void init(View v) {
        if (null == headConfig) {
            headConfig = new BitmapDisplayConfig();
            headConfig.setLoadfailDrawable(getResources().getDrawable(
               R.drawable.golo_other_default_image));
            headConfig.setLoadingDrawable(getResources().getDrawable(
               R.drawable.golo_other_default_image));
        }
        bitmapDisplayConfig = new BitmapDisplayConfig();
        bitmapDisplayConfig.setLoadingDrawable(context.getResources()
           .getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));

        imgViewLeader = (ImageView) v.findViewById(R.id.imgViewLeader);
        imgViewLeader.setOnClickListener(this);
        txtCarGroupLeader = (TextView) v.findViewById(R.id.txtCarGroupLeader);
        View lr_groupName_setting = v.findViewById(R.id.lr_groupname_setting);
        groupName = (TextView) v.findViewById(R.id.groupname_setting);
        ImageView groupNameIn = (ImageView) v.findViewById(R.id.group_name_in);
        chatRoom = getArguments().getParcelable("ChatRoom");
        group_id = chatRoom.getId();
        userId = ApplicationConfig.getUserId();
        // The group may be absent from the local cache; then the block below is skipped and only
        // the server response from initData fills the views.
        group = MessageContent.getGroup(chatRoom.getId());
        scrollContainer = (ScrollContainer) v.findViewById(R.id.group_setting_scroll);
        // 头像
        adapter = new MemberAdapter();
        GridContainer headGrid = (GridContainer) v.findViewById(R.id.group_setting_head_grid);
        // Six columns match the six-cell collapsed row built in mHandler.
        headGrid.setNumColumns(6);
        headGrid.setAdapter(adapter);
        switcher = (ImageButton) v.findViewById(R.id.group_setting_head_switch);
        switcher.setOnClickListener(this);
        txtCreateTime = (TextView) v.findViewById(R.id.txtCreateTime);
        imgViewGroupCar = (RelativeLayout) v.findViewById(R.id.imgViewGroupCar);
        imgViewGroupCar.setOnClickListener(this);
        txtGroupCar = (TextView) v.findViewById(R.id.txtGroupCar);

        txtCarGroupMember = (TextView) v.findViewById(R.id.txtCarGroupMember);

        if (null != group) {
            // Looks the leader up among the group's stored members by the leader id; if nothing is
            // found, the leader avatar and name stay empty.
            NewMemberEntity leader = new ChatInterface(context).queryMemberWithDelete(group_id, group.getLeader());
            if (null != leader) {
                imageLoader.display(imgViewLeader, leader.getFace(),
                   bitmapDisplayConfig);
                txtCarGroupLeader.setText(leader.getName());
            }
            //是否群主身份
            if (group.getLeader().equals(userId)) {
                groupNameIn.setVisibility(View.VISIBLE);
                lr_groupName_setting.setOnClickListener(this);
            } else {
                groupName.setVisibility(View.VISIBLE);
                groupNameIn.setVisibility(View.INVISIBLE);
            }
            if (null != group.getGroup_name()) {
                groupName.setText(group.getGroup_name() + "");
            }

            // The creation time is stored in seconds, so it is multiplied by 1000L to get the
            // milliseconds Date expects.
            if (group.getCreate_time() != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String date = sdf.format(new Date(
                   group.getCreate_time() * 1000L));
                txtCreateTime.setText(date);

            }
            if (group.getNumber() != null) {
                txtCarGroupMember.setText("(" + group.getNumber() + ")");

            }
            txtGroupCar.setText("(" + group.getCount_car_share() + ")");
        }
        // Built only once, so a second init keeps the views found the first time.
        if (imgViewCarGroupCar == null) {
            imgViewCarGroupCar = new ArrayList<>();
            imgViewCarGroupCar.add(0, (ImageView) v.findViewById(R.id.imgViewGroupCarOne));
            imgViewCarGroupCar.add(1, (ImageView) v.findViewById(R.id.imgViewGroupCarTwo));
            imgViewCarGroupCar.add(2, (ImageView) v.findViewById(R.id.imgViewGroupCarThree));
            imgViewCarGroupCar.add(3, (ImageView) v.findViewById(R.id.imgViewGroupCarFour));
            imgViewCarGroupCar.add(4, (ImageView) v.findViewById(R.id.imgViewGroupCarFive));
        }
        // Local values are shown first, then replaced when the server response arrives.
        initData(group_id);
    }

    /**
     * Re-reads the cached group so leader and member changes are picked up, then queries members
     * on the shared pool named after ChatSettingActivity. Interruption is checked before and after
     * the query, so a cancelled task posts nothing.
     */
    protected void updateGrid() {
        group = MessageContent.getGroup(chatRoom.getId());
        if (null != group) {
            ThreadPoolManager.getInstance(
               ChatSettingActivity.class.getName()).startTaskThread(
               new Runnable() {
                   @Override
                   public void run() {
                       if (!Thread.currentThread().isInterrupted()) {
                           ArrayList<NewMemberEntity> data = new ChatInterface(context)
                              .queryGroupMember(group.getGroup_id());
                           if (!Thread.currentThread().isInterrupted()) {
                               mHandler.obtainMessage(GET_MEMBER_END, data)
                                  .sendToTarget();
                           }
                       }
                   }
               });
        }
    }

    /**
     * 将群主排在列表第一位
     *
     * @param data
     */
    private void sortGroupData(ArrayList<NewMemberEntity> data) {
        // Swaps the leader with whatever is at index 0. For example, [A, B, L] with leader L
        // becomes [L, B, A]; if the leader is absent the order is unchanged.
        for (int i = 0; i < data.size(); i++) {
            NewMemberEntity member = data.get(i);
            if (member.getId().equals(group.getLeader())) {
                NewMemberEntity tempMember = data.get(0);
                data.set(0, member);
                data.set(i, tempMember);
            }
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Needs an attached activity and loads only on the first visible call; isGetMember is set
        // after the request starts, so later visibility changes do not reload.
        if (null != getActivity() && isVisibleToUser && !isGetMember) {
            LogUtilMsg.e("setUserVisibleHint", "setUserVisibleHint");
            // 读取群成员
            chatRoom = getArguments().getParcelable("ChatRoom");
            updateGrid();
            isGetMember = true;
        }
    }

    /**
     * Asks the server for the group's info; the callback may arrive after the fragment is
     * detached, so isAdded is checked before any view or resource is touched.
     */
    private void initData(String groupId) {
        gi.getGroupInfo(groupId, "1", new HttpResponseEntityCallBack<GroupInfo>() {
            @Override
            public void onResponse(int stateCode, int cmdCode, int code,
                                   String msg, GroupInfo result) {
                if (isAdded()) {
                    // Only this state and code pair counts as success; any other pair shows a
                    // load-failed toast.
                    if (stateCode == 4 && code == 0) {
                        groupInfo = result;
                        loadingData(result);
                    } else {
                        if (null != getActivity())
                            Toast.makeText(
                               getActivity(),
                               getString(R.string.personal_infomation_load_failed),
                               1000).show();
                    }
                }
            }
        });

    }

    /**
     * Server values take priority over the cache. An empty member or car count is shown as "0" and
     * highlighted in yellow, and the parsed counts and name are copied into the cached group.
     */
    private void loadingData(GroupInfo groupInfo) {
        if (!isAdded()) {
            return;
        }
        if (null != groupInfo) {
            if (null != groupInfo.getGroup_name()) {
                groupName.setText(groupInfo.getGroup_name());
                if (group != null) {
                    group.setGroup_name(groupInfo.getGroup_name());
                }
            }
            // The number is formatted into the unit string, and the same number is then coloured
            // inside it by getColorSpannBuilder.
            String text = String.format(getString(R.string.unit_people),
               StringUtils.isEmpty(groupInfo.getMember_number()) ? "0" : groupInfo.getMember_number());
            SpannableStringBuilder style = Utils.getColorSpannBuilder(getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal), text,
               StringUtils.isEmpty(groupInfo.getMember_number()) ? "0" : groupInfo.getMember_number());
            txtCarGroupMember.setText(style);
            if (!StringUtils.isEmpty(groupInfo.getMember_number()) && group != null) {
                group.setNumber(Integer.parseInt(groupInfo.getMember_number()));
            }
            text = String.format(getString(R.string.unit_car), StringUtils.isEmpty(groupInfo.getCar_number()) ? "0"
               : groupInfo.getCar_number());
            style = Utils.getColorSpannBuilder(getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal), text,
               StringUtils.isEmpty(groupInfo.getCar_number()) ? "0" : groupInfo.getCar_number());
            txtGroupCar.setText(style);
            if (group != null) {
                group.setCount_car_share(Integer.parseInt(StringUtils.isEmpty(groupInfo.getCar_number()) ? "0" : groupInfo.getCar_number()));
            }
            // The server sends the creation time as a string of seconds, which is parsed and
            // scaled to milliseconds as in init.
            if (null != groupInfo.getCreate_time()) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String date = sdf.format(new Date(Long.parseLong(groupInfo
                   .getCreate_time()) * 1000L));
                txtCreateTime.setText(date);

            }
            // Shows at most five shared-car faces: with eight entries, i runs from 0 to 4, and
            // thumbnails beyond the list size keep their layout visibility.
            if (null != groupInfo.getCar_share()) {
                for (int i = 0; i < (groupInfo.getCar_share().size() > 5 ? 5
                   : groupInfo.getCar_share().size()); i++) {
                    imageLoader.display(imgViewCarGroupCar.get(i), groupInfo
                       .getCar_share().get(i).getFace_url(), headConfig);
                    imgViewCarGroupCar.get(i).setVisibility(View.VISIBLE);
                }
            }
            //群人数和群名称都会影响到展示信息，群名为消息接收后更新，群人数从接口获取更新
            if (group != null) {
                DaoMaster.getInstance().getSession().getGroupDao()
                   .saveGroup(group);
            }


        }

    }

    @Override
    public void onDestroy() {
        GoloCacheManager.removeEventListener(eventListener);
        super.onDestroy();
    }


    /**
     * Bound to the looper of the thread that constructs the fragment, so results from the invite
     * and kick workers are handled there.
     */
    private EventListener eventListener = new EventListener(Looper.myLooper()) {
        @Override
        public void onReceiveEvent(Event event) {
            if (event instanceof ContactEvent) {
                switch (((ContactEvent) event).getCode()) {
                    case inviteMember:
                        inviteGroupFinish(((ContactEvent) event).getResult());
                        break;
                    case kickMember:
                        kickMemberFinish(((ContactEvent) event).getResult());
                        break;
                    // A group list update goes through the kick completion path, which dismisses
                    // the progress dialog and, on success, refreshes the count and grid.
                    case updateGroupList:
                    /**更新群列表*/
                        kickMemberFinish(((ContactEvent) event).getResult());
                        break;
                    // Only closes the progress dialog; the grid is not reloaded here.
                    case updateMemberList:
                        MessageActivity ma = (MessageActivity) getActivity();
                        if (ma != null)
                            GoloProgressDialog.dismissProgressDialog(ma);
                        break;
                }
            }
        }
    };

    /**
     * Backs the avatar grid; its list holds real members followed by the add and optional delete
     * placeholders built in mHandler.
     */
    class MemberAdapter extends BaseAdapter {
        private ArrayList<NewMemberEntity> list = new ArrayList<NewMemberEntity>();

        /**
         * Copies the given entries into its own list, so later changes to the caller's list are
         * not seen until setList is called again.
         */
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
        public NewMemberEntity getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses convert views through ViewHolder. The delete badge follows delMode first and is
         * then hidden again for the placeholders and for the current user.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.aamsg_grid_view_group_head, null);

                ViewHolder holder = new ViewHolder();
                holder.image = (ImageView) view.findViewById(R.id.chat_setting_user_image);
                holder.name = (TextView) view.findViewById(R.id.chat_setting_user_name);
                holder.del = (Button) view.findViewById(R.id.chat_setting_user_del);

                view.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) view.getTag();
            final NewMemberEntity member = getItem(i);

            if (delMode) {
                holder.del.setVisibility(View.VISIBLE);
            } else {
                holder.del.setVisibility(View.GONE);
            }

            if (member.getGroupId().equals(ID_ADD)) {
                holder.image.setImageResource(R.drawable.custom_face_add);
                holder.del.setVisibility(View.GONE);
                holder.name.setText(" ");
            } else if (member.getGroupId().equals(ID_DEL)) {
                holder.image.setImageResource(R.drawable.custom_face_reduce);
                holder.del.setVisibility(View.GONE);
                holder.name.setText(" ");
            } else {
                if (member.getId().equals(userId)) {
                    holder.del.setVisibility(View.GONE);
                    holder.name.setText(Singlton.getInstance(UserInfoManager.class).getNickname());
                }
                // A null, single-space or empty face URL shows the default head instead of
                // starting a load.
                if (member.getFace() == null || " ".equals(member.getFace()) || "".equals(member.getFace())) {
                    holder.image.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
                } else {
                    imageLoader.display(holder.image, member.getFace(), bitmapDisplayConfig);
                }
                holder.name.setText(member.getName());
            }

            // A new listener is attached on every bind, so the position it holds always matches
            // the item just drawn.
            view.setOnTouchListener(new GridTouchListener(i));
            return view;
        }
    }

    class ViewHolder {
        ImageView image;
        TextView name;
        Button del;
    }

    /**
     * Turns raw touches into taps by hand. The grid sits inside a ScrollContainer, which is told
     * not to intercept while a finger is down on a cell.
     */
    class GridTouchListener implements View.OnTouchListener {
        private float mX;
        private float mY;
        private long mTime;
        private int position;
        /**
         * Supplies the touch slop used as the maximum movement for a tap.
         */
        private ViewConfiguration config = ViewConfiguration.get(context);

        GridTouchListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Stops the scroll container from taking over the gesture, and the start point
                    // and time are kept for the tap test.
                    scrollContainer.setIntercept(false);
                    mX = event.getRawX();
                    mY = event.getRawY();
                    mTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Interception is restored on both up and cancel, so scrolling works again
                    // whichever way the gesture ends.
                    scrollContainer.setIntercept(true);
                    // 低于该阀值，会触发点击事件
                    if (Math.abs(event.getRawX() - mX) < config.getScaledTouchSlop() &&
                       Math.abs(event.getRawY() - mY) < config.getScaledTouchSlop() &&
                       System.currentTimeMillis() - mTime < ViewConfiguration.getTapTimeout()) {
                        onClick();
                    }
                    break;
            }
            // Consumes every event, so the cell's own click handling never runs and taps arrive
            // only through onClick below.
            return true;
        }

        /**
         * Branches in order: the add cell, the delete cell, kicking a member in delete mode, and
         * otherwise opening a profile or chat. Any exception, such as a non-numeric role, is
         * caught and printed, so the tap then does nothing more.
         */
        public void onClick() {
            try {
                NewMemberEntity member = adapter.getItem(position);
                if (member.getGroupId().equals(ID_ADD)) {
                    // Inviting is refused for group type 3, which shows a tip instead. Delete mode
                    // is turned off before the picker opens.
                    if (group != null && group.getType() != 3) {
                        delMode = false;
                        adapter.notifyDataSetChanged();
                        selectMembers();
                    } else {
                        Toast.makeText(context, com.renvenix.golo3.seller.R.string.activity_multiplayer_tips, Toast.LENGTH_SHORT).show();
                    }
                } else if (member.getGroupId().equals(ID_DEL)) {
                    delMode = delMode ? false : true;
                    adapter.notifyDataSetChanged();
                } else if (delMode && !member.getId().equals(userId)) {
                    String users = SharePreferenceMsgUtils.getInstance()
                       .getLaneTrackUsers(group_id);
                    // A kick is sent only when the stored lane-track user value for this group is
                    // the empty string; otherwise an error toast is shown.
                    if ("".equals(users)) {
                        kickMember(member.getId(), member.getName());
                    } else {
                        Toast.makeText(context, getString(R.string.track_error_kick), 3000).show();
                    }
                } else {
                    Intent informationIntent = new Intent(context, InformationAty.class);
                    if (member.getId().equals(ApplicationConfig.getUserId())) {

                        // In the seller app the user's own entry opens the shop detail screen
                        // instead of the profile.
                        if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
                            GoloIntentManager.startShopDetailActivity(context);
                        } else {
                            informationIntent.putExtra(
                               "INFOMATION_SKIP_TYPE_KEY", "0");
                            informationIntent
                               .putExtra(
                                  "INFOMATION_SKIP_TARGET_KEY",
                                  member.getId());
                            startActivity(informationIntent);
                        }
                    } else {
                        String roles = MessageContent.ROSTER_STRANGER;
                        // The role string is read as bit flags: bit 1 wins over bit 2. For
                        // example, "3" gives ROSTER_VMT, "2" gives ROSTER_PUBLIC, and "0" stays a
                        // stranger.
                        if ((Integer.parseInt(member.getRole()) & 1) == 1) {
                            roles = MessageContent.ROSTER_VMT;
                        } else if ((Integer.parseInt(member.getRole()) & 2) == 2) {
                            roles = MessageContent.ROSTER_PUBLIC;
                        }
                        new MessageTool().StartStrangerChat(context, member.getId(), member.getName(), member.getFace(), roles);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end statistics are paired in onResume and onPause under the same class
        // name.
        StatService.onPageStart(getActivity(), MultiplayerSessionInfoFragment.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), MultiplayerSessionInfoFragment.class.getName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_setting_head_switch:
                // Flipping the flag alone changes nothing on screen; the grid is re-queried and
                // rebuilt through mHandler.
                hideGridList = !hideGridList;
                updateGrid();
                break;
            case R.id.lr_groupname_setting:
                // Reloads the group from the DAO before editing. The dialog is created once and
                // refilled on each open, with the current name and the cursor at its end.
                group = DaoMaster.getInstance().getSession().getGroupDao()
                   .queryGroup(group_id);
                if (edittextDialog == null) {
                    edittextDialog = new EditTextDialog(getActivity(), this);
                }
                edittextDialog.show();
                edittextDialog.setSubmitButton(R.string.confirm_string, 1);
                edittextDialog.setInputHintVisible(false);
                edittextDialog.setTitle(R.string.group_name);
                edittextDialog.setEditViewHint(R.string.friends_group_input_name);
                edittextDialog.setEditViewText(groupName.getText().toString());
                edittextDialog.setEditViewSelection(groupName.getText().length());
                break;
            case R.id.imgViewGroupCar:
                Intent carIntent = new Intent(getActivity(), GroupCarAty.class);
                carIntent.putExtra("group_id", group_id);
                startActivity(carIntent);
                break;
            case R.id.imgViewLeader:
                // Does nothing unless the group was cached.
                if (group == null) {
                    break;
                }
                if (group.getLeader().equals(
                   Singlton.getInstance(UserInfoManager.class).getUserId())) {
                    if (ApplicationConfig.APP_ID
                       .equals(ApplicationConfig.SELLER_APP_ID)) {
                        GoloIntentManager
                           .startShopDetailActivity(getActivity());
                    } else {
                        Intent informationIntent = new Intent(getActivity(),
                           InformationAty.class);
                        informationIntent.putExtra(
                           "INFOMATION_SKIP_TYPE_KEY",
                           "0");
                        startActivity(informationIntent);
                    }
                } else {
                    // Closes the open MessageActivity before starting a new one for the single
                    // chat with the leader. A missing role defaults to "0".
                    NewMemberEntity nme = new ChatInterface(context).queryMemberWithDelete(group_id, group.getLeader());
                    if (nme == null) {
                        break;
                    }
                    if (MessageActivity.activity != null) {
                        GoloActivityManager.create().finishActivity(MessageActivity.activity);
                    }
                    Intent intentLeader = new Intent(getActivity(), MessageActivity.class);
                    intentLeader.putExtra("Roles", StringUtils.isEmpty(nme.getRole()) ? "0" : nme.getRole());
                    intentLeader.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//打开新栈
                    ChatRoom room = new ChatRoom(group.getLeader(), nme.getName(), MessageParameters.Type.single);
                    intentLeader.putExtra("ChatRoom", room);
                    startActivity(intentLeader);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Shows a progress dialog on the host, which is cast to MessageActivity, and sends the kick on
     * a worker. The outcome arrives later as a kickMember ContactEvent handled by
     * kickMemberFinish.
     */
    protected void kickMember(final String id, final String name) {
        MessageActivity ma = (MessageActivity) getActivity();
        if (ma != null) {
            GoloProgressDialog.showProgressDialog(ma, ma.getResources().getString(com.renvenix.golo3.map.R.string.string_loading));
        }
        ThreadPoolManager.getInstance(
           GroupChatSettingActivity.class.getName()).startTaskThread(
           new Runnable() {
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
     * Only event 4391 is handled, and only when its first argument matches this group's id; it
     * triggers a fresh server fetch.
     */
    @Override
    public void onMessageReceive(Object sender, int eventID, Object... args) {
        switch (eventID) {
            case 4391:
                if (args != null && args.length > 0 && group_id.equals(args[0].toString())) {
                    initData(group_id);
                }
                break;
        }
    }

    /**
     * Re-reads the cached group so the count reflects the finished invite or kick, then reloads
     * the avatar grid.
     */
    private void updateMemberHeadAndCount() {
        if (isAdded()) {
            group = MessageContent.getGroup(chatRoom.getId());
            if (group != null && group.getNumber() != null) {
                String text = String.format(getString(R.string.unit_people), String.valueOf(group.getNumber()));
                SpannableStringBuilder style = Utils.getColorSpannBuilder(getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal),
                   text, String.valueOf(group.getNumber()));
                txtCarGroupMember.setText(style);
            }
            updateGrid();
        }
    }

    /**
     * The seller app opens an invite screen by class name with GROUP_LEVEL 0; other builds open
     * SelectContactActivity with the group id. Both report back through onActivityResult under
     * INVITE_REQUEST.
     */
    protected void selectMembers() {
        if (ApplicationConfig.APP_ID
           .equals(ApplicationConfig.SELLER_APP_ID)) {
            Intent inviteIntent = new Intent();
            inviteIntent.putExtra("GROUP_CREATE_INVITE_FRIENDS", "GROUP_CREATE_INVITE_FRIENDS");
            /** 群等级，大于3可以踢人*/
            inviteIntent.putExtra("GROUP_LEVEL", 0);
            inviteIntent.setClassName(ApplicationConfig.packageName, ApplicationConfig.getIntiveCarGroupFriends());
            startActivityForResult(inviteIntent, INVITE_REQUEST);
        } else {
            Intent intent = new Intent(context, SelectContactActivity.class);
            intent.putExtra("group_id", group_id);
            startActivityForResult(intent, INVITE_REQUEST);
        }
    }

    /**
     * Both outcomes dismiss the progress dialog. Success refreshes the count and grid, failure
     * shows a toast, and any other result value is ignored.
     */
    protected void inviteGroupFinish(ContactEvent.Result result) {
        MessageActivity ma = (MessageActivity) getActivity();
        switch (result) {
            case successfully:
                if (ma != null) {
                    GoloProgressDialog.dismissProgressDialog(ma);
                }
                updateMemberHeadAndCount();
                break;
            case failed:
                if (ma != null) {
                    GoloProgressDialog.dismissProgressDialog(ma);
                }
                Toast.makeText(context, context.getResources().getString(R.string.operation_failure), Toast.LENGTH_SHORT)
                   .show();
                break;
        }
    }

    /**
     * Mirrors inviteGroupFinish for kicks and group list updates.
     */
    protected void kickMemberFinish(ContactEvent.Result result) {
        MessageActivity ma = (MessageActivity) getActivity();
        switch (result) {
            case successfully:
                if (ma != null) {
                    GoloProgressDialog.dismissProgressDialog(ma);
                }
                updateMemberHeadAndCount();
                break;
            case failed:
                if (ma != null) {
                    GoloProgressDialog.dismissProgressDialog(ma);
                }
                Toast.makeText(context,
                   context.getResources().getString(R.string.operation_failure),
                   Toast.LENGTH_SHORT).show();
                break;
        }
    }


    /**
     * The dialog is built once. The OK listener reads memberIDS when clicked, not when built, so
     * it always invites the latest selection; only the message text is rebuilt on each call.
     */
    public void showConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(context);
            confirmDialog.getOkButton().setText(context.getResources().getString(R.string.confirm_string));
            confirmDialog.getCancelButton().setText(context.getResources().getString(R.string.gre_cancel));
            confirmDialog.getOkButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    confirmDialog.dismiss();
                    inviteMembers(memberIDS);
                }
            });
            confirmDialog.getCancelButton().setOnClickListener(
               new View.OnClickListener() {

                   @Override
                   public void onClick(View view) {
                       confirmDialog.dismiss();
                   }
               });
        }
        confirmDialog.getMessage().setText(
           context.getResources().getString(R.string.add)
              + memberNames
              + context.getResources().getString(
              R.string.add_to_group));
        confirmDialog.show();
    }

    /**
     * Uses the inviteMember code so the completion event is routed to inviteGroupFinish, which
     * closes the progress dialog shown here.
     */
    protected void inviteMembers(final String ids) {
        MessageActivity ma = (MessageActivity) getActivity();
        if (ma != null) {
            GoloProgressDialog.showProgressDialog(ma, ma.getResources().getString(com.renvenix.golo3.map.R.string.string_loading));
        }
        ThreadPoolManager.getInstance(
           GroupChatSettingActivity.class.getName()).startTaskThread(
           new Runnable() {

               @Override
               public void run() {
                   if (!Thread.currentThread().isInterrupted()) {
                       ChatInterface chatInterface = new ChatInterface(context);
                       chatInterface.groupAddFriends(group.getGroup_id(), ids, memberNames, ContactEvent.Code.inviteMember, false);
                   }
               }
           });
    }

    @Override
    public void onSumit(int id) {
        // Validates in order: blank after trimming, then a length from 5 to 12 characters on the
        // untrimmed text, then special characters. For example, "abcd" fails the length check.
        String groupname = edittextDialog.getEditViewText();
        if (StringUtils.isEmpty(groupname.trim())) {
            Toast.makeText(getActivity(), R.string.group_create_name, Toast.LENGTH_SHORT).show();
        } else if (groupname.length() < 5 || groupname.length() > 12) {
            Toast.makeText(getActivity(), R.string.group_create_name_length, Toast.LENGTH_SHORT).show();
        } else if (StringUtils.hasSpecialCharacter(groupname)) {
            Toast.makeText(getActivity(), R.string.group_create_name_no_special, Toast.LENGTH_SHORT).show();
        } else {
            // The label changes before the request is sent, and the null callback means the
            // outcome is not observed here.
            groupName.setText(groupname);
            new Thread("modifyGroupName") {
                @Override
                public void run() {
                    ChatInterface chatInterface = new ChatInterface(context);
                    chatInterface.renameGroupName(group.getGroup_id(), groupname, null);
                }
            }.start();
        }

    }

    /**
     * Closing the dialog without submitting needs no action.
     */
    @Override
    public void onCancel() {

    }
}
