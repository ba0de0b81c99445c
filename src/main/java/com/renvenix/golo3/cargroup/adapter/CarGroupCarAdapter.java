/*
 * Lists the members of one car group, using the member list, group id and leader flag read from a
 * Bundle. Each row shows the member's car logo, nickname, car name, sex, join date and a divider.
 * When the leader flag is "1", each row also gets a button that toggles whether that member's car
 * is shared publicly. The toggle is sent through GroupInterface.setMyCarGroupSetting; on success
 * the local FriendInfo is updated and the list redrawn, so the model only changes after the server
 * confirms. Tapping the logo opens the user's own information screen for their own row, or a
 * single chat with the member otherwise.
 */
package com.renvenix.golo3.cargroup.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.interfaces.im.mine.model.FriendInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import message.business.MessageParameters;
import message.model.ChatRoom;

import org.json.JSONObject;

/**
 * 群成员adapter
 */
public class CarGroupCarAdapter extends BaseAdapter {
    /**
     * This context is used for inflation, resources, toasts and starting activities.
     */
    private Context mcontext;
    private ArrayList<FriendInfo> al_friendInfo = null;
    private LayoutInflater inflater = null;
    private FinalBitmap utils = null;
    
    /**
     * A string flag from the bundle; only the exact value "1" shows the share toggle.
     */
    private String leader;
    private String group_id;
    private GroupInterface groupInterface;
    
    public CarGroupCarAdapter(Context mcontext, Bundle bundle) {
        // The "al_friendInfo" entry must hold a serializable ArrayList of FriendInfo, because
        // getCount uses it without a null check.
        this.al_friendInfo = (ArrayList<FriendInfo>) bundle
                .getSerializable("al_friendInfo");
        this.group_id = bundle.getString("group_id");
        this.leader = bundle.getString("leader");
        this.mcontext = mcontext;
        inflater = LayoutInflater.from(this.mcontext);
        // The field starts as null and is not set before this point, so every adapter creates its
        // own FinalBitmap.
        if (utils == null) {
            utils = new FinalBitmap(mcontext);
        }
        groupInterface = new GroupInterface(this.mcontext);
    }

