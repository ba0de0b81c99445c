/*
 * Shows fans or clients as an expandable list of groups, each holding user entries, and draws the
 * rows in one of three modes chosen by an action string. In show mode a group shows an expand mark
 * and each child shows a date and a grouping button. In multi-check mode, checkboxes write select
 * flags straight into the shared entities. In single-check mode a whole child row is tappable.
 * Checkbox clicks call notifyDataSetChanged so each group's check is worked out again from its
 * children. Other taps go to the caller's OptionClick with an int code, and getSelectedFansEnty
 * later gathers the flagged entries.
 */
package com.renvenix.seller.golo3.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.favorite.FavoriteLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.seller.golo3.business.interfaces.client.model.FansEnty;
import com.renvenix.seller.golo3.business.interfaces.client.model.FansGroupEnty;
import com.renvenix.seller.golo3.business.logic.OptionClick;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * 
 * Description：车主\粉丝 列表 适配器
 */
public class FansExlistAdapter extends BaseExpandableListAdapter {

    /**
     * Never null once built, because setGroupList swaps a null list for an empty one. The list is
     * the caller's own object, so select flags set here are seen by whoever holds it.
     */
    private List<FansGroupEnty> groupList;
    private Context context;
    private FinalBitmap finalBitmap;
    /**
     * The three values accepted by setActionType; getGroupView and getChildView compare actionType
     * against them to choose how a row is drawn.
     */
    public final static String SHOW_FANS = "show_fans";
    public final static String MORE_CHECK = "more_check";
    public final static String SING_CHECK = "sing_check";
    /**
     * First argument to mOptionOnClick.optionOnClick: SET_GROUP comes with a null entity and the
     * group position, while MORE_GROUP and SINGLE come with the tapped entity and 0.
     */
    public static final int SET_GROUP = 65537;
    public static final int MORE_GROUP = 65538;
    public static final int SINGLE = 65539;
    private String actionType = SHOW_FANS;
    private OptionClick mOptionOnClick;

    /**
     * 默认的构造
     *
     * @param context
     * @param groupList
     */
    public FansExlistAdapter(Context context, List<FansGroupEnty> groupList, String actionType, OptionClick<FansEnty> mOptionOnClick) {
        // finalBitmap has no initializer, so the null check below always creates the image loader
        // here.
        this.context = context;
        setActionType(actionType);
        setGroupList(groupList);
        this.mOptionOnClick = mOptionOnClick;
        if (finalBitmap == null) {
            finalBitmap = new FinalBitmap(context);
        }
    }

    /**
     * 设置操作的类型
     *
     * @param actionType
     */
    public void setActionType(String actionType) {
        // A null or empty type falls back to SHOW_FANS. Any other non-empty string is stored as
        // is, and if it matches no constant, rows get only their shared fields (name, count,
        // avatar, plates).
        if (!StringUtils.isEmpty(actionType)) {
            this.actionType = actionType;
        } else {
            this.actionType = SHOW_FANS;
        }
    }

    /**
     * 设置分组列表
     *
     * @param groupList
     */
    public void setGroupList(List<FansGroupEnty> groupList) {
        // The given list is kept by reference, not copied; notifyDataSetChanged makes the list
        // bind every row again from the new data.
        if (groupList == null) {
            this.groupList = new ArrayList<FansGroupEnty>();
        } else {
            this.groupList = groupList;
        }
        notifyDataSetChanged();
    }

