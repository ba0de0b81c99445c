/*
 * Supplies avatar cells for a list of TrackModeUserInfo entries. Each cell shows a round head
 * image, loaded through FinalBitmap or decoded from a drawable, plus the user name; cell sizes
 * come from the screen width passed to the constructor. An entry whose icon path equals "isButton"
 * is drawn as an open/close toggle instead of an avatar, and the position stored by setSeclection
 * gets a highlighted background. Callers replace the data with setUserInfoList, set the selection,
 * and then call notifyDataSetChanged themselves. They forward lifecycle events to the
 * onFinalBitmap methods and call onFinalBitmapDestory last.
 */
package com.renvenix.golo3.map.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.interfaces.map.model.TrackModeUserInfo;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 头像列表适配器
 */
public class ShareHeadIconAdapter extends BaseAdapter {

    private static String tag = "ShareHeadIconAdapter";
    private LayoutInflater inflater;
    /**
     * This list is never null: it is created empty in the constructor and refilled in place by
     * setUserInfoList, so any reference held elsewhere sees the new contents.
     */
    List<TrackModeUserInfo> muserinfo;
    private FinalBitmap finalBitmap;
    // 选中的item位置
    private int clickTemp = -1;
    /**
     * Holds the last bitmap decoded by getView. It is shared across all cells and recycled in
     * onFinalBitmapDestory.
     */
    private Bitmap bitmap;
    private Bitmap corneroutputbitmap;
    private Bitmap geticonbitmap;
    private int swidth;
    private int sheight;

    private boolean isPopShow = false;
    Context mContext;
    /**
     * Reassigned on every getView call, so it only refers to the holder of the cell currently
     * being bound.
     */
    ViewHolder vh = null;

    /**
     * @param screenWidth  屏幕宽
     * @param screenHeight 屏幕高
     * @param context
     */
    public ShareHeadIconAdapter(int screenWidth, int screenHeight,
                                Context context) {
        super();
        mContext = context;
        inflater = LayoutInflater.from(context);
        finalBitmap = new FinalBitmap(context);
        swidth = screenWidth;
        sheight = screenHeight;
        muserinfo = new ArrayList<TrackModeUserInfo>();
    }

    /**
     * 替换用户信息集合
     *
     * @param userinfo
     */
    public void setUserInfoList(List<TrackModeUserInfo> userinfo) {
        // userinfo must be non-null, because its size is logged before the copy.
        GoloLog.v(tag, "ShareHeadIconAdapter:" + userinfo.size() + ":"
                + muserinfo.size());
        // Clearing and then calling addAll replaces the contents. Nothing here calls
        // notifyDataSetChanged.
        if (muserinfo != null && muserinfo.size() > 0) {
            muserinfo.clear();
        }
        muserinfo.addAll(userinfo);
    }

    public void setShowType(boolean isPop) {
        this.isPopShow = isPop;
    }

    @Override
    public int getCount() {
        return muserinfo.size();
    }

