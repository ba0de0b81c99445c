/*
 * Shows and changes the device's FM frequency. The value is kept as an integer in hundredths of
 * MHz in curFM (8800 is 88.0), while et_now_fm shows MHz text, and getcurfm and getFMStr convert
 * between the two forms. On open, getFm asks the device for its value. The left and right buttons
 * step the shown value by 10 (0.1 MHz), and a timer repeats the step while a button is held. The
 * set button sends the value; replies arrive in onRequest, which fills the field or reports the
 * result and closes the screen on success.
 */
package com.renvenix.telecontroller.views;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renvenix.golo3.R;
import com.renvenix.telecontroller.model.SocketData;
import com.renvenix.telecontroller.service.WebService;
import com.renvenix.telecontroller.util.Action;
import com.renvenix.telecontroller.util.ByteUtil;
import com.renvenix.telecontroller.util.comm.L;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class SettingFmActivity extends BaseActivity{
	
	private EditText et_now_fm;
	private Button btn_fm_left;
	private Button btn_fm_set;
	private Button btn_fm_right;
    /**
     * Holds the frequency in hundredths of MHz. It is shown when a get reply has no usable value,
     * and getcurfm falls back to it; isRange also overwrites it.
     */
    public int curFM = 8800;
    DecimalFormat df = new DecimalFormat("#.##");
    private   Timer timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.setting_fm_info_activity);
		super.onCreate(savedInstanceState);
	}
	@Override
	public void initViews(){
		super.initViews();
		initTitleBar("FM管理", null);
		et_now_fm = (EditText) findViewById(R.id.et_now_fm);
		btn_fm_set = (Button) findViewById(R.id.btn_fm_set);
		btn_fm_left = (Button) findViewById(R.id.btn_fm_left);
		btn_fm_right = (Button) findViewById(R.id.btn_fm_right);
		btn_fm_left.setOnClickListener(this);
		// onTouch starts and stops the repeat timer for a held button, while onClick makes the
		// single step of a click.
		btn_fm_left.setOnTouchListener(this);
		btn_fm_right.setOnClickListener(this);
		btn_fm_right.setOnTouchListener(this);
		// getFm uses WebService.instance without a null check, so the service must already be
		// running when this screen opens.
		getFm();
		btn_fm_set.setOnClickListener(this);
	}
	
	@Override
	public void onRequest(SocketData resp) {
		super.onRequest(resp);
        switch (resp.getAction()) {
        case Action.get_fm_value:
            L.v("获取FM：" + resp.getContentStr());
            // A reply without a readable fm value leaves curFM as it is and shows it, which is
            // 88.0 on a first open.
            if(resp.getJSON() != null && resp.getJSON().has("fm")){
                try {
                    curFM = resp.getJSON().getInt("fm");
                    et_now_fm.setText(getFMStr(curFM));
                } catch (JSONException e) {
                    et_now_fm.setText(getFMStr(curFM));
                    L.e(e.toString());
                }
            }else{
                et_now_fm.setText(getFMStr(curFM));
            }
            break;
        case Action.set_fm_value:
            L.v("设置FM：" + resp.getContentStr());
            if(resp.getJSON() != null && resp.getJSON().has("setresult")){
                try {
                    // On success the field shows the value the device returns, and then the screen
                    // closes. A true result with no fm value makes getInt throw, so the catch
                    // reports failure instead.
                    boolean sResutl = resp.getJSON().getBoolean("setresult");
                    if(sResutl){
                        et_now_fm.setText(getFMStr( resp.getJSON().getInt("fm")));
                        Toast.makeText(context, "设置FM成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    else{
                        Toast.makeText(context, "设置FM失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    L.e(e.toString());
                    Toast.makeText(context, "设置FM失败", Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(context, "设置FM失败", Toast.LENGTH_SHORT).show();
            }
            
            break;
        default:
            break;
        }
    }
	
	private void getFm(){
        WebService.instance.sendInfo(Action.get_fm_value, null );
    }
	
	private void setFm(int fm){
	    WebService.instance.sendInfo(Action.set_fm_value, ByteUtil.putInt(fm) );
	}
	
	private String getFMStr(int fm){
	    
	    // An int argument selects Math.round(float), which returns it unchanged, so 10750 shows as
	    // 107.5.
	    return Math.round(fm) / 100.0 + "";
	}
	
	private String getFMStr(double fm){
        
        // Rounding removes floating-point error from getcurfm: 88.1 * 100 may come out as
        // 8809.999…, which rounds to 8810 and shows as 88.1.
        return Math.round(fm) / 100.0 + "";
    }
	
	private void fmLeft(){
	    // Steps down 0.1 MHz from the shown text. For example, 88.0 gives 8800, and 8790 passes
	    // isRange and shows as 87.9. At 87.5 the candidate 8740 fails, so the field keeps 87.5 and
	    // a range toast appears.
	    double newfm = getcurfm() - 10;
        if(isRange(newfm))
        {
            et_now_fm.setText(getFMStr(newfm));
        }
        else
        {
            Toast.makeText(context, "请输入FM,FM范围是87.5 ～  108.0", Toast.LENGTH_SHORT).show();
        }
	}
	
	private void fmRight(){
	    // At 108.0 the candidate 10810 fails the range check and the text stays.
	    double newfm =  getcurfm() + 10;
        if(isRange(newfm))
        {
            et_now_fm.setText(getFMStr(newfm));
        }
        else
        {
            Toast.makeText(context, "请输入FM,FM范围是87.5 ～  108.0", Toast.LENGTH_SHORT).show();
        }
	}
	
	public double getcurfm()
	{
		double nfs=0.00;
		String nf=et_now_fm.getText().toString();
		// The text is read as MHz and scaled by 100. Non-numeric or empty text falls back to
		// curFM.
		try {
			nfs=Double.parseDouble(nf)*100;
		} catch (NumberFormatException e) {
			nfs=curFM;
		}
		return nfs;
	}
	

	private boolean isRange(double fm)
	{
        boolean isper = true;
        
        // Rounds to a whole number of hundredths (half-even, the DecimalFormat default) and stores
        // the result in curFM whether or not it is in range. The accepted range, 8750 to 10800, is
        // 87.5 to 108.0 MHz.
        curFM = Integer.parseInt(new DecimalFormat("0").format(fm));
        
        isper = (curFM >= 8750 && curFM <= 10800);
        
        return isper;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.btn_fm_left){
		    fmLeft();
		}
		else if(v.getId() == R.id.btn_fm_right){
		    fmRight();
		}
		if(v.getId() == R.id.btn_fm_set)
		{
			// Rounds the shown text the same way as isRange and sends it as the new frequency.
			curFM = Integer.parseInt(new DecimalFormat("0").format(getcurfm()));
			setFm(curFM);
		}
		
	}
	
	private void startTimer(final boolean isLeft){
	    // Cancelling first keeps at most one timer running. Steps start after 500 ms and repeat
	    // every 25 ms, so holding a button for 1.5 s gives about 40 steps, or 4.0 MHz.
	    cancleTimer();
	    timer = new Timer();
	    timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(isLeft){
                    // The timer thread only posts messages; mHandler runs the steps on the main
                    // thread, where the views can be changed.
                    mHandler.sendEmptyMessage(1);
                }else{
                    mHandler.sendEmptyMessage(2);
                }
                
            }
        }, 500,25);
	}
	
	private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                fmLeft();
                break;
            case 2:
                fmRight();
                break;
            default:
                break;
            }
        }
    };
	
	private void cancleTimer(){
	    if(timer != null ){
	        timer.cancel();
	        timer = null;
	    }
	}
	
	@Override
	protected void onDestroy() {
	    cancleTimer();
	    super.onDestroy();
	}
	
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
	    
	    if(arg0.getId() == R.id.btn_fm_left){
	        // ACTION_CANCEL also stops the repeat, which covers a gesture that ends without a
	        // release on the button.
	        if(arg1.getAction() == MotionEvent.ACTION_UP || arg1.getAction() == MotionEvent.ACTION_CANCEL){
	            cancleTimer();
	        }else if(arg1.getAction() == MotionEvent.ACTION_DOWN){
	            startTimer(true);
	        }else if(arg1.getAction() == MotionEvent.ACTION_MOVE){
	            
	        }
	    }else if(arg0.getId() == R.id.btn_fm_right){
	        if(arg1.getAction() == MotionEvent.ACTION_UP || arg1.getAction() == MotionEvent.ACTION_CANCEL){
                cancleTimer();
            }else if(arg1.getAction() == MotionEvent.ACTION_DOWN){
                startTimer(false);
            }else if(arg1.getAction() == MotionEvent.ACTION_MOVE){
                
            }
	    }
	    return super.onTouch(arg0, arg1);
	}
}
