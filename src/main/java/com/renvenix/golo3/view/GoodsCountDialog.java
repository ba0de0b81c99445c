/*
 * Lets the user set a goods quantity with an edit box and plus and minus buttons, then reports it
 * through OnClickItemListen on confirm or cancel. afterTextChanged is the single place that
 * validates the text, clamps it to MAX_COUNT, enforces a minimum of 1 when canZero is false, and
 * stores the result in count. The plus and minus buttons and show(int) only write text and let
 * that watcher recompute count. The layout and window width are set up in the constructor, so the
 * dialog is ready before show(int) is called.
 */
package com.renvenix.golo3.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.WindowUtils;

/**
 * 商品清单购物车
 * 添加购物车时 商品数量选择
 */
public class GoodsCountDialog extends Dialog implements View.OnClickListener,TextWatcher {

	/**
	 * 监听事件
	 * 
	 */
	public interface OnClickItemListen {
		/**
		 * 点击取消
		 * @param counts
		 */
		public void cancelClick(int counts);
		/**
		 * 点击确认
		 * @param counts
		 */
		public void confirmClick(int counts);
	}
	
	private int position = 0; // 当前位置
	
	private boolean canZero; //boolean 能否为零

	private EditText countEdt; // 编辑框数量

	private TextView minusBtn; // -
	private TextView plusBtn; // +
	private TextView cancelBtn; // 取消按钮
	private TextView confirmBtn; // 确认按钮

	private OnClickItemListen clickItemListen;

	private final int MAX_COUNT = 10000; // 最大数量
	
	private TextView tipsText;

	private Context context;

	private int count = 0; // 当前数量
	private int initCount = 0; // 初始数量

	public GoodsCountDialog(Context context, int position, boolean canZero) {
		super(context);
		this.context = context;
		this.position = position;
		this.canZero = canZero;
		// count is still 0 at this point; show(int) later sets initCount to the quantity shown.
		initCount = count;
		View layout = LayoutInflater.from(context).inflate(R.layout.o2o_goods_count_layout, null);

		countEdt = (EditText) layout.findViewById(R.id.goods_count_edit);
		plusBtn = (TextView) layout.findViewById(R.id.goods_count_plus_img);
		minusBtn = (TextView) layout.findViewById(R.id.goods_count_minus_img);
		cancelBtn = (TextView) layout.findViewById(R.id.cancel);
		confirmBtn = (TextView) layout.findViewById(R.id.confirm);
		tipsText = (TextView) layout.findViewById(R.id.opro_tips_txt);
		tipsText.setVisibility(View.GONE);
		
		cancelBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		plusBtn.setOnClickListener(this);
		minusBtn.setOnClickListener(this);
		countEdt.addTextChangedListener(this);

		// The watcher is already attached, so this runs afterTextChanged. With canZero false, "0"
		// is rewritten to "1" and count becomes 1; with canZero true, count stays 0 and the zero
		// tip is shown.
		countEdt.setText(String.valueOf(count));

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		// 设置dialog的宽度
		int width = WindowUtils.getScreenWidthAndHeight()[0];
		// Integer math gives 90% of the screen width, e.g. 720 px becomes 648 px.
		width = width * 9 / 10;

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = width;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;

		getWindow().setAttributes(params);
	}

