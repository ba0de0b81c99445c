/*
 * Binds a two-level list of customer groups and their customers to an expandable list, in three
 * display modes chosen by the constructor used: checkbox selection (multi-choice, or single-choice
 * when type is SINGLE), a fans list, or full maintenance-customer rows with mileage, status tags
 * and an action bar. Taps are not handled here but forwarded to the SellerAllotOptionOnClick
 * callback, either as onAssignTech with one of the action constants plus a bean or group position,
 * or as onMoveGroup. Check state is stored on the group and client beans themselves and is
 * mirrored to SellerDeviceAallotCilentActivity.adapter on each toggle. getSelectedClitenBean,
 * SelectUserId and SaveAllotecolient later read that state back.
 */
package com.renvenix.seller.golo3.devicemanager.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.seller.golo3.business.interfaces.facility.SellerAllotClientInterface;
import com.renvenix.seller.golo3.business.interfaces.facility.model.SellerAllotClientBean;
import com.renvenix.seller.golo3.business.interfaces.facility.model.SellerAllotClientGroupBean;
import com.renvenix.seller.golo3.devicemanager.SellerAllotOptionOnClick;
import com.renvenix.seller.golo3.devicemanager.SellerDeviceAallotCilentActivity;
import com.renvenix.seller.golo3.devicemanager.fragment.SellerAllotCilentFragment;

import java.util.ArrayList;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * 维修的客户列表
 */

public class SellerDeviceExListAdapter extends BaseExpandableListAdapter {

    /**
     * Action codes passed as the first argument of onAssignTech so the callback can tell which
     * button or gesture fired; the bean or group position passed alongside identifies the target.
     */
    public final static int ASSIGN_TEECH = 4097;   //分配技工
    public final static int SETTING = 4098;        //设置
    public final static int MAINTAIN_SETTING = 4099; //保养设置
    public final static int VIEW_LOG = 4100;    //查看日志
    public final static int SET_GROUP = 4101;    //分组管理
    /**
     * Selection-mode value for type: with hasCheck set, it hides checkboxes and makes a tap on a
     * customer row report that customer directly as the single choice.
     */
    public final static int SINGLE = 1001;    //单选
    public final static int GROUP_MANEGE = 4102; //分组管理
    private static final String TAG = SellerDeviceExListAdapter.class.getName();
    /**
     * Chooses checkbox mode for both holders and rows; the holders look up different views
     * depending on it, so it must be fixed before any row is inflated.
     */
    private boolean hasCheck;
    /**
     * Created lazily on the first long press and reused afterwards; only its content is rebuilt
     * for each showing.
     */
    private PopupWindow popupWindow;

    /**
     * Static, so every adapter instance reads and writes this same list; constructing another
     * adapter, or calling setTargetGroupBeans on any instance, replaces the groups that all
     * instances display.
     */
    public static ArrayList<SellerAllotClientGroupBean> targetGroupBeans;

    /**
     * Set only by the fans constructor; in non-checkbox mode it selects the fans row layout
     * instead of the mileage and action-bar layout.
     */
    private boolean isFans = false;
    /**
     * Defaults to -1, and only the first constructor assigns it, so single-choice mode is
     * reachable only through that constructor.
     */
    private int type = -1;

    Context context;
    /**
     * Loads avatar images asynchronously; released by clear().
     */
    private FinalBitmap finalBitmap;

    /**
     * Receives every row and menu action; may be null when built through the two-argument
     * constructor.
     */
    private SellerAllotOptionOnClick mOptionOnClick;

    /**
     * 构造函数初始化 客户
     *
     * @param context
     * @param type
     * @param targetGroupBeans
     * @param hasCheck         是否含有checkbox框
     */
    public SellerDeviceExListAdapter(Context context, int type, ArrayList<SellerAllotClientGroupBean> targetGroupBeans,
                                     boolean hasCheck, SellerAllotOptionOnClick onClick) {
        // Customer list with a selectable mode: hasCheck turns on checkboxes and type picks single
        // or multiple choice.
        super();
        this.context = context;
        setTargetGroupBeans(targetGroupBeans);
        finalBitmap = new FinalBitmap(context);
        this.hasCheck = hasCheck;
        this.mOptionOnClick = onClick;
        this.type = type;
    }

