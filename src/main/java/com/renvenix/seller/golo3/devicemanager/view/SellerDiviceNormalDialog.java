/*
 * Shows a device-adding dialog as soon as it is constructed. The user identifies the device either
 * by a 12-character serial number or by a user name, and enters a password. The two radio buttons
 * switch between these modes through addKid_State (0 for serial, 1 for user name), and each switch
 * clears both inputs. In serial mode, leaving the number field checks its length; at exactly 12
 * characters it starts a FacilityInterfaces lookup whose JSON reply fills deviceUserName_str and
 * deviceId_str. The OK and cancel taps go to an OnClickItemListen, which reads the captured
 * strings through the getters.
 */
package com.renvenix.seller.golo3.devicemanager.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.seller.golo3.business.interfaces.facility.FacilityInterfaces;
import com.renvenix.seller.golo3.business.interfaces.logic.JsonDecode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备添加的对话框
 */
public class SellerDiviceNormalDialog extends Dialog implements android.view.View.OnClickListener {

    /** * 确定键 */
    public Button okBtn;

    /** * 取消键 */
    public Button cancleBtn;

    /** * 标题 */
    private TextView title;

    /** * 内容 */
    private TextView content;
    
    /** * 设备序列号 */
    private EditText serioNumber_edt;
    
    /** * 设备密码 */
    private EditText devicePassword_edt;
    
	/**
	 * Receives the OK and cancel taps. It is called without a null check, so it must be set
	 * through setClickItemListen before the user can tap either button.
	 */
	private OnClickItemListen clickItemListen;
	/** 设备名 */
	protected String deviceUserName_str;
	
	/** 获取的设备的sernumber */
	protected String serioNumber_str;
	
	/** 获取的设备的登陆密码 */
	protected String password_str;
	
	
	/** 用于获取设备的UI */
	private RadioButton serino_rdo , user_rdo;
	
	/** 用于标识是序列号检索还是设备用户名*/
	public int addKid_State = 0; 
	
	/** 获取设备的字符串 */
	protected String deviceId_str = "";
	
	public EditText getSerioNumber_edt() {
		return serioNumber_edt;
	}
	
	public void setSerioNumber_edt(EditText serioNumber_edt) {
		this.serioNumber_edt = serioNumber_edt;
	}

	public EditText getDevicePassword_edt() {
		return devicePassword_edt;
	}

	public void setDevicePassword_edt(EditText devicePassword_edt) {
		this.devicePassword_edt = devicePassword_edt;
	}

