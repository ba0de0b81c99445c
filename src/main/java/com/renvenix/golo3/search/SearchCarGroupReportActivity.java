/*
 * Searches a group's members and shared cars by typed text, and for some modes also offers filter
 * conditions loaded by a search-condition logic. initView reads the intent extras and loads
 * members and shared cars from the local database. It also wires a text watcher that refills
 * searchResultList through searchLocalData and shows it through SearchResultAdapter; picking a row
 * fills the input and records uid and searchType. initData picks a condition logic by type,
 * registers this activity as its listener and requests conditions, and event 1 in onMessageReceive
 * redraws the condition view. onClick opens SearchCarGroupReportResultActivity with either the
 * resolved name match or the selected conditions as JSON, and onDestroy unregisters from the
 * logic.
 */
package com.renvenix.golo3.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.business.im.message.model.NewMemberEntity;
import com.renvenix.golo3.business.search.GroupRemindSearchConditionLogic;
import com.renvenix.golo3.business.search.GroupReportSearchConditionLogic;
import com.renvenix.golo3.business.search.SearchConditionBaseLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.GroupDao;
import com.renvenix.golo3.interfaces.search.model.CarPlantSearchResult;
import com.renvenix.golo3.interfaces.search.model.SearchConditionType;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.utils.KeyBoardTool;
import com.renvenix.golo3.view.CommonSearchView;
import com.renvenix.golo3.widget.KJListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 车队成员－>搜索－>日报周报月报
 */
