/*
 * Static helpers that build an Intent and start a screen or system action: a map, a web page, an
 * image viewer, the picture picker, SMS, a phone call, a public account page or a chat. The class
 * holds no state, so the methods can be called in any order. Only startShopDetailActivity and
 * startPersonInfoActivity read the current user, from the UserInfoManager singleton, to pick what
 * to open.
 */
package com.renvenix.golo3.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.renvenix.golo3.activity.WebViewBaseActivity;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.map.activity.LocationSearchActivity;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.message.view.ShowImageDetailActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.shop.activity.ShopDetailActivity;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.selectimg.SelectPicActivity;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.model.MessageObj;

public class GoloIntentManager {
	
	/**
	 * 打开地图
	 */
	public static void startLocation(Context mContext, LcLatlng maplatlng) {
		// The target reads the coordinate from the "point" extra and a literal "1" from "type".
		// The Context is used as given, so a non-Activity context needs whatever launch flags the
		// platform requires.
		Intent intent = new Intent(mContext, LocationSearchActivity.class);
		intent.putExtra("point", maplatlng);
		intent.putExtra("type", "1");
		mContext.startActivity(intent);
	}
	
	/**
	 * 打开常规WebView页面
	 * @param mContext	上下文
	 * @param entity	WEB页实体
	 */
	public static void startWebView(Context mContext, WebViewEntity entity) {
		Intent intent = new Intent(mContext, WebViewBaseActivity.class);
		// The extra key is WebViewEntity's fully qualified class name, so WebViewBaseActivity must
		// read it with that same key.
		intent.putExtra(WebViewEntity.class.getName(), entity);
		mContext.startActivity(intent);
	}
	
	/**
	 * 查看原图页面
	 */
	public static void startImageView(Context mContext, ArrayList<MessageObj> imgRequesturl,
			int Position) {
		// ACTION_VIEW only travels with the Intent. The setClass call below makes it explicit, so
		// ShowImageDetailActivity always receives it regardless of the action.
		Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
		tmpIntent.putExtra("BUNDLE", imgRequesturl);
		tmpIntent.putExtra("IMAGEPOSITION", Position);
		tmpIntent.setClass(mContext, ShowImageDetailActivity.class);
		mContext.startActivity(tmpIntent);
	}
	
	/**
	 * 打开相册选择图片
	 */
	public static void startSelectImageView(Activity mContext, int requestCode, int picType,int maxNum) {
		// The picked images come back through mContext's onActivityResult under requestCode.
		Intent intentImage = new Intent(mContext, SelectPicActivity.class);
		intentImage.putExtra("getPicType", picType);
		intentImage.putExtra("maxNum", maxNum);
		mContext.startActivityForResult(intentImage, requestCode);
	}
	
	public static void startSelectImageView(Activity mContext, int requestCode, int picType,int maxNum,double flag) {
		Intent intentImage = new Intent(mContext, SelectPicActivity.class);
		intentImage.putExtra("getPicType", picType);
		intentImage.putExtra("maxNum", maxNum);
		// The double is narrowed to float before storing, so "flag" always arrives as a float
		// extra. The Fragment overload stores it the same way.
		intentImage.putExtra("flag",(float)flag);
		mContext.startActivityForResult(intentImage, requestCode);
	}
	
	/**
	 * 打开相册选择图片
	 */
	public static void startSelectImageView(Fragment fragment, int requestCode, int picType,int maxNum) {
		// getActivity() must be non-null, so the fragment has to be attached. Starting through the
		// fragment sends the result to the fragment's own onActivityResult.
		Intent intentImage = new Intent(fragment.getActivity(), SelectPicActivity.class);
		intentImage.putExtra("getPicType", picType);
		intentImage.putExtra("maxNum", maxNum);
		fragment.startActivityForResult(intentImage, requestCode);
	}
	
	
	public static void startSelectImageView(Fragment fragment, int requestCode, int picType,int maxNum,float flag) {
		Intent intentImage = new Intent(fragment.getActivity(), SelectPicActivity.class);
		intentImage.putExtra("getPicType", picType);
		intentImage.putExtra("maxNum", maxNum);
		intentImage.putExtra("flag",flag);
		fragment.startActivityForResult(intentImage, requestCode);
	}
	
	/*
	 * 通过手机号发送短信
	 */
	public static void startPhoneMessege(Context mContext,List<MobileEntity> content,String body) {
		// Joins the numbers with a trailing ";". For example, mobiles "123" and "456" give
		// "smsto:123;456;", and an empty list gives just "smsto:".
		String uri = "";
		for(int i = 0; i<content.size(); i++){
			MobileEntity info = content.get(i);
			uri += info.getMobile() + ";";
		}
		Uri smsToUri = Uri.parse("smsto:" + uri);
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", body);
		mContext.startActivity(intent);						
	}
	
	/**
	 * 打开拨号页面
	 */
	public static void startPhone(Context mContext, String phone) {
		 // ACTION_CALL places the call without going through the dialer, so the app needs the
		 // CALL_PHONE permission.
		 Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
		 mContext.startActivity(intent);
	}
	
	/**
	 * 前往公众号
	 */
	 public static void startShopDetailActivity(Context mContext) {
		 Intent informationIntent = new Intent(mContext, ShopDetailActivity.class);
		 String pubId = Singlton.getInstance(UserInfoManager.class).getPubId();
		 // When the user has no pubId nothing is started and the caller gets no feedback.
		 if(!StringUtils.isEmpty(pubId)) {
			String pubName = Singlton.getInstance(UserInfoManager.class).getPubname(); 
			ChatRoom chatRoom = new ChatRoom(pubId, pubName,
					MessageParameters.Type.single);				
			informationIntent.putExtra("ChatRoom", chatRoom);
			informationIntent.putExtra("Roles", MessageContent.ROSTER_PUBLIC);
			informationIntent.putExtra("Conversation", "Conversation");
			informationIntent.putExtra("attribute", "-1");
			mContext.startActivity(informationIntent);
		 }
	 }
	 
	 /**
      * 前往聊天窗口
      * @param uid 对方ID
      * @param nick_name 对方昵称
      * @param rid 对方角色
      */
	public static void startPersonInfoActivity(Context mContext, String uid,
			String nick_name, String rid) {
		// An empty uid shows a toast. The user's own uid opens InformationAty. Any other uid opens
		// a one-to-one chat.
		if (TextUtils.isEmpty(uid)) {
			// 为空提示
			Toast.makeText(mContext, R.string.uid_is_null, Toast.LENGTH_LONG)
					.show();
		} else if (uid.equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {
			// 跳转到默认信息页面
			Intent informationIntent = new Intent(mContext, InformationAty.class);
			informationIntent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
			mContext.startActivity(informationIntent);
		} else {
			// Closes any open MessageActivity through GoloActivityManager before a new one is
			// opened for this uid.
			GoloActivityManager.create().finishActivity(MessageActivity.class);
			Intent intent = new Intent(mContext, MessageActivity.class);
			ChatRoom chatRoom = new ChatRoom(uid, nick_name, MessageParameters.Type.single);
			intent.putExtra("ChatRoom", chatRoom);
			intent.putExtra("Roles", rid);
			mContext.startActivity(intent);
		}
	}
}
