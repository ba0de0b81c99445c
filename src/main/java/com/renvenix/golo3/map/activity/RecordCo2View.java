/*
 * Inflates a CO2 summary layout for one record and fills it once, at construction. It shows total
 * CO2 scaled by 1000, the average per unit of mileage and a rating band. Only the (Context,
 * RecordInfo) constructor inflates and fills the layout; the other two leave the view empty.
 */
package com.renvenix.golo3.map.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo3.business.map.logic.RecordLogic;
import com.renvenix.golo3.interfaces.map.model.RecordInfo;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.StringUtils;

public class RecordCo2View extends  RelativeLayout{
	private RecordInfo info;
	private View chirdView;
	public RecordCo2View(Context context, RecordInfo info) {
		super(context);
		this.info=info;
		chirdView = LayoutInflater.from(context).inflate(R.layout.map_record_co2, null);
		addView(chirdView);
		initView();
	}
	public RecordCo2View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RecordCo2View(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
			
	}
	private void initView(){
		
		TextView co2_text = (TextView) findViewById(R.id.co2_num);
		TextView co2Avg = (TextView) findViewById(R.id.avg_co2);
		TextView co2Any = (TextView) findViewById(R.id.co2_any);
		// Skips everything when CO2 is blank or mileage is zero, which also avoids dividing by
		// zero.
		if (!StringUtils.isEmpty(info.getCo2())&&info.getMileResult()!=0) {
			Float co2 =Float.valueOf(info.getCo2())*1000;
			co2_text.setText("" + RecordLogic.numFormat1.format(co2));
			// E.g. a CO2 of "2.5" becomes 2500; with a mileage of 20 the average is 125, which
			// falls in the low band.
			double avgCo2 = co2/info.getMileResult();
			co2Avg.setText("" + RecordLogic.numFormat.format(avgCo2));
			// Bands: above 180 is high, above 130 up to 180 is normal, and 130 or less is low.
			// Each band shows its own indicator view.
			if (avgCo2 > 180) {
				co2Any.setText(String.format(getContext().getString(R.string.co2_analysis),
						getContext().getString(R.string.too_hight)));
				findViewById(R.id.hight).setVisibility(VISIBLE);
			} else if (avgCo2 > 130 && avgCo2 <= 180) {
				findViewById(R.id.normal).setVisibility(VISIBLE);
				co2Any.setText(String.format(getContext().getString(R.string.co2_analysis),
						getContext().getString(R.string.normal)));
			} else {
				findViewById(R.id.low).setVisibility(VISIBLE);
				co2Any.setText(String.format(getContext().getString(R.string.co2_analysis),
						getContext().getString(R.string.normal_eu)));
			}
		}
	}
	
	
}
