/*
 * Shows the terms and policies screen by passing the warnString title and the im_terms_policies
 * layout to BaseActivity's initView.
 */
package com.renvenix.golo3.activity;

import android.os.Bundle;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.seller.R;

public class TermsAndPolicies extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(R.string.warnString, R.layout.im_terms_policies);
    }
    
}
