/*
 * Shows a confirmation dialog from suggested_dialog_layout with a title, optional image, text
 * field and checkbox, and either a submit-and-cancel pair or a lone submit button. Each button
 * cancels the dialog first and then tells DialogListener which one was pressed: the close icon
 * calls onClose, both submit buttons call onSumit with the stored id, and cancel calls onCancel.
 * The views are found in onCreate, which Android runs on the first show(), so the setters must
 * follow it; only the checkbox helpers, getEditViewText and setEditViewHint tolerate a missing
 * view. onStart fixes the width at 90 percent of the screen.
 */
package com.renvenix.golo3.diag;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.WindowUtils;

public class SuggestedDialog extends Dialog {

	public SuggestedDialog(Context context, int theme,
			DialogListener listener) {
		super(context, R.style.DialogStyle);
		this.listener = listener;
		setCanceledOnTouchOutside(false);
	}

	public SuggestedDialog(Context context,
			DialogListener listener) {
		this(context, 0, listener);
	}

	public interface DialogListener {
		void onSumit(int id);
		void onCancel();
		void onClose();
	}

	private DialogListener listener;
	private Button submitBtn, cancelBtn;
	private TextView titleTextView ,titleTextViewWrap;
	private ImageView descImage, closeBtn;
	/**
	 * Reported by both submit buttons; it stays 0 until a setSubmitButton overload runs.
	 */
	private int id;
	private EditText editText;
	private CheckBox checkBox;
	private LinearLayout muti_btn_layout,single_btn_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggested_dialog_layout);

		titleTextView = (TextView) findViewById(R.id.suggested_dialog_title);
		submitBtn = (Button) findViewById(R.id.suggested_dialog_submit_btn);
		cancelBtn = (Button) findViewById(R.id.suggested_dialog_cancel_btn);
		titleTextViewWrap = (TextView) findViewById(R.id.suggested_dialog_title_wrap);
		closeBtn = (ImageView) findViewById(com.renvenix.golo3.map.R.id.suggested_dialog_img_close);
		descImage = (ImageView) findViewById(R.id.suggested_dialog_image);
		editText= (EditText) findViewById( R.id.suggested_dialog_edit);
		checkBox = (CheckBox) findViewById(R.id.suggested_dialog_checkbox);

		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
				if(listener != null){
					listener.onClose();
				}
			}
		});

		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog closes before the callback, so a listener that needs it again must
				// show it again.
				cancel();
				if (listener != null) {
					listener.onSumit(id);
				}
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				cancel();
				if (listener != null) {
					listener.onCancel();
				}
			}
		});

		single_btn_layout = (LinearLayout) findViewById(R.id.single_btn_layout);
		muti_btn_layout = (LinearLayout) findViewById(R.id.muti_btn_layout);

		// The lone submit button has no field of its own and shares the same id and callback as
		// the submit button of the pair.
		findViewById(R.id.single_suggested_dialog_submit_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
				if (listener != null) {
					listener.onSumit(id);
				}
			}
		});
	}
	@Override
	protected void onStart() {
		super.onStart();
		int[] windowDatas = WindowUtils.getScreenWidthAndHeight();
		int width = windowDatas[0];
		// For example, 1080 pixels wide gives 972; the height wraps the content.
		width = width * 9 / 10;
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.width = width;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		getWindow().setAttributes(layoutParams);
	}

	public void setSubmitButton(int resId, int id) {
		submitBtn.setText(resId);
		this.id = id;
	}

	public void setCancelButton(int resId) {
		cancelBtn.setText(resId);
	}
	
	public void setCancelButtonBackground(int resId) {
		cancelBtn.setBackgroundResource(resId);
	}

	public void setTitle(String text) {
		titleTextView.setText(text);
	}
	/**
	 * Switches to the second title view; later setTitle calls still write to the first one, which
	 * is now hidden.
	 */
	public void setTitleWrap(String text){
		titleTextView.setVisibility(View.GONE);
		titleTextViewWrap.setVisibility(View.VISIBLE);
		titleTextViewWrap.setText(text);
	}
	public void setSubmitButton(String text, int id) {
		submitBtn.setText(text);
		this.id = id;
	}

	public void setCancelButton(String text) {
		cancelBtn.setText(text);
	}

	@Override
	public void setTitle(int id) {
		titleTextView.setText(id);
	}
	
	public void setTitleWrap(int id){
		titleTextView.setVisibility(View.GONE);
		titleTextViewWrap.setVisibility(View.VISIBLE);
		titleTextViewWrap.setText(id);
	}
	/**
	 * 设置图片
	 * @param id 本地图片的id
	 */
	public void setImage(int id){
		descImage.setVisibility(View.VISIBLE);
		descImage.setBackgroundResource(id);
	}
	/**
	 * 设置右上角的圆圈，点击关闭按钮
	 */
	public void setClose(){
		closeBtn.setVisibility(View.VISIBLE);
	}
	
	public void setCancelBtnVisible(int visible) {
		cancelBtn.setVisibility(visible);
	}

	public boolean getCheckBoxStatus() {
		// Reports false when the layout has no checkbox.
		return (checkBox != null) ? checkBox.isChecked() : false;
	}

	public void setCheckBoxStatus(boolean checked) {
		if (checkBox != null) {
			checkBox.setChecked(checked);
		}
	}

	/**
	 * Sets the box image and whether it can be toggled; enabled text is black and disabled text
	 * gray.
	 */
	public void setCheckBoxButton(int resId, boolean isEnable) {
		if (checkBox != null) {
			checkBox.setButtonDrawable(resId);
			checkBox.setEnabled(isEnable);
			if (isEnable) {
				checkBox.setTextColor(Color.BLACK);
			} else {
				checkBox.setTextColor(Color.GRAY);
			}
		}
	}

	/**
	 * Gives the checkbox its label and makes it visible.
	 */
	public void setCheckBoxView(String content) {
		checkBox.setText(content);
		checkBox.setVisibility(View.VISIBLE);
	}

	public void setCheckBoxView(int resId) {
		checkBox.setText(resId);
		checkBox.setVisibility(View.VISIBLE);
	}
	/**
	 * 设置输入框（editText）是否可见
	 */
	public void setEditViewVis(int vis){
		editText.setVisibility(vis);
	}
	
	public String getEditViewText() {
		String content = "";
		if (editText != null) {
			content = editText.getText().toString();
		}
		return content;
	}
	
	
	/**
	 * Setting a hint also makes the field visible, so no separate setEditViewVis call is needed.
	 */
	public void setEditViewHint(String hintStr) {
		if (editText != null) {
			editText.setHint(hintStr);
			editText.setVisibility(View.VISIBLE);
		}
	}

	public void setEditViewHint(int resId) {
		if (editText != null) {
			editText.setHint(resId);
			editText.setVisibility(View.VISIBLE);
		}
	}
	
	public void setEditViewLines(int lineNum){
		editText.setLines(lineNum);
	}

	/**
	 * Exactly one of the two button rows is visible after this call: true keeps only the lone
	 * submit button, false keeps the submit-and-cancel pair.
	 */
	public void showSingleBtn(boolean needSingle){
		if(needSingle){
			single_btn_layout.setVisibility(View.VISIBLE);
			muti_btn_layout.setVisibility(View.GONE);
		}else{
			muti_btn_layout.setVisibility(View.VISIBLE);
			single_btn_layout.setVisibility(View.GONE);
		}
	}
}
