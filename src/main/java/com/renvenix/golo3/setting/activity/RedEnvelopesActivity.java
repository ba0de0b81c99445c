/*
 * Shows the red-envelope account as a sliding tabbed screen and sends the title-bar menu taps to
 * help, recharge, password or transfer screens, depending on which tab is showing. Transfer and
 * password actions need a bound mobile number. When none is stored, a dialog lets the user request
 * an SMS code and bind the number through a network call. While the user waits to resend, a Timer
 * ticks once a second, lowers a shared seconds counter and posts to a Handler, which updates the
 * resend button on the main thread. Before a transfer, the server is asked whether a pay password
 * exists, and the transfer kind is handed to the next screen through a preference.
 */
package com.renvenix.golo3.setting.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.PersonalInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RedEnvelopesInterfaces;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RegistInterface;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.setting.adapter.RedPackageAdapter;
import com.renvenix.golo3.setting.adapter.RedandCashFragmentAdapter;
import com.renvenix.golo3.tools.PreferenceHelper;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.Timer;
import java.util.TimerTask;

import message.tools.LogUtilMsg;

/**
 * Implements the page listener only to swap the title-bar menu when the tab changes; init
 * registers it only when the adapter has more than one page.
 */
public class RedEnvelopesActivity extends SlidingAroundableActivity implements CustomOnPageChangeListener {
    private BaseFragment fragment;
    private RedandCashFragmentAdapter fragmentAdapter;
    private RedPackageAdapter redAiAdapter;
    private Context mContext;
    private RelativeLayout nodata;
    private TextView Redtotal, technician_red_help, get_red_bt, golo_red_desc, set_red_bt;
    private LinearLayout red_bt_ll;

