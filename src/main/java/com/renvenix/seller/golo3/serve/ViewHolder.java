/*
 * Per-row cache of the item's views, looked up once in getView, plus the last bound bean, which
 * onItemClick reads back from the row tag.
 */
package com.renvenix.seller.golo3.serve;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvenix.seller.golo3.business.interfaces.serve.model.SellerServeBean;

class ViewHolder{
	TextView productNameText;
	TextView priceText;
	TextView priceEver;
	TextView productTypeText;
	TextView statusText;
	TextView goods_remain_days;
	TextView sellNum;
	RatingBar ratingBar;
	ImageView icon;
	SellerServeBean sellerGoodsBean;
}
