/*
 * Binds a list of EmergencyMy rescue requests to reusable list rows, filling each row's views from
 * one record and hiding the parts that record lacks. setData appends records, updateList marks one
 * as grabbed and clearList empties the list, and each then calls notifyDataSetChanged so getView
 * rebinds the rows. Row actions go back through ItemClickListenerExtendNew, with type 0 for the
 * grab button and type 1 for the voice area. A voice click also stores that row's
 * AnimationDrawable in a shared field, which setAnimationState later starts or stops, so only the
 * last clicked row's animation is controlled.
 */
package com.renvenix.golo3.map.activity.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.interfaces.map.model.EmergencyMy;
import com.renvenix.golo3.interfaces.map.model.EmyConfiguration;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.UserFaceUtils;
import com.renvenix.golo3.tools.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 緊急救援列表加載器
 */
public class EmergencyNewAdapter extends BaseAdapter {
    /**  列表數據 */
    private List<EmergencyMy> emys = new ArrayList<EmergencyMy>();
    /** 佈局填充器 */
    private LayoutInflater inflater = null;
    /** 點擊接口 */
    private ItemClickListenerExtendNew listener;
    /** 圖片緩存工具 */
    private FinalBitmap bitmapUtils;

    private Context mContext;
    /**
     * Animation of the voice icon in the row whose voice area was last clicked; all rows share it,
     * and initVoice replaces it on each voice click.
     */
    private AnimationDrawable animaition;
    private Resources resources;
    /**
     * Built once in the constructor so every avatar load shows the default head while loading and
     * on failure.
     */
    private BitmapDisplayConfig config;

    /**
     * Callback for row actions: type is 0 when the grab button is tapped and 1 when the voice area
     * is tapped, and data is that row's record.
     */
    public interface ItemClickListenerExtendNew {
        void itemClickListenerExtNew(int type, EmergencyMy data);
    }

    /**
     * 數據更新
     */
    public void setData(List<EmergencyMy> list) {
        // Appends rather than replaces, so two calls with 10 items each give 20 rows; call
        // clearList first to replace the content.
        emys.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * 更新ID的列表
     */
    public void updateList(String id) {
        for (int i = 0; i < emys.size(); i++) {
            // Only the first record whose id matches is flagged, by setting is_grab to 1 on the
            // object in place.
            if (emys.get(i).getId().equals(id)) {
                emys.get(i).setIs_grab(1);
                break;
            }
        }
        // Runs even when no id matched, so an unknown id only causes a redraw.
        notifyDataSetChanged();
    }

    public EmergencyNewAdapter(Context mContext, ItemClickListenerExtendNew listener) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(this.mContext);
        bitmapUtils = new FinalBitmap(this.mContext);
        this.listener = listener;
        resources = mContext.getResources();
        // The same default head drawable serves as both the loading and the failure placeholder
        // for avatars.
        Drawable mDrawable2 = resources.getDrawable(R.drawable.square_default_head);
        config = new BitmapDisplayConfig();
        config.setLoadingDrawable(mDrawable2);
        config.setLoadfailDrawable(mDrawable2);
    }

