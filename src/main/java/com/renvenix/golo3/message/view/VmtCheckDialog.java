package com.renvenix.golo3.message.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.seller.R;

/**
 * 扫码核对上门技师：显示技师资料，确认或否认（返回键也可取消）
 */
public class VmtCheckDialog extends Dialog {

	private final ImageView vmt_head;
	private final TextView vmt_name;
	private final TextView vmt_phone;
	private final TextView vmt_idcard;
	private final Button vmt_confirm;
	private final Button cancel;

	public VmtCheckDialog(Context context) {
		super(context);
		setContentView(R.layout.im_vmt_check_dialog);
		vmt_head = (ImageView) findViewById(R.id.im_vmt_head);
		vmt_name = (TextView) findViewById(R.id.im_vmt_name);
		vmt_phone = (TextView) findViewById(R.id.im_vmt_phone);
		vmt_idcard = (TextView) findViewById(R.id.im_vmt_idcard);
		vmt_confirm = (Button) findViewById(R.id.im_vmt_confirm);
		cancel = (Button) findViewById(R.id.im_vmt_cancel);
	}

	public ImageView getVmt_head() {
		return vmt_head;
	}

	public TextView getVmt_name() {
		return vmt_name;
	}

	public TextView getVmt_phone() {
		return vmt_phone;
	}

	public TextView getVmt_idcard() {
		return vmt_idcard;
	}

	public Button getVmt_confirm() {
		return vmt_confirm;
	}

	public Button getCancel() {
		return cancel;
	}
}
