/*
 * Binds car-group share entries to list rows, reusing inflated rows through a ViewHolder stored as
 * the view's tag. getView inflates the row layout only when no recycled view is passed in. It then
 * fills the row from the entity at that position: author header, optional labels, content and
 * location, voice and images, and the comment/attitude area. Most of that rendering goes to helper
 * methods of CarGroupShareBaseAdapter. The isComment flag, changed through setComment(boolean), is
 * read on every bind, so it affects rows bound after the change.
 */
package com.renvenix.golo3.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo3.interfaces.im.group.model.CarGroupShareEntity;
import com.renvenix.golo3.interfaces.o2o.model.CommentInfo;
import com.renvenix.golo3.message.MessageTool;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.utils.GoloIntentManager;

import java.util.List;

import org.json.JSONObject;

/**
 * 车友圈分享adapter
 */
public class CarGroupShareAdapter extends CarGroupShareBaseAdapter {

    /**是否显示评论和态度按钮*/
    private boolean isComment = true;

    public CarGroupShareAdapter(Context context,
                                List<CarGroupShareEntity> listData) {
        super(context, listData);
    }

    /**设置是否显示评论和态度按钮*/
    public void setComment(boolean isComment) {
        // Only flips the flag; the three-argument setComment called in getView is the separate
        // helper that renders the comment list.
        this.isComment = isComment;
    }

