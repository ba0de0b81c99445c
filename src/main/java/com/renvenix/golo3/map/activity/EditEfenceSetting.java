/*
 * Lets the user create or edit an electronic fence: its name, whether entering and/or leaving is
 * monitored, and whether SMS alerts are sent. onCreate reads the launching intent. initView fills
 * the state from it, and only then does initListen attach the listeners, so that initView's
 * programmatic setChecked calls fire no callbacks. Checkbox changes keep in_value and out_value
 * current and recompute if_on from them. The title-bar confirm sends the request through
 * EfenceLogic, and the result arrives on the listener, which dismisses the progress dialog and
 * closes the screen on success.
 */
package com.renvenix.golo3.map.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.map.logic.EfenceLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.map.model.EFence;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.BindPhonePopupwindow;
import com.renvenix.golo3.view.GoloProgressDialog;

/**
 * 功能描述：编辑电子围栏
 */
public class EditEfenceSetting extends BaseActivity implements CompoundButton.OnCheckedChangeListener,BindPhonePopupwindow.OnValidateCodeListen
{
	public static String TYPE_KEY="type";
	public static String ADD_TYPE="add";
	public static String EDIT_TYPE="edit";
	public static String EFENCE_KEY="efence";
	public static String SERIALNO="serialNo";
	public static String GROUP_ID="groupId";
	private CheckBox outCheckBox,inCheckBox,smsCheckBox;
	private  EditText nameEdit;
    private Intent intent; 
    /** in_out_if(电子围栏类型：0表示不监控，1表示入围栏，2表示出围栏，3表示出入围栏都监控) */
    private int if_on=3,in_value=1,out_value=2;
	private EFence eFence;
	private EfenceLogic mLogic;
	/**绑定手机号码弹出框*/
	BindPhonePopupwindow bindPhonePopupwindow;
	private  Bundle bundle;
	/**
	 * serial_no comes from the intent in add mode or from the fence in edit mode; bounds_id is
	 * only set in edit mode.
	 */
	private String serial_no,bounds_id;
	/**
	 * Sent as the string "1" when SMS alerts are on and "0" otherwise.
	 */
	private String if_sms="0";
	/**群组编号*/
	private String groupId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		intent = getIntent();
		mLogic = EfenceLogic.getInstance(this);
		initView();
		initListen();
	}
	private void initView()
	{
		initView(R.string.edit_efence_set, R.layout.map_editefence_layout, new int[]{com.renvenix.golo3.map.R.drawable.titlebar_sure_icon});
		nameEdit=(EditText) findViewById(R.id.editedname);
		inCheckBox= (CheckBox) findViewById(R.id.in_childBox);
		outCheckBox=  (CheckBox) findViewById(R.id.out_childBox);
		smsCheckBox = (CheckBox) findViewById(R.id.msg_childBox);
		// TYPE_KEY selects the mode. Add mode keeps the whole extras bundle because rightClick
		// later reads the min/max latitude and longitude strings from it.
		if (intent.getStringExtra(TYPE_KEY).equals(ADD_TYPE)) {
			bundle=intent.getExtras();
			serial_no=intent.getStringExtra(SERIALNO);
			groupId = intent.getStringExtra(GROUP_ID);
		}else if(intent.getStringExtra(TYPE_KEY).equals(EDIT_TYPE)){
			eFence=(EFence) intent.getSerializableExtra(EFENCE_KEY);
			nameEdit.setText(eFence.getName());
			serial_no=eFence.getSerial_no();
			bounds_id=eFence.getBounds_id();
			if_on=eFence.getIf_on();
			if (eFence.getIf_sms().equals("1")) {
				// listeners are not attached yet, so keep if_sms in step with the checkbox here
				if_sms = "1";
				smsCheckBox.setChecked(true);
			}else{
				smsCheckBox.setChecked(false);
			}
			// Splits the stored if_on back into its two parts. For example, 2 gives in_value 0 and
			// out_value 2, with only the exit box ticked. Any other value keeps the defaults 1 and
			// 2.
			switch (if_on) {
			case 0:
				in_value=0;
				out_value=0;
				inCheckBox.setChecked(false);
				outCheckBox.setChecked(false);
				break;
			case 1:
				in_value =1;
				out_value = 0;
				inCheckBox.setChecked(true);
				outCheckBox.setChecked(false);
				break;
			case 2:
				in_value=0;
				out_value= 2;
				inCheckBox.setChecked(false);
				outCheckBox.setChecked(true);
				break;
			case 3:
				in_value=1;
				out_value= 2;
				inCheckBox.setChecked(true);
				outCheckBox.setChecked(true);
				break;
			}
		}
	}
	private void initListen(){
		outCheckBox.setOnCheckedChangeListener(this);
		inCheckBox.setOnCheckedChangeListener(this);
		smsCheckBox.setOnCheckedChangeListener(this);
		findViewById(R.id.root_layout3).setOnClickListener(this);
		// Events 2 and 4 are the add and edit results handled in listener. The listener is removed
		// again in onDestroy.
		mLogic.addListener(listener,new int[]{2,4});
	}
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.root_layout3:
			 // The row only opens the phone-binding popup when no mobile number is stored;
			 // otherwise the tap does nothing here.
			 if (StringUtils.isEmpty(Singlton.getInstance(UserInfoManager.class).getMobile())) {
				 bindPhonePopupwindow=new BindPhonePopupwindow(EditEfenceSetting.this, this);
			 }
			break;

		}

	}

 

	@Override
	protected void rightClick(int index)
	{
		super.rightClick(index);
		switch (index)
		{
		case 0:
			/**保存电子围栏设置*/
			if (TextUtils.isEmpty(nameEdit.getText().toString())) {
				Toast.makeText(EditEfenceSetting.this, R.string.efence_name, Toast.LENGTH_SHORT).show();
			}else{
				GoloProgressDialog.showProgressDialog(EditEfenceSetting.this, com.renvenix.golo3.map.R.string.string_sending);
				// Edit mode updates the passed-in EFence and sends it. Add mode sends the fields
				// plus the bounds strings from the bundle.
				if (intent.getStringExtra(TYPE_KEY).equals(EDIT_TYPE)) {
					eFence.setName(nameEdit.getText().toString());
					eFence.setIf_on(if_on);
					eFence.setIf_sms(if_sms);
					mLogic.editEfenceSet(eFence);
				}else if (intent.getStringExtra(TYPE_KEY).equals(ADD_TYPE)) {
					 mLogic.addEfence(nameEdit.getText().toString(), serial_no, String.valueOf(if_on),bundle.getString("min_latitude"), bundle.getString("max_latitude"), bundle.getString("min_longitude"), bundle.getString("max_longitude"),groupId,if_sms);
				}
			
			}
		}
	
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked)
	{
		switch (view.getId())
		{
			case R.id.out_childBox:
				if (isChecked)
				{
					out_value = 2;
				}
				else
				{
					out_value = 0;
				}
				break;
			case R.id.in_childBox:
				if (isChecked)
				{
					in_value = 1;
				}
				else
				{
					 in_value = 0;
				}
				break;
			case R.id.msg_childBox:
				if (isChecked)
				{
					 // With no stored mobile number, ticking the box opens the popup and unticks
					 // the box. The untick re-enters this method with isChecked false, which sets
					 // if_sms to "0".
					 if (StringUtils.isEmpty(Singlton.getInstance(UserInfoManager.class).getMobile())) {
						 bindPhonePopupwindow=new BindPhonePopupwindow(EditEfenceSetting.this, this);
						 smsCheckBox.setChecked(false);
					 }else{
						 if_sms = "1";
					 }

				}
				else
				{
					 if_sms = "0";
				}
				break;
		}

		// Recomputed after every change, including changes to the SMS box. For example, in ticked
		// and out unticked gives 1 + 0 = 1.
		if_on=in_value+out_value;
	}
	PropertyListener listener=new PropertyListener() {
		
		@Override
		public void onMessageReceive(Object sender, int eventID, Object... args) {
			// args[0] is "suc" on success. Otherwise args[1] holds an Integer code, and the cast
			// relies on that.
			String flag=args[0].toString();
			GoloProgressDialog.dismissProgressDialog(EditEfenceSetting.this);
			switch (eventID) {
			case 2:
				if (flag.equals("suc")) {
					Toast.makeText(EditEfenceSetting.this, R.string.friends_add_friends_success, Toast.LENGTH_SHORT).show();
					GoloActivityManager.create().finishActivity(EditEfenceSetting.class);
				} else {
				   int code=(Integer) args[1];
					// Code 140010 shows the name error message; any other code shows the generic
					// failure message.
					if (code == 140010) {
						Toast.makeText(EditEfenceSetting.this, R.string.efence_name_error, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(EditEfenceSetting.this, R.string.friends_add_friends_fail, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 4:
				if (flag.equals("suc")) {
					Toast.makeText(EditEfenceSetting.this, R.string.modify_success, Toast.LENGTH_SHORT).show();
					GoloActivityManager.create().finishActivity(EditEfenceSetting.class);
				} else {
						int code=(Integer) args[1];
					if (code == 140010) {
						Toast.makeText(EditEfenceSetting.this, R.string.efence_name_error, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(EditEfenceSetting.this, R.string.friends_add_friends_fail, Toast.LENGTH_SHORT).show();
					}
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
		// Detaches the listener so EfenceLogic stops delivering results to this finished screen.
		mLogic.removeListener(listener);
	}
	@Override
	public void onSuccess() {
		 if_sms="1";
		 smsCheckBox.setChecked(true);
	}
	@Override
	public void cancel() {
		 // The box is unticked only when if_sms is currently "1"; otherwise cancel changes
		 // nothing.
		 if (if_sms.equals("1")) {
			 smsCheckBox.setChecked(false);
		}
	}
}
