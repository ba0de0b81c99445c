/*
 * Pays an order received in the "order_bean" intent extra, leaving the layout, the amount text and
 * the completion screen to subclasses through initUI, setPayForInfo and startDoneActivity. Startup
 * runs onCreate, then doRequestInint, which fetches the cash account balance only when channel 7
 * is offered and then calls initUI. Subclasses then call initPayView to show either the no-pay
 * button or the channel list in paywayView. A tap goes to onPayChannelClick: channel 7 asks for a
 * password and calls doAccountPay, and every other channel calls getPreparePayInfo, which requests
 * pay parameters and dispatches on the channel number. The volatile paying flag blocks a second
 * payment while one is pending, and channel keeps the last prepared channel so onActivityResult
 * knows how to read a returned result.
 */
package com.renvenix.golo3.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.renvenix.golo3.activity.WebViewBaseActivity;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RedEnvelopesInterfaces;
import com.renvenix.golo3.interfaces.im.mine.model.RedEnvelopesEntity;
import com.renvenix.golo3.interfaces.o2o.interfaces.OrderInterfaces;
import com.renvenix.golo3.interfaces.o2o.model.OrderBean;
import com.renvenix.golo3.interfaces.o2o.model.PayWay;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.o2o.pay.alipay.AlipayPayHandler;
import com.renvenix.golo3.o2o.pay.unionpay.UnionpayHandler;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.PayWayView;
import com.renvenix.golo3.view.password.InputPassView;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 订单支付基类
 */
