/*
 * Binds a list of client groups and their clients to an expandable list. It renders each row in
 * one of three modes picked by the action type: plain client display, multi-select with check
 * boxes, or single pick. Selection lives on the group and client entities themselves through their
 * select flags. Each group's flag is recomputed from its children whenever the group row is drawn.
 * Button and row clicks carry an action code, the client and a position back to the OptionClick
 * callback. FinalBitmap loads head images, and clear() releases its cache.
 */
package com.renvenix.seller.golo3.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.favorite.FavoriteLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.seller.golo3.business.interfaces.client.model.ClientEnty;
import com.renvenix.seller.golo3.business.interfaces.client.model.ClientGroupEnty;
import com.renvenix.seller.golo3.business.logic.OptionClick;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * Group and child ids are just positions, and hasStableIds returns false, so the list cannot track
 * rows across data changes by id.
 */
public class ClientExListAdapter2 extends BaseExpandableListAdapter{

	private Context context;
	/**
	 * 分组显示类型
	 */
	public static final String MORE_CHECK = "has_check" ;
	/**
	 * Any other non-empty type string matches none of the branches in getGroupView and
	 * getChildView, so rows then get no mode-specific binding.
	 */
	public static final String SHOW_CLIENT = "show_client" ;
	public static final String SINGLE_CHECK = "single_check" ;
	//图片加载
	private FinalBitmap finalBitmap;
	/**
	 * 分组列表
	 */
	private List<ClientGroupEnty> groupList;
	/**
	 *分组的显示状态
	 *值的：has_check(带选择框),show_client（显示客户）,single_check  单客户单选
	 */
	private String actionType = SHOW_CLIENT ;
	/**
	 * May be null; every click handler checks it before calling, so clicks simply do nothing
	 * without a callback.
	 */
	private OptionClick mOptionOnClick;
	
	/***
	 * 指派维修技师
	 */
	public static final int ASSIGN_TEECH =  0x1001;
	/**
	 * 查看维修记录
	 */
	public static final int VIEW_LOG  = 0x1004;
	/**
	 * 移动分组
	 */
	public static final int MOUVE_GROUP = 0x1005;
	/**
	 * 设置分组
	 */
	public static final int SET_GROUP = 0x1006;
	 /**
	  * 单独的客户信息
	  */
	public static final int SINGLE = 0x1007;
	
	/**
	 * finalBitmap is always null at this point, so each adapter creates its own image loader.
	 */
	public ClientExListAdapter2(Context context,List<ClientGroupEnty> groupList,String type,OptionClick<ClientEnty> optionOnClick){
		this.context = context;
		// The mode is set before the list so that the notify inside setGroupList already sees the
		// final mode.
		setActionType(type);
		setGroupList(groupList);
		this.mOptionOnClick = optionOnClick;
		if (finalBitmap == null) {
			finalBitmap = new FinalBitmap(context);
		}
	}
	/**
	 * 设置显示类型
	 * @param actionType
	 */
	public void setActionType(String actionType){
		// A null or empty type falls back to SHOW_CLIENT.
		if (!StringUtils.isEmpty(actionType)) {
			this.actionType = actionType;
		}else {
			//默认显示客户信息
			this.actionType = SHOW_CLIENT;
		}
	}
	
	/**
	 * The caller's list is kept by reference, so the select flags written by this adapter land on
	 * the caller's entities too.
	 */
	public void setGroupList(List<ClientGroupEnty> groupList){
		if (groupList == null) {
			this.groupList = new ArrayList<ClientGroupEnty>();
		}else {
			this.groupList = groupList;
		}
		// Redraws the list after the data is replaced; a null list becomes an empty one, so
		// getGroupCount never sees null.
		notifyDataSetChanged();
	}
	
