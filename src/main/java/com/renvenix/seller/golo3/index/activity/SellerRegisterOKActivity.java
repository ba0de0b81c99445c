/*
 * Shows the screen confirming that a seller application succeeded, built by the base sliding
 * activity from a title string and a layout. It also has a handler that starts a phone call.
 */
package com.renvenix.seller.golo3.index.activity;

import android.os.Bundle;
import android.view.View;

import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Utils;

/**
 * 
 * @功能描述：卖家申请成功
 * 
 */
public class SellerRegisterOKActivity extends SlidingAroundableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(R.string.seller_registe_seller, R.layout.seller_register_ok_layout);
    }
    
    public void onClickCall(View view) {
        // The public (View) signature matches the android:onClick form, so a layout can bind it by
        // name. It dials the fixed number given here.
        Utils.actionCall(SellerRegisterOKActivity.this, "4000000000");
    }
    
}
