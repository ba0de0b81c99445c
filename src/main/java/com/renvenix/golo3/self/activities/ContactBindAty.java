/*
 * Binds or unbinds a phone number or email on the user's account, choosing the mode from the
 * "is_bind" and "bind_type" intent extras. In bind mode the confirm button requests a verification
 * code for the entered value, reveals the code panel and starts a one-second countdown that locks
 * the resend button. The verify button then submits value and code through BindPhone(true). In
 * unbind mode the confirm button opens a confirmation dialog whose submit calls BindPhone(false)
 * with no code. The seller app, detected by comparing application IDs, goes to different server
 * methods for phone requests, and each success updates the shared UserInfoManager singleton and
 * closes the screen.
 */
package com.renvenix.golo3.self.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.interfaces.im.mine.interfaces.PersonalInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RegistInterface;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.Timer;
import java.util.TimerTask;

public class ContactBindAty extends BaseActivity implements View.OnClickListener {
    private Button btnCancel;// 取消按钮
    private Button btnConfirm;// 确定按钮
    private Button btnReSend;// 重发验证码按钮
    private Button btnCheckCode;// 验证按钮
    private LinearLayout llCheckCode;
    private LinearLayout llBindPhone;
    private EditText etxtPhone;
    private EditText etxtCheckCode;
    private TextView txtSendMsg;
    private String is_bind = "";// 1:绑定   其他:解绑
    private String bind_type = "";// 1:邮箱  2:手机
    private String phone = "";
    private String email = "";
    /**
     * Countdown value shared between the timer thread, which decrements it, and the handler, which
     * displays it and resets it to 60 when it drops below 1.
     */
    private int seconds = 60;

    /**
     * Timer and task are created together in startTimer and both nulled in stopTimer, because a
     * cancelled Timer or TimerTask cannot be scheduled again.
     */
    private Timer timer;
    private TimerTask task;

    /**
     * Both request helpers are built at the end of onCreate, so no click handler can run before
     * they exist.
     */
    private PersonalInformationInterface personalInterface;
    private RegistInterface registInterface;

    // 提示框
    private SuggestedDialog dialog;

