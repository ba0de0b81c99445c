/*
 * Adds or edits one annual inspection record for the current car, covering the current and next
 * inspection dates, the inspecting unit, the cost and a remark. onCreate reads an existing
 * VehicleAnnualInspection and the isModify flag from the intent and sets the title. It then
 * defaults the dates to today and one year later, lets initUI bind the views, and has updateUI
 * overwrite them with the stored record when modifying. rightClick validates the input, fills
 * saveRecord and sends it through CarArchivesInterface with this activity as the callback, showing
 * a progress dialog that onResponse dismisses. The date pickers in onClick keep the next date one
 * year after the current one unless it is set by hand.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.archives.model.VehicleAnnualInspection;
import com.renvenix.golo3.interfaces.car.archives.model.VehicleAnnualInspectionRecordUpdate;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.TimePickerDialog;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 添加年检记录
 *
 */
public class AddVehicleInspectionRecordActivity extends BaseActivity
        implements HttpResponseEntityCallBack<VehicleAnnualInspectionRecordUpdate> {

    private TextView txtCurrAnnualInspectionDate;
    private TextView txtNextAnnualInspectionDate;
    private LinearLayout llCurrAnnualInspectionDate;
    private LinearLayout llNextAnnualInspectionDate;
    private EditText editAnnualInspectionUnit;
    private EditText editAnnualInspectionCost;
    private EditText car_remark;

    private SimpleDateFormat dateFormat;

    /**
     * 当前年检校时间
     */
    private String currAnnualInspectionDate;
    /**
     * 下次年检校时间
     */
    private String nextAnnualInspectionDate;

    private CarArchivesInterface carArchivesManager;
    /**
     * Holds the record passed in for editing; in add mode rightClick replaces it with a new
     * instance before filling it.
     */
    private VehicleAnnualInspection saveRecord;
    /**
     * Current car taken from VehicleLogic; its mine_car_id ties the saved record to that car.
     */
    private CarCord currCar;
    
    /**
     * Decides the title, whether updateUI pre-fills the fields, whether saveRecord is reused and
     * which toast texts onResponse shows.
     */
    private boolean isModify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.hasExtra("modifyInspection")) {
            saveRecord = (VehicleAnnualInspection) intent.getSerializableExtra("modifyInspection");
        }
        if(intent.hasExtra("isModify")) {
            isModify = intent.getBooleanExtra("isModify", false);
        }
        String title = getString(R.string.add_inspection_record);
        if(isModify) {
            title = getString(R.string.modify_inspection_record);
        }
        initView(title, R.layout.layout_vehicle_annual_inspection_record_header,
                new int[]{com.renvenix.golo3.map.R.drawable.titlebar_sure_icon});
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        currAnnualInspectionDate = dateFormat.format(new Date());
        // The next date adds one to the year part and keeps the month and day text as they are, so
        // year Y becomes Y+1 with the same month and day.
        String[] nextDate = currAnnualInspectionDate.split("-");
        nextAnnualInspectionDate = String.format("%s-%s-%s", (Integer.parseInt(nextDate[0]) + 1), nextDate[1], nextDate[2]);
        initUI();
        // currCar and carArchivesManager are set after initUI, and updateUI runs last so stored
        // values replace the defaults initUI wrote.
        currCar = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
        carArchivesManager = new CarArchivesInterface(this);
        updateUI();
    }

    private void initUI() {
        txtCurrAnnualInspectionDate = (TextView) findViewById(R.id.txtCurrAnnualInspectionDate);
        txtNextAnnualInspectionDate = (TextView) findViewById(R.id.txtNextAnnualInspectionDate);
        llCurrAnnualInspectionDate = (LinearLayout) findViewById(R.id.llCurrAnnualInspectionDate);
        llNextAnnualInspectionDate = (LinearLayout) findViewById(R.id.llNextAnnualInspectionDate);
        editAnnualInspectionUnit = (EditText) findViewById(R.id.editAnnualInspectionUnit);
        editAnnualInspectionCost = (EditText) findViewById(R.id.editAnnualInspectionCost);
        car_remark = (EditText) findViewById(R.id.car_remark);
        llCurrAnnualInspectionDate.setOnClickListener(this);
        llNextAnnualInspectionDate.setOnClickListener(this);
        txtCurrAnnualInspectionDate.setText(currAnnualInspectionDate);
        txtNextAnnualInspectionDate.setText(nextAnnualInspectionDate);
    }

    private void updateUI() {
        if (isModify && saveRecord != null) {
            txtCurrAnnualInspectionDate.setText(saveRecord.getCurrent_check_date());
            txtNextAnnualInspectionDate.setText(saveRecord.getNext_check_date());
            editAnnualInspectionUnit.setText(saveRecord.getCheck_unit());
            // Stored money carries a one-character prefix added in rightClick, so the first
            // character is dropped before the number is shown for editing.
            editAnnualInspectionCost.setText(saveRecord.getCheck_money().substring(1));
            // An empty stored remark clears the field rather than leaving any earlier text.
            if(!CommonUtils.isEmpty(saveRecord.getRemark())){
                car_remark.setText(saveRecord.getRemark());
            }else{
                car_remark.setText("");
            }
        }
    }

    @Override
    protected void rightClick(int index) {

        // These locals shadow the fields and read the labels, so the values sent are whatever the
        // user sees, including picker choices.
        String currAnnualInspectionDate = txtCurrAnnualInspectionDate.getText().toString();
        String nextAnnualInspectionDate = txtNextAnnualInspectionDate.getText().toString();
        Date curr;
        try {
            curr = dateFormat.parse(currAnnualInspectionDate);
            Date next = dateFormat.parse(nextAnnualInspectionDate);
            // The same day for both dates is allowed; only a current date after the next date
            // stops the save. If either label fails to parse, this check is skipped and saving
            // continues.
            if (curr.getTime() > next.getTime()) {
                Toast.makeText(this, R.string.annual_inspection_date_remind, Toast.LENGTH_LONG).show();
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String annualInspectionUnit = editAnnualInspectionUnit.getText().toString();
        if (annualInspectionUnit.equals("")) {
            Toast.makeText(this, R.string.annual_inspection_edit_hint, Toast.LENGTH_LONG).show();
            return;
        }

        String annualInspectionCost = editAnnualInspectionCost.getText().toString();
        // A leading dot is read with a zero before it, so ".5" is taken as 0.5; a lone "." is
        // refused with a toast.
        if (!CommonUtils.isEmpty(annualInspectionCost) && ".".equals(annualInspectionCost.substring(0, 1))) {
            annualInspectionCost = "0" + annualInspectionCost;
            if ("0.".equals(annualInspectionCost)) {
                Toast.makeText(this, getString(R.string.inspection_price_zero), Toast.LENGTH_LONG).show();
                return;
            }
        }
        // Text that is not empty but not a number passes here; the parse below then stores it as
        // zero.
        if (annualInspectionCost.equals("")) {
            Toast.makeText(this, R.string.annual_inspection_money_edit_hint, Toast.LENGTH_LONG).show();
            return;
        }

        // In modify mode the passed record is reused, so any fields not set below keep their
        // incoming values.
        if(!isModify) {
            saveRecord = new VehicleAnnualInspection();
        }
        saveRecord.setCurrent_check_date(currAnnualInspectionDate);
        saveRecord.setNext_check_date(nextAnnualInspectionDate);
        saveRecord.setCheck_unit(annualInspectionUnit);
        saveRecord.setRemark(car_remark.getText().toString());
        try {
            double money = Double.parseDouble(annualInspectionCost);
            // "#.0" keeps one decimal and drops a leading zero, so 12.34 becomes "12.3" and 0.5
            // becomes ".5". The result is prefixed with the dollar_sign string, and text that
            // fails to parse is stored as that prefix plus "0.0".
            DecimalFormat df = new DecimalFormat("#.0");
            saveRecord.setCheck_money(String.format("%s%s", getString(R.string.dollar_sign), df.format(money)));
        } catch (Exception e) {
            saveRecord.setCheck_money(String.format("%s0.0", getString(R.string.dollar_sign)));
        }
        saveRecord.setMine_car_id(currCar.getMine_car_id());
        saveRecord.setUser_id(ApplicationConfig.getUserId());
        // The request is sent first and the progress dialog shown after it; onResponse dismisses
        // the dialog whatever the outcome.
        carArchivesManager.saveVehicleAnnualInspection(saveRecord, this);
        GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_sending);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llCurrAnnualInspectionDate:
                new TimePickerDialog(this, new TimePickerDialog.OnConfrimListen() {

                    @Override
                    public void handlerTime(String time) {
                        txtCurrAnnualInspectionDate.setText(time);
                        String[] date = time.split("-");
                        // Picking the current date also resets the next date to one year later,
                        // overwriting any earlier manual choice; picking the next date changes
                        // only that label.
                        nextAnnualInspectionDate = String.format("%s-%s-%s", (Integer.parseInt(date[0]) + 1), date[1], date[2]);
                        txtNextAnnualInspectionDate.setText(nextAnnualInspectionDate);
                    }
                }).show();
                break;

            case R.id.llNextAnnualInspectionDate:
                new TimePickerDialog(this, new TimePickerDialog.OnConfrimListen() {

                    @Override
                    public void handlerTime(String time) {
                        txtNextAnnualInspectionDate.setText(time);
                    }
                }).show();
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onResponse(int stateCode, int cmdCode, int code, String msg, VehicleAnnualInspectionRecordUpdate result) {
        GoloProgressDialog.dismissProgressDialog(this);
        // Only stateCode 4 with code 0 counts as success and closes the screen. State codes 3 and
        // 8 show the failure text for the current mode, and any other state code only dismisses
        // the dialog.
        if (stateCode == 4) {
            if (code == 0) {
                if(isModify) {
                    Toast.makeText(this, R.string.modify_record_success, Toast.LENGTH_LONG).show();
                    // isModify is cleared after a successful modify, just before the screen
                    // finishes.
                    isModify = false;
                }else {
                    Toast.makeText(this, R.string.add_record_success, Toast.LENGTH_LONG).show();
                }
                GoloActivityManager.create().finishActivity();
            } else {
                if(isModify) {
                    Toast.makeText(this, R.string.modify_record_failed, Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(this, R.string.add_record_failed, Toast.LENGTH_LONG).show();
                }
            }
        } else if (stateCode == 3) {
            if(isModify) {
                Toast.makeText(this, R.string.modify_record_failed, Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(this, R.string.add_record_failed, Toast.LENGTH_LONG).show();
            }
        } else if (stateCode == 8) {
            if(isModify) {
                Toast.makeText(this, R.string.modify_record_failed, Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(this, R.string.add_record_failed, Toast.LENGTH_LONG).show();
            }
        }
    }
}
