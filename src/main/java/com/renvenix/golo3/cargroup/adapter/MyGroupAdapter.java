package com.renvenix.golo3.cargroup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Singlton;

import java.util.List;

import message.business.UnReadMsg;

/**
 * 我的车群列表。type 0只显示，1可多选（GroupEntity.checked），2单选（getgroupEntity）
 */
public class MyGroupAdapter extends BaseAdapter {

	private final Context context;
	private List<GroupEntity> data;
	private final FinalBitmap finalBitmap;
	private int type = 0;
	private boolean showMsgType = true;
	private GroupEntity selected;

	public MyGroupAdapter(Context context, List<GroupEntity> data) {
		this.context = context;
		this.data = data;
		this.finalBitmap = new FinalBitmap(context);
	}

	public FinalBitmap getFianl() {
		return finalBitmap;
	}

	public void setData(List<GroupEntity> data) {
		this.data = data;
	}

	public void setType(int type) {
		this.type = type;
	}

	/** 是否显示未读消息数 */
	public void setShowMsgType(boolean showMsgType) {
		this.showMsgType = showMsgType;
	}

	/** 单选时选中的群 */
	public void setgroupEntity(GroupEntity entity) {
		selected = entity;
		notifyDataSetChanged();
	}

	public GroupEntity getgroupEntity() {
		return selected;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public GroupEntity getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.im_my_group_item, parent, false);
		}
		final GroupEntity group = getItem(position);
		ImageView head = (ImageView) convertView.findViewById(R.id.im_group_head);
		head.setImageResource(R.drawable.group_face_bg);
		if (group.getGroup_url() != null) {
			finalBitmap.display(head, group.getGroup_url());
		}
		((TextView) convertView.findViewById(R.id.im_group_name)).setText(group.getGroup_name());
		((TextView) convertView.findViewById(R.id.im_group_count)).setText(
				group.getNumber() != null && group.getNumber() > 0 ? "(" + group.getNumber() + ")" : "");
		TextView unread = (TextView) convertView.findViewById(R.id.im_group_unread);
		int count = Singlton.getInstance(UnReadMsg.class).getCurTypeUnReadMsgCount4key(UnReadMsg.CHAT_UNREAD,
				group.getGroup_id());
		unread.setVisibility(showMsgType && count > 0 ? View.VISIBLE : View.GONE);
		unread.setText(count > 99 ? "99+" : String.valueOf(count));
		CheckBox check = (CheckBox) convertView.findViewById(R.id.im_group_check);
		check.setOnCheckedChangeListener(null);
		check.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
		if (type == 1) {
			check.setChecked(group.getChecked());
			check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					group.setChecked(isChecked);
				}
			});
		} else if (type == 2) {
			check.setChecked(group == selected);
			check.setClickable(false);
		}
		return convertView;
	}
}
