/*
 * Drives an expandable list where each group is an emergency order and each child is a user who
 * grabbed it. setData replaces the orders. updateItem changes one order's status and, when that
 * status is 1, sets the given user's grab status to "1" and every other grabber's to "-1".
 * getChildView fills in the user's profile, then picks the action label or the status icon from
 * the order status and the user's grab status. It also wires four click targets that report to the
 * callback set through setItemClickCallBack, each with a type code from 0 to 3. Group views and
 * child views each reuse a holder kept in the view's tag.
 */
package com.renvenix.golo3.map.activity.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.interfaces.map.model.EmergencyMy;
import com.renvenix.golo3.interfaces.map.model.EmergencyUserInfo;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;

import java.util.ArrayList;
import java.util.List;

public class EmergencyGrabListAdapter extends BaseExpandableListAdapter {



    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Invoked with no null check, so setItemClickCallBack must be called before any child row can
     * be clicked.
     */
    ItemClickCallBack itemClickCallBack;
    private List<EmergencyMy> lists = new ArrayList<EmergencyMy>();
    private FinalBitmap mFinalBitmap;
    //图片
    private Drawable headLoadImage;
    /**
     * The placeholder and the gender icons are loaded once in the constructor and shared by every
     * row.
     */
    private Drawable maleDrawable;
    private Drawable femaleDrawable;
    private Resources resources;

    public EmergencyGrabListAdapter(FinalBitmap finalBitmap, Context mContext) {
        this.mContext = mContext;
        this.mFinalBitmap = finalBitmap;
        inflater = LayoutInflater.from(mContext);
        resources = mContext.getResources();
        headLoadImage = resources.getDrawable(R.drawable.square_default_head);
        maleDrawable = resources.getDrawable(com.renvenix.golo3.seller.R.drawable.friends_male);
        femaleDrawable = resources.getDrawable(com.renvenix.golo3.seller.R.drawable.friends_female);
    }


