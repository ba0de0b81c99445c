/*
 * Shows and edits the user's contact details, with a reduced layout when the app id is the seller
 * app. onCreate picks the title, binds the rows and attaches click listeners. onResume fetches a
 * ContactInformation through PersonalInformationInterface, and loadingResult copies it into the
 * text views. Tapping the QQ, Weibo, Facebook or Twitter row opens a full-screen popup editor. Its
 * confirm button calls saveData, which validates the input by app and updateType and sends one of
 * three update requests; on success the data is fetched again and the popup is closed. The mail
 * and phone rows open ContactBindAty instead.
 */
package com.renvenix.golo3.self.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.PersonalInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.model.ContactInformation;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PersonalContactAty extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Created lazily in initView and released in onDestroy.
	 */
	private PersonalInformationInterface personalInfoInterface;
	private RelativeLayout rlMail,rlPhone,rlFacebook,rlQQ,rlTwitter,rlWeibo;
	/**
	 * The popup view and its buttons are inflated again on every openPopupWindow call, so these
	 * fields always refer to the newest popup.
	 */
	private RelativeLayout popupView;
	private Button btnCancel,btnSure;
	private TextView txtMail,txtPhone,txtFacebook,txtQQ,txtsQQ,txtWeibo,txtsWeibo,txtTwitter;
	private ContactInformation contactInformation;  //联系方式
	/**
	 * Set by onClick for the row that was tapped, then read by saveData and setSellerUsername to
	 * choose the validation and the request; the codes are passed unchanged to the server calls.
	 */
	private int updateType = 0;
	private PopupWindow popupWindow;
	/**
	 * The editor inside the newest popup; saveData and setSellerUsername read the entered value
	 * from it.
	 */
	private EditText etxtContent;
	/**
	 * Assigned only in loadingResult, and only for the seller app; the phone branch of onClick
	 * reads it.
	 */
	private UserInfoManager userInfoManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)){
			initView(R.string.seller_user,R.layout.personalinformation_contact_edit);
		}else{
			initView(R.string.personal_infomation_tel,R.layout.personalinformation_contact_edit);
		}
		// Must run before initListener, because the listeners are attached to the row fields that
		// initView fills.
		initView();
		initListener();
	}
	
	/**
	 * 查询
	 */
	private void initData(){
		// Both requests store the result even when it is null; loadingResult then does nothing and
		// the previous text stays on screen.
		if(ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)){
			personalInfoInterface.getSellerContactInformation(new HttpResponseEntityCallBack<ContactInformation>() {
				@Override
				public void onResponse(int stateCode, int cmdCode, int code,String msg, ContactInformation result) {
					contactInformation = result;
					loadingResult();
				}
			});
		}else{
			personalInfoInterface.getContactInformation(new HttpResponseEntityCallBack<ContactInformation>() {
				@Override
				public void onResponse(int stateCode, int cmdCode, int code,
						String msg, ContactInformation result) {
					contactInformation = result;
					loadingResult();
				}
			});
		}
	}
	
	/**
	 * 加载查询的数据
	 */
	private void loadingResult(){
		if (contactInformation != null){
			 // Every field is cleared first, so a value that is empty in the new result does not
			 // keep the text from an earlier fetch.
			 txtQQ.setText("");
			 txtWeibo.setText("");
			 txtMail.setText("");
			 txtPhone.setText("");
			 txtFacebook.setText("");
			 txtTwitter.setText("");
			 
			if (!StringUtils.isEmpty(contactInformation.getQq())){
				txtQQ.setText(contactInformation.getQq());
			}
			if (!StringUtils.isEmpty(contactInformation.getWeibo())){
				txtWeibo.setText(contactInformation.getWeibo());
			}
			if (!StringUtils.isEmpty(contactInformation.getTwitter())){
				txtTwitter.setText(contactInformation.getTwitter());
			}
			if (!StringUtils.isEmpty(contactInformation.getEmail())){
				txtMail.setText(contactInformation.getEmail());
			}
			if (!StringUtils.isEmpty(contactInformation.getBind_email())){
				// The bind flags are stored as view tags. onClick compares a tag with "1" to
				// choose between the unbind and bind pages: for example, bind_mobile "1" sends
				// is_bind "0".
				rlMail.setTag(contactInformation.getBind_email());
			}
			if (!StringUtils.isEmpty(contactInformation.getBind_mobile())){
				rlPhone.setTag(contactInformation.getBind_mobile());
			}
			if (!StringUtils.isEmpty(contactInformation.getMobile())){
				txtPhone.setText(contactInformation.getMobile());
			}else{
				// An empty mobile shows a placeholder string. onClick checks getMobile rather than
				// this text, so the placeholder is never sent as a phone number.
				txtPhone.setText(getString(R.string.seller_nobind_mobile));
			}
			if(!StringUtils.isEmpty(contactInformation.getFacebook())){
				txtFacebook.setText(contactInformation.getFacebook());
			}
			/**
			 * 修改车商需求
			 * txtQQ   ： 显示车商登录用户名
			 * txtWeibo：显示车商登录昵称
			 */
			if(ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)){
				// In the seller app the QQ and Weibo rows show the login name and nickname from
				// UserInfoManager, overriding the contact values written above.
				userInfoManager = Singlton.getInstance(UserInfoManager.class);
				txtQQ.setText(userInfoManager.getLogin_user_name());
				txtWeibo.setText(userInfoManager.getLogin_nick_name());
			}
		}
	}
	
	private void initView(){
		 rlMail = (RelativeLayout) this.findViewById(R.id.rlMail);
		 rlPhone = (RelativeLayout) this.findViewById(R.id.rlPhone);
		 rlFacebook = (RelativeLayout) this.findViewById(R.id.rlFacebook);
		 rlQQ = (RelativeLayout) this.findViewById(R.id.rlQQ);
		 rlTwitter = (RelativeLayout) this.findViewById(R.id.rlTwitter);
		 rlWeibo = (RelativeLayout) this.findViewById(R.id.rlWeibo);
		 txtMail = (TextView) this.findViewById(R.id.txtMail);
		 txtPhone = (TextView) this.findViewById(R.id.txtPhone);
		 txtFacebook = (TextView) this.findViewById(R.id.txtFacebook);
		 txtQQ = (TextView) this.findViewById(R.id.txtQQ);
		 txtsQQ = (TextView) this.findViewById(R.id.txtsQQ);
		 txtTwitter = (TextView) this.findViewById(R.id.txtTwitter);
		 txtWeibo = (TextView) this.findViewById(R.id.txtWeibo);
		 txtsWeibo = (TextView) this.findViewById(R.id.txtsWeibo);
		 /**
		  * 隐藏模块
		  */
		 if(ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)){
			 this.findViewById(R.id.line_Facebook).setVisibility(View.GONE);
			 this.findViewById(R.id.line_twitter).setVisibility(View.GONE);
			 this.findViewById(R.id.line_twitter_margin).setVisibility(View.GONE);
			 this.findViewById(R.id.line_mail).setVisibility(View.GONE);
			 this.findViewById(R.id.img_qq_enter).setVisibility(View.GONE);
			 this.findViewById(R.id.img_weibo_enter).setVisibility(View.GONE);
			 
			 txtsQQ.setText(getString(R.string.personal_infomation_username));
			 txtsWeibo.setText(getString(R.string.seller_login_nick_name));
			 rlFacebook.setVisibility(View.GONE);
			 rlTwitter.setVisibility(View.GONE);
			 rlMail.setVisibility(View.GONE);
		 }
		 if (personalInfoInterface == null) personalInfoInterface = new PersonalInformationInterface(this);
	}
	
	private void initListener(){
		// The seller app listens only on the phone, QQ and Weibo rows, which matches the rows left
		// visible.
		if(ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)){
			rlPhone.setOnClickListener(this);
			rlQQ.setOnClickListener(this);
			rlWeibo.setOnClickListener(this);
		}else{
			rlMail.setOnClickListener(this);
			rlPhone.setOnClickListener(this);
			rlFacebook.setOnClickListener(this);
			rlQQ.setOnClickListener(this);
			rlTwitter.setOnClickListener(this);
			rlWeibo.setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Until the first fetch returns a non-null result, every click is ignored, including the
		// popup's confirm and cancel buttons.
		if (contactInformation != null){
			switch (v.getId()) {
				case R.id.rlQQ:  //QQ 
					updateType = 18;
					// openPopupWindow must run before setEditText, because it creates the
					// etxtContent that setEditText fills.
					openPopupWindow(rlQQ);
					if(ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)){
						setEditText(getString(R.string.personal_infomation_input)+getString(R.string.personal_infomation_username), 1, txtQQ.getText().toString());
					}else{
						setEditText(getString(R.string.personal_infomation_input)+getString(R.string.personal_infomation_qq), 1, txtQQ.getText().toString());
					}
					break;
				case R.id.rlWeibo:  //微博
					updateType = 19;
					openPopupWindow(rlWeibo);
					if(ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)){
						setEditText(getString(R.string.personal_infomation_input)+getString(R.string.seller_login_nick_name), 1, txtWeibo.getText().toString());
					}else{
						setEditText(getString(R.string.personal_infomation_input)+getString(R.string.personal_infomation_weibo), 1, txtWeibo.getText().toString());
					}
					break;
				case R.id.rlFacebook:  //facebook
					updateType = 21;
					openPopupWindow(rlFacebook);
					setEditText(getString(R.string.personal_infomation_input)+getString(R.string.personal_infomation_facebook), 1, txtFacebook.getText().toString());
					break;
				case R.id.rlTwitter:  //twitter
					updateType = 20;
					openPopupWindow(rlTwitter);
					setEditText(getString(R.string.personal_infomation_input)+getString(R.string.personal_infomation_twitter), 1, txtTwitter.getText().toString());
					break;
				case R.id.rlMail:  //跳转到邮箱绑定界面
					Intent ebind = new Intent(this, ContactBindAty.class);
					ebind.putExtra("bind_type", String.valueOf("1"));
					if ("1".equals(rlMail.getTag())){  //已经绑定，进入解绑页面
						ebind.putExtra("is_bind", String.valueOf("0"));
					}else{  //进入绑定页面
						ebind.putExtra("is_bind", String.valueOf("1"));
					}
					ebind.putExtra("email", txtMail.getText().toString());
					startActivity(ebind);
					break;
				case R.id.rlPhone:  //跳转到绑定手机号码
					//在修改绑定手机号码和邮箱
					if(ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)
							&& !userInfoManager.is_main_pub()){
						Toast.makeText(this,
								getString(R.string.seller_is_not_main), 1000)
								.show();
						return;
					}
					Intent bind = new Intent(this, ContactBindAty.class);
					bind.putExtra("bind_type", String.valueOf("2"));
					if ("1".equals(rlPhone.getTag())){  //已经绑定，进入解绑页面
						bind.putExtra("is_bind", String.valueOf("0"));
					}else{ //进入绑定页面
						bind.putExtra("is_bind", String.valueOf("1"));
					}
					// The phone extra carries the displayed number only when a real mobile exists;
					// otherwise it is an empty string.
					if (!StringUtils.isEmpty(contactInformation.getMobile())) {
						bind.putExtra("phone", txtPhone.getText().toString());
					} else {
						bind.putExtra("phone", "");
					}
					startActivity(bind);
					break;
				case R.id.btnSure:
					// saveData only starts the request, so the popup is closed here right away.
					// The callbacks later dismiss it only if it is still showing.
					saveData();
					popupWindow.dismiss();
					break;
				case R.id.btnCancel:
					if (popupWindow != null && popupWindow.isShowing()){
						popupWindow.dismiss();
					}
					break;
			}
		}
	}
	
	private void saveData(){
		/**
		 * 车商需求修改
		 * 1.车商登录用户名
		 * 2.车商登录昵称
		 */
		if(ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID) && 
				(updateType ==18 ||updateType ==19)){
			if (etxtContent.getText().toString().trim()==null||etxtContent.getText().toString().trim().equals("")){
				Toast.makeText(context, R.string.friends_input_format_success, Toast.LENGTH_SHORT).show();
			}else{
				String value=etxtContent.getText().toString().trim();
				//不能以 GL_ 加数字的形式开头（不区分大小写）
				Pattern p = Pattern.compile("^(G|g)(L|l)_[1-9]+[0-9]*$");
		        Matcher m = p.matcher(value);
		        if (m.matches()) {
		        	Toast.makeText(context, getString(R.string.personal_infomation_not_right)+getString(R.string.personal_infomation_not_begin), 1000).show();
		        }else if(!Pattern.compile("^[a-zA-Z][a-zA-Z0-9_\\.]{4,16}[a-zA-Z0-9_]$").matcher(value).matches()){
		        	Toast.makeText(context, getString(R.string.personal_infomation_not_right)+getString(R.string.personal_infomation_not_value), 1000).show();
		        }else{
					setSellerUsername();
				}
			}
		}
		else if (updateType != 8 && updateType != 7){ //更新其他联系方式
			personalInfoInterface.setUserExt(etxtContent.getText().toString().trim(), updateType, new HttpResponseCallBack() {
				@Override
				public void onResponse(int stateCode, int cmdCode, int code,String msg) {
					// Only stateCode 4 with code 0 counts as success: the data is fetched again
					// and the popup is closed. Any other result shows the failure text, followed
					// by the server message when there is one.
					if (stateCode == 4
							&& code == 0) {
						Toast.makeText(context,
								R.string.personal_infomation_update_success,
								Toast.LENGTH_SHORT).show();
						initData();
						if (popupWindow != null && popupWindow.isShowing()){
							popupWindow.dismiss();
						}
					} else {
						Toast.makeText(context, getString(R.string.personal_infomation_update_failed)+(StringUtils.isEmpty(msg)?"":","+msg) ,
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}else if (updateType == 7 && !Utils.checkEmail(etxtContent.getText().toString().trim())){  //邮箱的验证
			Toast.makeText(context, R.string.friends_input_format_success, Toast.LENGTH_SHORT).show();
		}else if (updateType == 8 && (!Utils.isMobileNO(etxtContent.getText().toString().trim()) && !Utils.isMobileNO2Contact(etxtContent.getText().toString().trim()))){  //手机号码的验证
			Toast.makeText(context, R.string.friends_input_format_success, Toast.LENGTH_SHORT).show();
		}else{
			personalInfoInterface.setBaseUserInfo(etxtContent.getText().toString().trim(),null,updateType, new HttpResponseCallBack() {
				
				@Override
				public void onResponse(int stateCode, int cmdCode, int code,
						String msg) {
					if (stateCode == 4
							&& code == 0) {
						Toast.makeText(context, R.string.personal_infomation_update_success, Toast.LENGTH_SHORT).show();
						initData();
						if (popupWindow != null && popupWindow.isShowing()){
							popupWindow.dismiss();
						}
					}else{
						Toast.makeText(context, getString(R.string.personal_infomation_update_failed), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	
	/**
	 * 车商需求修改
	 * 1.车商登录用户名
	 * 2.车商登录昵称
	 */
	private void setSellerUsername(){
		personalInfoInterface.setSellerLoginInfo(etxtContent.getText().toString().trim(), updateType,new HttpResponseCallBack() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code,
					String msg) {
				if (stateCode == 4
						&& code == 0) {
					Toast.makeText(context,
							R.string.personal_infomation_update_success,
							Toast.LENGTH_SHORT).show();
					// The cached login name or nickname is updated before initData, so the seller
					// override in loadingResult shows the new value after the fetch.
					switch (updateType) {
					case 18:
						Singlton.getInstance(UserInfoManager.class).setLogin_user_name(etxtContent.getText().toString().trim());
						break;
					case 19:
						Singlton.getInstance(UserInfoManager.class).setLogin_nick_name(etxtContent.getText().toString().trim());
						break;
					}
					initData();
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
				}else if (stateCode == 4
						&& code == -4) {
					Toast.makeText(context,
							getString(R.string.personal_infomation_username_exist) ,
							Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, getString(R.string.personal_infomation_update_failed),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The fetch runs in onResume, so the page refreshes after returning from ContactBindAty.
		initData();
	}
	
	/**
	 * 构造弹出框 
	 */
	private void openPopupWindow(View view) {
		popupView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.personalinformation_text_edit, null);

		etxtContent = (EditText) popupView.findViewById(R.id.etxtContent);
		btnCancel = (Button) popupView.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		btnSure = (Button) popupView.findViewById(R.id.btnSure);
		btnSure.setOnClickListener(this);
		// Any earlier popup is dismissed and replaced, so only one editor is ever shown.
		if (popupWindow != null){
			popupWindow.dismiss();
			popupWindow = null;
			popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,false);
		}else{
			popupWindow = new PopupWindow(popupView,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,false);
		}
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// The window fills the screen (MATCH_PARENT both ways) and is shown at offset 0,0 relative
		// to the tapped row's window.
		popupWindow.showAtLocation(view, 0, 0, 0);
		popupWindow.update();
	}
	
	/**
	 * 设置输入框的属性
	 * @param lintText 显示文字
	 * @param lines 行数
	 */
	private void setEditText(String lintText,int lines,String content){
		etxtContent.setHint(lintText);
		etxtContent.setLines(lines);
		// The "not set" placeholder string is removed from the current text, so an unset field
		// opens empty. The cursor is placed at the end of the stripped text.
		etxtContent.setText(content.replace(getString(R.string.personal_infomation_none_set), ""));
		etxtContent.setFocusable(true);
		etxtContent.setSelection(content.replace(getString(R.string.personal_infomation_none_set), "").length());
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard so the user can type at once.
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the interface created in initView; the null check covers the case where it was
		// never created.
		if (personalInfoInterface != null) personalInfoInterface.destroy();
	}

}