    /**
     * 构造函数 粉丝
     *
     * @param context
     * @param targetGroupBeans
     */
    public SellerDeviceExListAdapter(Context context, ArrayList<SellerAllotClientGroupBean> targetGroupBeans, SellerAllotOptionOnClick onClick, boolean isFans) {
        // Fans list: hasCheck stays false, so rows use the non-checkbox layout and isFans then
        // selects the fans menu.
        super();
        this.context = context;
        setTargetGroupBeans(targetGroupBeans);
        this.isFans = isFans;
        finalBitmap = new FinalBitmap(context);
        this.mOptionOnClick = onClick;
    }


    /**
     * 初始化构造方法 key客户分配中的 客户
     *
     * @param context
     * @param targetGroupBeans
     * @param hasCheck
     */
    public SellerDeviceExListAdapter(Context context, ArrayList<SellerAllotClientGroupBean> targetGroupBeans, boolean hasCheck, SellerAllotOptionOnClick onClick) {
        // Checkbox list for assigning customers; type stays -1, so selection is always
        // multi-choice here.
        super();
        this.context = context;
        setTargetGroupBeans(targetGroupBeans);
        finalBitmap = new FinalBitmap(context);
        this.hasCheck = hasCheck;
        this.mOptionOnClick = onClick;
    }


    /**
     * 初始化构造方法 key详情中的列表显示
     */
    public SellerDeviceExListAdapter(Context context, ArrayList<SellerAllotClientGroupBean> targetGroupBeans) {
        // Read-only detail list: delegates to the fans constructor with no callback and isFans
        // false, giving plain customer rows with mileage and the action bar.
        this(context, targetGroupBeans, null, false);
    }


    /**
     * Drops the image memory cache and closes the cache; intended for when the list is no longer
     * shown.
     */
    public void clear() {
        finalBitmap.clearMemoryCache();
        finalBitmap.closeCache();
    }


    public ArrayList<SellerAllotClientGroupBean> getTargetGroupBeans() {
        return targetGroupBeans;
    }

