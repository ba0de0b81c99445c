package com.renvenix.golo3.o2o.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.interfaces.o2o.model.BusinessBean;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.o2o.activity.OrderSumbitActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;

/**
 * 服务/套餐详情页（参数 businessBean）：图片、名称、商家、价格、已售；立即购买进入提交订单（需登录）
 */
public class ServicesDetailFragment extends BaseFragment implements View.OnClickListener {

	private BusinessBean bean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.o2o_service_detail_fragment, container, false);
		bean = getArguments() == null ? null : (BusinessBean) getArguments().getSerializable("businessBean");
		if (bean != null) {
			new FinalBitmap(getActivity()).display((ImageView) view.findViewById(R.id.service_detail_img), bean.getFacIcoPath());
			((TextView) view.findViewById(R.id.service_detail_name)).setText(bean.getGoodsName());
			String shop = bean.getFacName();
			if (!StringUtils.isEmpty(bean.getFacAddress())) {
				shop = (shop == null ? "" : shop + "  ") + bean.getFacAddress();
			}
			((TextView) view.findViewById(R.id.service_detail_shop)).setText(shop);
			((TextView) view.findViewById(R.id.service_detail_price)).setText(
					StringUtils.getPriceWithMoneySymbol(bean.getSerDiscountsPrice()));
			((TextView) view.findViewById(R.id.service_detail_sold)).setText(
					String.format(getString(R.string.business_sold), String.valueOf(bean.getSoldCount())));
			view.findViewById(R.id.service_detail_buy).setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return;
		}
		Goods goods = new Goods();
		goods.setId(bean.getGoodsId());
		goods.setName(bean.getGoodsName());
		goods.setPrice(bean.getSerDiscountsPrice());
		goods.setMarket_price(bean.getSerOriginalPrice());
		goods.setGoodsType(bean.getGoodType());
		goods.setPub_id(bean.getShop_id());
		goods.setPub_name(bean.getFacName());
		goods.setHongbaoLimit(bean.getHongbao_limit());
		goods.setImg_url(bean.getFacThumbIcoPath());
		goods.setGoodsCount(1);
		if (bean.getRebate() != null) {
			goods.setRebate(bean.getRebate());
		}
		Intent intent = new Intent(getActivity(), OrderSumbitActivity.class);
		intent.putExtra("goods", goods);
		startActivity(intent);
	}
}
