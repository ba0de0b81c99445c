package com.renvenix.golo3.appraise.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.appraise.adapter.LocalDiagListAdapter;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.o2o.shops.interfaces.ShopsInterface;
import com.renvenix.golo3.interfaces.o2o.shops.model.ShopLocalDiagnosis;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;

/** 本地诊断记录: the local diagnoses of the technician in "tech_id", page by page. */
public class LocalDiagListActivity extends BaseActivity {

	private static final int SIZE = 10;

	private ShopsInterface shopsInterface;
	private LocalDiagListAdapter adapter;
	private FinalBitmap finalBitmap;
	private KJListView listView;
	private TextView noText;
	private final ArrayList<ShopLocalDiagnosis> items = new ArrayList<ShopLocalDiagnosis>();
	private String techId;
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		techId = getIntent().getStringExtra("tech_id");
		initView(R.string.local_diag_list_title, R.layout.appraise_layout);
		listView = (KJListView) findViewById(R.id.kjlv_eva_list);
		noText = (TextView) findViewById(R.id.no_data_text);
		noText.setText(R.string.load_data_null);
		noText.setVisibility(View.GONE);
		finalBitmap = new FinalBitmap(this);
		adapter = new LocalDiagListAdapter(this, finalBitmap);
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
		shopsInterface = new ShopsInterface(this);
		setLoadViewVisibleOrGone(true);
		load(1);
	}

	private void load(final int page) {
		shopsInterface.getLocalDiagnosisList(techId, page, SIZE, new HttpResponseEntityCallBack<ArrayList<ShopLocalDiagnosis>>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, ArrayList<ShopLocalDiagnosis> result) {
				setLoadViewVisibleOrGone(false);
				listView.stopRefreshData();
				if (stateCode == 4 && code == 0 && result != null) {
					LocalDiagListActivity.this.page = page;
					if (page == 1) {
						items.clear();
					}
					items.addAll(result);
					listView.setPullLoadEnable(result.size() == SIZE);
					adapter.setData(items);
				}
				noText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		shopsInterface.destroy();
		finalBitmap.clearMemoryCache();
	}
}