	public void clear(){
		if (finalBitmap != null) {
			finalBitmap.clearMemoryCache();
			finalBitmap.closeCache();
		}
	}
	/**
	 * 获取选中的客户  由于每次点击都会保存到groupList 所以直接从groupList获取  可能增加for循环 会一定的卡顿  需要注意
	 * @return
	 */
	public ArrayList<ClientEnty> getSelectedClitenEnty(){
		// Walks every group and then every client in order and collects those whose select flag is
		// set, skipping null groups, null or empty user lists and null clients. Example: group A
		// with c1 selected and c2 not, and group B with c3 selected, gives [c1, c3]. If nothing is
		// selected the result is an empty list, not null.
		ArrayList<ClientEnty> clientEnty = new ArrayList<ClientEnty>();
		if (groupList != null && !groupList.isEmpty()) {
			for (int i = 0; i < groupList.size(); i++) {
				if (groupList.get(i) != null && groupList.get(i).getUser_list() != null && !groupList.get(i).getUser_list().isEmpty()) {
					for (int j = 0; j < groupList.get(i).getUser_list().size(); j++) {
						if (groupList.get(i).getUser_list().get(j) != null && groupList.get(i).getUser_list().get(j).isSelect()) {
							clientEnty.add(groupList.get(i).getUser_list().get(j));
						}
					}
				}
			}
		}
		return clientEnty;
	}
	
	
	
	
	
	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group must have a non-null user list here; unlike the binding code, this count
		// does no null check.
		return groupList.get(groupPosition).getUser_list().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupList.get(groupPosition).getUser_list().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Only the child position is returned, so children at the same index in different groups
		// share an id.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder ;
		if (convertView == null) {
			// Inflated without a parent; a new view is made only when no recycled one is offered,
			// and the holder is then kept in the tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.seller_client_list_group_item, null);
			holder = new GroupHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (GroupHolder)convertView.getTag();
		}
		
