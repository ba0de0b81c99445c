package com.renvenix.telecontroller.model;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Splits one press into click, long-press (donw) and up callbacks. Needs the listener constructor;
 * the no-arg one leaves it null.
 */
public class ButtonEvent {
	private boolean flag;
	private long time;
	private View theView;
	private int sleepTime = 500;
	private ButtonEventLitsener myLitsener;
	public ButtonEvent() {
		
	}
	public ButtonEvent(ButtonEventLitsener m) {
		this.myLitsener = m;
	}
	
	public void up(){
		handler.removeMessages(1);
		// A release within 500 ms of donw() is a click and nothing else. A later release reports
		// up only while flag is still set.
		if (System.currentTimeMillis() - this.time < 500) {
			myLitsener.click(theView);
			flag = false;
		}else {
			if (flag) {
				myLitsener.up(theView);
				flag = false;
			}
			
		}
		
	}
	
	public void donw(View view){
		theView = view;
		time = System.currentTimeMillis();
		flag  = true;
		// Message 1 fires the long-press after sleepTime (500 ms) unless up() removes it first.
		handler.sendEmptyMessageDelayed(1, sleepTime);
		
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (flag) {
				myLitsener.donw(theView);
			}
			
		};
	};
	
	
}