	/**
	 * 弹出购物车
	 * 
	 * @param counts
	 *            商品数量
	 */
	public void show(int counts) {
		// The dialog is shown before the text is set. setText then runs afterTextChanged, which
		// overrides the assigned count with the clamped value, so show(20000) leaves count at
		// 10000.
		show();
		count = counts;
		countEdt.setText(String.valueOf(counts));
		initCount = count;
		countEdt.setFocusable(true);
		countEdt.setFocusableInTouchMode(true);
		countEdt.requestFocus();
		countEdt.selectAll();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);  
		InputMethodManager imm = (InputMethodManager) countEdt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(countEdt, 0);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 隐藏系统软键盘
	 */
	public void hideSystemKeyBoard() {
		InputMethodManager imm = (InputMethodManager) countEdt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(countEdt.getWindowToken(), 0);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.cancel: {
				hideSystemKeyBoard();
				count = initCount;
				dismiss();
				if (null != clickItemListen) {
					clickItemListen.cancelClick(count);
				}
				break;
			}
			case R.id.confirm: {
				hideSystemKeyBoard();
				// While the box is empty, confirm only hides the keyboard and the dialog stays
				// open. Otherwise it reports count as last computed by afterTextChanged.
				if (!StringUtils.isEmpty(countEdt.getText().toString())) {
					dismiss();
					if (null != clickItemListen) {
						clickItemListen.confirmClick(count);
					}
				}
				break;
			}
			case R.id.goods_count_plus_img: {
				String countStr = countEdt.getText().toString();
				// 编辑框为空时按 0 处理
				long countInt = StringUtils.isEmpty(countStr) ? 0 : Long.parseLong(countStr);
				// The value is compared before adding, so 9999 becomes 10000 and 10000 is left
				// unchanged.
				if (countInt < MAX_COUNT) {
					// 当前数量 小于 最大数量
					countStr = String.valueOf(countInt+1);
					countEdt.setText(countStr);
					countEdt.setSelection(countEdt.getEditableText().length());
				}
				break;
			}
			case R.id.goods_count_minus_img: {
				String counMinustStr = countEdt.getText().toString();
				// The minus button is disabled whenever the text is empty or "0", so this parse
				// normally sees a positive number. A result of 0 with canZero false is raised back
				// to 1 by afterTextChanged.
				int counMinustInt = Integer.parseInt(counMinustStr);
				
				String countStr = String.valueOf(counMinustInt -1);
				countEdt.setText(countStr);
				countEdt.setSelection(countEdt.getEditableText().length());
				break;
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) { // 对输入数量做限制，最大为10000
		String countStr ;
		// Both branches disable minus at the lower bound. They differ on empty or "0" text: it
		// gives count 0 when zero is allowed, but count 1 or text "1" when it is not.
		if(true == canZero){
			countStr = s.toString();
			if(StringUtils.isEmpty(countStr)){
				this.count = 0;
				minusBtn.setEnabled(false);
				return;
			}
			if("0".equals(countStr)){
				minusBtn.setEnabled(false);
			}else if(Double.parseDouble(countStr) > MAX_COUNT){
				minusBtn.setEnabled(true);
				countStr = String.valueOf(MAX_COUNT);
				// This setText re-enters afterTextChanged with "10000", and that nested call
				// completes first. This call then parses countStr, which holds the same value, so
				// "12345" ends as count 10000.
				countEdt.setText(String.valueOf(MAX_COUNT));
			}else{
				minusBtn.setEnabled(true);
			}
		}else{
			countStr = s.toString();
			if(StringUtils.isEmpty(countStr)){
				minusBtn.setEnabled(false);
				this.count = 1;
				return;
			}
			if(Double.parseDouble(countStr) < 1){
				minusBtn.setEnabled(false);
				countStr = "1";
				countEdt.setText(countStr);
			}else if(Double.parseDouble(countStr) > MAX_COUNT){
				minusBtn.setEnabled(true);
				countStr = String.valueOf(MAX_COUNT);
				countEdt.setText(countStr);
			}else{
				minusBtn.setEnabled(true);
			}
		}
		this.count = Integer.parseInt(countStr);
		// Only reachable with canZero true, since the other branch replaces "0" with "1".
		if(this.count == 0){
			tipsText.setText(context.getString(R.string.shopping_cart_0_tips));
			tipsText.setVisibility(View.VISIBLE);
		}else{
			tipsText.setVisibility(View.GONE);
		}
		// Keeps the cursor after the last digit after any rewrite.
		countEdt.setSelection(countEdt.getEditableText().length());
	}

	public OnClickItemListen getClickItemListen() {
		return clickItemListen;
	}

	public void setClickItemListen(OnClickItemListen clickItemListen) {
		this.clickItemListen = clickItemListen;
	}
}
