/*
 * A dialog that fills the screen width and cannot be cancelled, showing a head image, a name, and
 * send and call buttons. Callers fill in and wire these views through the getters, while the
 * dialog itself handles only its close icon. Its views are looked up with the seller R ids, but
 * the close icon uses a map R id, so both kinds of id must resolve in the same inflated layout.
 */
package com.renvenix.golo3.message.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.map.R;

public class EmergencyAcceptDialog extends Dialog implements View.OnClickListener {
	private  ImageView accept_head;
	private  TextView accept_name;
	private Button accept_send, accept_call;
	
	public EmergencyAcceptDialog(Context context) {
		super(context, R.style.dialog_normal);
		// The content view is inflated once here, and every getter returns a view from this one
		// inflation.
		View view = LayoutInflater.from(getContext()).inflate(com.renvenix.golo3.seller.R.layout.aamsg_emergency_accept_dialog, null);
		
		accept_head =  (ImageView)view.findViewById(com.renvenix.golo3.seller.R.id.accept_head);
		accept_name = (TextView)view.findViewById(com.renvenix.golo3.seller.R.id.accept_name);
		accept_send = (Button)view.findViewById(com.renvenix.golo3.seller.R.id.accept_send);
		accept_call = (Button)view.findViewById(com.renvenix.golo3.seller.R.id.accept_call);
		
		setContentView(view);
		// Touching outside and the back key are both disabled, so the close icon, or code that
		// calls dismiss, is the only way to close the dialog.
		setCanceledOnTouchOutside(false);
		
		setCancelable(false);
		
		// Reads the display metrics so the window width can be set to the full screen width in
		// pixels; only the width attribute is changed.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics display = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(display);
		android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = display.widthPixels; // 宽度
		getWindow().setAttributes(params);

		view.findViewById(R.id.suggested_dialog_img_close).setOnClickListener(this);
	}

	public ImageView getAccept_head() {
		return accept_head;
	}
	
	public TextView getAccept_name() {
		return accept_name;
	}

	public Button getAccept_send() {
		return accept_send;
	}

	public Button getAccept_call() {
		return accept_call;
	}

	@Override
    public void onClick(View v) {
	    // Only the close icon is registered with this listener, so any other id falls through to
	    // the default branch.
	    switch (v.getId()) {
		    case R.id.suggested_dialog_img_close:
			    dismiss();
			    break;
		    default:
			    break;
	    }
    }

}
