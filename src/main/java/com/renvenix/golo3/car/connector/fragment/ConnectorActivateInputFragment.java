/*
 * Lets the user type a connector serial number and password, checks them, and sends an activation
 * request for the current car; ActivateConnectorCallback handles the reply. In onCreate it
 * registers with the host ConnectorActivateActivity, so the activity can push a serial number and
 * password into its fields through onCallback. A second link opens the shop page in a browser.
 * While the page is visible, its start and end are reported to StatService.
 */
package com.renvenix.golo3.car.connector.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.car.connector.activity.ConnectorActivateActivity;
import com.renvenix.golo3.car.connector.callback.ActivateConnectorCallback;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.connector.interfaces.ConnectorManagerInterface;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.ClearEditText;
import com.renvenix.golo3.view.GoloProgressDialog;

/**
 * 车联网激活点火器手动输入界面实现<br>
 */
public class ConnectorActivateInputFragment extends Fragment implements View.OnClickListener, ConnectorActivateActivity.ScanActivateFailedCallback {
    private ClearEditText cEditSerialNo;
    private ClearEditText cEditPwd;
    private Button btnConfirm;
    private TextView txtConnectorActivateRemind,txtBuyNow;

    /**
     * The cast fails unless the host activity is a ConnectorActivateActivity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ConnectorActivateActivity)getActivity()).setActivateFailedCallback(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_connector_activate_input, container, false);
        initUI(rootView);
        return rootView;
    }

    private void initUI(View rootView) {
        cEditSerialNo = (ClearEditText) rootView.findViewById(R.id.cEditSerialNo);
        cEditPwd = (ClearEditText) rootView.findViewById(R.id.cEditPwd);
        btnConfirm = (Button) rootView.findViewById(R.id.btnConfirm);
        txtConnectorActivateRemind = (TextView) rootView.findViewById(R.id.txtConnectorActivateRemind);
        txtBuyNow = (TextView) rootView.findViewById(R.id.txtBuyNow);
        btnConfirm.setOnClickListener(this);
        txtBuyNow.setOnClickListener(this);

        // Colours the first three characters of the reminder text from the layout yellow and the
        // rest gray. For a ten-character text, yellow covers 0–3 and gray covers 3–10. The text
        // must have at least three characters, or setSpan throws.
        String connectorActivateRemind = txtConnectorActivateRemind.getText().toString();
        SpannableStringBuilder builder = new SpannableStringBuilder(connectorActivateRemind);
        ForegroundColorSpan yellowColorSpan = new ForegroundColorSpan(getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal));
        ForegroundColorSpan grayColorSpan = new ForegroundColorSpan(Color.GRAY);
        builder.setSpan(yellowColorSpan, 0, 3,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(grayColorSpan, 3, connectorActivateRemind.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        txtConnectorActivateRemind.setText(builder);
    }


    /**
     * 检测输入框的输入是否合理
     *
     * @return true输入合理，false输入有误
     */
    private boolean checkInput(String strSerialNo, String strPwd) {
        // Checks run in order and stop at the first failure, so only one toast appears, and blank
        // fields are reported before format errors.
        if (strSerialNo.trim().equals("")) {
            Toast.makeText(getActivity(), R.string.connector_serialNo_input_hint, Toast.LENGTH_LONG).show();
            return false;
        }

        if (strPwd.trim().equals("")) {
            Toast.makeText(getActivity(), R.string.connector_password_input_hint, Toast.LENGTH_LONG).show();
            return false;
        }

        // The serial number must be exactly 12 digits, so "123456789012" passes while an 11-digit
        // value or one containing a letter fails. It is not trimmed here, so spaces around it fail
        // this check.
        if (!strSerialNo.matches("^\\d+$") || strSerialNo.length() != 12) {
            Toast.makeText(getActivity(), R.string.connector_serialNo_input_error_hint, Toast.LENGTH_LONG).show();
            return false;
        }

        // The password must be exactly 8 digits, also untrimmed.
        if (!strPwd.matches("^\\d+$") || strPwd.length() != 8) {
            Toast.makeText(getActivity(), R.string.connector_password_input_error_hint, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnConfirm:
                String strSerialNo = cEditSerialNo.getText().toString(),
                        strPwd = cEditPwd.getText().toString();
                if (checkInput(strSerialNo, strPwd)) {
                    // If VehicleLogic or the current car is missing, the click does nothing and
                    // shows no message.
                    VehicleLogic vehicleLogic = Singlton.getInstance(VehicleLogic.class);
                    if (vehicleLogic != null) {
                        CarCord currCar = vehicleLogic.getCurrentCarCord();
                        if (null != currCar) {
                            // ActivateConnectorCallback dismisses this dialog when the reply
                            // carries a non-zero code.
                            GoloProgressDialog.showProgressDialog(getActivity(), com.renvenix.golo3.map.R.string.string_sending);
                            // The typed serial number also goes to the callback, which writes it
                            // into the car record once activation succeeds.
                            new ConnectorManagerInterface(getActivity()).activateConnector(strSerialNo, strPwd, currCar.getMine_car_id(), currCar.getAuto_code(),
                                    new ActivateConnectorCallback(getActivity(), strSerialNo));
                        }
                    }
                }
                break;
            case R.id.txtBuyNow:
                // Opens the shop page in whichever app handles ACTION_VIEW for it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://shop.example/")));
                break;
            default:
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The start and end calls are paired, keyed by the class name, to record time spent on
        // this page.
        StatService.onPageStart(getActivity(), ConnectorActivateInputFragment.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), ConnectorActivateInputFragment.class.getName());
    }

    @Override
    public void onCallback(String[] serialNoAndPsws) {
        cEditSerialNo.setText(serialNoAndPsws[0]);
        cEditPwd.setText(serialNoAndPsws[1]);
    }
}
