/*
 * Shows a dialog from fault_share_dialog with a title, an optional text field and submit and
 * cancel buttons, and reports clicks through InspectionResultDialogListener. The views exist only
 * after onCreate, which Android runs on the first show(), so the setters that touch them must be
 * called after that; only getEditViewText and setEditViewHint skip their work when the field is
 * missing. setSubmitButton stores the id later handed to onSumit, and resetBtnVisible and
 * setAvailableRedAccount drive the amount section. Submit leaves the dialog open for the listener
 * to close, while cancel dismisses it first.
 */
package com.renvenix.golo3.diag;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.WindowUtils;

public class InspectionResultDialog extends Dialog {

	public InspectionResultDialog(Context context, int theme,
			InspectionResultDialogListener listener) {
		super(context, R.style.DialogStyle);
		this.listener = listener;
		setCanceledOnTouchOutside(false);
	}

	public InspectionResultDialog(Context context,
			InspectionResultDialogListener listener) {
		this(context, 0, listener);
	}

	public interface InspectionResultDialogListener {
		void onSumit(int id);

		void onCancel();
	}

	private InspectionResultDialogListener listener;
	private Button submitBtn, cancelBtn;
	private TextView titleTextView;
	private TextView tvTotle;
	private TextView tvLookHelp;
	private EditText editText;
	private RelativeLayout layoutContent;
	/**
	 * Value passed to onSumit; it stays 0 until a setSubmitButton overload sets it.
	 */
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fault_share_dialog);

		titleTextView = (TextView) findViewById(R.id.fault_suggested_dialog_title);
		submitBtn = (Button) findViewById(R.id.fault_suggested_dialog_submit_btn);
		cancelBtn = (Button) findViewById(R.id.fault_suggested_dialog_cancel_btn);
		tvTotle = (TextView)findViewById(R.id.fault_suggest_dialog_totle_account_hid);
		editText = (EditText)findViewById( R.id.fault_suggested_dialog_edit);
		tvLookHelp = (TextView)findViewById(R.id.fault_suggested_dialog_look_forhelp);
		layoutContent = (RelativeLayout)findViewById(R.id.fault_suggest_dialog_edit_content);

		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (listener != null) {
					// The dialog stays showing here, so closing it after a submit is up to the
					// listener.
					listener.onSumit(id);
				}
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Cancels before notifying, so the listener runs after the dialog has been closed.
				cancel();
				if (listener != null) {
					listener.onCancel();
				}
			}
		});

	}
	@Override
	protected void onStart() {
		super.onStart();
		// Element 0 is read as the screen width and the dialog takes 90 percent of it with integer
		// math, so 1080 gives 972 pixels; the height follows the content.
		int[] windowDatas = WindowUtils.getScreenWidthAndHeight();
		int width = windowDatas[0];
		width = width * 9 / 10;
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.width = width;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		getWindow().setAttributes(layoutParams);
	}

	/**
	 * Both overloads also replace the id reported on submit, so the last call wins.
	 */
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

	public void setCancelBtnVisible(int visible) {
		cancelBtn.setVisibility(visible);
	}

	public String getEditViewText() {
		String content = "";
		if (editText != null) {
			content = editText.getText().toString();
		}
		return content;
	}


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

	public void setEditViewLines(int lineNum) {
		editText.setLines(lineNum);
	}

	public void setAvailableRedAccount(String totleRedAccont){
		// The resource string is a format pattern whose placeholder receives the amount wrapped in
		// a red font tag, and Html.fromHtml renders that tag as coloured text.
		String txt = getContext().getString(R.string.please_totle_red_trans_amount);
		txt =String.format(txt,"<font color=\"red\">"+totleRedAccont+"</font>");
		tvTotle.setText(Html.fromHtml(txt));
	}

	/**
	 * A positive amount shows the help text, edit area and total line and pre-fills the field with
	 * the amount capped at 5: 12 gives "5", 3.5 gives "3.5". Zero or below hides all three and
	 * leaves the field text unchanged.
	 */
	public void resetBtnVisible(double money){
		if(money >0){
			tvLookHelp.setVisibility(View.VISIBLE);
			layoutContent.setVisibility(View.VISIBLE);
			tvTotle.setVisibility(View.VISIBLE);
			if(money >=5){
				editText.setText("5");
			}else{
				editText.setText(money+"");
			}
		}else{
			tvLookHelp.setVisibility(View.GONE);
			layoutContent.setVisibility(View.GONE);
			tvTotle.setVisibility(View.GONE);
		}
	}
}
