/*
 * Feeds technician records into an Android list, building rows from the seller_assigntech_item
 * layout and reusing them through a holder stored as each row's tag. The caller loads data and
 * picks a mode with updateAdapter. getView then fills the shared row content and adds the control
 * for that mode: a radio button for single choice, a check box for multiple choice, or a row tap
 * that returns the chosen technician to the hosting activity. Selection lives on the records
 * through setCheck, and getTech and getCheck read it back. A technician id set through setTech_Id
 * cannot be picked in single-check mode.
 */
package com.renvenix.seller.golo3.client.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.seller.golo3.business.interfaces.client.model.TechEnty;
import com.renvenix.seller.golo3.business.logic.OptionClick;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * 技师列表适配器
 * 
 * <br>
 * <strong>Title:</strong> TechListAdapter<br>
 */
public class TechListAdapter extends BaseAdapter {

    public final static int SINGLE = 1001;
    /** 单选、可点击复选状态单选 **/
    public final static String SINGLE_CHECK = "single_check";
    /** 单选、点击即结束当前界面 **/
    public final static String SINGLE_CLICK = "single_click";
    /** 多选、可点击复选状态 **/
    public final static String MORE_CHECK = "more_check";
	private Context context;
	/**
	 * Never null after construction, because setList swaps a null argument for an empty list, so
	 * getCount can call size() directly.
	 */
	private List<TechEnty> list;
	private FinalBitmap uFinalBitmap;

	/**
	 * Read only by setSingleCheckView; an empty value turns the exclusion off.
	 */
	private String teach_id; // 需要排除的技师id
	/** 当前操作 **/
	private String actionType;

	private OptionClick<TechEnty> mOptionClick;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param optionClick
	 */
	public TechListAdapter(Context context, OptionClick<TechEnty> optionClick) {
		super();
		this.context = context;
		if (uFinalBitmap == null) {
			uFinalBitmap = new FinalBitmap(context);
		}
		this.mOptionClick = optionClick;
		// Starts with an empty list so the view shows zero rows until the first updateAdapter
		// call.
		setList(null);
	}

	private void setActiontype(String actionType) {
		this.actionType = actionType;
	}

