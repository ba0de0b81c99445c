/*
 * Shows a read-only summary of a door-in diagnosis booking, received as a serialized Subscribe
 * under "diag_subs", and submits it through the shared OrderLogic. The submit button and the first
 * title-bar icon both call doSubmit, which shows a progress dialog and sends the request. The
 * listener, registered for event 10 only, closes the dialog. On success it opens the order detail
 * screen for the new order id and finishes this screen; on failure it shows a toast. If the extra
 * is missing, the activity finishes at once with a toast and nothing else is set up.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.business.o2o.logic.OrderLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.Subscribe;
import com.renvenix.golo3.o2o.activity.OrderDetailDiagDoorInActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.GoloProgressDialog;

/**
 * 
 * 上门检测确认订单页面
 */
public class DiagDoorInConfirmActivity extends BaseActivity {
    /**
     * Set once in onCreate; every other method runs only on the branch where it is non-null.
     */
    private Subscribe subs = null;
    private OrderLogic orderLogic = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subs = (Subscribe) getIntent().getSerializableExtra("diag_subs");
        if (subs == null) {
            Toast.makeText(context, getString(R.string.unknow_subs_info_str), Toast.LENGTH_SHORT).show();
            GoloActivityManager.create().finishActivity(DiagDoorInConfirmActivity.class);
        } else {
            // Reuses the app-wide OrderLogic when one exists, or creates one and registers it so
            // that other screens share the same instance.
            orderLogic = Singlton.getInstance(OrderLogic.class);
            if (orderLogic == null) {
                orderLogic = new OrderLogic(context.getApplicationContext());
                Singlton.setInstance(orderLogic);
            }
            // Subscribes only to DIAG_DOOR_IN_SUB, which is the result of submitDiagIndoor.
            orderLogic.addListener(subsListner, new int[] { OrderLogic.DIAG_DOOR_IN_SUB });
            // One title-bar icon is given, so rightClick only ever sees index 0.
            initView(R.string.business_service_subscribe_submit, R.layout.diag_door_in_confirm,
                    new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
            // Must run after initView, because it looks up views in the layout that initView sets.
            initViewAndData();
        }
    }

    private void initViewAndData() {
        TextView subsDate = (TextView) findViewById(R.id.o2o_order_subscribe_time);
        TextView subsPhone = (TextView) findViewById(R.id.diag_order_subscribe_phone);
        TextView subsAddress = (TextView) findViewById(R.id.diag_order_subscribe_address);
        TextView serviceFee = (TextView) findViewById(R.id.service_total_fee);
        TextView servComment = (TextView) findViewById(R.id.service_diag_comment);
        Button submit = (Button) findViewById(R.id.btn_submit);
        submit.setOnClickListener(this);
        subsDate.setText(subs.getTime());
        subsPhone.setText(subs.getPhone());
        subsAddress.setText(subs.getAddress());
        // A non-empty comment is shown after the remark label; an empty one hides the view
        // entirely.
        if (!StringUtils.isEmpty(subs.getComment())) {
            servComment.setText(getString(R.string.remark) + subs.getComment());
        } else {
            servComment.setVisibility(View.GONE);
        }
        serviceFee.setText(StringUtils.getFormatPriceMoney(subs.getDoor_price()));
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_submit:
            doSubmit();
            break;
        default:
            break;
        }
    }

    /*
     * (non-Javadoc)
     * @see com.renvenix.golo3.control.BaseActivity#rightClick(int)
     */
    @Override
    protected void rightClick(int index) {
        super.rightClick(index);
        switch (index) {
        case 0:
            doSubmit();
            break;
        default:
            break;
        }
    }

    private void doSubmit() {
        // The dialog stays up until the listener receives the event-10 result.
        GoloProgressDialog.showProgressDialog(context, getString(com.renvenix.golo3.map.R.string.string_sending));
        orderLogic.submitDiagIndoor(subs);
    }

    private PropertyListener subsListner = new PropertyListener() {

        /*
         * (non-Javadoc)
         * @see com.renvenix.golo3.tools.PropertyListener#onMessageReceive(java.lang.Object,
         * int, java.lang.Object[])
         */
        @Override
        public void onMessageReceive(Object sender, int eventID, Object... args) {
            // The dialog is closed for any event before the result is examined.
            GoloProgressDialog.dismissProgressDialog(context);
            switch (eventID) {
            case OrderLogic.DIAG_DOOR_IN_SUB:
                if (args != null && args.length > 0) {
                    String flag = String.valueOf(args[0]);
                    // On "succ", args[1] is the created OrderDetailBean; otherwise args[1] is
                    // appended as the code, so a failure flag with 5 produces the failed message
                    // followed by " code=(5)".
                    if ("succ".equals(flag)) {
                        OrderDetailBean bean = (OrderDetailBean) args[1];
                        Toast.makeText(context, getString(R.string.business_order_succ), Toast.LENGTH_SHORT).show();
                        Intent orderIntent = new Intent(DiagDoorInConfirmActivity.this, OrderDetailDiagDoorInActivity.class);
                        // Opens the order detail screen with intentType 9 and the new order's id.
                        orderIntent.putExtra("intentType", 9);
                        orderIntent.putExtra("orderId", bean.getOrder_id());
                        startActivity(orderIntent);
                        // Finishing here means Back from the order detail screen does not return
                        // to a booking that was already submitted.
                        GoloActivityManager.create().finishActivity(DiagDoorInConfirmActivity.this);
                    } else {
                        Toast.makeText(context,
                                getString(R.string.business_order_failed) + " code=(" + args[1] + ")",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, getString(R.string.business_order_failed), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (orderLogic != null) {
            orderLogic.closeRequest();
            // Removing the listener stops later OrderLogic results from reaching this activity
            // once it is destroyed.
            orderLogic.removeListener(subsListner);
        }
    }
}
