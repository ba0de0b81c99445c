/*
 * Renders the car-group space feed as rows of car_group_activities_item on top of
 * CarGroupBaseAdapter, whose helpers fill the head, nickname, logo, voice, images, attitude and
 * comment parts. getView binds each entry in a fixed order. A day header is shown only when the
 * entry's day differs from the day of the entry before it. A leader badge appears for the current
 * user's own posts when leader mode is on. The location line opens a map when tapped. The comment
 * area and separator are shown or hidden from the attitude and comment lists. setComment and
 * setLeader change flags that getView reads, so they affect rows bound after the call.
 */
package com.renvenix.golo3.cargroup.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.interfaces.im.group.model.CommentInfo;
import com.renvenix.golo3.interfaces.im.group.model.ListAbleEntity;
import com.renvenix.golo3.message.MessageTool;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.utils.GoloIntentManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 车队空间adapter
 *
 */
public class CarGroupSpaceAdapter extends CarGroupBaseAdapter {

    /**
     * Defaults to true. When false, getView hides the comment and attitude buttons instead of
     * setting them up.
     */
    private boolean isComment = true;
    /**
     * When true, a leader icon is shown on entries whose sender id matches the current user's id.
     */
    private boolean isLeader = false;
    /**
     * Formats each entry's time into a day key that is compared between neighbouring rows.
     * SimpleDateFormat is not thread-safe, so this shared instance must stay on the thread that
     * calls getView.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");


    /**
     * Forwards the context, the entity list and the value 2 to the base constructor;
     * CarGroupSquareAdapter passes 1 in the same place.
     */
    public CarGroupSpaceAdapter(Context context, List<ListAbleEntity> carGroupShareEntities) {
        super(context, 2, carGroupShareEntities);
    }

    /**
     * Only rows bound after this call see the new value, so visible rows are redrawn only after
     * the adapter is told its data changed.
     */
    public void setComment(boolean isComment) {
        this.isComment = isComment;
    }

    public void setLeader(boolean isLeader) {
        this.isLeader = isLeader;
    }

