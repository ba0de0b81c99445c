/*
 * Backs the allot-client search list: each TechnicianListInfo row shows a name, an avatar loaded
 * through FinalBitmap, a sex icon and a check box, and tapping the row opens a chat. Check-box
 * clicks write the new state into the shared item and mirror it, by tech id, into
 * SellerAllotCilentFragment.targetExListAdapter. byAllotCilentMaineChangeData applies changes in
 * the other direction. Sort letters stamped by the activity drive the section lookup used by the
 * side bar. deviceClearCache releases the image loader and empties the list, after which the
 * adapter cannot bind rows.
 */
package com.renvenix.seller.golo3.devicemanager.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.NormalDialog;
import com.renvenix.seller.golo3.business.interfaces.facility.FacilityInterfaces;
import com.renvenix.seller.golo3.business.interfaces.facility.model.TechnicianListInfo;
import com.renvenix.seller.golo3.devicemanager.fragment.SellerAllotCilentFragment;

import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * @className:SellerAllotCilentSortAdapter
 * @classDescription:分配客户的
 */
public class SellerAllotCilentSortAdapter extends BaseAdapter implements SectionIndexer {

    private List<TechnicianListInfo> list = null;
    private Context mContext;
    private FacilityInterfaces httprequsetDao;
    private NormalDialog normalDialog;
    private FinalBitmap finalBitmap;


