/*
 * Opens CaptureActivity to scan, then splits the returned text into a serial number and password.
 * It sends the activation request for the current car, and ActivateConnectorCallback handles the
 * reply. The parsed pair is stored in the host ConnectorActivateActivity before sending. The
 * reminder text gets the same yellow-then-gray colouring as the input page, a link opens the shop
 * page, and visible time is reported to StatService.
 */
package com.renvenix.golo3.car.connector.fragment;

import android.app.Activity;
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
import com.renvenix.golo3.activity.CaptureActivity;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.car.connector.activity.ConnectorActivateActivity;
import com.renvenix.golo3.car.connector.callback.ActivateConnectorCallback;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.connector.interfaces.ConnectorManagerInterface;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.GoloProgressDialog;

/**
 * 车联网激活扫描界面实现<br>
 */
public class ConnectorActivateScanFragment extends Fragment implements View.OnClickListener {
    /**
     * Request code that links the result from CaptureActivity back to onActivityResult.
     */
    public static final int SCAN_ACTIVIATE = 1;

    private Button btnScanStart;
    private TextView txtConnectorActivateRemind,txtBuyNow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_connector_activate_scan, container, false);
        initUI(rootView);
        return rootView;
    }

    private void initUI(View rootView) {
        btnScanStart = (Button) rootView.findViewById(R.id.btnScanStart);
        txtConnectorActivateRemind = (TextView) rootView.findViewById(R.id.txtConnectorActivateRemind);
        txtBuyNow = (TextView) rootView.findViewById(R.id.txtBuyNow);
        btnScanStart.setOnClickListener(this);
        txtBuyNow.setOnClickListener(this);

        // The first three characters become yellow and the rest gray, so the text needs at least
        // three characters.
        String connectorActivateRemind = txtConnectorActivateRemind.getText().toString();
        SpannableStringBuilder builder = new SpannableStringBuilder(connectorActivateRemind);
        ForegroundColorSpan yellowColorSpan = new ForegroundColorSpan(getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal));
        ForegroundColorSpan grayColorSpan = new ForegroundColorSpan(Color.GRAY);
        builder.setSpan(yellowColorSpan, 0, 3,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(grayColorSpan, 3, connectorActivateRemind.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        txtConnectorActivateRemind.setText(builder);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled scans, and any result other than RESULT_OK, are ignored without a message.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SCAN_ACTIVIATE:
                    // A result without the serialNoPsw extra is ignored silently.
                    if (data.hasExtra("serialNoPsw")) {
                        String strScanResult = data.getStringExtra("serialNoPsw");
                        // Drops the first four characters and splits the rest on hyphens. For
                        // example, "ABCD123456789012-87654321" gives ["123456789012", "87654321"].
                        if (strScanResult.length() > 4) {
                            String[] strings = strScanResult.substring(4).split("-");
                            // Exactly two parts are required. "ABCD123456789012-" loses its empty
                            // trailing part to split, leaves one part and shows the not-exist
                            // message.
                            if (strings.length == 2) {
                                ((ConnectorActivateActivity)getActivity()).setSerialNoAndPsws(strings);
                                VehicleLogic vehicleLogic = Singlton.getInstance(VehicleLogic.class);
                                if (vehicleLogic != null) {
                                    CarCord currCar = vehicleLogic.getCurrentCarCord();
                                    // Without a current car, the pair stays stored in the activity
                                    // but no request is sent and no message appears.
                                    if (null != currCar && null != strings) {
                                        GoloProgressDialog.showProgressDialog(getActivity(), com.renvenix.golo3.map.R.string.string_sending);
                                        // The scanned serial number goes to the callback, which
                                        // saves it to the car record on success.
                                        new ConnectorManagerInterface(getActivity()).activateConnector(strings[0], strings[1], currCar.getMine_car_id(), currCar.getAuto_code(),
                                                new ActivateConnectorCallback(getActivity(), strings[0]));
                                    }
                                }
                            } else {
                                Toast.makeText(getActivity(), R.string.connector_no_exist, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // A result of four characters or fewer gets the same not-exist message
                            // as a bad split.
                            Toast.makeText(getActivity(), R.string.connector_no_exist, Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), ConnectorActivateScanFragment.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), ConnectorActivateScanFragment.class.getName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtBuyNow:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://shop.example/")));
                break;
            case R.id.btnScanStart:
                // Because the fragment's own startActivityForResult is used, the result comes back
                // to this fragment's onActivityResult.
                startActivityForResult(new Intent(getActivity(), CaptureActivity.class), SCAN_ACTIVIATE);
                break;
            default:
                break;
        }
    }
}
