/*
 * Static helpers, plus one instance method, that open the chat, forward and red-package screens,
 * format a past timestamp as relative time, and save a screenshot of a window to a JPEG file. The
 * chat starters first finish any open MessageActivity, so the new screen replaces it. Every
 * launched intent uses FLAG_ACTIVITY_NEW_TASK, which lets a non-Activity context such as the
 * application context start it.
 */
package com.renvenix.golo3.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.RosterDao;
import com.renvenix.golo3.interfaces.im.friends.model.RosterEntity;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.message.view.RecentlyChatActivity;
import com.renvenix.golo3.message.view.RedPackageShowActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.FileTool;
import com.renvenix.golo3.tools.GoloActivityManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.model.ChatRoom;

import org.json.JSONObject;

/**
 * 消息工具类
 */
public class MessageTool {
	/**
	 * 链接陌生人聊天界面
	 */
	public void StartStrangerChat(Context context,String uid,String nickname,String face_url,String borry){
		
		// Closing the existing chat screen first keeps one MessageActivity open at a time.
		if(MessageActivity.activity!=null){
			GoloActivityManager.create().finishActivity(MessageActivity.activity);
		}
		// Ensures a local single-type roster entry exists, creating and saving one from the
		// arguments. For an existing entry, its stored roles win over borry.
		RosterEntity re = DaoMaster.getInstance().getSession().getRosterDao().queryRoster(uid,RosterDao.Type.single);
		if(re==null){
			re = new RosterEntity(uid,RosterDao.Type.single.name());
			re.setUser_id(uid);
			re.setNick_name(nickname);
			re.setFace_url(face_url);
			re.setRoster_roles(borry);
			DaoMaster.getInstance().getSession().getRosterDao().saveRoster(re);
		}
		Intent intent = new Intent(context,MessageActivity.class);
		intent.putExtra("Roles", re.getRoster_roles());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Always marked as a conversation here, unlike StartChat, which omits the marker when
		// firstadd is true.
		intent.putExtra("Conversation", "Conversation");
		ChatRoom room = new ChatRoom(uid,nickname,MessageParameters.Type.single);
		intent.putExtra("ChatRoom",room);
		context.startActivity(intent);
	}
	
	/**
	 * 链接聊天界面
	 */
	public static void StartChat(Context cxt,String uid,String nickname,String borry,boolean firstadd,int point){
		if(MessageActivity.activity!=null){
			GoloActivityManager.create().finishActivity(MessageActivity.activity);
		}
		Intent intent = new Intent(cxt,MessageActivity.class);
		intent.putExtra("Roles", borry);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if(!firstadd){
			intent.putExtra("Conversation", "Conversation");
		}
		ChatRoom room = new ChatRoom(uid,nickname,MessageParameters.Type.single);
		intent.putExtra("ChatRoom",room);
		// point is passed through unchanged for MessageActivity to read.
		intent.putExtra("point",point);
		cxt.startActivity(intent);
	}
	
