/*
 * Shows a general-purpose input dialog whose title, image, check box, edit fields, list and extra
 * company section are filled in or made visible by setter calls. Views are looked up in onCreate,
 * so setters that touch a view need the dialog to have been created first, for example by show().
 * The close, cancel and submit buttons report to a DialogListener. Close and cancel also cancel
 * the dialog; submit leaves it open and passes the id stored by setSubmitButton. onStart resizes
 * the window to 90% of the screen width each time the dialog starts.
 */
package com.renvenix.seller.golo3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.WindowUtils;

/**
 * 客户基本信息
 */
public class ClientDialog extends Dialog {

	private Button submitBtn;
	private Button cancelBtn;
	private TextView titleTextView;
	private TextView titleTextViewWrap;
	private ImageView closeBtn;
	private ImageView descImage;
	private CheckBox checkBox;
	private EditText editTextOne;
	private EditText editTextTwo;
	private ListView listView;
	/**
	 * May be null; each button handler tests it before calling.
	 */
	private DialogListener listener;
	
	private EditText et_one_1; // 新售后公司
	private EditText et_two_1; // 维修公司
	private TextView tv_one_2, tv_two_2; // 新售后公司、维修公司上面的TextView
	
	private RadioButton r_user_bind,r_ser_bind;
	private RadioGroup rg_bind;
	
	
	
	private TextView tv_one_info_2, tv_two_info_2; // 出现保护、警告信息
	private LinearLayout ll_layout_one_1; // 是出现 新售后公司，维修公司的父布局，用于整体的更改。

	/** * 提交时回传给监听器的id */
	private int id;
	
	/**
	 * Container for the company section; only showOtherView makes it visible.
	 */
	private LinearLayout otherView;

	/**
	 * Applies R.style.DialogStyle and turns off cancel-on-outside-touch, so the dialog closes
	 * through its buttons or the back key.
	 */
	public ClientDialog(Context context, int defStyle, DialogListener listener) {
		super(context, R.style.DialogStyle);
		this.listener = listener;
		this.setCanceledOnTouchOutside(false);
	}

