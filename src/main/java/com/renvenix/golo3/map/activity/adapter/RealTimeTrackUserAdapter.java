/*
 * Binds a list of SharedTrackUserInfo entries to avatar tiles for real-time track sharing, each
 * tile showing a head image, an optional nickname and a small status icon. getView sizes each tile
 * from the screen width passed to the constructor. It then looks up the entry's user id in the
 * roster table for single chats, or in the group table otherwise, to find an image URL and name.
 * The status icon comes from comparing the current user's stored sharing record for that id, from
 * SharePreferenceMsgUtils, with the lane track records returned by ChatInterface. The three
 * onFinalBitmap methods forward host lifecycle events to the image loader.
 */
package com.renvenix.golo3.map.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.DaoSession;
import com.renvenix.golo3.db.dao.GroupDao;
import com.renvenix.golo3.db.dao.RosterDao;
import com.renvenix.golo3.interfaces.im.friends.model.RosterEntity;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.widget.RoundImageView;

import java.util.List;

import message.business.MessageParameters;
import message.model.LaneTrackInfo;
import message.model.SharedTrackUserInfo;
import message.task.SharePreferenceMsgUtils;

public class RealTimeTrackUserAdapter extends BaseAdapter {
    /**
     * 上下文引用
     */
    private Context mContext;

    /**
     * 图片加载工具
     */
    private FinalBitmap finalBitmap;

    /**
     * Fixed at construction. It selects the landscape or portrait sizing branch in getView, and
     * decides whether the head image gets side padding when a row is first inflated.
     */
    private boolean isCurLandScape;

    /**
     * Backing data, held by reference. getCount and getItem read it directly, so it must be set
     * before the adapter is used.
     */
    private List<SharedTrackUserInfo> sharedTrackUserInfos;
    /**
     * Source of the lane track records for a room; any record with share status "1" counts as
     * another member sharing.
     */
    private ChatInterface chatinterface;
    /**
     * Holds the current user's own sharing record per room, looked up with the room id and
     * ApplicationConfig.getUserId().
     */
    private SharePreferenceMsgUtils MSGSP;

    /**
     * Screen size in pixels from the caller. All tile dimensions derive from swidth, while sheight
     * only appears in the landscape log line.
     */
    private int swidth, sheight;
    int singleHeadSize;

    public RealTimeTrackUserAdapter(Context context, boolean isLandScape,
                                    int screenwidth, int screenheight) {
        finalBitmap = new FinalBitmap(context);
        chatinterface = new ChatInterface(context);
        MSGSP = SharePreferenceMsgUtils.getInstance();
        this.mContext = context;
        this.swidth = screenwidth;
        this.sheight = screenheight;
        this.isCurLandScape = isLandScape;
    }

    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so the caller must do that
     * for a visible list to refresh.
     */
    public void setSharedTrackUserInfos(
            List<SharedTrackUserInfo> shareUsrInfos) {
        this.sharedTrackUserInfos = shareUsrInfos;
    }


    @Override
    public int getCount() {

        return sharedTrackUserInfos.size();
    }

