package com.renvenix.golo3.cargroup.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.renvenix.golo3.business.im.group.CarGroupSquareLogic;
import com.renvenix.golo3.cargroup.adapter.CarGroupSpaceAdapter;
import com.renvenix.golo3.cargroup.adapter.CarGroupSquareAdapter;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.friends.activity.VoicePlayImpl;
import com.renvenix.golo3.interfaces.im.group.model.ListAbleEntity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新消息页面
 */
public class CarGroupNewMessageActivity extends BaseActivity implements
		PropertyListener {

	/**
	 * key data_id 车队id
	 */
	public static final String DATA_ID = "data_id";

	/**
	 * key type 类型
	 */
	public static final String TYPE = "type";

	public static final String RING = "ring";

	/**
	 * 车队广场逻辑
	 */
	private CarGroupSquareLogic carGroupSquareLogic;

	/**
	 * 车队广场适配器
	 */
	private CarGroupSquareAdapter carGroupSquareAdapter;

	/**
	 * 车队空间adapter
	 */
	private CarGroupSpaceAdapter carGroupSpaceAdapter;

	/**
	 * 车队id 参数
	 */
	private String data_id;

	/**
	 * 类型
	 */
	private int type;

	/**
	 * 语音播放器
	 */
	private VoicePlayImpl voicePlayImpl;

	private ListView listView;

	private String ring;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.new_msg, R.layout.group_record_new_msg_list, new int[0]);

		ring = getIntent().getStringExtra(RING);
		listView = (ListView) findViewById(R.id.friends_kj_listview);

		setLoadViewVisibleOrGone(true);
		Map<String, String> params = new HashMap<String, String>();
		params.put(RING, ring);
		data_id = getIntent().getStringExtra(DATA_ID);
		type = getIntent().getIntExtra(TYPE, 0);
		if (!TextUtils.isEmpty(data_id)) {
			params.put("group_id", data_id);

		}

		carGroupSquareLogic = Singlton.getInstance(CarGroupSquareLogic.class);
		carGroupSquareLogic.addListener(this, CarGroupSquareLogic.NEW_MSG);
		carGroupSquareLogic.getNewMsg(type, params);
	}

	@Override
	public void onMessageReceive(Object arg0, int type, Object... values) {
		setLoadViewVisibleOrGone(false);
		if (arg0 instanceof CarGroupSquareLogic) {
			switch (type) {
			case CarGroupSquareLogic.NEW_MSG:
				listView.setVisibility(View.VISIBLE);
				List<ListAbleEntity> squareList = carGroupSquareLogic
						.getNewMsgList();
				if (squareList != null && !squareList.isEmpty()) {
					goneNoDataView();
					switch (this.type) {
					case 1://车队广场
						if (carGroupSquareAdapter == null) {
							carGroupSquareAdapter = new CarGroupSquareAdapter(
									context, squareList);
							carGroupSquareAdapter.setComment(false);
							voicePlayImpl = new VoicePlayImpl();
							carGroupSquareAdapter.setVoicePlayListener(voicePlayImpl);
							listView.setAdapter(carGroupSquareAdapter);
						} else {
							carGroupSquareAdapter
									.setData(squareList);
						}
						break;
					case 2://车队空间
						if (carGroupSpaceAdapter == null) {
							carGroupSpaceAdapter = new CarGroupSpaceAdapter(
									context, squareList);
							boolean isLeader = getIntent().getBooleanExtra("isLeader", false);
							carGroupSpaceAdapter.setLeader(isLeader);
							carGroupSpaceAdapter.setComment(false);
							voicePlayImpl = new VoicePlayImpl();// 录音播放类
							carGroupSpaceAdapter.setVoicePlayListener(voicePlayImpl);
							listView.setAdapter(carGroupSpaceAdapter);
						} else {
							carGroupSpaceAdapter
									.setData(squareList);
						}
						break;
					}

				}
				else {
					listView.setVisibility(View.GONE);
					showNodataView(
							new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									goneNoDataView();
									Map<String, String> params = new HashMap<String, String>();
									params.put(RING, ring);
									if (!TextUtils.isEmpty(data_id)) {
										params.put("group_id", data_id);
									}
									setLoadViewVisibleOrGone(true);
									carGroupSquareLogic.getNewMsg(
											CarGroupNewMessageActivity.this.type, params);
								}
							},
							R.string.load_data_failed,
							R.string.reload_data);
				}
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (carGroupSquareLogic != null) {
			carGroupSquareLogic.removeListener(this);
			carGroupSquareLogic.getNewMsgList().clear();
		}
		if (voicePlayImpl != null) {
			voicePlayImpl.onDestory();
		}
	}
}
