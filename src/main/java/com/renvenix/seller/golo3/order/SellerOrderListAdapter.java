/*
 * Binds a seller's order list into rows for a list view, in one of two fixed layouts chosen by the
 * page index given at construction: index 0 shows appointment details and an accept button, any
 * other index shows consignee, quantity and settlement fields. The owning fragment creates the
 * adapter, passes in orders through setData, and receives accept taps through acceptOrder. Each
 * getView call reuses a recycled row's holder, fills it from the order at that position, and shows
 * a day header only when the order's creation day differs from the row above. clearCache releases
 * the image loader and empties the held list.
 */
package com.renvenix.seller.golo3.order;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.seller.golo3.business.interfaces.order.model.SellerOrderBean;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

public class SellerOrderListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private FinalBitmap bitmapUtils;
    private Drawable male, feMale;
    /**
     * Starts as an empty list so getCount and getView work before the first setData call.
     */
    private List<SellerOrderBean> sellerOrderBeans = new ArrayList<SellerOrderBean>();
    /**
     * Fixed for the adapter's lifetime; it picks both the view ids looked up in getView and which
     * blocks are shown or hidden.
     */
    private int pageIndex = 0;
    /**
     * Receives the accept-button taps and supplies the activity context.
     */
    SellerOrderListFragment sellerOrderListFragment;
    /**
     * Used when the avatar is tapped, to tell the signed-in user's own orders apart from a
     * customer's.
     */
    private UserInfoManager userInfoManager;

    /**
     * The fragment must already be attached, because the context, inflater and resources all come
     * from getActivity(). Both gender icons are loaded once here and shared by every row.
     */
    @SuppressWarnings("deprecation")
    public SellerOrderListAdapter(SellerOrderListFragment sellerOrderListFragment, int page_index) {
        this.sellerOrderListFragment = sellerOrderListFragment;
        this.mContext = sellerOrderListFragment.getActivity();
        mInflater = LayoutInflater.from(mContext);
        pageIndex = page_index;

        userInfoManager = Singlton.getInstance(UserInfoManager.class);
        bitmapUtils = new FinalBitmap(mContext);
        Resources res = mContext.getResources();
        male = res.getDrawable(R.drawable.friends_male);
        feMale = res.getDrawable(R.drawable.friends_female);
    }

    /**
     * Keeps the caller's list itself, not a copy. Null is accepted and getCount then reports 0;
     * the change is notified either way.
     */
    public void setData(List<SellerOrderBean> sellerOrderBeans) {
        this.sellerOrderBeans = sellerOrderBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sellerOrderBeans == null ? 0 : sellerOrderBeans.size();
    }

    @Override
    public Object getItem(int arg0) {
        // The list view only asks for positions below getCount, so this is not reached while the
        // list is null.
        return sellerOrderBeans.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Uses the position as the id, so an id belongs to a slot rather than to an order and
        // changes when setData replaces the list.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 声明ViewHolder
        ViewHolder holder = null;
        // Child views are looked up only when a row is first inflated; a recycled row returns its
        // holder from the view tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.seller_order_item, null);

            holder.lineView = convertView.findViewById(R.id.line_day);

            holder.userHeadImage = (ImageView) convertView.findViewById(R.id.user_head_image);
            holder.carBrandImage = (ImageView) convertView.findViewById(R.id.car_logo_image);
            holder.golo_checked = (ImageView) convertView.findViewById(R.id.golo_checked);
            holder.carBrandNameText = (TextView) convertView.findViewById(R.id.car_str_tvw);
            holder.userNameText = (TextView) convertView.findViewById(R.id.user_name_text);
            holder.productNameText = (TextView) convertView.findViewById(R.id.ser_order_product_name);
            holder.priceText = (TextView) convertView.findViewById(R.id.ser_order_product_price);
            // Page 0 reads type and status from different view ids than other pages. Because
            // pageIndex never changes, a recycled row always matches the ids it was built with.
            if (pageIndex == 0) {
                holder.serveTypeText = (TextView) convertView.findViewById(R.id.ser_order_serve_type);
                holder.productTypeText = (TextView) convertView.findViewById(R.id.ser_order_product_type);
                holder.statusText = (TextView) convertView.findViewById(R.id.ser_order_status_tview);
            } else {
                holder.serveTypeText = (TextView) convertView.findViewById(R.id.ser_order_serve_type);
                holder.productTypeText = (TextView) convertView.findViewById(R.id.goods_ser_order_product_type);
                holder.statusText = (TextView) convertView.findViewById(R.id.goods_ser_order_status_tview);
            }
            holder.phoneText = (TextView) convertView.findViewById(R.id.ser_order_phone);
            holder.orderTimeText = (TextView) convertView.findViewById(R.id.serve_timetext);
            holder.subscribeTimeText = (TextView) convertView.findViewById(R.id.ser_order_subscribe_time);
            holder.ser_order_call_phone = (ImageView) convertView.findViewById(R.id.ser_order_call_phone);
            holder.ser_order_subscribe_address = (TextView) convertView.findViewById(R.id.ser_order_subscribe_address);
            holder.time_day_text = (TextView) convertView.findViewById(R.id.time_day_text);
            holder.parting_item = convertView.findViewById(R.id.parting_item);
            holder.sel_order_call_layout = convertView.findViewById(R.id.sel_order_call_layout);
            holder.order_consignee = (TextView) convertView.findViewById(R.id.ser_order_consignee);
            holder.order_consignee_address = (TextView) convertView.findViewById(R.id.ser_order_consignee_address);
            holder.order_service_common_content = convertView.findViewById(R.id.order_service_common_content);
            holder.goods_order_status_content = convertView.findViewById(R.id.goods_order_status_content);
            holder.seller_sell_num = (TextView) convertView.findViewById(R.id.seller_sell_num);
            holder.ser_order_settle_status = (ImageView) convertView.findViewById(R.id.ser_order_settle_status);
            holder.btn_get = (Button) convertView.findViewById(R.id.btn_get);
            holder.line_accept_btn = convertView.findViewById(R.id.line_accept_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SellerOrderBean sellerOrderBean = (SellerOrderBean) getItem(position);
        holder.sellerOrderBean = sellerOrderBean;
        // Hides the divider under the final row only.
        if (position == sellerOrderBeans.size() - 1) {
            holder.parting_item.setVisibility(View.GONE);
        } else {
            holder.parting_item.setVisibility(View.VISIBLE);
        }
        if (pageIndex == 0) {
            holder.order_consignee.setVisibility(View.GONE);
            holder.order_consignee_address.setVisibility(View.GONE);
            holder.goods_order_status_content.setVisibility(View.GONE);
            holder.seller_sell_num.setVisibility(View.GONE);
            holder.ser_order_settle_status.setVisibility(View.GONE);
            // A subscribe type of "1" hides the appointment address line; any other value shows
            // it.
            if (sellerOrderBean.getSubscribe_type_id().equals("1")) {
                holder.ser_order_subscribe_address.setVisibility(View.GONE);
            } else {
                holder.ser_order_subscribe_address.setVisibility(View.VISIBLE);
            }

            // Only orders with status "6" get the accept button and its separator line. Because
            // visibility is set both ways, a recycled row never keeps another order's button.
            if (sellerOrderBean.getStatusId().equals("6")) {
                holder.btn_get.setVisibility(View.VISIBLE);
                holder.line_accept_btn.setVisibility(View.VISIBLE);
            } else {
                holder.btn_get.setVisibility(View.GONE);
                holder.line_accept_btn.setVisibility(View.GONE);
            }

            // The listener is replaced on every bind, so it captures this row's current order
            // rather than the order the recycled view last showed.
            holder.btn_get.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    sellerOrderListFragment.acceptOrder(sellerOrderBean);
                }
            });

        } else {
            // Goods pages hide the appointment time, address and common service block, and show
            // the consignee and quantity instead.
            holder.order_consignee.setVisibility(View.VISIBLE);
            holder.order_consignee_address.setVisibility(View.GONE);
            holder.subscribeTimeText.setVisibility(View.GONE);
            holder.seller_sell_num.setVisibility(View.VISIBLE);
            holder.goods_order_status_content.setVisibility(View.VISIBLE);
            holder.ser_order_subscribe_address.setVisibility(View.GONE);
            holder.order_service_common_content.setVisibility(View.GONE);
        }
        // Page 0 shows the order's own phone, while other pages show the receipt phone in the same
        // view.
        if (pageIndex == 0) {
            holder.serveTypeText.setText(sellerOrderBean.getSubscribeServe_type());
            holder.productTypeText.setText(sellerOrderBean.getProduct_serve_type());
            holder.statusText.setText(sellerOrderBean.getStatus());
            holder.phoneText.setText(sellerOrderBean.getPhone());

        } else {
            holder.phoneText.setText(sellerOrderBean.getReceipt_phone());
            holder.productTypeText.setText(sellerOrderBean.getMeal_orserve_type_label());
            holder.statusText.setText(sellerOrderBean.getStatus());
            // A settled status of "1" shows the settled icon; any other value hides it.
            if (sellerOrderBean.getSettled_status().equals("1")) {
                holder.ser_order_settle_status.setVisibility(View.VISIBLE);
            } else {
                holder.ser_order_settle_status.setVisibility(View.GONE);
            }
            holder.order_consignee.setText(String.format(mContext.getString(R.string.seller_order_consignee),
                    sellerOrderBean.getReceipt_person()));

            // The goods count is prefixed with "x", so 3 is shown as "x3".
            holder.seller_sell_num.setText("x" + sellerOrderBean.getGoods_number());
        }

        // 商品名称
        holder.productNameText.setText(sellerOrderBean.getProduct_name().trim());
        // 品牌
        holder.carBrandNameText.setText(sellerOrderBean.getCar_name());
        // 用户名称
        holder.userNameText.setText(sellerOrderBean.getNick_name());
        // 金额
        String money = StringUtils.getPriceWithMoneySymbol(sellerOrderBean.getPrice());
        holder.priceText.setText(money);
        // The address is inserted into a localized format string before it is shown.
        holder.ser_order_subscribe_address.setText(String.format(
                mContext.getResources().getString(R.string.order_sub_address), sellerOrderBean.getAddress()));
        // 时间

        holder.orderTimeText.setText(DateUtil.getTimeByMillis(sellerOrderBean.getCreated(), "HH:mm:ss"));
        // This day string is the key for grouping, and the same pattern is applied to the previous
        // row below so the two can be compared.
        final String time_day = DateUtil.getTimeByMillis(sellerOrderBean.getCreated(), DateUtil.datePattern);

        holder.time_day_text.setText(time_day);
        String subscribe_time = DateUtil.getTimeByMillis(sellerOrderBean.getSubscribe_time(), "yyyy-MM-dd HH:mm:ss");
        // If formatting gives null, or text containing "null", the label gets an empty time
        // instead of that text.
        if (subscribe_time == null || subscribe_time.contains("null")) {
            subscribe_time = "";
        }
        String subscribe_time_label = String.format(mContext.getResources().getString(R.string.business_subscribe_time),
                subscribe_time);
        holder.subscribeTimeText.setText(subscribe_time_label);
        SellerOrderBean sellerOrderBean1 = null;
        // The first row has no predecessor, so isNowDay stays true and position 0 always shows a
        // header.
        if (position > 0) {
            sellerOrderBean1 = sellerOrderBeans.get(position - 1);
        }
        boolean isNowDay = true;
        if (sellerOrderBean1 != null) {
            String time_day_before = DateUtil.getTimeByMillis(sellerOrderBean1.getCreated(), DateUtil.datePattern);
            // Grouping compares only neighbouring rows. For example, orders from Monday, Monday
            // and Tuesday show headers on rows 0 and 2. In the order Monday, Tuesday, Monday,
            // every row shows a header.
            isNowDay = !time_day.equals(time_day_before);
        }

        if (isNowDay) {
            holder.time_day_text.setVisibility(View.VISIBLE);
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.time_day_text.setVisibility(View.GONE);
            holder.lineView.setVisibility(View.GONE);
        }

        // Dials the order's phone field on both page types.
        holder.ser_order_call_phone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                GoloIntentManager.startPhone(mContext, sellerOrderBean.getPhone());
            }
        });

        // The avatar falls back to the default square head drawable when no image is shown.
        bitmapUtils.display(holder.userHeadImage, sellerOrderBean.getUser_logo(), null,
                mContext.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));

        String logo = sellerOrderBean.getCar_logo();
        // An empty logo hides the brand image instead of loading nothing into it.
        if (!TextUtils.isEmpty(logo)) {
            holder.carBrandImage.setVisibility(View.VISIBLE);
            bitmapUtils.display(holder.carBrandImage, logo);

        } else {
            holder.carBrandImage.setVisibility(View.GONE);
        }

        // A sex value of "0" puts the female icon to the right of the name, and any other
        // non-empty value puts the male icon. An empty value clears the icon so a recycled row
        // does not keep the last one.
        if (sellerOrderBean != null && !StringUtils.isEmpty(sellerOrderBean.getSex())) {
            holder.userNameText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    sellerOrderBean.getSex().equals("0") ? feMale : male, null);
        } else {
            holder.userNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        }

        holder.userHeadImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Shows a short "user not exist" toast and opens nothing when the row has no
                // order.
                if (sellerOrderBean == null) {
                    Toast.makeText(mContext, R.string.user_not_exist, Toast.LENGTH_SHORT).show();
                    return;
                }
                // 开启聊天窗口
                String role = TextUtils.isEmpty(sellerOrderBean.getRole()) ? "0" : sellerOrderBean.getRole();
                // Tapping another user's avatar opens a single chat room with that uid and
                // nickname. Tapping one's own avatar opens the information screen with skip type
                // "0".
                if (!sellerOrderBean.getUid().equals(userInfoManager.getUserId())) {
                    Intent back = new Intent(mContext, MessageActivity.class);
                    ChatRoom chatRoom = new ChatRoom(sellerOrderBean.getUid(), sellerOrderBean.getNick_name(),
                            MessageParameters.Type.single);
                    back.putExtra("ChatRoom", chatRoom);
                    back.putExtra("Roles", role);
                    mContext.startActivity(back);
                } else {
                    Intent infi = new Intent(mContext, InformationAty.class);
                    infi.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
                    mContext.startActivity(infi);
                }
            }
        });

        // Sets the brand name again, and also hides the view when the name is empty, so rows
        // without a car do not leave a blank gap.
        String car_info = sellerOrderBean.getCar_name();
        if (!TextUtils.isEmpty(car_info)) {
            holder.carBrandNameText.setVisibility(View.VISIBLE);
            holder.carBrandNameText.setText(car_info);
        } else {
            holder.carBrandNameText.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Clears the loader's memory cache, stops its pending tasks and drops the reference. The list
     * is emptied in place, so a list handed in through setData is emptied for its caller as well.
     * No change is notified here.
     */
    public void clearCache() {
        if (bitmapUtils != null) {
            bitmapUtils.clearMemoryCache();
            bitmapUtils.exitTasksEarly(true);
            bitmapUtils = null;
        }
        if (sellerOrderBeans != null) {
            sellerOrderBeans.clear();
        }
    }

}
