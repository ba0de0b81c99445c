/*
 * Binds one order row per SellerOrderExpenseBean, showing the customer's avatar, name, sex icon
 * and car, the product, its price, a status label and the creation time, plus an evaluation block
 * with a star rating, three graded tags and image thumbnails. setData hands in the list and
 * triggers a redraw. getView then fills a recycled or new row through the ExpenseHolder kept in
 * the view's tag, and compares the row's creation day with the row above so that each day's date
 * header appears only once. Tapping the avatar opens a private chat with that user, or the
 * information page when the user is the signed-in one. Tapping a thumbnail opens an image viewer
 * at that image's index. clearCache releases the image loader and empties the list.
 */
package com.renvenix.seller.golo3.order;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.message.view.ShowImageDetailActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;
import com.renvenix.seller.golo3.business.interfaces.order.model.SellerOrderBean;
import com.renvenix.seller.golo3.business.interfaces.order.model.SellerOrderComment;
import com.renvenix.seller.golo3.business.interfaces.order.model.SellerOrderExpenseBean;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.model.MessageObj;

public class SellerServeExpenseAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Starts as an empty list so getCount and getView work before setData. setData stores the
     * caller's reference, so clearCache empties that same list object.
     */
    private List<SellerOrderExpenseBean> sellerOrderExpenseBeans = new ArrayList<>();
    private UserInfoManager userInfoManager;
    private FinalBitmap bitmapUtils;
    /**
     * Label ids are indexed by grade minus one: index 0 (the c string) is grade 1 and index 2 (the
     * a string) is grade 3. setTextViewText picks from this array and the two below it.
     */
    int[] attStringId = { R.string.order_evalu_att_c_str,
            R.string.order_evalu_att_b_str, R.string.order_evalu_att_a_str };
    int[] effStringId = { R.string.order_evalu_eff_c_str,
            R.string.order_evalu_eff_b_str, R.string.order_evalu_eff_a_str };
    int[] costStringId = { R.string.order_evalu_cost_c_str,
            R.string.order_evalu_cost_b_str, R.string.order_evalu_cost_a_str };

    /**
     * Fetches the shared UserInfoManager and creates one image loader for all rows. It also loads
     * the sex drawables once, so getView does not fetch them for every row.
     */
    public SellerServeExpenseAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        userInfoManager = Singlton.getInstance(UserInfoManager.class);
        bitmapUtils = new FinalBitmap(context);
        Resources res = context.getResources();
        male = res.getDrawable(R.drawable.friends_male);
        feMale = res.getDrawable(R.drawable.friends_female);
        loadDrawable = res.getDrawable(R.drawable.golo_other_default_image);
    }

    /**
     * Replaces the backing list and asks the attached list to redraw. A null list makes getCount
     * report 0.
     */
    public void setData(List<SellerOrderExpenseBean> orderBeans) {
        this.sellerOrderExpenseBeans = orderBeans;
        this.notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return sellerOrderExpenseBeans == null ? 0 : sellerOrderExpenseBeans.size();
    }

    @Override
    public Object getItem(int arg0) {
        return sellerOrderExpenseBeans.get(arg0);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow an item across setData calls.
        return position;
    }

    /**
     * Shown to the right of the user name: a sex value of "0" selects feMale, and any other
     * non-empty value selects male.
     */
    private Drawable male;
    private Drawable feMale;
    private Drawable loadDrawable;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExpenseHolder h;

        // Only a freshly inflated row looks up its child views. A recycled row reuses the holder
        // from its tag, so every visibility and text below must be set on each call, or values
        // from an earlier row would show through.
        if (convertView == null) {
            h = new ExpenseHolder();
            convertView = mInflater.inflate(R.layout.seller_order_item, null);
            
            h.lineView = convertView.findViewById(R.id.line_day);
            h.userHeadImage = (ImageView) convertView.findViewById(R.id.user_head_image);
            h.carBrandImage = (ImageView) convertView.findViewById(R.id.car_logo_image);
            h.golo_checked = (ImageView) convertView.findViewById(R.id.golo_checked);
            h.carBrandNameText = (TextView) convertView.findViewById(R.id.car_str_tvw);
            h.userNameText = (TextView) convertView.findViewById(R.id.user_name_text);
            h.productNameText = (TextView) convertView.findViewById(R.id.ser_order_product_name);
            h.priceText = (TextView) convertView.findViewById(R.id.ser_order_product_price);
            h.productTypeText = (TextView) convertView.findViewById(R.id.ser_order_product_type);
            h.serveTypeText = (TextView) convertView.findViewById(R.id.ser_order_serve_type);
            h.statusText = (TextView) convertView.findViewById(R.id.ser_order_status_tview);
            h.phoneText = (TextView) convertView.findViewById(R.id.ser_order_phone);
            h.serveTimeText = (TextView) convertView.findViewById(R.id.serve_timetext);
            h.subscribeTimeText = (TextView) convertView.findViewById(R.id.ser_order_subscribe_time);
            // 评价
            h.service_evaluated_content_all = (LinearLayout) convertView
                    .findViewById(R.id.order_service_evaluated_content_all);
            h.ratingBar = (RatingBar) convertView.findViewById(R.id.layout_total_evaluation);
            h.serviceAttitude = (TextView) convertView
                    .findViewById(R.id.order_service_attitude);
            h.serviceEfficiency = (TextView) convertView
                    .findViewById(R.id.order_service_efficiency);
            h.serviceCost = (TextView) convertView.findViewById(R.id.order_service_cost);
            h.serviceEvaluateText = (TextView) convertView
                    .findViewById(R.id.order_service_evaluate_text);
            h.service_evaluate_imgs = (LinearLayout) convertView
                    .findViewById(R.id.order_service_evaluate_img);
            h.sel_order_call_layout = (LinearLayout) convertView
            		.findViewById(R.id.sel_order_call_layout);

            h.ser_order_subscribe_address = (TextView) convertView
            		.findViewById(R.id.ser_order_subscribe_address);
            h.time_day_text = (TextView) convertView
            		.findViewById(R.id.time_day_text);
            h.parting_item = convertView
            		.findViewById(R.id.parting_item);
            
            convertView.setTag(h);
        } else {
            h = (ExpenseHolder) convertView.getTag();
        }
        final SellerOrderExpenseBean sellerOrderExpenseBean = (SellerOrderExpenseBean) getItem(position);
        // Stores the bound bean on the holder so the holder always refers to the order it
        // currently shows.
        h.sellerOrderExpenseBean = sellerOrderExpenseBean;
        final SellerOrderBean sellerOrderBean = sellerOrderExpenseBean.getSellerOrderBean();
        // 判断是否是最后一个item. 是的话就把分割线隐藏.
        if(position == sellerOrderExpenseBeans.size() - 1){
        	h.parting_item.setVisibility(View.GONE);
        }else{
        	h.parting_item.setVisibility(View.VISIBLE);
        }
        h.carBrandNameText.setText(sellerOrderBean.getCar_name());
        h.userNameText.setText(sellerOrderBean.getNick_name());
        h.productNameText.setText(sellerOrderBean.getProduct_name().trim());
        // The price goes through StringUtils so the money symbol is prefixed consistently across
        // rows.
        String str = StringUtils.getPriceWithMoneySymbol(sellerOrderBean.getPrice());
        h.priceText.setText(str);
        h.serveTypeText.setText(sellerOrderBean.getMeal_orserve_type_label());
        h.productTypeText.setText(sellerOrderBean.getProduct_serve_type());
        h.statusText.setText(sellerOrderExpenseBean.getComment_label());
        h.phoneText.setText(sellerOrderBean.getPhone());
        // The day part uses DateUtil.datePattern. This same string is the key compared with the
        // previous row to decide whether the date header shows.
        String time_day = DateUtil.getTimeByMillis(sellerOrderBean.getCreated(),
        		DateUtil.datePattern);
        h.time_day_text.setText(time_day);
        // The time of day is shown separately from the day header, so rows under one header differ
        // only by this text.
        h.serveTimeText.setText(DateUtil.getTimeByMillis(sellerOrderBean.getCreated(),
        		"HH:mm:ss"));
        // These three views are hidden on every row this adapter binds, whatever the bean holds.
        h.subscribeTimeText.setVisibility(View.GONE);
        h.sel_order_call_layout.setVisibility(View.GONE);
        h.ser_order_subscribe_address.setVisibility(View.GONE);
        // Only the row directly above is compared, so headers group correctly only when the list
        // is ordered by creation time. For example, orders at 09:00 and 14:00 on one day show a
        // header above the first only. If another day's order sat between them, the day would get
        // a second header.
        SellerOrderBean sellerOrderBeanBefore = null;
        if(position > 0){
        	SellerOrderExpenseBean sellerOrderExpenseBeanBefore;
        	sellerOrderExpenseBeanBefore = (SellerOrderExpenseBean) getItem(
        			position - 1);
        	sellerOrderBeanBefore = sellerOrderExpenseBeanBefore.getSellerOrderBean();
        }
        // Position 0 has no predecessor, so it always shows the date header and the line.
        if(sellerOrderBeanBefore != null){
        	String time_day_before = DateUtil.getTimeByMillis(sellerOrderBeanBefore.getCreated(),
            		DateUtil.datePattern);
        	if(time_day.equals(time_day_before)){
        		// 要显示的日期和之前的相同，隐藏本次的
        		h.time_day_text.setVisibility(View.GONE);
        		h.lineView.setVisibility(View.GONE);
        	}else{
        		h.time_day_text.setVisibility(View.VISIBLE);
        		h.lineView.setVisibility(View.VISIBLE);
        	}
        }else{
        	h.time_day_text.setVisibility(View.VISIBLE);
    		h.lineView.setVisibility(View.VISIBLE);
        }
        
        // 订单评论相关
        SellerOrderComment sellerOrderComment = sellerOrderExpenseBean.getOrderComment();
        // The evaluation block is shown only when Is_comment is "1". Even then, setComment hides
        // it again if the comment object is null.
        if (sellerOrderExpenseBean.getIs_comment().equals("1")) {
            h.service_evaluated_content_all.setVisibility(View.VISIBLE);
            setComment(h, sellerOrderComment);
        } else {
            h.service_evaluated_content_all.setVisibility(View.GONE);
        }
        // Loads the avatar from the user's logo URL and falls back to the square default head
        // drawable.
        bitmapUtils.display(h.userHeadImage, sellerOrderBean.getUser_logo(), null, mContext
                .getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));

        String car_logo = sellerOrderBean.getCar_logo();
        // An empty or null logo URL hides the car image instead of leaving a blank slot.
        if (!TextUtils.isEmpty(car_logo)) {
            h.carBrandImage.setVisibility(View.VISIBLE);
            bitmapUtils.display(h.carBrandImage, car_logo);
        } else {
            h.carBrandImage.setVisibility(View.GONE);
        }

        // 设置男女图标
        if (sellerOrderBean != null && !StringUtils.isEmpty(sellerOrderBean.getSex())) {
            h.userNameText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    sellerOrderBean.getSex().equals("0") ? feMale : male, null);
        } else {
            h.userNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // A new listener is set on each bind and captures this row's bean. This replaces the
        // listener a recycled row carried from its earlier position.
        h.userHeadImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == sellerOrderBean) {
                    Toast.makeText(mContext, R.string.user_not_exist, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // Role falls back to "0" when the bean has none. It is passed to the chat
                    // screen under the "Roles" extra.
                    String role = "0";
                    if (TextUtils.isEmpty(sellerOrderBean.getRole())) {
                        role = "0";
                    } else {
                        role = sellerOrderBean.getRole();
                    }
                    // Any other user's id opens a single-type ChatRoom with that user. The
                    // signed-in user's own id opens InformationAty with skip type "0" and the uid
                    // as target.
                    if (!sellerOrderBean.getUid().equals(userInfoManager.getUserId())) {// 进入私聊
                        // Closes any MessageActivity already open before starting a new one for
                        // this user.
                        GoloActivityManager.create().finishActivity(MessageActivity.class);
                        Intent intent = new Intent(mContext, MessageActivity.class);
                        ChatRoom chatRoom = new ChatRoom(sellerOrderBean.getUid(), sellerOrderBean
                                .getNick_name(), MessageParameters.Type.single);
                        intent.putExtra("ChatRoom", chatRoom);
                        intent.putExtra("Roles", role);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not
                        // an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } else {
                        Intent intentInfo = new Intent(mContext, InformationAty.class);
                        intentInfo.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
                        intentInfo.putExtra("INFOMATION_SKIP_TARGET_KEY",
                                sellerOrderBean.getUid());
                        intentInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intentInfo);
                    }

                }
            }
        });

        // Sets the car name a second time and also toggles its visibility, so an empty name hides
        // the view rather than showing blank text.
        String carInfo = sellerOrderBean.getCar_name();
        if (!TextUtils.isEmpty(carInfo)) {
            h.carBrandNameText.setVisibility(View.VISIBLE);
            h.carBrandNameText.setText(carInfo);
        } else {
            h.carBrandNameText.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Fills the evaluation block from the comment: the star rating, three graded tags, the text
     * and the thumbnails. A null comment hides the whole block.
     */
    private void setComment(ExpenseHolder holder, SellerOrderComment sellerOrderComment) {
        if (sellerOrderComment != null) {
            holder.service_evaluated_content_all.setVisibility(View.VISIBLE);
            String total = sellerOrderComment.getTotal();
            int rating = 5;
            // A total that is not numeric leaves the rating at 5. For example, "4" gives four
            // stars and "" gives five.
            if (Utils.isNumeric(total)) {
                rating = Integer.parseInt(total);
            }
            holder.ratingBar.setRating(rating);
            
            String attString = sellerOrderComment.getAttitude();
            // The same attString variable is reused for the attitude, serve and skill grades, each
            // paired with its own label array and TextView.
            setTextViewText(holder.serviceAttitude,attStringId, attString);
            attString = sellerOrderComment.getServe();
            setTextViewText(holder.serviceEfficiency,effStringId,attString);
            attString = sellerOrderComment.getSkill();
            setTextViewText(holder.serviceCost,costStringId,attString);
            
            holder.serviceEvaluateText.setText(sellerOrderComment.getContent());
            ArrayList<ImgThumbBean> imgList = sellerOrderComment.getImgBeans();
            // The thumbnail row is shown only when at least one image exists. Otherwise it is
            // hidden so no empty strip remains.
            if (imgList != null && imgList.size() > 0) {
                holder.service_evaluate_imgs.setVisibility(View.VISIBLE);
                addImageView(holder, imgList);
            } else {
                holder.service_evaluate_imgs.setVisibility(View.GONE);
            }
        } else {
            holder.service_evaluated_content_all.setVisibility(View.GONE);
        }
    }
    private void setTextViewText(TextView textView ,int[] stringid, String flag) {
        int inter = 2 ;
        if(Utils.isNumeric(flag)){
            inter = Integer.parseInt(flag);
        }
        
        // Ratings 1 to 3 map to indexes 0 to 2 of the string array. For example, "3" picks
        // stringid[2], the "a" string. A value of 0 or one above the array length hides the view
        // and returns before the text or style is touched. Text that is not numeric counts as 2.
        if(inter == 0 || inter -1 >= stringid.length){
            textView.setVisibility(View.INVISIBLE);
            return;
        }
        textView.setVisibility(View.VISIBLE);
        // Grade 1 gets the grey style, and grades 2 and 3 get the green style. Non-numeric text,
        // which counts as 2, is therefore green.
        if(inter == 1){
            drawTvwStyle(textView, false);
        }else{
            drawTvwStyle(textView, true);
        }
        
        textView.setText(stringid[inter - 1]);
    }
    /**
     * Resets the margins, gravity, text size, background and text color on every call, because the
     * TextView may be recycled from a row with a different grade. The cast requires the view's
     * parent to be a LinearLayout.
     */
    private void drawTvwStyle(TextView tvw, boolean isgood){
        LayoutParams params = (LayoutParams) tvw.getLayoutParams();
        int margin = WindowUtils.dip2px(5);
        params.setMargins(margin, 0, margin, 0);
        tvw.setGravity(Gravity.CENTER);
        tvw.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvw.setLayoutParams(params);
        if(isgood){
            tvw.setBackgroundResource(R.drawable.textview_evaluate_gree);
            tvw.setTextColor(mContext.getResources().getColor(R.color.order_evaluate_green));
        }else{
            tvw.setBackgroundResource(R.drawable.textview_evaluate_grey);
            tvw.setTextColor(mContext.getResources().getColor(R.color.order_evaluate_gray_text));
        }
    }
    // 添加评论图片
    private void addImageView(ExpenseHolder holder,
            final ArrayList<ImgThumbBean> orderCommentImgBeans) {
        // Clears the thumbnails left from a previous bind, so a recycled row does not accumulate
        // images.
        holder.service_evaluate_imgs.removeAllViews();
        for (int i = 0; i < orderCommentImgBeans.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            // Each thumbnail is the screen width divided by 5.4. On a 1080-pixel-wide screen that
            // is 200 px, so about five fit with their 15 px left margins.
            int width = (int) (WindowUtils.dm.widthPixels / 5.4);
            LayoutParams layoutParams = new LayoutParams(width,
                    LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(15, 0, 0, 0);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ScaleType.CENTER_CROP);
            // The default image serves both as the placeholder while loading and as the image
            // shown on failure.
            bitmapUtils.display(imageView, orderCommentImgBeans.get(i).getImgthumb(), mContext
                    .getResources().getDrawable(R.drawable.golo_other_default_image),
                    mContext.getResources().getDrawable(R.drawable.golo_other_default_image));
            holder.service_evaluate_imgs.addView(imageView);
            // Every thumbnail carries the whole image list as its tag and its index as its id. The
            // shared imageClickListener reads both to open the viewer at the tapped image.
            imageView.setTag(orderCommentImgBeans);
            imageView.setId(i);
            imageView.setOnClickListener(imageClickListener);
            GoloLog.i("tag", "addImageView", null);
        }
    }

    /**
     * One listener serves every thumbnail. It rebuilds a MessageObj list with the full image URI
     * and thumb for each ImgThumbBean, then passes that list and the tapped index to
     * ShowImageDetailActivity.
     */
    OnClickListener imageClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ArrayList<ImgThumbBean> orderCommentImgBeans = (ArrayList<ImgThumbBean>) v.getTag();
            @SuppressWarnings("unchecked")
            ArrayList<MessageObj> messageObjs = new ArrayList();
            for (ImgThumbBean orderCommentImgBean : orderCommentImgBeans) {
                MessageObj mesObj = new MessageObj();
                mesObj.setUri(orderCommentImgBean.getImg());
                mesObj.setThumb(orderCommentImgBean.getImgthumb());
                messageObjs.add(mesObj);
            }
            Intent mIntent = new Intent(mContext, ShowImageDetailActivity.class);
            mIntent.putExtra("BUNDLE", messageObjs);
            mIntent.putExtra("IMAGEPOSITION", v.getId());
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(mIntent);
        }
    };

    /**
     * Clears the loader's memory cache, stops its pending tasks and drops the reference. It then
     * empties the list that setData last stored.
     */
    public void clearCache() {
        if (bitmapUtils != null) {
            bitmapUtils.clearMemoryCache();
            bitmapUtils.exitTasksEarly(true);
            bitmapUtils = null;
        }
        if (sellerOrderExpenseBeans != null) {
            sellerOrderExpenseBeans.clear();
        }
    }
}
