/*
 * Lists the seller's employees and lets the user jump to the add-employee and permission screens.
 * updateEmployeesLvDate requests the list with the arguments 1 and 5000, filledData copies each
 * entry and gives it a sort letter taken from the pinyin of the name, and the result is sorted
 * with the pinyin comparator and bound to a sectioned list. That list has an A–Z side bar and a
 * search box that filters by name or pinyin. The request is made from onCreate (through init) and
 * again in every onResume. The static mContext and myactivity fields let jumpToPowerViewLv start
 * the permission screen from outside the instance.
 */
package com.renvenix.seller.golo3.employeemanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.seller.golo3.business.interfaces.employeemanager.SellerEmployeeManagerInterfaces;
import com.renvenix.seller.golo3.business.interfaces.employeemanager.mode.SellerEmployeeListBean;
import com.renvenix.seller.golo3.business.interfaces.employeemanager.mode.SellerEmployeesBean;
import com.renvenix.seller.golo3.employeemanager.view.SellerCharacterParser;
import com.renvenix.seller.golo3.employeemanager.view.SellerClearEditText;
import com.renvenix.seller.golo3.employeemanager.view.SellerConstactUtil;
import com.renvenix.seller.golo3.employeemanager.view.SellerLoadingView;
import com.renvenix.seller.golo3.employeemanager.view.SellerPinyinComparator;
import com.renvenix.seller.golo3.employeemanager.view.SellerSideBar;
import com.renvenix.seller.golo3.employeemanager.view.SellerSortAdapter;
import com.renvenix.seller.golo3.employeemanager.view.SellerSortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SellerEmployeeManagerActivity extends BaseActivity {
	
	// 主布局
	private View mBaseView;
	/**
	 * Map written by AsyncTaskConstact from SellerConstactUtil.getAllCallRecords; its keys are
	 * read on the UI thread in onPostExecute and in the item-click lookup by name.
	 */
	private Map<String, String> callRecords;
	private LinearLayout addEmployee_ll;
	private LinearLayout backNext;
	private SellerSideBar sideBar;
	private TextView dialog;
	private SellerSortAdapter adapter;
	private SellerClearEditText mClearEditText;

	private SellerLoadingView mLoadingView;
	/**
	 * 上下文对象
	 */
	public static Context mContext;
	/**
	 * 本类对象
	 */
	public static SellerEmployeeManagerActivity myactivity;

	/**
	 * 汉字转换成拼音的类
	 */
	private SellerCharacterParser characterParser;
	/**
	 * Full sorted list that filterData filters from; replaced on every response with data, set to
	 * an empty list on an empty response, and cleared in onDestroy.
	 */
	private List<SellerEmployeeListBean> SourceDateList;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private SellerPinyinComparator pinyinComparator;
	/**
	 * Created lazily on the first request and then shared with every SellerSortAdapter built here.
	 */
	SellerEmployeeManagerInterfaces httpgetEmployees = null;
	private ListView sortListView;// 侧边滑动选择按钮和listview

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = getLayoutInflater().inflate(R.layout.seller_employee_manager, null);
		initView(R.string.seller_staff_manager, view, new int[] { R.drawable.seller_add_btn });
		// Set before init runs, because the response callbacks and click listeners use mContext to
		// start activities.
		mContext = this;
		myactivity = this;
		// findView must run before init, since init dereferences sideBar and sortListView.
		findView();
		init();
	}

	// 初始化控件
	private void init() {

		// 初始化汉字转拼音类
		characterParser = SellerCharacterParser.getInstance();

		pinyinComparator = new SellerPinyinComparator();

		// 侧边滑动选择按钮设置不可见
		sideBar.setVisibility(View.INVISIBLE);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SellerSideBar.OnTouchingLetterChangedListener() {

			@SuppressLint("NewApi")
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});

		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 这里要利用adapter.getItem(position)来获取当前position所对应的对象
				@SuppressWarnings("unused")
				String string = callRecords != null
						? callRecords.get(((SellerSortModel) adapter.getItem(position)).getName()) : null;
			}

		});

		// Starts the first load; onResume will request again right after creation.
		updateEmployeesLvDate();

	}

	/**
	 * Same request as updateEmployeesLvDate, but it only refreshes an adapter that already exists
	 * and never creates one or shows the side bar. It also registers a new text watcher on every
	 * response with data, and its empty-list prompt opens the add-employee screen.
	 */
	private void updateSecondEmployeesLvDate() {
		if (httpgetEmployees == null) {
			httpgetEmployees = new SellerEmployeeManagerInterfaces(this);
		}
		goneNoDataView();
		setLoadViewVisibleOrGone(true);
		httpgetEmployees.requestEmployeeList(1, 5000, new HttpResponseEntityCallBack<SellerEmployeesBean>() {

			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, SellerEmployeesBean result) {
				setLoadViewVisibleOrGone(false);
				// A code of 0 with a non-null body is treated as success; anything else falls to
				// the retry prompt at the end.
				if (code == 0 && result != null) {
					List<SellerEmployeeListBean> data = result.getSellerEmployeesData();
					if (data != null && data.size() != 0) {
						SourceDateList = filledData(data);
						// 根据a-z进行排序源数据
						Collections.sort(SourceDateList, pinyinComparator);
						if (adapter != null) {
							adapter.setDataNotifyUpdate(SourceDateList);
						}
						// 根据输入框输入值的改变来过滤搜索
						mClearEditText = (SellerClearEditText) findViewById(R.id.filter_edit);
						if (mClearEditText != null) {
							mClearEditText.addTextChangedListener(new TextWatcher() {

								@Override
								public void onTextChanged(CharSequence s, int start, int before, int count) {
									// 根据输入框输入值的改变来过滤搜索
									filterData(s.toString());
								}

								@Override
								public void beforeTextChanged(CharSequence s, int start, int count, int after) {

								}

								@Override
								public void afterTextChanged(Editable s) {

								}
							});
						}
					} else if (data != null && data.size() == 0) {
						if (adapter != null) { // 获取到的为空，
							// 所以如果列表有内容则清除所有内容
							adapter.setDataNotifyUpdate(null);
						}

						showNodataView(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(mContext, SellerAddEmployeeActivity.class);
								startActivity(intent);
							}
						}, R.string.statistic_norequestdate, R.string.statistic_clickme_requestagin);
					} else {
						if (adapter != null) { // 获取到的为空，
							// 所以如果列表有内容则清除所有内容
							adapter.setDataNotifyUpdate(null);
						}

						showNodataView(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								updateEmployeesLvDate();
							}
						}, R.string.statistic_norequestdate, R.string.statistic_clickme_requestagin);
					}
				} else {
					if (adapter != null) { // 获取到的为空，
						// 所以如果列表有内容则清除所有内容
						adapter.setDataNotifyUpdate(null);
					}

					showNodataView(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							updateEmployeesLvDate();
						}
					}, R.string.statistic_norequestdate, R.string.statistic_clickme_requestagin);
				}
			}
		});
	}

	/**
	 * 请求员工列表并刷新ListView
	 */
	private void updateEmployeesLvDate() {
		// Request and UI flow: hide any no-data view, show the loading view, and let the callback
		// choose one of four outcomes: data, empty list, null list, or failed request.
		if (httpgetEmployees == null) {
			httpgetEmployees = new SellerEmployeeManagerInterfaces(this);
		}
		goneNoDataView();
		setLoadViewVisibleOrGone(true);
		httpgetEmployees.requestEmployeeList(1, 5000, new HttpResponseEntityCallBack<SellerEmployeesBean>() {

			@Override
			public void onResponse(int stateCode, int cmdCode, int resultCode, String msg, SellerEmployeesBean result) {
				setLoadViewVisibleOrGone(false);
				if (resultCode == 0 && result != null) {
					List<SellerEmployeeListBean> data = result.getSellerEmployeesData();
					if (data != null && data.size() != 0) {
						SourceDateList = filledData(data);
						goneNoDataView();
						// 根据a-z进行排序源数据
						Collections.sort(SourceDateList, pinyinComparator);
						// The adapter is built once on the first non-empty response; later
						// refreshes reuse it so the ListView keeps its adapter instance.
						if (adapter == null) {
							adapter = new SellerSortAdapter(SellerEmployeeManagerActivity.this, SourceDateList, httpgetEmployees);
							sortListView.setAdapter(adapter);
						} else {
							adapter.setDataNotifyUpdate(SourceDateList);
						}
						// The side bar starts INVISIBLE in init and is only revealed once there
						// are rows to index.
						sideBar.setVisibility(View.VISIBLE);
						// Guard so repeated refreshes from onResume attach only one search watcher
						// to the filter box.
						if (mClearEditText == null) {
						mClearEditText = (SellerClearEditText) findViewById(R.id.filter_edit);
						if (mClearEditText != null) {
							mClearEditText.addTextChangedListener(new TextWatcher() {

								@Override
								public void onTextChanged(CharSequence s, int start, int before, int count) {
									// 根据输入框输入值的改变来过滤搜索
									filterData(s.toString());
								}

								@Override
								public void beforeTextChanged(CharSequence s, int start, int count, int after) {

								}

								@Override
								public void afterTextChanged(Editable s) {

								}
							});
						}
						}
					} else if (data != null && data.size() == 0) {
						// An empty (not null) list keeps filterData from iterating over a null
						// source when the user types after an empty response.
						SourceDateList = new ArrayList<SellerEmployeeListBean>();
						if (adapter != null) { // 获取到的为空，
							// 所以如果列表有内容则清除所有内容
							adapter.setDataNotifyUpdate(null);
						}

						showNodataView(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(mContext, SellerAddEmployeeActivity.class);
								startActivity(intent);
							}
						}, R.string.statistic_notemployeedata, R.string.statistic_clickme_addemployee);
					} else {
						if (adapter != null) { // 获取到的为空，
							// 所以如果列表有内容则清除所有内容
							adapter.setDataNotifyUpdate(null);
						}

						showNodataView(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								updateEmployeesLvDate();
							}
						}, R.string.statistic_norequestdate, R.string.statistic_clickme_requestagin);
					}
				} else {

					// On a failed request the adapter is not cleared, so rows from an earlier load
					// stay behind the retry prompt.
					showNodataView(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							updateEmployeesLvDate();
						}
					}, R.string.statistic_norequestdate, R.string.statistic_clickme_requestagin);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-requests whenever the screen returns to the front, for example after coming back from
		// SellerAddEmployeeActivity started by rightClick.
		updateEmployeesLvDate();
	}

	/**
	 * Background task that loads call records and then builds a list of five blank beans, runs
	 * them through filledData and the pinyin sort, and installs a fresh adapter and search
	 * watcher.
	 */
	private class AsyncTaskConstact extends SellerEmployeeManagerAsyncTaskBase {

		public AsyncTaskConstact(SellerLoadingView loadingView) {
			super(loadingView);
		}

		@Override
		protected Integer doInBackground(Integer[] params) {
			// Runs off the UI thread; the returned 1 is the only value onPostExecute accepts as
			// success.
			callRecords = SellerConstactUtil.getAllCallRecords(mContext);
			return Integer.valueOf(1);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (result.intValue() == 1) {
				List<String> constact = new ArrayList<String>();
				// Collects the call-record keys into a list of their own.
				Iterator<String> keys = callRecords.keySet().iterator();
				while (keys.hasNext()) {
					String key = keys.next();
					constact.add(key);
				}

				SellerEmployeesBean bean = new SellerEmployeesBean();
				List<SellerEmployeeListBean> data = new ArrayList<SellerEmployeeListBean>();
				// The switch has only a default branch, so all five beans keep their default field
				// values.
				for (int i = 0; i < 5; i++) {
					SellerEmployeeListBean employeeslv = new SellerEmployeeListBean();
					switch (i) {
					default:
						break;
					}
					data.add(employeeslv);
				}

				sideBar.setVisibility(View.VISIBLE);
				SourceDateList = filledData(data);
				// 根据a-z进行排序源数据
				Collections.sort(SourceDateList, pinyinComparator);
				adapter = new SellerSortAdapter(mContext, SourceDateList, httpgetEmployees);
				sortListView.setAdapter(adapter);
				mClearEditText = (SellerClearEditText) findViewById(R.id.filter_edit);
				mClearEditText.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// 根据输入框输入值的改变来过滤搜索
						filterData(s.toString());
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	private void findView() {
		// 设置加载界面
		mLoadingView = (SellerLoadingView) findViewById(R.id.loading);
		// 侧边滑动选择字母按钮control
		sideBar = (SellerSideBar) findViewById(R.id.sidrbar);
		// 侧边滑动选择字母按钮显示手动选择的控件
		dialog = (TextView) findViewById(R.id.dialog);
		// 获取listview上面内容填充view
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
	}

	/**
	 * @Description: 右上角点击事件处理 +号 添加员工
	 * @param index
	 */
	@Override
	protected void rightClick(int index) {
		// The top-right "+" button opens the add-employee screen.
		super.rightClick(index);
		Intent intent = new Intent();
		intent.setClass(mContext, SellerAddEmployeeActivity.class);
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the options menu has no items.
		return true;
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param date
	 * @return
	 */
	private List<SellerEmployeeListBean> filledData(List<SellerEmployeeListBean> date) {
		List<SellerEmployeeListBean> mSortList = new ArrayList<SellerEmployeeListBean>();

		for (int i = 0; i < date.size(); i++) {
			SellerEmployeeListBean sortModel = new SellerEmployeeListBean();
			sortModel.setName(date.get(i).getName());
			sortModel.setFace(date.get(i).getFace());
			sortModel.setMobile(date.get(i).getMobile());
			sortModel.setNick_name(date.get(i).getNick_name());
			sortModel.setSex(date.get(i).getSex());
			sortModel.setUser_id(date.get(i).getUser_id());
			sortModel.setEmail(date.get(i).getEmail());
			sortModel.setDept(date.get(i).getDept());
			sortModel.setPosition(date.get(i).getPosition());
			sortModel.setIsadmin(date.get(i).getIsadmin());
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(date.get(i).getName());
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * @Title: filterData
	 * @Description: 根据输入的值过滤数据，并按a-z排序后更新ListView
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// With empty input the filtered list is SourceDateList itself, so the sort below reorders
		// the source in place. Otherwise an employee is kept when the name contains the text or
		// its pinyin starts with it; for example "zh" matches a name whose pinyin begins "zhang".
		// adapter must already exist when this runs.
		List<SellerEmployeeListBean> filterDateList = new ArrayList<SellerEmployeeListBean>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (SellerEmployeeListBean sortModel : SourceDateList) {
				String name = sortModel.getName();
				if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// updateListView receives either the filtered copy or the source list itself.
		adapter.updateListView(filterDateList);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The identity check stops an older instance being destroyed from wiping the static
		// references to a newer instance.
		if (myactivity == this) {
			myactivity = null;
			mContext = null;
		}
		if (adapter != null) {
			adapter.employeeClearCache();
		}
		if (SourceDateList != null) {
			SourceDateList.clear();
		}
	}

	/**
	 * 跳转到员工权限管理界面
	 * @param user_id
	 */
	public static void jumpToPowerViewLv(String user_id) {
		// Returns without doing anything when no list screen is alive.
		if (myactivity == null) {
			return;
		}
		Intent intent = new Intent();
		// SellerEmployeePowerManagerActivity reads the "userid" extra in its onCreate.
		intent.putExtra("userid", user_id);
		intent.setClass(myactivity, SellerEmployeePowerManagerActivity.class);
		myactivity.startActivity(intent);
	}
}
