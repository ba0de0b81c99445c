/*
 * Base class for the app's screens. onCreate registers a listener with the shared WebService, when
 * one exists, that forwards each SocketData to onRequest, then calls the initViews and initEvent
 * hooks that subclasses override; onDestroy unregisters the listener. Subclasses must call
 * setContentView before super.onCreate so those hooks can find their views. The send helpers pass
 * actions and payloads to WebService and do nothing when no instance exists. onTouch plays
 * feedback sounds, filters repeated presses and hands down, up and move events to overridable
 * hooks.
 */
package com.renvenix.telecontroller.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvenix.golo3.R;
import com.renvenix.telecontroller.model.SocketData;
import com.renvenix.telecontroller.service.WebListener;
import com.renvenix.telecontroller.service.WebService;
import com.renvenix.telecontroller.util.CommData;
import com.renvenix.telecontroller.util.CommUtil;
import com.renvenix.telecontroller.util.comm.L;

import java.io.UnsupportedEncodingException;

public class BaseActivity extends Activity implements View.OnClickListener, View.OnTouchListener{
	public BaseActivity context;
	
	private WebListener listener;
	/**
	 * 按钮有效标识 单点只触发一次
	 */
	private boolean flag;
	/**
	 * 声音处理 handler
	 */
	private Handler soundHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Plays the not-connected sound whatever the message holds; onTouch posts here when
			// the network is down.
			CommUtil.soundPoll(context, "wifi_not_conn", false);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		listener = new WebListener()
		{
			@Override
			public void onMessage(SocketData data) {
				onRequest(data);
			}
		};
		// Registration is only tried here, so a screen created while WebService.instance is null
		// never gets onRequest callbacks.
		if(WebService.instance!=null)
		{
			WebService.instance.registWebListener(listener);
		}
		initViews();
		initEvent();
	}
	
	
	/**
	 * 子类初始化控件
	 */
	public void initViews()
	{
		
	}
	
	/**
	 * 初始化 TitleBar
	 * @param title 顶部显示标题
	 * @param text 右侧文字按钮
	 */
	public void initTitleBar(String title,String text)
	{
		((TextView) context.findViewById(R.id.tv_title)).setText(title);
		// A null text hides the right button; otherwise the button shows the text and sends its
		// clicks to onClick.
		if(text==null)
		{
			((Button) context.findViewById(R.id.btn_right)).setVisibility(View.GONE);
		}else
		{
			((Button) context.findViewById(R.id.btn_right)).setVisibility(View.VISIBLE);
			((Button) context.findViewById(R.id.btn_right)).setText(text);
			((Button) context.findViewById(R.id.btn_right)).setOnClickListener(this);
		}
		
		((Button) context.findViewById(R.id.btn_return)).setOnClickListener(this);
	}
	
	
	/**
	 * Icon variant: clears the right button's text and uses drawRes as its background instead.
	 */
	public void initTitleBar(String title,int drawRes)
	{
		((TextView) context.findViewById(R.id.tv_title)).setText(title);
		((Button) context.findViewById(R.id.btn_right)).setVisibility(View.VISIBLE);
		((Button) context.findViewById(R.id.btn_right)).setText("");
		((Button) context.findViewById(R.id.btn_right)).setBackgroundResource(drawRes);
		((Button) context.findViewById(R.id.btn_right)).setOnClickListener(this);
		((Button) context.findViewById(R.id.btn_return)).setOnClickListener(this);
	}
	
	/**
	 * 子类给控件注册监听器
	 */
	public void initEvent()
	{}
	
	/**
	 * Activity跳转 
	 * @param classes 跳转到的类
	 */
	public void goToActivity(Class classes)
	{
		startActivity(new Intent(this,classes));
	}
	
	public void onRequest(SocketData data)
	{
		
	}
	
	/**
	 * 需要单击触发动作的添加 OnClickListener\OnTouchListener 方法
	 * @param view 
	 */
	public void registOnClickListener(View view)
	{
		
	}

	public void sendInfo(short action, byte[] info)
	{
		if(WebService.instance!=null)
			WebService.instance.sendInfo(action, info);
	}
	
	public void sendInfo(short action,int tid, byte[] info)
	{
		if(WebService.instance!=null)
			WebService.instance.sendInfo(action,tid, info);
	}
	
	public void sendInfoStr(short action, String info)
	{
		try {
			sendInfo(action, info.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			L.e(e.toString());
		}
	}
	
	public void sendInfoAction(short action)
	{
		// Sends only the action code, with a null payload.
		sendInfo(action,null);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(WebService.instance!=null)
			WebService.instance.unRegistWebListener(listener);
	}
	
	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.btn_return)
		{
			finish();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// flag makes one press act once: it is set on DOWN and cleared on UP or CANCEL, and a repeated DOWN
		// before UP is consumed.
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
			flag = false;
			onTouchUp(v, event);
		}else if(event.getAction() == MotionEvent.ACTION_CANCEL)
		{
			flag = false;
		}else if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// The down hook runs before the network check, so subclasses see every press, even
			// offline.
			onTouchDown(v, event);
			if(CommData.isNetOk == false)
			{
				soundHandler.sendEmptyMessage(1);
				// Offline presses are consumed here, so the view's own handling of this down event
				// is skipped and only the warning sound plays.
				return true;
			}else
			{
				if(flag == true) return true;
				flag = true;
				// The talk button gets no click sound.
				if(R.id.btn_talk != v.getId() && CommData.isNetOk == true)
				{
					CommUtil.soundPoll(this, "click",true);
				}
			}
		} else if(event.getAction() == MotionEvent.ACTION_MOVE)
		{
			onTouchMove(v, event);
		}
		// Returning false lets the view handle the event as well, for example to fire its click
		// listener.
		return false;
	}
	
	public void onTouchUp(View v, MotionEvent event)
	{
		
	}
	public void onTouchDown(View v, MotionEvent event)
	{
		
	}
	public void onTouchMove(View v, MotionEvent event)
	{
		
	}
}