    /**
     * Reads the mode extras, picks the screen title and button text for the four mode
     * combinations, and fills the single input field with the phone or email passed in.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        is_bind = getIntent().getStringExtra("is_bind");
        bind_type = getIntent().getStringExtra("bind_type");
        // A missing or empty extra becomes "" so the field never receives null text.
        phone = StringUtils.isEmpty(getIntent()
                .getStringExtra("phone")) ? "" : getIntent()
                .getStringExtra("phone");
        email = StringUtils.isEmpty(getIntent()
                .getStringExtra("email")) ? "" : getIntent()
                .getStringExtra("email");
        // All four branches load the same layout and differ only in title string, so view lookups
        // below are identical for every mode.
        if ("1".equals(is_bind)) {// 1:绑定  其他:解绑
            if ("1".equals(bind_type)) {// 1:邮箱
                initView(getString(R.string.personal_infomation_mail_bind),
                        R.layout.personalinformation_phone_bind);
            } else if ("2".equals(bind_type)) {// 2:手机
                initView(getString(R.string.personal_infomation_contact_bind),
                        R.layout.personalinformation_phone_bind);
            }
        } else {
            if ("1".equals(bind_type)) {// 1:邮箱
                initView(getString(R.string.personal_infomation_mail_unbind),
                        R.layout.personalinformation_phone_bind);
            } else if ("2".equals(bind_type)) {// 2:手机
                initView(getString(R.string.personal_infomation_contact_unbind),
                        R.layout.personalinformation_phone_bind);
            }
        }

        txtSendMsg = (TextView) findViewById(R.id.txtSendMsg);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnReSend = (Button) findViewById(R.id.btnReSend);
        btnCheckCode = (Button) findViewById(R.id.btnCheckCode);// 验证手机短信
        llCheckCode = (LinearLayout) findViewById(R.id.llCheckCode);
        llBindPhone = (LinearLayout) findViewById(R.id.llBindPhone);
        etxtPhone = (EditText) findViewById(R.id.etxtPhone);
        etxtCheckCode = (EditText) findViewById(R.id.etxtCheckCode);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnReSend.setOnClickListener(this);
        btnCheckCode.setOnClickListener(this);

        // etxtPhone is reused as the email field when bind_type is "1"; every other bind_type
        // value is treated as phone here.
        if ("1".equals(bind_type)) {// 1:邮箱
            etxtPhone.setHint(R.string.personal_infomation_input_mail);
            etxtPhone.setText(email);
        } else {// 2:手机
            etxtPhone.setHint(R.string.personal_infomation_input_phone);
            etxtPhone.setText(phone);
        }

        // The code-entry panel starts hidden and is only shown after a verification code has been
        // sent successfully.
        llCheckCode.setVisibility(View.GONE);
        if ("1".equals(is_bind)) {// 1:绑定  其他:解绑
            etxtPhone.setEnabled(true);
            if ("1".equals(bind_type)) {// 1:邮箱
                btnConfirm.setText(getString(R.string.personal_infomation_mail_bind));
            } else {// 2:手机
                btnConfirm.setText(getString(R.string.personal_infomation_contact_bind));
            }
        } else {
            // In unbind mode the current value is shown read-only, since unbinding sends no value
            // to the server.
            etxtPhone.setEnabled(false);
            if ("1".equals(bind_type)) {// 1:邮箱
                btnConfirm.setText(getString(R.string.personal_infomation_mail_unbind));
            } else {// 2:手机
                btnConfirm.setText(getString(R.string.personal_infomation_contact_unbind));
            }
        }
        // Both interfaces take this activity as their context.
        personalInterface = new PersonalInformationInterface(this);
        registInterface = new RegistInterface(this);
    }


    /**
     * OnClickListener
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Routes the four buttons: confirm starts either the send-code step or the unbind dialog,
        // verify submits the code, resend repeats the send-code step, cancel closes the activity.
        switch (v.getId()) {
        case R.id.btnReSend: // 重新发送验证码
            sendCheckCode();
            break;
        case R.id.btnCheckCode: // 验证
            BindPhone(true);
            break;
        case R.id.btnConfirm: // 提交修改//1.绑定手机 or 邮箱　2.解绑手机 or 邮箱
            // Only binding needs a verification code; unbinding goes straight to a confirmation
            // dialog.
            if ("1".equals(is_bind)) {// 1绑定//其他解绑
                sendCheckCode();
            } else {
                showDiag();
            }
            break;
        case R.id.btnCancel:
            GoloActivityManager.create().finishActivity();
            break;
        }

    }

    // 发送验证码
    private void sendCheckCode() {
        // The local name "mobile" holds whatever was typed, email or phone, and is passed
        // unchanged to the request.
        final String mobile = etxtPhone.getText().toString();

        // Validation follows bind_type: phone format for "2", email format for anything else, each
        // with its own error message and an early return before any request.
        if ("2".equals(bind_type)) {
            if (!Utils.isMobileNO2Contact(mobile)) {
                Toast.makeText(context,
                        context.getString(R.string.emptyPhoneNumError),
                        2000).show();
                return;
            }
        } else {
            if (!Utils.checkEmail(mobile)) {
                Toast.makeText(context,
                        context.getString(R.string.emailFormateError),
                        2000).show();
                return;
            }
        }
        // Second gate before the request: an empty value, or one that is neither a valid phone nor
        // a valid email, shows a generic format message and stops.
        if (StringUtils.isEmpty(mobile) || (!Utils.isMobileNO2Contact(mobile) && !Utils.checkEmail(mobile))) {
            Toast.makeText(context,
                    context.getString(R.string.tech_input_format_success),
                    2000).show();
            return;
        }

        // The progress dialog is dismissed at the start of every response callback, whatever the
        // result code.
        GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_sending);

        // Seller builds fetch the code through the personal-information interface; all other
        // builds use the registration interface with the "zh" argument. Both branches handle the
        // response identically.
        if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
            personalInterface.getSellerVerifyRequest(mobile,new HttpResponseEntityCallBack<String>() {
                @Override
                public void onResponse(int stateCode, int requestId, int code, String msg, String result) {
                    GoloProgressDialog.dismissProgressDialog(ContactBindAty.this);
                    // Code 0 swaps the input panel for the code panel, disables resend and starts
                    // the countdown that re-enables it.
                    if (code == 0) {
                        llBindPhone.setVisibility(View.GONE);
                        llCheckCode.setVisibility(View.VISIBLE);
                        btnReSend.setEnabled(false);
                        // Builds the prompt by concatenation, e.g. verifyText + tel label +
                        // "13800000000" for phone; for email the middle part is empty so the
                        // address follows verifyText directly.
                        txtSendMsg.setText(String.format("%s%s%s",
                                context.getString(R.string.verifyText),
                                "2".equals(bind_type) ? context
                                        .getString(R.string.tel) : "", mobile));
                        startTimer();
                    } else if (code == 110001) {
                        if ("2".equals(bind_type)) {
                            Toast.makeText(context,
                                    context.getString(R.string.num_registed),
                                    2000).show();
                        } else {
                            Toast.makeText(
                                    context,
                                    context.getString(R.string.email_registed),
                                    2000).show();
                        }
                    } else {
                        Toast.makeText(context,
                                context.getString(R.string.get_verifycode_error),
                                2000).show();
                    }

                }

            });
        } else {
            // Same success and error handling as the seller branch above, so a change to one
            // should be mirrored in the other.
            registInterface.getVerifyRequest(mobile, "zh", new HttpResponseEntityCallBack<String>() {

                @Override
                public void onResponse(int stateCode, int requestId, int code, String msg, String result) {
                    GoloProgressDialog.dismissProgressDialog(ContactBindAty.this);
                    if (code == 0) {
                        llBindPhone.setVisibility(View.GONE);
                        llCheckCode.setVisibility(View.VISIBLE);
                        btnReSend.setEnabled(false);
                        txtSendMsg.setText(String.format("%s%s%s",
                                context.getString(R.string.verifyText),
                                "2".equals(bind_type) ? context
                                        .getString(R.string.tel) : "", mobile));
                        startTimer();
                    } else if (code == 110001) {
                        if ("2".equals(bind_type)) {
                            Toast.makeText(context,
                                    context.getString(R.string.num_registed),
                                    2000).show();
                        } else {
                            Toast.makeText(
                                    context,
                                    context.getString(R.string.email_registed),
                                    2000).show();
                        }
                    } else {
                        Toast.makeText(context,
                                context.getString(R.string.get_verifycode_error),
                                2000).show();
                    }

                }
            });
        }
    }

    /**
     * 提交对话框
     */
    private void showDiag() {
        // A new dialog is built on every call, replacing any earlier reference held in the field.
        dialog = null;
        // Only onSumit acts; cancel and close leave the screen open with nothing sent.
        dialog = new SuggestedDialog(context, 0, new SuggestedDialog.DialogListener() {

            @Override
            public void onSumit(int whichView) {
                BindPhone(false);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onClose() {
            }

        });
        dialog.show();
        // Title and buttons are set after show(); the message depends on bind_type and, for phone,
        // on whether this is the seller build.
        if ("1".equals(bind_type)) {
            dialog.setTitle(R.string.personal_infomation_unbind_mail_msg);
        } else {
            if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
                dialog.setTitle(R.string.personal_infomation_seller_unbind_msg);
            } else {
                dialog.setTitle(R.string.personal_infomation_unbind_msg);
            }
        }

        dialog.setCancelButton(R.string.cancle);
        dialog.setSubmitButton(com.renvenix.golo3.map.R.string.confirm, 0);
    }


