package com.renvenix.seller.golo3.index.activity;

import android.os.Bundle;

import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.seller.golo3.index.adapter.ConsumeAdapter;

public class ConsumeActivity extends SlidingAroundableActivity implements CustomOnPageChangeListener{
	
	private ConsumeAdapter consumeAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTileView();
	}

	public void setTileView() {
		setOnPageChangeListener(this);
		String[] titles = { this.getResources().getString(R.string.sao_yi_sao) ,this.getResources().getString(R.string.string_of_number_check_is)};
        if(consumeAdapter == null){
        	consumeAdapter = new ConsumeAdapter(null, getSupportFragmentManager(), titles);
        }
        initSlidableFragment(R.string.consume, consumeAdapter);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		
	}
}
