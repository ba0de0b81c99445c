package com.renvenix.seller.golo3.statistic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.seller.R;
import com.renvenix.seller.golo3.statistic.SellerStatisticMainActivity;
import com.renvenix.seller.golo3.statistic.adapter.SellerStatisticGraphicAdapter;
import com.renvenix.seller.golo3.statistic.entity.SellerStatisticGraphicLvEntity;
import com.renvenix.seller.golo3.statistic.view.sellerStatisticView;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计详情的一页（BUNDLE_INDEX_KEY：0 饼图，1 柱状图，2 折线图）：上面是图，下面是数据表。
 * 数据的第一行是表头，最后一行是合计。折线图只在按日期统计时画（setIfVisibleLineMap(0)），
 * 否则显示"只有按日期统计才显示折线图"的提示。
 */
public class SellerStatisticActivityFragment extends ViewPagerFragment {

	private static final int[] GRAPHIC_IDS = { R.id.seller_statistic_graphic1, R.id.seller_statistic_graphic2,
			R.id.seller_statistic_graphic3 };

	private int index;
	/** 1：折线图页不画图，显示提示 */
	private int ifVisibleLineMap = 1;
	private List<SellerStatisticGraphicLvEntity> data;
	private View view;
	private SellerStatisticGraphicAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		index = getArguments() != null ? getArguments().getInt("BUNDLE_INDEX_KEY") : 0;
		view = inflater.inflate(R.layout.seller_statistic_graphic, container, false);
		adapter = new SellerStatisticGraphicAdapter(data, getActivity(), inflater);
		((ListView) view.findViewById(R.id.seller_statistic_table_lv)).setAdapter(adapter);
		for (int i = 0; i < GRAPHIC_IDS.length; i++) {
			view.findViewById(GRAPHIC_IDS[i]).setVisibility(i == index ? View.VISIBLE : View.GONE);
		}
		show();
		return view;
	}

	public void setIfVisibleLineMap(int ifVisibleLineMap) {
		this.ifVisibleLineMap = ifVisibleLineMap;
	}

	/** 显示新的统计数据 */
	public void setData(List<SellerStatisticGraphicLvEntity> data) {
		this.data = data;
		show();
	}

	/** 清除旧数据，显示无数据 */
	public void setNoData() {
		this.data = null;
		show();
	}

	private void show() {
		if (view == null) {
			return;
		}
		boolean hasData = data != null && data.size() > 2;
		adapter.setData(data != null ? data : new ArrayList<SellerStatisticGraphicLvEntity>());
		view.findViewById(R.id.seller_statistic_table_lv).setVisibility(hasData ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.seller_statistic_noactivationlv_tv).setVisibility(hasData ? View.GONE : View.VISIBLE);
		TextView notice = (TextView) view.findViewById(R.id.seller_statistic_notactivation_tv);
		notice.setText(SellerStatisticMainActivity.onlyDataShow);
		boolean lineNotice = index == 2 && ifVisibleLineMap != 0;
		notice.setVisibility(hasData && lineNotice ? View.VISIBLE : View.GONE);
		ViewGroup graphic = (ViewGroup) view.findViewById(GRAPHIC_IDS[index]);
		graphic.removeAllViews();
		if (!hasData || lineNotice) {
			return;
		}
		SellerStatisticGraphicLvEntity head = data.get(0);
		View chart;
		if (index == 0) {
			chart = sellerStatisticView.drawPieView(getActivity(), data);
		} else if (index == 1) {
			chart = sellerStatisticView.drawBarView(getActivity(), "", head.getLeft_str(), head.getRight_str(), data);
		} else {
			chart = sellerStatisticView.drawLineView(getActivity(), "", head.getLeft_str(), head.getRight_str(), data);
		}
		graphic.addView(chart, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
