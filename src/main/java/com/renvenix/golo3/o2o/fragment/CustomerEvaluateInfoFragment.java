package com.renvenix.golo3.o2o.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.view.CustomerEvalWidget;

/**
 * 商品的顾客评价页（商品 id 和类型取自所在页面的 goodsId / goodsType）；loadData 重新加载评价
 */
public class CustomerEvaluateInfoFragment extends BaseFragment {

	private CustomerEvalWidget evalWidget;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		evalWidget = new CustomerEvalWidget(getActivity());
		String goodsId = getActivity().getIntent().getStringExtra("goodsId");
		String goodsType = getActivity().getIntent().getStringExtra("goodsType");
		View view = evalWidget.onCreateView(goodsId, goodsType, container);
		evalWidget.loadData();
		return view;
	}

	/** 重新加载评价 */
	public void loadData() {
		if (evalWidget != null) {
			evalWidget.loadData();
		}
	}
}
