/*
 * Supplies the cells of one emoji page. The constructor loads the begin..end window of the chosen
 * set from FaceProvider, and getView shows each face and tags its cell with the face's name. A
 * click turns that tag into a GoloHandler message. Built-in sets hold Integer drawable ids under
 * "value", while the custom set holds a String location that FinalBitmap loads. The gay set also
 * keeps a parallel list of captions shown under each face.
 */
package com.renvenix.golo3.message.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.message.event.GoloHandler;
import com.renvenix.golo3.message.view.CustomFaceActivity;
import com.renvenix.golo3.seller.R;

import java.util.ArrayList;
import java.util.Map;

import message.provider.FaceProvider;

/**
 * 表情适配器
 */
@SuppressWarnings("deprecation")
public class FaceAdapter extends BaseAdapter {

	public static enum Type {
		yellow, 
		rabbit, 
		goose, 
		gay,
		custom,
		car
	}

	private GoloHandler handler;
	private ArrayList<Map<String, Object>> faceList;
	private Context context;
	private Type type;
	private ArrayList<String> textList;
	FinalBitmap bitmapUtils;
	/**
	 * 配置数据
	 * @param handler
	 * @param begin 起始位置
	 * @param end 结束位置
	 */
	public FaceAdapter(GoloHandler handler, Type type, int begin, int end) {
		this.handler = handler;
		this.context = GoloApplication.context;
		this.type = type;
		// Each branch fills faceList, and any type not matched here, rabbit included, gets the
		// custom list. Only the gay branch fills textList, which getView reads for that type
		// alone.
		if (type == Type.yellow) {
			faceList = FaceProvider.getFaceList(begin, end);
		} else if (type == Type.goose) {
			faceList = FaceProvider.getGooseList(begin, end);
		} else if(type == Type.gay) {
			faceList = FaceProvider.getGayList(begin, end);
			textList = FaceProvider.getGayTextList(begin, end);
		} else if(type == Type.car) {
			faceList = FaceProvider.getCarList(begin, end);
		} else {
			faceList = FaceProvider.getCustomList(begin, end);
		}
		bitmapUtils = new FinalBitmap(context);
	}

	@Override
	public int getCount() {
		return faceList.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return faceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			if (type == Type.yellow)
				view = LayoutInflater.from(context).inflate(R.layout.aamsg_grid_view_item_face, null);
			else
				view = LayoutInflater.from(context).inflate(R.layout.aamsg_grid_view_item_rabbit, null);
		}
		// The tag is the face's "name" entry, and the click listener below reads it back from the
		// view, so it is set on every bind, recycled views included.
		view.setTag(faceList.get(position).get("name"));
		TextView name = (TextView) view.findViewById(R.id.face_name);
		if(type == Type.gay) {
			name.setVisibility(View.VISIBLE);
			name.setText(textList.get(position));
		} else if(type != Type.yellow) {
			name.setVisibility(View.GONE);
		}
		ImageView icon = (ImageView) view.findViewById(R.id.face_image);
		if(type == Type.gay) {
			icon.setContentDescription("{base:width,width:0.15,height:0.18}");
		}
		if(type == Type.custom) {
			if("add".equals(view.getTag())) {
				icon.setImageResource(R.drawable.custom_face_more);
			} else {
				bitmapUtils.display(icon, (String)faceList.get(position).get("value"));
			}
		} else {
			// From API 15 the drawable is loaded for a fixed density, 120 for yellow and 160 for
			// the others, instead of the device density. Older versions fall back to the plain
			// resource.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				Drawable d = null;
				int denstity = DisplayMetrics.DENSITY_DEFAULT;//160
				if(type == Type.yellow) {
					denstity = DisplayMetrics.DENSITY_LOW;//120
				}
				d = context.getResources().getDrawableForDensity(((Integer)faceList.get(position).get("value")).intValue(), denstity);
				icon.setImageDrawable(d);
			} else {
				icon.setImageResource((Integer)faceList.get(position).get("value"));
			}
		}
		final int pos = position;
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "del" and "add" tags mark control cells. Delete sends code 100001 with no
				// payload. Add opens CustomFaceActivity as a new task from the adapter's shared
				// context.
				if ("del".equals(v.getTag())) {
					handler.obtainMessage(100001, null).sendToTarget();
				} else if ("add".equals(v.getTag())) {
					Intent intent = new Intent(context, CustomFaceActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} else {
					String regexString = null;
					if(type == Type.custom) {
						regexString = (String)v.getTag();
					} else {
						regexString = FaceProvider.toRegexString((String) v.getTag());
					}
					// Yellow sends the FaceProvider regex form with code 100000. Custom sends the
					// stored "value" of the captured position with 100014. Every other set sends
					// the regex form with 100012.
					if (type == Type.yellow) {
						handler.obtainMessage(100000, regexString).sendToTarget();
					} else if (type == Type.custom) {
						Log.e("Type.custom", "Type.custom");
						handler.obtainMessage(100014, faceList.get(pos).get("value")).sendToTarget();
					} else {
						handler.obtainMessage(100012, regexString).sendToTarget();
					}
				}
			}
		});
		return view;
	}

}
