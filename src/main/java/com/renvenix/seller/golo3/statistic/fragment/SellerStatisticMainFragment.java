/*
 * Fragment that requests a statistics summary, turns it into up to five list rows (customers plus
 * fans, warnings, diagnoses, orders, consumption) and opens a detail screen for a tapped row.
 * onCreateView inflates the layout, attaches the click listener and starts the request. The
 * response callback fills data1 and rowIndexes in step and then sets the adapter. The click
 * handler reads both lists at the same position, so they must stay aligned. The host activity must
 * be a SellerStatisticGuidActivity, because it is cast to that type to show the loading and
 * no-data views.
 */
package com.renvenix.seller.golo3.statistic.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.seller.golo3.business.InterfacesKeys;
import com.renvenix.seller.golo3.business.interfaces.logic.JsonDecode;
import com.renvenix.seller.golo3.business.interfaces.statistic.SellerStatisticInterfaces;
import com.renvenix.seller.golo3.statistic.SellerStatisticGuidActivity;
import com.renvenix.seller.golo3.statistic.SellerStatisticMainActivity;
import com.renvenix.seller.golo3.statistic.adapter.SellerStatisticMainAdapter;
import com.renvenix.seller.golo3.statistic.entity.SellerStatisticAnalyseEntity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计指引-客户，诊断，质保，消费，订单指引的主页
 */
@SuppressLint("NewApi")
public class SellerStatisticMainFragment extends ViewPagerFragment {
	private View mainView;
	private ListView mainlistView;
	/**
	 * Rows shown in the list, rebuilt from scratch on every request.
	 */
	private ArrayList<SellerStatisticAnalyseEntity> data1;
	/**
	 * For each row in data1, the section index (0 to 4) it was built from. A section whose JSON
	 * fails adds no row, so later rows shift up. For example, if the warning section fails, data1
	 * holds 4 rows and rowIndexes is [0, 2, 3, 4], so position 1 opens the diagnose screen.
	 */
	private ArrayList<Integer> rowIndexes;
	private SellerStatisticMainAdapter adapter;
	/**
	 * Set in onAttach and used for the adapter and the click intent, so it is valid only once the
	 * fragment is attached.
	 */
	private Context mycontext;
	private SellerStatisticInterfaces httpStatisticRequestDao;
	private JsonDecode josonDecode;

	@Override
	public void onAttach(Activity activity) {
		mycontext = activity;
		super.onAttach(activity);
	}

