package com.renvenix.golo3.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvenix.golo3.business.appraise.AppraiseLogic;
import com.renvenix.golo3.interfaces.appraise.model.NewBusinessEvaluateInfo;
import com.renvenix.golo3.interfaces.appraise.model.NewEvaluateContentInfo;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.WindowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The customers' evaluations of a goods or package: onCreateView gives the list view, loadData
 * asks AppraiseLogic for all evaluations of the target and type and shows each with its stars,
 * author, time, the attitude/service/skill marks and the seller's reply.
 */
public class CustomerEvalWidget implements PropertyListener {

	private final Context context;
	private final List<NewEvaluateContentInfo> items = new ArrayList<NewEvaluateContentInfo>();
	private AppraiseLogic logic;
	private String targetId;
	private String type;
	private BaseAdapter adapter;
	private TextView empty;

	public CustomerEvalWidget(Context context) {
		this.context = context;
	}

	public View onCreateView(String targetId, String type, ViewGroup parent) {
		this.targetId = targetId;
		this.type = type;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		empty = new TextView(context);
		int pad = WindowUtils.dip2px(12);
		empty.setPadding(pad, pad, pad, pad);
		empty.setText(R.string.core_loading);
		root.addView(empty);
		ListView list = new ListView(context);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public Object getItem(int position) {
				return items.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup p) {
				return row(items.get(position));
			}
		};
		list.setAdapter(adapter);
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return root;
	}

	private View row(NewEvaluateContentInfo item) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		int pad = WindowUtils.dip2px(10);
		row.setPadding(pad, pad, pad, pad);
		TextView head = new TextView(context);
		head.setText(item.getNick_name() + "  " + DateUtil.formatGMTUnixTime(item.getEvaluate_time() * 1000L, "yyyy-MM-dd HH:mm"));
		row.addView(head);
		RatingBar stars = new RatingBar(context, null, android.R.attr.ratingBarStyleSmall);
		stars.setNumStars(5);
		stars.setRating(item.getStar_level());
		row.addView(stars, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		TextView marks = new TextView(context);
		marks.setText(join(item.getAttitude(), item.getServe(), item.getSkill(), item.getCar_series()));
		row.addView(marks);
		if (item.getReply_msg() != null && item.getReply_msg().length() > 0) {
			TextView reply = new TextView(context);
			reply.setText(item.getReply_msg());
			row.addView(reply);
		}
		return row;
	}

	private static String join(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String p : parts) {
			if (p != null && p.length() > 0) {
				sb.append(sb.length() > 0 ? "  " : "").append(p);
			}
		}
		return sb.toString();
	}

	/** Asks for the evaluations; the list fills when they arrive. */
	public void loadData() {
		if (logic == null) {
			// A logic of its own, so only this widget's answers reach it.
			logic = new AppraiseLogic(context);
			logic.addListener(this, AppraiseLogic.GET_EVALUATE, AppraiseLogic.GET_EVALUATE_FAIL);
		}
		logic.getCustomerEvaluate(targetId, type, false, true, null, "1");
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		items.clear();
		NewBusinessEvaluateInfo info = logic.businessEvaluateInfo;
		if (eventID == AppraiseLogic.GET_EVALUATE && info != null && info.getContent() != null) {
			items.addAll(info.getContent());
		}
		empty.setText(R.string.core_no_evaluate);
		empty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}
}
