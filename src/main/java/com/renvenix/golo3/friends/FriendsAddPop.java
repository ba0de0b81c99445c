package com.renvenix.golo3.friends;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 加好友方式的弹出菜单（微信、QQ、手机通讯录、微博、扫一扫），点中的序号回调给CallBackListener
 */
public class FriendsAddPop {

	public interface CallBackListener {
		void onClick(int id);
	}

	private final Context context;
	private PopupWindow popupWindow;
	private CallBackListener listener;

	public FriendsAddPop(Context context) {
		this.context = context;
	}

	public void setCallBackListener(CallBackListener listener) {
		this.listener = listener;
	}

	/** 显示菜单：titlesId为文字数组，drawablesId为对应图标的数组 */
	public void showAddFriendPop(int titlesId, int drawablesId) {
		final String[] titles = context.getResources().getStringArray(titlesId);
		final TypedArray icons = context.getResources().obtainTypedArray(drawablesId);
		ListView list = new ListView(context);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, titles) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				view.setCompoundDrawablesWithIntrinsicBounds(icons.getResourceId(position, 0), 0, 0, 0);
				return view;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popupWindow.dismiss();
				if (listener != null) {
					listener.onClick(position);
				}
			}
		});
		popupWindow = new PopupWindow(list, context.getResources().getDisplayMetrics().widthPixels / 2,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOutsideTouchable(true);
		View anchor = ((Activity) context).getWindow().getDecorView();
		popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, 0,
				(int) (56 * context.getResources().getDisplayMetrics().density));
	}
}
