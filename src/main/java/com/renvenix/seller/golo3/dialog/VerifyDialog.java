/*
 * A reusable confirmation dialog built from seller_verify_dialog_layout, which callers set up
 * through setters and which reports button presses to a DialogListener. The views are looked up
 * only in onCreate, which runs when the dialog is first shown. The setters that touch views
 * therefore need show() to have been called first; only the null-checked checkbox and edit-text
 * helpers tolerate an earlier call. Close and cancel dismiss the dialog before notifying the
 * listener, while submit only forwards the id stored by setSubmitButton and leaves dismissal to
 * the caller.
 */
package com.renvenix.seller.golo3.dialog;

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
 * 通用对话框
 * 
 */
public class VerifyDialog extends Dialog {

	private TextView titleTextView;
	private TextView titleTextViewWrap;
	private Button submitBtn;
	private Button cancelBtn;
	private ImageView closeBtn;
	private ImageView descImage;
	private CheckBox checkBox;

	private EditText editText;
	private TextView tvBody;
	private TextView tvToast;

	/**
	 * Receives the three button events; it may be null, and every click handler checks for that
	 * before calling it.
	 */
	private DialogListener listener;
	/**
	 * The value passed to onSumit; it stays 0 until one of the setSubmitButton overloads stores a
	 * caller-chosen id.
	 */
	private int id;
	private ListView listView;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param theme
	 */
	public VerifyDialog(Context context, int theme, DialogListener listener) {
		// The window style is always R.style.DialogStyle, whatever theme value the caller passes.
		super(context, R.style.DialogStyle);
		this.listener = listener;
		// 默认点击外部不消失
		this.setCanceledOnTouchOutside(false);
	}

