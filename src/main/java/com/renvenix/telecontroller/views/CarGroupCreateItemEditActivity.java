/*
 * Single-field editor screen: its title comes from the item_name extra and its result code from
 * the resultCode extra. Finishing with non-empty trimmed text returns that text in the content
 * extra; the left button or the back key returns an empty content instead.
 */
package com.renvenix.telecontroller.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.renvenix.golo3.R;
import com.renvenix.telecontroller.util.comm.T;

public class CarGroupCreateItemEditActivity extends BaseActivity{
	private EditText et_content;
	private int resultCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.car_group_item_edit_activity);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initViews() {
		super.initViews();
		initTitleBar(getIntent().getStringExtra("item_name"), "完成");
		
		et_content = (EditText)findViewById(R.id.et_content);
		
		// Kept and passed to setResult as the result code; it defaults to 0 when the extra is
		// missing.
		resultCode = getIntent().getIntExtra("resultCode", 0);
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		if(view.getId() == R.id.btn_right)
		{
			// Whitespace-only input counts as empty, so a toast is shown and the screen stays
			// open.
			if(!"".equals(et_content.getText().toString().trim()))
			{
				Intent intent = new Intent();
				intent.putExtra("content", et_content.getText().toString().trim());
				setResult(resultCode,intent);
				finish();
			}else
			{
				T.showShort(context, "请输入内容！");
			}
		}else if(view.getId() == R.id.btn_left)
		{
			Intent intent = new Intent();
			intent.putExtra("content", "");
			setResult(resultCode,intent);
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("content", "");
			setResult(resultCode,intent);
			finish();
		}
		// Returns false for every key, including back after the screen has finished.
		return false;
	}
}
