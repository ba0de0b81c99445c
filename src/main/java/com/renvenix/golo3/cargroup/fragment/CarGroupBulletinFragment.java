/*
 * Shows the car-group bulletin list with pull-to-refresh and load-more, plus a banner for the
 * unread bulletin count. DiscoverCarGroupRequest holds the bulletin list and notifies the fragment
 * with event 3 (refresh result) or 5 (more data), and CarGroupUnReadMsg sends event 1 when the
 * count changes. Data loads only once the page is both visible and added: setUserVisibleHint may
 * run before the view exists, so init repeats the load when the recorded flag is set. onDetach
 * unregisters both sources, clears the request's list and destroys the request.
 */
package com.renvenix.golo3.cargroup.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.im.discover.cargroup.DiscoverCarGroupRequest;
import com.renvenix.golo3.business.pull.NewDataLogic;
import com.renvenix.golo3.business.push.CarGroupUnReadMsg;
import com.renvenix.golo3.cargroup.activity.CarGroupBulletinNewMessageActivity;
import com.renvenix.golo3.cargroup.adapter.CarGroupBulletinAdapter;
import com.renvenix.golo3.friends.activity.VoicePlayImpl;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupBulletinData;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.List;

/**
 * 车友群公告列表界面
 */
public class CarGroupBulletinFragment extends ViewPagerFragment implements KJRefreshListener, PropertyListener {
	private FragmentActivity mContext;
	private DiscoverCarGroupRequest request;
	private CarGroupBulletinAdapter adapter;
	private KJListView kjListView;
	private TextView newMsgTextView;
	/**
	 * Records the last visibility hint so init can load data if the page became visible before its
	 * view was created.
	 */
	private boolean isVisible;
	private String countMsg;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no container, no view is created and init never runs, so kjListView and the
		// listeners stay unset.
		if (container == null) {
			return null;
		}
		View view = loadView(R.layout.group_record_list, container, mContext);
		init(view);
		return view;
	}


	private void init(View view) {
		kjListView = (KJListView) view.findViewById(R.id.friends_kj_listview);
		kjListView.setPullLoadEnable(true);
		kjListView.setOnRefreshListener(this);

		newMsgTextView = (TextView) view.findViewById(R.id.new_msg_text);
		newMsgTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The unread bulletin count is cleared before the new-message screen opens.
				carGroupUnReadMsg.clearBulletinMsgCount();//未读消息 清零
				Intent intent = new Intent(getActivity(),CarGroupBulletinNewMessageActivity.class);
				getActivity().startActivity(intent);
			}
		});

		request = DiscoverCarGroupRequest.getInstance(mContext);
		// Listens for bulletin events 3 and 5 only; other ids from this request are ignored in
		// onMessageReceive.
		request.addListener(this, new int[]{DiscoverCarGroupRequest.BULLETIN_REFRESHED, DiscoverCarGroupRequest.BULLETIN_CHANGED});
		carGroupUnReadMsg = Singlton.getInstance(CarGroupUnReadMsg.class);
		carGroupUnReadMsg.addListener(this, 1);
		countMsg = getString(R.string.receive_count_new_msg);
		if(isVisible){
			initData();
			showMsgCount();
		}
	}

	/**
	 * 显示新消息数目
	 */
	private void showMsgCount() {
		int count = carGroupUnReadMsg.getBulletinMsgCount();
		if (count > 0) {
			newMsgTextView.setVisibility(View.VISIBLE);
			// countMsg is a format string taking the count, for example a count of 4 is
			// substituted into its placeholder.
			newMsgTextView.setText(String.format(countMsg, count));
		} else {
			newMsgTextView.setVisibility(View.GONE);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		this.isVisible = isVisibleToUser;
		if (isVisibleToUser) {
			// Before the fragment is added, the load is deferred to init through isVisible.
			if(isAdded()){
			initData();
			showMsgCount();
			}
		}else{
			if(voicePlayImpl != null){
				// Leaving the page stops any bulletin voice clip that is playing.
				voicePlayImpl.stopPlay();
			}
		}
	}

	/**
	 * Reuses the request's cached list when it is non-empty; otherwise it shows the loading
	 * indicator and starts a fresh refresh, whose result arrives as event 3.
	 */
	public void initData() {
		List<CarGroupBulletinData> list = request.getBulletinDataList();
		if(list == null || list.isEmpty()){
			if (isAdded()) {
				setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
			}
			onRefresh();
		}else{
			setAdapeter(list);
		}
	}


	private void setAdapeter(List<CarGroupBulletinData> list){
		// The adapter, scroll listener and voice player are created once; later calls only swap
		// data. voicePlayImpl stays null until the first non-empty list is bound.
		if(adapter == null){
			adapter = new CarGroupBulletinAdapter(mContext, list);
			kjListView.setAdapter(adapter);
			// The scroll listener pauses image loading according to its two flags while the list
			// scrolls.
			kjListView.setOnScrollListener(new PauseOnScrollListener(adapter.getFinal(), false, true));
			//设置语音播放监听
			voicePlayImpl = new VoicePlayImpl();
			adapter.setVoicePlayListener(voicePlayImpl);
		}else{
			adapter.setData(list);
		}
	}

	@Override
	public void onRefresh() {
		// true asks the request for a refresh and false asks for the next page; results come back
		// as events 3 and 5.
		request.getCarGroupBulletin(true);
	}

	@Override
	public void onLoadMore() {
		request.getCarGroupBulletin(false);
	}

	private CarGroupUnReadMsg carGroupUnReadMsg;
	private VoicePlayImpl voicePlayImpl;
	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		if (sender instanceof DiscoverCarGroupRequest) {
			switch (eventID) {
				case DiscoverCarGroupRequest.BULLETIN_REFRESHED:
					// Stops the pull header and hides loading before the isAdded check, so they
					// are reset even when the views are not updated.
					kjListView.stopRefreshData();
					setLoadingProVisible(false);
					List<CarGroupBulletinData> list = request.getBulletinDataList();
					if (isAdded()) {
                        if (list == null || list.isEmpty()) {
                            setLoadingNoDataVisible(getString(R.string.load_data_null));
                            // The empty state offers a retry that goes through initData, which
                            // refreshes again when the list is still empty.
                            setOnClickToListener(new OnClickToListener() {
                                @Override
                                public void onClickRefresh() {
                                    initData();
                                }
                            });

                        } else {
                            setAdapeter(list);
                            // The list's first item is used as the newest bulletin, and its create
                            // time marks bulletin new-data as read.
                            CarGroupBulletinData info = list.get(0);
                            /** 按最新一条公告的时间标记公告新数据已读 **/
                            NewDataLogic newDataLogic = Singlton.getInstance(NewDataLogic.class);
							newDataLogic.setNewDataStateRead4Bulletin(info.getCreate_time());
                        }
					}
					break;
				case DiscoverCarGroupRequest.BULLETIN_CHANGED:
					List<CarGroupBulletinData> newList = request.getBulletinDataList();
					// Load-more results rebind the whole list from the request rather than
					// appending.
					setAdapeter(newList);
					break;

			}
		}else if (sender instanceof CarGroupUnReadMsg) {
			switch (eventID) {
				case 1:
					showMsgCount();
					break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), CarGroupBulletinFragment.class.getName());
		if (adapter != null) {
			adapter.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), CarGroupBulletinFragment.class.getName());
		if (adapter != null) {
			adapter.onPause();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (request != null) {
			request.removeListener(this);
			// The request is obtained through getInstance, and its cached list is cleared here, so
			// the next attach starts with an empty list and triggers a refresh.
			request.clearBulletinDataList();
			request.destroyRequest();
		}
		if (carGroupUnReadMsg != null) {
			carGroupUnReadMsg.removeListener(this);
		}
		if (voicePlayImpl != null) {
			voicePlayImpl.onDestory();
		}
	}
}