    @Override
    public Object getItem(int position) {

        return sharedTrackUserInfos.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoloder viewHoloder;
        if (convertView == null) {
            // Inflated with a null parent, so layout attributes on the XML root are not applied;
            // getView sets the sizes itself below.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.map_track_share_item, null);
            viewHoloder = new ViewHoloder();
            convertView.setTag(viewHoloder);
            viewHoloder.headImage = (RoundImageView) convertView
                    .findViewById(R.id.myheadicon);
            viewHoloder.typeImage = (ImageView) convertView
                    .findViewById(R.id.typeImage);
            viewHoloder.nickNameText = (TextView) convertView
                    .findViewById(R.id.myheadname);
            viewHoloder.shareheadiconly = (FrameLayout) convertView
                    .findViewById(R.id.myheadlayout);

            // getDimension converts dp_5 to pixels. Portrait rows get it as horizontal padding on
            // the head image, applied once at inflation.
            int dp_5 = (int) mContext.getResources().getDimension(
                    com.renvenix.golo3.map.R.dimen.dp_5);
            if (!isCurLandScape) {
                viewHoloder.headImage.setPadding(dp_5, 0, dp_5, 0);
            }

            viewHoloder.typeImage.setVisibility(View.VISIBLE);
        } else {
            viewHoloder = (ViewHoloder) convertView.getTag();
        }

        // Sizing runs on every bind, recycled or not. Landscape example with swidth 1440: (1440 -
        // 40) / 6 = 233, minus 20 and 10 gives width 203, and height is 203 - 20 = 183.
        if (isCurLandScape) {
            ViewGroup.LayoutParams igpara = viewHoloder.headImage
                    .getLayoutParams();
            igpara.width = (swidth - swidth / 36) / 6 - swidth / 72
                    - swidth / 144;
            igpara.height = (igpara.width - swidth / 72);
            viewHoloder.headImage.setLayoutParams(igpara);
            Log.v("RealTimeTrackUserAdapter", "RealTimeTrackUserAdapter00:"
                    + sheight + ":" + swidth);
        } else {
            // Portrait reuses the head image's LayoutParams object, resizes it and sets it on the
            // whole row view. With swidth 1080: 1080 / 49 = 22, width is (1080 - 22) / 6 = 176,
            // height is 176 - 22 = 154, and side padding is 1080 / 98 = 11.
            ViewGroup.LayoutParams igpara = viewHoloder.headImage
                    .getLayoutParams();
            igpara.width = ((swidth - swidth / 49) / 6);
            igpara.height = ((swidth - swidth / 49) / 6) - swidth / 49;
            convertView.setLayoutParams(igpara);
            convertView.setPadding(swidth / 98, 0, swidth / 98, 0);
        }

        // A null entry or an empty user id leaves the recycled row's content as it was.
        SharedTrackUserInfo sharedTrackUserInfo = sharedTrackUserInfos.get(position);
        if (sharedTrackUserInfo != null) {
            String uid = sharedTrackUserInfo.getUserId();
            if (!TextUtils.isEmpty(uid)) {
                String headUrl = null;
                // A chat type equal to the name of MessageParameters.Type.single selects the
                // roster lookup; any other value, including null, is treated as a group.
                if (sharedTrackUserInfo.getChatType() != null && sharedTrackUserInfo.getChatType().equals(MessageParameters.Type.single.name())) {
                    RosterEntity entity = null;
                    // Any level of the DAO chain may be null, in which case entity stays null and
                    // the roster branch writes nothing.
                    DaoMaster mDaoMaster = DaoMaster.getInstance();
                    if (mDaoMaster != null) {
                        DaoSession mDaoSession = mDaoMaster.getSession();
                        if (mDaoSession != null) {
                            RosterDao mRosterDao = mDaoSession.getRosterDao();
                            if (mRosterDao != null) {
                                entity = mRosterDao.queryRoster(uid, RosterDao.Type.single);
                            }
                        }
                    }

                    if (entity != null) {
                        headUrl = entity.getFace_url();

                        if (!TextUtils.isEmpty(headUrl)) {
                            //头像
                            if (finalBitmap != null) {
                                finalBitmap.display(viewHoloder.headImage, headUrl);
                            }
                        } else {
                            viewHoloder.headImage.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
                        }

                        //名字
                        viewHoloder.nickNameText.setVisibility(View.VISIBLE);
                        if (!StringUtils.isEmpty(entity.getNick_name())) {
                            viewHoloder.nickNameText.setText(entity.getNick_name());
                        } else {
                            viewHoloder.nickNameText.setText("");
                        }

                    }
                } else {
                    // Group tiles never show a name. The group table supplies only the image URL,
                    // and a missing group or empty URL falls back to group_face_bg.
                    viewHoloder.nickNameText.setVisibility(View.GONE);

                    GroupEntity groupEntity = null;

                    DaoMaster mDaoMaster = DaoMaster.getInstance();
                    if (mDaoMaster != null) {
                        DaoSession mDaoSession = mDaoMaster.getSession();
                        if (mDaoSession != null) {
                            GroupDao mGroupDao = mDaoSession.getGroupDao();
                            if (mGroupDao != null) {
                                groupEntity = mGroupDao.queryGroup(uid);
                            }
                        }
                    }

                    if (groupEntity != null) {
                        headUrl = groupEntity.getGroup_url();
                    }

                    if (!TextUtils.isEmpty(headUrl)) {
                        //头像
                        if (finalBitmap != null) {
                            finalBitmap.display(viewHoloder.headImage, headUrl);
                        }
                    } else {
                        viewHoloder.headImage.setImageResource(R.drawable.group_face_bg);
                    }
                }

                // 头部右侧 小图标
                List<LaneTrackInfo> musrInfos = chatinterface
                        .getLaneTrackInfos(uid, ""
                                + sharedTrackUserInfo.getChatType());

                // The current user's own record for this room, with status "1", means they are
                // sharing. If they are, any record in musrInfos with status "1" gives one_to_one,
                // otherwise me_share_out. If they are not, another member's "1" gives
                // other_share_in, and otherwise the background is cleared.
                LaneTrackInfo mLaneTrackInfo = MSGSP
                        .selectSharetrackWithRoomID(uid,
                                ApplicationConfig.getUserId());
                if ((mLaneTrackInfo != null)
                        && (mLaneTrackInfo.getShareStatus() != null)
                        && (mLaneTrackInfo.getShareStatus().equals("1"))) {
                    boolean isOtherHasShare = false;
                    for (int i = 0; i < musrInfos.size(); i++) {
                        if (musrInfos.get(i).getShareStatus()
                                .equals("1")) {
                            isOtherHasShare = true;
                            break;
                        }
                    }

                    if (isOtherHasShare) {
                        viewHoloder.typeImage
                                .setBackgroundResource(R.drawable.one_to_one);
                    } else {
                        viewHoloder.typeImage
                                .setBackgroundResource(R.drawable.me_share_out);
                    }
                } else {
                    boolean isOtherHasShare = false;
                    for (int i = 0; i < musrInfos.size(); i++) {
                        if (musrInfos.get(i).getShareStatus()
                                .equals("1")) {
                            isOtherHasShare = true;
                            break;
                        }
                    }

                    if (isOtherHasShare) {
                        viewHoloder.typeImage
                                .setBackgroundResource(R.drawable.other_share_in);
                    } else {
                        viewHoloder.typeImage.setBackgroundResource(0);
                    }
                }

                viewHoloder.shareheadiconly
                        .setBackgroundResource(R.drawable.image_head_share_bg);
            }
        }
        return convertView;
    }

