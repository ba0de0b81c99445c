/*
 * Shows the offline map cities held in OffLineMap's local list, one row per city with its name,
 * size, progress and an action button. MyAdapter builds each row and passes its ViewHolder to
 * showDownloadStatus, which maps the element's update flag, status and ratio to a setTextType
 * case; that case styles the row and attaches a TextOnClickListen, which calls OffLineMap to
 * update, resume or pause. OffLineMap reports back through listener: event 18 redraws one visible
 * row in place, and event 16 reloads every row. onCreateView registers the listener and fetches
 * the singleton before initView runs, and onDestroy unregisters it.
 */
package com.renvenix.golo3.map.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.map.activity.OfflineMapActivity;
import com.renvenix.golo3.map.logic.mode.GoloMKOLUpdateElement;
import com.renvenix.golo3.map.manager.OffLineMap;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.AlertDialogView;
import com.renvenix.golo3.view.HorizontalScrollItem;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "HandlerLeak", "UseValueOf" })
public class DownloadFragment extends ViewPagerFragment {

	private ListView listView;
	private LayoutInflater mInflater;
	private OfflineMapActivity offlineMapActivity;
	// Rebuilt by isHaveUpdate on each call with the elements whose update flag is set.
	private List<GoloMKOLUpdateElement> updateList = new ArrayList<GoloMKOLUpdateElement>();
	// OffLineMap singleton fetched in onCreateView; it supplies the rows and receives every
	// download command from this screen.
	private OffLineMap mOffLineMap;
	private MyAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mOffLineMap = OffLineMap.getInstance();
		// Subscribes listener to MAP_OFFLINE_DATA_UPDATE and MAP_OFFLINE_ITEM_RATIO; onDestroy removes it again.
		mOffLineMap.addListener(listener, new int[] { OffLineMap.MAP_OFFLINE_DATA_UPDATE, OffLineMap.MAP_OFFLINE_ITEM_RATIO });
		mInflater = inflater;
		// The cast requires the host to be an OfflineMapActivity; its cityInfoMaps supplies names
		// for rows that have no cityName.
		offlineMapActivity = (OfflineMapActivity) getActivity();
		View view = inflater.inflate(R.layout.mapoffline_download_fra, null);
		// initView reads mOffLineMap, so the singleton must be fetched before this call.
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), DownloadFragment.class.getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), DownloadFragment.class.getName());
	}

	private void initView(View view) {
		listView = (ListView) view.findViewById(R.id.download_city_list);
		// The adapter copies localMapList into its own list, so later changes to localMapList
		// appear only after event 16 calls setData.
		adapter = new MyAdapter(mOffLineMap.localMapList);
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> av, View view,
					int position, long arg3) {
				// The long-pressed element; its cityID is captured for the delete choice in the
				// dialog.
				final GoloMKOLUpdateElement element = (GoloMKOLUpdateElement) av
						.getItemAtPosition(position);
				final AlertDialogView.Builder builder = new AlertDialogView.Builder(
						DownloadFragment.this.getActivity());
				builder.setTitle(element.cityName);
				builder.setContent(new String[] { DownloadFragment.this
						.getActivity().getResources().getString(R.string.deleteF) });
				builder.setOnItemClick(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						builder.dismissDialog();
						// Position 0 is the only entry in the content array, the delete option.
						switch (arg2) {
						case 0:
							mOffLineMap.delOfflineMap(element.cityID);
							break;
						}
					}
				});
				builder.create().show();
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		/**
		 * Intent 带过来的 cityId，直接开始下载或更新
		 */
		if (!StringUtils.isEmpty(getActivity().getIntent().getStringExtra(
				"cityId"))) {
			// A city ID passed in the Intent starts work at once: an update if OffLineMap reports
			// one, otherwise a fresh download. Integer.parseInt throws on a value that is not a
			// number.
			String cityId = getActivity().getIntent().getStringExtra("cityId");
			if (!StringUtils.isEmpty(cityId)) {
				int cityIds = Integer.parseInt(cityId);
				if (mOffLineMap.checkUpdate(cityIds)) {
					mOffLineMap.updateOfflineMap(cityIds);
				} else {
					mOffLineMap.downloadOfflineMap(cityIds);
				}
			}
		}

	}

	/***********************
	 * 检查是否有更新数据，并记录有更新的城市
	 **********************/
	public boolean isHaveUpdate(List<GoloMKOLUpdateElement> list) {
		// Starts from an empty updateList, so an empty input leaves it empty and returns false.
		updateList.clear();
		boolean flag = false;
		for (GoloMKOLUpdateElement temp : list) {
			if (temp.update) {
				flag = true;
				updateList.add(temp);
			}
		}
		return flag;
	}

	/**
	 * 展示下载状态
	 */
	private void showDownloadStatus(ViewHolder holder,
			GoloMKOLUpdateElement element) {
		// Falls back to the activity's cityInfoMaps when the element has a null or empty name.
		if (element.cityName == null || element.cityName.equals("")) {
			holder.city_text.setText(offlineMapActivity.cityInfoMaps
					.get(element.cityID));
		} else {
			holder.city_text.setText(element.cityName);
		}
		holder.size_text.setText(mOffLineMap.formatDataSize(element.serversize));
		// An available update takes precedence over any download status, so such a row always
		// shows the update button.
		if (element.update) {// 有更新
			holder.progress_text.setVisibility(View.INVISIBLE);
			setTextType(1, holder, element);
		} else {
			// Status maps to a setTextType case: status 1 or 3 at ratio 100, and status 4, give
			// case 0; status 1 below 100 gives case 4; status 2 gives case 3; status 3 below 100
			// gives case 2; any other status gives case 5. For example, status 3 with ratio 40
			// shows "40%" and a continue button.
			switch (element.status) {
			case 1: // 下载中
				if (element.ratio == 100) {
					holder.progress_text.setVisibility(View.INVISIBLE);
					setTextType(0, holder, element);
				} else {
					holder.progress_text.setVisibility(View.VISIBLE);
					holder.progress_text.setText(element.ratio + "%");
					setTextType(4, holder, element);
				}
				break;
			case 2: // 等待中
				holder.progress_text.setVisibility(View.VISIBLE);
				holder.progress_text.setText(element.ratio + "%");
				setTextType(3, holder, element);
				break;
			case 3: // 已暂停
				if (element.ratio == 100) {
					holder.progress_text.setVisibility(View.INVISIBLE);
					setTextType(0, holder, element);
				} else {
					holder.progress_text.setVisibility(View.VISIBLE);
					holder.progress_text.setText(element.ratio + "%");
					setTextType(2, holder, element);
				}
				break;
			case 4: // 已完成
				holder.progress_text.setVisibility(View.INVISIBLE);
				setTextType(0, holder, element);
				break;
			default:
				holder.progress_text.setVisibility(View.VISIBLE);
				holder.progress_text.setText(element.ratio + "%");
				setTextType(5, holder, element);
				break;
			}
		}
	}

	@SuppressLint("NewApi")
	public void setTextType(int type, ViewHolder holder,
			GoloMKOLUpdateElement element) {
		// Skipped while the fragment is detached, because getResources needs an attached fragment.
		if (isAdded()) {
			switch (type) {
			case 0: // 已下载
				holder.status_text.setVisibility(View.VISIBLE);
				holder.status_text.setText(getResources().getString(
						R.string.has_download));
				holder.status_text.setTextColor(getResources().getColor(
						com.renvenix.golo3.map.R.color.gray_text_color));
				// Besides styling, this case changes OffLineMap state every time a finished row is
				// drawn: the city is removed from the download list and its entry in the city list
				// is refreshed.
				holder.operate.setVisibility(View.GONE);
				/**
				 * 下载完成,从下载列表中移除
				 */
				mOffLineMap.delFromList(element.cityID);
				/**
				 * 刷新该城市在城市列表中的状态
				 */
				mOffLineMap.updateCityList(element.cityID);
				break;
			case 1: // 更新
				holder.status_text.setVisibility(View.GONE);
				holder.operate.setVisibility(View.VISIBLE);
				holder.operate.setText(getResources().getString(
						R.string.download_update));
				holder.operate.setBackgroundResource(R.drawable.download_bg);
				holder.operate.setTextColor(getResources().getColor(
						R.color.offline_map_greed));
				// A new listener is attached on every bind, so a recycled row acts on the element
				// it now shows.
				holder.operate.setOnClickListener(new TextOnClickListen(1,
						element));
				break;
			case 2: // 继续
				holder.status_text.setVisibility(View.GONE);
				holder.operate.setVisibility(View.VISIBLE);
				holder.operate.setText(getResources().getString(
						R.string.download_continue));
				holder.operate
						.setBackgroundResource(R.drawable.download_update);
				holder.operate
						.setTextColor(getResources().getColor(R.color.darkBlue));
				holder.operate.setOnClickListener(new TextOnClickListen(2,
						element));
				break;
			case 4: // 暂停
				holder.status_text.setVisibility(View.GONE);
				holder.operate.setVisibility(View.VISIBLE);
				holder.operate.setText(getResources().getString(
						R.string.pause));
				holder.operate
						.setBackgroundResource(R.drawable.download_update);
				holder.operate
						.setTextColor(getResources().getColor(R.color.darkBlue));
				holder.operate.setOnClickListener(new TextOnClickListen(4,
						element));
				break;
			case 5: // 未知状态，暂停后可继续
				holder.status_text.setVisibility(View.GONE);
				holder.operate.setVisibility(View.VISIBLE);
				holder.operate.setText(getResources().getString(
						R.string.download_continue));
				holder.operate
						.setBackgroundResource(R.drawable.download_update);
				holder.operate
						.setTextColor(getResources().getColor(R.color.darkBlue));
				// Drawing a row with an unlisted status pauses that download and then offers the
				// same continue action as case 2.
				mOffLineMap.pauseDownload(element.cityID);
				holder.operate.setOnClickListener(new TextOnClickListen(2,
						element));
				break;
			case 3: // 等待中
				holder.status_text.setVisibility(View.VISIBLE);
				holder.operate.setVisibility(View.GONE);
				holder.status_text.setText(getResources().getString(
						R.string.download_waitting));
				// Removes the background so the waiting text is shown without one.
				holder.status_text.setBackgroundDrawable(null);
				holder.status_text.setTextColor(getResources().getColor(
						com.renvenix.golo3.map.R.color.gray_text_color));
				break;
			}
		}
	}

	/**
	 * 更新、继续、暂停按钮的点击处理
	 */
	class TextOnClickListen implements View.OnClickListener {

		/**
		 * Uses the setTextType case numbers: 1 updates, 2 resumes, 4 pauses; any other value sends
		 * no command but still refreshes the list.
		 */
		private int type;
		private GoloMKOLUpdateElement element;

		public TextOnClickListen(int type, GoloMKOLUpdateElement element) {
			super();
			this.type = type;
			this.element = element;
		}

		@Override
		public void onClick(View arg0) {
			// Without a network connection the click only shows a toast and sends nothing to
			// OffLineMap.
			if (!Utils.isNetworkAccessiable(getActivity())) {
				Toast.makeText(getActivity(),
						getString(R.string.no_network_info),
						100).show();
				return;
			}
			switch (type) {
			case 1:// 更新按钮
				mOffLineMap.updateOfflineMap(element.cityID);
				break;
			case 2:// 继续
				mOffLineMap.downloadOfflineMap(element.cityID);
				break;
			case 4:// 暂停
				mOffLineMap.pauseDownload(element.cityID);
				break;
			default:
				break;
			}
			// Runs after every accepted click, including types that send no command.
			mOffLineMap.updateOfflineList();
		}

	}

	// OffLineMap calls this for the events registered in onCreateView. Event 18 expects the
	// changed element in arg1[0] and updates that row in place; event 16 replaces all rows with
	// getLocaloffline. Any exception is swallowed, including one thrown while adapter is still
	// null before initView has run.
	PropertyListener listener = new PropertyListener() {
		@Override
		public void onMessageReceive(Object sender, int eventID, Object... arg1) {
			switch (eventID) {
			case OffLineMap.MAP_OFFLINE_ITEM_RATIO:
				try {
					GoloMKOLUpdateElement element = (GoloMKOLUpdateElement) arg1[0];
					adapter.updateItem(element);
				} catch (Exception e) {
					// ignored
				}
				break;
			case OffLineMap.MAP_OFFLINE_DATA_UPDATE:
				try {
					adapter.setData(mOffLineMap.getLocaloffline());
				} catch (Exception e) {
					// ignored
				}
				break;
			}
		}
	};

	class MyAdapter extends BaseAdapter {

		/**
		 * The adapter's own copy of the rows; getView, getCount and getItem read only this list.
		 */
		private List<GoloMKOLUpdateElement> mList = new ArrayList<GoloMKOLUpdateElement>();
		private int select = -1;

		public MyAdapter(List<GoloMKOLUpdateElement> list) {
			mList.addAll(list);
		}

		/**
		 * Redraws the visible row first, then stores the new element only if a row with the same
		 * cityID exists, so unknown cities are never added.
		 */
		public void updateItem(GoloMKOLUpdateElement element) {
			updateView(getIndexByCityId(element.cityID), element);
			if (isContain(element)) {
				mList.set(getIndexByCityId(element.cityID), element);
			}
		}

		private boolean isContain(GoloMKOLUpdateElement element) {
			boolean flag = false;
			for (GoloMKOLUpdateElement temp : mList) {
				if (temp.cityID == element.cityID) {
					flag = true;
					break;
				}
			}
			return flag;
		}

		/**
		 * Replaces all rows and notifies the ListView to redraw.
		 */
		public void setData(List<GoloMKOLUpdateElement> list) {
			mList.clear();
			mList.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns null only for an empty list; otherwise an out-of-range index throws.
			return (mList.size() > 0) ? mList.get(arg0) : null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			// Rows are recycled: a new row inflates map_download_item and caches its child views
			// in a ViewHolder tag, a reused row reads the tag back, and both are then fully
			// restyled by showDownloadStatus.
			GoloMKOLUpdateElement element = mList.get(position);
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.map_download_item, null);
				holder.city_text = (TextView) view.findViewById(R.id.city_name);
				holder.progress_text = (TextView) view
						.findViewById(R.id.download_progress);
				holder.status_text = (TextView) view
						.findViewById(R.id.download_status_text);
				holder.del = (Button) view.findViewById(R.id.item_del);
				holder.operate = (Button) view
						.findViewById(R.id.download_opetate);
				holder.size_text = (TextView) view
						.findViewById(R.id.download_city_size);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			showDownloadStatus(holder, element);

			return view;
		}

		/**
		 * Redraws a single row without notifyDataSetChanged by turning the list index into a
		 * ListView child index. Children are counted from the first visible position, so with rows
		 * 5 to 9 on screen, index 7 is child 2; off-screen rows are skipped and redrawn by getView
		 * when they scroll into view.
		 */
		private void updateView(int index, GoloMKOLUpdateElement update) {
			// 第一个可见项的位置
			int visiblePos = listView.getFirstVisiblePosition();
			// 最后一个可见项的位置，只刷新可见的 item
			int lastVisble = listView.getLastVisiblePosition();
			if (visiblePos <= index && index <= lastVisble) {
				// 得到要更新的item的view
				View view = listView.getChildAt(index - visiblePos);
				ViewHolder holder = (ViewHolder) view.getTag();
				showDownloadStatus(holder, update);
			}
		}

		/**
		 * Linear search by cityID; returns -1 when nothing matches, so no row is redrawn for a
		 * city that is not in the list.
		 */
		private int getIndexByCityId(int cityId) {
			int index = -1;
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).cityID == cityId) {
					index = i;
					break;
				}
			}
			return index;
		}
	}

	// Child views of one row, cached as the row view's tag so findViewById runs only when the row
	// is inflated.
	class ViewHolder {
		TextView city_text, status_text, size_text, progress_text;
		Button operate;
		HorizontalScrollItem item;
		Button del;
	}

	public MyAdapter getAdapter() {
		return adapter;
	}

	// Replaces only the field; the ListView keeps the adapter set in initView.
	public void setAdapter(MyAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onDestroy() {
		// Matches the addListener call in onCreateView.
		mOffLineMap.removeListener(listener);
		super.onDestroy();
	}
}