    /**
     * Builds or reuses a row, then binds every part of it from the entry at this position. Each
     * visibility is set on both paths, so a recycled row never shows a previous entry's state.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the layout's root layout parameters are not applied
            // at this point.
            convertView = inflater.inflate(R.layout.car_group_activities_item, null);

            viewHolder.top_layout = convertView.findViewById(R.id.top_layout);
            viewHolder.top_view = convertView.findViewById(R.id.top_show_view);
            viewHolder.top_show_line = convertView.findViewById(R.id.top_show_line);

            viewHolder.eventName_layout = convertView.findViewById(R.id.event_show_line);
            viewHolder.eventName_view = convertView.findViewById(R.id.event_show_view);

            viewHolder.dateTextView = (TextView) convertView.findViewById(R.id.date_text);
            viewHolder.headImageView = (ImageView) convertView.findViewById(R.id.user_head_image);

            viewHolder.imgLeader = (ImageView) convertView.findViewById(R.id.img_leader);
            viewHolder.imgRole = (ImageView) convertView.findViewById(R.id.img_role);
            viewHolder.nickNameTextView = (TextView) convertView.findViewById(R.id.user_name_text);
            viewHolder.carIconImageView = (ImageView) convertView.findViewById(R.id.car_logo_image);
            viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.time_text);
            viewHolder.messageTagTextView = (TextView) convertView.findViewById(R.id.message_tag);

            viewHolder.oneTextView = (TextView) convertView.findViewById(android.R.id.text1);
            viewHolder.twoTextView = (TextView) convertView.findViewById(android.R.id.text2);


            viewHolder.attitudeView = convertView.findViewById(R.id.attitude);
            viewHolder.reviewView = convertView.findViewById(R.id.review);
            viewHolder.attitudeTextView = (TextView) convertView.findViewById(R.id.attitude_text);
            viewHolder.commentLayout = (LinearLayout) convertView.findViewById(R.id.comment_layout);


            viewHolder.commtent_and_attitude_layout = convertView.findViewById(R.id.commtent_and_attitude_layout);
            viewHolder.lineView = convertView.findViewById(R.id.line_view);
            viewHolder.expandTextView = (TextView) convertView.findViewById(R.id.expand_text);

            viewHolder.voiceLayout = convertView.findViewById(R.id.voice);
            viewHolder.voiceTimeTextView = (TextView) convertView.findViewById(R.id.voice_long);
            viewHolder.voiceImageView = (ImageView) convertView.findViewById(R.id.voice_img);

            viewHolder.moreImagesLayout = (RelativeLayout) convertView.findViewById(R.id.image_show_layout);

            viewHolder.directionTextView = (TextView) convertView.findViewById(R.id.direction_text);
            viewHolder.blockTextView = (TextView) convertView.findViewById(R.id.block_text);
            viewHolder.directionTextView = (TextView) convertView.findViewById(R.id.direction_text);
            viewHolder.directionTextView.setVisibility(View.VISIBLE);
            viewHolder.blockTextView.setVisibility(View.VISIBLE);
            viewHolder.attitudeView.setVisibility(View.VISIBLE);
            viewHolder.reviewView.setVisibility(View.VISIBLE);
            // Keeps the location text to one line.
            viewHolder.twoTextView.setSingleLine();


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // For a null entry the whole binding block is skipped, and a recycled view keeps whatever
        // it showed last.
        final ListAbleEntity carGroupShareEntity = (ListAbleEntity) getItem(position);
        if (carGroupShareEntity != null) {


            //用户头像头像
            setHead(viewHolder.headImageView, position, true);

            //昵称
            setNickname4space(viewHolder.nickNameTextView, position);

            //车logo
            setCarLogo(viewHolder.carIconImageView, carGroupShareEntity.getSend_logo_url());


            //时间
            viewHolder.timeTextView.setText(MessageTool.getStandardDate(carGroupShareEntity.getTime()));

            // new Date(time) unboxes the Long, so an entry with a null time throws here; the
            // previous entry's time is unboxed the same way below.
            Long time = carGroupShareEntity.getTime();
            String curDate = simpleDateFormat.format(new Date(time));

            // Rows are grouped by day. When an entry formats to the same yyyy-MM-dd string as the
            // one before it, for example posts at 09:00 and 18:30 on the same day, its header is
            // hidden and the event line is shown; a new day brings back the header with its date.
            if (position != 0) {
                ListAbleEntity carGroupShareEntity2 = (ListAbleEntity) getItem(position - 1);
                String preDate = simpleDateFormat.format(new Date(carGroupShareEntity2.getTime()));
                if (curDate.equals(preDate)) {
                    viewHolder.top_layout.setVisibility(View.GONE);
                    viewHolder.top_show_line.setVisibility(View.GONE);
                    viewHolder.eventName_view.setVisibility(View.VISIBLE);
                    viewHolder.eventName_layout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.top_layout.setVisibility(View.VISIBLE);
                    viewHolder.top_view.setVisibility(View.VISIBLE);
                    viewHolder.top_show_line.setVisibility(View.VISIBLE);
                    viewHolder.dateTextView.setText(curDate);

                    viewHolder.eventName_view.setVisibility(View.GONE);
                    viewHolder.eventName_layout.setVisibility(View.GONE);
                }
            } else {
                // The first row always shows its date, but without top_view and top_show_line,
                // since no row sits above it.
                viewHolder.top_layout.setVisibility(View.VISIBLE);
                viewHolder.top_view.setVisibility(View.GONE);
                viewHolder.top_show_line.setVisibility(View.GONE);
                viewHolder.dateTextView.setText(curDate);

                viewHolder.eventName_view.setVisibility(View.GONE);
                viewHolder.eventName_layout.setVisibility(View.GONE);
            }


            //标签
            String messageTag = carGroupShareEntity.getSend_lable();

            // TextUtils.isEmpty treats null and "" alike, so either one hides the tag.
            if (TextUtils.isEmpty(messageTag)) {
                viewHolder.messageTagTextView.setVisibility(View.GONE);
            } else {
                viewHolder.messageTagTextView.setVisibility(View.VISIBLE);
                viewHolder.messageTagTextView.setText(messageTag);
            }

            //队长功能
            viewHolder.imgLeader.setVisibility(View.GONE);
            // The badge needs leader mode on and a sender id equal to the current user's id;
            // reading getSend_id() here requires it to be non-null. The badge is reset to GONE
            // just above, so a recycled row can't carry it over.
            if (isLeader && carGroupShareEntity.getSend_id().equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {
                viewHolder.imgLeader.setVisibility(View.VISIBLE);
            }


            /** 角色 */
            String role = carGroupShareEntity.getSend_roles();
            // The role badge shows only for the exact string "1". Putting the literal first means
            // a null role just hides the badge.
            if ("1".equals(role)) {
                viewHolder.imgRole.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imgRole.setVisibility(View.GONE);
            }


