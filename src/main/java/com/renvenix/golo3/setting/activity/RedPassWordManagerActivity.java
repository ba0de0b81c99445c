/*
 * Lets the user manage a payment password: on creation it asks the server whether a payment
 * password exists, and if the reply code is 500007 it finishes itself and opens
 * RedPassWordManagerFirstActivity for first-time setup. The change row opens a three-field
 * MyDialog. Its OK handler copies the fields into this activity, checks them locally, then calls
 * modifyPayPassword. The forget row opens a custom dialog that shows the mobile number read in
 * init; its confirm button calls messagePayPassword. In every server callback here, success means
 * stateCode 4 together with code 0.
 */
package com.renvenix.golo3.setting.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RedEnvelopesInterfaces;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.register.MyDialog;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.GoloProgressDialog;

/**
 * 支付密码管理
 */

public class RedPassWordManagerActivity extends BaseActivity {
	/**
	 * Mobile number read once in init; the forget-password dialog puts it between two string
	 * resources in its title.
	 */
	private String temp = "";
	private RelativeLayout pwd_manager_rechange;
	private RelativeLayout pwd_manager_forget;
	/**
	 * Kept as a field so the OK listener can read the three inputs and the modify callback can
	 * dismiss the dialog after success.
	 */
	private MyDialog dialog;
	/**
	 * Filled from the dialog on each OK press, then copied into pwds1, pwds2 and psws3 by
	 * ModifyPassWordOperate.
	 */
	private String oldPwd;
	private String newPwd;
	private String reNewPwd;
	private String pwds1;
	private String pwds2;
	private String psws3;
	/**
	 * Created in init, before either row can be clicked; the check, modify and message requests
	 * all go through this instance.
	 */
	RedEnvelopesInterfaces redInterfaces;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int resId = R.layout.im_red_passwordmanager;
		// Must run before init, which looks up the two rows by id in this layout.
		initView(R.string.red_pwd_manager, resId);
		init();
	}

	private void init() {
		pwd_manager_rechange = (RelativeLayout) findViewById(R.id.red_pwd_manager_rechange_rl);
		pwd_manager_rechange.setOnClickListener(this);
		pwd_manager_forget = (RelativeLayout) findViewById(R.id.red_pwd_manager_forget_rl);
		pwd_manager_forget.setOnClickListener(this);

		temp = Singlton.getInstance(UserInfoManager.class).getMobile(); // 获取电话号码
		redInterfaces = new RedEnvelopesInterfaces(ApplicationConfig.context);

		// Without network the user only gets a toast; the activity stays open with both rows
		// usable.
		if (Utils.isNetworkAccessiable(RedPassWordManagerActivity.this)) {
			GoloProgressDialog.showProgressDialog(context,
					com.renvenix.golo3.map.R.string.string_sending);
			redInterfaces.checkPayPassword(new HttpResponseCallBack() {
				@Override
				public void onResponse(int stateCode, int cmdCode, int code,
						String msg) {
					// A password already exists, so the progress dialog is hidden and the screen
					// stays as it is.
					if (stateCode == 4 && code == 0) {
						GoloProgressDialog.dismissProgressDialog(context);

					} else if (stateCode == 4 && code == 500007) {
						// 尚未设置支付密码，转到首次设置页面
						GoloProgressDialog.dismissProgressDialog(context);
						// Finishing this activity before starting the setup screen means that Back
						// from setup does not return here.
						GoloActivityManager.create().finishActivity(  RedPassWordManagerActivity.this);
						Intent intent_pwd = new Intent(
								RedPassWordManagerActivity.this,
								RedPassWordManagerFirstActivity.class);
						startActivity(intent_pwd);
					} else {
						GoloProgressDialog.dismissProgressDialog(context);
						// Any other state code or error code ends in the generic failure toast,
						// and the activity stays open.
						Toast.makeText(
								RedPassWordManagerActivity.this,
								RedPassWordManagerActivity.this.getResources()
										.getString(
												R.string.red_pwd_manager_setting_pwd_fal),
								3000).show();
					}
				}
			});
		} else {
			Toast.makeText(RedPassWordManagerActivity.this,
					R.string.pleasechecknet, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.red_pwd_manager_rechange_rl:
			mdfPassword();
			break;
		case R.id.red_pwd_manager_forget_rl:
			showForgetPasswordDiag();
			break;
		}
	}

	/**
	 * 显示修改密码提示框
	 */
	private void mdfPassword() {
		// A new dialog is built on each click of the change row and replaces the previous
		// reference.
		dialog = new MyDialog(RedPassWordManagerActivity.this, 2, 3);
		dialog.show();
		dialog.setDialogButtonCancelVisible(true);
		// Touches outside the dialog do not close it, so it closes through the cancel button, the
		// back key or a successful change.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setDialogTitle(getString(R.string.red_pwd_manager_rechange));
		dialog.setDialogTitleColor(getResources().getColor(R.color.black_font_color));
		dialog.setHintOldPaw_et(getString(R.string.red_pwd_manager_old));
		dialog.setHintPaw_et(getString(R.string.red_pwd_manager_new));
		dialog.setHintEditThree(getString(R.string.red_pwd_manager_rnew));

		dialog.setListener(new MyDialog.MyDialogClickListener() {

			@Override
			public void onBtnClick(int vId) {
				switch (vId) {
				case R.id.btn_ok:
					// The values are read at click time, so each OK press checks the current text;
					// a failed check leaves the dialog open for correction.
					oldPwd = dialog.getOldPawString();
					newPwd = dialog.getPawString();
					reNewPwd = dialog.getStringEditThree();
					ModifyPassWordOperate();
					break;
				// The cancel button id comes from a different package's R class than btn_ok.
				case com.renvenix.golo3.map.R.id.btn_cancel:
					dialog.dismiss();
					break;

				default:
					break;
				}
			}
		});

	}

	private void ModifyPassWordOperate() {
		pwds1 = oldPwd;
		pwds2 = newPwd;
		psws3 = reNewPwd;
		// The checks run in order (empty, too short, too long, mismatch), and the first that fails
		// shows its toast and returns.
		if ("".equals(pwds1) || "".equals(pwds2) || "".equals(psws3)) {
			Toast.makeText(RedPassWordManagerActivity.this, R.string.psw_not_null,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Together with the next check, this requires exactly 6 characters for the old and the new
		// password: "12345" is too short and "1234567" too long.
		if (pwds1.length() < 6 || pwds2.length() < 6) {
			Toast.makeText(RedPassWordManagerActivity.this, R.string.pwd_short,
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (pwds1.length() > 6 || pwds2.length() > 6) {
			Toast.makeText(RedPassWordManagerActivity.this,
					R.string.red_pwd_manager_setting_pwd_long, Toast.LENGTH_SHORT).show();
			return;
		}

		// The confirmation is only checked here: new "123456" with confirmation "12345" fails with
		// the mismatch message.
		if (!pwds2.equals(psws3)) {
			Toast.makeText(RedPassWordManagerActivity.this, R.string.psw_not_same,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (Utils.isNetworkAccessiable(RedPassWordManagerActivity.this)) {
			GoloProgressDialog.showProgressDialog(context,
					com.renvenix.golo3.map.R.string.string_sending);
			// Only the old and new passwords are sent; the confirmation is used only in the local
			// check.
			redInterfaces.modifyPayPassword(pwds1, pwds2,
					new HttpResponseCallBack() {
						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg) {
							// Only success dismisses the change dialog; every failure branch
							// leaves it open so the user can retry.
							if (stateCode == 4 && code == 0) {
								GoloProgressDialog.dismissProgressDialog(context);
								Toast.makeText(
										RedPassWordManagerActivity.this,
										RedPassWordManagerActivity.this
												.getResources()
												.getString(
														R.string.red_pwd_manager_setting_pwd_sul),
										3000).show();
								dialog.dismiss();
							} else if (("30003").equals(String.valueOf(code))){
								GoloProgressDialog.dismissProgressDialog(context);
								Toast.makeText(RedPassWordManagerActivity.this,
										R.string.red_pwd_old_err, 3000)
										.show();
							}else if (("500007").equals(String.valueOf(code))){
								GoloProgressDialog.dismissProgressDialog(context);
								Toast.makeText(RedPassWordManagerActivity.this,
										R.string.red_pwd_notinit,
										3000).show();
							} else {
								GoloProgressDialog.dismissProgressDialog(context);
								Toast.makeText(
										RedPassWordManagerActivity.this,
										R.string.red_pwd_manager_setting_pwd_fal,
										3000).show();
							}
						}
					});

		} else {
			GoloProgressDialog.dismissProgressDialog(context);
			Toast.makeText(RedPassWordManagerActivity.this,
					R.string.pleasechecknet, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Views of the forget-password dialog, rebuilt on each call of showForgetPasswordDiag.
	 */
	private TextView mydialog_title;
	private Button btnConfirmFPWD;
	private Button btnCancelFPWD;
	/**
	 * Holds the latest forget dialog so that both the cancel button and the message callback can
	 * close it.
	 */
	private Dialog dialogFPWD;

	/**
	 * 显示忘记密码
	 */
	private void showForgetPasswordDiag() {
		dialogFPWD = new Dialog(context);
		View v = LayoutInflater.from(context).inflate(
				R.layout.im_red_forget_password_dialog, null);
		mydialog_title = (TextView) v.findViewById(R.id.red_mydialog_title);
		btnCancelFPWD = (Button) v.findViewById(R.id.btnCancel);
		btnConfirmFPWD = (Button) v.findViewById(R.id.btnConfirm);
		btnCancelFPWD.setOnClickListener(clickListener);
		btnConfirmFPWD.setOnClickListener(clickListener);
		// For example, the two resource strings with the stored mobile number between them form
		// one title line.
		mydialog_title.setText(resources
				.getString(R.string.red_trans_password_one) + temp
				+ resources.getString(R.string.red_trans_password_two));
		dialogFPWD.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogFPWD.setContentView(v);
		dialogFPWD.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		// The width is 90% of the screen width, multiplied before the integer division: 1080 px
		// gives 1080*9/10 = 972 px.
		int width = WindowUtils.getScreenWidthAndHeight()[0] * 9 / 10;
		WindowManager.LayoutParams params = dialogFPWD.getWindow().getAttributes();
		params.width = width;
		// The height follows the content.
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogFPWD.getWindow().setAttributes(params);
		// The back key cannot close this dialog; it closes through cancel, or through confirm once
		// the message request succeeds.
		dialogFPWD.setCancelable(false);
		dialogFPWD.show();
	}

	/**
	 * 发送短信
	 */
	public void sendPasswordMessageTo() {
		// Called by the forget dialog's confirm button through clickListener.
		if (Utils.isNetworkAccessiable(this)) {
			GoloProgressDialog.showProgressDialog(context,
					com.renvenix.golo3.map.R.string.string_sending);
			redInterfaces.messagePayPassword(new HttpResponseCallBack() {
				@Override
				public void onResponse(int stateCode, int cmdCode, int code,
						String msg) {
					// On success the forget dialog closes and an explanatory toast appears; on
					// failure only the progress indicator is hidden, and the dialog stays without
					// a message.
					if (stateCode == 4 && code == 0) {
						GoloProgressDialog.dismissProgressDialog(context);
						if ((dialogFPWD != null)) {
							dialogFPWD.dismiss();
						}
						Toast.makeText(RedPassWordManagerActivity.this,
								R.string.red_pwd_manager_shuoming,
								Toast.LENGTH_SHORT).show();
					} else {
						GoloProgressDialog.dismissProgressDialog(context);
					}
				}
			});
		} else {
			GoloProgressDialog.dismissProgressDialog(context);
			Toast.makeText(RedPassWordManagerActivity.this,
					R.string.pleasechecknet, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Serves only the two forget-dialog buttons; the rows on the activity itself go through
	 * onClick above.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnConfirm:
				sendPasswordMessageTo();
				break;
			case R.id.btnCancel:
				if ((dialogFPWD != null)) {
					dialogFPWD.dismiss();
				}

				break;
			}
		}
	};
}
