/*
 * Feeds a list view of red-packet records, choosing one of four row layouts for each item from the
 * item's channel string and filling it from the matching entity inside the RedParent.
 * getItemViewType turns the channel into a type code. getView inflates or reuses a row for that
 * code, keeps its child views in a holder subclass stored as the view tag, and binds the amount,
 * title, date, a second text line and an image. Images all go through one FinalBitmap loader,
 * which the host drives through onPause, onResume and finally clear. The item list is held by
 * reference and can be swapped through updataAdapter.
 */
package com.renvenix.golo3.setting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.favorite.FavoriteLogic;
import com.renvenix.golo3.interfaces.im.mine.model.RedGoodsEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedParent;
import com.renvenix.golo3.interfaces.im.mine.model.RedRechargeEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedTaoCanEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedTransferEntity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 抢红包，现金充值红包金额列表
 * 
 */
public class CashRechargeAdapter extends BaseAdapter {

    /** 红包类型 */
    public static final int CASH_TYPE_RECHARGE = 1;
    /**
     * getItemViewType maps the channel strings "1", "2", "4" and "5" to the codes of the same
     * number. Each code also selects the row layout and the holder class in getView.
     */
    public static final int CASH_TYPE_TRANSFER = 2;
    public static final int CASH_TYPE_CASH = 3;
    /** 商品 */
    public static final int CASH_TYPE_GOODS = 4;
    /** 套餐 */
    public static final int CASH_TYPE_TAOCAN = 5;

    /**
     * Created in the constructor with a disk cache size of 100 and 20% of memory for its cache.
     * clear() sets it back to null, and after that onPause and onResume do nothing.
     */
    private FinalBitmap bitmapUtils;
    private Context mContext;
    /**
     * Never null after construction, because setRedParentList swaps a null argument for an empty
     * list. This lets getCount, getItem and getView index it without a check.
     */
    private List<RedParent> redparentList;
    private LayoutInflater mInflater;