    /**
     * Each bound row's state is overwritten field by field, because a recycled convertView still
     * carries the previous item's text, visibility and listeners.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.car_group_share_item, null);
            holder.headImageView = (ImageView) convertView
                    .findViewById(R.id.user_head_image);
            holder.imgLeader = (ImageView) convertView
                    .findViewById(R.id.img_leader);
            holder.imgRole = (ImageView) convertView
                    .findViewById(R.id.img_role);
            holder.nickNameTextView = (TextView) convertView.findViewById(R.id.user_name_text);
            holder.carIconImageView = (ImageView) convertView.findViewById(R.id.car_logo_image);
            holder.timeTextView = (TextView) convertView.findViewById(R.id.time_text);
            // Content and location use the framework ids text1 and text2 from the layout.
            holder.oneTextView = (TextView) convertView.findViewById(android.R.id.text1);
            holder.twoTextView = (TextView) convertView.findViewById(android.R.id.text2);

            holder.attitudeView = convertView.findViewById(R.id.attitude);
            holder.reviewView = convertView.findViewById(R.id.review);
            holder.attitudeTextView = (TextView) convertView.findViewById(R.id.attitude_text);

            holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.comment_layout);
            holder.commtent_and_attitude_layout = convertView.findViewById(R.id.commtent_and_attitude_layout);
            holder.lineView = convertView.findViewById(R.id.line_view);
            holder.expandTextView = (TextView) convertView.findViewById(R.id.expand_text);

            holder.voiceLayout = convertView.findViewById(R.id.voice);
            holder.voiceTimeTextView = (TextView) convertView.findViewById(R.id.voice_long);
            holder.voiceImageView = (ImageView) convertView.findViewById(R.id.voice_img);

            holder.moreImagesLayout = (RelativeLayout) convertView.findViewById(R.id.image_show_layout);

            holder.directionTextView = (TextView) convertView.findViewById(R.id.direction_text);
            holder.blockTextView = (TextView) convertView.findViewById(R.id.block_text);

            // Visibility set here is only a starting state for a freshly inflated row; per-item
            // code below overrides it for direction, label and, when isComment is false, the
            // attitude and review buttons.
            holder.directionTextView =  (TextView) convertView.findViewById(R.id.direction_text);
            holder.directionTextView.setVisibility(View.VISIBLE);

            holder.blockTextView.setVisibility(View.VISIBLE);

            holder.attitudeView.setVisibility(View.VISIBLE);
            holder.reviewView.setVisibility(View.VISIBLE);
            // Keeps the location on one line.
            holder.twoTextView.setSingleLine();

            // Storing the holder as the tag lets later calls with a recycled view skip every
            // findViewById lookup.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // If the item is null, nothing below runs and the view is returned as it was, so a
        // recycled row keeps what it last showed.
        final CarGroupShareEntity carGroupShareEntity = (CarGroupShareEntity) getItem(position);
        if(carGroupShareEntity != null) {
            setHead(holder.headImageView, position, true);
            setNickname(holder.nickNameTextView, position);
            setCarLogo(holder.carIconImageView,(carGroupShareEntity.getCarLogo()));
            holder.timeTextView.setText(MessageTool.getStandardDate(carGroupShareEntity.getCreate_time()));
            String isLeader = carGroupShareEntity.getIsLeader();
            // Putting the literal first keeps a null value from throwing; anything other than
            // exactly "1", including null, hides the badge.
            if ("1".equals(isLeader)) {
                holder.imgLeader.setVisibility(View.VISIBLE);
            } else {
                holder.imgLeader.setVisibility(View.GONE);
            }
            String role = carGroupShareEntity.getRole();
            if ("1".equals(role)) {
                holder.imgRole.setVisibility(View.VISIBLE);
            } else {
                holder.imgRole.setVisibility(View.GONE);
            }
            String direction = carGroupShareEntity.getDirection();

            // Each optional text sets visibility in both branches so a row recycled from an item
            // that had the value does not keep showing it.
            if(TextUtils.isEmpty(direction)) {
                holder.directionTextView.setVisibility(View.GONE);
            } else {
                holder.directionTextView.setVisibility(View.VISIBLE);
                holder.directionTextView.setText(direction);
            }

            String block = carGroupShareEntity.getLabel();
            if(TextUtils.isEmpty(block)) {
                holder.blockTextView.setVisibility(View.GONE);
            } else {
                holder.blockTextView.setText(block);
                holder.blockTextView.setVisibility(View.VISIBLE);
            }

            String showContent = carGroupShareEntity.getContentStr();
            if(TextUtils.isEmpty(showContent)) {
                holder.oneTextView.setVisibility(View.GONE);
            } else {
                holder.oneTextView.setVisibility(View.VISIBLE);
                holder.oneTextView.setText(showContent);
            }

            String location =  carGroupShareEntity.getLocation();
            if(TextUtils.isEmpty(location)) {
                holder.twoTextView.setVisibility(View.GONE);
            } else {
                holder.twoTextView.setVisibility(View.VISIBLE);
                holder.twoTextView.setText(location);

                // The listener captures this row's final entity, so a tap opens the location of
                // the item bound last, not of the one first shown in the view.
                holder.twoTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GoloIntentManager.startLocation(context, carGroupShareEntity.getLcLatlng());
                    }
                });
            }

            setVoiew(holder.voiceLayout, holder.voiceImageView, holder.voiceTimeTextView, position);
            setImages(holder.moreImagesLayout, position);

            // When enabled, the base helpers wire the buttons for this position; otherwise both
            // are hidden.
            if(this.isComment) {
                setCommentButton(holder.reviewView, position);
                setAttitudeButton(holder.attitudeView, position);
            } else {
                holder.attitudeView.setVisibility(View.GONE);
                holder.reviewView.setVisibility(View.GONE);
            }

            setAttitude(holder.attitudeTextView, position);
            setComment(holder.commentLayout, holder.expandTextView, position);

            List<JSONObject> attitudes = carGroupShareEntity.getAttitudesList();


            List<CommentInfo> comments = carGroupShareEntity.getCommentEntities();
            // Example: 2 attitudes and 3 comments shows the container and the divider between
            // them; 2 attitudes and 0 comments (or a null comment list) shows the container
            // without the divider; both empty or null hides the whole container.
            if((attitudes != null && attitudes.size() != 0)
                    && (comments != null && comments.size() != 0)) {
                holder.commtent_and_attitude_layout.setVisibility(View.VISIBLE);
                holder.lineView.setVisibility(View.VISIBLE);
            } else if((attitudes != null && attitudes.size() != 0)
                    || (comments != null && comments.size() != 0)){
                holder.commtent_and_attitude_layout.setVisibility(View.VISIBLE);
                holder.lineView.setVisibility(View.GONE);
            } else {
                holder.commtent_and_attitude_layout.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Adds the fields this row layout needs on top of the shared ones, such as the head image,
     * nickname and comment views, declared in the base holder.
     */
    private class ViewHolder extends CarGroupShareBaseAdapter.BaseViewHolder {
        private ImageView imgLeader;
        private ImageView imgRole;
        private TextView directionTextView;
        private TextView blockTextView;

        //语音布局和文本
        private View voiceLayout;
        private TextView voiceTimeTextView;
        private ImageView voiceImageView;

        private RelativeLayout moreImagesLayout;
    }
}