    private RegistInterface registInterface;
    private PersonalInformationInterface personalInterface;
    // 红包机制接口
    RedEnvelopesInterfaces redenvelopesinterfaces;
    /**
     * Holds either "red" or "cash". rightClick sets it just before checkPayPassword, and that
     * method's callback reads it to choose the value written to trans_type_pref.
     */
    private String manager_to_red_type = "red";
    private String status = "2";
    /**
     * Holds the most recent bind dialog; each showBindMobileDiag call replaces it, and the cancel
     * button or a successful bind dismisses it.
     */
    private Dialog dialog;
    private LinearLayout llBindPhone, llCheckCode;
    private TextView txtSendMsg, txtRefresh;
    private Button btnReSend, btnCheckCode;
    private EditText etxtPhone, etxtCheckCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes any transfer kind left from an earlier visit; checkPayPassword writes a fresh
        // value before each transfer screen opens.
        PreferenceHelper.clean(context, "trans_type_pref");
        init();
    }

    @Override
    protected void onDestroy() {
        stopTimer();
        // Runs after stopTimer, so no new ticks can be queued. It drops ticks already posted so
        // the handler cannot touch dialog views after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 初始化
     */
    private void init() {
        mContext = this;
        registInterface = new RegistInterface(mContext);
        personalInterface = new PersonalInformationInterface(mContext);
        redenvelopesinterfaces = new RedEnvelopesInterfaces(mContext);
        Bundle bundle = new Bundle();
        // With a single title, if the adapter reports one page the tab strip is hidden and
        // onPageSelected is never registered, so the three icons set here stay in the menu.
        String[] tabtitles = {resources.getString(R.string.red_envelopes_title)};
        fragmentAdapter = new RedandCashFragmentAdapter(getSupportFragmentManager(), tabtitles, bundle);
        initSlidableFragment(R.string.red_and_cash_title, fragmentAdapter, new int[] { R.drawable.account_shuomin,
                R.drawable.account_trans, R.drawable.account_pas_msg });
        if (fragmentAdapter.getCount() == 1) {
            setTabVisible(false);
        } else {
            setOnPageChangeListener(this);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the fragment of the newly selected page; the menu icons below are chosen only by
        // position.
        fragment = (BaseFragment) fragmentAdapter.instantiateItem(null, position);
        switch (position) {
        case 0:
            // The order of entries sets the ids passed to rightClick: on page 0, id 0 is help, id
            // 1 is transfer and id 2 is password management.
            resetTitleRightMenu(new int[] { R.drawable.account_shuomin, R.drawable.account_trans,
                    R.drawable.account_pas_msg });
            break;
        case 1:
            // On page 1, id 1 becomes recharge and id 2 becomes transfer, which rightClick matches
            // by checking getCurrentPoint.
            resetTitleRightMenu(new int[] { R.drawable.account_shuomin, R.string.red_cash_recharge_recharge,
                    R.drawable.account_trans });
            break;
        default:
            break;
        }
    }

    @Override
    protected void rightClick(int id) {
        super.rightClick(id);
        switch (id) {
        case 0:
            int point = getCurrentPoint();
            // The help screen gets type "12" on the first page and "13" on any other page.
            if (point == 0) {
                Intent intent = new Intent(RedEnvelopesActivity.this, FunctionIntroductionActivity.class);
                intent.putExtra("type", "12");
                startActivity(intent);
            } else {
                Intent intent = new Intent(RedEnvelopesActivity.this, FunctionIntroductionActivity.class);
                intent.putExtra("type", "13");
                startActivity(intent);
            }
            break;
        case 1:
            int pointone = getCurrentPoint();
            if (pointone == 0) {
                LogUtilMsg.e("mobile", Singlton.getInstance(UserInfoManager.class).getMobile() + "-");
                // Only a null mobile opens the bind dialog; any non-null value, even an empty
                // string, counts as bound here.
                if (Singlton.getInstance(UserInfoManager.class).getMobile() == null) {
                    showBindMobileDiag();
                } else {
                    // Set before the call because the asynchronous callback reads this field to
                    // decide which transfer kind to store.
                    manager_to_red_type = "red";
                    checkPayPassword();
                }
            } else {

                // On a page other than the first, this entry opens the recharge screen with no
                // mobile check.
                Toast.makeText(RedEnvelopesActivity.this, "充值", 3000).show();
                Intent intent = new Intent(RedEnvelopesActivity.this, CashRechangeActivity.class);
                startActivity(intent);
            }

            break;
        case 2:
            int pointtwo = getCurrentPoint();
            if (pointtwo == 0) {
                if (Singlton.getInstance(UserInfoManager.class).getMobile() == null) {
                    showBindMobileDiag();
                } else {
                    Intent intent_pwd = new Intent(RedEnvelopesActivity.this, RedPassWordManagerActivity.class);
                    startActivity(intent_pwd);
                }
            } else {
                LogUtilMsg.e("mobile", Singlton.getInstance(UserInfoManager.class).getMobile() + "-");
                if (Singlton.getInstance(UserInfoManager.class).getMobile() == null) {
                    showBindMobileDiag();
                } else {
                    // Same flow as the red transfer on page 0, but the callback will store kind 2.
                    manager_to_red_type = "cash";
                    checkPayPassword();
                }
            }
            break;
        default:
            break;
        }
    }

    private void showBindMobileDiag() {
        // Each call builds a new dialog and view, and re-points the phone, code and button fields
        // at it; sendCheckCode, BindPhone and the countdown handler all read those fields.
        dialog = new Dialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.im_red_dialog, null);
        etxtPhone = (EditText) view.findViewById(R.id.etxtPhone);
        etxtCheckCode = (EditText) view.findViewById(R.id.etxtCheckCode);
        txtSendMsg = (TextView) view.findViewById(R.id.txtSendMsg);
        btnReSend = (Button) view.findViewById(R.id.btnReSend);
        btnReSend.setOnClickListener(clickListener);
        btnCheckCode = (Button) view.findViewById(R.id.btnCheckCode);
        btnCheckCode.setOnClickListener(clickListener);
        Button btn_cancel_quxiao = (Button) view.findViewById(R.id.btn_cancel_quxiao);
        btn_cancel_quxiao.setOnClickListener(clickListener);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        int[] screenWidthAndHeight = WindowUtils.getScreenWidthAndHeight();
        int screenWidth = screenWidthAndHeight[0];
        // The dialog takes nine tenths of the screen width, e.g. a 1080 px wide screen gives 1080
        // * 9 / 10 = 972 px.
        int width = screenWidth * 9 / 10;
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = width;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(attributes);
        // Back and outside taps do not close it; only the cancel button or a successful bind
        // dismisses it.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * One listener is shared by the dialog buttons and dispatches on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btnReSend:
                sendCheckCode();
                break;

            case R.id.btn_cancel_quxiao:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;

            case R.id.btnCheckCode:
                BindPhone();
                break;
            case R.id.btnConfirm:
                sendCheckCode();
                break;
            case R.id.btnCancel:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            }
        }
    };

    private void sendCheckCode() {
        // Read from the dialog that showBindMobileDiag most recently built.
        final String mobile = etxtPhone.getText().toString();

        // A number that fails the format check is rejected before any request; a valid number is
        // sent with language "zh".
        if (!Utils.isMobileNO2Contact(mobile)) {
            Toast.makeText(context, context.getString(R.string.emptyPhoneNumError), 2000).show();
            return;
        }
        if (StringUtils.isEmpty(mobile)) {
            Toast.makeText(context, context.getString(R.string.tech_input_format_success), 2000).show();
            return;
        }

        if (Utils.isMobileNO2Contact(mobile)) {
            GoloProgressDialog.showProgressDialog(RedEnvelopesActivity.this,
                    com.renvenix.golo3.map.R.string.string_sending);
            registInterface.getVerifyRequest(mobile, "zh", new HttpResponseEntityCallBack<String>() {
                @Override
                public void onResponse(int transNo, int resultCode, int commandCode, String info, String result) {
                    // The progress dialog is closed before the result is examined, so it closes on
                    // every outcome.
                    GoloProgressDialog.dismissProgressDialog(RedEnvelopesActivity.this);
                    if (commandCode == 0) {
                        // On success the resend button stays disabled until the countdown reaches
                        // zero, and the message names the number the code went to.
                        btnReSend.setEnabled(false);
                        txtSendMsg.setText(String.format("%s%s%s", context.getString(R.string.verifyText),
                                context.getString(R.string.tel), mobile));
                        startTimer();
                    } else if (commandCode == 110001) {
                        Toast.makeText(context, context.getString(R.string.num_registed), 2000).show();
                    } else {
                        Toast.makeText(context, context.getString(R.string.get_verifycode_error), 2000)
                                .show();
                    }
                }
            });
        } else {
            Toast.makeText(context, context.getString(R.string.tech_input_format_success), 2000).show();
            return;
        }
    }

    /**
     * Checks the code before the number, so an empty code is reported even when the number is also
     * bad.
     */
    private void BindPhone() {
        final String mobile = etxtPhone.getText().toString();
        final String vcode = etxtCheckCode.getText().toString();

        if (StringUtils.isEmpty(vcode)) {
            Toast.makeText(context, context.getString(R.string.verify_code_notnull), 2000).show();
            return;
        } else if (StringUtils.isEmpty(mobile) || !Utils.isMobileNO2Contact(mobile)) {
            Toast.makeText(context, context.getString(R.string.emptyPhoneNumError), 2000).show();
            return;
        } else {
            personalInterface.setBaseUserInfo(mobile, vcode, 12,
                    new HttpResponseCallBack() {
                        @Override
                        public void onResponse(int transNo, int resultCode, int commandCode, String info) {

                            if (commandCode == 0) {
                                UserInfoManager userInfoManager = Singlton
                                        .getInstance(UserInfoManager.class);
                                // Stored locally so the next menu tap sees a non-null mobile and
                                // goes straight to the action instead of the dialog.
                                userInfoManager.setMobile(mobile);
                                Toast.makeText(context, context.getString(R.string.car_bind_bus_suc), 2000)
                                        .show();
                                // The countdown is stopped before the dialog closes, so no later
                                // tick writes to the buttons of a closed dialog.
                                stopTimer();
                                if (dialog != null) {
                                    dialog.dismiss();
                                }

                            } else if (commandCode == 2) {
                                Toast.makeText(context, context.getString(R.string.writeVeryCodeError),
                                        2000).show();
                            } else {
                                Toast.makeText(context, context.getString(R.string.car_bind_bus_fail), 2000)
                                        .show();
                            }
                        }
                    });
        }
    }

    private Timer timer;
    private TimerTask task;
    /**
     * Written on the timer thread and read on the main thread by the handler; startTimer sets it
     * back to 60 for every new countdown.
     */
    private int seconds = 60;

    private void startTimer() {
        // A countdown left from an earlier dialog is ended before a new one starts.
        stopTimer();
        seconds = 60;
        if (timer == null) {
            // A daemon timer thread, so a running countdown does not keep the process alive.
            timer = new Timer(true);
        }
        if (task == null) {
            task = new TimerTask() {
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    // Decremented before posting, and the first run has no delay, so the button
                    // first shows 59. After 59 more ticks the value is 0 and the handler ends the
                    // countdown.
                    seconds--;
                    handler.sendMessage(message);
                }
            };
        }
        if (timer != null && task != null) {
            // Runs every 1000 ms, with each run timed from the end of the one before.
            timer.schedule(task, 0, 1000);
        }
    }

    /**
     * 停止定时器
     */
    private void stopTimer() {
        if (timer != null) {
            // A cancelled Timer cannot schedule again, so both references are cleared and
            // startTimer creates new ones.
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so the messages
     * posted from the timer thread are handled there and can safely change views.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                // At zero the counter is reset, the button is enabled with its normal label again,
                // and the timer is stopped, so no further ticks arrive.
                if (seconds < 1) {
                    seconds = 60;
                    btnReSend.setEnabled(true);
                    btnReSend.setText(context.getString(R.string.verifyString));
                    stopTimer();
                } else {
                    btnReSend.setText(String.format("%s%s", String.valueOf(seconds),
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
     * Checks connectivity first. With no network only a toast is shown, and no request is made.
     */
    public void checkPayPassword() {
        if (Utils.isNetworkAccessiable(this)) {
            GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_sending);
            redenvelopesinterfaces.checkPayPassword(new HttpResponseCallBack() {

                @Override
                public void onResponse(int transNo, int resultCode, int commandCode, String info) {
                    // Only results with transNo 4 are acted on. With code 0 the user already has a
                    // pay password, so the transfer screen opens; any other transNo or code ends
                    // with the failure toast.
                    if (transNo == 4 && commandCode == 0) {
                        GoloProgressDialog.dismissProgressDialog(context);
                        Intent intent_rtaa = new Intent(RedEnvelopesActivity.this, RedTransferAccountsActivity.class);
                        if (manager_to_red_type.equals("red")) {
                            // Written before startActivity, so the transfer screen finds 1 for a
                            // red-envelope transfer or 2 for a cash transfer.
                            PreferenceHelper.write(context, "trans_type_pref",
                                    "trans_type_key", 1);
                        } else {
                            PreferenceHelper.write(context, "trans_type_pref",
                                    "trans_type_key", 2);
                        }

                        startActivity(intent_rtaa);
                    } else if (transNo == 4 && commandCode == 500007) {
                        GoloProgressDialog.dismissProgressDialog(context);
                        Intent intent_pwd = new Intent(RedEnvelopesActivity.this, RedPassWordManagerFirstActivity.class);
                        startActivity(intent_pwd);
                    } else {
                        GoloProgressDialog.dismissProgressDialog(context);
                        Toast.makeText(RedEnvelopesActivity.this,
                                getResources().getString(R.string.red_pwd_manager_setting_pwd_fal), 3000).show();
                    }
                }
            });
        } else {
            Toast.makeText(this, R.string.pleasechecknet, 3000).show();
        }

    }

}
