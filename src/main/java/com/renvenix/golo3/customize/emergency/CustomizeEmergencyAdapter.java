/*
 * Shows lists of roadside help requests as rows, keeping a separate list per list type ("my",
 * "new" or others) in one map and showing whichever type was passed to setData last. setData
 * filters and appends items, then getView inflates or reuses a row and fills it through a chain of
 * private binding helpers, one per row section. Clicks on the grab button, voice clip, report,
 * phone row and similar controls are passed to the ListItemClickListenerExt as an integer flag
 * plus the item. The voice animation of the last clicked row is kept in a field, so
 * setAnimationState only works after a voice click has run initVoice.
 */
package com.renvenix.golo3.customize.emergency;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.appraise.model.NewSetAppraise;
import com.renvenix.golo3.interfaces.map.model.EmergencyMy;
import com.renvenix.golo3.interfaces.map.model.EmyConfiguration;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.UserFaceUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows are recycled by the list view, so every binding helper sets both the shown and the hidden
 * state of the views it owns; otherwise a reused row would keep the state of an earlier item.
 */
public class CustomizeEmergencyAdapter extends BaseAdapter {

    /**
     * Loads the avatar and car logo images from URLs into the row's image views.
     */
    private FinalBitmap bitmapUtils;
    private Context mContext;
    private LayoutInflater inflater = null;
    private ListItemClickListenerExt listener;
    /**
     * One list per list type; getCount and getView read only the entry for the current type, so
     * lists of other types stay stored while hidden.
     */
    private Map<String, List<EmergencyMy>> dataSource = new HashMap<String, List<EmergencyMy>>();
    /**
     * Current list type, set by setData and checked by several helpers and click handlers to tell
     * the "my" list from the others.
     */
    private String type = null;
    /**
     * Uses the default square head drawable both while an avatar loads and when it fails to load.
     */
    private BitmapDisplayConfig config;