    /**
     * Copies the references into the adapter's own list, so the caller may reuse its list. The
     * order objects themselves are shared, and updateItem changes them in place.
     */
    public void setData(List<EmergencyMy> list) {
        lists.clear();
        lists.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Finds the order by the user's emergency id and stops at the first match. The status is
     * always set, but grab statuses are rewritten only for status 1. For example, with grabbers U1
     * and U2, passing U2 with status 1 leaves U1 at "-1" and U2 at "1". With status 1 the order's
     * grab user list must be non-null.
     */
    public void updateItem(EmergencyUserInfo userInfo, int status) {
        for (int i = 0; i < lists.size(); ++i) {
            if (lists.get(i).getId().equals(userInfo.getEmergency_id())) {
                lists.get(i).setStatus(status);
                List<EmergencyUserInfo> grabUser = lists.get(i).getGrabUsers();
                if (status == 1){
                    for (int j = 0; j < grabUser.size(); ++j){
                        if (userInfo.getUser_id().equals(grabUser.get(j).getUser_id())){
                            grabUser.get(j).setGrab_status("1");
                        }else {
                            grabUser.get(j).setGrab_status("-1");
                        }
                    }
                }
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return lists.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null grabber list counts as zero children, so the list never asks for child views of
        // that group.
        return lists.get(groupPosition).getGrabUsers() == null ? 0 : lists.get(groupPosition).getGrabUsers().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return lists.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null when there is no grabber list; otherwise childPosition must be within
        // range.
        return lists.get(groupPosition).getGrabUsers() == null ? null : lists.get(groupPosition).getGrabUsers().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return lists.get(groupPosition).getGrabUsers() == null ? 0 : childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, not record keys, so they are not reported as stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final EmergencyMy emergencyMy = lists.get(groupPosition);
        ParentHolder holder = null;
        if (convertView == null) {
            holder = new ParentHolder();
            convertView = inflater.inflate(
                    com.renvenix.golo3.seller.R.layout.emergency_grab_parent_item, null);
            holder.labelText = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.emergency_label);
            holder.moneyText = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.emergency_money);
            convertView.setTag(holder);
        }else {
            holder = (ParentHolder) convertView.getTag();
        }
        // Group rows show only the money and the tag; all user detail is in the children.
        holder.moneyText.setText(StringUtils.getFormatPriceMoney(emergencyMy.getMoney()));
        holder.labelText.setText(emergencyMy.getTag());
        return convertView;
    }



    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The grabber list is read without a null check. This relies on getChildrenCount returning
        // 0 for a null list, so no child is requested for such a group.
        final EmergencyUserInfo userInfo = lists.get(groupPosition).getGrabUsers().get(childPosition);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(com.renvenix.golo3.seller.R.layout.emergency_grab_item, null);
            holder.headImage = (ImageView) convertView.findViewById(com.renvenix.golo3.seller.R.id.item_head_image);
            holder.carLogo = (ImageView) convertView.findViewById(com.renvenix.golo3.seller.R.id.item_car);
            holder.nickText = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.item_name);
            holder.addressText = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.item_address);
            holder.disText = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.txt_distance);
            holder.mobileText = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.mobile);
            holder.helpCount = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.txtHelp);
            holder.signText = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.signature);
            holder.operateText = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.txt_accept);
            holder.callLayout = (RelativeLayout) convertView.findViewById(com.renvenix.golo3.seller.R.id.has_call);
            holder.ratingBar = (RatingBar) convertView.findViewById(com.renvenix.golo3.seller.R.id.total_evaluation);
            holder.rlEmergency = (RelativeLayout) convertView.findViewById(com.renvenix.golo3.seller.R.id.rlEmergency);
            holder.status = (ImageView) convertView.findViewById(com.renvenix.golo3.seller.R.id.grab_status);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Listeners are set again on every bind so that a reused row reports its current order and
        // user, not the previous ones.
        setUserInfo(holder, userInfo);
        setStatus(holder, userInfo, lists.get(groupPosition).getStatus());
        initItemClick(holder, lists.get(groupPosition), userInfo);
        return convertView;
    }

    /**
     * 设置用户信息
     * @param holder
     * @param userInfo
     */
    private void setUserInfo(ViewHolder holder, EmergencyUserInfo userInfo){
        // With no face URL the placeholder is set directly; otherwise the same placeholder is
        // passed to the loader while the image loads.
        if (userInfo.getUserFace() != null && userInfo.getUserFace().getFace_url() != null) {
            mFinalBitmap.display(holder.headImage, userInfo
                    .getUserFace().getFace_url(), headLoadImage);
        } else {
            holder.headImage.setImageDrawable(headLoadImage);
        }
        holder.nickText.setText(userInfo.getNick_name());

        // "0" selects the female icon and any other value selects the male one. getSex must not
        // return null.
        if (userInfo.getSex().equals("0")) {
            holder.nickText.setCompoundDrawablesWithIntrinsicBounds(null,
                    null, femaleDrawable, null);
        } else {
            holder.nickText.setCompoundDrawablesWithIntrinsicBounds(null,
                    null, maleDrawable, null);
        }
        // The car logo is hidden when there is no URL, so a reused row does not keep the previous
        // user's logo.
        if (userInfo.getCarLogo() != null) {
            holder.carLogo.setVisibility(View.VISIBLE);
            mFinalBitmap.display(holder.carLogo, userInfo.getCarLogo());
        } else {
            holder.carLogo.setVisibility(View.GONE);
        }
        holder.signText.setText(userInfo.getSignature());
        holder.mobileText.setText(userInfo.getMobile());
        holder.ratingBar.setRating(userInfo.getAppraise());
        holder.addressText.setText(userInfo.getAddress());
        holder.disText.setText(Utils.getDistance(userInfo.getDis()));
        // The grab count fills the placeholder in the formatted resource string.
        holder.helpCount.setText(String.format(resources
                .getString(com.renvenix.golo3.seller.R.string.evaluation_total_num_without_month),
                userInfo.getGrab_count()));
    }

    //是否显示抢单按钮，抢单中，待用户支付，待用户验证
    private void setStatus(ViewHolder holder, EmergencyUserInfo userInfo, int status){
        // Status 0 means the order is still open: every grabber gets the accept label, and the
        // status icon is hidden.
        if (status == 0){
            holder.status.setVisibility(View.GONE);
            holder.operateText.setVisibility(View.VISIBLE);
            holder.operateText.setText(com.renvenix.golo3.seller.R.string.grab_accept);
        }else if (4 == status){
            holder.operateText.setVisibility(View.GONE);
            if ("0".equals(userInfo.getGrab_status()) || "-1".equals(userInfo.getGrab_status())){
                holder.status.setVisibility(View.GONE);
            }else if ("1".equals(userInfo.getGrab_status())){
                holder.status.setVisibility(View.VISIBLE);
            }

        }else {
            // For statuses 1 to 3, only the grabber with "1" gets an action label: 1 shows pay, 2
            // shows verify code and 3 shows review. For example, with status 2 a "1" grabber sees
            // the verify label, while a "-1" grabber sees no button.
            holder.status.setVisibility(View.GONE);
            if ("-1".equals(userInfo.getGrab_status()) || "0".equals(userInfo.getGrab_status())){
                holder.operateText.setVisibility(View.GONE);
            }else if ("1".equals(userInfo.getGrab_status())){
                holder.operateText.setVisibility(View.VISIBLE);
                switch (status){
                    case 1:
                        holder.operateText.setText(com.renvenix.golo3.seller.R.string.go_pay);
                        break;
                    case 2:
                        holder.operateText.setText(com.renvenix.golo3.seller.R.string.go_verifycode);
                        break;
                    case 3:
                        holder.operateText.setText(com.renvenix.golo3.seller.R.string.go_review);
                        break;
                }
            }

        }
    }

    /**
     * Type codes are 0 for the whole row, 1 for the action label, 2 for the head image and 3 for
     * the call area. Each listener captures the order and user bound at that moment.
     */
    private void initItemClick(ViewHolder holder, final EmergencyMy emergencyMy, final EmergencyUserInfo userInfo){

        holder.rlEmergency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickCallBack.onItemCallBack(0, emergencyMy, userInfo);
            }
        });
        holder.operateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickCallBack.onItemCallBack(1, emergencyMy, userInfo);
            }
        });
        holder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickCallBack.onItemCallBack(2, emergencyMy, userInfo);
            }
        });
        holder.callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickCallBack.onItemCallBack(3, emergencyMy, userInfo);
            }
        });
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable; clicks go through the listeners set in initItemClick
        // instead.
        return false;
    }

    class ParentHolder{
        TextView moneyText;
        TextView labelText;
    }

    class ViewHolder{
        ImageView headImage;
        ImageView carLogo; //车标
        TextView nickText; //昵称
        TextView mobileText; //电话
        TextView addressText; //地址
        TextView signText; //个性签名
        TextView helpCount; //帮助过车主的数量
        TextView disText; //距离
        RatingBar ratingBar; //评分
        TextView operateText; //btn
        RelativeLayout callLayout;
        RelativeLayout rlEmergency;
        ImageView status;
    }

    /**
     * type is one of the codes 0 to 3 sent by initItemClick, along with the order and the grabbing
     * user involved.
     */
    public interface ItemClickCallBack{
        public void onItemCallBack(int type, EmergencyMy emergencyMy, EmergencyUserInfo userInfo);
    }

    public void setItemClickCallBack(ItemClickCallBack itemClickCallBack){
        this.itemClickCallBack = itemClickCallBack;
    }

}