	private void setList(List<TechEnty> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<TechEnty>();
		}
	}

	/**
	 * 当前分配下的技师不作修改
	 * 
	 * @param tech_Id
	 */
	public void setTech_Id(String tech_Id) {
		this.teach_id = tech_Id;
	}

	/**
	 * The mode is stored before the redraw, so every row is rebound under the new mode; a mode
	 * matching none of the three constants gets only the shared row content.
	 */
	public void updateAdapter(List<TechEnty> list, String actionType) {
		setActiontype(actionType);
		setList(list);
		notifyDataSetChanged();
	}

	/**
	 * Releases the image loader's memory cache and closes its cache; call it when the list is no
	 * longer shown.
	 */
	public void clear() {
		if (uFinalBitmap != null) {
			uFinalBitmap.clearMemoryCache();
			uFinalBitmap.closeCache();
		}
	}

	/**
	 * Returns the first checked record in list order, or null when none is checked; once
	 * setSingleCheck has run, at most one record is checked.
	 */
	public TechEnty getTech() {
		if (list != null && !list.isEmpty()) {
			for (TechEnty tech : list) {
				if (tech != null && tech.isCheck()) {
					return tech;
				}
			}
		}
		return null;
	}

	/**
	 * Collects every checked record into a new list, skipping null entries; it returns an empty
	 * list, not null, when nothing is checked.
	 */
	public List<TechEnty> getCheck() {
		List<TechEnty> mList = new ArrayList<TechEnty>();
		if (list != null && !list.isEmpty()) {
			for (TechEnty tech : list) {
				if (tech != null && tech.isCheck()) {
					mList.add(tech);
				}
			}
		}
		return mList;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TechHolder holder = null;
		// A row is inflated only when the list has no recycled view to offer; otherwise the saved
		// holder avoids repeated findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.seller_assigntech_item, null);
			holder = new TechHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (TechHolder) convertView.getTag();
		}

		if (list != null && !list.isEmpty()) {
			final TechEnty enty = list.get(position);
			if (enty != null) {
				setView(holder, enty, position);
				// Shared content is bound first, so a mode method can override the name colour
				// that setView has just reset.
				if (SINGLE_CHECK.equals(actionType)) {
					this.setSingleCheckView(holder, enty, position);
				} else if (SINGLE_CLICK.equals(actionType)) {
					this.setSingleClickView(holder, enty, position);
				} else if (MORE_CHECK.equals(actionType)) {
					this.setMoreCheckView(holder, enty, position);
				}
			}
		}

		return convertView;
	}

	private void setView(TechHolder holder, final TechEnty enty, final int position) {
		if (!StringUtils.isEmpty(enty.getFace_url())) {
			uFinalBitmap.display(holder.tech_head_icon, enty.getFace_url(), 0, 0,
					context.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head),
					context.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
		} else {
			holder.tech_head_icon.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
		}
		// Resets the colour on every bind because a recycled row may still show the green set for
		// an excluded technician.
		holder.name_tv.setTextColor(holder.nameDefaultColors);
		setVisibility(holder.name_tv, enty.getNick_name());
		holder.tech_head_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the avatar opens the user's own profile when the record is the logged-in
				// user; otherwise it opens a single chat titled by nick name, falling back to user
				// name when the nick name is null.
				if (enty.getTech_id().equals(ApplicationConfig.getUserId())) {
					Intent jumpInfomation = new Intent(context, InformationAty.class);
					jumpInfomation.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
					context.startActivity(jumpInfomation);
				} else {
					Intent intent = new Intent(context, MessageActivity.class);
					intent.putExtra("Conversation", "Conversation");
					intent.putExtra("Roles", MessageContent.ROSTER_VMT);
					ChatRoom enter = new ChatRoom(enty.getTech_id(), enty.getNick_name() == null ? enty.getUser_name() : enty.getNick_name(), MessageParameters.Type.single);
					intent.putExtra("ChatRoom", enter);
					context.startActivity(intent);
				}

			}
		});
		setVisibility(holder.tech_skill, enty.getSkill());
		setVisibility(holder.tvSignature, enty.getAuto_name());
	}

	private void setMoreCheckView(final TechHolder holder, TechEnty enty, final int position) {
		
		holder.selected_checkbox.setVisibility(View.VISIBLE);
		holder.selected_checkbox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean checked = holder.selected_checkbox.isChecked();
				// Writes the box's new state onto the record and redraws; setChecked below then
				// syncs the box from the record, so a recycled box shows its own row's state.
				setCheck(position, checked);
				notifyDataSetChanged();
			}

		});
		if (list != null && !list.isEmpty()) {
			holder.selected_checkbox.setChecked(list.get(position).isCheck());
		}
	}

	private void setSingleCheckView(final TechHolder holder, TechEnty enty, final int position) {
		holder.selected_checkbtn.setVisibility(View.VISIBLE);
		// 排除当前已分配的技师
		if (!StringUtils.isEmpty(teach_id) && !StringUtils.isEmpty(enty.getTech_id())) {
			if (teach_id.equals(enty.getTech_id())) {
				holder.name_tv.setTextColor(context.getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
				holder.selected_checkbtn.setVisibility(View.GONE);
				enty.setCheck(false);
			}
		}
		holder.selected_checkbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean checked = holder.selected_checkbtn.isChecked();
				// setSingleCheck clears every other record, and the redraw turns the other rows'
				// radios off.
				setSingleCheck(position, checked);
				notifyDataSetChanged();
			}

		});
		if (list != null && !list.isEmpty()) {
			holder.selected_checkbtn.setChecked(list.get(position).isCheck());
		}
	}

	/**
	 * 单选技师
	 * 
	 * @param position
	 * @param isCheck
	 */
	private void setSingleCheck(int position, boolean isCheck) {
		if (list != null && !list.isEmpty()) {
			// With three records and position 1 checked, records 0 and 2 become false and record 1
			// true; unchecking the current radio leaves none checked.
			for (int i = 0; i < list.size(); i++) {
				if (i == position) {
					setCheck(i, isCheck);
				} else {
					setCheck(i, false);
				}
			}
		}
	}

	private void setCheck(int position, boolean isCheck) {
		if (list != null && !list.isEmpty()) {
			// The flag is stored on the record itself, so the selection survives row recycling and
			// is what getTech and getCheck read.
			list.get(position).setCheck(isCheck);
		}
	}

	private void setSingleClickView(TechHolder holder, final TechEnty enty, int position) {
		// A tap on the whole row ends selection: it puts nick name, user id as "user_num", avatar
		// path and role into a RESULT_OK result, then finishes the host through
		// GoloActivityManager.
		holder.layou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("nick_name", enty.getNick_name());
				intent.putExtra("user_num", enty.getUser_id());
				intent.putExtra("path", enty.getFace_url());
				intent.putExtra("roles", MessageContent.ROSTER_VMT);
				
				// The cast requires the adapter to be built with an Activity as its context in
				// this mode.
				Activity act = (Activity) context;
				act.setResult(Activity.RESULT_OK, intent);
				GoloActivityManager.create().finishActivity(act);
			}
		});
	}

	/**
	 * Hides the view when StringUtils.isEmpty reports the text empty; otherwise it shows the view
	 * and sets the text, so a hidden view may keep a recycled row's old text.
	 */
	private void setVisibility(TextView textView, String text) {
		if (StringUtils.isEmpty(text)) {
			textView.setVisibility(View.GONE);
			return;
		} else {
			textView.setVisibility(View.VISIBLE);
		}
		textView.setText(text);
	}

	class TechHolder {
		ImageView tech_head_icon;
		TextView name_tv;
		ColorStateList nameDefaultColors;
		ImageView gender;
		TextView tech_skill;
		ImageView ivExpert;
		TextView tvSignature;
		View layou;
		RadioButton selected_checkbtn;
		CheckBox selected_checkbox;

		public TechHolder(View myView) {
			tech_head_icon = (ImageView) myView.findViewById(R.id.tech_head_icon);
			name_tv = (TextView) myView.findViewById(R.id.name_tv);
			// Keeps the layout's original name colours so setView can restore them after an
			// exclusion turned the name green.
			nameDefaultColors = name_tv.getTextColors();
			tvSignature = (TextView) myView.findViewById(R.id.tv_signature);
			tech_skill = (TextView) myView.findViewById(R.id.tech_skill);
			ivExpert = (ImageView) myView.findViewById(R.id.iv_expert);
			gender = (ImageView) myView.findViewById(R.id.gender);
			layou = myView.findViewById(R.id.layou);
			selected_checkbtn = (RadioButton) myView.findViewById(R.id.selected_checkbtn);
			selected_checkbox = (CheckBox) myView.findViewById(R.id.seller_tech_check);
		}
	}
}