	public ClientDialog(Context context, DialogListener listener) {
		this(context, 0, listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The setters below use the fields found here, so calling them before onCreate throws a
		// NullPointerException. The check-box status and button methods instead test checkBox for
		// null.
		this.setContentView(R.layout.seller_input_dialog_layout);
		
		titleTextView = (TextView) findViewById(R.id.suggested_dialog_title);
		submitBtn = (Button) findViewById(R.id.suggested_dialog_submit_btn);
		cancelBtn = (Button) findViewById(R.id.suggested_dialog_cancel_btn);
		otherView = (LinearLayout) findViewById(R.id.ll_other_view);
		titleTextViewWrap = (TextView) findViewById(R.id.suggested_dialog_title_wrap);
		closeBtn = (ImageView) findViewById(com.renvenix.golo3.map.R.id.suggested_dialog_img_close);
		descImage = (ImageView) findViewById(R.id.suggested_dialog_image);
		editTextOne = (EditText) findViewById(R.id.suggested_dialog_edit_one);
		editTextTwo = (EditText) findViewById(R.id.suggested_dialog_edit_two);
		listView = (ListView) findViewById(R.id.suggested_dialog_listview);
		checkBox = (CheckBox) findViewById(R.id.suggested_dialog_checkbox);
		rg_bind = (RadioGroup) findViewById(R.id.rg_bind);
		r_user_bind = (RadioButton) findViewById(R.id.r_user_bind);
		r_ser_bind = (RadioButton) findViewById(R.id.r_ser_bind);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog is cancelled before the listener runs, so onClose and onCancel see a
				// dialog that is already closing.
				ClientDialog.this.cancel();
				if (ClientDialog.this.listener != null) {
					ClientDialog.this.listener.onClose();
				}
			}
		});
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Submit does not dismiss the dialog; the listener has to close it if needed. The
				// id tells the listener which action the button was set up for.
				if (ClientDialog.this.listener != null) {
					ClientDialog.this.listener.onSumit(id);
				}
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ClientDialog.this.cancel();
				if (ClientDialog.this.listener != null) {
					ClientDialog.this.listener.onCancel();
				}
			}
		});
		
		
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		int[] wh = WindowUtils.getScreenWidthAndHeight();
		// Runs on every start, so the 90% width still holds after a hide and a reshow. A
		// 720-pixel-wide screen gives 720 * 9 / 10 = 648 pixels.
		int width = wh[0] * 9 / 10;
		WindowManager.LayoutParams lParams = this.getWindow().getAttributes();
		lParams.width = width;
		lParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		this.getWindow().setAttributes(lParams);
	}

	/**
	 * 
	 * setSubmitButton: 设置提交按钮文本
	 * 
	 * @param resId
	 * @param id
	 */
	public void setSubmitButton(int resId, int id) {
		// Text and id are set together so onSumit later receives the id that matches this label.
		// Until one of these setters runs, the id is 0.
		submitBtn.setText(resId);
		this.id = id;
	}

	/**
	 * 
	 * setCancelButton: 设置取消按钮文本
	 * 
	 * @param resId
	 */
	public void setCancelButton(int resId) {
		cancelBtn.setText(resId);
	}

	/**
	 * 
	 * setCancelButtonBackground: 设置取消按钮背景
	 * 
	 * @param resId
	 */
	public void setCancelButtonBackground(int resId) {
		cancelBtn.setBackgroundResource(resId);
	}

	/**
	 * 
	 * setTitle: 设置标题栏
	 * 
	 * @param info
	 */
	public void setTitle(String info) {
		titleTextView.setText(info);
	}

	/**
	 * 
	 * setTitleWrap: 设置标题栏
	 * 
	 * @param info
	 */
	public void setTitleWrap(String info) {
		// Hides the single-line title and shows the wrapping one. Nothing here switches back, so
		// later setTitle calls write to the hidden view.
		titleTextView.setVisibility(View.GONE);
		titleTextViewWrap.setVisibility(View.VISIBLE);
		titleTextViewWrap.setText(info);
	}

	/**
	 * 
	 * setSubmitButton: 设置提交按钮文本
	 * 
	 * @param info
	 * @param id
	 */
	public void setSubmitButton(String info, int id) {
		submitBtn.setText(info);
		this.id = id;
	}

	/**
	 * 
	 * setCancelButton: 设置取消按钮文本
	 * 
	 * @param info
	 */
	public void setCancelButton(String info) {
		cancelBtn.setText(info);
	}

	/**
	 * 
	 * setTitle: 设置标题Id
	 * 
	 * @param resId
	 */
	@Override
	public void setTitle(int resId) {
		titleTextView.setText(resId);
	}

	/**
	 * 
	 * setTitleWrap: 设置标题Id
	 * 
	 * @param resId
	 */
	public void setTitleWrap(int resId) {
		titleTextView.setVisibility(View.GONE);
		titleTextViewWrap.setVisibility(View.VISIBLE);
		titleTextViewWrap.setText(resId);
	}

	/**
	 * 
	 * setImage: 设置图片
	 * 
	 * @param drawableId
	 */
	public void setImage(int drawableId) {
		// Showing the image is part of setting it, so no separate visibility call is needed.
		descImage.setVisibility(View.VISIBLE);
		descImage.setBackgroundResource(drawableId);
	}

	/**
	 * 
	 * setClose: 设置关闭按钮
	 */
	public void setClose() {
		closeBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * 
	 * setCancelBtnVisible: 设置取消按钮可见性(可见、不可见、隐藏)
	 * 
	 * @param visibility
	 */
	public void setCancelBtnVisible(int visibility) {
		cancelBtn.setVisibility(visibility);
	}

	/**
	 * 
	 * getCheckBoxStatus: 获取checkBox状态
	 * 
	 * @return boolean
	 */
	public boolean getCheckBoxStatus() {
		// Returns false before onCreate, while checkBox is still null.
		if (checkBox != null)
			return checkBox.isChecked();
		return false;
	}

	/**
	 * 
	 * setCheckBoxStatus: 设置checkBox
	 * 
	 * @param flag
	 */
	public void setCheckBoxStatus(boolean flag) {
		if (checkBox != null)
			checkBox.setChecked(flag);
	}

	/**
	 * 
	 * setCheckBoxButton: 设置CheckBox按钮图片
	 * 
	 * @param drawableId
	 * @param flag
	 */
	public void setCheckBoxButton(int drawableId, boolean flag) {
		// flag both enables the box and picks its text colour: black when enabled, gray when
		// disabled.
		if (checkBox != null) {
			checkBox.setButtonDrawable(drawableId);
			checkBox.setEnabled(flag);
			if (flag)
				checkBox.setTextColor(Color.BLACK);
			else {
				checkBox.setTextColor(Color.GRAY);
			}
		}
	}

	/**
	 * 
	 * setCheckBoxView: 设置CheckBox字符串
	 * 
	 * @param checkString
	 */
	public void setCheckBoxView(String checkString) {
		// Setting the text also makes the box visible. There is no null test here, so call it only
		// after onCreate.
		checkBox.setText(checkString);
		checkBox.setVisibility(View.VISIBLE);
	}

	/**
	 * 
	 * setCheckBoxView: 设置CheckBox字符串
	 * 
	 * @param resId
	 */
	public void setCheckBoxView(int resId) {
		checkBox.setText(resId);
		checkBox.setVisibility(View.VISIBLE);
	}

	/**
	 * 
	 * setEditViewVis: 设置编辑框可见性
	 * 
	 * @param visibility
	 * @param editText
	 */
	public void setEditViewVis(int visibility, EditText editText) {
		editText.setVisibility(visibility);
	}

	/**
	 * 
	 * getEditViewText: 获取编辑框的文本
	 * 
	 * @param editText
	 * @return String
	 */
	public String getEditViewText(EditText editText) {
		// A null edit field gives an empty string instead of throwing.
		String string = "";
		if (editText != null)
			string = editText.getText().toString();

		return string;
	}

	/**
	 * 
	 * setEditViewHint: 设置编辑框默认文本
	 * 
	 * @param string
	 * @param editText
	 */
	public void setEditViewHint(String string, EditText editText) {
		// Giving a hint is also what makes the field visible; a null field is ignored.
		if (editText != null) {
			editText.setHint(string);
			editText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 
	 * setEditViewHint: 设置编辑框默认文本
	 * 
	 * @param resId
	 * @param editText
	 */
	public void setEditViewHint(int resId, EditText editText) {
		if (editText != null) {
			editText.setHint(resId);
			editText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 
	 * setEditViewLines: 设置编辑框行数
	 * 
	 * @param line
	 * @param editText
	 */
	public void setEditViewLines(int line, EditText editText) {
		editText.setLines(line);
	}

	/**
	 * 
	 * getEditTextTwo: 获取EditText 2
	 * 
	 * @return EditText
	 */
	public EditText getEditTextTwo() {
		return editTextTwo;
	}

	/**
	 * 
	 * setEditTextTwo: 初始化EditText 2
	 * 
	 * @param editTextTwo
	 */
	public void setEditTextTwo(EditText editTextTwo) {
		// Replaces only the stored reference; the view found in onCreate stays in the layout.
		this.editTextTwo = editTextTwo;
	}

	/**
	 * 
	 * getEditTextOne: 获取EditText 1
	 * 
	 * @return EditText
	 */
	public EditText getEditTextOne() {
		return editTextOne;
	}

	/**
	 * 
	 * setEditTextOne: 初始化EditText 1
	 * 
	 * @param editTextOne
	 */
	public void setEditTextOne(EditText editTextOne) {
		this.editTextOne = editTextOne;
	}

	/**
	 * 
	 * getListView: 显示并获取ListView
	 * 
	 * @return ListView
	 */
	public ListView getListView() {
		// Calling this getter also makes the list visible.
		listView.setVisibility(View.VISIBLE);
		return listView;
	}

	/**
	 * 
	 * setListView: 初始化ListView
	 * 
	 * @param listView
	 */
	public void setListView(ListView listView) {
		this.listView = listView;
	}

	/**
	 * 
	 * setAdapter: 设置Adapter
	 * 
	 * @param myAdapter
	 * @param listener
	 */
	public void setAdapter(BaseAdapter myAdapter, AdapterView.OnItemClickListener listener) {
		// The height is fixed only here, after the adapter is set. Later data changes do not
		// resize the list, since setAdapter is the only caller of the height method.
		listView.setVisibility(View.VISIBLE);
		listView.setAdapter(myAdapter);
		listView.setOnItemClickListener(listener);
		setListViewHeightBasedOnChildren(listView);
	}

	/**
	 * 
	 * setListViewHeightBasedOnChildren: 重绘ListView
	 * 
	 * @param listView
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {// 下拉菜单自适应高度
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();

		if (listAdapter != null) {// listAdapter.getCount()返回数据项的数目

			int totalHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i++) {// 循环计算所有item的高度
				// Each row view is built fresh, with no view to reuse, just so it can be measured.
				View listItem = listAdapter.getView(i, null, listView);
				// measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
				// natural height regardless of the list's width.
				listItem.measure(0, 0);// 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight();// 统计所有子项的总高度
			}

			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// With an empty adapter this is zero, as no dividers are counted. Layout params read -1 as
			// MATCH_PARENT and -2 as WRAP_CONTENT.
			params.height = totalHeight
					+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
			// For 3 rows of 50 px and a 2 px divider: 150 + 2 * 2 = 154 px. The list then shows
			// every row without scrolling inside the dialog.
			listView.setLayoutParams(params);
		}
	}

	/**
	 * 
	 * @方法描述: 初始化新售后公司，维修公司
	 * @方法名: showOtherView
	 * @参数 @param listener
	 */
	public void showOtherView(View.OnClickListener listener) {
		
			
			// The company views are looked up only now, so their getters return null until this
			// has been called. One listener handles taps on both labels.
			otherView.setVisibility(View.VISIBLE);
			et_one_1 = (EditText) findViewById(R.id.et_one_1);
			et_two_1 = (EditText) findViewById(R.id.et_two_1);
			tv_one_2 = (TextView) findViewById(R.id.tv_one_2);
			tv_two_2 = (TextView) findViewById(R.id.tv_two_2);
			tv_one_info_2 = (TextView) findViewById(R.id.tv_one_info_2);
			tv_two_info_2 = (TextView) findViewById(R.id.tv_two_info_2);
			ll_layout_one_1 = (LinearLayout) findViewById(R.id.ll_layout_one_1);
			tv_one_2.setOnClickListener(listener);
			tv_two_2.setOnClickListener(listener);
			
		
		
	}
	/**
	 * onCancel and onClose come after the dialog is cancelled; onSumit comes with the stored id
	 * while the dialog stays open.
	 */
	public interface DialogListener {
		public void onCancel();
		public void onClose();
		public void onSumit(int id);
	}

	public LinearLayout getLl_layout_one_1() {
		return ll_layout_one_1;
	}

	public EditText getEt_one_1() {
		return et_one_1;
	}

	public EditText getEt_two_1() {
		return et_two_1;
	}

	public TextView getTv_one_2() {
		return tv_one_2;
	}

	public TextView getTv_two_2() {
		return tv_two_2;
	}

	public TextView getTv_one_info_2() {
		return tv_one_info_2;
	}

	public TextView getTv_two_info_2() {
		return tv_two_info_2;
	}

	/**
	 * The binding radio controls come from onCreate and are returned as they are, for callers to
	 * read or wire up.
	 */
	public RadioGroup getRg_bind() {
		return rg_bind;
	}

	public RadioButton getR_ser_bind() {
		return r_ser_bind;
	}

	public RadioButton getR_user_bind() {
		return r_user_bind;
	}
}