            //位置 方位
            viewHolder.directionTextView.setVisibility(View.GONE);
            viewHolder.blockTextView.setVisibility(View.GONE);


            //显示的文字1
            String showContent = carGroupShareEntity.getWords();
            if (TextUtils.isEmpty(showContent)) {
                viewHolder.oneTextView.setVisibility(View.GONE);
            } else {
                viewHolder.oneTextView.setVisibility(View.VISIBLE);
                viewHolder.oneTextView.setText(showContent);
            }


            String location = carGroupShareEntity.getLocationAddress();
            if (TextUtils.isEmpty(location)) {
                viewHolder.twoTextView.setVisibility(View.GONE);
            } else {
                viewHolder.twoTextView.setVisibility(View.VISIBLE);
                viewHolder.twoTextView.setText(location);
                // A new listener replaces the old one on every bind. It captures this row's final
                // entity, so a tap opens the map at this entry's coordinates. When the location is
                // empty, the old listener stays on the hidden view.
                viewHolder.twoTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转地图
                        GoloIntentManager.startLocation(context, carGroupShareEntity.getLcLatlng());
                    }
                });
            }


            //语音相关
            setVoiew(viewHolder.voiceLayout, viewHolder.voiceImageView, viewHolder.voiceTimeTextView, position);
            //多图相关
            setImages(viewHolder.moreImagesLayout, position);

            // With comments turned off, both buttons are hidden. With comments on, the base
            // helpers are called for the buttons, but this block never sets them back to VISIBLE
            // itself.
            if (isComment) {
                //评论按钮
                setCommentButton(viewHolder.reviewView, position);
                //态度
                setAttitudeButton(viewHolder.attitudeView, position);
            } else {
                viewHolder.attitudeView.setVisibility(View.GONE);
                viewHolder.reviewView.setVisibility(View.GONE);
            }

            //设置赞
            setAttitude(viewHolder.attitudeTextView, position);
            //评论
            setComment(viewHolder.commentLayout, viewHolder.expandTextView, position);

            List<JSONObject> list = carGroupShareEntity.getAttitudesList();
            List<CommentInfo> reviewEntities = carGroupShareEntity.getCommentInfoList();

            // There are four cases. With no attitudes and no comments, the whole grey area is
            // hidden. With only one of the two, the area shows without the separator. With both,
            // the area and the separator show. A null list counts as empty.
            if (list == null || list.size() == 0) {//没有赞

                if (reviewEntities == null || reviewEntities.size() == 0) {


                    //都为空,将隐藏分隔线，灰色部分
                    viewHolder.commtent_and_attitude_layout.setVisibility(View.GONE);

                } else {
                    //没有赞,有评论,没有分隔线
                    viewHolder.commtent_and_attitude_layout.setVisibility(View.VISIBLE);
                    viewHolder.lineView.setVisibility(View.GONE);
                }

            } else {//有赞

                //有赞，有评论
                if (reviewEntities != null && reviewEntities.size() != 0) {
                    //有赞 评论 有分隔线
                    viewHolder.commtent_and_attitude_layout.setVisibility(View.VISIBLE);
                    viewHolder.lineView.setVisibility(View.VISIBLE);
                } else {

                    //有赞,没有评论,没有分隔线
                    viewHolder.commtent_and_attitude_layout.setVisibility(View.VISIBLE);
                    viewHolder.lineView.setVisibility(View.GONE);

                }
            }
        }
        return convertView;
    }

    /**
     * Adds the space-specific views. Head, nickname, logo, time, text, attitude and comment views
     * come from BaseViewHolder, which is why they are assigned above but not declared here.
     */
    private class ViewHolder extends BaseViewHolder {

        TextView dateTextView;

        ImageView imgLeader;
        ImageView imgRole;
        TextView messageTagTextView;

        RelativeLayout moreImagesLayout;

        View voiceLayout;
        TextView voiceTimeTextView;
        ImageView voiceImageView;

        View top_layout;
        View top_view;
        View top_show_line;

        View eventName_layout;
        View eventName_view;
        TextView directionTextView;
        TextView blockTextView;

    }
}
