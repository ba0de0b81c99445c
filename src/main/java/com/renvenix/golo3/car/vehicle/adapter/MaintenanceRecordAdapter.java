package com.renvenix.golo3.car.vehicle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.renvenix.golo3.interfaces.car.maintenance.interfaces.MaintenanceInterface;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceRepairQueryInfo;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceRepairQueryTwo;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.view.AlertDialogView;

import java.util.List;

/**
 * 保养记录：按保养日期分组，每组列出保养项目、里程、费用和备注；点一条修改，长按一条删除
 */
public class MaintenanceRecordAdapter extends BaseAdapter {

	/** 要修改第 groupPosition 组的第 childPosition 条 */
	public interface EditCallback {
		void onRespone(int groupPosition, int childPosition);
	}

	private final Context context;
	private final List<MaintenanceRepairQueryTwo> data;
	private final String mineCarId;
	private final EditCallback editCallback;
	private final MaintenanceInterface maintenanceInterface;
	/** 商家替车主管理记录时为车主 id */
	private String userId;

	public MaintenanceRecordAdapter(Context context, List<MaintenanceRepairQueryTwo> data, String mineCarId,
			EditCallback editCallback) {
		this.context = context;
		this.data = data;
		this.mineCarId = mineCarId;
		this.editCallback = editCallback;
		maintenanceInterface = new MaintenanceInterface(context);
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MaintenanceRepairQueryTwo group = data.get(position);
		View view = RecordRows.group(context, convertView, parent, group.getMaintenance_date());
		final List<MaintenanceRepairQueryInfo> records = group.getSublist();
		for (int i = 0; records != null && i < records.size(); i++) {
			final MaintenanceRepairQueryInfo record = records.get(i);
			final int child = i;
			String value = RecordRows.label(context, R.string.total_mileage, record.getMileage());
			if (record.getPrice() != null && record.getPrice().length() > 0) {
				value += (value.length() > 0 ? "  " : "") + RecordRows.label(context, R.string.car_record_money, record.getPrice());
			}
			View row = RecordRows.child(view, record.getItems(), value,
					RecordRows.label(context, R.string.remark, record.getRemark()));
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editCallback.onRespone(position, child);
				}
			});
			row.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					confirmDelete(group, record);
					return true;
				}
			});
		}
		return view;
	}

	private void confirmDelete(final MaintenanceRepairQueryTwo group, final MaintenanceRepairQueryInfo record) {
		final AlertDialogView.Builder builder = new AlertDialogView.Builder(context);
		builder.setTitle(group.getMaintenance_date());
		builder.setContent(new String[] { context.getString(R.string.deleteF) });
		builder.setOnItemClick(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				builder.dismissDialog();
				HttpResponseCallBack callBack = new HttpResponseCallBack() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg) {
						if (stateCode == 4 && code == 0) {
							group.getSublist().remove(record);
							if (group.getSublist().isEmpty()) {
								data.remove(group);
							}
							notifyDataSetChanged();
						} else {
							Toast.makeText(context, R.string.car_delete_fail, Toast.LENGTH_SHORT).show();
						}
					}
				};
				if (userId != null) {
					maintenanceInterface.deleteMaintenanceSubItemRecord(record.getId(), mineCarId, callBack, userId);
				} else {
					maintenanceInterface.deleteMaintenanceSubItemRecord(record.getId(), mineCarId, callBack);
				}
			}
		});
		builder.create().show();
	}
}