public class SearchCarGroupReportActivity extends BaseActivity implements PropertyListener {
	private EditText search_input_text;
	private TextView search_confirm_TextView;
	private KJListView friends_kj_listview;
	private SearchResultAdapter adapter;
	private GroupDao groupDao;
	/**
	 * Group members loaded once in initView for group_id; searchLocalData matches their names
	 * against the typed text.
	 */
	private ArrayList<NewMemberEntity> localMemberEntities;
	/**
	 * Defaults to -1 when the extra is missing; initData only chooses a condition logic for 3, 4
	 * and 5, so any other value leaves groupSearchConditionLogic null.
	 */
	private int type = -1;// 3:日报周报月报 4:邀请注册 5:车友
	private String group_id = "";
	private ImageButton search_select_clear;
	private ScrollView scrollView;
	/**
	 * Id of the row picked from the dropdown; the watcher resets it to "" on every typed change,
	 * so an empty uid means the text was typed rather than picked.
	 */
	private String uid = "";
	/**
	 * Stays null when the group has no shared-car entries, and searchLocalData then skips cars.
	 */
	private ArrayList<CarPlantSearchResult> localSharedCarInfo = null;
	private CarPlantSearchResult selectedResult;
	/**
	 * Shared by the text watcher, the adapter, the row click handler and the search button;
	 * searchLocalData clears and refills it in place.
	 */
	private ArrayList<CarPlantSearchResult> searchResultList = null;
	private SearchConditionBaseLogic groupSearchConditionLogic;
	private CommonSearchView commonSearchView;// 顶部搜索栏的自定义view
	private String searchType = ""; // 1:车友 2:共享车辆
	/**
	 * Set by the row click so that the afterTextChanged fired by its setText is skipped once,
	 * which keeps the picked uid from being cleared.
	 */
	private boolean isSelected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initView, which queries the group members and shared cars through this
		// dao.
		groupDao = DaoMaster.getInstance().getSession().getGroupDao();
		// Created before initView because the watcher and the adapter read this list.
		searchResultList = new ArrayList<CarPlantSearchResult>();
		initView();
		initData();
	}

	private void initView() {
		initView(R.string.search, com.renvenix.golo3.seller.R.layout.common_search_layout);
		// Read here so that initData, which runs next, can branch on it.
		type = getIntent().getIntExtra("type", type);
		group_id = getIntent().getStringExtra("group_id");
		search_input_text = (EditText) findViewById(com.renvenix.golo3.seller.R.id.txt_search_input);
		search_confirm_TextView = (TextView) findViewById(com.renvenix.golo3.seller.R.id.search_for_condition_text);
		search_confirm_TextView.setOnClickListener(this);
		friends_kj_listview = (KJListView) findViewById(com.renvenix.golo3.seller.R.id.friends_kj_listview);
		friends_kj_listview.setPullLoadEnable(false);
		friends_kj_listview.setPullRefreshEnable(false);
		friends_kj_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				isSelected = true;
				// The id comes from the adapter's getItemId, which returns the position, so it
				// indexes searchResultList directly; setText fires the watcher synchronously, so
				// isSelected is already true by then.
				search_input_text.setText(searchResultList.get((int) id).name);
				uid = searchResultList.get((int) id).id;
				searchType = searchResultList.get((int) id).type;
				friends_kj_listview.setVisibility(View.GONE);
			}
		});
		// Loaded before the watcher is attached so the first keystroke has data to filter.
		localMemberEntities = groupDao.queryGroupMember(group_id);
		decodeSharedCarInfo(groupDao.getAllShareCar(group_id));
		search_input_text.setHint(com.renvenix.golo3.seller.R.string.car_group_search_report_hint);
		search_input_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Whitespace-only input counts as empty and hides both the dropdown and the clear
				// button.
				Editable edit = search_input_text.getEditableText();
				if (edit != null && edit.toString().trim().length() > 0) {
					// The flag is consumed here: the first change after a pick is ignored, and
					// later typing filters again.
					if (isSelected) {
						isSelected = false;
					} else {
						uid = "";
						searchType = "";
						search_select_clear.setVisibility(View.VISIBLE);
						searchLocalData(search_input_text.getText().toString().trim());
						if (searchResultList != null && searchResultList.size() > 0) {
							friends_kj_listview.setVisibility(View.VISIBLE);
							// The adapter is built on the first non-empty result and reused
							// afterwards; notifyDataSetChanged redraws it from the refilled list.
							if (adapter == null)
								adapter = new SearchResultAdapter();
							friends_kj_listview.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						} else {
							friends_kj_listview.setVisibility(View.GONE);
						}
					}
				} else {
					search_select_clear.setVisibility(View.GONE);
					friends_kj_listview.setVisibility(View.GONE);
				}
			}
		});
		search_select_clear = (ImageButton) findViewById(com.renvenix.golo3.seller.R.id.search_select_clear_btn);
		search_select_clear.setOnClickListener(this);
		findViewById(com.renvenix.golo3.seller.R.id.txt_search_select).setOnClickListener(this);
		scrollView = (ScrollView) findViewById(com.renvenix.golo3.seller.R.id.scrollview);
	}

	private void initData() {
		if (type == 3) {
			groupSearchConditionLogic = Singlton
					.getInstance(GroupReportSearchConditionLogic.class);
		} else if (type == 4) {
			groupSearchConditionLogic = Singlton
					.getInstance(GroupRemindSearchConditionLogic.class);
		} else if (type == 5) {
			// Type 5 only offers the name search, so the condition panel and its confirm button
			// are hidden.
			scrollView.setVisibility(View.GONE);
			search_confirm_TextView.setVisibility(View.GONE);
			groupSearchConditionLogic = Singlton.getInstance(SearchConditionBaseLogic.class);
		}

		if (type == 3 || type == 4) {
			// Event id 1 is the one handled in onMessageReceive, which redraws the labels once
			// they load.
			groupSearchConditionLogic.addListener(this, 1); // 注册属性监听器，获取异步加载输出
			Map<String, String> params = new HashMap<String, String>();
			// Sends the version of the conditions currently held along with the request.
			params.put("version", groupSearchConditionLogic.getSearchConditionVer() + ""); // 当前搜索筛选标签的版本号
			params.put("lan", "zh"); // zh-中文
			groupSearchConditionLogic.getSearchConditions(params);

			if (type == 3) {
				// Built at once from whatever labels the logic already holds; showSearchLabel
				// rebuilds it when the load reports back.
				commonSearchView = new CommonSearchView(this, scrollView,
						groupSearchConditionLogic.getSearchConditionLable());
			} else if (type == 4) {
				commonSearchView = new CommonSearchView(this, scrollView,
						((GroupRemindSearchConditionLogic) groupSearchConditionLogic)
						.getDefaultCondition(0));
				// The reSet callback swaps in the default condition set for the given id and
				// redraws the view.
				commonSearchView.setReSetShowData(new CommonSearchView.ResetShowData() {
					@Override
					public void reSet(int id) {
						List<SearchConditionType> searchConditionType = ((GroupRemindSearchConditionLogic) groupSearchConditionLogic)
								.getDefaultCondition(id);
						commonSearchView.setSearchConditionTypes(searchConditionType);
						commonSearchView.showSearchView();
					}
				});
			}

			commonSearchView.showSearchView();

			// The confirm button is shown only when the logic holds a non-empty label list, even
			// for type 4.
			if (groupSearchConditionLogic.getSearchConditionLable() != null
					&& !groupSearchConditionLogic.getSearchConditionLable().isEmpty()) {
				search_confirm_TextView.setVisibility(View.VISIBLE);
			} else {
				search_confirm_TextView.setVisibility(View.GONE);
			}
		}
	}

	/** 当地共享车辆筛选 */
	private void decodeSharedCarInfo(List<JSONObject> entitys) {
		// Null or empty input returns early and leaves localSharedCarInfo null.
		if (entitys == null || entitys.isEmpty()) {
			return;
		}
		localSharedCarInfo = new ArrayList<CarPlantSearchResult>();
		for (int i = 0; i < entitys.size(); i++) {
			JSONObject item = entitys.get(i);
			try {
				// Only entries with is_share equal to "1" are kept, and each is tagged type "2",
				// while members get type "1"; an entry with is_share "0" never shows up in
				// results.
				if (item.has("is_share") && item.get("is_share").toString().equals("1")) {
					String car_plate = item.get("car_plate").toString();
					CarPlantSearchResult temp = new CarPlantSearchResult();
					temp.id = item.get("car_id").toString();
					temp.name = car_plate;
					temp.type = "2";
					localSharedCarInfo.add(temp);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/** 筛选组成员和共享车辆 */
	@SuppressLint("DefaultLocale")
	private void searchLocalData(String searchData) {
		// Members are matched first and then cars, by case-insensitive substring; for example "ab"
		// matches a member "Abby" and the plate "XAB12", giving two results in that order.
		searchResultList.clear();
		if (localMemberEntities != null && localMemberEntities.size() > 0) {
			for (int i = 0; i < localMemberEntities.size(); i++) {
				NewMemberEntity memberEntity = localMemberEntities.get(i);
				if (memberEntity.getName().toLowerCase()
						.contains(searchData.toLowerCase().toLowerCase())) {
					CarPlantSearchResult result = new CarPlantSearchResult();
					result.id = memberEntity.getId();
					result.name = memberEntity.getName();
					result.type = "1";
					searchResultList.add(result);
				}
			}
		}

		// 共享车辆
		if (localSharedCarInfo != null && !localSharedCarInfo.isEmpty()) {
			for (int i = 0; i < localSharedCarInfo.size(); i++) {
				CarPlantSearchResult localFriend = localSharedCarInfo.get(i);
				if (localFriend.name.toLowerCase().contains(searchData.toLowerCase().toLowerCase())) {
					CarPlantSearchResult result = new CarPlantSearchResult();
					result.id = localFriend.id;
					result.name = localFriend.name;
					result.type = localFriend.type;
					searchResultList.add(result);
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Clearing the text fires the watcher, which hides the dropdown and the clear button.
		case com.renvenix.golo3.seller.R.id.search_select_clear_btn: // x
			search_input_text.setText("");
			break;
		case com.renvenix.golo3.seller.R.id.txt_search_select: // 搜索
			KeyBoardTool.hideKeyBoard(this, search_input_text);
			// Resolution rules: a picked uid uses the typed text with that uid; with no pick,
			// exactly one match is taken as the result; no match or several matches show the same
			// not-found toast. Typing "ab" with two matches therefore needs a pick from the list.
			String key = search_input_text.getText().toString().trim();
			if (StringUtils.isEmpty(key)) {
				Toast.makeText(this, com.renvenix.golo3.seller.R.string.please_input_search_info, Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(uid)
					&& (searchResultList == null || searchResultList.isEmpty())) {
				Toast.makeText(this, com.renvenix.golo3.seller.R.string.car_group_search_not_exist, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (TextUtils.isEmpty(uid) && searchResultList != null && searchResultList.size() == 1) {
				selectedResult = searchResultList.get(0);
			} else if (TextUtils.isEmpty(uid) && searchResultList != null
					&& searchResultList.size() > 1) {
				Toast.makeText(this, com.renvenix.golo3.seller.R.string.car_group_search_not_exist, Toast.LENGTH_SHORT)
						.show();
				return;
			} else {
				selectedResult = new CarPlantSearchResult();
				selectedResult.id = uid;
				selectedResult.name = key;
				selectedResult.type = searchType;
			}
			// 将选中的结果传给查询页面
			Intent it = new Intent(this, SearchCarGroupReportResultActivity.class);
			// The result is passed as an extra, which requires CarPlantSearchResult to be
			// Serializable or Parcelable for this putExtra call to compile.
			it.putExtra("cargroup_nickname_carplate", selectedResult);
			it.putExtra("type", type);
			it.putExtra("group_id", group_id);
			startActivity(it);
			friends_kj_listview.setVisibility(View.GONE);
			break;
		case com.renvenix.golo3.seller.R.id.search_for_condition_text:
			// commonSearchView exists only for types 3 and 4; for type 5 this button is hidden, so
			// it cannot be clicked.
			Map<String, String> params = commonSearchView.getParams();
			if (params == null || params.isEmpty()) {
				Toast.makeText(this,
						String.format(getString(com.renvenix.golo3.seller.R.string.select_condition_min_count), 1),
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				Intent intent = new Intent(this, SearchCarGroupReportResultActivity.class);
				// The selected condition map is sent as a JSON object string, together with a
				// readable filter summary built from the current labels.
				intent.putExtra("cargroup_lable", new JSONObject(params).toString());
				String search_filter = commonSearchView
						.getSearchFilterStr(groupSearchConditionLogic.getSearchConditionLable());
				intent.putExtra("search_filter", search_filter);
				intent.putExtra("type", type);
				intent.putExtra("group_id", group_id);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... arg) {
		// Only events from a condition logic are handled; event 1 signals that the asynchronous
		// label load finished.
		if (sender instanceof SearchConditionBaseLogic) {
			switch (eventID) {
			case 1: // 异步加载筛选标签
				showSearchLabel();
				break;

			default:
				break;
			}
		}
	}

	private void showSearchLabel() {
		// Repeats initData's view setup with the freshly loaded labels, including the reSet
		// callback for type 4.
		if (type == 3 || type == 4) {
			if (type == 3) {
				commonSearchView.setSearchConditionTypes(groupSearchConditionLogic
						.getSearchConditionLable());
			} else if (type == 4) {
				commonSearchView.setSearchConditionTypes(((GroupRemindSearchConditionLogic) groupSearchConditionLogic)
						.getDefaultCondition(0));
				commonSearchView.setReSetShowData(new CommonSearchView.ResetShowData() {
					@Override
					public void reSet(int id) {
						List<SearchConditionType> searchConditionType = ((GroupRemindSearchConditionLogic) groupSearchConditionLogic)
								.getDefaultCondition(id);
						commonSearchView.setSearchConditionTypes(searchConditionType);
						commonSearchView.showSearchView();
					}
				});
			}

			commonSearchView.showSearchView();

			if (groupSearchConditionLogic.getSearchConditionLable() != null
					&& !groupSearchConditionLogic.getSearchConditionLable().isEmpty()) {
				search_confirm_TextView.setVisibility(View.VISIBLE);
			} else {
				search_confirm_TextView.setVisibility(View.GONE);
			}
		} else if (type == 5) { // 车友搜索不显示
			scrollView.setVisibility(View.GONE);
			search_confirm_TextView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters before calling onDestory and dropping the reference, so no further events
		// reach this finished activity.
		if (groupSearchConditionLogic != null) {
			groupSearchConditionLogic.removeListener(this);
			groupSearchConditionLogic.onDestory();
			groupSearchConditionLogic = null;
		}
	}

	/**
	 * Reads the outer searchResultList directly, so notifyDataSetChanged must follow each
	 * searchLocalData call.
	 */
	private class SearchResultAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return searchResultList == null ? 0 : searchResultList.size();
		}

		@Override
		public Object getItem(int position) {
			return searchResultList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, which the row click handler uses as an index into
			// searchResultList.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView;
			if (convertView == null) {
				// The row's TextView is stored as the view tag so recycled rows skip the
				// findViewById lookup.
				convertView = inflater.inflate(com.renvenix.golo3.seller.R.layout.sing_city_or_carbrand, null);
				textView = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.name);
				convertView.setTag(textView);
			} else {
				textView = (TextView) convertView.getTag();
			}

			CarPlantSearchResult memberEntity = searchResultList.get(position);
			textView.setText(memberEntity.name);
			return convertView;
		}

	}

}
