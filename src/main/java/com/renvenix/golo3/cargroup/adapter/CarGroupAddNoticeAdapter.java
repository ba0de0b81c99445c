/*
 * Binds a list of car-group join notices to rows that show the group avatar, group name, the
 * requester's nickname with a sex icon, and the notice text. Tapping a row's check view opens the
 * group chat for that notice. The list is held by reference and can be swapped through setData,
 * which also redraws. Rows are recycled through a Viewholder stored as the view tag. Avatars load
 * through the shared FinalBitmap with one display config built in the constructor.
 */
package com.renvenix.golo3.cargroup.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupAddNoticeEntity;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.StringUtils;

import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

public class CarGroupAddNoticeAdapter extends BaseAdapter{
    private Context context;
    private List<CarGroupAddNoticeEntity> addNoticeEntities;
    private FinalBitmap finalBitmap;
    private BitmapDisplayConfig displayConfig;

    public CarGroupAddNoticeAdapter(Context context, List<CarGroupAddNoticeEntity> addNoticeEntities, FinalBitmap finalBitmap){
        this.context = context;
        this.addNoticeEntities = addNoticeEntities;
        this.finalBitmap = finalBitmap;
        // One config is built per adapter and reused for every row, so the default group head is
        // shown both while an avatar loads and when it fails.
        displayConfig = new BitmapDisplayConfig();
        displayConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.group_default_head));
        displayConfig.setLoadfailDrawable(context.getResources().getDrawable(R.drawable.group_default_head));
    }
    
    @Override
    public int getCount() {
        // The list is dereferenced directly, so it must be non-null before the adapter is
        // attached.
        return addNoticeEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return addNoticeEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Viewholder holder;
        // A row is inflated and its children looked up only once; the else branch depends on every
        // recycled view having been tagged with its holder here.
        if(convertView == null){
            holder = new Viewholder();
            convertView = LayoutInflater.from(context).inflate(R.layout.group_add_notice_item, null);
            holder.groupHeadView = (ImageView)convertView.findViewById(R.id.add_notice_group_head);
            holder.sexView = (ImageView)convertView.findViewById(R.id.add_notice_friends_sex);
            holder.groupNameView = (TextView)convertView.findViewById(R.id.add_notice_group_name);
            holder.nickNameView = (TextView)convertView.findViewById(R.id.add_notice_friends_name);
            holder.contentView = (TextView)convertView.findViewById(R.id.add_notice_content);
            holder.checkView = (TextView)convertView.findViewById(R.id.add_notice_check_group);
            convertView.setTag(holder);
        }else{
            holder = (Viewholder) convertView.getTag();
        }
        final CarGroupAddNoticeEntity entity = addNoticeEntities.get(position);
        // An empty face URL skips FinalBitmap and sets the default resource directly.
        if (!StringUtils.isEmpty(entity.getGroup_face())) {
            finalBitmap.display(holder.groupHeadView, entity.getGroup_face(), displayConfig);
        }else{
            holder.groupHeadView.setImageResource(R.drawable.group_default_head);
        }
        if (!StringUtils.isEmpty(entity.getGroup_name())) {
            holder.groupNameView.setText(entity.getGroup_name());
        }else{
            holder.groupNameView.setText("");
        }
        if (!StringUtils.isEmpty(entity.getNick_name())) {
            holder.nickNameView.setText(entity.getNick_name());
        }else{
            holder.nickNameView.setText("");
        }
        // A sex value of 0 shows the female icon; any other value shows the male icon.
        if (entity.getSex() == 0) {
            holder.sexView.setImageResource(R.drawable.friends_female);
        }else{
            holder.sexView.setImageResource(R.drawable.friends_male);
        }
        if (!StringUtils.isEmpty(entity.getContent())) {
            holder.contentView.setText(entity.getContent());
        }else{
            holder.contentView.setText("");
        }
        // The listener is replaced on every bind so that the click captures the entity at the
        // current position, not the one the recycled view was first built for.
        holder.checkView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context, MessageActivity.class);
                intent.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP);
                // The chat is keyed by group id and group name with the group type, and is passed
                // under "ChatRoom" along with the ROSTER_CAR_GROUP role under "Roles".
                ChatRoom room = new ChatRoom(entity.getGroup_id(), entity.getGroup_name(), MessageParameters.Type.group);
                intent.putExtra("ChatRoom", room);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
    
    /**
     * Caches one row's child views so getView can rebind without searching the layout again.
     */
    class Viewholder{
        ImageView groupHeadView;
        ImageView sexView;
        TextView groupNameView;
        TextView nickNameView;
        TextView contentView;
        TextView checkView;
    }
    
    /**
     * Stores the given list itself rather than a copy, then triggers a rebind of all visible rows.
     */
    public void setData(List<CarGroupAddNoticeEntity> addNoticeEntities){
        this.addNoticeEntities = addNoticeEntities;
        notifyDataSetChanged();
    }

}