    /**
     * A null list is replaced by an empty one so the count and lookup methods never see null; the
     * refresh call redraws the list with the new data.
     */
    public void setTargetGroupBeans(ArrayList<SellerAllotClientGroupBean> infoGroupBeans) {
        if (infoGroupBeans != null) {
            this.targetGroupBeans = infoGroupBeans;
        } else {
            this.targetGroupBeans = new ArrayList<SellerAllotClientGroupBean>();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return targetGroupBeans.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Assumes every group bean returns a non-null list from getTargetBeans; the same
        // assumption runs through the child lookups and selection loops.
        return targetGroupBeans.get(groupPosition).getTargetBeans().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return targetGroupBeans.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return targetGroupBeans.get(groupPosition).getTargetBeans().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child reports id 0; hasStableIds returns false, so the list view does
        // not rely on these ids.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    // region 获取选中的联系人info
    public ArrayList<SellerAllotClientBean> getSelectedClitenBean() {
        // Walks groups in order and each group's customers in order, collecting the checked ones;
        // the result is a new list, empty when nothing is checked.
        ArrayList<SellerAllotClientBean> tempClientBeans = new ArrayList<SellerAllotClientBean>();
        for (SellerAllotClientGroupBean clientGroupBean : targetGroupBeans) {
            for (SellerAllotClientBean clientBean : clientGroupBean.getTargetBeans()) {
                if (clientBean.isCheck()) {
                    tempClientBeans.add(clientBean);
                }
            }
        }
        return tempClientBeans;
    }

    // endregion

    //region 父节点属性
    /**
     * 获取父节点属性，如果是分组头加载头部菜单，否则先加载进来
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses the recycled row and its GroupHolder when available, otherwise inflates the group
        // layout and attaches a new holder as the tag.
        final GroupHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.seller_client_list_group_item, null);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        final SellerAllotClientGroupBean groupBean = targetGroupBeans.get(groupPosition);

        // Tapping a group header always reports SET_GROUP with the group position and a null bean;
        // the listener is replaced on each bind so the position stays current for recycled rows.
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mOptionOnClick != null) {
                    mOptionOnClick.onAssignTech(SET_GROUP, null, groupPosition);
                }
            }
        });

        if (groupBean != null) {

            String groupName = groupBean.getGroup_name();
            // The count is appended only when present: name "VIP" with count "3" shows "VIP(3)".
            // Without a count only the name is shown.
            if (!StringUtils.isEmpty(groupBean.getUser_count())) {
                groupName += "(" + groupBean.getUser_count() + ")";
                holder.group_tv.setText(groupName);
            } else {
                holder.group_tv.setText(groupName);
            }

            // Checkbox mode: single choice shows the mark icon in place of a checkbox;
            // multi-choice shows a checkbox that reflects and updates the group bean.
            if (hasCheck) {
                if (type == SINGLE) {
                    holder.group_mark.setVisibility(View.VISIBLE);
                    holder.group_check.setVisibility(View.GONE);
                } else {
                    holder.group_check.setVisibility(View.VISIBLE);
                    holder.group_check.setChecked(groupBean.isCheck());
                    holder.group_check.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Ticking a group marks the group and every customer in it, then the
                            // redraw lets each child checkbox pick up its bean's new state.
                            boolean isChecked = holder.group_check.isChecked();
                            setGroupCheck(groupPosition, isChecked);
                            setAllItemSelected(groupPosition, isChecked);
                            notifyDataSetChanged();
                        }
                    });
                    holder.group_mark.setVisibility(View.GONE);
                }
            } else {
                // Non-checkbox mode: the mark shows the close image while expanded and the open
                // image while collapsed.
                if (isExpanded) {
                    holder.group_mark.setBackgroundResource(R.drawable.close);
                } else {
                    holder.group_mark.setBackgroundResource(R.drawable.open);
                }

                // A long press vibrates for 50 ms and opens the group-management popup anchored to
                // the header layout; returning true keeps the press from also counting as a tap.
                convertView.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        Vibrator vibrator = (Vibrator) context.getSystemService(context
                                .VIBRATOR_SERVICE);
                        vibrator.vibrate(50);
                        showPopupWindow(holder.car_vehicle_group, "group_manager", groupPosition);
                        return true;
                    }
                });
            }
        }
        return convertView;
    }


    @SuppressLint("NewApi")
    private void showPopupWindow(View view, final String type, final int groupPosition) {

        // The popup is a vertical LinearLayout with a background and bottom padding; it is
        // focusable and dismisses on an outside touch.
        if (popupWindow == null) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setBackgroundResource(R.drawable.mon_track_usr_info_bg);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setPadding(0, 0, 0, WindowUtils.dip2px(context.getResources().getDimension(com.renvenix.golo3.map.R.dimen.dp_5)));
            popupWindow = new PopupWindow(linearLayout, LinearLayout.LayoutParams
                    .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
            popupWindow.setBackgroundDrawable(new ColorDrawable(android.R.color.white));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        }

        // Old content is removed before adding the one menu entry, so repeated long presses never
        // stack entries.
        LinearLayout linearLayout = (LinearLayout) popupWindow.getContentView();
        linearLayout.removeAllViews();

        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(Color.WHITE);
        if (type.equals("group_manager")) {
            textView.setText(R.string.seller_group_manege);
        } else {
            textView.setText("no item");
        }
        textView.setPadding(35, 15, 35, 15);
        textView.setBackgroundResource(com.renvenix.golo3.map.R.drawable.title_color_select);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        textParams.gravity = Gravity.CENTER;
        linearLayout.addView(textView, textParams);

        // Choosing the group-management entry reports GROUP_MANEGE with the group position and a
        // null bean, then closes the popup.
        textView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (type.equals("group_manager")) {
                    mOptionOnClick.onAssignTech(GROUP_MANEGE, null, groupPosition);
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        // Negative y offset places the popup above the anchor: for an anchor 100 px high and 300
        // px wide, yoff is -180 and xoff is 300 / 2 - 60 = 90.
        int myheight = (int) (view.getHeight() * 1.8);
        int xoff = view.getWidth() / 2 - 60;
        popupWindow.showAsDropDown(view, xoff, -myheight);
    }


    /**
     * 修改分组的选择状态
     *
     * @param isCheck
     */
    private void setGroupCheck(int groupPosition, boolean isCheck) {
        // Changes only the group bean's flag; children are left to setAllItemSelected.
        targetGroupBeans.get(groupPosition).setCheck(isCheck);
    }

    /**
     * 修改联系人是否选中状态
     *
     * @param groupPosition
     * @param allCheck
     */
    private void setAllItemSelected(int groupPosition, boolean allCheck) {
        // Sets every customer in the group to allCheck and reports each customer's id with the
        // same flag to the activity's adapter; an empty group changes nothing.
        for (int i = 0; i < targetGroupBeans.get(groupPosition).getTargetBeans().size(); i++) {
            targetGroupBeans.get(groupPosition).getTargetBeans().get(i).setCheck(allCheck);

            if (allCheck) {
                SellerDeviceAallotCilentActivity.adapter.byAllotCilentMaineChangeData(targetGroupBeans.get(groupPosition).getTargetBeans().get(i).getId(), true);
            } else {
                SellerDeviceAallotCilentActivity.adapter.byAllotCilentMaineChangeData(targetGroupBeans.get(groupPosition).getTargetBeans().get(i).getId(), false);
            }
        }
    }

    //endregion

    //region 子节点属性控制
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        // Child rows reuse ChildHolder tags the same way as group rows; since views are recycled,
        // every visibility and listener set below must be set on each bind.
        final ChildHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.seller_client_list_item, null);
            holder = new ChildHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        final SellerAllotClientBean targetBean = targetGroupBeans.get(groupPosition).getTargetBeans().get(childPosition);
        if (targetBean != null) {

            //初始化客户数据 或者分配人的checkbox
            initComView(holder, targetBean);

            if (hasCheck) {

                // Single choice: the date is shown, options and checkbox hidden, and tapping the
                // whole row hands this customer to the callback as the SINGLE choice.
                if (type == SINGLE) {
                    holder.tv_date.setVisibility(View.VISIBLE);
                    holder.tv_options.setVisibility(View.GONE);
                    holder.item_check.setVisibility(View.GONE);
                    convertView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            mOptionOnClick.onAssignTech(SINGLE, targetBean);
                        }
                    });
                } else {
                    // Multi-choice: the checkbox mirrors the bean, and a toggle writes back to the
                    // bean and reports the customer id to the activity's adapter.
                    showClientItemCheck(holder);
                    holder.item_check.setChecked(targetBean.isCheck());
                    holder.item_check.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Checking a customer ticks the group only when all its customers are
                            // now checked; unchecking any customer always unticks the group.
                            boolean isChecked = holder.item_check.isChecked();
                            targetGroupBeans.get(groupPosition).getTargetBeans().get(childPosition).setCheck(isChecked);
                            if (isChecked) {
                                cancelGroupCheck(groupPosition);
                                SellerDeviceAallotCilentActivity.adapter.byAllotCilentMaineChangeData(targetGroupBeans.get(groupPosition).getTargetBeans().get(childPosition).getId(), true);
                            } else {
                                setGroupCheck(groupPosition, isChecked);
                                SellerDeviceAallotCilentActivity.adapter.byAllotCilentMaineChangeData(targetGroupBeans.get(groupPosition).getTargetBeans().get(childPosition).getId(), false);
                            }
                            notifyDataSetChanged();
                        }
                    });
                }
            } else {
                // Without checkboxes, fans rows get the move-group option only, while other rows
                // get mileage, status tags and the action bar.
                if (isFans) {//粉丝列表
                    initFansGroup(holder, targetBean);
                } else {
                    setLichenView(holder, targetBean);  //里程数据
                    //初始化客户组
                    initClientGroup(holder, targetBean);
                }
            }


            // The last child of each group except the final group shows the group separator; for
            // example with two groups, the last child of group 0 shows it and the last child of
            // group 1 takes the other branch.
            if (childPosition == getChildrenCount(groupPosition) - 1 && groupPosition != getGroupCount() - 1) {
                holder.last_child_view.setVisibility(View.VISIBLE);
                holder.v_last_line.setVisibility(View.GONE);
            } else {
                holder.last_child_view.setVisibility(View.GONE);
                // layout_bottom is null in checkbox mode because the holder never looks it up
                // there; otherwise the thin line is shown only when the action bar is hidden.
                if (holder.layout_bottom == null || holder.layout_bottom.getVisibility()
                        != View.VISIBLE) {
                    holder.v_last_line.setVisibility(View.VISIBLE);
                } else {
                    holder.v_last_line.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * Sets the group flag false on the first unchecked customer found, otherwise true; for example
     * three checked customers give true, and an empty group also gives true.
     */
    private void cancelGroupCheck(int groupPosition) {
        for (SellerAllotClientBean clientBean : targetGroupBeans.get(groupPosition).getTargetBeans()) {
            if (!clientBean.isCheck()) {
                targetGroupBeans.get(groupPosition).setCheck(false);
                return;
            }
        }
        targetGroupBeans.get(groupPosition).setCheck(true);
    }

    /**
     * Checkbox layout: date and options are hidden so only the checkbox stands beside the customer
     * details.
     */
    private void showClientItemCheck(ChildHolder holder) {
        holder.tv_date.setVisibility(View.GONE);
        holder.tv_options.setVisibility(View.GONE);
        holder.item_check.setVisibility(View.VISIBLE);
    }


    // region 初始化其余属性通用控件
    private void initComView(final ChildHolder holder, final SellerAllotClientBean targetBean) {
        // Binds the parts common to every mode: nickname (hidden when empty), avatar, chat
        // shortcut and the plate/car text.
        if (!StringUtils.isEmpty(targetBean.getNick_name())) {
            holder.name_tv.setVisibility(View.VISIBLE);
            holder.name_tv.setText(targetBean.getNick_name());
        } else {
            holder.name_tv.setVisibility(View.GONE);
        }
        // Without a face bean or URL the default head image is set directly; otherwise the loader
        // shows that same default while loading and on failure.
        String face = null;
        if (targetBean.getFaceBean() != null) {
            face = targetBean.getFaceBean().getFaceUrl();
        }

        if (StringUtils.isEmpty(face)) {
            holder.target_head_icon.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
        } else {
            finalBitmap.display(holder.target_head_icon, face,
                    context.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head),
                    context.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
        }

        //跳转到聊天页
        holder.target_head_icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MessageActivity.class);
                intent.putExtra("Roles", 0);
                String session_id = targetBean.getUser_id(); //属于得到单聊的id 不是客户的 用户id
                String sessionName = targetBean.getNick_name();
                // Tapping the avatar opens the chat screen only when the customer has a face bean,
                // since the chat room is built from that bean's user id.
                if (targetBean.getFaceBean() == null) {
                    return;
                }
                ChatRoom room = new ChatRoom(targetBean.getFaceBean().getUser_id(), sessionName,
                        MessageParameters.Type.single);
                intent.putExtra("ChatRoom", room);
                context.startActivity(intent);
            }
        });


        // Null plate and make values become empty strings so the later concatenations never
        // produce the text "null".
        String car_plate_num, car_type;
        if (targetBean.getMine_car_plate_num() == null) {
            car_plate_num = "";
        } else {
            car_plate_num = targetBean.getMine_car_plate_num();
        }

        if (targetBean.getCar_make() == null) {
            car_type = "";
        } else {
            car_type = targetBean.getCar_make();
        }

        StringBuffer str = new StringBuffer();

        // Pairs plates and makes by index: plates "A,B" with makes "X,Y" give "A X,B Y"; with no
        // makes nothing is appended and the plain fallback below is used.
        if (!StringUtils.isEmpty(car_plate_num)) {
            String[] num = car_plate_num.split(",");
            String[] car = null;
            if (!StringUtils.isEmpty(car_type)) {
                car = car_type.split(",");
            }
            if (num != null && num.length > 0) {
                for (int i = 0; i < num.length; i++) {
                    if (car != null && car.length > 0) {

                        // When there are fewer makes than plates the index lookup throws and is
                        // caught: plates "A,B" with make "X" give "A X,B ".
                        try {
                            str.append(num[i]);
                            str.append(" ");
                            str.append(car[i]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (i < num.length - 1) {
                            str.append(",");
                        }
                    }
                }
            }
        }
        // Fans and checkbox rows show the paired text when it was built, else plate and make
        // joined by a space; plain customer rows always show the joined form.
        if (isFans) {
            setVisibility(holder.tv_carplatenum, str.length() == 0 ? car_plate_num + " " +
                    car_type : str.toString());
        } else if (hasCheck) {
            setVisibility(holder.tv_carplatenum, str.length() == 0 ? car_plate_num + " " +
                    car_type : str.toString());
        } else {
            setVisibility(holder.tv_carplatenum, car_plate_num + " " + car_type);
        }

    }

    /**
     * 控制里程的显示
     *
     * @param h
     * @param clientBean
     */
    private void setLichenView(ChildHolder h, final SellerAllotClientBean clientBean) {
        // The mileage block is made visible on every bind because initClientGroup may hide it for
        // a pending customer on a recycled row.
        h.client_lichen.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(clientBean.getNext_maintenance_date())) {
            h.tv_next_time.setText(clientBean.getNext_maintenance_date());
        } else {
            h.tv_next_time.setText("--");
        }
        // Total mileage is shown with a "km" suffix, e.g. "1200" becomes "1200km"; empty or the
        // literal 设置 after trimming shows "--".
        if (!StringUtils.isEmpty(clientBean.getTotal_mile()) && !"设置".equals(clientBean.getTotal_mile().trim())) {
            String lichen_str = clientBean.getTotal_mile() + "km";

            h.tv_all_lichen.setText(lichen_str);
        } else {
            h.tv_all_lichen.setText("--");
        }
        // The setting button is hidden, but its listener still reports SETTING with this customer
        // when it is made visible.
        h.tv_setting.setVisibility(View.GONE);
        h.tv_setting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOptionOnClick.onAssignTech(SETTING, clientBean);
            }
        });
    }


    //服务器 维修客户未分组
    private void ungrouped(ChildHolder holder, final SellerAllotClientBean clientBean) {
        holder.tv_options.setVisibility(View.VISIBLE);
        holder.tv_options.setText(R.string.seller_choose_group);
        holder.tv_options.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOptionOnClick != null) {
                    mOptionOnClick.onMoveGroup(clientBean);
                }
            }
        });
    }

    //初始化粉丝菜单
    private void initFansGroup(ChildHolder holder, final SellerAllotClientBean clientBean) {
        // Fans rows hide the action bar and show only the options button, which asks the callback
        // to move the customer to another group.
        holder.tv_options.setVisibility(View.VISIBLE);
        holder.layout_bottom.setVisibility(View.GONE);
        holder.tv_options.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOptionOnClick != null) {
                    mOptionOnClick.onMoveGroup(clientBean);
                }
            }
        });
    }


    //初始化标签组
    private void initClientGroup(ChildHolder holder, final SellerAllotClientBean targetBean) {
        // The action bar is made visible and the tag row emptied first, because a recycled row may
        // carry a hidden bar or tags from another customer.
        holder.layout_bottom.setVisibility(View.VISIBLE);
        holder.target_curstatus_tag_layout.removeAllViews();

        // A technician tag is added only when both the assigned technician id and the technician
        // nickname are present.
        if (!StringUtils.isEmpty(targetBean.getAssign_tech_id()) && !StringUtils.isEmpty
                (targetBean.getTech_nick_name())) {
            TextView textView = getTextView(targetBean.getTech_nick_name(), true);
            holder.target_curstatus_tag_layout.addView(textView);
        }

        //日志
        holder.tv_view_log.setVisibility(View.VISIBLE);
        holder.tv_view_log.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOptionOnClick != null) {
                    mOptionOnClick.onAssignTech(VIEW_LOG, targetBean);
                }
            }
        });


        //分配技工
        holder.tv_assign_tech.setVisibility(View.VISIBLE);
        holder.tv_assign_tech.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOptionOnClick != null) {
                    mOptionOnClick.onAssignTech(ASSIGN_TEECH, targetBean);
                }
            }
        });


        //保养设置
        holder.tv_maintain_settings.setVisibility(View.GONE);
        holder.tv_maintain_settings.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOptionOnClick != null) {
                    mOptionOnClick.onAssignTech(MAINTAIN_SETTING, targetBean);
                }
            }
        });


        //选择分组
        holder.tv_choose_group.setVisibility(View.VISIBLE);
        holder.tv_choose_group.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOptionOnClick != null) {
                    mOptionOnClick.onMoveGroup(targetBean);
                }
            }
        });


        //对阶段车 和 待激活车分别布局
        if ("0".equals(targetBean.getIf_pass())) {
            // When If_pass is "0": with no user id, or a user id of "0", the mileage block is
            // hidden; a gray status tag is added and the action bar is replaced by the options
            // button.
            if (StringUtils.isEmpty(targetBean.getUser_id()) || "0".equals(targetBean
                    .getUser_id())) {
                holder.client_lichen.setVisibility(View.GONE);
            }
            TextView textView = getTextView(context.getString(R.string.seller_client_activate_1),
                    false);
            holder.target_curstatus_tag_layout.addView(textView);
            holder.tv_options.setVisibility(View.VISIBLE);
            holder.layout_bottom.setVisibility(View.GONE);
            holder.tv_options.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOptionOnClick != null) {
                        mOptionOnClick.onMoveGroup(targetBean);
                    }
                }
            });

        } else {
            // Every other If_pass value, null included, gets a yellow status tag and hides the
            // options button, leaving the action bar visible.
            TextView textView = getTextView(context.getString(R.string.seller_client_activate_2),
                    true);
            holder.target_curstatus_tag_layout.addView(textView);
            holder.tv_options.setVisibility(View.GONE);
        }
    }
    // endregion

    //设置textview
    private TextView getTextView(String content, boolean isYello) {
        // Builds a compact tag with a 10 px right margin and 10 px side padding at 13sp text.
        TextView textView = new TextView(context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 10, 0);
        textView.setLayoutParams(params);
        textView.setPadding(10, 0, 10, 0);
        textView.setTextSize(13f);
        textView.setText(content);
        // true gives white text on a yellow background; false gives white text on a gray
        // background.
        if (isYello) {
            textView.setTextColor(context.getResources().getColor(android.R.color.white));
            textView.setBackgroundResource(com.renvenix.golo3.map.R.color.yellow_normal);
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.white));
            textView.setBackgroundResource(R.color.order_evaluate_gray_text);
        }
        return textView;
    }

    //生成标签布局, isGreen 时显示为绿色
    private RelativeLayout getTagLayout(String content, boolean isGreen) {
        RelativeLayout tag_layout = (RelativeLayout) LayoutInflater.from(context).inflate(
                R.layout.seller_busi_filter_group_item, null);
        TextView tag_check_text = (TextView) tag_layout.findViewById(R.id.group_item_id);
        tag_check_text.setText(content);
        if (isGreen) {
            tag_check_text.setTextColor(context.getResources().getColor(com.renvenix.golo3.map
                    .R.color.green_text_color));
            tag_check_text.setBackgroundResource(com.renvenix.golo3.map.R.drawable
                    .check_text_pres);
        }
        return tag_layout;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, so row taps reach only the listeners set in getChildView.
        return false;
    }

    private void setVisibility(TextView textView, String str) {
        // Hides the view for empty text so blank rows take no space; otherwise shows it with the
        // given text.
        if (StringUtils.isEmpty(str)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(str);
        }
    }

    /**
     * 搜索改变选择的数据
     *
     * @param userid
     * @param ischecked
     */
    public void bySearchChangeCheck(String userid, boolean ischecked) {
        // Sets the flag on every customer whose trimmed id equals userid ignoring case, across all
        // groups; group check flags are not recomputed here.
        for (int i = 0; i < targetGroupBeans.size(); i++) {

            ArrayList<SellerAllotClientBean> arraycilentbean = targetGroupBeans.get(i)
                    .getTargetBeans();
            for (int m = 0; m < arraycilentbean.size(); m++) {
                if (arraycilentbean.get(m).getId().trim().equalsIgnoreCase(userid)) {
                    targetGroupBeans.get(i).getTargetBeans().get(m).setCheck(ischecked);
                }
            }
        }
        notifyDataSetChanged();
    }


    /**
     * 选中客户的序列号, 以逗号分隔
     *
     * @return
     */
    private String SelectUserId() {
        // Joins the serial numbers of checked customers in group order and drops the trailing
        // comma: serials S1 and S2 give "S1,S2,", returned as "S1,S2".
        StringBuilder userBuilder = new StringBuilder();
        for (int i = 0; i < targetGroupBeans.size(); i++) {
            ArrayList<SellerAllotClientBean> arraycilentbean = targetGroupBeans.get(i)
                    .getTargetBeans();
            for (int m = 0; m < arraycilentbean.size(); m++) {
                if (arraycilentbean.get(m).isCheck()) {
                    userBuilder.append(arraycilentbean.get(m).getSerial_no() + ",");
                }
            }
        }

        String result_str;
        // With nothing checked the builder is empty and the result is an empty string rather than
        // a lone comma.
        if (userBuilder.toString().trim().length() <= 0) {
            result_str = "";
        } else {
            result_str = userBuilder.toString().substring(0, userBuilder.toString().length() - 1);

            Log.i("jfjhlgh", result_str);
        }
        return result_str;
    }

    /**
     * 保存提交分配信息
     *
     * @param techid
     */
    public void SaveAllotecolient(String techid) {
        // Submits the checked customers' serial numbers with the given technician id; selection is
        // recomputed from the beans on each SelectUserId call.
        SelectUserId();
        Log.i("ffh", techid);
        SellerAllotClientInterface sellerAllotInterface = new SellerAllotClientInterface(context);
        // Calls ifvis(true) on the shared fragment before the request and ifvis(false) when the
        // response arrives.
        SellerAllotCilentFragment.allotfragment.ifvis(true);
        // An empty selection shows the no-customer notice.
        if (SelectUserId().trim().equalsIgnoreCase("")) {
            Toast.makeText(context, context.getResources().getString(R.string
                    .seller_noalotecilent), Toast.LENGTH_SHORT).show();
        }
        sellerAllotInterface.SaveAllotCilentSet(techid, SelectUserId(), new
                HttpResponseEntityCallBack<String>() {

                    @Override
                    public void onResponse(int stateCode, int cmdCode, int code, String msg,
                                           String result) {
                        SellerAllotCilentFragment.allotfragment.ifvis(false);
                        // A msg of "0" is treated as success: a saved notice is shown and the
                        // device activity held by the fragment is finished; any other msg shows
                        // the result text.
                        if (msg.trim().equalsIgnoreCase("0")) {
                            Toast.makeText(context, context.getResources().getString(R.string
                                    .save_group), Toast.LENGTH_SHORT).show();
                            GoloActivityManager.create().finishActivity(SellerAllotCilentFragment.sellerDeviceActivity);
                        } else {
                            Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    //region 对象属性
    class GroupHolder {

        /**
         * Looks up the group header views once per inflated row; group_check is found only in
         * checkbox mode and stays null otherwise, so it may only be used inside hasCheck branches.
         */
        RelativeLayout car_vehicle_group;

        TextView group_tv;
        ImageView group_mark;
        CheckBox group_check;

        public GroupHolder(View v) {
            car_vehicle_group = (RelativeLayout) v.findViewById(R.id.car_vehicle_group_warn_layout);
            group_tv = (TextView) v.findViewById(R.id.seller_client_group_name);
            group_mark = (ImageView) v.findViewById(R.id.seller_client_group_mark);
            // The mark is hidden by default in checkbox mode; single-choice binding shows it
            // again.
            if (hasCheck) {
                group_check = (CheckBox) v.findViewById(R.id.seller_client_group_check);
                group_mark.setVisibility(View.GONE);
            }
        }
    }

    //内部holder类
    class ChildHolder {

        /**
         * Looks up child row views once per inflated row; the checkbox and the action-bar views
         * are found in opposite modes, so each is null in the mode that does not use it.
         */
        ImageView iv_expert;
        ImageView target_head_icon;
        TextView name_tv;
        TextView tv_date;
        TextView tv_carplatenum;
        LinearLayout client_lichen;
        TextView tv_options;
        TextView tv_all_lichen;
        TextView tv_next_time;
        TextView tv_setting;
        LinearLayout target_curstatus_tag_layout;

        View last_child_view;
        View v_last_line;

        //底部操作栏: 日志、保养设置、分配技工、选择分组
        private LinearLayout layout_bottom;
        private TextView tv_view_log;
        private TextView tv_maintain_settings;
        private TextView tv_assign_tech;
        private TextView tv_choose_group;

        CheckBox item_check;

        public ChildHolder(View v) {

            target_head_icon = (ImageView) v.findViewById(R.id.client_head_icon);
            iv_expert = (ImageView) v.findViewById(R.id.iv_expert);
            name_tv = (TextView) v.findViewById(R.id.name_tv);
            tv_carplatenum = (TextView) v.findViewById(R.id.tv_carplatenum);

            tv_date = (TextView) v.findViewById(R.id.tv_date);
            tv_options = (TextView) v.findViewById(R.id.tv_options);

            tv_all_lichen = (TextView) v.findViewById(R.id.tv_all_lichen);
            tv_next_time = (TextView) v.findViewById(R.id.tv_next_time);

            tv_setting = (TextView) v.findViewById(R.id.tv_setting);
            target_curstatus_tag_layout = (LinearLayout) v.findViewById(R.id
                    .client_curstatus_tag_layout);

            client_lichen = (LinearLayout) v.findViewById(R.id.client_curstatus_lichen);

            last_child_view = v.findViewById(R.id.last_child_view);

            v_last_line = v.findViewById(R.id.v_last_line);

            // In checkbox mode the checkbox shares its view id with the group layout's checkbox,
            // and date and options start hidden until binding decides.
            if (hasCheck) {
                item_check = (CheckBox) v.findViewById(R.id.seller_client_group_check);
                tv_date.setVisibility(View.GONE);
                tv_options.setVisibility(View.GONE);
            } else {
                layout_bottom = (LinearLayout) v.findViewById(R.id.layout_bottom);
                tv_view_log = (TextView) v.findViewById(R.id.tv_view_log);
                tv_maintain_settings = (TextView) v.findViewById(R.id.tv_maintain_settings);
                tv_assign_tech = (TextView) v.findViewById(R.id.tv_assign_tech);
                tv_choose_group = (TextView) v.findViewById(R.id.tv_choose_group);
            }
        }
    }

    //endregion
}
