/*
 * Renders the square feed as rows of car_group_activities_item on top of CarGroupBaseAdapter.
 * getView reuses recycled rows through a cached ViewHolder and binds each entry in a fixed order:
 * head, nickname, car logo and time; a day header shown only when the day differs from the
 * previous entry's; the group name, tag and text; then voice, images, comment and attitude parts
 * through the base helpers. Unlike CarGroupSpaceAdapter, it always hides the location line and has
 * no leader or role badges. setComment changes a flag that getView reads on later binds.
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

import com.renvenix.golo3.interfaces.im.group.model.CommentInfo;
import com.renvenix.golo3.interfaces.im.group.model.ListAbleEntity;
import com.renvenix.golo3.message.MessageTool;
import com.renvenix.golo3.seller.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 广场adapter
 */
public class CarGroupSquareAdapter extends CarGroupBaseAdapter {

    /**
     * Defaults to true. When false, getView hides the comment and attitude buttons rather than
     * setting them up.
     */
    private boolean isComment = true;

    /**
     * Formats entry times into yyyy-MM-dd keys that are compared between adjacent rows.
     * SimpleDateFormat is not thread-safe, so this instance must stay on the thread that calls
     * getView.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public CarGroupSquareAdapter(Context context, List<ListAbleEntity> carGroupShareEntities) {
        // Forwards the value 1 to the base constructor, where CarGroupSpaceAdapter passes 2.
        super(context, 1, carGroupShareEntities);
    }

    public void setComment(boolean isComment) {
        this.isComment = isComment;
    }

    /**
     * Creates or reuses a row and rebinds all of it from the entry at this position. Every
     * visibility is set explicitly, because recycled rows keep their previous state.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Uses the same item layout as the space adapter but looks up only the views this feed
            // uses.
            convertView = inflater.inflate(R.layout.car_group_activities_item, null);

            viewHolder.top_layout = convertView.findViewById(R.id.top_layout);
            viewHolder.top_view = convertView.findViewById(R.id.top_show_view);
            viewHolder.top_show_line = convertView.findViewById(R.id.top_show_line);


            viewHolder.eventName_layout = convertView.findViewById(R.id.event_show_line);
            viewHolder.eventName_view = convertView.findViewById(R.id.event_show_view);

            viewHolder.messageTagTextView = (TextView) convertView.findViewById(R.id.message_tag);
            viewHolder.dateTextView = (TextView) convertView.findViewById(R.id.date_text);
            viewHolder.headImageView = (ImageView) convertView.findViewById(R.id.user_head_image);
            viewHolder.nickNameTextView = (TextView) convertView.findViewById(R.id.user_name_text);
            viewHolder.carIconImageView = (ImageView) convertView.findViewById(R.id.car_logo_image);
            viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.time_text);
            viewHolder.oneTextView = (TextView) convertView.findViewById(android.R.id.text1);
            viewHolder.twoTextView = (TextView) convertView.findViewById(android.R.id.text2);
            viewHolder.groupNameTextView = (TextView) convertView.findViewById(R.id.txt_group_name);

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

            viewHolder.attitudeView.setVisibility(View.VISIBLE);
            viewHolder.reviewView.setVisibility(View.VISIBLE);
            // Keeps the location text to one line, even though this adapter hides it on every
            // bound row.
            viewHolder.twoTextView.setSingleLine();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A null entry skips all binding, and a recycled view keeps its old content.
        ListAbleEntity carGroupShareEntity = (ListAbleEntity) getItem(position);
        if (carGroupShareEntity != null) {

            //用户头像头像
            setHead(viewHolder.headImageView, position, true);

            //昵称
            setNickname(viewHolder.nickNameTextView, position);

            //车logo
            setCarLogo(viewHolder.carIconImageView, carGroupShareEntity.getRel_logo_url());

            //时间
            viewHolder.timeTextView.setText(MessageTool.getStandardDate(carGroupShareEntity.getTime()));

            //地址
            viewHolder.twoTextView.setVisibility(View.GONE);


            // new Date(time) unboxes the Long, so a null time on this entry or on the previous one
            // throws.
            Long time = carGroupShareEntity.getTime();
            String curDate = simpleDateFormat.format(new Date(time));

            // Consecutive entries whose times format to the same day string, for example 08:15 and
            // 22:40 on the same day, share one header: the later row hides its date header and
            // shows the event line.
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
                // The first row always shows its date, but without the connecting top_view and
                // top_show_line.
                viewHolder.top_layout.setVisibility(View.VISIBLE);
                viewHolder.top_view.setVisibility(View.GONE);
                viewHolder.top_show_line.setVisibility(View.GONE);
                viewHolder.dateTextView.setText(curDate);

                viewHolder.eventName_view.setVisibility(View.GONE);
                viewHolder.eventName_layout.setVisibility(View.GONE);
            }

            //车队名
            String groupName = carGroupShareEntity.getSend_name();
            // Shows the sender name, or hides the view when the name is null or empty.
            // setGroupName runs right after and gets the last word on any property it also sets.
            if (TextUtils.isEmpty(groupName)) {
                viewHolder.groupNameTextView.setVisibility(View.GONE);
            } else {
                viewHolder.groupNameTextView.setVisibility(View.VISIBLE);
                viewHolder.groupNameTextView.setText(groupName);
            }
            setGroupName(viewHolder.groupNameTextView, position);

            //标签
            String messageTag = carGroupShareEntity.getSend_lable();
            // A null or empty tag hides the tag view; otherwise it shows the text.
            if (TextUtils.isEmpty(messageTag)) {
                viewHolder.messageTagTextView.setVisibility(View.GONE);
            } else {
                viewHolder.messageTagTextView.setVisibility(View.VISIBLE);
                viewHolder.messageTagTextView.setText(messageTag);
            }

            //显示的文字1
            String showContent = carGroupShareEntity.getWords();

            if (TextUtils.isEmpty(showContent)) {
                viewHolder.oneTextView.setVisibility(View.GONE);
            } else {
                viewHolder.oneTextView.setVisibility(View.VISIBLE);

                viewHolder.oneTextView.setText(showContent);
            }


            //语音相关
            setVoiew(viewHolder.voiceLayout, viewHolder.voiceImageView, viewHolder.voiceTimeTextView, position);
            //多图相关
            setImages(viewHolder.moreImagesLayout, position);

            // When comments are off, both buttons are hidden. When they are on, the base helpers
            // are called, but this code does not set the buttons back to VISIBLE itself.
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

            // With no attitudes and no comments, the grey area is hidden. With exactly one of
            // them, the area shows without the separator. With both, the separator shows too. Null
            // and empty lists are treated the same.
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
     * Holds the square-specific views; the shared head, nickname, text, attitude and comment views
     * come from BaseViewHolder.
     */
    private class ViewHolder extends BaseViewHolder {

        TextView dateTextView;
        TextView groupNameTextView;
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

    }
}
