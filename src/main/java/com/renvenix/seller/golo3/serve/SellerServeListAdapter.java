/*
 * Binds SellerServeBean rows into list item views for the activity's KJListView. setData takes the
 * caller's list by reference and refreshes the view. getView reuses rows through a ViewHolder tag
 * and fills in name, prices, status colors, counters, rating and image, with images loaded by
 * FinalBitmap. The activity calls clearCache from onDestroy to release the image loader and empty
 * the list.
 */
package com.renvenix.seller.golo3.serve;

import android.annotation.SuppressLint;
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
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.seller.golo3.business.interfaces.serve.model.SellerServeBean;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class SellerServeListAdapter extends BaseAdapter{

	private FinalBitmap finalBitmap;
	private Context mContext;
	private LayoutInflater mInflater;
	
	/**
	 * Replaced by the caller's own list in setData, so changes the activity makes to that list
	 * show up here.
	 */
	private List<SellerServeBean> sellerGoodsBeans = new ArrayList<SellerServeBean>();
	public SellerServeListAdapter(Context context){
		super();
		mContext = context;
		mInflater = LayoutInflater.from(context);
		finalBitmap = new FinalBitmap(context);
	}
	
	/**
	 * A null list is stored without a notify; getCount then reports 0.
	 */
	public void setData(List<SellerServeBean> goodsBeans){
		this.sellerGoodsBeans = goodsBeans;
		if (sellerGoodsBeans != null) {
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return (sellerGoodsBeans == null) ? 0 : sellerGoodsBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return sellerGoodsBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views are looked up once into a holder kept as the tag;
		// recycled rows reuse that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.seller_serve_goods_listitem, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.factory_ico_img);
			holder.productNameText = (TextView) convertView.findViewById(R.id.goods_name_tvw);
			holder.priceText = (TextView) convertView.findViewById(R.id.price_tvw);
			holder.priceEver = (TextView) convertView.findViewById(R.id.original_price_tvw);
			holder.productTypeText = (TextView) convertView.findViewById(R.id.ser_order_product_type);
			holder.statusText = (TextView) convertView.findViewById(R.id.serve_status_type);
			holder.goods_remain_days = (TextView) convertView.findViewById(R.id.goods_remain_days);
			holder.sellNum = (TextView) convertView.findViewById(R.id.sold_count_tvw);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.service_score_rbar);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		SellerServeBean sellerGoodsBean = sellerGoodsBeans.get(position);
		// The bound bean is stored on the holder so the activity's onItemClick can read it back
		// from the row tag.
		holder.sellerGoodsBean = sellerGoodsBean;

		holder.productNameText.setText(sellerGoodsBean.getProduct_name());
		String priceText = StringUtils.getPriceWithMoneySymbol(sellerGoodsBean.getPrice());
		holder.priceText.setText(priceText);
		priceText = StringUtils.getPriceWithMoneySymbol(sellerGoodsBean.getPrice_ever());
		holder.priceEver.setText(priceText);
		// The flag is OR-ed into the existing paint flags, so the original price is drawn struck
		// through on new and recycled rows alike.
		holder.priceEver.getPaint().setFlags(holder.priceEver.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.statusText.setText(sellerGoodsBean.getStatus());
		holder.productTypeText.setText(sellerGoodsBean.getService_name());

		// The remaining-days value fills the string resource's format and is also passed to
		// getColorSpannBuilder with the yellow color.
		holder.goods_remain_days.setText(Utils.getColorSpannBuilder(mContext.getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal),
				String.format(mContext.getResources().getString(R.string.seller_serve_surplus), sellerGoodsBean.getRemainDay()), sellerGoodsBean.getRemainDay()));
		
		holder.sellNum.setText(Utils.getColorSpannBuilder(mContext.getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal),
				String.format(mContext.getResources().getString(R.string.seller_serve_sell_num), sellerGoodsBean.getSellNum()), sellerGoodsBean.getSellNum()));
		
		// The rating defaults to 5 unless the comment field is numeric; for example "3" gives
		// three stars.
		int rate = 5;
		// Status id "1" gives yellow backgrounds to the status and type labels; any other id gives
		// gray. Both branches set the color, so recycled rows never keep the previous row's color.
		if (sellerGoodsBean.getStatus_id().equals("1")) {
			holder.statusText.setBackgroundColor(mContext.getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal));
			holder.productTypeText.setBackgroundColor(mContext.getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal));
		}else {
			holder.statusText.setBackgroundColor(mContext.getResources().getColor(R.color.gray));
			holder.productTypeText.setBackgroundColor(mContext.getResources().getColor(R.color.gray));
		}
		if(Utils.isNumeric(sellerGoodsBean.getComment())){
			rate = Integer.parseInt(sellerGoodsBean.getComment());
		}
		holder.ratingBar.setRating(rate);
		// share_none_image is passed for both drawable arguments of the image request.
		finalBitmap.display(holder.icon, sellerGoodsBean.getImg(), mContext.getResources().getDrawable(R.drawable.share_none_image),
				mContext.getResources().getDrawable(R.drawable.share_none_image));
		
		return convertView;
	}
	
	
	/**
	 * Empties the list, which the activity shares, and nulls finalBitmap after clearing its memory
	 * cache and stopping its tasks.
	 */
	public void clearCache(){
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
