/*
 * Full-width dialog that counts down from 5, showing time_4 through time_0 one second apart and
 * then closing itself. A background thread sleeps, decrements the shared count and posts it to a
 * Handler, which swaps the image on the thread that created the dialog. Either button stops the
 * loop through the shared flag and dismisses at once.
 */
package com.renvenix.telecontroller.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.renvenix.golo3.R;
import com.renvenix.telecontroller.util.comm.ScreenUtils;

public class MainTimeDialog extends Dialog implements View.OnClickListener {

	private Context context;

	private ImageView iv_time;

	public MainTimeDialog(Context context) {
		super(context);
		this.context = context;
	}

	public MainTimeDialog(Context context, int theme, String msg) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_time_dialog);

		View ll_time_dialog = findViewById(R.id.ll_time_dialog);
		ViewGroup.LayoutParams lp= ll_time_dialog.getLayoutParams();
		
		lp.width = ScreenUtils.getScreenWidth(context);
		// Height keeps a 320:588 ratio to the width, e.g. 1080 px gives 1080*320/588 = 587 px.
		lp.height = lp.width*320/588;
		
		ll_time_dialog.setLayoutParams(lp);
		
		Button btn_ok = (Button) findViewById(R.id.btn_time_ok);
		btn_ok.setOnClickListener(this);

		Button btn_time_cancel = (Button) findViewById(R.id.btn_time_cancel);
		btn_time_cancel.setOnClickListener(this);
		
		iv_time = (ImageView) findViewById(R.id.iv_time);

		// Ticks once a second: count goes 4, 3, 2, 1, 0, then -1, and the loop ends after posting
		// -1.
		new Thread() {
			@Override
			public void run() {
				while (flag) {
					try {
						Thread.sleep(1000);
						count--;
						handler.sendEmptyMessage(count);
						flag = (count >= 0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_time_ok) {
		}else if(v.getId() == R.id.btn_time_cancel){
		}
		// Clearing flag ends the loop after its current sleep, so no further messages are posted
		// once the dialog is closed.
		flag = false;
		dismiss();
	}
	/**
	 * Built while the dialog object is constructed, so messages run on that thread's Looper, where
	 * the image views may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Reads the field count rather than msg.what; the -1 tick takes the dismiss branch.
			if(count >= 0){
			switch (msg.what) {
			case 0:
				iv_time.setBackgroundResource(R.drawable.time_0);
				break;
			case 1:
				iv_time.setBackgroundResource(R.drawable.time_1);
				break;
			case 2:
				iv_time.setBackgroundResource(R.drawable.time_2);
				break;
			case 3:
				iv_time.setBackgroundResource(R.drawable.time_3);
				break;
			case 4:
				iv_time.setBackgroundResource(R.drawable.time_4);
				break;
			default:
				break;
			}
			}else{
				MainTimeDialog.this.dismiss();
			}
		}
	};

	private boolean flag = true;
	private int count = 5;
}
