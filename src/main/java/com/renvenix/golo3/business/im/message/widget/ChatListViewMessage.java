package com.renvenix.golo3.business.im.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.renvenix.golo3.business.im.message.event.GoloHandler;

/**
 * 聊天记录列表：滑到顶部时向handler发100006加载更早的消息，加载完调用updateComplete。
 * 第一行是加载中的提示，所以列表位置比数据下标大1
 */
public class ChatListViewMessage extends ListView implements AbsListView.OnScrollListener {

	/** 加载更多 */
	public static final int LOAD_MORE = 100006;

	private final ProgressBar header;
	private GoloHandler handler;
	private boolean loading;
	private int firstVisible;

	public ChatListViewMessage(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new ProgressBar(context);
		header.setVisibility(View.GONE);
		addHeaderView(header, null, false);
		setOnScrollListener(this);
	}

	public void setHandler(GoloHandler handler) {
		this.handler = handler;
	}

	/** 加载结束 */
	public void updateComplete() {
		loading = false;
		header.setVisibility(View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && firstVisible == 0 && !loading && handler != null) {
			loading = true;
			header.setVisibility(View.VISIBLE);
			handler.sendEmptyMessage(LOAD_MORE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstVisible = firstVisibleItem;
	}
}
