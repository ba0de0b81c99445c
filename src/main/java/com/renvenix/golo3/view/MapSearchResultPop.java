package com.renvenix.golo3.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvenix.golo3.map.logic.mode.PoiSearchInfo;
import com.renvenix.golo3.map.logic.mode.PoiSearchResult;
import com.renvenix.golo3.seller.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of places found by a map search, dropped under the search bar: each row shows the
 * place's name and address; tapping one hands it to the listener with the type (0 suggestion,
 * 1 place) and closes the list.
 */
public class MapSearchResultPop extends PopupWindow {

	public interface OnItemClickListen {
		void OnItemClick(PoiSearchInfo poiSearchInfo, int type);
	}

	private final View anchor;
	private final List<PoiSearchInfo> infos = new ArrayList<PoiSearchInfo>();
	private final ArrayAdapter<PoiSearchInfo> adapter;
	private int type;

	public MapSearchResultPop(View anchor, Context context, final OnItemClickListen listener) {
		super(context);
		this.anchor = anchor;
		adapter = new ArrayAdapter<PoiSearchInfo>(context, android.R.layout.simple_list_item_2, android.R.id.text1, infos) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				PoiSearchInfo info = getItem(position);
				((TextView) v.findViewById(android.R.id.text1)).setText(info.getName());
				((TextView) v.findViewById(android.R.id.text2)).setText(info.getAddress());
				return v;
			}
		};
		ListView list = new ListView(context);
		list.setBackgroundColor(context.getResources().getColor(R.color.core_dialog_bg));
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (listener != null) {
					listener.OnItemClick(infos.get(position), type);
				}
			}
		});
		setContentView(list);
		setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	/** 0: the rows are suggestions; 1: the rows are places found. */
	public void setType(int type) {
		this.type = type;
	}

	public void setResult(PoiSearchResult result) {
		infos.clear();
		if (result != null && result.getInfos() != null) {
			infos.addAll(result.getInfos());
		}
		adapter.notifyDataSetChanged();
	}

	public void show() {
		if (!isShowing()) {
			showAsDropDown(anchor);
		}
	}
}
