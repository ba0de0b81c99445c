package com.renvenix.golo3.car.bluetooth.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.renvenix.golo3.car.bluetooth.utils.BluetoothUtils;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择蓝牙接头：列出已配对和扫描到的蓝牙设备（名称含接头序列号），点一个设为当前接头（BluetoothUtils）后返回
 */
public class DeviceListActivity extends BaseActivity {

	private final List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
	private ArrayAdapter<String> adapter;
	private BluetoothAdapter bluetoothAdapter;
	private boolean registered;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
				add((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BluetoothDevice device = devices.get(position);
				if (bluetoothAdapter != null) {
					bluetoothAdapter.cancelDiscovery();
				}
				BluetoothUtils.curAddress = device.getAddress();
				BluetoothUtils.curAddressName = device.getName() == null ? "" : device.getName();
				setResult(RESULT_OK);
				GoloActivityManager.create().finishActivity(DeviceListActivity.this);
			}
		});
		initView(R.string.bluetooth_device_list, list);
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
			Toast.makeText(this, R.string.bluetooth_switch_off, Toast.LENGTH_SHORT).show();
			return;
		}
		for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
			add(device);
		}
		registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
		registered = true;
		bluetoothAdapter.startDiscovery();
	}

	private void add(BluetoothDevice device) {
		if (device == null || devices.contains(device)) {
			return;
		}
		devices.add(device);
		adapter.add((device.getName() == null ? "" : device.getName()) + "\n" + device.getAddress());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
			bluetoothAdapter.cancelDiscovery();
		}
		if (registered) {
			unregisterReceiver(receiver);
			registered = false;
		}
	}
}
