/*
 * Shows the message history screen: a list whose header holds three fixed rows (assistant, team,
 * news) above one row per entry in the shared MessageContent.msg_data list. A
 * MessageDealHandlerCustom, registered in onCreateView, receives message events and asks
 * MessageMainLogic to reload or patch the data. mHandler is passed into those logic calls, and its
 * UPDATE_*_END codes pick which header row or the list gets refreshed. onResume reloads when a
 * user is logged in, and onDestroy cancels this fragment's pooled tasks and unregisters the
 * handler. logic is only created in onCreateView, so the event callbacks and onResume depend on
 * the view having been built first.
 */
package com.renvenix.golo3.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.business.im.message.event.MessageDealHandlerCustom;
import com.renvenix.golo3.business.im.message.model.HistoryEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.provider.MessageListenerProvider;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.message.logic.MessageMainLogic;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.WindowUtils;

import java.util.ArrayList;

import message.model.ChatMessage;

@SuppressLint("NewApi")
public class MessageMainFragment extends Fragment implements View.OnClickListener
{
	private ListView listView;
	private RelativeLayout assistant, team, base_progress_layout;
    private ProgressBar progressbar_loading_offline;
	private RelativeLayout news;
	private HistoryAdapter adapter;
	private Context context;
	private TextView headText, headTime, teamText, teamTime, newsText, headNumber, teamNumber, newsNumber, newsTime;
	/**
	 * Entry last long-pressed, read from msg_data at list position minus one because the header
	 * takes position 0.
	 */
	private HistoryEntity lastEntity;
	private MessageMainLogic logic;
    /**
     * The *_END values are the msg.what codes that mHandler switches on.
     */
    public static final int UPDATE_MESSAGES_END = 20;
    public static final int UPDATE_NEWS_END = 24;
    public static final int INVITE_REQUEST = 23;
    public static final int RECORD_TIME = 22;
    public static final int UPDATE_ASSISTANT_END = 17;
    public static final int UPDATE_TEAM_END = 18;
    /**
     * Static, so these flags are shared by every instance and outlive any one fragment; onResume
     * sets isRefresh to true and sets isCreate after the first logged-in resume.
     */
    public static boolean isRefresh = true;
    public static boolean isCreate = false;
    /**
     * A Handler built without a Looper binds to the looper of the thread constructing the
     * fragment, so the view updates below run on that thread.
     */
    private Handler mHandler=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_ASSISTANT_END:
                    // The assistant, team and news rows all use update_assistant_end with their
                    // own text, badge and time views; msg.obj must be a HistoryEntity.
                    logic.update_assistant_end(headText, headNumber, headTime, (HistoryEntity) msg.obj);
                    break;
                case UPDATE_TEAM_END:
                    logic.update_assistant_end(teamText, teamNumber, teamTime, (HistoryEntity) msg.obj);
                    break;
                case UPDATE_MESSAGES_END:
                    // For the list update, msg.obj is a raw ArrayList that is handed on unchecked.
                    logic.update_message_end((ArrayList) msg.obj, base_progress_layout, adapter);
                    break;
                case UPDATE_NEWS_END:
                    logic.update_assistant_end(newsText, newsNumber, newsTime, (HistoryEntity) msg.obj);
                    break;
            }
        }
    };

	/**
	 * Looper.myLooper() is read during field initialisation, so events are delivered on the thread
	 * that created the fragment.
	 */
	private MessageDealHandlerCustom messageDealHandler = new MessageDealHandlerCustom(Looper.myLooper())
	{

        @Override
		public void onMessageAdd(ChatMessage pMsg, int currId)
		{
			// 当消息添加到数据库中刷新
			if(pMsg == null)
			{
				logic.updateList(true, base_progress_layout, isRefresh,mHandler);
			}
			else
			{
				if(pMsg.getSubType() == 4 || pMsg.getSubType() == 3)
				{
					logic.updateList(true, base_progress_layout, isRefresh,mHandler);
				}
			}
		}

		@Override
		public void onMessageUpdate(ChatMessage pMsg)
		{

		}

		@Override
		public void onMessageHistoryUpdate(HistoryEntity history, int isRooming)
		{
			logic.onMessageHistoryUpdate(history,mHandler,adapter);
		}

		@Override
		public void onHistoryListRefresh(int isShow)
		{
			// A value of 1 reloads with the progress layout; any other value hides the progress
			// layout and just redraws rows from the current msg_data.
			if(isShow == 1)
			{
				logic.updateList(true, base_progress_layout, isRefresh,mHandler);
			}
			else
			{
				base_progress_layout.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// With a retained instance, onCreate runs once across configuration changes while
		// onCreateView may run again on the same object.
		setRetainInstance(true);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The attaching activity is kept as the context used to inflate every layout, including
		// adapter rows.
		context = activity;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		logic  = new MessageMainLogic();
		// Sets the process-wide property that makes Arrays.sort on objects use the older merge
		// sort.
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		View v = LayoutInflater.from(context).inflate(R.layout.aamsg_fragment_history, container, false);

		// Paired with removeMessageHandlers in onDestroy.
		MessageListenerProvider.addMessageHandlers(messageDealHandler);

		listView = (ListView) v.findViewById(R.id.history_list);
		View headView = LayoutInflater.from(context).inflate(R.layout.aamsg_list_head_history, null);
        // This progress layout id is read from a different package's R class than the other views.
        base_progress_layout  = (RelativeLayout) v.findViewById(com.renvenix.golo3.map.R.id.base_progress_layout);
        progressbar_loading_offline = (ProgressBar) v.findViewById(R.id.progressbar_loading_offline);
		assistant = ((RelativeLayout) headView.findViewById(R.id.item_assistant));
		team = ((RelativeLayout) headView.findViewById(R.id.item_team));
		news = ((RelativeLayout) headView.findViewById(R.id.item_news));
		assistant.setOnClickListener(this);
		team.setOnClickListener(this);
		news.setOnClickListener(this);
		headText = (TextView) assistant.findViewById(R.id.item_text);
		headTime = (TextView) assistant.findViewById(R.id.item_time);
		headNumber = (TextView) assistant.findViewById(R.id.item_number);
		teamText = (TextView) team.findViewById(R.id.item_text);
		teamTime = (TextView) team.findViewById(R.id.item_time);
		teamNumber = (TextView) team.findViewById(R.id.item_number);
        ((ImageView)team.findViewById(R.id.item_head_image)).setImageResource(R.drawable.golo_group);
		TextView teamName = (TextView) team.findViewById(R.id.item_nick_name);
        // The team row title depends on the app id; any id other than "121" or "141" keeps the
        // layout's default text.
        if ("121".equals(ApplicationConfig.APP_ID)) {
		    teamName.setText(R.string.golo_group);
        } else if ("141".equals(ApplicationConfig.APP_ID)) {
            teamName.setText(R.string.golo_vmt_custom);
        }
		newsText = (TextView) news.findViewById(R.id.item_text);
        newsTime = (TextView) news.findViewById(R.id.item_time);
		newsNumber = (TextView) news.findViewById(R.id.item_number);
		// The header becomes list position 0, so a data row at list position p maps to msg_data
		// index p - 1.
		listView.addHeaderView(headView);
		adapter = new HistoryAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, 	int position, long id) {
				// A long press on the header (position 0) is ignored but is still consumed by
				// returning true.
				if (position - 1 >= 0) {
					lastEntity = MessageContent.msg_data.get(position - 1);
                    logic.onItemLongClick(lastEntity, position, getActivity(), adapter);
				}
				return true;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The raw list position, header included, goes to the logic, which has to apply
				// the same one-row offset.
				logic.onItemClick(position, view, getActivity(), headNumber, teamNumber, newsNumber, adapter);
			}

		});

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume()
	{
		super.onResume();
        StatService.onPageStart(getActivity(),MessageMainFragment.class.getName());
        // Both branches below make the same reload call; isCreate only records that a logged-in
        // resume has already happened, and without a login nothing is reloaded.
        isRefresh= true;
		if(Singlton.getInstance(UserInfoManager.class).checkIsLogin())
        {
            if(isCreate)
            {
                logic.updateList(true, base_progress_layout, isRefresh,mHandler);

            }else
            {
                logic.updateList(true, base_progress_layout, isRefresh,mHandler);
            }
            if(!isCreate)
            {
                isCreate = true;
            }

		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
        StatService.onPageEnd(getActivity(),MessageMainFragment.class.getName());
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Cancels the tasks queued under this fragment's class name in the pool with that same
		// key.
		ThreadPoolManager.getInstance(MessageMainFragment.class.getName()).cancelTaskThreads(MessageMainFragment.class.getName(), true);
		MessageListenerProvider.removeMessageHandlers(messageDealHandler);
	}

    class HistoryAdapter extends BaseAdapter
    {
		/**
		 * Nickname width passed to logic.getView: 220 by default, or 190 when the screen width is
		 * 480 or less (a 480-wide screen gets 190, a 720-wide one 220).
		 */
		private int nickname_width = 220;
        public HistoryAdapter()
        {
			if(WindowUtils.getScreenWidthAndHeight()[0] <= 480){
				nickname_width = 190;
			}
        }

        @Override
        public int getCount() {
            // The count comes from the shared static list, so rows reflect whatever msg_data holds
            // when notifyDataSetChanged runs; the header is not counted here.
            return MessageContent.msg_data.size();
        }

        @Override
        public HistoryEntity getItem(int position) {
            return MessageContent.msg_data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int pos, View v, ViewGroup parent)
        {
            ViewHolder holder;
            // Looks up the views only when a row is first inflated and caches them in a ViewHolder
            // tag, so recycled rows skip findViewById.
            if (v == null)
            {
                v = LayoutInflater.from(context).inflate(R.layout.aamsg_list_item_history, null);
                holder = new ViewHolder();
                holder.name = (TextView) v.findViewById(R.id.item_nick_name);
                holder.head = (ImageView) v.findViewById(R.id.item_head_image);
                holder.text = (TextView) v.findViewById(R.id.item_text);
				holder.time = (TextView) v.findViewById(R.id.item_time);
				holder.number = (TextView)v.findViewById(R.id.item_number);
				holder.draft = (TextView) v.findViewById(R.id.draft);
                holder.track = (ImageView) v.findViewById(R.id.share_track_logo);
                holder.diag = (ImageView) v.findViewById(R.id.share_diag_logo);
                holder.someone_noti_me = (TextView) v.findViewById(R.id.someone_noti_me);
                holder.iv_chat_status = (ImageView) v.findViewById(R.id.iv_chat_status);
                holder.item_public_name = (TextView) v.findViewById(R.id.item_public_name);
                v.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) v.getTag();
            }
            HistoryEntity entity = getItem(pos);
            logic.getView(holder, entity, context, nickname_width);
            return v;
        }
    }

	@Override
	public void onClick(View v)
	{
		// Each header row hands all three badge views to the logic, not just its own.
		switch (v.getId())
		{
			case R.id.item_assistant:
				logic.onClickAssistant(getActivity(), headNumber, teamNumber, newsNumber, adapter);
				break;
			case R.id.item_team:
				logic.onClickTeam(getActivity(), headNumber, teamNumber, newsNumber, adapter);
				break;
			case R.id.item_news:
				logic.onClickNews(getActivity(), headNumber, teamNumber, newsNumber, adapter);
				break;
		}
	}

	/**
	 * One holder per inflated row; its fields are set once in getView and filled with entry data
	 * by logic.getView.
	 */
	public class ViewHolder
	{
		public TextView name;
        public ImageView head;
        public TextView text;
        public TextView time;
        public TextView number;
		public TextView draft;
        public ImageView track;
        public ImageView diag;
        public TextView someone_noti_me;
        public ImageView iv_chat_status;
        public TextView item_public_name;
    }

}