    @Override
    public int getCount() {
        return al_friendInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return al_friendInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({ "NewApi", "ResourceAsColor" })
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CarGroupMemberItemView holder;
        if (convertView == null) {
            holder = new CarGroupMemberItemView();
            convertView = inflater.inflate(R.layout.group_car_item, null);
            holder.imgViewGroupLeader = (ImageView) convertView
                    .findViewById(R.id.imgViewGroupLeader);
            holder.txtUserName = (TextView) convertView
                    .findViewById(R.id.txtUserName);
            holder.txtCarName = (TextView) convertView
                    .findViewById(R.id.txtCarName);
            holder.txtDivShort = (TextView) convertView
                    .findViewById(R.id.txt_divider_short);
            holder.txtDivLong = (TextView) convertView
                    .findViewById(R.id.txt_divider_long);
            holder.imgViewSex = (ImageView) convertView
                    .findViewById(R.id.imgViewSex);
            holder.txtJoinDate = (TextView) convertView
                    .findViewById(R.id.txtJoinDate);
            holder.btnHideOrOpen = (Button) convertView.findViewById(R.id.btn_hide_or_open);
            convertView.setTag(holder);
        } else {
            holder = (CarGroupMemberItemView) convertView.getTag();
        }

        if (al_friendInfo != null && al_friendInfo.size() > 0) {
            // Only the last row gets the long divider; for example, with 5 members, position 4
            // shows the long one and positions 0 to 3 show the short one.
            if (position == al_friendInfo.size() -1) {
                holder.txtDivShort.setVisibility(View.GONE);
                holder.txtDivLong.setVisibility(View.VISIBLE);
            } else {
                holder.txtDivShort.setVisibility(View.VISIBLE);
                holder.txtDivLong.setVisibility(View.GONE);
            }
            if ("1".equals(leader)) {
                holder.btnHideOrOpen.setVisibility(View.VISIBLE);
                // A value of "0" means the car is hidden, so the button offers "open" in green;
                // any other value, including empty, is treated as shared and offers "hide" in
                // orange.
                if (!StringUtils.isEmpty(al_friendInfo.get(position).getIs_public_cs())
                        && "0".equals(al_friendInfo.get(position).getIs_public_cs())) {
                    holder.btnHideOrOpen.setBackground(mcontext.getResources().getDrawable(R.drawable.textview_border_set_public));
                    holder.btnHideOrOpen.setTextColor(mcontext.getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
                    holder.btnHideOrOpen.setText(R.string.cargroup_infomation_car_share_open);
                }else{
                    holder.btnHideOrOpen.setBackground(mcontext.getResources().getDrawable(R.drawable.textview_border_del_member));
                    holder.btnHideOrOpen.setTextColor(Color.parseColor("#ff8737"));
                    holder.btnHideOrOpen.setText(R.string.cargroup_infomation_car_share_hide);
                }
                holder.btnHideOrOpen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The target state is the opposite of the current one ("0" becomes "1",
                        // anything else becomes "0"). It is worked out when the click happens,
                        // from the model, so it follows any change made since the row was bound.
                        final String is_public_cs =
                                (!StringUtils.isEmpty(al_friendInfo.get(position).getIs_public_cs())
                                && "0".equals(al_friendInfo.get(position).getIs_public_cs()))?"1":"0";
                        // Only the share flag, car id and member user id are given; the four nulls
                        // are passed in the positions of the other settings.
                        groupInterface.setMyCarGroupSetting(group_id, null, null, null, null, is_public_cs, al_friendInfo.get(position).getCar_id(), al_friendInfo.get(position).getUser_id(), new HttpResponseEntityCallBack<JSONObject>() {
                            @Override
                            public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject result) {
                                // Success requires both stateCode 4 and code 0; on any other
                                // result a failure toast is shown and the model is left as it was.
                                if(stateCode == 4 && code == 0) {
                                    Toast.makeText(mcontext, R.string.change_success, Toast.LENGTH_SHORT).show();
                                    // Writing the requested value back and calling
                                    // notifyDataSetChanged rebinds the row, so the button's colour
                                    // and label flip to the new state.
                                    if ("0".equals(is_public_cs)) {
                                        al_friendInfo.get(position).setIs_public_cs("0");
                                    }else{
                                        al_friendInfo.get(position).setIs_public_cs("1");
                                    }
                                    notifyDataSetChanged();
                                } else {
                                    Toast.makeText(mcontext, R.string.set_fail, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
            }else{
                holder.btnHideOrOpen.setVisibility(View.GONE);
            }
            // Null names fall back to an empty string so a recycled row never keeps the previous
            // member's text.
            if (al_friendInfo.get(position).getDrive_car_name() != null) {
                holder.txtCarName.setText(al_friendInfo.get(position)
                        .getDrive_car_name());
            } else {
                holder.txtCarName.setText("");
            }

            if (al_friendInfo.get(position).getNick_name() != null) {
                holder.txtUserName.setText(al_friendInfo.get(position)
                        .getNick_name());
            } else {
                holder.txtUserName.setText("");
            }

            // getSex is compared without a null check, so it must be non-null; "1" shows the male
            // icon and anything else shows the female icon.
            if (al_friendInfo.get(position).getSex().equals("1")) {
                holder.imgViewSex.setImageResource(R.drawable.friends_male);
            } else {
                holder.imgViewSex.setImageResource(R.drawable.friends_female);
            }

            // appliedTime is a string of seconds since the epoch, multiplied by 1000 to get
            // milliseconds. For example, "1000" becomes 1,000,000 ms, which is then formatted as
            // yyyy-MM-dd in the default time zone. A non-numeric string throws
            // NumberFormatException.
            if (al_friendInfo.get(position).getAppliedTime() != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String date = sdf.format(new Date(Long.parseLong(al_friendInfo
                        .get(position).getAppliedTime()) * 1000));
                holder.txtJoinDate.setText(date);
            } else {
                holder.txtJoinDate.setText("");
            }

            // When there is no logo, the default image is set as the background rather than
            // through FinalBitmap.
            if (al_friendInfo.get(position).getCarLogo() != null) {
                utils.display(holder.imgViewGroupLeader, al_friendInfo.get(position).getCarLogo());
            } else {
                holder.imgViewGroupLeader.setImageDrawable(null);
                holder.imgViewGroupLeader.setBackgroundResource(R.drawable.golo_other_default_image);
            }

            holder.imgViewGroupLeader.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Compares the member's user id with the logged-in user's id from the
                    // UserInfoManager singleton. For the user's own row, it opens InformationAty
                    // with "INFOMATION_SKIP_TYPE_KEY" set to "0".
                    if (al_friendInfo.get(position).getUser_id()
                            .equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {
                        Intent informationIntent = new Intent(mcontext, InformationAty.class);
                        informationIntent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
                        mcontext.startActivity(informationIntent);
                    } else {
                        // Any MessageActivity instance still referenced is finished before a new
                        // one is started for this member.
                        if (MessageActivity.activity != null) {
                            GoloActivityManager.create().finishActivity(MessageActivity.activity);
                        }
                        Intent intent = new Intent(mcontext, MessageActivity.class);
                        intent.putExtra("Roles", al_friendInfo.get(position).getRole());
                        // NEW_TASK lets startActivity work even when mcontext is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // A single chat keyed by the member's user id and nickname; the member's
                        // role goes under "Roles".
                        ChatRoom room = new ChatRoom(al_friendInfo.get(position).getUser_id(), al_friendInfo.get(position).getNick_name(), MessageParameters.Type.single);

                        intent.putExtra("ChatRoom", room);
                        mcontext.startActivity(intent);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Holds one row's child views and is stored as the row's tag.
     */
    protected class CarGroupMemberItemView {
        private ImageView imgViewGroupLeader;
        private TextView txtUserName;
        private TextView txtCarName;
        private TextView txtDivShort;
        private TextView txtDivLong;
        private ImageView imgViewSex;
        private TextView txtJoinDate;
        private Button btnHideOrOpen;
    }
}