    /**
     * The list argument is stored as is, not copied, so changes the caller makes to it appear in
     * the rows after notifyDataSetChanged.
     */
    public CashRechargeAdapter(Context context, List<RedParent> mRechargeList) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        setRedParentList(mRechargeList);
        if (bitmapUtils == null) {
            bitmapUtils = new FinalBitmap(context);
            bitmapUtils.configDiskCacheSize(100);
            bitmapUtils.configMemoryCachePercent(0.2f);
        }
    }

    /**
     * Stops pending image work, drops the memory cache and releases the loader, then empties the
     * held list. That list is the caller's own instance, so the caller's list is emptied as well.
     */
    public void clear() {
        if (bitmapUtils != null) {
            bitmapUtils.clearMemoryCache();
            bitmapUtils.exitTasksEarly(true);
            bitmapUtils = null;
        }
        if (redparentList != null) {
            redparentList.clear();
        }
    }

    /**
     * Forwards the host's pause to the image loader, and onResume below forwards the resume. Both
     * are skipped once clear() has released the loader.
     */
    public void onPause() {
        if (bitmapUtils != null) {
            bitmapUtils.onPause();
        }
    }

    public void onResume() {
        if (bitmapUtils != null) {
            bitmapUtils.onResume();
        }
    }

    /**
     * Replaces the list first, with null becoming an empty list, and only then refreshes. The
     * refresh reads getCount, so it must see the new list.
     */
    public void updataAdapter(List<RedParent> parentList) {
        setRedParentList(parentList);
        notifyDataSetChanged();
    }

    public void setRedParentList(List<RedParent> mRedParentList) {
        if (mRedParentList == null) {
            redparentList = new ArrayList<RedParent>();
        } else {
            this.redparentList = mRedParentList;
        }
    }

    /**
     * Trims the channel before comparing, so " 2 " gives CASH_TYPE_TRANSFER (2). A null, empty or
     * unmatched value such as "3" leaves -1, which is the framework's ignore type, so such rows
     * are not recycled and getView gives them an empty placeholder View.
     */
    @Override
    public int getItemViewType(int position) {
        RedParent fp = redparentList.get(position);
        String type = fp.getChannel();
        int t = -1;
        if (!TextUtils.isEmpty(type) && "1".equals(type.trim())) {
            t = CASH_TYPE_RECHARGE;
        } else if (!TextUtils.isEmpty(type) && "2".equals(type.trim())) {
            t = CASH_TYPE_TRANSFER;
        } else if (!TextUtils.isEmpty(type) && "4".equals(type.trim())) {
            t = CASH_TYPE_GOODS;
        } else if (!TextUtils.isEmpty(type) && "5".equals(type.trim())) {
            t = CASH_TYPE_TAOCAN;
        }
        return t;
    }

    /**
     * Must be larger than the highest type code, 5, because the list view keeps its recycled rows
     * by type index. A count of 6 covers indexes 0 to 5.
     */
    @Override
    public int getViewTypeCount() {
        return 6;
    }

    @Override
    public int getCount() {
        return redparentList.size();
    }

    @Override
    public Object getItem(int position) {
        return redparentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Works in two passes. The first switch gets a holder, either by inflating the type's layout
     * and looking up its views or by casting the tag of a recycled view. That cast holds because
     * the list view only passes back a convertView of the same view type. The second switch binds
     * the data and sets each field's visibility in both branches, so a recycled row never keeps
     * text or visibility left over from the item it showed before.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RedParent parents = redparentList.get(position);
        int type = getItemViewType(position);
        RechargeView rholder = null;
        TransferView tholder = null;
        GoodsView sholder = null;
        TaocanView cholder = null;
        if (convertView == null) {
            switch (type) {
                case CASH_TYPE_TRANSFER:
                    tholder = new TransferView();
                    convertView = mInflater.inflate(R.layout.mine_golo_red_transfer_item, null);
                    // Dividers are set only here, when the row is inflated, and reused rows keep
                    // that state. This is enough because setLines gives every row the same
                    // visibility.
                    initLines(tholder, convertView, position);
                    tholder.goods_hb_img = (ImageView) convertView.findViewById(R.id.shang_ping_img);
                    tholder.hb_title = (TextView) convertView.findViewById(R.id.title_tv);
                    tholder.hb_text_date = (TextView) convertView.findViewById(R.id.date_time);
                    tholder.hb_text_price = (TextView) convertView.findViewById(R.id.price_tv);
                    tholder.hb_text_name = (TextView) convertView.findViewById(R.id.title_tv_name);
                    convertView.setTag(tholder);
                    break;
                case CASH_TYPE_RECHARGE:
                    rholder = new RechargeView();
                    convertView = mInflater.inflate(R.layout.mine_golo_red_liuliang_item, null);
                    initLines(rholder, convertView, position);
                    rholder.goods_hb_img = (ImageView) convertView.findViewById(R.id.shang_ping_img);
                    rholder.hb_title = (TextView) convertView.findViewById(R.id.title_tv);
                    rholder.hb_text_date = (TextView) convertView.findViewById(R.id.date_time);
                    rholder.hb_text_price = (TextView) convertView.findViewById(R.id.price_tv);
                    // In the recharge layout the title_tv_name view carries the serial string, so
                    // this holder keeps it as hb_text_sn instead of a name field.
                    rholder.hb_text_sn = (TextView) convertView.findViewById(R.id.title_tv_name);
                    convertView.setTag(rholder);
                    break;
                case CASH_TYPE_GOODS:
                    sholder = new GoodsView();
                    convertView = mInflater.inflate(R.layout.mine_golo_red_shangpin_item, null);
                    initLines(sholder, convertView, position);
                    sholder.goods_hb_img = (ImageView) convertView.findViewById(R.id.shang_ping_img);
                    sholder.hb_title = (TextView) convertView.findViewById(R.id.title_tv);
                    sholder.hb_text_date = (TextView) convertView.findViewById(R.id.date_time);
                    sholder.hb_text_price = (TextView) convertView.findViewById(R.id.price_tv);
                    sholder.hb_text_name = (TextView) convertView.findViewById(R.id.title_tv_name);
                    convertView.setTag(sholder);
                    break;
                case CASH_TYPE_TAOCAN:
                    cholder = new TaocanView();
                    convertView = mInflater.inflate(R.layout.mine_golo_red_taocan_item, null);
                    initLines(cholder, convertView, position);
                    cholder.goods_hb_img = (ImageView) convertView.findViewById(R.id.shang_ping_img);
                    cholder.hb_title = (TextView) convertView.findViewById(R.id.title_tv);
                    cholder.hb_text_date = (TextView) convertView.findViewById(R.id.date_time);
                    cholder.hb_text_price = (TextView) convertView.findViewById(R.id.price_tv);
                    cholder.hb_text_name = (TextView) convertView.findViewById(R.id.title_tv_name);
                    convertView.setTag(cholder);
                    break;
                // An unknown channel gets a bare View with no tag and no holder. The binding
                // switch below has no case for -1, so no holder is read for such a row.
                default:
                    convertView = new View(mContext);
                    break;
            }
        } else {
            switch (type) {
                case CASH_TYPE_TRANSFER:
                    tholder = (TransferView) convertView.getTag();
                    break;
                case CASH_TYPE_RECHARGE:
                    rholder = (RechargeView) convertView.getTag();
                    break;
                case CASH_TYPE_GOODS:
                    sholder = (GoodsView) convertView.getTag();
                    break;
                case CASH_TYPE_TAOCAN:
                    cholder = (TaocanView) convertView.getTag();
                    break;
            }
        }
        // 设置数据
        switch (type) {
            case CASH_TYPE_TRANSFER:
                // The entity may be null. Each field then hides on its own, and a field is shown
                // only when the entity exists and its value passes StringUtils.isEmpty as
                // non-empty.
                final RedTransferEntity redTransferEntity = parents.getRedTransferEntity();
                if (redTransferEntity != null && !StringUtils.isEmpty(redTransferEntity.getAmount())) {
                    tholder.hb_text_price.setVisibility(View.VISIBLE);
                    tholder.hb_text_price.setText(redTransferEntity.getAmount());
                } else {
                    tholder.hb_text_price.setVisibility(View.GONE);
                }
                if (redTransferEntity != null && !StringUtils.isEmpty(redTransferEntity.getTrade_title())) {
                    tholder.hb_title.setVisibility(View.VISIBLE);
                    tholder.hb_title.setText(redTransferEntity.getTrade_title());
                } else {
                    tholder.hb_title.setVisibility(View.GONE);
                }
                if (redTransferEntity != null && !StringUtils.isEmpty(redTransferEntity.getCreated())) {
                    tholder.hb_text_date.setVisibility(View.VISIBLE);
                    // The created value goes to FavoriteLogic.formatTimeCustom with the pattern
                    // yyyy-MM-dd. The empty-string prefix turns whatever comes back into a String
                    // for setText.
                    tholder.hb_text_date.setText("" + FavoriteLogic.formatTimeCustom(redTransferEntity.getCreated(), "yyyy-MM-dd"));
                } else {
                    tholder.hb_text_date.setVisibility(View.GONE);
                }
                if (redTransferEntity != null && !StringUtils.isEmpty(redTransferEntity.getComment())) {
                    tholder.hb_text_name.setVisibility(View.VISIBLE);
                    tholder.hb_text_name.setText("" + redTransferEntity.getComment());
                } else {
                    tholder.hb_text_name.setVisibility(View.GONE);
                }
                // Unlike the text fields, the image stays visible in both branches. With a URL it
                // loads at 320 by 320 through bitmapUtils; otherwise the share_none_image drawable
                // is set, so a recycled row does not keep the previous picture.
                if (redTransferEntity != null && !StringUtils.isEmpty(redTransferEntity.getImg())) {
                    tholder.goods_hb_img.setVisibility(View.VISIBLE);
                    bitmapUtils.display(tholder.goods_hb_img, redTransferEntity.getImg(), 320, 320);
                } else
                {
                    tholder.goods_hb_img.setVisibility(View.VISIBLE);
                    tholder.goods_hb_img.setImageResource(R.drawable.share_none_image);
                }
                break;
            case CASH_TYPE_RECHARGE:
                // Recharge rows read getRechargeEntity and show the serial string where the other
                // types show a name or comment. Their image URL comes from getImg_url rather than
                // getImg.
                final RedRechargeEntity redRechargeEntity = parents.getRechargeEntity();
                if (redRechargeEntity != null && !StringUtils.isEmpty(redRechargeEntity.getAmount())) {
                    rholder.hb_text_price.setVisibility(View.VISIBLE);
                    rholder.hb_text_price.setText(redRechargeEntity.getAmount());
                } else {
                    rholder.hb_text_price.setVisibility(View.GONE);
                }
                if (redRechargeEntity != null && !StringUtils.isEmpty(redRechargeEntity.getTrade_title())) {
                    rholder.hb_title.setVisibility(View.VISIBLE);
                    rholder.hb_title.setText(redRechargeEntity.getTrade_title());
                } else {
                    rholder.hb_title.setVisibility(View.GONE);
                }
                if (redRechargeEntity != null && !StringUtils.isEmpty(redRechargeEntity.getCreated())) {
                    rholder.hb_text_date.setVisibility(View.VISIBLE);
                    rholder.hb_text_date.setText("" + FavoriteLogic.formatTimeCustom(redRechargeEntity.getCreated(), "yyyy-MM-dd"));
                } else {
                    rholder.hb_text_date.setVisibility(View.GONE);
                }
                if (redRechargeEntity != null && !StringUtils.isEmpty(redRechargeEntity.getSnstring())) {
                    rholder.hb_text_sn.setVisibility(View.VISIBLE);
                    rholder.hb_text_sn.setText(redRechargeEntity.getSnstring());
                } else {
                    rholder.hb_text_sn.setVisibility(View.GONE);
                }
                if (redRechargeEntity != null && !StringUtils.isEmpty(redRechargeEntity.getImg_url())) {
                    rholder.goods_hb_img.setVisibility(View.VISIBLE);
                    bitmapUtils.display(rholder.goods_hb_img, redRechargeEntity.getImg_url(), 320, 320);
                } else
                {
                    rholder.goods_hb_img.setVisibility(View.VISIBLE);
                    rholder.goods_hb_img.setImageResource(R.drawable.share_none_image);
                }
                break;
            case CASH_TYPE_GOODS:
                // Goods rows follow the same show-or-hide pattern, with getRed_name_js as the
                // second text line.
                final RedGoodsEntity redgoods = parents.getRedGoodsEntity();
                if (redgoods != null && !StringUtils.isEmpty(redgoods.getAmount())) {
                    sholder.hb_text_price.setVisibility(View.VISIBLE);
                    sholder.hb_text_price.setText(redgoods.getAmount());
                } else {
                    sholder.hb_text_price.setVisibility(View.GONE);
                }
                if (redgoods != null && !StringUtils.isEmpty(redgoods.getTrade_title())) {
                    sholder.hb_title.setVisibility(View.VISIBLE);
                    sholder.hb_title.setText(redgoods.getTrade_title());
                } else {
                    sholder.hb_title.setVisibility(View.GONE);
                }
                if (redgoods != null && !StringUtils.isEmpty(redgoods.getCreated())) {
                    sholder.hb_text_date.setVisibility(View.VISIBLE);
                    sholder.hb_text_date.setText("" + FavoriteLogic.formatTimeCustom(redgoods.getCreated(), "yyyy-MM-dd"));
                } else {
                    sholder.hb_text_date.setVisibility(View.GONE);
                }
                if (redgoods != null && !StringUtils.isEmpty(redgoods.getRed_name_js())) {
                    sholder.hb_text_name.setVisibility(View.VISIBLE);
                    sholder.hb_text_name.setText("" + redgoods.getRed_name_js());
                } else {
                    sholder.hb_text_name.setVisibility(View.GONE);
                }
                if (redgoods != null && !StringUtils.isEmpty(redgoods.getImg_url())) {
                    sholder.goods_hb_img.setVisibility(View.VISIBLE);
                    bitmapUtils.display(sholder.goods_hb_img, redgoods.getImg_url(), 320, 320);
                } else
                {
                    sholder.goods_hb_img.setVisibility(View.VISIBLE);
                    sholder.goods_hb_img.setImageResource(R.drawable.share_none_image);
                }
                break;
            case CASH_TYPE_TAOCAN:
                // Package rows follow the same pattern, with getName_js as the second text line;
                // unlike goods and transfer rows, it is passed to setText without the string
                // prefix.
                final RedTaoCanEntity redtaoc = parents.getRedTaoCanEntity();
                if (redtaoc != null && !StringUtils.isEmpty(redtaoc.getAmount())) {
                    cholder.hb_text_price.setVisibility(View.VISIBLE);
                    cholder.hb_text_price.setText(redtaoc.getAmount());
                } else {
                    cholder.hb_text_price.setVisibility(View.GONE);
                }
                if (redtaoc != null && !StringUtils.isEmpty(redtaoc.getTrade_title())) {
                    cholder.hb_title.setVisibility(View.VISIBLE);
                    cholder.hb_title.setText(redtaoc.getTrade_title());
                } else {
                    cholder.hb_title.setVisibility(View.GONE);
                }
                if (redtaoc != null && !StringUtils.isEmpty(redtaoc.getCreated())) {
                    cholder.hb_text_date.setVisibility(View.VISIBLE);
                    cholder.hb_text_date.setText(""
                            + FavoriteLogic.formatTimeCustom(redtaoc.getCreated(), "yyyy-MM-dd"));
                } else {
                    cholder.hb_text_date.setVisibility(View.GONE);
                }
                if (redtaoc != null && !StringUtils.isEmpty(redtaoc.getName_js())) {
                    cholder.hb_text_name.setVisibility(View.VISIBLE);
                    cholder.hb_text_name.setText(redtaoc.getName_js());
                } else {
                    cholder.hb_text_name.setVisibility(View.GONE);
                }
                if (redtaoc != null && !StringUtils.isEmpty(redtaoc.getImg_url())) {
                    cholder.goods_hb_img.setVisibility(View.VISIBLE);
                    bitmapUtils.display(cholder.goods_hb_img, redtaoc.getImg_url(), 320, 320);
                } else
                {
                    cholder.goods_hb_img.setVisibility(View.VISIBLE);
                    cholder.goods_hb_img.setImageResource(R.drawable.share_none_image);
                }
                break;
        }
        return convertView;
    }

    /**
     * Looks up the three divider views of a freshly inflated row, so each of the four layouts must
     * contain these ids. It then applies their fixed visibility.
     */
    private void initLines(ViewHolder vh, View v, int position) {
        vh.topLine = v.findViewById(R.id.divider_line_top);
        vh.marginLine = v.findViewById(R.id.divider_line_margin);
        vh.bottomLine = v.findViewById(R.id.divider_line_bottom);
        setLines(vh, position);
    }

    /**
     * position is not read here. Every row gets its top and bottom dividers shown and its margin
     * divider hidden.
     */
    private void setLines(ViewHolder vh, int position) {
        vh.topLine.setVisibility(View.VISIBLE);
        vh.marginLine.setVisibility(View.GONE);
        vh.bottomLine.setVisibility(View.VISIBLE);
    }

    /**
     * Base holder for the divider views shared by all four layouts, which lets initLines work on
     * any row type.
     */
    class ViewHolder {
        View topLine;
        View marginLine;
        View bottomLine;
    }

    /**
     * getView casts a recycled tag to this concrete class, so each type needs its own subclass
     * even where the fields match. Here the title_tv_name text is held as hb_text_sn.
     */
    class RechargeView extends ViewHolder {
        TextView hb_title;
        TextView hb_text_date;
        TextView hb_text_price;
        TextView hb_text_sn;
        ImageView goods_hb_img;
    }

    class TransferView extends ViewHolder {
        TextView hb_title;
        TextView hb_text_date;
        TextView hb_text_price;
        TextView hb_text_name;
        ImageView goods_hb_img;
    }

    class GoodsView extends ViewHolder {
        TextView hb_title;
        TextView hb_text_date;
        TextView hb_text_price;
        TextView hb_text_name;
        ImageView goods_hb_img;
    }

    class TaocanView extends ViewHolder {
        TextView hb_title;
        TextView hb_text_date;
        TextView hb_text_price;
        TextView hb_text_name;
        ImageView goods_hb_img;
    }
}