	/** 
	 * 日期计算 
	 * @param timeStr 任意时间
	 * @return 
	 */  
	public static String getStandardDate(long timeStr) {  

		// time is now minus timeStr in ms. mill uses integer division, so ceil has no effect
		// there, while the other units round up in float. Example: 90000 ms gives mill 90, minute
		// 2, hour 1, day 1, which falls to the minute branch and yields "2" plus the minute
		// string. 30 hours gives day 2. Anything at or below 1000 ms, or in the future, yields
		// right_now.
		StringBuffer sb = new StringBuffer();  

		long t = timeStr;  

		long time = System.currentTimeMillis() - t;  
		long mill = (long) Math.ceil(time / 1000);//秒前  
		long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前  
		long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时  
		long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前  

		if (day - 1 > 0) {  
			sb.append(day + ApplicationConfig.context.getString(R.string.pay_package_validity_unit));  
		} else if (hour - 1 > 0) {  
			// Reached when the elapsed time is at most one day, yet ceil rounds it to 24 hours,
			// for example 23.5 h. That case is shown as 1 day.
			if (hour >= 24) {  
				sb.append("1"+ApplicationConfig.context.getString(R.string.pay_package_validity_unit));  
			} else {  
				sb.append(hour + ApplicationConfig.context.getString(R.string.hour));  
			}  
		} else if (minute - 1 > 0) {  
			// Likewise, 59 to 60 minutes rounds to 60 and is shown as 1 hour.
			if (minute == 60) {  
				sb.append("1" + ApplicationConfig.context.getString(R.string.hour));  
			} else {  
				sb.append(minute + ApplicationConfig.context.getString(R.string.minute));  
			}  
		} else if (mill - 1 > 0) {  
			if (mill == 60) {  
				sb.append("1" + ApplicationConfig.context.getString(R.string.minute));  
			} else {  
				sb.append(mill + ApplicationConfig.context.getString(R.string.second));  
			}  
		} else {  
			sb.append(ApplicationConfig.context.getString(R.string.right_now));  
		}  

		// The "before" suffix goes on every result except right_now.
		if (!sb.toString().equals(ApplicationConfig.context.getString(R.string.right_now))) {  
			sb.append(ApplicationConfig.context.getString(R.string.before));  
		}  

		return sb.toString();  
	}  
	/**
	 * 截取当前屏幕
	 * 
	 * @param activity
	 * @return path
	 */
	public static String GetandSaveCurrentImage(Dialog activity) {
		WindowManager windowManager = (WindowManager) ApplicationConfig.context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		int w = display.getWidth();
		int h = display.getHeight();
		
		// The saved image is the decor view's drawing cache, which is assigned over this bitmap.
		// The screen width and height only size this first bitmap.
		Bitmap Bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		View decorview = activity.getWindow().getDecorView();
		decorview.setDrawingCacheEnabled(true);
		Bmp = decorview.getDrawingCache();
		String path = null;
		try {
			// Each capture gets a random UUID file name under the current user id.
			File pictureFile = FileTool.getInstance().createPictureFile(
					UUID.randomUUID().toString(), ApplicationConfig.getUserId());
			path = pictureFile.getAbsolutePath();
			if(!pictureFile.exists()){
				pictureFile.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(pictureFile);
			if (fos != null) {
				try {
					// Written as JPEG at quality 90, and the stream is closed even if compression
					// throws.
					Bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
					fos.flush();
				} finally {
					fos.close();
				}
			}

		} catch (Exception e) {
			// Any failure returns null, so callers must check the path.
			e.printStackTrace();
			path = null;
		}

		return path;

	}
	/**
	 * 截取当前屏幕
	 * 
	 * @param activity
	 * @return path
	 */
	public static String GetandSaveCurrentImage(Activity activity) {
		// Same as the Dialog overload, but captures the Activity's window.
		WindowManager windowManager = (WindowManager) ApplicationConfig.context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		int w = display.getWidth();
		int h = display.getHeight();
		Bitmap Bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		View decorview = activity.getWindow().getDecorView();
		decorview.setDrawingCacheEnabled(true);
		Bmp = decorview.getDrawingCache();
		String path = null;
		try {
			File pictureFile = FileTool.getInstance().createPictureFile(
					UUID.randomUUID().toString(), ApplicationConfig.getUserId());
			path = pictureFile.getAbsolutePath();
			if(!pictureFile.exists()){
				pictureFile.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(pictureFile);
			if (fos != null) {
				try {
					Bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
					fos.flush();
				} finally {
					fos.close();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			path = null;
		}

		return path;

	}
	/**
	 * 转发消息
	 */
	public static void ForwardMsg(int type,String text,String latitude,String longitude,String nickname,String thumbnailpath,String path,String roles,JSONObject object,String key){
		// Builds an unsent message from the current user to a single room. Passing it to
		// RecentlyChatActivity as the "forward" extra lets the user pick where it goes.
		ChatMessage message1 = new ChatMessage();
		message1.setRoomType(MessageParameters.Type.single.name());
		message1.setSpeakerId(ApplicationConfig.getUserId());
		message1.setStatus(ChatMessage.STATUS.init.name());
		message1.setFlag(ChatMessage.FLAG.read.name());
		message1.setType(type);
		// 2: 语音消息
		if(text!=null&&type!=2){
			message1.setText(text);
		}
		if(object!=null){
			// The extra JSON object is stored before the type switch, so type 4 adds its latitude
			// and longitude to the same content afterwards.
			message1.putContentJsonObject(key, object);
		}
		switch (type) {
		case 2:
			message1.setText(text+"''");
			message1.setHasPlayed(true);
			message1.setURL(path);
			break;
		case 3:
		case 6:
		case 7:
			// Types 3, 6 and 7 carry a path and an optional thumbnail.
			message1.setURL(path);
			if(thumbnailpath!=null){
				message1.setThumb(thumbnailpath);
			}
			break;
		case 4:
			message1.putContentJsonObject("latitude", latitude);
			message1.putContentJsonObject("longitude", longitude);
			break;
		case 5:
			message1.setNickName(nickname);
			message1.setURL(path);
			message1.setRoles(roles);
			break;
		}
		// Timestamped with local time shifted by the server_time_deviation offset.
		message1.setTime(System.currentTimeMillis()+MessageParameters.server_time_deviation);
		Intent forwardIntent = new Intent(GoloApplication.context,RecentlyChatActivity.class);
		forwardIntent.putExtra("forward", message1);
		forwardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		GoloApplication.context.startActivity(forwardIntent);
	}
	/**
	 * 开启红包界面
	 */
	public static void StartRedPackage(String text,String url,String hongbao_amouny,String hongbao_id,int mode,String from,Bundle bundle) {
		
		// Optional extras are put only when non-null, so the screen sees them as absent rather
		// than null. The bundle goes under the "bundle" key.
		Intent intent = new Intent(GoloApplication.context,RedPackageShowActivity.class);
		intent.putExtra("web_url", url);
		intent.putExtra("bundle", bundle);
		if(hongbao_amouny!=null){
			intent.putExtra("amount", hongbao_amouny);
		}
		intent.putExtra("text", text);
		if(hongbao_id!=null){
			intent.putExtra("hongbao_id", hongbao_id);
		}
		intent.putExtra("mode", mode);
		if(from!=null){
			intent.putExtra("type", from);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		GoloApplication.context.startActivity(intent);
	}
	/**
	 * 开启红包界面1
	 */
	public static void StartRedPackage1(String text,String url,String hongbao_amouny,String hongbao_id,int mode,String from,Bundle bundle,String iumh,String expired) {
		
		// Differs from StartRedPackage in putting the bundle under "data" and in adding the
		// optional "class" and "expired" extras.
		Intent intent = new Intent(GoloApplication.context,RedPackageShowActivity.class);
		intent.putExtra("web_url", url);
		intent.putExtra("data", bundle);
		if(hongbao_amouny!=null){
			intent.putExtra("amount", hongbao_amouny);
		}
		intent.putExtra("text", text);
		if(hongbao_id!=null){
			intent.putExtra("hongbao_id", hongbao_id);
		}
		intent.putExtra("mode", mode);
		if(iumh!=null){
			intent.putExtra("class", iumh);
		}
		if(expired!=null){
			intent.putExtra("expired", expired);
		}
		if(from!=null){
			intent.putExtra("type", from);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		GoloApplication.context.startActivity(intent);
	}
}
