/*
 * Binds a list of SellerServeBean items into rows of a list view, and reuses each row's child
 * views through a GoodsViewHolder stored as the row's tag. The owner passes the list in with
 * setData. getView fills one row's name, prices, status, counters, rating and image, and
 * clearCache shuts down the image loader and empties the list. The list is held by reference, not
 * copied, so the adapter and its caller share one list object, and clearCache empties the caller's
 * list as well.
 */
package com.renvenix.seller.golo3.serve;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.seller.golo3.business.interfaces.serve.model.SellerServeBean;

import java.util.ArrayList;
import java.util.List;

public class SellerGoodsListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts empty so getCount works before setData is called. setData can later replace it with
     * null, which getCount treats as zero rows.
     */
    private List<SellerServeBean> sellerGoodsBeans = new ArrayList<SellerServeBean>();
    /**
     * getView uses this loader for row images and clearCache sets it to null, so rows must not be
     * bound after clearCache.
     */
    private FinalBitmap finalBitmap;
    private LayoutInflater mInflater;

    /**
     * Creates the inflater and the image loader, both tied to the given context.
     */
    public SellerGoodsListAdapter(Context context, int pageIndex) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        finalBitmap = new FinalBitmap(context);
    }

    /**
     * Stores the reference without copying it. A null list sends no change notification; getCount
     * then reports zero the next time the list view asks.
     */
    public void setData(List<SellerServeBean> goodsBeans) {
        this.sellerGoodsBeans = goodsBeans;
        if (goodsBeans != null) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return sellerGoodsBeans == null ? 0 : sellerGoodsBeans.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Has no bounds or null check, so the position must lie in 0 to getCount() minus 1.
        return sellerGoodsBeans.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position serves as the id, so an item's id changes when items before it are added or
        // removed.
        return arg0;
    }

    public View getView(final int pos, View convertView, ViewGroup parent) {
        GoodsViewHolder viewHolder = null;
        SellerServeBean goodsBean;
        // Only a new row is inflated and has its child views looked up. A recycled row gets its
        // holder back from the tag.
        if (convertView == null) {
            viewHolder = new GoodsViewHolder();
            // Inflated with a null parent, so the layout_ attributes on the item layout's root are
            // not applied against the list.
            convertView = mInflater.inflate(R.layout.seller_goods_manager_listitem, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.factory_ico_img);// 商品图标
            viewHolder.productNameText = (TextView) convertView.findViewById(R.id.goods_name_tvw);// 商品名称
            viewHolder.priceText = (TextView) convertView.findViewById(R.id.price_tvw);// 商品现价
            viewHolder.priceEver = (TextView) convertView.findViewById(R.id.original_price_tvw);// 商品原价
            viewHolder.productTypeText = (TextView) convertView.findViewById(R.id.ser_order_product_type);
            viewHolder.statusText = (TextView) convertView.findViewById(R.id.serve_status_type);// 商品状态 上架下架
            viewHolder.goods_remain_days = (TextView) convertView.findViewById(R.id.goods_remain_days);// 剩余天数
            viewHolder.sellNum = (TextView) convertView.findViewById(R.id.sold_count_tvw);// 卖出件数
            viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.service_score_rbar);// 分数条
            viewHolder.seller_hong_bao = (TextView) convertView.findViewById(R.id.seller_hong_bao);// 红包数量 

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GoodsViewHolder) convertView.getTag();
        }
        goodsBean = sellerGoodsBeans.get(pos);
        // The holder keeps the bean it last showed, so the fragment's item click can read it from
        // the row's tag.
        viewHolder.sellerGoodsBean = goodsBean;
        
        viewHolder.productNameText.setText(goodsBean.getProduct_name());
        // The currency sign string is joined with the raw price value, with no number formatting.
        viewHolder.priceText.setText(mContext.getResources().getString(R.string.dollar_sign) + goodsBean.getPrice());
        viewHolder.priceEver.setText(mContext.getResources().getString(R.string.dollar_sign) + goodsBean.getPrice_ever());
        // The strike-through flag is ORed into the existing paint flags, so binding a recycled row
        // again keeps it set and leaves the other flags untouched.
        viewHolder.priceEver.getPaint().setFlags(viewHolder.priceEver.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);// 加中划线
        viewHolder.statusText.setText(goodsBean.getGoods_status_label());
        // The product type label is always hidden in this list.
        viewHolder.productTypeText.setVisibility(View.GONE);

        // The remaining days fill the format placeholder of the resource string. The formatted
        // text, the same value and the yellow color are then passed to Utils.getColorSpannBuilder,
        // and the returned text is shown.
        viewHolder.goods_remain_days.setText(Utils.getColorSpannBuilder(mContext.getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal),String.format(mContext.getResources().getString(R.string.seller_serve_surplus),goodsBean.getRemainDay()),goodsBean.getRemainDay()));// 剩余天数
        viewHolder.sellNum.setText(Utils.getColorSpannBuilder(mContext.getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal),String.format(mContext.getResources().getString(R.string.seller_serve_sell_num),goodsBean.getSellNum()),goodsBean.getSellNum()));
        viewHolder.seller_hong_bao.setText(Utils.getColorSpannBuilder(mContext.getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal),String.format(mContext.getResources().getString(R.string.seller_goods_hongbao),goodsBean.getHongbao_amount()),goodsBean.getHongbao_amount()));
        // A status id of "1" gets a yellow background and any other value gets gray. The status id
        // must not be null, because equals is called on it.
        if(goodsBean.getStatus_id().equals("1")){
            viewHolder.statusText.setBackgroundColor(mContext.getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal));
        }else{
            viewHolder.statusText.setBackgroundColor(mContext.getResources().getColor(R.color.gray));
        }

        // The rating falls back to 5 when the comment field is not numeric. For example, "3" gives
        // 3 stars and "abc" gives 5.
        int rate = 5;
        if (Utils.isNumeric(goodsBean.getComment())) {
            rate = Integer.parseInt(goodsBean.getComment());
        }
        viewHolder.ratingBar.setRating(rate);

        // The same placeholder drawable is passed for both the loading image and the failure
        // image.
        finalBitmap.display(viewHolder.icon, goodsBean.getImg(),mContext.getResources().getDrawable(R.drawable.share_none_image),mContext.getResources().getDrawable(R.drawable.share_none_image));
        return convertView;
    }

    /**
     * Clears the memory cache, stops pending image tasks, then drops the loader. It also clears
     * the list, which is the same object the owner passed to setData.
     */
    public void clearCache() {
        if (finalBitmap != null) {
            finalBitmap.clearMemoryCache();
            finalBitmap.exitTasksEarly(true);
            finalBitmap = null;
        }
        if (sellerGoodsBeans != null) {
            sellerGoodsBeans.clear();
        }
    }

}
