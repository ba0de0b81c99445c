/*
 * Builds the chat extension menu from SelectProvider's nine entries, trimmed by app id and
 * officeType. Each entry shows as an icon and label whose click posts the entry's WHAT code to the
 * GoloHandler. Removals go by index into the provider's fixed order and run from the highest index
 * down, so each earlier removal leaves the later indexes pointing at the intended entries.
 */
package com.renvenix.golo3.message.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.business.im.message.event.GoloHandler;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.interfaces.o2o.shops.model.BaseShopEntity;
import com.renvenix.golo3.seller.R;

import java.util.ArrayList;
import java.util.Map;

/**
 *聊天界面拓张按钮
 */
public class SelectAdapter extends BaseAdapter{

	private ArrayList<Map<String, Integer>> data;
	private GoloHandler handler;
	private Context context;

	public SelectAdapter(GoloHandler handler, String id, int officeType) {
		this.handler = handler;
		this.context = GoloApplication.context;
		data = SelectProvider.getModeList();
		if(ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)){
			data.remove(8);
		}
		DaoMaster.getInstance().getSession().getContactDao().queryContact(id);
		// 权限判断
		if(ApplicationConfig.APP_ID.equals("141") || officeType==2 || officeType==3 || officeType==4
				|| officeType==5 || officeType==6){
			if(data.size()>8){
				data.remove(8);
			}
		}

		// 如果是针对车友的单聊
		if(10==officeType){
			
		}
		// 远程协助的点对点聊天
		else if(1==officeType){
			// Index 7 is read before any other removal in this branch, and dropping index 8
			// earlier does not shift it, so the single remaining entry is talk (code 100019)
			// whatever the app id.
			ArrayList<Map<String, Integer>> mode_list_tem = new ArrayList<Map<String,Integer>>();
			mode_list_tem.add(data.get(7));
			data = mode_list_tem;
		}
		// 如果是针对服务网点的单聊
		else if(2==officeType){
			//移除对讲、远程、视频、名片
			data.remove(7);
			data.remove(6);
			data.remove(5);
			data.remove(3);
		}
		// 如果是针对系统管理的单聊
		else if(3==officeType){
			//移除对讲、远程、视频、图片
			data.remove(7);
			data.remove(6);
			data.remove(5);
			data.remove(4);
		}
		// 如果是针对系统管理的车队群聊
		else if(5==officeType){
			//移除对讲、远程、视频、名片、位置
			data.remove(7);
			data.remove(6);
			data.remove(5);
			data.remove(3);
			data.remove(1);
		}
		// 如果是针对系统管理的会话群聊
		else if(4==officeType){
			//移除对讲、远程
			data.remove(7);
			data.remove(6);
		} 
		// 如果是针对系统管理的技师的单聊
		else if(6==officeType){
			//移除远程
			data.remove(6);
		}
		// 如果是针对厂商机器人
		else {
			// For any other type, an id that matches a stored shop loses track (if still present),
			// talk and remote. Any other id loses only remote.
			BaseShopEntity baseShopEntity = DaoMaster.getInstance().getSession().getShopsDao().queryBaseShopEntityById(id);
			if(baseShopEntity != null){				
				if(data.size()>8){
					data.remove(8);
				}
				//移除对讲、远程
				data.remove(7);
				data.remove(6);
			}else{
				// 针对好友功能精简
				data.remove(6);
			}
		}

	}

	@Override
	public int getCount() {
		Log.i("getdata.size2","" + data.size());
		return data.size();
	}

	@Override
	public Map<String, Integer> getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if(view==null){
			view=LayoutInflater.from(context).inflate(R.layout.aamsg_grid_view_item_select, null);
		}
		ImageView image = (ImageView) view.findViewById(R.id.mode_select_image);
		TextView name = (TextView) view.findViewById(R.id.mode_select_name);
		// Each map holds a drawable id, a string id and a message code. The click reads the code
		// for the bound position and sends it with no payload.
		image.setImageResource(data.get(position).get(SelectProvider.IMAGE));
		name.setText(data.get(position).get(SelectProvider.NAME));
		view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				int what = data.get(position).get(SelectProvider.WHAT);
				handler.obtainMessage(what).sendToTarget();
			}
		});
		return view;
	}

}
