/*
 * Shows a modal dialog with a title, a hint line, an edit box and submit and cancel buttons, and
 * reports which button was pressed through DialogListener. The view fields are assigned in
 * onCreate, so the setters that touch them only work once the dialog has been created, normally by
 * show(). Both buttons first close the dialog and then call the listener. Submit passes the id
 * stored by setSubmitButton, which stays 0 if that was never called. The entered text is read
 * separately through getEditViewText.
 */
package com.renvenix.golo3.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.WindowUtils;

public class EditTextDialog extends Dialog {

	private DialogListener listener;
	private EditText editText;
	private int id;
	private TextView titleTextView;
	private Button submitBtn, cancelBtn;
	private TextView txInputHint;
	

	/**
	 * 
	 * @param context
	 * @param dimen: 主题
	 * @param listener: 监听器
	 */
	public EditTextDialog(Context context, int dimen, DialogListener _listener) {
		// The dimen argument is not read; the theme is always R.style.DialogStyle.
		super(context, R.style.DialogStyle);
		listener = _listener;
	}

	public EditTextDialog(Context context, DialogListener _listener) {
		this(context, 0,_listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("SuggestedDialog", "SuggestedDialog  -->onCreate");
		setContentView(R.layout.edittext_dialog_input_layout);
		titleTextView = (TextView) findViewById(R.id.suggested_dialog_title);
		submitBtn = (Button) findViewById(R.id.suggested_dialog_submit_btn);
		cancelBtn = (Button) findViewById(R.id.suggested_dialog_cancel_btn);
		editText = (EditText) findViewById(R.id.suggested_dialog_edit);
		txInputHint = (TextView) findViewById(R.id.suggested_dialog_input_hint);
		submitBtn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// cancel() runs before the callback, so the listener sees a closed dialog but can
				// still read getEditViewText, because the view objects remain.
				cancel();
				if (null != listener) {
					listener.onSumit(id);
				}
			}
		});

		cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
				if (null != listener) {
					listener.onCancel();
				}
			}
		});
	}
	
	
	
	@Override
	protected void onStart() {
		super.onStart();
		int width = WindowUtils.getScreenWidthAndHeight()[0];
		// Integer math gives 90% of the screen width, e.g. 1080 px becomes 972 px, while the
		// height follows the content.
		width = width * 9 / 10;

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = width;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);
		// Touching outside no longer closes the dialog, but a back press still cancels it without
		// reaching DialogListener.
		setCanceledOnTouchOutside(false);
	}
	
	
	/**
	 * 设置提示信息
	 */
	public void setInputHintText(String inputHintText) {
		txInputHint.setText(inputHintText);
	}

	public void setInputHintText(int resId) {
		txInputHint.setText(resId);
	}

	public void setInputHintVisible(boolean isVisible) {
		if (isVisible) {
			txInputHint.setVisibility(View.VISIBLE);
		} else {
			txInputHint.setVisibility(View.GONE);
		}
	}

	/**
	 * The id is only stored here and is handed back unchanged in onSumit.
	 */
	public void setSubmitButton(int resid, int id) {
		submitBtn.setText(resid);
		this.id = id;
	}

	public void setCancelButton(int resid) {
		cancelBtn.setText(resid);
	}
	
	public void setTitle(String resid) {
		titleTextView.setText(resid);
	}
	
	public void setSubmitButton(String txt, int id) {
		submitBtn.setText(txt);
		this.id = id;
	}

	public void setCancelButton(String txt) {
		cancelBtn.setText(txt);
	}
	
	@Override
	public void setTitle(int resid) {
		titleTextView.setText(resid);
	}
	
	/**
	 * Despite its name, the argument goes straight to setVisibility, so it must be View.VISIBLE,
	 * View.INVISIBLE or View.GONE.
	 */
	public void setEditViewVis(int resid){
		editText.setVisibility(resid);
	}
	
	/**
	 * 获取编辑框的text值
	 * @return：默认是空字符串
	 */
	public String getEditViewText(){
		// Returns an empty string rather than null when called before onCreate has found the edit
		// box.
		String text = "";
		if(null != editText){
			text = editText.getText().toString();
		}
		
		return text;
	}
	
	public void setEditViewText(String text){
		editText.setText(text);
	}
	
	public void setEditViewSelection(int length){
		editText.setSelection(length);
	}
	
	public void setEditViewHint(String hint){
		// Setting a hint also forces the edit box visible, which undoes an earlier
		// setEditViewVis(View.GONE).
		if(null != editText){
			editText.setHint(hint);
			editText.setVisibility(View.VISIBLE);
		}
	}
	
	public void setEditViewHint(int hint){
		if(null != editText){
			editText.setHint(hint);
			editText.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 清楚编辑框中的内容
	 */
	public void clearEditViewText(){
		if(!TextUtils.isEmpty(editText.getText())){
			editText.setText("");
		}
	}

	/**
	 * 监听器
	 * 
	 */
	public interface DialogListener {
		public void onSumit(int id);

		public void onCancel();
	}

}