    /**
     * Holds the four child views found at inflation and is stored as the row's tag, so recycled
     * rows skip findViewById.
     */
    class ViewHoloder {
        // 共享头像listview内容布局
        RoundImageView headImage;
        FrameLayout shareheadiconly;
        TextView nickNameText;
        ImageView typeImage;
    }

    /**
     * <p>
     * 标题: onFinalBitmapPause
     * </p>
     * <p>
     * 功能: 取消图片下载任务
     * </p>
     *
     */
    public void onFinalBitmapPause() {
        if (finalBitmap != null) {
            finalBitmap.onPause();
        }
    }

    /**
     * <p>
     * 标题: onFinalBitmapResume
     * </p>
     * <p>
     * 功能: 恢复加载图片
     * </p>
     *
     */
    public void onFinalBitmapResume() {
        if (finalBitmap != null) {
            finalBitmap.onResume();
        }
    }

    /**
     * <p>
     * 标题: onFinalBitmapDestory
     * </p>
     * <p>
     * 功能: 图片内存回收
     * </p>
     *
     */
    public void onFinalBitmapDestory() {
        // Afterwards the field is null, so later getView calls skip every display call and pause
        // or resume do nothing; nothing assigns the loader again.
        if (finalBitmap != null) {
            finalBitmap.clearMemoryCache();
            finalBitmap.exitTasksEarly(true);
            finalBitmap = null;
        }
    }
}