	@Override
	public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The listener is attached before any data exists. This works because the list has no
		// items to tap until the response sets the adapter.
		mainView = initView(inflater);
		mainlistView = (ListView) mainView.findViewById(R.id.seller_statistic_kids_lv);
		setlistItemOnClick(mainlistView);
		httpResponseStatisticGuideLv(inflater);
		return mainView;
	}

	/**
	 * The request helper and decoder are created on the first call and reused on retries. The
	 * inflater is kept so the retry listener can call this method again with the same arguments.
	 */
	private void httpResponseStatisticGuideLv(final LayoutInflater inflater) {

		if (httpStatisticRequestDao == null) {
			httpStatisticRequestDao = new SellerStatisticInterfaces(getActivity());
		}
		if (josonDecode == null) {
			josonDecode = new JsonDecode();
		}
		// New lists on each call, so a retry never appends to rows from an earlier response.
		data1 = new ArrayList<SellerStatisticAnalyseEntity>();
		rowIndexes = new ArrayList<Integer>();
		data1.removeAll(data1);

		((SellerStatisticGuidActivity) getActivity()).visiblenodata();
		((SellerStatisticGuidActivity) getActivity()).setLoadViewVisibleOrGone(true);

		// The callback hides the loading view first, then shows either the retry view or the built
		// list.
		httpStatisticRequestDao.requestStatisticGuideList(new HttpResponseEntityCallBack<JSONObject>() {

			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject result) {
				((SellerStatisticGuidActivity) getActivity()).setLoadViewVisibleOrGone(false);
				// With no result, a no-data view is shown whose click reruns this whole request,
				// including the loading view and list reset.
				if (result == null) {
					((SellerStatisticGuidActivity) getActivity()).showNodataView(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							httpResponseStatisticGuideLv(inflater);
						}
					}, R.string.statistic_norequestdate, R.string.statistic_clickme_requestagin);

				} else {

					JSONObject jsonObjectCustomer;
					JSONObject jsonObjectFans;
					JSONObject jsonObjectWarning;
					JSONObject jsonObjectOrder;
					JSONObject jsonObjectConsume;
					JSONObject jsonObjectDiagnose;

					// Each index adds at most one row, in index order. The index of each added row
					// is recorded so the click handler can map list positions to request keys.
					for (int indexlist = 0; indexlist < 5; indexlist++) {
						switch (indexlist) {
						case 0:
							try {
								// The customer row merges two sections. Both totals and both
								// today_new values are parsed as integers and summed. For example,
								// customer total 10 plus fans total 5 shows 15.
								jsonObjectCustomer = new JSONObject(
										josonDecode.decodeJsonString(result, "customer"));
								jsonObjectFans = new JSONObject(
										josonDecode.decodeJsonString(result, "fans"));
								Integer toal1 = Integer.valueOf(
										josonDecode.decodeJsonString(jsonObjectCustomer, "total"));
								Integer toal2 = Integer
										.valueOf(josonDecode.decodeJsonString(jsonObjectFans, "total"));

								int totalCount = toal1 + toal2;

								Integer today_new1 = Integer.valueOf(josonDecode.decodeJsonString(jsonObjectCustomer,
										"today_new"));
								Integer today_new2 = Integer
										.valueOf(josonDecode.decodeJsonString(jsonObjectFans, "today_new"));
								int todaynew_count = today_new1 + today_new2;
								//添加到集合中
								data1.add(EntityAddValue(R.drawable.seller_statistic_customer1,
										getResources().getString(R.string.statistic_consumer_statistic),
										getResources().getString(R.string.statistic_count) + totalCount
												+ getResources().getString(R.string.seller_statistic_memberunit),
										getResources().getString(R.string.statistic_today_add) + todaynew_count
												+ getResources().getString(R.string.seller_statistic_memberunit), ""));
							} catch (JSONException e) {
								// Only JSONException is caught. When it is thrown, no row is added
								// for this section, so rowIndexes is not extended for it either.
								e.printStackTrace();
							}
							break;
						case 1:
							try {
								jsonObjectWarning = new JSONObject(
										josonDecode.decodeJsonString(result, "warning"));
								// The warning figures are inserted as decoded strings without
								// numeric parsing. The empty last argument means this row has no
								// pending figure.
								data1.add(EntityAddValue(R.drawable.seller_statistic_warning1,
										getResources().getString(R.string.statistic_warning_statistic),
										getResources().getString(R.string.statistic_near_oneyear)
												+ josonDecode.decodeJsonString(jsonObjectWarning, "total")
												+ getResources().getString(R.string.statistic_unit_time),
										getResources().getString(R.string.statistic_today_add) + josonDecode
												.decodeJsonString(jsonObjectWarning, "today_new")
												+ getResources().getString(R.string.statistic_unit_time), ""));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;
						case 2:
							try {
								jsonObjectDiagnose = new JSONObject(
										josonDecode.decodeJsonString(result, "diagnose"));
								// Diagnose is the only row with a third figure, the pending count,
								// in the last argument.
								data1.add(EntityAddValue(R.drawable.sseller_car_inspection_result_expert_mark2,
										getResources().getString(R.string.statistic_diagnose_subscrible_statistic),
										getResources().getString(R.string.statistic_near_oneyear)
												+ josonDecode.decodeJsonString(jsonObjectDiagnose, "total")
												+ getResources().getString(R.string.statistic_unit_time),
										getResources().getString(R.string.statistic_today_add) + josonDecode
												.decodeJsonString(jsonObjectDiagnose, "today_new")
												+ getResources().getString(R.string.statistic_unit_time),
										getResources().getString(R.string.status_0) + josonDecode
												.decodeJsonString(jsonObjectDiagnose, "pending")
												+ getResources().getString(R.string.statistic_unit_time)));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;
						case 3:
							try {
								jsonObjectOrder = new JSONObject(
										josonDecode.decodeJsonString(result, "order"));
								// Orders and consumption use the order unit string, while warnings
								// and diagnoses use the time unit.
								data1.add(EntityAddValue(R.drawable.seller_statistic_order1,
										getResources().getString(R.string.statistic_order_statistic),
										getResources().getString(R.string.statistic_near_oneyear)
												+ josonDecode.decodeJsonString(jsonObjectOrder, "total")
												+ getResources().getString(R.string.statistic_unit_order),
										getResources().getString(R.string.statistic_today_add) + josonDecode
												.decodeJsonString(jsonObjectOrder, "today_new")
												+ getResources().getString(R.string.statistic_unit_order), ""));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;
						case 4:
							try {
								jsonObjectConsume = new JSONObject(
										josonDecode.decodeJsonString(result, "consume"));
								data1.add(EntityAddValue(R.drawable.seller_statistic_consum,
										getResources().getString(R.string.statistic_consume_statistic),
										getResources().getString(R.string.statistic_near_oneyear)
												+ josonDecode.decodeJsonString(jsonObjectConsume, "total")
												+ getResources().getString(R.string.statistic_unit_order),
										getResources().getString(R.string.statistic_today_add) + josonDecode
												.decodeJsonString(jsonObjectConsume, "today_new")
												+ getResources().getString(R.string.statistic_unit_order), ""));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;

						default:
							break;
						}
						// Each case adds at most one row, so data1 is longer than rowIndexes
						// exactly when this index produced a row. Recording the index then keeps
						// both lists the same length.
						if (rowIndexes.size() < data1.size()) {
							rowIndexes.add(indexlist);
						}
					}
					// A new adapter is built on each successful response, replacing any list shown
					// before.
					adapter = new SellerStatisticMainAdapter(data1, inflater, mycontext);
					mainlistView.setAdapter(adapter);
				}
			}

		});
	}

	/**
	 * 给ListView的ITEM设置点击事件
	 * @param mainlistView2
	 */
	private void setlistItemOnClick(ListView mainlistView2) {
		// Taps open SellerStatisticMainActivity with two extras: the request key for the row's
		// section under "httpkey" and the row title under "titleValue".
		mainlistView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				new SellerStatisticInterfaces(mycontext);
				Intent intent = new Intent();
				intent.setClass(mycontext, SellerStatisticMainActivity.class);
				// The key is chosen by the section index recorded for the row, not by the list
				// position, because skipped sections make the two differ.
				switch (rowIndexes.get(position)) {
				case 0:
					intent.putExtra("httpkey", InterfacesKeys.GET_STATISTIC_CUSTOMER);
					break;
				case 1:
					intent.putExtra("httpkey", InterfacesKeys.GET_STATISTIC_WARNING);
					break;
				case 2:
					intent.putExtra("httpkey", InterfacesKeys.GET_STATISTIC_DIGGNOSE);

					break;
				case 3:
					intent.putExtra("httpkey", InterfacesKeys.GET_STATISTIC_ORDER);
					break;
				case 4:
					intent.putExtra("httpkey", InterfacesKeys.GET_STATISTIC_CONSUME);
					break;

				default:
					break;
				}
				// The title is read from data1 at the clicked position, and the key from the section
				// index recorded for that row. The click also requires that data1 holds a row
				// at that position.
				intent.putExtra("titleValue", data1.get(position).getTitle());
				startActivity(intent);
			}
		});
	}

	private View initView(LayoutInflater inflater) {
		// The layout is inflated with no parent, so its root layout parameters come from no
		// container.
		View view = inflater.inflate(R.layout.seller_statistic_main_frament, null);

		return view;
	}

	/**
	 * Copies the five display values into a new entity for the adapter. doEventNumber is an empty
	 * string for every row except diagnose.
	 */
	private SellerStatisticAnalyseEntity EntityAddValue(int imgid, String title, String countNumber, String addNumber,
			String doEventNumber) {
		SellerStatisticAnalyseEntity entity = new SellerStatisticAnalyseEntity();
		entity.setImgurl(imgid);
		entity.setTitle(title);
		entity.setCountNumber(countNumber);
		entity.setAddNumber(addNumber);
		entity.setDoEeventNumber(doEventNumber);
		return entity;
	}
}