    @Override
    public int getCount() {
        return emys.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index itself, not the EmergencyMy; records are reached through
        // getEmys().
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Views are inflated and looked up only for a new row; recycled rows reuse the ViewHolder
        // stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(com.renvenix.golo3.seller.R.layout.emergency_mine_item, null);
            holder.nick_name = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.nick_name);
            holder.emy_time = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.emy_time);
            holder.car_name = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.car_name);
            holder.address = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.address);
            holder.distance = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.distance);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.money = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.money);
            holder.report = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.report);
            holder.mobile = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.mobile);
            holder.img_sex = (ImageView) convertView.findViewById(com.renvenix.golo3.seller.R.id.img_sex);
            holder.face_image = (ImageView) convertView.findViewById(com.renvenix.golo3.seller.R.id.face_image);
            holder.voice = (RelativeLayout) convertView.findViewById(com.renvenix.golo3.seller.R.id.voice);
            holder.voice_long = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.voice_long);
            holder.has_call = (RelativeLayout) convertView.findViewById(com.renvenix.golo3.seller.R.id.has_call);
            holder.grab_order = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.grab_order);
            holder.desc_img = (LinearLayout) convertView.findViewById(com.renvenix.golo3.seller.R.id.desc_img);
            holder.tag_head = (LinearLayout) convertView.findViewById(com.renvenix.golo3.seller.R.id.tag_head);
            holder.voice_img = (ImageView) convertView.findViewById(com.renvenix.golo3.seller.R.id.voice_img);
            holder.line = convertView.findViewById(com.renvenix.golo3.seller.R.id.line);
            holder.ordered_img = (ImageView) convertView.findViewById(com.renvenix.golo3.seller.R.id.ordered);
            holder.mine_layout = (LinearLayout) convertView.findViewById(com.renvenix.golo3.seller.R.id.mine_layout);
            holder.tagText = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.tag_text);
            holder.date_line = convertView.findViewById(com.renvenix.golo3.seller.R.id.date_line);
            holder.dateText = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Recycled rows keep the visibility set for their previous record, so each view whose
        // visibility depends on the record is reset or set explicitly below.
        holder.ordered_img.setVisibility(View.GONE);
        holder.mine_layout.setVisibility(View.GONE);
        if (emys != null && emys.size() > 0) {
            final EmergencyMy emergencyMy = emys.get(position);
            //  设置头像
            setImgHead(holder, emergencyMy);
            holder.nick_name.setText(emergencyMy.getNick_name());// 设置姓名
            // getTime is multiplied by 1000 before formatting as hours and minutes, so a value of
            // 90 becomes 90000; the L suffix keeps the product in long arithmetic.
            holder.emy_time.setText(DateUtil.getSimpleDateFormat("HH:mm", emergencyMy.getTime() * 1000L));// 设置时间
            holder.date_line.setVisibility(View.GONE);
            holder.dateText.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
            //设置车数据
            setCarData(holder, emergencyMy);
            // Distance is only shown alongside an address; with no address both views are hidden,
            // even if a distance exists.
            if (!TextUtils.isEmpty(emergencyMy.getAddr())) {  //设置地址
                holder.address.setVisibility(View.VISIBLE);
                holder.address.setText(emergencyMy.getAddr());
                if (!StringUtils.isEmpty(emergencyMy.getDis())) {  //设置距离
                    holder.distance.setVisibility(View.VISIBLE);
                    holder.distance.setText("(" + Utils.getDistance(emergencyMy.getDis()) + ")");
                } else {
                    holder.distance.setVisibility(View.GONE);
                }
            } else {
                holder.address.setVisibility(View.GONE);
                holder.distance.setVisibility(View.GONE);
            }
            //设置页签
            if (emergencyMy.getConfiguration() != null && emergencyMy.getConfiguration().size() > 0) {
                // Only the first configuration entry's name is shown; otherwise an empty text is
                // set so a recycled row does not keep an old tag.
                holder.tagText.setText(emergencyMy.getConfiguration().get(0).getName());
            } else {
                holder.tagText.setText("");
            }

            holder.money.setText(StringUtils.getFormatPriceMoney(emergencyMy.getMoney()));//设置价格
            holder.mobile.setText(emergencyMy.getMoblie());// 设置手机号码

            holder.has_call.setVisibility(View.GONE);

            // Comparing from the literal keeps a null sex from throwing; any value other than 0,
            // including null, shows the male icon.
            if ("0".equals(emergencyMy.getSex())) { //设置性别
                holder.img_sex.setBackgroundResource(com.renvenix.golo3.seller.R.drawable.friends_female);
            } else {
                holder.img_sex.setBackgroundResource(com.renvenix.golo3.seller.R.drawable.friends_male);
            }

            // 描述处理，文字或语音描述
            if (!TextUtils.isEmpty(emergencyMy.getContent())) {
                holder.content.setVisibility(View.VISIBLE);
                holder.content.setText(emergencyMy.getContent());
            } else {
                holder.content.setVisibility(View.GONE);
            }

            // The voice area, report line, pictures and grab button are handled by the helpers
            // below, and each one sets its own visibility.
            voiceSetting(holder, emergencyMy);

            setReport(holder, emergencyMy);

            //描述图片处理
            setDescImg(holder, emergencyMy);
            //抢单处理
            grabSetting(holder, emergencyMy);
        }
        return convertView;
    }

    /**
     * Makes the grab button visible on every row and binds a new listener that captures this row's
     * record, so a recycled row reports its current record and not the old one.
     */
    private void grabSetting(ViewHolder holder, final EmergencyMy emergencyMy) {
        holder.grab_order.setVisibility(View.VISIBLE);
        holder.grab_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.itemClickListenerExtNew(0, emergencyMy);
            }
        });
    }

    /**
     * The click listener is rebound on every bind, even when the voice area is then hidden;
     * initVoice runs before the callback so that a later setAnimationState acts on this row's
     * animation.
     */
    private void voiceSetting(final ViewHolder holder, final EmergencyMy emergencyMy) {
        holder.voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initVoice(holder, emergencyMy);
                listener.itemClickListenerExtNew(1, emergencyMy);
            }
        });
        if (TextUtils.isEmpty(emergencyMy.getVoice())) {
            holder.voice.setVisibility(View.GONE);
        } else {
            holder.voice.setVisibility(View.VISIBLE);
            holder.voice_long.setText(Utils.getVoiceLong(emergencyMy.getVoiceLong()));
        }
    }

    /**
     * Shows the record's file name on the report line, or hides the line when there is none.
     */
    private void setReport(ViewHolder holder, EmergencyMy emergencyMy) {
        if (!TextUtils.isEmpty(emergencyMy.getFileName())) {
            holder.report.setText(emergencyMy.getFileName());
            holder.report.setVisibility(View.VISIBLE);
        } else {
            holder.report.setVisibility(View.GONE);
        }
    }

    /**
     * 描述圖片設置
     */
    private void setDescImg(ViewHolder holder, EmergencyMy emergencyMy) {
        // All picture slots are hidden first, so a row with fewer pictures than its previous
        // record shows none of the old ones.
        for (int j = 0; j < holder.desc_img.getChildCount(); j++) {
            ImageView img = (ImageView) holder.desc_img.getChildAt(j);
            img.setVisibility(View.GONE);
        }
        List<List<String>> pictureList = emergencyMy.getPictures();
        if (pictureList != null && pictureList.size() > 0) {
            // At most three pictures are shown, one per child of desc_img, which therefore needs
            // as many ImageViews as pictures shown, and each entry's first URL is used; for [[a,
            // b], [], [c], [d]], slot 0 shows a, slot 1 stays hidden, slot 2 shows c and d is
            // dropped.
            for (int i = 0; i < pictureList.size() && i < 3; i++) {
                ImageView img = (ImageView) holder.desc_img.getChildAt(i);
                if (pictureList.get(i) != null && pictureList.get(i).size() > 0) {
                    img.setVisibility(View.VISIBLE);
                    bitmapUtils.display(img, pictureList.get(i).get(0));
                } else {
                    img.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Hides every tag_head child except the last two, then shows up to five non-empty
     * configuration names in the first children in order; an entry with an empty name leaves its
     * slot hidden.
     */
    private void setTagType(ViewHolder holder, EmergencyMy emergencyMy) {
        for (int i = 0; i < holder.tag_head.getChildCount() - 2; i++) {
            TextView tx = (TextView) holder.tag_head.getChildAt(i);
            tx.setVisibility(View.GONE);
        }
        List<EmyConfiguration> tags = emergencyMy.getConfiguration();
        if (tags != null && tags.size() > 0) {
            for (int i = 0; i < tags.size() && i < 5; i++) {
                TextView textView = (TextView) holder.tag_head.getChildAt(i);
                if (!TextUtils.isEmpty(tags.get(i).getName())) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(tags.get(i).getName());
                }
            }
        }
    }

    private void setCarData(ViewHolder holder, EmergencyMy emergencyMy) {
        String carBrand = emergencyMy.getCar_info().getCar_brand();
        String carSeries = emergencyMy.getCar_info().getCar_series();
        // With both values empty the car line is hidden; otherwise it shows brand/series, or
        // whichever one exists, so brand A with series B gives A/B.
        if (TextUtils.isEmpty(carBrand) && TextUtils.isEmpty(carSeries)) {//没有车的数据，隐藏车型列表
            holder.car_name.setVisibility(View.GONE);
            return;
        }
        holder.car_name.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(carBrand) && !TextUtils.isEmpty(carSeries)) {//车型系列，车型
            holder.car_name.setText(carBrand + "/" + carSeries);
        } else if (!TextUtils.isEmpty(carBrand)) {//车型
            holder.car_name.setText(carBrand);
        } else {//系列
            holder.car_name.setText(carSeries);
        }
    }

    /**
     * Picks the avatar source in order: a user id builds a URL through UserFaceUtils from the id,
     * face version and region; without a user id the record's own face URL is used; otherwise the
     * default head is set as the background.
     */
    private void setImgHead(ViewHolder holder, EmergencyMy emergencyMy) {
        String userId = emergencyMy.getUser_id();// 设置头像
        String face_ver = emergencyMy.getSet_face_time();
        String reg_zone = emergencyMy.getReg_zone();
        if (!TextUtils.isEmpty(userId)) {
            String url = UserFaceUtils.getFaceUrl(userId, face_ver, reg_zone);
            if (!TextUtils.isEmpty(url)) {
                bitmapUtils.display(holder.face_image, url, config);
            } else {
                holder.face_image.setBackgroundResource(R.drawable.square_default_head);
            }
        } else if (!StringUtils.isEmpty(emergencyMy.getFaceUrl())) {
            bitmapUtils.display(holder.face_image, emergencyMy.getFaceUrl(), config);
        } else {
            holder.face_image.setBackgroundResource(R.drawable.square_default_head);
        }
    }

    /**
     * 清空列表
     */
    public void clearList() {
        emys.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Stops and rewinds an animation still running from an earlier click, then takes this row's
     * voice_img background, which must be an AnimationDrawable or the cast fails; the new
     * animation is rewound to its first frame but not started.
     */
    private void initVoice(ViewHolder holder, EmergencyMy emergencyMy) {
        if (animaition != null && animaition.isRunning()) {
            animaition.stop();
            animaition.selectDrawable(0);
            animaition = null;
        }
        animaition = (AnimationDrawable) holder.voice_img.getBackground();
        animaition.selectDrawable(0);
    }

    /**
     * Does nothing until a voice area has been clicked; true restarts the animation from its first
     * frame even if it is already running, and false stops and rewinds it.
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
     * Returns the adapter's own list, so changes made through it appear only after
     * notifyDataSetChanged.
     */
    public List<EmergencyMy> getEmys() {
        return emys;
    }

    /**
     * 列表控件
     */
    class ViewHolder {
        ImageView face_image;
        View driver_height;
        TextView nick_name;
        TextView emy_time;
        TextView car_name;
        TextView content;
        TextView voice_long;
        TextView report;
        TextView mobile;
        TextView address;
        ImageView img_sex;
        TextView distance;
        TextView money;
        ImageView voice_img;
        RelativeLayout has_call;
        RelativeLayout voice;
        TextView grab_order;// 抢单
        LinearLayout desc_img;
        LinearLayout tag_head;
        View line;
        View date_line;
        ImageView ordered_img;
        LinearLayout mine_layout;
        TextView tagText;
        TextView dateText;
    }

}
