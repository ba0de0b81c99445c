/*
 * Collects one refuel entry (date, fuel grade, total amount, unit price and remark) and sends it
 * with the car id to CarArchivesInterface.SetOil. An OilHistoryInfo in the intent turns the entry
 * into an edit of that record. onCreate reads the extras and builds the date format and interface
 * before initUI, because initUI uses both to fill the form. The title-bar confirm button reaches
 * rightClick, which checks both amounts before posting. The date and grade rows are handled in
 * onClick, and a grade picked from the hidden list arrives through onItemClick.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.car.vehicle.adapter.AddOilAdapter;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.OilHistoryInfo;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 添加油量加油记录
 *
 */
public class AddVehicleRefuelRecordActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * 加油总金额
	 */
	private EditText price_content;
	/**
	 * 添加 日期 控件
	 */
	private RelativeLayout layout_date;
	/**
	 * 油价
	 */
	private EditText gasoline_money;
	/**
	 * 备注
	 */
	private EditText remark;
	/**
	 * 加油日期
	 */
	private TextView timeTxt;

	/**
	 * Shared by initUI and the date picker callback, which both format and parse "yyyy-MM-dd"
	 * text, so a prefilled or picked date must follow this pattern.
	 */
	private SimpleDateFormat dateFormat;
	private CarArchivesInterface carArchivesInterface;

	private RelativeLayout select_gasoline;
	private TextView oil_plants;
	private ListView addOilListview;
	private AddOilAdapter Oiladapter;

	private ImageView plantsImage;

	/**
	 * Fuel grades shown in the drop-down list; onItemClick indexes this array with the list
	 * position, so the adapter must be built from this same array.
	 */
	private String[] plants = { "89#", "90#", "92#", "93#", "95#", "97#",
			"98#", "0#", "-10#", "-20#" };

	private String mine_car_id;

	/**
	 * Index into plants of the grade shown when no record is prefilled; 3 selects "93#", and each
	 * list pick overwrites it.
	 */
	private int positionindex = 3;
	private OilHistoryInfo oilinfo;

	/**
	 * Record id passed to SetOil: empty for a new record, and the record's own id when an existing
	 * one is being edited.
	 */
	private String recorid = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.add_refuel_record, R.layout.oil_record,
				new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
		Intent intent = getIntent();
		if (intent.hasExtra("mine_car_id")) {
			mine_car_id = intent.getStringExtra("mine_car_id");
		}
		if (intent.hasExtra("oilinfo")) {
			oilinfo = (OilHistoryInfo) intent.getSerializableExtra("oilinfo");
		}
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		carArchivesInterface = new CarArchivesInterface(this);
		initUI();

	}

	private void initUI() {

		layout_date = (RelativeLayout) findViewById(R.id.layout_date);
		layout_date.setOnClickListener(this);
		select_gasoline = (RelativeLayout) findViewById(R.id.select_gasoline);
		select_gasoline.setOnClickListener(this);
		price_content = (EditText) findViewById(R.id.price_content);
		gasoline_money = (EditText) findViewById(R.id.gasoline_money);
		remark = (EditText) findViewById(R.id.car_remark);
		addOilListview = (ListView) findViewById(R.id.listview_oil);
		timeTxt = (TextView) findViewById(R.id.date);
		// Defaults to today's date; a prefilled record's date replaces it further down.
		timeTxt.setText(dateFormat.format(new Date()));

		oil_plants = (TextView) findViewById(R.id.oil_plants);
		oil_plants.setText(plants[positionindex]);

		plantsImage = (ImageView) findViewById(R.id.oil_plants_image);
		plantsImage.setBackgroundResource(R.drawable.close);

		Oiladapter = new AddOilAdapter(this, plants);

		addOilListview.setAdapter(Oiladapter);
		// The grade list starts hidden until the grade row is tapped.
		addOilListview.setVisibility(View.GONE);
		addOilListview.setOnItemClickListener(this);
		// editing an existing record: prefill its values
		if (oilinfo != null) {
			if (!CommonUtils.isEmpty(oilinfo.getAdd_date())) {
				timeTxt.setText(oilinfo.getAdd_date());
			}
			if (!CommonUtils.isEmpty(oilinfo.getOil_number())) {
				oil_plants.setText(oilinfo.getOil_number());
			}
			if (!CommonUtils.isEmpty(oilinfo.getTotal_price())) {
				price_content.setText(oilinfo.getTotal_price());
			}
			if (!CommonUtils.isEmpty(oilinfo.getOil_price())) {
				gasoline_money.setText(oilinfo.getOil_price());
			}
			if (!CommonUtils.isEmpty(oilinfo.getRemark())) {
				remark.setText(oilinfo.getRemark());
			}
			recorid = oilinfo.getId();
		}
	}

	@Override
	protected void rightClick(int index) {
		// Total amount check: a leading "." is stripped before parsing, so ".5" is tested as 5 and
		// a lone "." counts as empty; an empty field or a value at or below zero shows
		// add_oil_zero and stops.
		String price = price_content.getText().toString();
		if (!CommonUtils.isEmpty(price)) {
			if (".".equals(price.substring(0, 1))) {
				price = price.substring(1, price.length());
				if (!CommonUtils.isEmpty(price) && price.length() > 0) {
					if (Double.parseDouble(price) <= 0) {
						Toast.makeText(this, getString(R.string.add_oil_zero),
								Toast.LENGTH_LONG).show();
						return;
					}
				} else {
					Toast.makeText(this, getString(R.string.add_oil_zero),
							Toast.LENGTH_LONG).show();
					return;
				}
			} else {
				if (!CommonUtils.isEmpty(price) && Double.parseDouble(price) <= 0) {
					Toast.makeText(this, getString(R.string.add_oil_zero),
							Toast.LENGTH_LONG).show();
					return;
				}
			}
		} else {
			Toast.makeText(this, getString(R.string.add_oil_zero),
					Toast.LENGTH_LONG).show();
			return;
		}

		if (!CommonUtils.isEmpty(price_content.getText().toString())) {

			// The unit price gets the same check with oil_price_zero as the message; the request
			// below sends the raw field texts, not the stripped strings.
			String price2 = gasoline_money.getText().toString();
			if (!CommonUtils.isEmpty(price2)) {
				if (".".equals(price2.substring(0, 1))) {
					price2 = price2.substring(1, price2.length());
					if (!CommonUtils.isEmpty(price2)) {
						if (Double.parseDouble(price2) <= 0) {
							Toast.makeText(this, getString(R.string.oil_price_zero),
									Toast.LENGTH_LONG).show();
							return;
						}
					} else {
						Toast.makeText(this, getString(R.string.oil_price_zero),
								Toast.LENGTH_LONG).show();
						return;
					}
				} else {
					if (!CommonUtils.isEmpty(price2) && Double.parseDouble(price2) <= 0) {
						Toast.makeText(this, getString(R.string.oil_price_zero),
								Toast.LENGTH_LONG).show();
						return;
					}

					if (CommonUtils.isEmpty(price2)) {
						Toast.makeText(this, getString(R.string.oil_price_zero),
								Toast.LENGTH_LONG).show();
						return;
					}

				}
			} else{
				Toast.makeText(this, getString(R.string.oil_price_zero),
						Toast.LENGTH_LONG).show();
				return;
			}
			if (!CommonUtils.isEmpty(gasoline_money.getText().toString())) {
				// The progress dialog stays up until the callback. Code 0 clears both amounts and
				// closes the screen through GoloActivityManager; any other code shows car_add_fail
				// and keeps the form filled for another try.
				GoloProgressDialog.showProgressDialog(this,
						getString(com.renvenix.golo3.map.R.string.string_sending));
				carArchivesInterface.SetOil(recorid, mine_car_id,
						gasoline_money.getText().toString(), timeTxt.getText()
								.toString(), oil_plants.getText().toString(),
						price_content.getText().toString(), remark.getText()
								.toString(), new HttpResponseCallBack() {

							@Override
							public void onResponse(int stateCode, int cmdCode,
									int code, String msg) {
								GoloProgressDialog
										.dismissProgressDialog(AddVehicleRefuelRecordActivity.this);
								if (code == 0) {
									price_content.setText("");
									gasoline_money.setText("");
									GoloActivityManager.create().finishActivity();
								} else {
									Toast.makeText(
											AddVehicleRefuelRecordActivity.this,
											getString(R.string.car_add_fail),
											Toast.LENGTH_SHORT).show();
								}
							}
						});
			} else {
				Toast.makeText(AddVehicleRefuelRecordActivity.this,
						getString(R.string.pl_input_oil_price),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(AddVehicleRefuelRecordActivity.this,
					getString(R.string.pl_input_add_price), Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_date:
			new TimePickerDialog(this, new TimePickerDialog.OnConfrimListen() {
				
				@Override
				public void handlerTime(String time) {
					try {
						// The picked text is parsed and compared with the current time; a date at
						// or before now is accepted, so today (parsed as midnight) passes, and
						// text that fails to parse leaves the shown date unchanged.
						Date settime = dateFormat.parse(time);
						Date currenttime = new Date();
						// a refuel date in the future is rejected
						if (settime.getTime() <= currenttime.getTime()) {
							timeTxt.setText(time);
						} else {
							Toast.makeText(AddVehicleRefuelRecordActivity.this, getString(R.string.oil_more_than), Toast.LENGTH_LONG).show();
						}
						
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}).show();
			break;
		case R.id.select_gasoline:
			// Toggles the grade list and swaps the arrow icon to match its new visibility.
			if (addOilListview.getVisibility() == View.VISIBLE) {
				addOilListview.setVisibility(View.GONE);
				plantsImage.setBackgroundResource(R.drawable.close);
			} else {
				addOilListview.setVisibility(View.VISIBLE);
				plantsImage.setBackgroundResource(R.drawable.open);
			}
			break;
		default:
			super.onClick(v);
			break;
		}
		super.onClick(v);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Shows the picked grade, remembers its index and hides the list again.
		oil_plants.setText(plants[position]);
		positionindex = position;
		Oiladapter.notifyDataSetChanged();
		addOilListview.setVisibility(View.GONE);
	}

}