	/**
	 * Builds the dialog and shows it at once. A null or empty title or left-button text hides that
	 * view, while a null or empty content or right-button text keeps the layout's own text.
	 */
	public SellerDiviceNormalDialog(Context context, String titleTxt, String contentTxt, String leftbtnTxt, String rightTxt) {
        super(context);
        LayoutInflater mInflater = LayoutInflater.from(context);
        View winView = mInflater.inflate(R.layout.seller_device_normal_dialog, null);
        cancleBtn = (Button) winView.findViewById(com.renvenix.golo3.map.R.id.cancle);
        okBtn = (Button) winView.findViewById(com.renvenix.golo3.map.R.id.ok);
        title = (TextView) winView.findViewById(com.renvenix.golo3.map.R.id.title);
        
        //获取设备序列号编辑框
        serioNumber_edt = (EditText) winView.findViewById(R.id.adddevice_number_edt);
        
        //获取用于设备搜索到的rdo设置点击事件
        serino_rdo = (RadioButton) winView.findViewById(R.id.adddevice_choicekid1_rdo);
        serino_rdo.setOnClickListener(this);
        
        user_rdo = (RadioButton) winView.findViewById(R.id.adddevice_choicekid2_rdo);
        user_rdo.setOnClickListener(this);
        
        //获取设备密码的编辑框
        devicePassword_edt = (EditText) winView.findViewById(R.id.adddevice_password_edt);
        // The password field only swaps its border with focus; the serial field gets its own
        // listener further down because it also validates and looks the device up.
        setEditTextFocus(devicePassword_edt);
        
        content = (TextView) winView.findViewById(com.renvenix.golo3.map.R.id.content);
        if (titleTxt != null && titleTxt.length() > 0) {
            title.setText(titleTxt);
        } else {
            title.setVisibility(View.GONE);
        }
        if (contentTxt != null && contentTxt.length() > 0) {
            content.setText(contentTxt);
        }
        if (leftbtnTxt != null && leftbtnTxt.length() > 0) {
        	cancleBtn.setText(leftbtnTxt);
        } else {
        	cancleBtn.setVisibility(View.GONE);
        }
        if (rightTxt != null && rightTxt.length() > 0) {
        	okBtn.setText(rightTxt);
        }
        okBtn.setOnClickListener(this);
        cancleBtn.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        // The no-title feature has to be requested before setContentView, since Android rejects
        // window feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(winView);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        int[] wh = WindowUtils.getScreenWidthAndHeight();
        // Width is 90% of the screen in integer math: a 1080-pixel-wide screen gives 1080 * 9 / 10
        // = 972 pixels, and the height wraps the content.
        int width = wh[0] * 9 / 10;
        WindowManager.LayoutParams lParams = this.getWindow().getAttributes();
        lParams.width = width;
        lParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(lParams);
        // The dialog shows itself here, so callers do not call show(). The request helper and the
        // serial field's focus listener are wired right after this, before the constructor
        // returns.
        show();
        
        //初始化设备请求接口
        httpRequsetDao = new FacilityInterfaces(context);
        
        //设备编号编辑框聚焦，失去焦点的点击方法
        serioNumber_edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// In user-name mode the field only swaps its border; the length check and the
				// lookup run only in serial mode.
				if(addKid_State == 1)
				{
					if(hasFocus)
					{
						serioNumber_edt.setBackgroundResource(R.drawable.edittext_redborder);
					}
					else
					{
						serioNumber_edt.setBackgroundResource(R.drawable.edittext_border);
					}
				}
				else
				{
					if(!hasFocus)
			        {
			        	// Leaving the field with anything other than exactly 12 characters after
			        	// trimming shows the red error and clears both lookup results, so an
			        	// earlier user name or type is not kept for a wrong number.
			        	if(serioNumber_edt.getText().toString().trim().length() != 12)
			        	{
								content.setText(R.string.devicemanager_serial_no_must12);

			        			content.setTextColor(Color.parseColor("#ff0000"));
			        			
			        			deviceId_str = "";
			        			
			        			deviceUserName_str = "";
			        			
			        	}
			        	else
			        	{
			        			//查询，搜索设备
			        			htttpRequestDeviceUsername(serioNumber_edt.getText().toString());
			        	}
			        	// In serial mode the border goes back to normal whenever focus leaves,
			        	// whether or not the check passed.
			        	serioNumber_edt.setBackgroundResource(R.drawable.edittext_border);
			        }else{
			        	serioNumber_edt.setBackgroundResource(R.drawable.edittext_redborder);
			        }
				}
			}
		});
    }

    /**
	 * 设置编辑框的焦点
	 * @param edittext
	 */
	private void setEditTextFocus(final EditText edittext)
	{
		edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
				{
					edittext.setBackgroundResource(R.drawable.edittext_redborder);
				}
				else
				{
					edittext.setBackgroundResource(R.drawable.edittext_border);
				}
			}
		});
	}
	
	public String getDeviceUserName_str() {
		return deviceUserName_str;
	}
	
	public void setDeviceUserName_str(String deviceUserName_str) {
		this.deviceUserName_str = deviceUserName_str;
	}
	
	public String getDeviceId_str() {
		return deviceId_str;
	}
	
	public void setDeviceId_str(String deviceId_str) {
		this.deviceId_str = deviceId_str;
	}
	
    /**
     * 获取确定按钮
     * 
     * @return
     */
    public Button getOkButton() {
        return okBtn;
    }

    /**
     * 获取取消按钮
     * 
     * @return
     */
    public Button getCancelButton() {
        return cancleBtn;
    }

    /**
     * 获取内容
     * 
     * @return
     */
    public TextView getContent() {
        return content;
    }

    public interface OnClickItemListen
    {
    	public void rightClick();
    	public void leftClick();
    }
    
	/**
	 * @return the clickItemListen
	 */
	public OnClickItemListen getClickItemListen() {
		return clickItemListen;
	}

	/**
	 * @param clickItemListen the clickItemListen to set
	 */
	public void setClickItemListen(OnClickItemListen clickItemListen) {
		this.clickItemListen = clickItemListen;
	}

	@Override
	public void onClick(View v) {
		// Any id other than cancel and the two radio buttons falls to the last branch, which is
		// how the OK tap is handled.
		int id = v.getId();
		if (id == com.renvenix.golo3.map.R.id.cancle) {
			clickItemListen.leftClick();
		} else if (id == R.id.adddevice_choicekid1_rdo) {
			// Switching to serial mode restores the 12-digit message, limits input to numbers and
			// clears both fields, so text typed under the other mode is not checked against the
			// wrong rule.
			if(serino_rdo.isChecked())
			{
				content.setText(R.string.devicemanager_serial_no_must12);
				
				serioNumber_edt.setHint(R.string.serial_no);
				
				serioNumber_edt.setInputType(InputType.TYPE_CLASS_NUMBER);
				
				serioNumber_edt.setText("");
				devicePassword_edt.setText("");
				addKid_State = 0;
			}
		} else if (id == R.id.adddevice_choicekid2_rdo) {
			// User-name mode clears the message, allows free text and sets state 1, which turns
			// off the 12-character check both when the field loses focus and on OK.
			if(user_rdo.isChecked())
			{
				content.setText("");
				
				serioNumber_edt.setHint(R.string.personal_infomation_username);
				
				serioNumber_edt.setInputType(InputType.TYPE_CLASS_TEXT);
				
				serioNumber_edt.setText("");
				devicePassword_edt.setText("");
				
				addKid_State = 1;
			}
		} else {
			// The trimmed values are stored before any check so the listener's rightClick can read
			// them through getPassword_str and getSerioNumber_str. For example, " 123456789012 "
			// trims to 12 characters and passes in serial mode.
			password_str = devicePassword_edt.getText().toString().trim();
			serioNumber_str = serioNumber_edt.getText().toString().trim();
			if(addKid_State == 0 && serioNumber_str.length() != 12)
			{
				content.setText(R.string.devicemanager_serial_no_must12);
				
				content.setTextColor(Color.parseColor("#ff0000"));
			}
			else
			{
				clickItemListen.rightClick();
			}
		}
	}

	public String getPassword_str() {
		return password_str;
	}
	public void setPassword_str(String password_str) {
		this.password_str = password_str;
	}
	public String getSerioNumber_str() {
		return serioNumber_str;
	}
	public void setSerioNumber_str(String serioNumber_str) {
		this.serioNumber_str = serioNumber_str;
	}
	
	/** 获取设备dao */
	private FacilityInterfaces httpRequsetDao;

	/**
	 * 按序列号查询设备的用户名和设备类型
	 */
	protected void htttpRequestDeviceUsername(String deviceNumber) {
		// 获取设备
		
		httpRequsetDao.technicianTechInfo(deviceNumber, new HttpResponseEntityCallBack<String>() {
			
			// Created on the first response. Each lookup builds a new callback, so each request
			// gets its own decoder.
			private JsonDecode jsonDecode;

			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
				// A non-null reply is first shown raw in red, then replaced by the decoded user
				// name. If parsing throws, the raw text stays on screen and only deviceId_str is
				// cleared, not deviceUserName_str.
				if(result != null)
				{
					content.setText(result);
					content.setTextColor(Color.parseColor("#ff0000"));
					
					try {
						
						if(jsonDecode == null)
						{
							jsonDecode = new JsonDecode();
						}
						JSONObject jsonObject = new JSONObject(result);
						
						deviceUserName_str= jsonDecode.decodeJsonString(jsonObject, "username");
						
						// deviceId_str takes the reply's pdt_type field.
						deviceId_str = jsonDecode.decodeJsonString(jsonObject, "pdt_type");
						content.setText(deviceUserName_str);
					} catch (JSONException e) {
						e.printStackTrace();
						
						deviceId_str = "";
					}
				}
				else
				{
					// With no reply only the text colour changes, so the previous message stays,
					// and deviceId_str is reset.
					content.setTextColor(Color.parseColor("#ff0000"));
					
					deviceId_str = "";
				}
			}
		});
	}
}