		// 点击分组时回调设置分组
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A click on a group row sends SET_GROUP with no client and the group position as
				// the third argument.
				if (mOptionOnClick != null) {
					mOptionOnClick.optionOnClick(SET_GROUP, null, groupPosition);
				}
			}
		});
		// A null group entry skips the binding, so a recycled view keeps whatever text it last
		// showed.
		if (groupList != null && !groupList.isEmpty() && groupList.get(groupPosition) != null) {
			ClientGroupEnty enty = groupList.get(groupPosition);
			setGroup(enty, holder);
		}
		
		// SHOW_CLIENT and SINGLE_CHECK both show the expand marker; MORE_CHECK shows the check box
		// instead.
		if (SHOW_CLIENT.equals(actionType)) {
			setGroupTag(holder, isExpanded);
		}else if (MORE_CHECK.equals(actionType)) {
			// 选择分组是否选中     以及刷新列表
			setGroupCheck(holder, groupPosition);
		}else if (SINGLE_CHECK.equals(actionType)) {
			setSingGroup(holder, isExpanded);
		}
		
		return convertView;
	}
	/**
	 * 初始化分组名称以及分组人数
	 * @param enty
	 * @param h
	 */
	private void setGroup(ClientGroupEnty enty ,GroupHolder h){
		// The name is shown only when the user count is non-empty. Example: name "VIP" with count
		// "3" gives "VIP" and "(3)", while an empty count blanks both fields.
		String groupName = "" ;
		groupName = enty.getGroup_name();
		if (!StringUtils.isEmpty(enty.getUser_count())) {
			h.group_tv.setText(groupName);
			h.group_tv_num.setText("(" + enty.getUser_count() + ")");
		}else {
			h.group_tv.setText("");
			h.group_tv_num.setText("");
		}
	}
	/**
	 * 设置分组的展开标记
	 * @param holder
	 * @param isExpanded
	 */
	private void setGroupTag(GroupHolder holder,boolean isExpanded){
		// The close drawable marks an expanded group and the open drawable a collapsed one.
		holder.group_mark.setVisibility(View.VISIBLE);
		if (isExpanded) {
			holder.group_mark.setBackgroundResource(R.drawable.close);
		}else {
			holder.group_mark.setBackgroundResource(R.drawable.open);
		}
	}
	
	/**
	 * 设置分组是否选中   还包括客户是否选中
	 */
	private void setGroupCheck(final GroupHolder holder ,final int groupPosition){
		// The listener reads the box after it has toggled and copies that state to every client in
		// the group. The notify then redraws the rows, which recomputes the group flag from the
		// children.
		holder.group_check.setVisibility(View.VISIBLE);
		holder.group_check.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isChecked = holder.group_check.isChecked();
				if (isChecked) {
					//传递是否组员选中   下面方法用于设置 此组的客户全选
					setGroupCheck(groupPosition, true);
				}else {
					//传递是否组员选中   下面方法用于设置 此组的客户全不选
					setGroupCheck(groupPosition, false);
				}
				notifyDataSetChanged();
			}
		});
		if (groupList != null && !groupList.isEmpty() && groupList.get(groupPosition) != null) {
			ClientGroupEnty groupEnty = groupList.get(groupPosition);
			// Starts true and any unselected client clears it. Example: three clients with two
			// selected gives false. A null or empty user list leaves it true, so an empty group
			// shows as checked.
			boolean gruopIsCheck = true ;
			//遍历组中全部客户 若组中有一个客户没有被选中 则分组选中checkbox不选中
			if (groupList.get(groupPosition).getUser_list() != null && !groupList.get(groupPosition).getUser_list().isEmpty()) {
				for (int i = 0; i < groupList.get(groupPosition).getUser_list().size(); i++) {
					if (!groupList.get(groupPosition).getUser_list().get(i).isSelect()) {
						gruopIsCheck = false ;
					}
				}
			}
			// The recomputed flag is written back to the group entity on every draw, so the
			// model's group flag follows its clients.
			groupList.get(groupPosition).setSelect(gruopIsCheck);
			holder.group_check.setChecked(groupEnty.isSelect());
		}
		
	}
	
	/**
	 * 设置组中的客户是否选中
	 * @param groupPosition
	 * @param isCheck
	 */
	private void setGroupCheck(int groupPosition,boolean isCheck){
		//设置组同时组中的用户也选中
		if (groupList != null && !groupList.isEmpty() && groupList.get(groupPosition) != null && groupList.get(groupPosition) != null 
				&& groupList.get(groupPosition).getUser_list() != null && groupList.get(groupPosition).getUser_list() != null 
				&& !groupList.get(groupPosition).getUser_list().isEmpty()) {
			// Delegates each client to setChildCheck, which also skips null clients.
			for (int i = 0; i < groupList.get(groupPosition).getUser_list().size(); i++) {
				setChildCheck(groupPosition, i, isCheck);
			}
		}
	}
	
	/**
	 * 设置单选状态显示    check框隐藏
	 * @param holder
	 * @param isExpanded
	 */
	private void setSingGroup(GroupHolder holder,boolean isExpanded){
		// Single-pick mode shows groups just like plain display, with only the expand marker.
		setGroupTag(holder, isExpanded);
	}

	/***
	 * 获取子视图
	 * @param groupPosition
	 * @param childPosition
	 * @param isLastChild
	 * @param convertView
	 * @param parent
	 * @return
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder ;
		if (convertView == null) {
			// The child layout is inflated only when there is no recycled row; its holder is
			// stored in the tag for reuse.
			convertView = LayoutInflater.from(context).inflate(R.layout.seller_client_child_item, null);
			//初始化子
			holder = new ChildHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (ChildHolder) convertView.getTag();
		}
		
		//若无客户  则直接返回
		if (groupList == null || groupList.isEmpty() || groupList.get(groupPosition) == null || groupList.get(groupPosition).getUser_list() == null
				|| groupList.get(groupPosition).getUser_list().isEmpty() 
				|| groupList.get(groupPosition).getUser_list().get(childPosition) ==  null) {
			// If the data is missing, the recycled view comes back unchanged and still shows its
			// previous client.
			return convertView ;
		}
		final ClientEnty enty = groupList.get(groupPosition).getUser_list().get(childPosition);
		
		//设置用户view信息  头像  昵称  车牌号  车型
		setUserInfo(enty, holder, isLastChild);
		
		// 显示客户信息   包括显示左边头像以及昵称+车牌号
		if (SHOW_CLIENT.equals(actionType)) {
			// Each mode binds on top of setUserInfo, which has already filled the head image, name
			// and plate for every mode.
			showClient(enty, holder);
		}else if (MORE_CHECK.equals(actionType)) {
			setChildCheckView(holder,groupPosition, childPosition,isLastChild);
		}else if (SINGLE_CHECK.equals(actionType)) {
			// In single-pick mode the whole row is the click target.
			setSingChildView(convertView, enty, holder);
		}
		
		return convertView;
	}
	
	
	/***
	 * 显示客户信息
	 * 
	 * @param enty
	 * @param h
	 */
	/** Shows the client's mileage block: total mileage, next maintenance date and the GPS label. */
	private void showLichen(ClientEnty enty, ChildHolder h) {
		// An empty total mileage shows "--", otherwise "km" is appended, e.g. "12000" becomes
		// "12000km". An empty next date hides its field, and the GPS label appears only when
		// trip_up is "1".
		h.client_curstatus_lichen.setVisibility(View.VISIBLE);
		setTextVisibil(h.tv_all_lichen, StringUtils.isEmpty(enty.getTotal_mile()) ? "--":  enty.getTotal_mile() + "km");
		setTextVisibil(h.tv_next_time, enty.getNext_maintenance_date());
		if ("1".equals(enty.getTrip_up())) {
			h.tv_info_value.setVisibility(View.VISIBLE);
			h.tv_info_value.setText(R.string.seller_gps);
		}else {
			h.tv_info_value.setVisibility(View.GONE);
		}
	}

	/**
	 * Tags are added dynamically, so the tag layout is emptied first; otherwise a recycled row
	 * would keep adding tags on each bind.
	 */
	public void showClient(final ClientEnty enty,final ChildHolder h) {
		//隐藏to check 红框
		h.cb_group_check.setVisibility(View.GONE);
		//清除状态标签
		h.curstatus_tag_layout.removeAllViews();
		
		if (enty != null) {
			// The update time is shown as month-day and hidden when the formatted result is empty.
			setTextVisibil(h.tv_date, FavoriteLogic.formatTimeCustom(enty.getUpdated(), "MM-dd"));
			//审核状态：0=待审核状态
			if ("0".equals(enty.getIf_pass())) {
				// For a pending client, the mileage block is shown only when the user id is
				// non-empty and not "0". The pending client also gets a gray tag, a visible
				// sign-group button and a hidden bottom layout. The sign-group button sends
				// MOUVE_GROUP, the same code as the choose-group button.
				if (StringUtils.isEmpty(enty.getUser_id()) || "0".equals(enty.getUser_id())) {
					h.client_curstatus_lichen.setVisibility(View.GONE);
				}else {
					showLichen(enty, h);
				}
				//to be activated
				TextView textView = getTextView(context.getString(R.string.seller_client_activate_1), false);
				h.curstatus_tag_layout.addView(textView);
				h.tv_sign_group.setVisibility(View.VISIBLE);
				h.v_last_line.setVisibility(View.VISIBLE);
				h.layout_bottom.setVisibility(View.GONE);
				h.tv_sign_group.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mOptionOnClick != null) {
							mOptionOnClick.optionOnClick(MOUVE_GROUP, enty, 0);
						}
					}
				});
			}else {
				//show tech name 
				if (!StringUtils.isEmpty(enty.getTech_id()) && !StringUtils.isEmpty(enty.getTech_nick_name())) {
					// The technician tag is added only when both the tech id and the nickname are
					// non-empty, and it comes before the activated tag. Both tags have yellow
					// backgrounds.
					TextView textView = getTextView(enty.getTech_nick_name(), true);
					h.curstatus_tag_layout.addView(textView);
				}
				TextView textView = getTextView(context.getString(R.string.seller_client_activate_2), true);
				h.curstatus_tag_layout.addView(textView);
				h.tv_sign_group.setVisibility(View.GONE);
				h.v_last_line.setVisibility(View.GONE);
				h.layout_bottom.setVisibility(View.VISIBLE);
				//show lichen
				showLichen(enty, h);
			}
			// The log, assign and choose-group buttons are shown in both review states, and each
			// sends the client with 0 as the third argument.
			h.tv_view_log.setVisibility(View.VISIBLE);
			
			h.tv_view_log.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mOptionOnClick != null) {
						mOptionOnClick.optionOnClick(VIEW_LOG, enty, 0);
					}
				}
			});
			h.tv_assign_tech.setVisibility(View.VISIBLE);
			h.tv_assign_tech.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mOptionOnClick != null) {
						mOptionOnClick.optionOnClick(ASSIGN_TEECH, enty, 0);
					}
				}
			});
			h.tv_choose_group.setVisibility(View.VISIBLE);
			h.tv_choose_group.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mOptionOnClick != null) {
						mOptionOnClick.optionOnClick(MOUVE_GROUP, enty, 0);
					}
				}
			});
		}
		
	}
	
	/***
	 * 设置子视图中信息
	 * 
	 * @param isLastChild
	 *            是否为组的最后一个chile
	 */
	private void setChildCheckView(final ChildHolder h ,final int groupPosition,final int childPosition, final boolean isLastChild) {
		// A tap writes the new state into the client entity. The notify then redraws the group row
		// so that its check box is recomputed from the clients.
		h.cb_group_check.setVisibility(View.VISIBLE);
		h.cb_group_check.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isCheck = h.cb_group_check.isChecked();
				if (isCheck) {
					setChildCheck(groupPosition, childPosition, true);
				}else {
					setChildCheck(groupPosition, childPosition, false);
				}
				notifyDataSetChanged();
			}
		});
		if (groupList != null && !groupList.isEmpty() && groupList.get(groupPosition) != null  && groupList.get(groupPosition).getUser_list() != null
				&& !groupList.get(groupPosition).getUser_list().isEmpty() && groupList.get(groupPosition).getUser_list().get(childPosition) != null) {
			// The check state is restored from the model on every bind, because a recycled row
			// would otherwise keep another client's state.
			h.cb_group_check.setChecked(groupList.get(groupPosition).getUser_list().get(childPosition).isSelect());
		}
		// In check mode the divider is hidden under the last client of a group.
		if (isLastChild) {
			h.v_last_line.setVisibility(View.GONE);
		} else {
			h.v_last_line.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 设置child选中状态
	 * @param groupPosition  分组所在的position
	 * @param childPosition  child所在的 分组的position
	 * @param isCheck        子的选中状态
	 */
	public void setChildCheck(int groupPosition,int childPosition,boolean isCheck){
		// Null groups, lists or clients are skipped without notice. Positions outside the list
		// still throw from List.get.
		if (groupList != null && !groupList.isEmpty() && groupList.get(groupPosition) != null   && groupList.get(groupPosition).getUser_list() != null
				&& !groupList.get(groupPosition).getUser_list().isEmpty() && groupList.get(groupPosition).getUser_list().get(childPosition) != null) {
			groupList.get(groupPosition).getUser_list().get(childPosition).setSelect(isCheck);
		}
	}
	
	/***
	 * 设置单选状态显示    check框隐藏   时间不为空时显示时间
	 * @param v
	 * @param enty
	 * @param h
	 */
	private void setSingChildView(View v,final ClientEnty enty,ChildHolder h){
		if (enty != null) {
			// Only the date is bound here; the action buttons are neither shown nor hidden by this
			// mode.
			setTextVisibil(h.tv_date, FavoriteLogic.formatTimeCustom(enty.getUpdated(), "MM-dd"));
		}
		
		// The row sends SINGLE with the client and 0 as the position argument.
		v.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mOptionOnClick != null) {
					mOptionOnClick.optionOnClick(SINGLE, enty, 0);
				}
			}
		});
		
	}
	
	/** 设置用户view信息  头像  昵称  车牌号  车型 */
	private void setUserInfo(final ClientEnty enty,ChildHolder holder,boolean isLastChild) {
		if (enty != null) {
			// With an empty URL the default head is set at once. Otherwise FinalBitmap loads the
			// URL and uses the default as both the loading image and the failure image.
			if (StringUtils.isEmpty(enty.getUser_face_url())) {
				holder.client_head_icon.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
			}else {
				finalBitmap.display(holder.client_head_icon, enty.getUser_face_url(), context.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head), context.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
			}
			
			setTextVisibil(holder.tv_name, enty.getNick_name());
			
			holder.client_head_icon.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The client's user id must be non-null here. Tapping your own head opens
					// InformationAty with skip type "0". Tapping another client opens a single
					// chat only when that client's roles are non-empty.
					if (!enty.getUser_id().equals(ApplicationConfig.getUserId())) {
						if (!StringUtils.isEmpty(enty.getRoles())) {
							Intent intent = new Intent(context, MessageActivity.class);
							intent.putExtra("isClient", "isClient");
							intent.putExtra("Roles", enty.getRoles());
							ChatRoom room = new ChatRoom(enty.getUser_id(), enty.getNick_name(), MessageParameters.Type.single);
							intent.putExtra("ChatRoom", room);
							context.startActivity(intent);
						}
					}else {
						Intent intent = new Intent(context, InformationAty.class);
						intent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
						context.startActivity(intent);
					}
				}
			});
			// A null plate or make becomes an empty string before the two are joined with a space.
			// Example: "A123" and "Ford" give "A123 Ford".
			String car_plate_num = "";
			if (enty.getMine_car_plate_num() == null) {
				car_plate_num = "";
			}else {
				car_plate_num = enty.getMine_car_plate_num();
			}
			String s = "";
			if (enty.getCar_make() == null) {
				s = "";
			}else {
				s = enty.getCar_make();
			}
			setTextVisibil(holder.tv_carplatenum, car_plate_num + " " + s );
		}
		// 是否是最后一个条目
		if (isLastChild) {
			// The extra view below the row is shown only under the last client of a group.
			holder.last_child_view.setVisibility(View.VISIBLE);
		} else {
			holder.last_child_view.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		// Children are not selectable through the list itself; their clicks go through their own
		// listeners instead.
		return false;
	}
	
	private void setTextVisibil(TextView textView,String text){
		// Empty text hides the view but leaves its old text in place; the old text is only
		// replaced when non-empty text arrives.
		if (StringUtils.isEmpty(text)) {
			textView.setVisibility(View.GONE);
		}else {
			textView.setVisibility(View.VISIBLE);
			textView.setText(text);
		}
	}
	
	/**
	 * to check 客户动态添加标签
	 * @param content   内容
	 * @param isYello   背景区分 是否为黄色
	 * @return
	 */
	private TextView getTextView(String content,boolean isYello){
		// Builds one status tag that wraps its content, with a 10 right margin and 10 horizontal
		// padding in pixels and text size 13. It gets a yellow background when isYello is set and
		// a gray one otherwise, with white text either way.
		TextView textView = new TextView(context);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 10, 0);
		textView.setLayoutParams(layoutParams);
		textView.setPadding(10, 0, 10, 0);
		textView.setTextSize(13);
		textView.setText(content);
		if (isYello) {
			textView.setTextColor(context.getResources().getColor(android.R.color.white));
			textView.setBackgroundResource(com.renvenix.golo3.map.R.color.yellow_normal);
		}else {
			textView.setTextColor(context.getResources().getColor(R.color.white));
			textView.setBackgroundResource(R.color.order_evaluate_gray_text);
		}
		return textView;
	}
	
	
	
	
	
	
	/***
	 * 子布局holder
	 * 
	 * 
	 */
	class ChildHolder {
		/**
		 * Caches the child row's views, which are looked up once per inflate and reused through
		 * the view tag.
		 */
		private ImageView client_head_icon ;
		/** 客户昵称 */
		private TextView tv_name ;
		/** 车牌号  车型  */
		private TextView tv_carplatenum ;
		
		//当前客户状态  新客户  活跃客户 时间
		private TextView tv_date ;
		
		//总里程  历程   设置 数量为0时，不显示TextView
		private TextView tv_all_lichen,tv_info_value ;
		//查看保养历程  修改
		private TextView tv_view_log ;
		//指派技师
		private TextView tv_assign_tech ;
		//下次保养时间
		private TextView tv_next_time ;
		//分组移动
		private TextView tv_choose_group;
		//审核过后  标签
		private TextView tv_sign_group ;
		
		/** 子布局check框 分组中的圆圈  */
		private CheckBox cb_group_check;
		
		/**显示最后一个条目下面的view  平时不显示*/
		private View last_child_view ;
		
		/**
		 * This divider serves two uses: the pending state in plain display shows it, and check
		 * mode hides it for the last client.
		 */
		private View v_last_line ;
		//里程信息布局
		private LinearLayout client_curstatus_lichen;
		
		//存储标签的布局
		private LinearLayout curstatus_tag_layout,layout_bottom;
		
		/**
		 * 初始化子视图中组件
		 * @param v
		 */
		public ChildHolder(View v){
			client_head_icon = (ImageView) v.findViewById(R.id.client_head_icon);
			//初始化客户昵称
			tv_name = (TextView) v.findViewById(R.id.tv_name);
			//车型 车牌号
			tv_carplatenum = (TextView) v.findViewById(R.id.tv_carplatenum);
			//当前客户状态  新客户  活跃客户 时间
			tv_date = (TextView) v.findViewById(R.id.tv_date);
			//总里程  历程   设置 数量为0时，不显示TextView
			tv_all_lichen = (TextView) v.findViewById(R.id.tv_all_lichen);
			tv_info_value = (TextView) v.findViewById(R.id.tv_info_value);
			//下次保养时间
			tv_next_time = (TextView) v.findViewById(R.id.tv_next_time);
			tv_view_log = (TextView) v.findViewById(R.id.tv_view_log);
			tv_assign_tech = (TextView) v.findViewById(R.id.tv_assign_tech);
			tv_choose_group = (TextView) v.findViewById(R.id.tv_choose_group);
			tv_sign_group = (TextView) v.findViewById(R.id.tv_sign_group);
			//子布局check框 分组中的圆圈
			cb_group_check = (CheckBox) v.findViewById(R.id.cb_group_check);
			//显示最后一个条目下面的view  平时不显示
			last_child_view = v.findViewById(R.id.last_child_view);
			v_last_line = v.findViewById(R.id.v_last_line);
			
			client_curstatus_lichen = (LinearLayout) v.findViewById(R.id.client_curstatus_lichen);
			//添加标签
			curstatus_tag_layout = (LinearLayout) v.findViewById(R.id.client_curstatus_tag_layout);
			//底部布局
			layout_bottom = (LinearLayout) v.findViewById(R.id.layout_bottom);
		}
	}
	
	
	/**
	 * Caches the group row's views; its check box and marker are shown according to the mode in
	 * getGroupView.
	 */
	class GroupHolder {
		/** 分组名称 */
		TextView group_tv;
		/** 分组名称 人数显示*/
		TextView group_tv_num;
		/** 分组中标记 */
		ImageView group_mark;
		/** 分组选中框  */
		CheckBox group_check;
		/** 分组布局  */
		RelativeLayout car_vehicle_group;
		/**
		 * 初始化分组视图组件
		 * 
		 * @param v
		 *            布局view
		 */
		public GroupHolder(View v) {
			car_vehicle_group = (RelativeLayout) v
					.findViewById(R.id.car_vehicle_group_warn_layout);
			// 分组名称
			group_tv = (TextView) v
					.findViewById(R.id.seller_client_group_name);
			group_tv_num = (TextView) v.findViewById(R.id.seller_client_group_name_num);
			// 分组中标记
			group_mark = (ImageView) v.findViewById(R.id.seller_client_group_mark);
			//分组选中框
			group_check = (CheckBox) v.findViewById(R.id.seller_client_group_check);
			
		}
	}
}
