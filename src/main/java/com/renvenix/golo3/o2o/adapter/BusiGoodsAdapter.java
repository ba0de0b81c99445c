package com.renvenix.golo3.o2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.o2o.logic.BusiLogic;
import com.renvenix.golo3.interfaces.o2o.model.BusinessBean;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 某服务类型的商品（BusiLogic 中该类型的缓存，categoryType 为商品大类）：图片、名称、商家与地址、优惠价、已售、距离。
 * 行的 tag 为 Holder，其 bean 为该行商品。
 */
public class BusiGoodsAdapter extends BaseAdapter {

	public static class Holder {
		public BusinessBean bean;
		ImageView image;
		TextView name;
		TextView shop;
		TextView price;
		TextView sold;
		TextView distance;
	}

	private final Context context;
	private final int serType;
	private final FinalBitmap finalBitmap;
	private List<BusinessBean> data = new ArrayList<BusinessBean>();

	public BusiGoodsAdapter(Context context, int categoryType, int serType) {
		this.context = context;
		this.serType = serType;
		finalBitmap = new FinalBitmap(context);
		update();
	}

	/** 重新取 BusiLogic 中该服务类型的商品 */
	public void update() {
		BusiLogic logic = Singlton.getInstance(BusiLogic.class);
		List<BusinessBean> cache = logic == null ? null : logic.serCache.get(serType);
		data = cache == null ? new ArrayList<BusinessBean>() : new ArrayList<BusinessBean>(cache);
		notifyDataSetChanged();
	}

	/** 界面关闭时释放图片内存 */
	public void clearBitmapMemory() {
		finalBitmap.clearMemoryCache();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.busi_goods_item, parent, false);
			holder = new Holder();
			holder.image = (ImageView) convertView.findViewById(R.id.busi_goods_img);
			holder.name = (TextView) convertView.findViewById(R.id.busi_goods_name);
			holder.shop = (TextView) convertView.findViewById(R.id.busi_goods_shop);
			holder.price = (TextView) convertView.findViewById(R.id.busi_goods_price);
			holder.sold = (TextView) convertView.findViewById(R.id.busi_goods_sold);
			holder.distance = (TextView) convertView.findViewById(R.id.busi_goods_distance);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		BusinessBean bean = data.get(position);
		holder.bean = bean;
		finalBitmap.display(holder.image, bean.getFacThumbIcoPath());
		holder.name.setText(bean.getGoodsName());
		String shop = bean.getFacName();
		if (!StringUtils.isEmpty(bean.getFacAddress())) {
			shop = (shop == null ? "" : shop + "  ") + bean.getFacAddress();
		}
		holder.shop.setText(shop);
		holder.price.setText(StringUtils.getPriceWithMoneySymbol(bean.getSerDiscountsPrice()));
		holder.sold.setText(String.format(context.getString(R.string.business_sold), String.valueOf(bean.getSoldCount())));
		holder.distance.setText(StringUtils.isEmpty(bean.getDistance()) ? "" : Utils.getDistance(bean.getDistance()));
		return convertView;
	}
}