    /**
     * 绑定或解绑手机/邮箱
     */
    private void BindPhone(boolean falg) {
        // falg false means unbind, true means bind. Unbinding sends no value or code and, on code
        // 0, clears the cached mobile or email before closing the activity.
        if (!falg) {//解绑
            if ("2".equals(bind_type)) {// 2:解绑手机
                if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
                    personalInterface.sellerUnbindMobile(new HttpResponseCallBack() {
                        @Override
                        public void onResponse(int stateCode, int requestId, int code, String msg) {
                            if (code == 0) {
                                // Clearing the cached mobile in the UserInfoManager singleton
                                // keeps other screens that read it in step with the server.
                                Singlton.getInstance(UserInfoManager.class)
                                        .setMobile(null);
                                Toast.makeText(context,
                                        context.getString(R.string.car_unbind_bus_suc), 2000).show();
                                GoloActivityManager.create().finishActivity();
                            } else {
                                Toast.makeText(context,
                                        context.getString(R.string.car_unbind_bus_fail), 2000).show();
                            }
                        }
                    });
                } else {
                    personalInterface.unbindMobile(new HttpResponseCallBack() {
                        @Override
                        public void onResponse(int stateCode, int requestId, int code, String msg) {
                            if (code == 0) {
                                Singlton.getInstance(UserInfoManager.class)
                                        .setMobile(null);
                                Toast.makeText(context,
                                        context.getString(R.string.car_unbind_bus_suc), 2000).show();
                                GoloActivityManager.create().finishActivity();
                            } else {
                                Toast.makeText(context,
                                        context.getString(R.string.car_unbind_bus_fail), 2000).show();
                            }
                        }
                    });
                }
            } else {
                // Email unbinding uses the same call in every build, unlike phone unbinding above.
                personalInterface.unbindEmail(new HttpResponseCallBack() {
                    @Override
                    public void onResponse(int stateCode, int requestId, int code, String msg) {
                        if (code == 0) {
                            Singlton.getInstance(UserInfoManager.class).setEmail(null);
                            Toast.makeText(context,
                                    context.getString(R.string.car_unbind_bus_suc),
                                    2000).show();
                            GoloActivityManager.create().finishActivity();
                        } else {
                            Toast.makeText(context,
                                    context.getString(R.string.car_unbind_bus_fail),
                                    2000).show();
                        }
                    }
                });
            }
        } else {//绑定
            // Binding re-reads the input field, which is hidden at this point but still holds the
            // value the code was sent to.
            final String mobile = etxtPhone.getText().toString();
            String vcode = etxtCheckCode.getText().toString();
            // An empty code is rejected first, before the value format is checked, so that is the
            // message the user sees first.
            if (StringUtils.isEmpty(vcode)) {
                Toast.makeText(context,
                        context.getString(R.string.verify_code_notnull),
                        2000).show();
            } else if ("2".equals(bind_type)) {//绑定手机
                // The phone format is checked again here because the field text could differ from
                // what passed validation in sendCheckCode.
                if (StringUtils.isEmpty(mobile) || !Utils.isMobileNO2Contact(mobile)) {
                    Toast.makeText(context,
                            context.getString(R.string.emptyPhoneNumError),
                            2000).show();
                    return;
                }
                if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
                    // Phone binding passes 12 as the third argument in both builds; email binding
                    // below passes 11.
                    personalInterface.sellerBindMobile(mobile, vcode, 12, new HttpResponseCallBack() {
                        @Override
                        public void onResponse(int stateCode, int requestId, int code, String msg) {
                            if (code == 0) {
                                Singlton.getInstance(UserInfoManager.class).setMobile(mobile);
                                Toast.makeText(context,
                                        context.getString(R.string.car_bind_bus_suc), 2000)
                                        .show();
                                GoloActivityManager.create().finishActivity();
                            } else if (code == 2) {
                                Toast.makeText(context,
                                        context.getString(R.string.writeVeryCodeError),
                                        2000).show();
                            } else {
                                Toast.makeText(context,
                                        context.getString(R.string.car_bind_bus_fail), 2000)
                                        .show();
                            }
                        }
                    });
                } else {
                    personalInterface.setBaseUserInfo(mobile, vcode, 12, new HttpResponseCallBack() {
                        @Override
                        public void onResponse(int stateCode, int requestId, int code, String msg) {
                            if (code == 0) {
                                // The bound value is cached only after the server returns code 0,
                                // so a failed bind leaves the cached mobile unchanged.
                                Singlton.getInstance(UserInfoManager.class).setMobile(mobile);
                                Toast.makeText(context,
                                        context.getString(R.string.car_bind_bus_suc), 2000)
                                        .show();
                                GoloActivityManager.create().finishActivity();
                            } else if (code == 2) {
                                Toast.makeText(context,
                                        context.getString(R.string.writeVeryCodeError),
                                        2000).show();
                            } else {
                                Toast.makeText(context,
                                        context.getString(R.string.car_bind_bus_fail), 2000)
                                        .show();
                            }
                        }
                    });
                }


            } else {//绑定邮箱
                // Email binding validates the address format and then uses setBaseUserInfo in
                // every build.
                if (StringUtils.isEmpty(mobile) || !Utils.checkEmail(mobile)) {
                    Toast.makeText(context,
                            context.getString(R.string.emailFormateError),
                            2000).show();
                    return;
                }
                personalInterface.setBaseUserInfo(mobile, vcode, 11, new HttpResponseCallBack() {
                    @Override
                    public void onResponse(int stateCode, int requestId, int code, String msg) {
                        if (code == 0) {
                            // The email singleton is updated with the same "mobile" local, which
                            // holds the typed address in this branch.
                            Singlton.getInstance(UserInfoManager.class).setEmail(
                                    mobile);
                            Toast.makeText(context,
                                    context.getString(R.string.car_bind_bus_suc), 2000)
                                    .show();
                            GoloActivityManager.create().finishActivity();
                        } else if (code == 2) {
                            Toast.makeText(context,
                                    context.getString(R.string.writeVeryCodeError),
                                    2000).show();
                        } else {
                            Toast.makeText(context,
                                    context.getString(R.string.car_bind_bus_fail), 2000)
                                    .show();
                        }
                    }
                });
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        stopTimer();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * handler：更新验证码文字显示
     */
    private Handler handler = new Handler(new Handler.Callback() {
        // Runs on the thread that created the handler; only messages with what 1, posted by the
        // timer task, change the button.
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                // Example: seconds starts at 60 and the first tick runs at once, so the button
                // shows 59; about 59 ticks later seconds is 0, the value resets to 60, resend is
                // re-enabled with its normal label and the timer is stopped.
                if (seconds < 1) {
                    seconds = 60;
                    btnReSend.setEnabled(true);
                    btnReSend.setText(context.getString(R.string.verifyString));
                    stopTimer();
                } else {
                    btnReSend.setText(String.format("%s%s",
                            String.valueOf(seconds),
                            context.getString(R.string.second_re_send)));
                }
                break;
            default:
                break;
            }
            // Returning false lets the Handler's own handleMessage also run after this callback.
            return false;
        }
    });

    /**
     * 停止定时器
     */
    private void stopTimer() {
        // Cancelling and nulling both objects lets the next startTimer build a fresh Timer and
        // task, which a later resend needs.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * 定时器：间隔1秒
     */
    private void startTimer() {
        // Timer(true) runs on a daemon thread, so the countdown alone does not keep the process
        // alive.
        if (timer == null) {
            timer = new Timer(true);
        }
        // If a task already exists it is reused, and scheduling an already scheduled TimerTask
        // throws IllegalStateException; resend stays disabled until stopTimer runs, which keeps
        // that from happening through the resend button.
        if (task == null) {
            task = new TimerTask() {
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    // The decrement happens on the timer thread before posting, so the handler
                    // shows the value as it stands when the message is processed.
                    seconds--;
                    handler.sendMessage(message);
                }
            };
        }
        // Zero initial delay and a 1000 ms period give one tick per second starting at once.
        if (timer != null && task != null)
            timer.schedule(task, 0, 1000);
    }
}