    /**
     * Frees the image loader's memory cache and closes its cache; meant for when the list is no
     * longer shown.
     */
    public void clear() {
        if (finalBitmap != null) {
            finalBitmap.clearMemoryCache();
            finalBitmap.closeCache();
        }
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    /**
     * Walks groups in order and their children in order, skipping null groups, null or empty user
     * lists and null entries. It returns a new list, which is empty when nothing is flagged.
     */
    public ArrayList<FansEnty> getSelectedFansEnty() {
        ArrayList<FansEnty> list = new ArrayList<FansEnty>();
        if (groupList != null && !groupList.isEmpty()) {
            for (FansGroupEnty g : groupList) {
                if (g != null && g.getUser_list() != null && !g.getUser_list().isEmpty()) {
                    List<FansEnty> uList = g.getUser_list();
                    for (FansEnty f : uList) {
                        if (f != null && f.isSelect()) {
                            list.add(f);
                        }
                    }
                }
            }
        }
        return list;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Expects every group to have a non-null user list; no guard is applied here.
        return groupList.get(groupPosition).getUser_list().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupList.get(groupPosition).getUser_list().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, and hasStableIds returns false, so the list does not count on
        // them staying the same when data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupHolder holder;
        // A recycled row already has its GroupHolder in its tag, so views are only looked up when
        // a row is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.seller_client_list_group_item,null);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // The listener is set again on each bind because a recycled row may last have shown
        // another group, and groupPosition is captured for this bind only.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOptionOnClick != null) {
                    mOptionOnClick.optionOnClick(SET_GROUP, null, groupPosition);
                }
            }
        });
        if (groupList != null && !groupList.isEmpty() && groupList.get(groupPosition) != null) {
            FansGroupEnty enty = groupList.get(groupPosition);
            setGroup(enty, holder);
            if (SHOW_FANS.equals(actionType)) {
                setShowFansView(holder, groupPosition, isExpanded);

            } else if (MORE_CHECK.equals(actionType)) {
                setMoreCheckView(holder, groupPosition, isExpanded);

            } else if (SING_CHECK.equals(actionType)) {
                seSingCheck(holder, groupPosition, isExpanded);
            }
        }
        return convertView;
    }

    private void setGroup(FansGroupEnty enty, GroupHolder h) {
        String groupName = enty.getGroup_name();
        // The name is shown only when the user count is non-empty; for example "VIP" with count
        // "5" shows "VIP" and "(5)". An empty count clears both labels.
        if (!StringUtils.isEmpty(enty.getUser_count())) {
            h.group_tv.setText(groupName);
            h.group_tv_num.setText("(" + enty.getUser_count() + ")");
        } else {
            h.group_tv.setText("");
            h.group_tv_num.setText("");
        }
    }

    private void setShowFansView(GroupHolder holder, int groupPosition, boolean isExpanded) {
        holder.group_mark.setVisibility(View.VISIBLE);
        // An expanded group shows the close drawable and a collapsed one shows the open drawable.
        if (isExpanded) {
            holder.group_mark.setBackgroundResource(R.drawable.close);
        } else {
            holder.group_mark.setBackgroundResource(R.drawable.open);
        }
    }

    private void setMoreCheckView(final GroupHolder holder, final int groupPosition, boolean isExpanded) {
        holder.group_check.setVisibility(View.VISIBLE);
        // The click reads the state after the toggle and applies it to every child of the group.
        // notifyDataSetChanged then rebinds, so the child checkboxes show the new state.
        holder.group_check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isChecked = holder.group_check.isChecked();
                if (isChecked) {
                    setGroupCheck(groupPosition, true);
                } else {
                    setGroupCheck(groupPosition, false);
                }
                notifyDataSetChanged();
            }
        });

        if (groupList != null && !groupList.isEmpty() && groupList.get(groupPosition) != null) {
            FansGroupEnty groupEnty = groupList.get(groupPosition);
            // The group flag is true only if every child is selected. For example, 3 children with
            // 2 selected gives false, and a null or empty list leaves it true. The flag is written
            // back to the entity before the checkbox reads it.
            boolean gruopIsCheck = true;
            if (groupList.get(groupPosition).getUser_list() != null && !groupList.get(groupPosition).getUser_list().isEmpty()) {
                for (int i = 0; i < groupList.get(groupPosition).getUser_list().size(); i++) {
                    if (!groupList.get(groupPosition).getUser_list().get(i).isSelect()) {
                        gruopIsCheck = false;
                    }
                }
            }
            groupList.get(groupPosition).setSelect(gruopIsCheck);
            holder.group_check.setChecked(groupEnty.isSelect());
        }
    }

    private void setGroupCheck(int groupPosition, boolean isCheck) {
        if (groupList != null && !groupList.isEmpty() && groupList.get(groupPosition) != null
                && groupList.get(groupPosition).getUser_list() != null
                && groupList.get(groupPosition).getUser_list() != null
                && !groupList.get(groupPosition).getUser_list().isEmpty()) {
            // Each child index goes through setChildCheck, which checks that entry for null before
            // setting its flag.
            for (int i = 0; i < groupList.get(groupPosition).getUser_list().size(); i++) {
                setChildCheck(groupPosition, i, isCheck);
            }
        }
    }

    private void seSingCheck(GroupHolder holder, int groupPosition, boolean isExpanded) {
        // In single-check mode a group row looks the same as in show mode.
        setShowFansView(holder, groupPosition, isExpanded);
    }


    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.seller_client_child_item, null);
            holder = new ChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // Child content is bound only when the group, its list and the entry at childPosition all
        // exist; otherwise the recycled view is returned unchanged.
        if (groupList != null && !groupList.isEmpty() && groupList.get(groupPosition) != null
                && groupList.get(groupPosition).getUser_list() != null
                && !groupList.get(groupPosition).getUser_list().isEmpty()
                && groupList.get(groupPosition).getUser_list().get(childPosition) != null) {
            FansEnty enty = groupList.get(groupPosition).getUser_list().get(childPosition);
            setChild(enty, holder, isLastChild);
            if (SHOW_FANS.equals(actionType)) {
                setShowFansView(enty, holder, isLastChild);

            } else if (MORE_CHECK.equals(actionType)) {
                setChildMoreCheckView(holder, groupPosition, childPosition, isLastChild);

            } else if (SING_CHECK.equals(actionType)) {
                setChildSingCheckView(enty, holder, convertView);
            }
        }
        return convertView;
    }


    private void setChild(final FansEnty enty, ChildHolder h, boolean isLastChild) {
        if (enty != null) {
            // No face URL gives the default head at once; otherwise FinalBitmap loads the URL into
            // the view, with the same default drawable for the loading and failure images.
            if (StringUtils.isEmpty(enty.getFace())) {
                h.client_head_icon.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
            } else {
                finalBitmap.display(h.client_head_icon,
                        enty.getFace(),
                        context.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head),
                        context.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
            }
            setTextVisibil(h.tv_name, enty.getNick_name());

            h.client_head_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Another user with a non-empty attribute opens a single chat, carrying the
                    // attribute as "Roles" and a ChatRoom built from id and nick name; another
                    // user with no attribute does nothing. The current user opens their own
                    // information screen with skip type "0".
                    if (!enty.getUser_id().equals(ApplicationConfig.getUserId())) {
                        if (!StringUtils.isEmpty(enty.getAttribute())) {
                            Intent intent = new Intent(context, MessageActivity.class);
                            intent.putExtra("isClient", "isClient");
                            intent.putExtra("Roles", enty.getAttribute());
                            ChatRoom room = new ChatRoom(enty.getUser_id(), enty.getNick_name(), MessageParameters.Type.single);
                            intent.putExtra("ChatRoom", room);
                            context.startActivity(intent);
                        }
                    } else {
                        Intent informationIntent = new Intent(context, InformationAty.class);
                        informationIntent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
                        context.startActivity(informationIntent);
                    }
                }
            });
            // Null plate or make values become "", so the split and isEmpty checks below need no
            // null handling.
            String car_plate_num=enty.getMine_car_plate_num()==null?"":enty.getMine_car_plate_num();
            String car_type=enty.getCar_make()==null?"":enty.getCar_make();
            StringBuffer str=new StringBuffer();
            // The comma lists are paired by index: plates "A1,B2" with makes "X,Y" give "A1 X,B2
            // Y". With makes "X" only, car[1] throws, the exception is caught, and the result is
            // "A1 X,B2 ". When the make string is empty, the plates alone are listed.
            if (!StringUtils.isEmpty(car_plate_num)) {
                String[] num = car_plate_num.split(",");
                String[] car=null;
                if(!StringUtils.isEmpty(car_type)){
                    car=car_type.split(",");
                }
                if(num!=null&&num.length>0){
                    for(int i=0;i<num.length;i++){
                        if(car==null||car.length>0){
                            try{
                                str.append(num[i]);
                                if(car!=null){
                                    str.append(" ");
                                    str.append(car[i]);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                           if(i<num.length-1){
                               str.append(",");
                           }
                        }
                    }
                }
            }
            // An empty result hides the plate text view through setTextVisibil.
            setTextVisibil(h.tv_carplatenum, str.toString()==null
                    ?car_plate_num+" "+car_type
                    :str.toString());
        }

        // last_child_view is shown only under the last child of a group.
        if (isLastChild) {
            h.last_child_view.setVisibility(View.VISIBLE);
        } else {
            h.last_child_view.setVisibility(View.GONE);
        }

    }

    private void setShowFansView(final FansEnty enty, ChildHolder h, boolean isLastChild) {
        // The divider line is hidden under the last child and shown under the others.
        if (isLastChild) {
            h.v_last_line.setVisibility(View.GONE);
        } else {
            h.v_last_line.setVisibility(View.VISIBLE);
        }
        if (enty != null) {
            // The created time is shown as "MM-dd". The grouping button reports MORE_GROUP with
            // this entity when tapped.
            setTextVisibil(h.tv_date, FavoriteLogic.formatTimeCustom(enty.getCreated(), "MM-dd"));
            h.tv_sign_group.setVisibility(View.VISIBLE);
            h.tv_sign_group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOptionOnClick != null) {
                        mOptionOnClick.optionOnClick(MORE_GROUP, enty, 0);
                    }
                }
            });
        }
    }

    private void setChildMoreCheckView(final ChildHolder h, final int groupPosition, final int childPosition, boolean isLastChild) {
        h.cb_group_check.setVisibility(View.VISIBLE);
        // The click stores the new state in the entity, then rebinds so setMoreCheckView works the
        // group checkbox out again from its children.
        h.cb_group_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isCheck = h.cb_group_check.isChecked();
                if (isCheck) {
                    setChildCheck(groupPosition, childPosition, true);
                } else {
                    setChildCheck(groupPosition, childPosition, false);
                }
                notifyDataSetChanged();
            }
        });
        if (groupList != null && !groupList.isEmpty() && groupList.get(groupPosition) != null
                && groupList.get(groupPosition).getUser_list() != null
                && !groupList.get(groupPosition).getUser_list().isEmpty()
                && groupList.get(groupPosition).getUser_list().get(childPosition) != null) {
            // The checkbox is always set from the entity, so a recycled checkbox does not keep the
            // previous row's state.
            h.cb_group_check.setChecked(groupList.get(groupPosition).getUser_list().get(childPosition).isSelect());
        }

        if (isLastChild) {
            h.v_last_line.setVisibility(View.GONE);
        } else {
            h.v_last_line.setVisibility(View.VISIBLE);
        }
    }

    private void setChildCheck(int groupPosition, int childPosition, boolean isCheck) {
        if (groupList != null && !groupList.isEmpty() && groupList.get(groupPosition) != null
                && groupList.get(groupPosition).getUser_list() != null
                && !groupList.get(groupPosition).getUser_list().isEmpty()
                && groupList.get(groupPosition).getUser_list().get(childPosition) != null) {
            groupList.get(groupPosition).getUser_list().get(childPosition).setSelect(isCheck);
        }
    }


    private void setChildSingCheckView(final FansEnty enty, ChildHolder h, final View v) {
        if (enty != null) {
            setTextVisibil(h.tv_date, FavoriteLogic.formatTimeCustom(enty.getCreated(), "MM-dd"));
            // The listener goes on the whole row. isChildSelectable returns false, so this
            // listener, not the list's child-click callback, is what reports SINGLE.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOptionOnClick != null) {
                        mOptionOnClick.optionOnClick(SINGLE, enty, 0);
                    }
                }
            });
        }
    }

    private void setTextVisibil(TextView textView, String text) {
        // Null or empty text hides the view; any other text makes it visible and sets it, so a
        // recycled hidden view is shown again.
        if (StringUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The list itself never treats child rows as selectable; all child interaction goes
        // through listeners set in the bind methods.
        return false;
    }

    /**
     * Caches the group row's sub-views on the row's tag so recycled rows skip findViewById.
     */
    class GroupHolder {
        RelativeLayout car_vehicle_group;
        TextView group_tv;
        TextView group_tv_num;
        ImageView group_mark;
        CheckBox group_check;

        public GroupHolder(View v) {
            car_vehicle_group = (RelativeLayout) v.findViewById(R.id.car_vehicle_group_warn_layout);
            group_tv = (TextView) v.findViewById(R.id.seller_client_group_name);
            group_tv_num = (TextView) v.findViewById(R.id.seller_client_group_name_num);
            group_mark = (ImageView) v.findViewById(R.id.seller_client_group_mark);
            group_check = (CheckBox) v.findViewById(R.id.seller_client_group_check);
        }
    }

    /**
     * Caches the child row's sub-views on the row's tag; which of them are shown depends on the
     * action mode.
     */
    class ChildHolder {
        private ImageView client_head_icon;
        private TextView tv_name;
        private TextView tv_carplatenum;
        private TextView tv_date;
        private CheckBox cb_group_check;
        private View last_child_view;
        private View v_last_line;
        private TextView tv_sign_group;

        public ChildHolder(View v) {
            client_head_icon = (ImageView) v.findViewById(R.id.client_head_icon);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            tv_carplatenum = (TextView) v.findViewById(R.id.tv_carplatenum);
            tv_date = (TextView) v.findViewById(R.id.tv_date);
            cb_group_check = (CheckBox) v.findViewById(R.id.cb_group_check);
            last_child_view = v.findViewById(R.id.last_child_view);
            v_last_line = v.findViewById(R.id.v_last_line);
            tv_sign_group = (TextView) v.findViewById(R.id.tv_sign_group);
        }
    }
}
