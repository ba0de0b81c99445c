/*
 * Builds an order-submission screen where the buyer can put part of their cash red-packet balance
 * toward the goods total. onCreate registers listener with OrderLogic for events 3 and 4.
 * Subclasses call doGetData, and event 3 then brings back the balance, reads the red-packet limit
 * from goodsListView, enables or disables usePackEdt, and computes needPaySum. The TextWatcher
 * methods keep the typed amount to two decimals and within the balance, the limit and unitPrice,
 * and recompute the payable amount after each edit. Event 4 carries the submitted order: it clears
 * the shopping cart when the screen was opened from it, then opens the order detail if nothing is
 * left to pay, or IndOrderPayActivity with the red-packet amounts otherwise.
 */
package com.renvenix.golo3.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.business.o2o.logic.OrderLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.dao.ShoppingCartDao;
import com.renvenix.golo3.interfaces.o2o.model.OrderBean;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.OwnGoodsListView;

/**
 * 提交订单基类
 * 
 */
public abstract class OrderSubmitBaseActvity extends BaseActivity implements TextWatcher {
    /**
     * 可用红包金额
     */
    protected TextView availPacktTitleTvw, canUseHongbao, backPriceValueTvw, needPayValueTvw;
    /**
     * 使用红包输入框
     */
    protected EditText usePackEdt;
    /**
     * 商家ID
     */
    protected String sellerId;
    /** 我的现金红包余额 */
    protected float mineRedPackSum = 0;
    /** 需要支付的金额 */
    protected float needPaySum = 0;
    /**
     * ListView控件
     */
    protected OwnGoodsListView goodsListView = null;
    /** 红包支持的限额 */
    protected float hongbaolimit = 0;
    /**
     * 是否从购物车进入
     */
    protected boolean isShoppincartIntent = false;
    /**
     * 单价
     */
    protected float unitPrice = 0;
    /**
     * 订单业务
     */
    protected OrderLogic logic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the shared OrderLogic when one exists and creates a new one only if it does not.
        logic = Singlton.getInstance(OrderLogic.class);
        if (logic == null) {
            logic = new OrderLogic(context);
        }
        // Only events 3 (balance) and 4 (order submitted) reach listener; it is removed in
        // onDestroy.
        logic.addListener(listener, new int[] { OrderLogic.ORDER_MY_HONG_BAO, OrderLogic.ORDER_SUBMIT });
    }

    /**
     * 加载我的红包
     */
    public abstract void onLoadMyHongbao(boolean isCoustomer);

    public abstract void initUI();

    /**
     * 计算需要支付的金额
     */
    protected void needPaySum() {
        // An empty field counts as zero red packet used.
        String redPackUsed = usePackEdt.getText().toString();
        if (StringUtils.isEmpty(redPackUsed)) {
            redPackUsed = "0";
        }
        float usePackEdtFloat = Float.valueOf(redPackUsed);
        // 商品总金额
        float cTotalFee = Float.valueOf(goodsListView.getTotalFee());
        // 总金额不小于使用的红包金额
        if (cTotalFee >= usePackEdtFloat) {
            // For example, a total of 100 with 30 typed gives needPaySum 70.
            needPaySum = cTotalFee - usePackEdtFloat;
        } else {
            // 红包金额超过总金额，只使用总金额
            needPaySum = 0;
            // For example, a total of 20 with 25 typed gives needPaySum 0 and rewrites the field
            // to 20 via num2Format. setText fires the TextWatcher again, which runs needPaySum
            // once more.
            usePackEdt.setText(StringUtils.num2Format.format(cTotalFee));
        }
        needPayValueTvw.setText(String.format(getString(R.string.order_price), StringUtils.num2Format.format(needPaySum)));
        // 退给红包金额
        float backPrice = goodsListView.backRedPackage(needPaySum);
        if (backPrice > 0) {
            findViewById(R.id.needpay_diver).setVisibility(View.VISIBLE);
            backPriceValueTvw.setText(String.format(getString(R.string.order_price), StringUtils.num2Format.format(backPrice)));
        } else {
            findViewById(R.id.needpay_diver).setVisibility(View.GONE);
            backPriceValueTvw.setText("");
        }
    }

    /**
     * 加载数据
     */
    protected void doGetData() {
        // The progress dialog is dismissed in listener when the balance event arrives.
        GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_loading);

        // Without a network connection the screen closes instead of waiting for a balance that
        // never comes.
        if (Utils.isNetworkAccessiable(GoloApplication.context)) {
            logic.getMyRedPackSum();
        } else {
            GoloProgressDialog.dismissProgressDialog(this);
            Toast.makeText(getApplicationContext(), getString(R.string.network_ineffective), Toast.LENGTH_SHORT).show();
            GoloActivityManager.create().finishActivity(this);
        }
    }

    /**
     * 红包余额和提交订单结果
     */
    private final PropertyListener listener = new PropertyListener() {

        // The dialog is dismissed for every event. args[0] holds the status text and args[1] the
        // payload or error code.
        public void onMessageReceive(Object sender, int eventID, Object... args) {
            GoloProgressDialog.dismissProgressDialog(context);
            if (args != null && args.length > 0) {
                String res = String.valueOf(args[0]);
                switch (eventID) {
                    case OrderLogic.ORDER_MY_HONG_BAO:
                        // 获取我的红包余额
                        if ("succ".equals(res)) {
                            // A balance that does not parse is caught below and leaves the
                            // previous values and views unchanged.
                            String result = String.valueOf(args[1]);
                            if (result != null) {
                                try {
                                    mineRedPackSum = Float.valueOf(result);
                                    String redPacketStr = String.format(getString(R.string.used_hongbao_str), StringUtils.getFormatPriceMoney(String.valueOf(mineRedPackSum)));
                                    availPacktTitleTvw.setText(Utils.getColorSpannBuilder(getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal),
                                            redPacketStr, StringUtils.getFormatPriceMoney(String.valueOf(mineRedPackSum))));
                                    // 红包支持的限额为0时不支持红包

                                    hongbaolimit = goodsListView.canusHongbaoSum();

                                    if (hongbaolimit == 0) {
                                        usePackEdt.setEnabled(false);
                                        canUseHongbao.setText(getString(R.string.hong_bao_limit_not_pay));
                                    } else {
                                        canUseHongbao.setText(StringUtils.getFormatPriceMoney(String.valueOf(hongbaolimit)));
                                        if (mineRedPackSum > 0) {
                                            usePackEdt.setEnabled(true);
                                        } else {
                                            usePackEdt.setEnabled(false);
                                        }
                                    }
                                    // Recomputed so the payable amount on screen matches the
                                    // balance and limit just loaded.
                                    needPaySum();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                GoloLog.e("getMyRedPackSum() failed null");
                            }
                        } else {
                            GoloLog.e("getMyRedPackSum() failed stateCode=" + res);
                        }
                        break;
                    case OrderLogic.ORDER_SUBMIT:
                        if ("succ".equals(res)) {
                            OrderBean result = (OrderBean) args[1];
                            if (result != null) {
                                // The cart is cleared on a background thread, and navigation below
                                // does not wait for it.
                                if (isShoppincartIntent) {
                                    new Thread(new Runnable() {

                                        @Override
                                        public void run() {
                                            ShoppingCartDao shoppingCartDao = new ShoppingCartDao(context);
                                            shoppingCartDao.removeShoppCart();
                                        }
                                    }).start();
                                }
                                // needPaySum is exactly 0 when the red packet covers the whole
                                // total, because needPaySum() sets 0 or subtracts equal values.
                                if (needPaySum == 0) {

                                    Intent intent = new Intent(context, IndOrderDetailActivity.class);
                                    intent.putExtra("intentType", 1);
                                    intent.putExtra("orderId", result.getId());
                                    startActivity(intent);
                                    GoloActivityManager.create().finishActivity(context);
                                } else {
                                    Bundle bundle = new Bundle();
                                    result.setMyHongbaoAmount(mineRedPackSum);
                                    // The used amount is read again from the field and falls back
                                    // to 0 if the text does not parse.
                                    float usedHongbaoAmount = 0;
                                    try {
                                        usedHongbaoAmount = Float.valueOf(usePackEdt.getText().toString());
                                    } catch (Exception e) {
                                    }
                                    result.setUsedHongbaoAmount(usedHongbaoAmount);
                                    bundle.putParcelable("order_bean", result);
                                    showActivity(context, IndOrderPayActivity.class, bundle);
                                    GoloActivityManager.create().finishActivity(context);
                                }
                            }
                        } else {
                            // On failure args[1] is shown as the error code inside the message.
                            String errcode = String.valueOf(args[1]);
                            Toast.makeText(context, String.format(getString(R.string.business_submit_order_failed), errcode), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        }
    };

    /** 文本修改之前 **/
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /** 文本修改之时 **/
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Cuts the text to two digits after the point, so "1.234" becomes "1.23", and moves the
        // cursor to the end. The setText call re-enters this watcher.
        if (s.toString().contains(".")) {
            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                usePackEdt.setText(s);
                usePackEdt.setSelection(s.length());
            }
        }
        // A lone "." becomes "0." with the cursor after the point.
        if (s.toString().trim().substring(0).equals(".")) {
            s = "0" + s;
            usePackEdt.setText(s);
            usePackEdt.setSelection(2);
        }
        // A leading zero followed by a digit collapses to "0", so "05" becomes "0"; returning
        // skips the remaining checks.
        if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
            if (!s.toString().substring(1, 2).equals(".")) {
                usePackEdt.setText(s.subSequence(0, 1));
                usePackEdt.setSelection(1);
                return;
            }
        }
    }

    /** 文本修改之后 **/
    @Override
    public void afterTextChanged(Editable s) {
        // The field's current text is read directly, so any text set by onTextChanged is what gets
        // checked.
        Editable inputPackEdt = usePackEdt.getEditableText();
        if (null != inputPackEdt) {
            String txt = inputPackEdt.toString();
            if (txt.trim().length() > 0) {
                float inputPrice = Float.valueOf(txt);
                // A limit of 0 or -1 skips this check. Going over the limit only shows a toast and
                // returns, leaving the text as typed and skipping needPaySum.
                if (hongbaolimit != 0 && hongbaolimit != -1 && inputPrice > hongbaolimit) {
                    Toast toast = Toast.makeText(context, getString(R.string.hongbao_use_over_limit), Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
                // Within the balance, the amount is capped at unitPrice for a count of one. For
                // example, unitPrice 10, input 15 and balance 20 resets the field to 10 via
                // num2Format.
                if (inputPrice <= mineRedPackSum) {
                    int inputCounts = 1;
                    float beforeSum = unitPrice * inputCounts;
                    if (beforeSum < inputPrice) {
                        usePackEdt.setText(StringUtils.num2Format.format(beforeSum));
                        usePackEdt.setSelection(usePackEdt.getEditableText().length());
                        Toast toast = Toast.makeText(context, getString(R.string.hongbao_over_sum), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else {
                    // Above the balance, the field is reset to the whole balance and the cursor is
                    // moved to the end.
                    usePackEdt.setText(String.valueOf(mineRedPackSum));
                    usePackEdt.setSelection(usePackEdt.getEditableText().length());
                    Toast toast = Toast.makeText(context, getString(R.string.sum_over_hongbao), Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        }
        // Runs after every accepted edit, including the corrections above, so the payable amount
        // stays current.
        needPaySum();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the shared OrderLogic from calling back into a destroyed activity.
        if (logic != null) {
            logic.removeListener(listener);
        }
    }
}
