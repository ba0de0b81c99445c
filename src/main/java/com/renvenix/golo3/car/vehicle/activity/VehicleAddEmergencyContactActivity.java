/*
 * Creates or edits one emergency contact for a car. onCreate reads the car id, the serial number
 * and an optional existing contact from the launching intent, and initview prefills the two fields
 * when a contact was passed. Pressing the title-bar button checks both fields, sends them through
 * CarArchivesInterface behind a loading overlay, and closes the screen only when the reply reports
 * success. Whether entity is null decides both the id that is sent and which success or failure
 * message is shown.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.EmergencyContactEntity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;

public class VehicleAddEmergencyContactActivity extends BaseActivity {
	private String mine_car_id;
	private String serial_no;
	private EmergencyContactEntity entity;
	private EditText contactName,contactPhone;
	private CarArchivesInterface carArchivesInterface;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Each extra is read only when it is present, so a missing extra leaves the field null.
		if(getIntent().hasExtra("mine_car_id")){
			mine_car_id=getIntent().getStringExtra("mine_car_id");
		}
		if(getIntent().hasExtra("serial_no")){
			serial_no=getIntent().getStringExtra("serial_no");
		}
		if(getIntent().hasExtra("contactentity")){
			entity=(EmergencyContactEntity)getIntent().getSerializableExtra("contactentity");
		}
		carArchivesInterface=new CarArchivesInterface(this);
		// initView has to run before initview, because it sets the layout that holds the two
		// EditTexts looked up there.
		initView(R.string.add_emergency_contact,R.layout.vehilce_add_contact,  new int[]{com.renvenix.golo3.map.R.drawable.titlebar_sure_icon});
		
		initview();
	}
	
	private void initview() {
		contactName=(EditText)findViewById(R.id.contact_name);
		contactPhone=(EditText)findViewById(R.id.contact_phone);
		if(entity!=null){
			contactName.setText(entity.getPerson_name());
			contactPhone.setText(entity.getTel());
		}
		
		
	}
	
	
	@Override
	protected void rightClick(int id) {
		super.rightClick(id);
		String person_name=contactName.getText().toString();
		String phone=contactPhone.getText().toString();
		// The name is checked before the phone, so with both fields empty only the name prompt
		// appears and nothing is sent.
		if (CommonUtils.isEmpty(person_name)) {
			Toast.makeText(VehicleAddEmergencyContactActivity.this, 
					R.string.emergency_add_phonename, Toast.LENGTH_SHORT).show();
		}else if(CommonUtils.isEmpty(phone)){
			Toast.makeText(VehicleAddEmergencyContactActivity.this, 
					R.string.emergency_add_phone, Toast.LENGTH_SHORT).show();
		}else {
			// The id stays null when no contact was passed in, which this screen treats as an add;
			// otherwise the existing contact's id goes with the request and the screen reports a
			// modification.
			String contactid = null;
			if (entity != null) {
				contactid=entity.getId();
			}
			setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_sending);
			carArchivesInterface.SetEmergencyContact(contactid, mine_car_id,
					person_name, null, phone, serial_no, new HttpResponseCallBack() {
						
						@Override
						public void onResponse(int stateCode, int cmdCode, int returnCode,
								String data) {
							// The reply can arrive after the user has left the screen, so a
							// finishing activity skips the overlay and the toasts.
							if (isFinishing()) {
								return;
							}
							setLoadViewVisibleOrGone(false);
							// Only returnCode 0 closes the screen. Any other code leaves the form
							// filled in so the user can send it again.
							if (returnCode == 0) {
								if (entity != null) {
									Toast.makeText(VehicleAddEmergencyContactActivity.this, 
											R.string.modify_success, Toast.LENGTH_SHORT).show();
								}else {
									Toast.makeText(VehicleAddEmergencyContactActivity.this, 
											R.string.add_successful, Toast.LENGTH_SHORT).show();
								}
								GoloActivityManager.create().finishActivity(VehicleAddEmergencyContactActivity.this);
							}else {
								if (entity != null) {
									Toast.makeText(VehicleAddEmergencyContactActivity.this, 
											R.string.modify_group_failed, Toast.LENGTH_SHORT).show();
								}else {
									Toast.makeText(VehicleAddEmergencyContactActivity.this, 
											R.string.add_failure, Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
		}
	}
}