    @Override
    public Object getItem(int position) {
        return muserinfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 设置item
     *
     * @param position
     */
    public void setSeclection(int position) {
        // Only stores the index; the list must be refreshed before the highlighted background
        // moves.
        clickTemp = position;
    }

    /**
     * 获取item位置
     *
     * @return
     */
    public int getSeclection() {
        return clickTemp;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Sizing is decided only when a cell is first inflated, so a cell is reused only for the
        // position and toggle layout it was built for. posi likewise records only that first position.
        boolean squareToggle = muserinfo.size() > 4
                && !StringUtils.isEmpty(muserinfo.get(position).getUserIconPath())
                && muserinfo.get(position).getUserIconPath().equals("isButton")
                && position == 5;
        if (convertView == null || ((ViewHolder) convertView.getTag()).posi != position
                || ((ViewHolder) convertView.getTag()).squareToggle != squareToggle) {
            vh = new ViewHolder();
            vh.posi = position;
            vh.squareToggle = squareToggle;
            convertView = inflater.inflate(R.layout.map_track_share_item, null, true);
            vh.shareheadiconly = (FrameLayout) convertView
                    .findViewById(R.id.myheadlayout);
            vh.defaultBg = vh.shareheadiconly.getBackground();
            vh.item_image = (RoundImageView) convertView
                    .findViewById(R.id.myheadicon);
            vh.item_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            vh.item_name = (TextView) convertView.findViewById(R.id.myheadname);
            // With more than four entries, a toggle entry at position 5 gets a square frame of
            // swidth/7, centred in its parent, and its name is hidden; a swidth of 1080 gives 154
            // px. Every other cell sizes the image to swidth/7 square and the name to swidth/25
            // high by swidth/7 wide, which is 43 by 154 for 1080.
            if (muserinfo.size() > 4) {
                if (!StringUtils.isEmpty(muserinfo.get(position).getUserIconPath())
                        && muserinfo.get(position).getUserIconPath().equals("isButton")
                        && position == 5) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vh.shareheadiconly
                            .getLayoutParams();
                    layoutParams.height = swidth / 7;
                    layoutParams.width = swidth / 7;
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    vh.shareheadiconly.setLayoutParams(layoutParams);
                    vh.item_name.setVisibility(View.GONE);
                } else {
                    ViewGroup.LayoutParams igpara = vh.item_image.getLayoutParams();
                    igpara.height = swidth / 7;
                    igpara.width = swidth / 7;
                    vh.item_image.setLayoutParams(igpara);
                    ViewGroup.LayoutParams tvpara = vh.item_name.getLayoutParams();
                    tvpara.height = swidth / 25;
                    tvpara.width = swidth / 7;
                    vh.item_name.setLayoutParams(tvpara);
                }
            } else {
                ViewGroup.LayoutParams igpara = vh.item_image.getLayoutParams();
                igpara.height = swidth / 7;
                igpara.width = swidth / 7;
                vh.item_image.setLayoutParams(igpara);
                ViewGroup.LayoutParams tvpara = vh.item_name.getLayoutParams();
                tvpara.height = swidth / 25;
                tvpara.width = swidth / 7;
                vh.item_name.setLayoutParams(tvpara);
            }
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        if (!StringUtils.isEmpty(muserinfo.get(position).getUserIconPath())) {//头像不为空
            // Chat type 0 is checked first, so an "isButton" path with chat type 0 is loaded
            // through FinalBitmap as an ordinary icon path and is not drawn as a toggle.
            if (muserinfo.get(position).getChatType() == 0) {
                finalBitmap.display(vh.item_image, muserinfo.get(position)
                                .getUserIconPath(),
                        mContext.getResources().getDrawable(
                                com.renvenix.golo3.map.R.drawable.square_default_head),
                        mContext.getResources().getDrawable(
                                com.renvenix.golo3.map.R.drawable.square_default_head));
            } else if (muserinfo.get(position).getUserIconPath().equals("isButton")) {
                // When isOpen is true the close drawable is shown; when it is false the open
                // drawable is shown.
                if (muserinfo.get(position).isOpen()) {
                    bitmap = BitmapFactory.decodeResource(
                            mContext.getResources(), R.drawable.close);
                } else {
                    bitmap = BitmapFactory.decodeResource(
                            mContext.getResources(), R.drawable.open);
                }

                vh.item_image.setImageBitmap(bitmap);
            } else {
                // Track type 0 uses group_face_bg as both the loading and the failure image; other
                // track types use square_default_head.
                if (muserinfo.get(position).getTrackType() == 0) {
                    finalBitmap.display(vh.item_image, muserinfo.get(position)
                                    .getUserIconPath(),
                            mContext.getResources().getDrawable(
                                    R.drawable.group_face_bg),
                            mContext.getResources().getDrawable(
                                    R.drawable.group_face_bg));
                } else {
                    finalBitmap.display(vh.item_image, muserinfo.get(position)
                                    .getUserIconPath(),
                            mContext.getResources().getDrawable(
                                    com.renvenix.golo3.map.R.drawable.square_default_head),
                            mContext.getResources().getDrawable(
                                    com.renvenix.golo3.map.R.drawable.square_default_head));
                }
            }
        } else {
            // 使用默认头像
            if (muserinfo.get(position).getChatType() == 0) {
                // With no icon path, the same defaults as the placeholders above are chosen
                // (square_default_head for chat type 0, otherwise by track type). They are decoded
                // directly into the shared bitmap field.
                bitmap = BitmapFactory.decodeResource(
                        mContext.getResources(),
                        com.renvenix.golo3.map.R.drawable.square_default_head);
            } else {
                if (muserinfo.get(position).getTrackType() == 0) {
                    bitmap = BitmapFactory.decodeResource(
                            mContext.getResources(), R.drawable.group_face_bg);
                } else {
                    bitmap = BitmapFactory.decodeResource(
                            mContext.getResources(),
                            com.renvenix.golo3.map.R.drawable.square_default_head);
                }
            }

            vh.item_image.setImageBitmap(bitmap);
        }
        // Backgrounds are set only for non-toggle entries with a non-null path. Other cells get
        // back the background they were inflated with.
        if (muserinfo != null && muserinfo.get(position) != null && muserinfo.get(position).getUserIconPath() != null && !muserinfo.get(position).getUserIconPath().equals("isButton")) {
            // The selected state wins over the position 5 special case.
            if (clickTemp == position) {
                vh.shareheadiconly
                        .setBackgroundResource(R.drawable.image_head_share_selected_bg);
            } else {
                if (position == 5) {
                    // An unselected position 5 gets new parameters (wrap-content width,
                    // match-parent height), replacing any sizing set when the cell was inflated.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    vh.shareheadiconly.setLayoutParams(layoutParams);
                    vh.shareheadiconly
                            .setBackgroundResource(R.drawable.image_head_btn_bg);
                } else {
                    vh.shareheadiconly
                            .setBackgroundResource(R.drawable.image_head_share_bg);
                }

            }
        } else {
            vh.shareheadiconly.setBackgroundDrawable(vh.defaultBg);
        }
        // A null name uses INVISIBLE, which keeps the name's space, unlike the toggle cell, whose
        // name was set to GONE.
        if (muserinfo.get(position).getUsername() != null) {
            vh.item_name.setVisibility(View.VISIBLE);
            vh.item_name.setText(muserinfo.get(position).getUsername());
        } else {
            vh.item_name.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * FinalBitmap 暂停
     */
    public void onFinalBitmapPause() {
        // Pause and resume guard against null because onFinalBitmapDestory clears the field; after
        // destroy, both do nothing.
        if (finalBitmap != null) {
            finalBitmap.onPause();
        }
    }

    /**
     * FinalBitmap 恢复
     */
    public void onFinalBitmapResume() {
        if (finalBitmap != null) {
            finalBitmap.onResume();
        }
    }

    /**
     * FinalBitmap 销毁
     */
    public void onFinalBitmapDestory() {
        // Recycles the cached bitmaps, then clears FinalBitmap's memory cache and tells pending
        // tasks to exit early before dropping the reference. getView must not bind icon paths
        // afterwards, since finalBitmap is then null.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (geticonbitmap != null) {
            geticonbitmap.recycle();
            geticonbitmap = null;
        }
        if (corneroutputbitmap != null) {
            corneroutputbitmap.recycle();
            corneroutputbitmap = null;
        }
        if (finalBitmap != null) {
            finalBitmap.clearMemoryCache();
            finalBitmap.exitTasksEarly(true);
            finalBitmap = null;
        }
    }

    /**
     * Holds the views found when a cell is inflated; it is stored as the cell's tag and read back
     * for recycled cells.
     */
    class ViewHolder {
        public RoundImageView item_image;// 头像
        public TextView item_name;// 昵称
        public int posi;// position
        public FrameLayout shareheadiconly;
        public boolean squareToggle;
        public Drawable defaultBg;
    }

}
