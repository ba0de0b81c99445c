/*
 * Shows a PIN entry screen for Bluetooth pairing. On confirm it stores the typed PIN in the shared
 * static BluetoothReceiver.btPsw and then acts on the request code it was started with. Either it
 * returns the intent to the device list as a result, or it sends the PIN through the running
 * WebService. It then closes in every case.
 */
package com.renvenix.telecontroller.ble;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renvenix.golo3.R;
import com.renvenix.telecontroller.service.WebService;

public class BlePairDialogActivity extends Activity implements View.OnClickListener {
	
	Dialog dialog;
	Intent intent;
	EditText editText;
	int mRequestCode;
	Button conmmit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dia_pin);
		intent = getIntent();
		// Without the extra the code is -1, which falls to the default branch: the PIN is stored
		// and the screen just closes.
		mRequestCode = intent.getIntExtra("EXTRA_REQUEST_CODE",-1);
		
		editText = (EditText) findViewById(R.id.dia_set_pin);
		// Puts the cursor after any text already in the field.
		editText.setSelection(editText.getText().length());
		conmmit = (Button) findViewById(R.id.dia_conmmit);
		conmmit.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Stored before onPair so both branches, and other readers of the static, see the new PIN.
		BluetoothReceiver.btPsw =editText.getText().toString();
		onPair(mRequestCode);
	}
	
	private void onPair(int requestCode){
		switch (requestCode) {
		case DevListAct.RESULT_PAIR:
			// return the entered PIN to the device list
			intent.setClass(this, DevListAct.class);
			setResult(RESULT_OK, intent);
			break;
		case DevListAct.RESULT_SETPIN:
			// send the entered PIN to the device
			if(WebService.instance!=null){
				// getBytes uses the platform default charset.
				WebService.instance.sendInfo(NetWorkCmd.ACTION_BLE_SET_PIN, BluetoothReceiver.btPsw.getBytes());
			}
			break;
		default:
			break;
		}
		finish();
	}
}
