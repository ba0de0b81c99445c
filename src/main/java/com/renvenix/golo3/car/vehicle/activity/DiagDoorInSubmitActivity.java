/*
 * Collects a door-in diagnosis booking for the technician given by the "techId" extra: fee, phone,
 * comment, a date and time from a wheel picker, and a location. The location comes from a one-time
 * location request or from the location search screen. doIntent checks the inputs, packs them into
 * a Subscribe and hands it to DiagDoorInConfirmActivity, which submits it. At start OrderLogic is
 * asked for the user's red-packet sum, and its event 3 fills the red-packet label. If techId is
 * empty, only a toast is shown and no layout or listener is set up.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.business.o2o.logic.OrderLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.Subscribe;
import com.renvenix.golo3.map.activity.LocationSearchActivity;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.timepicker.ScreenInfo;
import com.renvenix.golo3.view.timepicker.WheelMain;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 
 * 上门检测提交订单界面
 */
public class DiagDoorInSubmitActivity extends BaseActivity {
    /**
     * Request code that onActivityResult uses to recognise results from LocationSearchActivity.
     */
    private final static int REQUEST_START_LOCATION = 100;
    private EditText serviceFeeEdt, phoneEdt, commentEdt;
    private TextView subTimeTvw, locationTxt;
    /**
     * Filled by the location callback or by the search screen's result, whichever arrives last;
     * they stay null if neither supplies coordinates.
     */
    private String lat, lon, address;
    private MapLocation diagDoorInLocation = null;
    private OrderLogic orderLogic = null;
    private View wheelView;
    private WheelMain wheelMain;
    private String techId;
    /**
     * Set to the current date and time in initTimePicker and used as the picker's starting value.
     */
    private int year, month, day, hour, min;
    private TextView redPackage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        techId = getIntent().getStringExtra("techId");
        if (StringUtils.isEmpty(techId)) {
            Toast.makeText(context, getString(R.string.unknown_tech_str), Toast.LENGTH_SHORT).show();
        } else {
            orderLogic = Singlton.getInstance(OrderLogic.class);
            if (orderLogic == null) {
                orderLogic = new OrderLogic(context.getApplicationContext());
                Singlton.setInstance(orderLogic);
            }
            // Subscribes only to ORDER_MY_HONG_BAO, which carries the red-packet sum requested in
            // initView.
            orderLogic.addListener(listener, new int[] { OrderLogic.ORDER_MY_HONG_BAO });
            createLocation();
            initView();
        }
    }


    private void initView() {
        // An empty icon array gives this screen no title-bar buttons, so only the submit button
        // can continue.
        initView(getString(R.string.business_service_subscribe), R.layout.diag_door_in_layout, new int[0]);
        redPackage = (TextView) findViewById(R.id.amount_red);
        serviceFeeEdt = (EditText) findViewById(R.id.server_total_fee);
        phoneEdt = (EditText) findViewById(R.id.service_phone_num_edt);
        commentEdt = (EditText) findViewById(R.id.service_comment_edit);
        subTimeTvw = (TextView) findViewById(R.id.subs_time_tvw);
        Button submit = (Button) findViewById(R.id.diag_service_submit_btn);
        locationTxt = (TextView) findViewById(R.id.service_location_tvw);
        wheelView = findViewById(R.id.wheel_view);
        ImageView goLocation = (ImageView) findViewById(R.id.go_choose_address_ivw);
        submit.setOnClickListener(this);
        goLocation.setOnClickListener(this);
        initTimePicker();
        // The result arrives later in the listener as event 3.
        orderLogic.getMyRedPackSum();
    }

    /**
     * 预约时间选择控件
     */
    private void initTimePicker() {
        ScreenInfo screenInfo = new ScreenInfo(this);
        wheelMain = new WheelMain(wheelView, true, 10, this);
        wheelMain.screenheight = screenInfo.getHeight();
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero (March is 2), and the value is passed to the picker
        // unchanged.
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        min = calendar.get(Calendar.MINUTE);
        wheelMain.initDateTimePicker(year, month, day, hour, min);
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
        case R.id.go_choose_address_ivw:
            intent = new Intent(context, LocationSearchActivity.class);
            intent.putExtra("type", "3");
            // The chosen place comes back in onActivityResult under this request code.
            startActivityForResult(intent, REQUEST_START_LOCATION);
            break;
        case R.id.diag_service_submit_btn:
            doIntent();
            break;
        }
    }

    private void createLocation() {
        diagDoorInLocation = new MapLocation();
        diagDoorInLocation.setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {

            @Override
            public void onLocationResult(int statusCode, LocationResult result) {
                if (diagDoorInLocation != null) {
                    // The request is finished on the first result, whatever its outcome.
                    diagDoorInLocation.locationFinish();
                }
                // Coordinates are stored only when the status is 0 and a lat/lng is present;
                // otherwise the failed label is shown and lat, lon and address keep their earlier
                // values.
                if (statusCode == 0) {
                    if (result != null && null != result.getLclatlng()) {
                        lon = String.valueOf(result.getLclatlng().getLongitude());
                        lat = String.valueOf(result.getLclatlng().getLatitude());
                        address = result.getAddress();
                        locationTxt.setText(address);
                    } else {
                        String locationStr = getResources().getString(R.string.location_failed);
                        locationTxt.setText(locationStr);
                    }
                } else {
                    String locationStr = getResources().getString(R.string.location_failed);
                    locationTxt.setText(locationStr);
                }
            }
        });
        diagDoorInLocation.requestLocation(context);
    }

    /**
     * 提交订单
     */
    private void doIntent() {
        // Checks run in order, fee first and then phone; the first empty field shows a toast and
        // stops the submission. The comment is optional.
        String amount = serviceFeeEdt.getText().toString();
        if (StringUtils.isEmpty(amount)) {
            Toast.makeText(context, getString(R.string.input_sum_tips_str), Toast.LENGTH_SHORT).show();
        } else {
            String comment = commentEdt.getText().toString();
            String phone = phoneEdt.getText().toString();
            if (StringUtils.isEmpty(phone)) {
                Toast.makeText(context, getString(R.string.input_address_tips_str), Toast.LENGTH_SHORT).show();
            } else {
                //当前时间和预约时间比较
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                //预约时间
                String date = wheelMain.getFormatTime();
                try {
                    Date dt1 = df.parse(date);
                    //当前时间
                    Date dt2 = df.parse(df.format(new Date()));
                    // A time earlier than the current minute is rejected and an equal time is
                    // allowed. If either string fails to parse, the exception is only printed and
                    // the booking continues without this check.
                    if (dt1.getTime() < dt2.getTime()) {//当前时间比订单时间晚
                        Toast.makeText(context, "选择的预约时间必须大于当前时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                // Address, lat and lon are passed as they stand, so they are null when no location
                // has been received yet.
                Subscribe subs = new Subscribe();
                subs.setDoor_price(amount);
                subs.setTime(date);
                subs.setPhone(phone);
                subs.setComment(comment);
                subs.setAddress(address);
                subs.setLat(lat);
                subs.setLon(lon);
                subs.setHolderID(techId);
                Intent intent = new Intent(context, DiagDoorInConfirmActivity.class);
                // The Subscribe travels as a serializable extra under the key that
                // DiagDoorInConfirmActivity reads.
                intent.putExtra("diag_subs", subs);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, so the previous location stays in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case REQUEST_START_LOCATION:
                LocationResult result = (LocationResult) data.getSerializableExtra("result");
                if (result != null && null != result.getLclatlng()) {
                    lon = String.valueOf(result.getLclatlng().getLongitude());
                    lat = String.valueOf(result.getLclatlng().getLatitude());
                    address = result.getAddress();
                    locationTxt.setText(result.getAddress());
                } else {
                    locationTxt.setText(getString(R.string.unknow_address_tips_str));
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (diagDoorInLocation != null) {
            // Only drops the reference to the location helper.
            diagDoorInLocation = null;
        }
        if (orderLogic != null) {
            orderLogic.removeListener(listener);
        }
    }

    PropertyListener listener = new PropertyListener() {

        @Override
        public void onMessageReceive(Object sender, int eventID, Object... args) {

            // Events from senders other than OrderLogic are ignored.
            if (sender instanceof OrderLogic) {
                switch (eventID) {
                case OrderLogic.ORDER_MY_HONG_BAO:
                    if (args != null && args.length > 0) {
                        String flg = args[0].toString();
                        // On "succ", args[1] is the sum, formatted with the money-sign string; any
                        // other flag clears the label.
                        if ("succ".equals(flg)) {
                            String numberred = args[1].toString();
                            redPackage.setText(String.format(getString(R.string.business_money_sign), numberred));
                        } else {
                            redPackage.setText("");
                        }
                    }
                    break;
                }
            }
        }
    };
}
