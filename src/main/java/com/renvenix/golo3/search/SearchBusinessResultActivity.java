package com.renvenix.golo3.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renvenix.golo3.business.o2o.logic.BusiLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.o2o.model.BusinessBean;
import com.renvenix.golo3.o2o.activity.ServicesAndPackagesDetailActivity;
import com.renvenix.golo3.o2o.adapter.BusiGoodsAdapter;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;

import java.util.HashMap;
import java.util.Map;

/**
 * 维修、保养、轮胎等服务或商城商品的搜索结果（businessType、currSerType，按search_name或search_lable条件），点开服务详情
 */
public class SearchBusinessResultActivity extends BaseActivity implements PropertyListener {

	private BusiLogic logic;
	private BusiGoodsAdapter adapter;
	private int currSerType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int businessType = getIntent().getIntExtra("businessType", 1);
		currSerType = getIntent().getIntExtra("currSerType", 1);
		ListView list = new ListView(this);
		initView(R.string.im_search_result, list);
		logic = Singlton.getInstance(BusiLogic.class);
		logic.setListener(currSerType, this);
		adapter = new BusiGoodsAdapter(this, 1, currSerType);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BusiGoodsAdapter.Holder holder = (BusiGoodsAdapter.Holder) view.getTag();
				if (holder != null && holder.bean != null) {
					BusinessBean bean = holder.bean;
					Intent intent = new Intent(SearchBusinessResultActivity.this, ServicesAndPackagesDetailActivity.class);
					intent.putExtra("busi_bean", bean);
					startActivity(intent);
				}
			}
		});
		Map<String, String> condition = new HashMap<String, String>();
		condition.put("busiType", String.valueOf(businessType));
		condition.put("sub_type", String.valueOf(currSerType));
		condition.put("lon", String.valueOf(logic.aLon));
		condition.put("lat", String.valueOf(logic.aLat));
		condition.put("comm_page", "1");
		if (getIntent().getStringExtra("search_name") != null) {
			condition.put("keyword", getIntent().getStringExtra("search_name"));
		}
		if (getIntent().getStringExtra("search_lable") != null) {
			condition.put("lable", getIntent().getStringExtra("search_lable"));
		}
		setLoadViewVisibleOrGone(true);
		logic.getGoodsList(condition, true);
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		setLoadViewVisibleOrGone(false);
		if ("succ".equals(String.valueOf(args.length > 0 ? args[0] : null))) {
			adapter.update();
		} else {
			showNodataView(null, R.string.load_data_null);
		}
	}

	@Override
	protected void onDestroy() {
		logic.removeListener(this);
		super.onDestroy();
	}
}