    public SellerAllotCilentSortAdapter(Context mContext, List<TechnicianListInfo> sourceDateList, FacilityInterfaces httpRequsetDao) {
        this.mContext = mContext;
        // Keeps the caller's list by reference, so clearing or sorting it elsewhere changes what
        // this adapter shows.
        this.list = sourceDateList;
        this.httprequsetDao = httpRequsetDao;
        if (finalBitmap == null) {
            finalBitmap = new FinalBitmap(mContext);
        }

    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     *
     * @param list
     */
    public void updateListView(List<TechnicianListInfo> list) {
        // Swaps in the given list by reference and redraws; the activity passes either a filtered
        // subset or the master list.
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        // Row positions index straight into list, so getItem and getItemId agree with getView only
        // while list is unchanged between calls.
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        final TechnicianListInfo info = list.get(position);
        // Recycled row views reuse their ViewHolder from the tag, so findViewById runs only when a
        // row is first inflated.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.seller_searchallotclient_childlv, null);
            viewHolder.tvTitle = (TextView) view.findViewById(com.renvenix.golo3.map.R.id.title);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            viewHolder.itemmainview_ll = (LinearLayout) view.findViewById(R.id.ll_constact);
            viewHolder.allotClient_state = (CheckBox) view.findViewById(R.id.seller_client_group_check);
            viewHolder.face_ico = (ImageView) view.findViewById(R.id.icon);
            viewHolder.sexImag_ico = (ImageView) view.findViewById(R.id.sex_img);
            viewHolder.nickName_tv = (TextView) view.findViewById(R.id.seller_personal_describle_tv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final ViewHolder holder = (ViewHolder) view.getTag();
        // Both branches hide the catalog letter and show the row body, so rows never display a
        // letter header whatever their sort letter.
        if (list.get(position).getSortLetters() != null) {
            holder.tvLetter.setVisibility(View.GONE);
            holder.itemmainview_ll.setVisibility(View.VISIBLE);
        } else {
            holder.tvLetter.setVisibility(View.GONE);
            holder.itemmainview_ll.setVisibility(View.VISIBLE);
        }
        if (list.get(position).GetIscheck())
            holder.allotClient_state.setChecked(true);
        else
            holder.allotClient_state.setChecked(false);
        //勾选框的点击事件处理
        setClickAllotClientEvent(viewHolder, position);


        // 绑定数据到控件上面去
        initDataToWidget(viewHolder, position);
        //点击条目时跳转到聊天界面
        setClickItemViweJump(viewHolder, position);

        return view;
    }

    /*****************************************处理单机事件********************************************************/


    /**
     * 勾选框点击时修改选中状态，并同步到主列表
     */

    private void setClickAllotClientEvent(final ViewHolder viewHolder, final int position) {

        viewHolder.allotClient_state.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // By the time onClick runs the check box has already toggled, so isChecked is the
                // new state. That state is stored in the item and then pushed to the main list by
                // tech id.
                if (viewHolder.allotClient_state.isChecked()) {
                    //点击之后对值进行修改，保存选中状态


                    list.get(position).setIscheck(true);
                    SellerAllotCilentFragment.targetExListAdapter.bySearchChangeCheck(list.get(position).getTech_id(), true);//修改主目录中的值

                } else {

                    list.get(position).setIscheck(false);
                    SellerAllotCilentFragment.targetExListAdapter.bySearchChangeCheck(list.get(position).getTech_id(), false);//修改主目录中的值
                }
            }
        });
    }

    /**
     * Sets the check state of every row whose trimmed tech id matches id, ignoring case; with
     * duplicates, each match changes. It then redraws the list.
     */
    public void byAllotCilentMaineChangeData(String id, boolean ischecked) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getTech_id().trim().equalsIgnoreCase(id)) {
                list.get(i).setIscheck(ischecked);
            }
        }
        notifyDataSetChanged();

    }

    /**
     * 点击条目时跳转到聊天界面
     */

    private void setClickItemViweJump(ViewHolder holder, final int position) {
        // Opens a chat keyed by the face bean's user id; a row without a face bean has no chat id,
        // so its tap does nothing.
        holder.itemmainview_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.get(position).getFaceBean() == null) {
                    return;
                }
                Intent intent = new Intent(mContext, MessageActivity.class);
                intent.putExtra("Roles", 0);
                String userid = list.get(position).getTech_id();
                String userName = list.get(position).getNick_name();
                //实例化此聊天对象
                ChatRoom chatRoom = new ChatRoom(list.get(position).getFaceBean().getUser_id(), list.get(position).getName(), MessageParameters.Type.single);
                intent.putExtra("ChatRoom", chatRoom);
                mContext.startActivity(intent);
            }
        });

    }


    /*****************************************处理单机事件********************************************************/



    /**
     * 绑定数据到控件上面去
     */
    private void initDataToWidget(ViewHolder viewHolder, int position) {
        viewHolder.tvTitle.setText(this.list.get(position).getName());

        // A missing face bean, or an empty or null URL, shows the default head. Otherwise
        // FinalBitmap loads the URL and is given the default head for both placeholder drawables.
        String face = null;
        if (this.list.get(position).getFaceBean() != null) {
            face = this.list.get(position).getFaceBean().getFaceUrl();
        }

        if (StringUtils.isEmpty(face)) {
            viewHolder.face_ico.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
        } else {
            finalBitmap.display(viewHolder.face_ico,
                    face,
                    mContext.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head),
                    mContext.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
        }
        viewHolder.nickName_tv.setText(this.list.get(position).getNick_name());
        String sex = this.list.get(position).getSex();
        // Only a sex of "0", matched ignoring case, shows the female icon. Null or any other value
        // shows the male icon.
        if (sex != null && sex.equalsIgnoreCase("0")) {
            viewHolder.sexImag_ico.setImageResource(R.drawable.friends_female);
        } else {
            viewHolder.sexImag_ico.setImageResource(R.drawable.friends_male);
        }

    }

    public int getSectionForPosition(int position) {
        // Returns the character code of the row's first sort letter; "B" gives 66. A null sort
        // letter would throw here.
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * Linear scan for the first row whose upper-cased sort letter equals section. Because the
     * activity sorts the list by letter first, this is the top of that letter's group, for example
     * the first "M" row when "M" is touched. It returns -1 when no row has that letter.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    private String getAlpha(String str) {
        // Same rule as the activity's filledData: the upper-cased first character of the trimmed
        // string if it is A–Z, else "#". "bob" gives "B" and "9x" gives "#".
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    @Override
    public Object[] getSections() {
        // With no section objects, the side bar relies only on getPositionForSection.
        return null;
    }

    static final class ViewHolder {
        CheckBox allotClient_state;
        LinearLayout itemmainview_ll;

        ImageView face_ico;
        ImageView sexImag_ico;
        TextView tvLetter;
        TextView tvTitle;
        TextView nickName_tv;

    }

    /**
     * 清理缓存
     */
    public void deviceClearCache() {
        // Clears the memory cache, stops pending loads and drops the loader, so any later getView
        // with a face URL would fail. Callers use this only when tearing down.
        if (finalBitmap != null) {
            finalBitmap.clearMemoryCache();
            finalBitmap.exitTasksEarly(true);
            finalBitmap = null;
        }
        if (list != null) {
            // Empties the list in place; when it is the activity's master list, the activity loses
            // its data too.
            list.clear();
        }

    }
}
