package com.renvenix.golo3.appraise.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.appraise.adapter.AppraiseTotalAdapter;
import com.renvenix.golo3.business.appraise.AppraiseLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.appraise.model.NewEvaluateContentInfo;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 技师评价: the appraisals of the technician in "tech_id", of the kind in "type" (1 all of them, 2
 * this month's), page by page through AppraiseLogic (event 34 a page, 39 a failure).
 */
public class AppraiseTotalActivity extends BaseActivity implements PropertyListener {

	private AppraiseLogic appraiseLogic;
	private AppraiseTotalAdapter adapter;
	private FinalBitmap finalBitmap;
	private KJListView listView;
	private TextView noText;
	private final List<NewEvaluateContentInfo> items = new ArrayList<NewEvaluateContentInfo>();
	private String techId;
	private int type;
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getIntExtra("type", 1);
		techId = getIntent().getStringExtra("tech_id");
		initView(type == 2 ? R.string.appraise_month_title : R.string.appraise_total_title, R.layout.appraise_layout);
		listView = (KJListView) findViewById(R.id.kjlv_eva_list);
		noText = (TextView) findViewById(R.id.no_data_text);
		noText.setText(R.string.load_data_null);
		noText.setVisibility(View.GONE);
		finalBitmap = new FinalBitmap(this);
		adapter = new AppraiseTotalAdapter(this, finalBitmap);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setOnRefreshListener(new KJRefreshListener() {
			@Override
			public void onRefresh() {
				load(1);
			}

			@Override
			public void onLoadMore() {
				load(page + 1);
			}
		});
		appraiseLogic = new AppraiseLogic(this);
		appraiseLogic.setListener(AppraiseLogic.GET_EVALUATE, this);
		appraiseLogic.setListener(AppraiseLogic.GET_EVALUATE_FAIL, this);
		setLoadViewVisibleOrGone(true);
		load(1);
	}

	private void load(int page) {
		this.page = page;
		appraiseLogic.getCustomerEvaluate(techId, String.valueOf(type), true, true, Locale.getDefault().getLanguage(),
				String.valueOf(page));
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		setLoadViewVisibleOrGone(false);
		listView.stopRefreshData();
		if (eventID == AppraiseLogic.GET_EVALUATE) {
			List<NewEvaluateContentInfo> content = appraiseLogic.businessEvaluateInfo.getContent();
			if (page == 1) {
				items.clear();
			}
			if (content != null) {
				items.addAll(content);
			}
			listView.setPullLoadEnable(content != null && !content.isEmpty());
			adapter.setData(items);
		} else if (eventID == AppraiseLogic.GET_EVALUATE_FAIL && page > 1) {
			page--;
		}
		noText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		appraiseLogic.removeListener(this);
		appraiseLogic.closeRequest();
		finalBitmap.clearMemoryCache();
	}
}