public abstract class OrderPayBaseActivity extends BaseActivity implements PayWayView.OnPayChannelListener {
    /**
     * 订单信息
     */
    protected OrderBean orderBean;
    /**
     * Created in onCreate only when an order was received, and released in onDestroy.
     */
    protected OrderInterfaces orderInterfaces;
    /**
     * 红包接口类
     */
    protected RedEnvelopesInterfaces redInterface;
    /**
     * 零元 无需支付
     */
    protected Button noPayButton;
    /**
     * 支付通道
     */
    protected PayWayView paywayView;
    /**
     * 支付宝支付Handler
     */
    protected AlipayPayHandler alipayPayHandler;
    /**
     * 银联支付Handler
     */
    protected UnionpayHandler unionpayHandler;
    /**
     * 输入支付红包密码
     */
    protected InputPassView inputPassView;
    /**
     * 当前账户余额
     */
    protected float balances = 0;
    /**
     * 支付渠道
     */
    protected int channel = -1;
    /**
     * 快捷支付对象
     */
    protected int quickPayFor;
    /**
     * 是否正在支付中
     */
    protected volatile boolean paying = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("order_bean")) {
            orderBean = intent.getParcelableExtra("order_bean");
        }
        // A missing extra and a null parcel are handled the same way: the activity finishes and
        // doRequestInint never runs, so the interfaces and handlers stay null.
        if (orderBean == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.get_order_info_failed), Toast.LENGTH_SHORT).show();
            GoloActivityManager.create().finishActivity(this);
        } else {
            orderInterfaces = new OrderInterfaces(context);
            redInterface = new RedEnvelopesInterfaces(context);
            doRequestInint();
        }
    }

    /**
     * 网络请求初始化数据
     */
    protected void doRequestInint() {
        // Channel 7 is the only one paid from the account balance, so the balance request is made
        // only when that channel is on offer.
        int[] channel = orderBean.getPayChannel();
        boolean isMyAccount = false;
        if (channel != null) {
            for (int id : channel) {
                if (id == 7) {
                    isMyAccount = true;
                    break;
                }
            }
        }
        if (isMyAccount) {
            GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_loading);
            // Handlers and initUI are set up inside the callback whatever the response is, so the
            // UI appears only after the request returns. If the response is not stateCode 4,
            // balances stays 0 and channel 7 later rejects any positive amount.
            redInterface.getCashAccount(new HttpResponseEntityCallBack<RedEnvelopesEntity>() {
                @Override
                public void onResponse(int stateCode, int cmdCode, int code, String msg, RedEnvelopesEntity response) {
                    GoloProgressDialog.dismissProgressDialog(context);
                    if (stateCode == 4 && response != null) {
                        balances = Utils.parserString2Number(response.getAmount(), Float.class);
                    }
                    alipayPayHandler = new AlipayPayHandler(context);
                    unionpayHandler = new UnionpayHandler();
                    initUI();
                }
            });
        } else {
            // No balance is needed here, so the same setup runs at once and balances stays 0.
            alipayPayHandler = new AlipayPayHandler(context);
            unionpayHandler = new UnionpayHandler();
            initUI();
        }
    }

    /**
     * 支付页面初始化
     */
    protected void initPayView() {
        // If the amount text does not parse, the exception is caught and printed, so neither view
        // is set up and setPayForInfo is skipped.
        try {
            float need = Float.valueOf(orderBean.getAmount());
            // An amount of zero or less, such as "0.00", hides the channel area and shows
            // noPayButton instead.
            if (need <= 0) {
                noPayButton.setVisibility(View.VISIBLE);
                findViewById(R.id.o2o_pay_selection_channel).setVisibility(View.GONE);
            } else {
                int[] channel = orderBean.getPayChannel();
                // With nothing to pay through, the activity closes instead of showing an empty
                // list.
                if (channel == null || channel.length <= 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.load_pay_channel_faile), Toast.LENGTH_SHORT).show();
                    GoloActivityManager.create().finishActivity(context);
                    return;
                }
                float orderAount = Utils.parserString2Number(orderBean.getAmount(), Float.class);
                // The amount and balances are passed together, so paywayView can judge channel 7
                // against the balance.
                ArrayList<PayWay> wayList = paywayView.generatePayWayData(channel, orderAount, balances);
                paywayView.initPayData(wayList);
            }
            // Runs after either branch, so subclasses can show the amount in both the zero-amount
            // and the channel layouts.
            setPayForInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 订单准备支付信息
     * 
     * @param payChannel 支付通道
     */
    private void getPreparePayInfo(final int payChannel) {
        // The channel id is sent as text, so channel 1 becomes "1".
        orderInterfaces.preparePay(orderBean.getId(), String.valueOf(payChannel), new HttpResponseEntityCallBack<String>() {
            @Override
            public void onResponse(int stateCode, int arg1, int errCode, String errMsg, String result) {
                GoloProgressDialog.dismissProgressDialog(context);
                // Each value stays null when its key is absent or holds JSON null.
                String payInfo = null, payUrl = null, backUri = null;
                JSONObject jobj = null;
                // A response that is not a JSON object leaves jobj null, which the check below
                // treats as a failure.
                try {
                    jobj = new JSONObject(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Success needs stateCode 4, errCode 0 and a parsed object; any other response
                // clears paying and shows a toast.
                if (stateCode == 4 && errCode == 0 && jobj != null) {
                    try {
                        if (jobj.has("pay_param") && !jobj.isNull("pay_param")) {
                            payInfo = jobj.getString("pay_param");
                        }
                        if (jobj.has("pay_url") && !jobj.isNull("pay_url")) {
                            payUrl = jobj.getString("pay_url");

                        }
                        if (jobj.has("back_uri") && !jobj.isNull("back_uri")) {
                            backUri = jobj.getString("back_uri");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    switch (payChannel) {
                        case 1:
                            // The result comes back later through alipayListener, which is also
                            // where paying is cleared.
                            alipayPayHandler.pay(context, payInfo, alipayListener);
                            break;
                        case 2:
                            // paying stays set here; onActivityResult clears it once channel has
                            // been recorded as 2.
                            unionpayHandler.startPayByJAR(context, payInfo);
                            break;
                        case 3:
                            // The web page loads the parsed pay_url. onActivityResult ignores
                            // request code 100 and goes by channel instead.
                            if (StringUtils.isEmpty(payUrl)) {
                                paying = false;
                                Toast.makeText(context, getString(R.string.load_pay_url_faile), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Intent intent = new Intent(context, WebViewBaseActivity.class);
                            WebViewEntity value = new WebViewEntity();
                            value.setUrl(payUrl);
                            value.setTitle(getString(R.string.web_pay_str));
                            intent.putExtra(WebViewEntity.class.getName(), value);
                            startActivityForResult(intent, 100);
                            paying = false;
                            break;
                        case 6:
                            // Quick pay passes on the URL, order id, back URI and quickPayFor,
                            // then closes this screen, so its outcome is handled by
                            // QuickPayActivity.
                            Intent quickPayIntent = new Intent(context, QuickPayActivity.class);
                            quickPayIntent.putExtra("quickPayUrl", payUrl);
                            quickPayIntent.putExtra("orderId", orderBean.getId());
                            quickPayIntent.putExtra("backUri", backUri);
                            quickPayIntent.putExtra("pay_typ", quickPayFor);
                            startActivity(quickPayIntent);
                            GoloActivityManager.create().finishActivity(context);
                            paying = false;
                            break;
                        default:
                            break;
                    }
                } else {
                    // Clearing the flag on failure lets the user pick a channel again.
                    paying = false;  
                    Toast.makeText(context, getString(R.string.check_pay_info_failed), Toast.LENGTH_SHORT).show();
                }
                // Set after every response, failed ones included, so onActivityResult sees the
                // channel that was tried last.
                channel = payChannel;
            }
        });
    }

    /**
     * showMessage is called for every result code, but only "9000" goes on to startDoneActivity.
     */
    private EventListener alipayListener = new EventListener() {
        public void onEvent(Event<?> event) {
            paying = false;
            String resultCode = (String) event.getResult();
            alipayPayHandler.showMessage(context, resultCode);
            if (TextUtils.equals(resultCode, "9000")) {
                startDoneActivity();
            }
        }
    };

    @Override
    public void onPayChannelClick(PayWay payWay) {
        // Taps rejected by Utils.isTooWorryClick are dropped without any feedback.
        if(!Utils.isTooWorryClick()){
            if (payWay == null) {
                Toast.makeText(context, getString(R.string.unknown_pay_way), Toast.LENGTH_SHORT).show();
            } else if(! paying) {
                // Set before the switch so that a second tap is ignored while a payment is
                // pending. Every outcome below has to clear it again, or no channel can be used
                // until the activity is recreated.
                paying = true;
                switch (payWay.channel) {
                    case 7:
                        float orderAount = Utils.parserString2Number(orderBean.getAmount(), Float.class);
                        // For example, balances 50 and an amount of "80" gives a toast and clears
                        // paying without opening the password dialog.
                        if (balances < orderAount) {
                            paying = false;
                            Toast.makeText(context, getString(R.string.not_sufficient_funds), Toast.LENGTH_SHORT).show();
                        } else {
                            // The dialog cannot be cancelled (setCancelable(false)), so only its
                            // buttons end it. Cancel clears paying; confirm leaves it set until
                            // doAccountPay's response arrives.
                            inputPassView = new InputPassView(context, R.style.DialogStyle, getString(R.string.account_pay),
                                    getString(R.string.red_transfer_accounts_pwd), new InputPassView.OnOproBtnClickListener() {
                                        @Override
                                        public void cancelClick() {
                                            paying = false;
                                            if (inputPassView != null) {
                                                inputPassView.dismiss();
                                            }
                                        }

                                        @Override
                                        public void confirmClick(String pass) {
                                            if (inputPassView != null) {
                                                inputPassView.dismiss();
                                            }
                                            doAccountPay(pass);
                                        }
                                    });
                            inputPassView.setCancelable(false);
                            inputPassView.show();
                        }
                        break;
                    default:
                        // The progress dialog is dismissed in getPreparePayInfo's callback.
                        GoloProgressDialog.showProgressDialog(this, getString(R.string.checking_pay_info));
                        getPreparePayInfo(payWay.channel);
                        break;
                }
            }
        }
    }

    /**
     * 余额支付确认
     * 
     * @param payPass 支付密码
     */
    protected void doAccountPay(final String payPass) {
        if (inputPassView != null) {
            inputPassView.dismiss();
        }
        GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_sending);
        // The password goes through Utils.pwd2MD5 before it is sent with the order id.
        orderInterfaces.accountPay(orderBean.getId(), Utils.pwd2MD5(payPass), new HttpResponseEntityCallBack<Integer>() {
            @Override
            public void onResponse(int stateCode, int arg1, int errCode, String errMsg, Integer payCode) {
                // Cleared first so that every outcome, success or error, allows another attempt.
                paying = false;
                GoloProgressDialog.dismissProgressDialog(context);
                if (stateCode == 4) {
                    // Only payCode 0 completes the order. Three other codes map to their own error
                    // strings, and any other code, or a non-4 stateCode, shows pay_failed.
                    switch (payCode) {
                        case 0:
                            startDoneActivity();
                            break;
                        case 30003:
                            Toast.makeText(context, getString(R.string.trans_fail_pwy_error), Toast.LENGTH_SHORT).show();
                            break;
                        case 500007:
                            Toast.makeText(context, getString(R.string.trans_fail_init_pwd), Toast.LENGTH_SHORT).show();
                            break;
                        case 30002:
                            Toast.makeText(context, getString(R.string.trans_fail_no_user), Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(context, getString(R.string.pay_failed), Toast.LENGTH_SHORT).show();
                            break;
                    }
                } else {
                    Toast.makeText(context, getString(R.string.pay_failed), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A channel 2 result counts as complete only when the returned "pay_result" extra equals
        // "success", ignoring case.
        if (channel == 2) {
            paying = false;  
            unionpayHandler.doPayResult(data, this);
            String result = (data != null && data.getExtras() != null) ? data.getExtras().getString("pay_result") : null;
            if ("success".equalsIgnoreCase(result)) {
                startDoneActivity();
            }
        }else if(channel == 3){
            // Any return from the channel 3 web page counts as complete, whatever resultCode is.
            startDoneActivity();
        }
    }

    /**
     * 设置订单支付金额
     */
    public abstract void setPayForInfo();
    /**
     * 初始化UI
     */
    public abstract void initUI();

    /**
     * 订单支付完成后跳转APP至订单完成详情界面
     */
    public abstract void startDoneActivity();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null checks are needed because onCreate can finish the activity before these objects
        // exist.
        if (orderInterfaces != null) {
            orderInterfaces.destroy();
        }
        if (redInterface != null) {
            redInterface.destroy();
        }
    }
}