	public VerifyDialog(Context context, DialogListener listener) {
		this(context, 0, listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All view fields below stay null until this runs, so calling setTitle, setBodyText or
		// similar before show() throws a NullPointerException.
		setContentView(R.layout.seller_verify_dialog_layout);
		titleTextView = (TextView) findViewById(com.renvenix.golo3.seller.R.id.suggested_dialog_title);
		submitBtn = (Button) findViewById(R.id.suggested_dialog_submit_btn);
		cancelBtn = (Button) findViewById(R.id.suggested_dialog_cancel_btn);
		titleTextViewWrap = (TextView) findViewById(R.id.suggested_dialog_title_wrap);
		// The close button id comes from the map module's R class, so the layout must contain a
		// view with that id or the listener registration below fails.
		closeBtn = (ImageView) findViewById(com.renvenix.golo3.map.R.id.suggested_dialog_img_close);
		descImage = (ImageView) findViewById(R.id.suggested_dialog_image);
		editText = (EditText) findViewById(R.id.suggested_dialog_edit);
		checkBox = (CheckBox) findViewById(R.id.suggested_dialog_checkbox);
		tvBody = (TextView) findViewById(R.id.verify_dialog_body);
		tvToast = (TextView) findViewById(R.id.verify_dialog_title);
		listView = (ListView) findViewById(R.id.lv_list);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling first means the dialog is already going away when onClose runs, so
				// the listener can show another dialog without overlap.
				VerifyDialog.this.cancel();
				if (listener != null) {
					listener.onClose();
				}
			}
		});
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submit does not dismiss, so the listener decides whether to keep the dialog
				// open, for example after a failed input check.
				if (listener != null) {
					listener.onSumit(id);
				}
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VerifyDialog.this.cancel();
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Recomputed on every onStart, so the width follows the current screen size; for a
		// 1080-pixel-wide screen the width becomes 1080 * 9 / 10 = 972 pixels, with height
		// wrapping the content.
		int[] wh = WindowUtils.getScreenWidthAndHeight();
		int width = wh[0];
		width = width * 9 / 10;
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = width;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(lp);
	}

	/**
	 * 设置确定按钮显示内容
	 * 
	 * @param strId
	 *            显示内容id
	 */
	public void setSubmitButton(int strId, int id) {
		// The id is stored together with the label so the same listener can tell apart dialogs
		// that share it.
		submitBtn.setText(strId);
		this.id = id;
	}

	/**
	 * 设置取消按钮显示内容
	 * 
	 * @param strId
	 *            显示内容id
	 */
	public void setCancelButton(int strId) {
		cancelBtn.setText(strId);
	}

	/**
	 * 设置取消按钮d背景
	 * 
	 * @param background
	 *            背景
	 */
	public void setCancelButtonBackground(int background) {
		cancelBtn.setBackgroundResource(background);
	}

	/**
	 * 设置标题显示内容
	 * 
	 * @param title
	 *            标题
	 */
	public void setTitle(String title) {
		titleTextView.setText(title);
	}

	/**
	 * 设置标题显示内容
	 * 
	 * @param title
	 *            标题
	 */
	public void setTitleWrap(String title) {
		// The single-line title is hidden and the wrapping title shown instead, so only one of the
		// two title views is visible at a time.
		titleTextView.setVisibility(View.GONE);
		titleTextViewWrap.setVisibility(View.VISIBLE);
		titleTextViewWrap.setText(title);
	}

	/**
	 * 设置确定按钮显示内容
	 * 
	 * @param strId
	 *            显示内容
	 */
	public void setSubmitButton(String strId, int id) {
		submitBtn.setText(strId);
		this.id = id;
	}

	/**
	 * 设置取消按钮显示内容
	 * 
	 * @param strId
	 *            显示内容
	 */
	public void setCancelButton(String strId) {
		cancelBtn.setText(strId);
	}

	/**
	 * 设置标题显示内容
	 * 
	 * @param strId
	 *            显示内容id
	 */
	@Override
	public void setTitle(int strId) {
		titleTextView.setText(strId);
	}

	/**
	 * 设置标题显示内容
	 * 
	 * @param strId
	 *            显示内容id
	 */
	public void setTitleWrap(int strId) {
		titleTextView.setVisibility(View.GONE);
		titleTextViewWrap.setVisibility(View.VISIBLE);
		titleTextViewWrap.setText(strId);
	}

	/**
	 * 设置图片
	 * 
	 * @param img
	 */
	public void setImage(int img) {
		descImage.setVisibility(View.VISIBLE);
		descImage.setBackgroundResource(img);
	}

	/**
	 * 设置显示关闭按钮
	 */
	public void setClose() {
		closeBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置取消按钮显示
	 * 
	 * @param visible
	 */
	public void setCancelBtnVisible(int visible) {
		cancelBtn.setVisibility(visible);
	}

	/**
	 * 获取CheckBox状态
	 * 
	 * @return
	 */
	public boolean getCheckBoxStatus() {
		// Returns false when the view is absent, for example before onCreate has run.
		if (checkBox != null) {
			return checkBox.isChecked();
		}
		return false;
	}

	/**
	 * 设置checkBox状态
	 * 
	 * @param check
	 */
	public void setCheckBoxStatus(boolean check) {
		if (checkBox != null) {
			checkBox.setChecked(check);
		}
	}

	/**
	 * 设置CheckBox状态
	 * 
	 * @param resId
	 *            背景
	 * @param status
	 *            状态
	 */
	@SuppressWarnings("deprecation")
	public void setCheckBoxButton(int resId, boolean status) {
		if (checkBox != null) {
			// Disabling the checkbox also greys its text, so the user can see that its state
			// cannot be changed.
			checkBox.setButtonDrawable(resId);
			checkBox.setEnabled(status);
			if (status) {
				checkBox.setTextColor(Color.BLACK);
			} else {
				checkBox.setTextColor(Color.GRAY);
			}
		}
	}

	/**
	 * 设置checkBox内容
	 * 
	 * @param string
	 */
	public void setCheckBoxView(String string) {
		checkBox.setText(string);
		checkBox.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置checkBox内容
	 * 
	 * @param resId
	 */
	public void setCheckBoxView(int resId) {
		checkBox.setText(resId);
		checkBox.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置edittext是否显示
	 * 
	 * @param editView
	 */
	public void setEditViewVis(int editView) {
		editText.setVisibility(editView);
	}

	/**
	 * 
	 * 获取edittext内容
	 * 
	 * @return
	 */
	public String getEditViewText() {
		// Defaults to an empty string rather than null, so callers can call string methods on the
		// result without a check.
		String string = "";
		if (editText != null) {
			string = editText.getText().toString();
		}
		return string;
	}

	/**
	 * 设置editview提示语内容
	 * 
	 * @param string
	 */
	public void setEditViewHint(String string) {
		if (editText != null) {
			editText.setHint(string);
			editText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 
	 * 设置editview提示语内容
	 * 
	 * @param resId
	 */
	public void setEditViewHint(int resId) {
		if (editText != null) {
			editText.setHint(resId);
			editText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 
	 * 设置edittext行数
	 * 
	 * @param lines
	 */
	public void setEditViewLines(int lines) {
		editText.setLines(lines);
	}

	/**
	 * 设置内容体
	 * 
	 * @param body
	 */
	public void setBodyText(String body) {
		// The body view is only made visible when a body is set, so dialogs without one show no
		// empty text block.
		tvBody.setVisibility(View.VISIBLE);
		tvBody.setText(body);
	}

	/**
	 * 设置提示文字的可见性
	 * 
	 * @param visibility
	 */
	public void showToast(int visibility) {
		// The argument is passed straight to setVisibility, so callers use View.VISIBLE,
		// View.INVISIBLE or View.GONE.
		tvToast.setVisibility(visibility);
	}

	/**
	 * Callbacks for the submit, cancel and close buttons; onSumit receives the id given to
	 * setSubmitButton.
	 */
	public interface DialogListener {
		void onSumit(int id);

		void onCancel();

		void onClose();
	}

	/**
	 * 设置ListView适配器
	 */
	public void setAdapter(BaseAdapter adapter, AdapterView.OnItemClickListener listener) {
		// The list is filled only by the caller's adapter, and item clicks go to the caller's
		// listener, not to the DialogListener.
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);
	}

}
