package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.archives.model.CarNoticEntity;
import com.renvenix.golo3.interfaces.car.archives.model.ShopItemsEntity;
import com.renvenix.golo3.interfaces.o2o.shops.model.BaseShopEntity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 把车（接头序列号 searila_no）绑定到商家（pub_id）：列出商家可管理的项目，勾选后提交绑定。
 * 绑定成功后当前车记下这家商家（entity 为商家资料）。
 */
public class ShopBindActivity extends BaseActivity {

	private String serialNo;
	private String pubId;
	private final List<CarNoticEntity> items = new ArrayList<CarNoticEntity>();
	private final List<Boolean> checked = new ArrayList<Boolean>();
	private CarArchivesInterface archivesInterface;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		serialNo = intent.getStringExtra("searila_no");
		pubId = intent.getStringExtra("pub_id");
		archivesInterface = new CarArchivesInterface(this);
		ListView list = new ListView(this);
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
			public View getView(final int position, View convertView, ViewGroup parent) {
				View view = convertView != null ? convertView
						: LayoutInflater.from(ShopBindActivity.this).inflate(R.layout.shop_bind_items, parent, false);
				((TextView) view.findViewById(R.id.shop_chlid_name)).setText(items.get(position).getItemName());
				CheckBox box = (CheckBox) view.findViewById(R.id.shop_chlid_cbox);
				box.setChecked(checked.get(position));
				box.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						checked.set(position, !checked.get(position));
						notifyDataSetChanged();
					}
				});
				return view;
			}
		};
		list.setAdapter(adapter);
		initView(R.string.car_bind_bus, list, R.drawable.titlebar_sure_icon);
		GoloProgressDialog.showProgressDialog(this, R.string.string_loading);
		archivesInterface.getShopBindItems(serialNo, pubId, new HttpResponseEntityCallBack<List<ShopItemsEntity>>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, List<ShopItemsEntity> result) {
				GoloProgressDialog.dismissProgressDialog(ShopBindActivity.this);
				if (stateCode == 4 && code == 0 && result != null) {
					for (ShopItemsEntity group : result) {
						if (group.getItems() != null) {
							for (CarNoticEntity item : group.getItems()) {
								items.add(item);
								checked.add(true);
							}
						}
					}
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(ShopBindActivity.this, R.string.load_data_failed, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void rightClick(int index) {
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < items.size(); i++) {
			if (checked.get(i)) {
				ids.append(ids.length() > 0 ? "," : "").append(items.get(i).getItemId());
			}
		}
		GoloProgressDialog.showProgressDialog(this, R.string.string_sending);
		archivesInterface.ShopBind(serialNo, pubId, ids.toString(), new HttpResponseCallBack() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg) {
				GoloProgressDialog.dismissProgressDialog(ShopBindActivity.this);
				if (stateCode == 4 && code == 0) {
					Toast.makeText(ShopBindActivity.this, R.string.car_bind_bus_suc, Toast.LENGTH_SHORT).show();
					BaseShopEntity shop = (BaseShopEntity) getIntent().getSerializableExtra("entity");
					VehicleLogic vehicleLogic = Singlton.getInstance(VehicleLogic.class);
					CarCord car = vehicleLogic.getCurrentCarCord();
					if (car != null && shop != null) {
						car.setPub_id(shop.getShop_id());
						car.setPub_name(shop.getShop_name());
						car.setPub_url(shop.getShop_face_url());
						car.setPub_signature(shop.getShop_signature());
						car.setPub_contact_phone(shop.getShop_phone());
						vehicleLogic.updateCarCarArchiveSql(car);
					}
					setResult(RESULT_OK);
					GoloActivityManager.create().finishActivity(ShopBindActivity.this);
				} else {
					Toast.makeText(ShopBindActivity.this, R.string.car_bind_bus_fail, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		archivesInterface.destroy();
	}
}
