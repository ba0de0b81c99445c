package com.renvenix.golo3.cargroup.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.interfaces.im.group.model.GroupFriendsEntity;
import com.renvenix.golo3.seller.R;

import java.util.List;

/**
 * 新群友列表：谁申请加入哪个群。未处理的申请有"同意"键，点下后把该项以消息104交给handler
 */
public class GroupFriendsAdapter extends BaseAdapter {

	/** 同意加群 */
	public static final int SEND_ADD_CAR_GROUP = 104;

	private final Context context;
	private List<GroupFriendsEntity> data;
	private final Handler handler;
	private final FinalBitmap finalBitmap;

	public GroupFriendsAdapter(Context context, List<GroupFriendsEntity> data, Handler handler) {
		this.context = context;
		this.data = data;
		this.handler = handler;
		this.finalBitmap = new FinalBitmap(context);
	}

	public FinalBitmap getFianl() {
		return finalBitmap;
	}

	public void setData(List<GroupFriendsEntity> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public GroupFriendsEntity getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.friends_list_item, parent, false);
		}
		final GroupFriendsEntity entity = getItem(position);
		ImageView head = (ImageView) convertView.findViewById(R.id.item_head_image);
		head.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
		if (entity.getFace_url() != null) {
			finalBitmap.display(head, entity.getFace_url());
		}
		((TextView) convertView.findViewById(R.id.item_name)).setText(entity.getNick_name());
		((TextView) convertView.findViewById(R.id.item_sign)).setText(
				entity.getContent() != null ? entity.getContent() : entity.getGroup_name());
		Button add = (Button) convertView.findViewById(R.id.friends_add);
		boolean pending = !"1".equals(entity.getIn_group());
		add.setVisibility(pending ? View.VISIBLE : View.GONE);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(SEND_ADD_CAR_GROUP, entity).sendToTarget();
			}
		});
		return convertView;
	}
}
