/*
 * Renders booking diagnosis entries as list rows, one DiagnoseMessage per row, and handles taps on
 * a row's avatar and call area. getView recycles rows through ViewHolder and gives the fields it
 * shows either a value or an empty, hidden state in each branch, so a reused row does not keep an
 * earlier entry's text. It groups rows by day by comparing each entry's created date with the
 * previous entry's. Clickable views carry a tag of type, comma, position, which onClick splits to
 * find the entry and to choose between opening a chat, opening the information screen, or dialing.
 * updataAdapter swaps in a new list and redraws; clearCache stops image loading and empties the
 * list.
 */
package com.renvenix.seller.golo3.index.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.favorite.FavoriteLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.seller.golo3.business.model.DiagnoseMessage;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

public class BookingDiagnosisAdapter extends BaseAdapter implements
        View.OnClickListener {
    /**
     * After setList this holds the caller's list by reference, so clearCache empties that same
     * list.
     */
    private List<DiagnoseMessage> list = new ArrayList<DiagnoseMessage>();
    private Context mContext;
    private LayoutInflater mInflater;
    private UserInfoManager userInfoManager;
    private FinalBitmap bitmapUtils;
    private String project, quotedPriceCount, replay, lookCount, replayCount;
    private Drawable male, feMale;
    private int blackColor, grayColor, greenColor, whiteColor, yellowColor;
    private Drawable loadDrawable;
    /**
     * Click tags are built as type + TAG + position, e.g. "CALL,3", and parsed back in onClick.
     */
    private static final String HEADE_TYPE = "HEADE_TYPE";
    private static final String CALL = "CALL";
    private static final String TAG = ",";
    private List<Object> sharedInfos = new ArrayList<Object>();

    public BookingDiagnosisAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        userInfoManager = Singlton.getInstance(UserInfoManager.class);
        if (bitmapUtils == null)
            bitmapUtils = new FinalBitmap(context);
        Resources res = context.getResources();
        male = res.getDrawable(R.drawable.friends_male);
        feMale = res.getDrawable(R.drawable.friends_female);
        loadDrawable = res
                .getDrawable(R.drawable.golo_other_default_image);
        project = res.getString(R.string.maintenance_project_suffix);
        quotedPriceCount = res.getString(R.string.quoted_price_count);
        blackColor = res.getColor(R.color.black_font_color);
        replay = res.getString(R.string.maintenance_reply);
        greenColor = res
                .getColor(com.renvenix.golo3.map.R.color.green_text_color);
        lookCount = res.getString(R.string.maintenance_scan_count);
        replayCount = res.getString(R.string.maintenance_reply_count);
        grayColor = res.getColor(R.color.order_evaluate_gray_text);
        whiteColor = res.getColor(android.R.color.white);
        yellowColor = res
                .getColor(com.renvenix.golo3.map.R.color.yellow_normal);
    }

    public void updataAdapter(List<DiagnoseMessage> list) {
        setList(list);
        notifyDataSetChanged();
    }

    /**
     * A null list becomes an empty one, so getCount and getView need no null check.
     */
    public void setList(List<DiagnoseMessage> list) {
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<DiagnoseMessage>();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder h;
        // Views are looked up only when a row is first inflated; recycled rows reuse the holder
        // stored in the row's tag.
        if (convertView == null) {
            h = new ViewHolder();
            convertView = mInflater.inflate(R.layout.seller_booking_item, null);
            h.lineView = convertView.findViewById(R.id.line_day);
            h.userHeadImage = (ImageView) convertView
                    .findViewById(R.id.user_head_image);
            h.carBrandImage = (ImageView) convertView
                    .findViewById(R.id.car_logo_image);
            h.golo_checked = (ImageView) convertView
                    .findViewById(R.id.golo_checked);
            h.time_day_text = (TextView) convertView
                    .findViewById(R.id.time_day_text);
            h.carBrandNameText = (TextView) convertView
                    .findViewById(R.id.car_str_tvw);
            h.carBrandNameName = (TextView) convertView
                    .findViewById(R.id.car_str_tvw_brand);
            h.userNameText = (TextView) convertView
                    .findViewById(R.id.user_name_text);
            h.productNameText = (TextView) convertView
                    .findViewById(R.id.ser_order_product_name);
            h.priceText = (TextView) convertView
                    .findViewById(R.id.ser_order_product_price);
            h.serveTypeText = (TextView) convertView
                    .findViewById(R.id.ser_order_serve_type);
            h.productTypeText = (TextView) convertView
                    .findViewById(R.id.ser_order_product_type);
            h.statusText = (TextView) convertView
                    .findViewById(R.id.ser_order_status_tview);
            h.phoneText = (TextView) convertView
                    .findViewById(R.id.ser_order_phone);
            h.serveTimeText = (TextView) convertView
                    .findViewById(R.id.serve_timetext);
            h.subscribeTimeText = (TextView) convertView
                    .findViewById(R.id.ser_order_subscribe_time);
            h.ll_call = (LinearLayout) convertView.findViewById(R.id.ll_call);
            h.initView(convertView);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }

        // Entries may be null; each block below falls back to a blank, hidden or default state for
        // that case.
        DiagnoseMessage messg = list.get(position);

        // 用户头像
        if (messg == null) {
            h.userHeadImage
                    .setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
        } else {
            if (bitmapUtils != null && mContext != null) {
                // The same default head drawable is passed as both the loading image and the
                // failure image.
                bitmapUtils
                        .display(
                                h.userHeadImage,
                                messg.getFace(),
                                mContext.getResources()
                                        .getDrawable(
                                                com.renvenix.golo3.map.R.drawable.square_default_head),
                                mContext.getResources()
                                        .getDrawable(
                                                com.renvenix.golo3.map.R.drawable.square_default_head));
            }
        }
        // The avatar gets its tag and listener even for a null entry; onClick returns once it
        // finds that entry null.
        h.userHeadImage.setTag(HEADE_TYPE + TAG + position);
        h.userHeadImage.setOnClickListener(this);
        // 车品牌的logo
        if (messg != null) {
            bitmapUtils.display(h.carBrandImage, messg.getCar_logo());
        } else {
            h.carBrandImage.setImageDrawable(null);
        }
        // 联系人姓名
        if (messg == null || StringUtils.isEmpty(messg.getContact_name())) {
            h.userNameText.setText("");
        } else {
            h.userNameText.setText(messg.getContact_name());
        }
        // 车型
        if (messg != null && !StringUtils.isEmpty(messg.getCar_info())
                && !"/".equals(messg.getCar_info().trim())) {
            // A car description that is only a slash after trimming counts as empty and hides the
            // view.
            h.carBrandNameText.setText(messg.getCar_info());
            h.carBrandNameText.setVisibility(View.VISIBLE);
        } else {
            h.carBrandNameText.setText("");
            h.carBrandNameText.setVisibility(View.GONE);
        }
        // 状态
        String status = null;
        // Status "0", "1" and "3" get a yellow badge and "2" a gray one, each with its own string.
        // Any other value leaves status null, and the badge is hidden below.
        if (messg != null && "0".equals(messg.getStatus())) {
            status = mContext.getResources().getString(R.string.status_0);
            h.productTypeText.setBackgroundColor(yellowColor);
        } else if (messg != null && "1".equals(messg.getStatus())) {
            status = mContext.getResources().getString(R.string.status_1);
            h.productTypeText.setBackgroundColor(yellowColor);
        } else if (messg != null && "2".equals(messg.getStatus())) {
            status = mContext.getResources().getString(R.string.status_2);
            h.productTypeText.setBackgroundColor(grayColor);
        } else if (messg != null && "3".equals(messg.getStatus())) {
            status = mContext.getResources().getString(R.string.status_3);
            h.productTypeText.setBackgroundColor(yellowColor);
        }
        if (!StringUtils.isEmpty(status)) {
            h.productTypeText.setVisibility(View.VISIBLE);
            h.productTypeText.setText(status);
        } else {
            h.productTypeText.setText("");
            h.productTypeText.setVisibility(View.GONE);
        }
        // 技师名称
        if (messg == null || StringUtils.isEmpty(messg.getTech_name())) {
            h.serveTypeText.setText("");
            h.serveTypeText.setVisibility(View.GONE);
        } else {
            h.serveTypeText.setVisibility(View.VISIBLE);
            h.serveTypeText.setText(messg.getTech_name());
        }
        // 预约项目
        if (messg != null && !StringUtils.isEmpty(messg.getDescription())) {
            h.subscribeTimeText.setVisibility(View.VISIBLE);
            h.subscribeTimeText.setText(messg.getDescription());
        } else {
            h.subscribeTimeText.setText("");
            h.subscribeTimeText.setVisibility(View.GONE);
        }

        // 性别图标
        if (messg == null || StringUtils.isEmpty(messg.getSex())) {
            h.userNameText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    null, null);
        } else {
            // Sex "0" shows the female icon at the end of the name; any other non-empty value
            // shows the male icon.
            h.userNameText.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    messg.getSex().equals("0") ? feMale : male,
                    null);
        }

        // Without a number that passes Utils.isPhoneNO, the call area is disabled and a gray
        // placeholder text is shown. A valid number is shown in green, and the area is enabled and
        // tagged as CALL with this position.
        if (messg == null || StringUtils.isEmpty(messg.getContact_phone())
                || !Utils.isPhoneNO(messg.getContact_phone())) {
            h.ll_call.setEnabled(false);
            h.phoneText.setText(R.string.seller_not_phone);
            h.phoneText
                    .setTextColor(mContext
                            .getResources()
                            .getColor(
                                    com.renvenix.golo3.map.R.color.gray_text_color));
        } else {
            h.phoneText.setVisibility(View.VISIBLE);
            h.phoneText
                    .setTextColor(mContext
                            .getResources()
                            .getColor(
                                    com.renvenix.golo3.map.R.color.green_text_color));
            h.phoneText.setText(messg.getContact_phone());
            h.ll_call.setEnabled(true);
            h.ll_call.setTag(CALL + TAG + position);
            h.ll_call.setOnClickListener(this);
        }

        // A day header shows above the first row and wherever the MM-dd date differs from the
        // previous entry's. Two entries created on the same day show the header only above the
        // first of them.
        if (messg != null && !StringUtils.isEmpty(messg.getCreated())) {
            String this_time = FavoriteLogic.formatTimeCustom(
                    messg.getCreated(), "MM-dd");
            if (position == 0) {
                h.layout_date.setVisibility(View.VISIBLE);
                // topView is hidden for the first row and shown for every later row, in both the
                // dated and undated branches.
                h.topView.setVisibility(View.GONE);
            } else {
                h.topView.setVisibility(View.VISIBLE);
                DiagnoseMessage last_info = list.get(position - 1);
                String last_time = null;
                if (last_info != null)
                    last_time = FavoriteLogic.formatTimeCustom(
                            last_info.getCreated(), "MM-dd");

                // A null previous entry leaves last_time null, which also shows the header.
                if (this_time != null && last_time != null
                        && this_time.equals(last_time)) {
                    h.layout_date.setVisibility(View.GONE);
                } else {
                    h.layout_date.setVisibility(View.VISIBLE);
                }
            }

            h.time_day_text.setText(this_time);
        } else {
            h.layout_date.setVisibility(View.GONE);
            h.topView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            h.time_day_text.setText("");
        }

        // The time of day comes from the same created value, formatted as HH:mm:ss.
        if (messg != null && !StringUtils.isEmpty(messg.getCreated())) {
            String time = FavoriteLogic.formatTimeCustom(messg.getCreated(),
                    "HH:mm:ss");
            h.serveTimeText.setText(time);
        } else {
            h.serveTimeText.setText("");
        }

        return convertView;
    }

    /**
     * Clears the image memory cache, tells pending image loads to exit early, and empties the
     * current list.
     */
    public void clearCache() {
        if (bitmapUtils != null) {
            bitmapUtils.clearMemoryCache();
            bitmapUtils.exitTasksEarly(true);
        }
        if (list != null) {
            list.clear();
        }
    }

    @Override
    public void onClick(View v) {
        // A missing or empty tag is ignored.
        String action = (String) v.getTag();
        if (StringUtils.isEmpty(action)) {
            return;
        }
        // Splitting "HEADE_TYPE,5" on the comma gives the type HEADE_TYPE and position 5.
        String[] arr = action.split(TAG);
        if (arr == null || arr.length <= 0) {
            return;
        }
        String type = arr[0];
        int position;
        try {
            position = Integer.parseInt(arr[1]);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        // The position comes from the tag set when the row was bound, so it indexes the list as it
        // was at that time.
        DiagnoseMessage messg = list.get(position);
        if (messg == null) {
            return;
        }
        if (HEADE_TYPE.equals(type)) {
            // Tapping another user's avatar opens a single chat with them, but only when the entry
            // carries roles. Tapping one's own avatar opens the information screen with skip type
            // "0".
            if (!messg.getSend_uid().equals(ApplicationConfig.getUserId())) {
                if (!StringUtils.isEmpty(messg.getRoles())) {
                    Intent intent = new Intent(mContext, MessageActivity.class);
                    intent.putExtra("Roles", messg.getRoles());
                    ChatRoom room = new ChatRoom(messg.getSend_uid(),
                            messg.getContact_name(), MessageParameters.Type.single);
                    intent.putExtra("ChatRoom", room);
                    mContext.startActivity(intent);
                }
            } else {
                Intent intent_information = new Intent(mContext,
                        InformationAty.class);
                intent_information.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
                mContext.startActivity(intent_information);
            }
        } else if (CALL.equals(type)) {
            // Dials the entry's contact phone, which getView checked with isPhoneNO before
            // attaching this handler.
            Utils.actionCall(mContext, messg.getContact_phone());
        }
    }

    /**
     * Caches a row's views; initView looks up the three views that getView does not find inline.
     */
    class ViewHolder {

        ImageView userHeadImage, carBrandImage,golo_checked;
        TextView carBrandNameText,carBrandNameName, userNameText,time_day_text;
        TextView productNameText, priceText, serveTypeText, productTypeText,
                statusText, phoneText, serveTimeText, subscribeTimeText;
        LinearLayout ll_call;

        View lineView,topView,layout_date,bottom_view;

        private void initView(View view) {
            topView = view.findViewById(R.id.parting_item);
            layout_date= view.findViewById(R.id.layout_date);
            bottom_view=view.findViewById(R.id.bottom_view);
        }
    }
}
