/*
 * Groups the views of one service list row (image, text fields and rating bar) together with the
 * SellerServeBean that the row displays.
 */
package com.renvenix.seller.golo3.serve;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvenix.seller.golo3.business.interfaces.serve.model.SellerServeBean;

/**
 * 服务列表中数据展示
 */

class GoodsViewHolder {
    ImageView icon ;
    TextView productNameText,priceText,priceEver,sellNum,goods_remain_days,productTypeText,statusText,seller_hong_bao;
    RatingBar ratingBar;
    SellerServeBean sellerGoodsBean;
}
