/*
 * Shows a splash screen for about three seconds and then opens MainActivity. onCreate starts
 * WebService and a thread that sleeps and then posts to handler, so the switch happens on the main
 * thread. onDestroy stops both paths.
 */
package com.renvenix.telecontroller.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvenix.golo3.R;
import com.renvenix.telecontroller.service.WebService;
import com.renvenix.telecontroller.util.comm.ScreenUtils;

public class WelcomeActivity extends BaseActivity{
    private ImageView iv_people;
    private ImageView iv_text;
    private Thread splashThread;
    private boolean destroyed;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.welcome_activity);
		super.onCreate(savedInstanceState);
		// The remote's screens talk to the device through this service.
		startService(new Intent(this, WebService.class));
		splashThread = new Thread(){
		    public void run() {
		        try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
		        handler.sendEmptyMessage(0);
		    }
		};
		splashThread.start();
		
		
	}
	@Override
	public void initViews(){
		super.initViews();
		iv_people = (ImageView) findViewById(R.id.iv_people);
		ViewGroup.LayoutParams lp = iv_people.getLayoutParams();
		// Keeps a 640:416 ratio against the screen width: 1080 gives 702.
		lp.height = ScreenUtils.getScreenWidth(this) * 416 / 640;
		iv_people.setLayoutParams(lp);
		
		iv_text = (ImageView) findViewById(R.id.iv_text);
		lp = iv_text.getLayoutParams();
		lp.width = ScreenUtils.getScreenWidth(this) * 5 /10;
		// A 1080 screen makes this 540 wide and 540 * 393 / 312 = 680 high, after integer
		// division.
		lp.height = lp.width * 393  / 312;
		iv_text.setLayoutParams(lp);
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		splashThread.interrupt();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	private Handler handler = new Handler(){
	    @Override
	    public void handleMessage(Message msg) {
	        // The thread may post after removeCallbacksAndMessages has run, so this flag stops a
	        // closed splash from opening MainActivity.
	        if (destroyed) {
	            return;
	        }
	        goToActivity(MainActivity.class);
	        finish();
	    }
	};
}