    public CustomizeEmergencyAdapter(Context context,
                               ListItemClickListenerExt listener) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        bitmapUtils = new FinalBitmap(mContext);
        Drawable d = context.getResources().getDrawable(
                R.drawable.square_default_head);
        config = new BitmapDisplayConfig();
        config.setLoadingDrawable(d);
        config.setLoadfailDrawable(d);
        this.listener = listener;
    }

    /**
     * Adds to the list for the given type rather than replacing it: two calls with the same type
     * leave both batches in order. For "my", items whose user id is null or equals the logged-in
     * user are dropped; e.g. ids [u1, me, null] with user "me" keep only u1. Other types keep
     * every item. The call also switches the shown list to this type.
     */
    public void setData(List<EmergencyMy> list, String type) {
        //只有我的 列表需要过滤右返回的自己发布的求助 其他列表显示所有
        List<EmergencyMy> sendList = new ArrayList<EmergencyMy>();
        for (int i = 0; i < list.size(); i++) {
            EmergencyMy emergencyMy = list.get(i);
            if ("my".equals(type)) {
                if (emergencyMy.getUser_id() != null && !emergencyMy.getUser_id().equals(ApplicationConfig.getUserId())) {
                    sendList.add(emergencyMy);
                }
            } else {
                sendList.add(emergencyMy);
            }
        }
        // The first call for a type stores the filtered list itself in the map; later calls append
        // to that stored list.
        if (dataSource.get(type) == null) {
            dataSource.put(type, sendList);
        } else {
            dataSource.get(type).addAll(sendList);
        }
        this.type = type;

        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        // Counts only the current type's list, and gives 0 when no list has been stored for it
        // yet.
        return dataSource.get(type) != null ? dataSource.get(type).size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the item; callers needing the item must read it
        // elsewhere.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(
                    com.renvenix.golo3.seller.R.layout.technician_emergency_item_layout, null);
            holder.nick_name = (TextView) convertView
                    .findViewById(com.renvenix.golo3.seller.R.id.nick_name);
            holder.time = (TextView) convertView
                    .findViewById(com.renvenix.golo3.seller.R.id.time);
            holder.car_name = (TextView) convertView
                    .findViewById(com.renvenix.golo3.seller.R.id.car_name);
            holder.address = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.address);
            holder.dis = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.dis);
            // This lookup uses the map module's R class, while the others use the seller module's.
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.emy_type = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.emy_type);
            holder.money = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.money);
            holder.report = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.report);
            holder.mobile = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.mobile);

            holder.voice_long = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.voice_long);
            holder.grab_order = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.grab_order);
            holder.head_image = (ImageView) convertView
                    .findViewById(com.renvenix.golo3.seller.R.id.head_image);
            holder.golo_auth = (ImageView) convertView.findViewById(com.renvenix.golo3.seller.R.id.golo_auth);
            holder.voice_img = (ImageView) convertView.findViewById(com.renvenix.golo3.seller.R.id.voice_img);
            holder.car_logo = (ImageView) convertView.findViewById(com.renvenix.golo3.seller.R.id.car_logo);
            holder.sex = (ImageView) convertView.findViewById(com.renvenix.golo3.seller.R.id.sex);

            holder.voice_root = (RelativeLayout) convertView.findViewById(com.renvenix.golo3.seller.R.id.voice_root);
            holder.call_root = (RelativeLayout) convertView.findViewById(com.renvenix.golo3.seller.R.id.call_root);
            holder.graber = (RelativeLayout) convertView.findViewById(com.renvenix.golo3.seller.R.id.graber);
            holder.appraise_root = (LinearLayout) convertView.findViewById(com.renvenix.golo3.seller.R.id.appraise_root);
            holder.appraise_all = (LinearLayout) convertView.findViewById(com.renvenix.golo3.seller.R.id.appraise_all);
            holder.graber_name = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.graber_name);
            holder.graber_call = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.graber_call);
            holder.appraise = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.appraise);
            holder.appraise_content = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.appraise_content);
            holder.ratingbar = (RatingBar) convertView.findViewById(com.renvenix.golo3.seller.R.id.ratingbar);
            holder.linear_evaluation = (LinearLayout) convertView.findViewById(com.renvenix.golo3.seller.R.id.linear_evaluation);
            holder.serverText = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.txt_attitude_evaluation);
            holder.attitudeText = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.txt_efficiency_evaluation);
            holder.skillText = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.txt_cost_effective_evaluation);
            holder.bottom_line = convertView.findViewById(com.renvenix.golo3.seller.R.id.bottom_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Skips binding when the current list is missing or empty, and returns the bare row.
        if (dataSource.get(type) != null && dataSource.get(type).size() > 0) {
            final EmergencyMy emergencyMy = dataSource.get(type).get(position);
            setImgHead(holder, emergencyMy);
            setCarLogo(holder, emergencyMy);
            holder.nick_name.setText(emergencyMy.getNick_name());
            // Only the text "0" gives the female icon; any other value, including null, gives the
            // male icon.
            if ("0".equals(emergencyMy.getSex())) {
                holder.sex.setBackgroundResource(com.renvenix.golo3.seller.R.drawable.friends_female);
            } else {
                holder.sex.setBackgroundResource(com.renvenix.golo3.seller.R.drawable.friends_male);
            }
            // The item's time is multiplied by 1000 to get milliseconds, with a long literal so
            // the product is computed in long arithmetic.
            holder.time.setText(DateUtil.formatTime(emergencyMy.getTime() * 1000L));

            // Address and distance are shown together or hidden together, keyed only on the
            // address text.
            if (!TextUtils.isEmpty(emergencyMy.getAddr())) {
                holder.address.setTextColor(mContext.getResources().getColor(R.color.gray_text_color));
                holder.address.setText(emergencyMy.getAddr());
                holder.address.setVisibility(View.VISIBLE);
                holder.dis.setText(Utils.getDistance(emergencyMy.getDis()));
                holder.dis.setVisibility(View.VISIBLE);
            } else {
                holder.address.setVisibility(View.GONE);
                holder.dis.setVisibility(View.GONE);
            }

            // Must run after the address block: in the "my" list it hides the distance that the
            // address block may just have shown.
            discriminateMyNew(holder, emergencyMy);
            //车辆信息
            setCarData(holder, emergencyMy);

            //故障类型
            emyTagsSetting(holder, emergencyMy);

            //赏金
            holder.money.setText(emergencyMy.getMoney());

            if (!TextUtils.isEmpty(emergencyMy.getContent())) {
                holder.content.setText(emergencyMy.getContent());
                holder.content.setVisibility(View.VISIBLE);
            } else {
                holder.content.setVisibility(View.GONE);
            }

            // The helpers below run in this order, so callSetting can override the phone row
            // visibility that discriminateMyNew set for the "my" list.
            voiceSetting(holder, emergencyMy, position);
            callSetting(holder, emergencyMy);
            reportSetting(holder, emergencyMy);
            reviewSetting(holder, emergencyMy);
        }
        return convertView;
    }

    /**
     * Sets the grab button and phone row for the row. In the "my" list the phone row is shown and
     * the grab button appears only when can_rob is "1", sending flag 7. In all other lists the
     * grab button is always shown, sends flag 6, and the phone and appraise rows are hidden.
     */
    private void discriminateMyNew(final ViewHolder holder, final EmergencyMy emergencyMy) {
        //我的列表
        if ("my".equals(type)) {
            holder.dis.setVisibility(View.GONE);
            holder.call_root.setVisibility(View.VISIBLE);
            //是否可以抢单
            if ("1".equals(emergencyMy.getCan_rob())) {
                holder.grab_order.setVisibility(View.VISIBLE);
                holder.grab_order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //抢单
                        listener.itemClickListenerExtMine(7, emergencyMy);
                    }
                });
            } else {
                holder.grab_order.setVisibility(View.GONE);
            }

            // Hides the grabber row in the "my" list; reviewSetting hides it again for every row.
            holder.graber.setVisibility(View.GONE);
        }
        //别人发布待抢单的
        else {
            // Only this branch hides appraise_root; the "my" branch leaves it as the layout or an
            // earlier binding set it.
            holder.appraise_root.setVisibility(View.GONE);
            holder.call_root.setVisibility(View.GONE);
            holder.grab_order.setVisibility(View.VISIBLE);
            holder.grab_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //我要抢单
                    listener.itemClickListenerExtMine(6, emergencyMy);
                }
            });
        }

    }

    /**
     * Holds the views found once per inflated row, so later bindings of a recycled row skip
     * findViewById.
     */
    class ViewHolder {
        TextView nick_name;
        TextView time;
        TextView car_name;
        TextView address;
        TextView dis;
        TextView content;
        TextView money;
        TextView report;
        TextView mobile;
        ImageView head_image;
        ImageView golo_auth;
        ImageView voice_img;
        ImageView car_logo;
        ImageView sex;
        TextView voice_long;
        RelativeLayout voice_root;
        RelativeLayout call_root;
        RelativeLayout graber;
        TextView grab_order;
        LinearLayout appraise_root;
        LinearLayout appraise_all;
        TextView graber_name;
        TextView graber_call;
        TextView appraise;
        TextView appraise_content;
        RatingBar ratingbar;
        LinearLayout linear_evaluation;
        TextView serverText;
        TextView attitudeText;
        TextView skillText;
        View bottom_line;
        TextView emy_type;
    }

    /**
     * 设置头像
     *
     * @param emergencyMy
     */
    private void setImgHead(ViewHolder holder, EmergencyMy emergencyMy) {

        holder.head_image.getLayoutParams().width = WindowUtils
                .dip2px(46f);
        holder.head_image.getLayoutParams().height = WindowUtils
                .dip2px(46f);

        String user_id = emergencyMy.getUser_id();
        String face_ver = emergencyMy.getSet_face_time();
        String reg_zone = emergencyMy.getReg_zone();

        if (!TextUtils.isEmpty(user_id)) {
            String url = UserFaceUtils.getFaceUrl(user_id, face_ver, reg_zone);
            if (!TextUtils.isEmpty(url)) {
                bitmapUtils.display(holder.head_image, url, config);
            } else {
                holder.head_image.setImageResource(com.renvenix.golo3.seller.R.drawable.golo3_launcher);
            }
        } else {
            holder.head_image.setImageResource(com.renvenix.golo3.seller.R.drawable.golo3_launcher);
        }

        holder.golo_auth.setVisibility(View.GONE);

    }

    /**
     * Shows and loads the car logo only when its URL is non-empty, otherwise hides the view.
     */
    private void setCarLogo(ViewHolder holder, EmergencyMy emergencyMy) {
        if (!StringUtils.isEmpty(emergencyMy.getCar_logo())) {
            holder.car_logo.setVisibility(View.VISIBLE);
            bitmapUtils.display(holder.car_logo, emergencyMy.getCar_logo());
        } else {
            holder.car_logo.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the car label from brand and series: both present gives "Brand/Series", and one
     * present gives that one alone. The label is hidden when both are empty or there is no car
     * info.
     */
    private void setCarData(ViewHolder holder, EmergencyMy emergencyMy) {
        if (emergencyMy.getCar_info() != null) {
            String car_brand = emergencyMy.getCar_info().getCar_brand();
            String car_series = emergencyMy.getCar_info().getCar_series();
            if (TextUtils.isEmpty(car_brand) && TextUtils.isEmpty(car_series)) {
                holder.car_name.setVisibility(View.GONE);
            } else {
                holder.car_name.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(car_brand) && !TextUtils.isEmpty(car_series)) {
                    holder.car_name.setText(car_brand + "/" + car_series);
                } else if (!TextUtils.isEmpty(car_brand)) {
                    holder.car_name.setText(car_brand);
                } else {
                    holder.car_name.setText(car_series);
                }
            }
        } else {
            holder.car_name.setVisibility(View.GONE);
        }
    }

    /**
     * Only the first tag's name is shown; with no tags the text is cleared while the view stays
     * visible.
     */
    private void emyTagsSetting(ViewHolder holder, EmergencyMy emergencyMy) {
        List<EmyConfiguration> tags = emergencyMy.getConfiguration();
        if (tags != null && tags.size() > 0) {
            holder.emy_type.setText(tags.get(0).getName());
        } else {
            holder.emy_type.setText("");
        }
    }

    /**
     * Binds the voice bubble. Its click resets the row's voice animation through initVoice and
     * then sends flag 1 in the "my" list or 2 elsewhere. The bubble is hidden when there is no
     * voice URL, and otherwise its width grows with the clip length.
     */
    private void voiceSetting(final ViewHolder holder, final EmergencyMy emergencyMy, final int position) {
        holder.voice_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initVoice(holder, emergencyMy, position);
                if ("my".equals(type)) {
                    listener.itemClickListenerExtMine(1, emergencyMy);
                } else {
                    listener.itemClickListenerExtMine(2, emergencyMy);
                }
            }
        });

        if (StringUtils.isEmpty(emergencyMy.getVoice())) {
            holder.voice_root.setVisibility(View.GONE);
        } else {
            holder.voice_root.setVisibility(View.VISIBLE);
            // Takes the screen width in pixels from the first element of the returned pair.
            int width = WindowUtils.getScreenWidthAndHeight()[0];
            // 无语音时长时按60秒计算
            double voice_long = StringUtils.isEmpty(emergencyMy.getVoiceLong())
                    ? 60 : Double.parseDouble(emergencyMy.getVoiceLong());
            // width / 120 is integer division before the multiply. For a 1080 px wide screen and a
            // 10 second clip the extra width is 9 * 10 = 90 px, added to 80 dp. With no length
            // given, 60 seconds is used, giving 540 px extra.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    (int) (WindowUtils.dip2px(80f) + width / 120 * voice_long),
                    WindowUtils.dip2px(30f)
            );
            params.setMargins(0, WindowUtils.dip2px(5f), 0, 0);
            holder.voice_root.setLayoutParams(params);
            // The label matches the width rule: "60`" when no length is given, otherwise Utils
            // formats the given length.
            if (StringUtils.isEmpty(emergencyMy.getVoiceLong())) {
                holder.voice_long.setText("60`");
            } else {
                holder.voice_long.setText(Utils.getVoiceLong(emergencyMy.getVoiceLong()));
            }
        }
    }

    /**
     * Binds the report link: clicking sends flag 3 in the "my" list or 4 elsewhere, and the link
     * shows the file name only when one is present.
     */
    private void reportSetting(final ViewHolder holder, final EmergencyMy emergencyMy) {
        holder.report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("my".equals(type)) {
                    listener.itemClickListenerExtMine(3, emergencyMy);
                } else {
                    listener.itemClickListenerExtMine(4, emergencyMy);
                }
            }
        });

        if (!TextUtils.isEmpty(emergencyMy.getFileName())) {
            holder.report.setText(emergencyMy.getFileName());
            holder.report.setVisibility(View.VISIBLE);
        } else {
            holder.report.setVisibility(View.GONE);
        }
    }

    /**
     * Clicking the phone row sends flag 5. Only the "my" list changes visibility here: the row is
     * hidden for the logged-in user's own item and shows the item's mobile number otherwise. In
     * other lists discriminateMyNew has already hidden it.
     */
    private void callSetting(ViewHolder holder, final EmergencyMy emergencyMy) {
        holder.call_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.itemClickListenerExtMine(5, emergencyMy);
            }
        });

        if ("my".equals(type)) {
            if (ApplicationConfig.getUserId().equals(emergencyMy.getUser_id())) {
                holder.call_root.setVisibility(View.GONE);
            } else {
                holder.call_root.setVisibility(View.VISIBLE);
                holder.mobile.setText(emergencyMy.getMoblie());
            }
        }
    }

    /**
     * Shows the divider, appraisal block, rating bar, review text and detail tags when the item
     * has a review, and hides them all otherwise. The grabber row is hidden for every item.
     */
    private void reviewSetting(final ViewHolder holder, final EmergencyMy emergencyMy) {
        holder.graber.setVisibility(View.GONE);

        //评价设置
        NewSetAppraise review = emergencyMy.getReviews();
        if (review != null) {
            holder.bottom_line.setVisibility(View.VISIBLE);
            holder.appraise_all.setVisibility(View.VISIBLE);
            holder.linear_evaluation.setVisibility(View.VISIBLE);
            holder.ratingbar.setRating(review.getTotal());
            holder.appraise_content.setVisibility(View.VISIBLE);
            holder.appraise_content.setText(review.getContent());
            serReviewsDetail(holder, review);
        } else {
            holder.bottom_line.setVisibility(View.GONE);
            holder.appraise_all.setVisibility(View.GONE);
            holder.appraise_content.setVisibility(View.GONE);
            holder.linear_evaluation.setVisibility(View.GONE);
        }
    }

    /**
     * Position of the row whose voice animation is tracked; it is updated only when a previous
     * animation exists and a different row is clicked.
     */
    private int mPosition;
    /**
     * Animation of the voice icon in the last clicked row, shared between initVoice and
     * setAnimationState.
     */
    private AnimationDrawable animaition;

    /**
     * Called from a voice click. If another row's animation was tracked and it is still running,
     * it is stopped and reset to its first frame. Then the clicked row's icon background becomes
     * the tracked animation and is set to frame 0. The cast needs that background to be an
     * AnimationDrawable.
     */
    private void initVoice(ViewHolder holder, EmergencyMy emergencyMy, int position) {
        if (animaition != null && mPosition != position) {
            mPosition = position;
            if (animaition.isRunning()) {
                animaition.stop();
                animaition.selectDrawable(0);
                animaition = null;
            }
        }
        animaition = (AnimationDrawable) holder.voice_img.getBackground();
        animaition.selectDrawable(0);
    }

    /**
     * Acts on the animation picked by the last voice click and does nothing before any click. true
     * restarts it from the beginning, stopping it first if it is running; false stops it and shows
     * the first frame.
     */
    public void setAnimationState(boolean isshow) {
        if (animaition != null) {
            if (isshow) {
                if (animaition.isRunning()) {
                    animaition.stop();
                    animaition.selectDrawable(0);
                }
                animaition.start();
            } else {
                animaition.stop();
                animaition.selectDrawable(0);
            }
        }
    }

    /**
     * 清理指定列表数据
     *
     * @param type
     */
    public void clearList(String type) {
        if (dataSource != null && dataSource.get(type) != null) {
            dataSource.get(type).clear();
            this.notifyDataSetChanged();
        }
    }

    /**
     * True only when a list is stored for the type and has at least one item; it may be asked
     * about any type, not only the shown one.
     */
    public boolean isHasData(String type) {
        return dataSource != null && dataSource.get(type) != null && dataSource.get(type).size() > 0;
    }

    /**
     * 从新求助列表中移除指定id的数据
     *
     * @param id
     */
    public void refreshNew(String type, String id) {
        if (id != null) {
            if ("new".equals(type)) {
                if (dataSource != null && dataSource.get(type) != null) {
                    for (int i = 0; i < dataSource.get(type).size(); i++) {
                        if (id.equals(dataSource.get(type).get(i).getId())) {
                            dataSource.get(type).remove(i);
                            // Stepping back re-checks the slot that the next item shifted into.
                            // For ids [a, x, x, b] and id x, removing at 1 moves the second x to
                            // 1, and i-- makes the loop test index 1 again, so both are removed.
                            i--;
                        }
                    }
                    this.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Flags sent by this adapter: 1 and 2 voice, 3 and 4 report (each "my" list and others), 5
     * call, 6 grab in other lists, 7 grab in the "my" list.
     */
    public interface ListItemClickListenerExt {
        void itemClickListenerExtMine(int flag, EmergencyMy emergencyMy);
    }

    /**
     * Each of the three ratings uses the same scale: 1 gives a grey tag, 2 and 3 give green tags
     * with their own texts, and any other value hides the tag. The attitude value drives
     * serverText, the skill value drives skillText with the price strings, and the serve value
     * drives attitudeText with the efficiency strings.
     */
    private void serReviewsDetail(ViewHolder holder, NewSetAppraise review) {
        String serveStr = null;
        if (1 == review.getAttitude()) {
            holder.serverText.setBackgroundResource(com.renvenix.golo3.seller.R.drawable.textview_evaluate_grey);
            holder.serverText.setTextColor(mContext.getResources().getColor(com.renvenix.golo3.seller.R.color.order_evaluate_gray_text));
            serveStr = mContext.getResources().getString(
                    com.renvenix.golo3.seller.R.string.review_attitude_bad);
        } else if (2 == review.getAttitude()) {
            holder.serverText.setBackgroundResource(com.renvenix.golo3.seller.R.drawable.textview_border_green);
            holder.serverText.setTextColor(mContext.getResources().getColor(R.color.green_text_color));
            serveStr = mContext.getResources().getString(
                    com.renvenix.golo3.seller.R.string.review_attitude_general);
        } else if (3 == review.getAttitude()) {
            holder.serverText.setBackgroundResource(com.renvenix.golo3.seller.R.drawable.textview_border_green);
            holder.serverText.setTextColor(mContext.getResources().getColor(R.color.green_text_color));
            serveStr = mContext.getResources().getString(
                    com.renvenix.golo3.seller.R.string.review_attitude_well);
        }
        // The text stays null for values outside 1 to 3, which hides the tag instead of showing an
        // old text from a recycled row.
        if (!StringUtils.isEmpty(serveStr)) {
            holder.serverText.setVisibility(View.VISIBLE);
            holder.serverText.setText(serveStr);
        } else {
            holder.serverText.setVisibility(View.GONE);
        }

        String skillStr = null;
        if (1 == review.getSkill()) {
            holder.skillText.setBackgroundResource(com.renvenix.golo3.seller.R.drawable.textview_evaluate_grey);
            holder.skillText.setTextColor(mContext.getResources().getColor(com.renvenix.golo3.seller.R.color.order_evaluate_gray_text));
            skillStr = mContext.getResources().getString(
                    com.renvenix.golo3.seller.R.string.review_price_bad);
        } else if (2 == review.getSkill()) {
            holder.skillText.setBackgroundResource(com.renvenix.golo3.seller.R.drawable.textview_border_green);
            holder.skillText.setTextColor(mContext.getResources().getColor(R.color.green_text_color));
            skillStr = mContext.getResources().getString(
                    com.renvenix.golo3.seller.R.string.review_price_general);
        } else if (3 == review.getSkill()) {
            holder.skillText.setBackgroundResource(com.renvenix.golo3.seller.R.drawable.textview_border_green);
            holder.skillText.setTextColor(mContext.getResources().getColor(R.color.green_text_color));
            skillStr = mContext.getResources().getString(
                    com.renvenix.golo3.seller.R.string.review_price_well);
        }
        // Skill is shown or hidden the same way, using the value computed just above.
        if (!StringUtils.isEmpty(skillStr)) {
            holder.skillText.setVisibility(View.VISIBLE);
            holder.skillText.setText(skillStr);
        } else {
            holder.skillText.setVisibility(View.GONE);
        }

        String serStr = null;
        if (1 == review.getServe()) {
            holder.attitudeText.setBackgroundResource(com.renvenix.golo3.seller.R.drawable.textview_evaluate_grey);
            holder.attitudeText.setTextColor(mContext.getResources().getColor(com.renvenix.golo3.seller.R.color.order_evaluate_gray_text));
            serStr = mContext.getResources().getString(
                    com.renvenix.golo3.seller.R.string.review_efficiency_bad);
        } else if (2 == review.getServe()) {
            holder.attitudeText.setBackgroundResource(com.renvenix.golo3.seller.R.drawable.textview_border_green);
            holder.attitudeText.setTextColor(mContext.getResources().getColor(R.color.green_text_color));
            serStr = mContext.getResources().getString(
                    com.renvenix.golo3.seller.R.string.review_efficiency_general);
        } else if (3 == review.getServe()) {
            holder.attitudeText.setBackgroundResource(com.renvenix.golo3.seller.R.drawable.textview_border_green);
            holder.attitudeText.setTextColor(mContext.getResources().getColor(R.color.green_text_color));
            serStr = mContext.getResources().getString(
                    com.renvenix.golo3.seller.R.string.review_efficiency_well);
        }
        // Uses the same rule for the serve value and its efficiency text.
        if (!StringUtils.isEmpty(serStr)) {
            holder.attitudeText.setVisibility(View.VISIBLE);
            holder.attitudeText.setText(serStr);
        } else {
            holder.attitudeText.setVisibility(View.GONE);
        }
    }

}
