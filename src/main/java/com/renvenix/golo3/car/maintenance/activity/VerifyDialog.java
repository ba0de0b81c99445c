/*
 * Builds a configurable prompt dialog whose views are looked up in onCreate, so the setters that
 * reach those views work only after the dialog has been created, for example after show().
 * Optional parts such as the image, edit field, checkbox, body text and list stay as the layout
 * defines them until a setter makes them visible or sets their content. Button clicks go to a
 * DialogListener: close and cancel dismiss the dialog first and then notify it, while submit only
 * reports the id stored by setSubmitButton and leaves the dialog open. onStart sizes the window to
 * 90% of the screen width with a height that wraps its content.
 */
package com.renvenix.golo3.car.maintenance.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.WindowUtils;

/**
 * 验证提示框
 */
public class VerifyDialog extends Dialog {

	private DialogListener listener;

	private TextView titleTextView ;
	private TextView titleTextViewWrap;//多行标题
	private ImageView closeBtn;//关闭按钮
	private Button submitBtn,cancelBtn;
	private ImageView descImage;
	private EditText editText;
	private CheckBox checkBox;
	private TextView tvBody;
	private TextView tvToast;
	private ListView listView;
	/**
	 * Value handed to onSumit; 0 until setSubmitButton stores one.
	 */
	private int id;
	public VerifyDialog(Context context, int theme,DialogListener listener) {
		// Touches outside the dialog do not close it, so it ends only through the buttons or by
		// the caller.
		super(context,R.style.DialogStyle);
		this.listener=listener;
		setCanceledOnTouchOutside(false);
	}

	public VerifyDialog(Context context,DialogListener listener) {
		this(context,0,listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verify_dialog_layout);

		titleTextView=(TextView)findViewById(R.id.suggested_dialog_title);
		submitBtn=(Button)findViewById(R.id.suggested_dialog_submit_btn);
		cancelBtn=(Button)findViewById(R.id.suggested_dialog_cancel_btn);
		titleTextViewWrap=(TextView)findViewById(R.id.suggested_dialog_title_wrap);
		closeBtn=(ImageView)findViewById(com.renvenix.golo3.map.R.id.suggested_dialog_img_close);
		descImage = (ImageView)findViewById(R.id.suggested_dialog_image);
		editText = (EditText)findViewById(R.id.suggested_dialog_edit);
		checkBox = (CheckBox)findViewById(R.id.suggested_dialog_checkbox);
		tvBody = (TextView)findViewById(R.id.verify_dialog_body);
		tvToast = (TextView)findViewById(R.id.verify_dialog_title);
		listView = (ListView)findViewById(R.id.lv_list);

		closeBtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				cancel();
				if(listener!=null){
					listener.onClose();
				}
			}
		});

		submitBtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if(listener!=null){
					// Does not dismiss the dialog; the caller decides whether to close it after
					// onSumit.
					listener.onSumit(id);
				}
			}
		});	
		cancelBtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				cancel();
				if(listener!=null){
					listener.onCancel();
				}
			}
		});
	}



	@Override
	protected void onStart() {
		super.onStart();

		int[] screenWH=WindowUtils.getScreenWidthAndHeight();
		int scrrenW=screenWH[0];
		// Integer math, e.g. a 1080-pixel-wide screen gives 1080*9/10 = 972.
		int dialogW=scrrenW*9/10;


		WindowManager.LayoutParams ll=this.getWindow().getAttributes();
		ll.width=dialogW; //设置宽度
		ll.height= WindowManager.LayoutParams.WRAP_CONTENT;  //设置高度
		this.getWindow().setAttributes(ll);
	}

	public void setSubmitButton(int strID, int id){
		submitBtn.setText(strID);
		this.id = id;
	}

	public void setCancelButton(int strID){
		cancelBtn.setText(strID);
	}

	public void setCancelButtonBackground(int res){
		cancelBtn.setBackgroundResource(res);
	}

	public void setTitle(String title){
		titleTextView.setText(title);
	}

	/**
	 * Swaps the single-line title for the multi-line one; both title setters of this kind hide
	 * titleTextView.
	 */
	public void setTitleWrap(String title){
		titleTextView.setVisibility(View.GONE);
		titleTextViewWrap.setVisibility(View.VISIBLE);
		titleTextViewWrap.setText(title);
	}

	public void setSubmitButton(String strID, int id) {
		submitBtn.setText(strID);
		this.id = id;
	}

	public void setCancelButton(String strID) {
		cancelBtn.setText(strID);
	}

	public void setTitle(int strID) {
		titleTextView.setText(strID);
	}

	public void setTitleWrap(int strID) {
		titleTextView.setVisibility(View.GONE);
		titleTextViewWrap.setVisibility(View.VISIBLE);
		titleTextViewWrap.setText(strID);
	}

	public void setImage(int strID){
		descImage.setVisibility(View.VISIBLE);
		descImage.setBackgroundResource(strID);
	}

	public void setClose() {
		closeBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * Takes a View visibility constant such as View.GONE, not a string resource.
	 */
	public void setCancelBtnVisible(int strID){
		cancelBtn.setVisibility(strID);
	}
	
	/**
	 * Returns false when the layout has no checkbox.
	 */
	public boolean getCheckBoxStatus(){
		if(checkBox!=null){
			return checkBox.isChecked();
		}
		return false;
	}
	
	public void setCheckBoxStatus(boolean status){
		if(checkBox!=null){
			checkBox.setChecked(status);
		}
	}

	/**
	 * A disabled checkbox gets gray text and an enabled one black, so its state is visible.
	 */
	public void setCheckBoxButton(int strID , boolean flag) {
		if(checkBox!=null){

			checkBox.setButtonDrawable(strID);
			checkBox.setEnabled(flag);
			if(flag){
				checkBox.setTextColor(Color.BLACK);
			}else {
				checkBox.setTextColor(Color.GRAY);
			}
		}
	}

	public void setCheckBoxView(String pwMsg) {
		checkBox.setText(pwMsg);
		checkBox.setVisibility(View.VISIBLE);
	}

	public void setCheckBoxView(int pwMsg) {
		checkBox.setText(pwMsg);
		checkBox.setVisibility(View.VISIBLE);
	}

	public void setEditViewVis(int strID) {
		editText.setVisibility(strID);
	}

	/**
	 * Returns an empty string when the layout has no edit field.
	 */
	public String getEditViewText(){
		String editViewStr = "";
		if(editText != null){
			editViewStr = editText.getText().toString();
		}
		return editViewStr;
	}

	public void setEditViewHint(String pwdTips) {
		if(editText != null){
			editText.setHint(pwdTips);
			editText.setVisibility(View.VISIBLE);
		}
	}

	public void setEditViewHint(int pwdTips) {
		if(editText != null){
			editText.setHint(pwdTips);
			editText.setVisibility(View.VISIBLE);
		}
	}
	
	public void setEditViewLines(int lines){
		editText.setLines(lines);
	}

	public void setBodyText(String text) {
		tvBody.setVisibility(View.VISIBLE);
		tvBody.setText(text);
	}

	/**
	 * Takes a View visibility constant and only toggles the view's visibility.
	 */
	public void showToast(int strId){
		tvToast.setVisibility(strId);
	}
	
	/**
	 * The item click listener here is separate from the dialog's DialogListener and goes straight
	 * to the list.
	 */
	public void setAdapter(BaseAdapter adapter,AdapterView.OnItemClickListener listener){
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);
	}
	
	/**
	 * onSumit gets the id from setSubmitButton; onClose and onCancel are called after the dialog
	 * has already been cancelled.
	 */
	public interface DialogListener{

		// 点击提交后回调
		public void onSumit(int id);

		//关闭
		public void onClose();

		//点击取消后回调
		public void onCancel();
	}
}
