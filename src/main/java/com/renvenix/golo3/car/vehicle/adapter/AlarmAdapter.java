/*
 * Backs a list of vehicle alarm rows, each a title and a checkbox, and lets the user set a
 * threshold for some items through dialogs. getView draws each row and, for certain item ids under
 * certain type values, turns the stored server value into a slider position kept in fields such as
 * wathertpt, voltage, speed, vibration and light. Checking a box opens either a slider dialog
 * (setDialog) or a time-period dialog (setTimeDialog). Slider moves write the temp fields through
 * seeklistener, and confirming copies them back, converts them to the sent form and posts them
 * through CarArchivesInterface. The reply then updates alarmItemsMap on success or flips the row's
 * selection back on failure, and redraws the list.
 */
package com.renvenix.golo3.car.vehicle.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.archives.model.CarNoticEntity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.PeriodOfTimeSelectDialog;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

public class AlarmAdapter extends BaseAdapter {

    private Context mcontext;
    private LayoutInflater mLayoutInflater;
    /**
     * Keyed by row position, not item id; it is the caller's own map, and click handlers and
     * server callbacks toggle its entries in place.
     */
    private HashMap<Integer, Boolean> isSelected; // 记录每项的选中状态
    private List<CarNoticEntity> mListdata;
    /**
     * Keyed by numeric item id and holding each item's value in its sent form (water temperature
     * as slider position plus 100, for example); rows read from it when present and successful
     * sends write into it.
     */
    private HashMap<Integer, String> alarmItemsMap;
    /**
     * Stays -1 until the four-argument addData sets it; 1 enables parsing for items 2, 4 and 50, 2
     * for item 15, and 4 for item 55.
     */
    private int type = -1;
    private Dialog mydialog;
    private LinearLayout lay_voltage, lay_tpt, lay_speed,lay_vibration;
    private SeekBar seekTpt, seekTlow, seekTheight, seekSpeed,seekVibration;
    /**
     * 各项报警中需要设置的参数，各项参数对应的值。
     */
    private String voltage, wathertpt, speed, vibration;

    /**
     * Pending slider values while a dialog is open; confirm copies them into the committed fields,
     * and getView resets them to the committed values whenever the matching row is drawn.
     */
    private String tempvoltage, tempspeed, tempwathertpt, tempvibration;

    private CarArchivesInterface carArchivesInterface;

    /**
     * Taken once in the constructor from the VehicleLogic singleton and never reassigned here; its
     * car id and serial number go with every send.
     */
    private CarCord carCord;

    // 报警灯光 时间
    private String light;
    /**
     * Light period as "start|end" whole hours, e.g. "19|6".
     */
    private String templight;
    private PeriodOfTimeSelectDialog timedialog;
    /**
     * The same hours formatted as "19:00—6:00" for the time dialog's initial text.
     */
    private String lighttime;

    /**
     * "#.#" keeps at most one decimal and drops a trailing zero, so 1.0 prints as "1".
     */
    private DecimalFormat df;

    public AlarmAdapter(Context context) {
	mcontext = context;
	mLayoutInflater = LayoutInflater.from(mcontext);
	carArchivesInterface = new CarArchivesInterface(mcontext);
	carCord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
	df = new DecimalFormat("#.#");
    }

    /**
     * Keeps the given references without copying them, so later edits by either side are shared;
     * notifyDataSetChanged redraws every row.
     */
    public void addData(List<CarNoticEntity> listdata, HashMap<Integer, Boolean> Selected, int type, HashMap<Integer, String> alarmItemsMap) {
	this.mListdata = listdata;
	this.isSelected = Selected;
	this.type = type;
	this.alarmItemsMap = alarmItemsMap;
	this.notifyDataSetChanged();
    }

    /**
     * Leaves type and alarmItemsMap as an earlier call set them; if the four-argument form was
     * never called, type stays -1 and no row gets parsing or dialogs for items 2, 4, 55 or 15.
     */
    public void addData(List<CarNoticEntity> listdata, HashMap<Integer, Boolean> Selected) {
	this.mListdata = listdata;
	this.isSelected = Selected;
	this.notifyDataSetChanged();
    }

    /**
     * Returns the live map, including toggles made by clicks and server replies.
     */
    public HashMap<Integer, Boolean> getisSelected() {
	return isSelected;
    }

    /**
     * Gives the slider position of the committed setting, not the sent value: water "8" rather
     * than "108". Ids other than 2, 4 and 50 yield the empty string, and the result is null for an
     * item whose row has not been drawn yet.
     */
    public String getitemvalue(String itemid) {
	String str = "";
	if ("2".equals(itemid)) {
	    str = wathertpt;
	} else if ("4".equals(itemid)) {
	    str = voltage;
	} else if ("50".equals(itemid)) {
	    str = speed;
	}
	return str;
    }

    @Override
    public int getCount() {
	// A null list yields zero rows, so getView is not asked for rows before addData.
	return mListdata != null ? mListdata.size() : 0;
    }

    @Override
    public Object getItem(int position) {
	// Returns the position itself rather than the entity.
	return position;
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
	final ViewHolder holder;
	if (convertView == null) {
	    holder = new ViewHolder();
	    convertView = mLayoutInflater.inflate(R.layout.vehicle_alarm_item, null);
	    holder.textTitle = (TextView) convertView.findViewById(R.id.alarm_text);
	    holder.cbox = (CheckBox) convertView.findViewById(R.id.alarm_cbox);
	    convertView.setTag(holder);
	} else {
	    holder = (ViewHolder) convertView.getTag();
	}
	// The title is reset on every bind; the branches below may append the current setting to it.
	holder.textTitle.setText(mListdata.get(position).getItemName());
	// A position with no map entry shows unchecked.
	if (isSelected != null && isSelected.get(position) != null) {
	    holder.cbox.setChecked(isSelected.get(position));
	} else {
	    holder.cbox.setChecked(false);
	}
	// A new listener is set on each bind so it captures this row's position and holder, not those
	// of an earlier row the view was recycled from.
	holder.cbox.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// The CheckBox has already toggled itself when onClick runs, so this is the new state.
		boolean ischeck = ((CheckBox) v).isChecked();
		String item_id = mListdata.get(position).getItemId();
		// Flips the map entry rather than copying the checkbox state, so the map must already hold
		// an entry for this position.
		isSelected.put(position, !isSelected.get(position));
		holder.cbox.setChecked(isSelected.get(position));
		// Because && binds tighter than ||, items 50 and 15 reach the dialog under any type, while
		// items 2 and 4 need type 1 or 2; checking opens the dialog and unchecking only restores
		// the plain title without sending anything.
		if (type != -1 && (type == 1 || type == 2) && ("2".equals(item_id) || "4".equals(item_id)) || "50".equals(item_id) || "15".equals(item_id)) {// 各项报警设置
		    // 水温,车蓄压电,车速,震动
		    if (ischeck) {
			setDialog(item_id, position);
		    } else {
			holder.textTitle.setText(mListdata.get(position).getItemName());
		    }
		} else if (type != -1 && type == 4 && "55".equals(item_id)) {
		    if (ischeck) {
			setTimeDialog(item_id, position);
		    } else {
			holder.textTitle.setText(mListdata.get(position).getItemName());
		    }
		}

	    }
	});

	// Water temperature is stored as 100 plus the slider position: "108" shows "(108℃)" in the
	// title when selected and gives wathertpt "8". An empty value or one below 100 falls back to
	// slider 10.
	if (type != -1 && type == 1 && "2".equals(mListdata.get(position).getItemId())) {// 水温
	    if (alarmItemsMap != null) {
		String value = alarmItemsMap.get(Integer.valueOf(mListdata.get(position).getItemId()));
		if (!CommonUtils.isEmpty(value)) {
		    if (Integer.valueOf(value) - 100 >= 0) {
			if (isSelected != null && isSelected.get(position) != null && isSelected.get(position)) {
			    holder.textTitle.setText(mListdata.get(position).getItemName() + "(" + value + "℃)");
			}
			wathertpt = String.valueOf(Integer.valueOf(value) - 100);
		    } else {
			wathertpt = "10";
		    }
		} else {
		    wathertpt = "10";
		}
	    } else {
		// With no alarmItemsMap the entity's own fvalue is parsed the same way.
		String value = mListdata.get(position).getFvalue();
		if (!CommonUtils.isEmpty(value)) {
		    if (Integer.valueOf(value) - 100 >= 0) {
			wathertpt = String.valueOf(Integer.valueOf(mListdata.get(position).getFvalue()) - 100);
			if (isSelected != null && isSelected.get(position) != null && isSelected.get(position)) {
			    holder.textTitle.setText(mListdata.get(position).getItemName() + "(" + mListdata.get(position).getFvalue() + "℃)");
			}
		    } else {
			wathertpt = "10";
		    }
		} else {
		    wathertpt = "10";
		}
		if (alarmItemsMap != null) {
		    alarmItemsMap.put(Integer.valueOf(mListdata.get(position).getItemId()), mListdata.get(position).getFvalue());
		}
	    }

	    // Resets the pending value so the next dialog starts from the committed one.
	    tempwathertpt = wathertpt;
	} else if (type != -1 && type == 1 && "4".equals(mListdata.get(position).getItemId())) {// 车蓄压电
	    if (alarmItemsMap != null) {
		String value = alarmItemsMap.get(Integer.valueOf(mListdata.get(position).getItemId()));
		if (!CommonUtils.isEmpty(value) && value.contains("|")) {
		    String[] str = value.split("\\|");
		    if (str != null && str.length >= 1) {
			float low = Float.valueOf(str[0]) * 10;
			float height = Float.valueOf(str[1]) * 10;
			voltage = String.valueOf(((int) low) - 110) + "|" + String.valueOf(((int) height) - 150);
			if (isSelected != null && isSelected.get(position) != null && isSelected.get(position)) {
			    holder.textTitle.setText(mListdata.get(position).getItemName() + mcontext.getString(R.string.voltage_low_str) + str[0]
				    + mcontext.getString(R.string.voltage_height_str) + str[1] + mcontext.getString(R.string.voltage_v));
			}
		    } else {
			voltage = "0|0";
		    }
		} else {
		    voltage = "0|0";
		}
	    } else {
		String vlaue = mListdata.get(position).getFvalue();
		if (!CommonUtils.isEmpty(vlaue) && vlaue.contains("|")) {
		    String[] str = (mListdata.get(position).getFvalue()).split("\\|");
		    if (str != null && str.length >= 1) {
			float low = Float.valueOf(str[0]) * 10;
			float height = Float.valueOf(str[1]) * 10;
			voltage = String.valueOf(((int) low) - 110) + "|" + String.valueOf(((int) height) - 150);
			if (isSelected != null && isSelected.get(position) != null && isSelected.get(position)) {
			    holder.textTitle.setText(mListdata.get(position).getItemName() + mcontext.getString(R.string.voltage_low_str) + str[0]
				    + mcontext.getString(R.string.voltage_height_str) + str[1] + mcontext.getString(R.string.voltage_v));
			}
		    } else {
			voltage = "0|0";
		    }
		} else {
		    voltage = "0|0";
		}
		if (alarmItemsMap != null) {
		    alarmItemsMap.put(Integer.valueOf(mListdata.get(position).getItemId()), mListdata.get(position).getFvalue());
		}
	    }
	    tempvoltage = voltage;
	} else if (type != -1 && type == 1 && "50".equals(mListdata.get(position).getItemId())) {// 车速
	    if (alarmItemsMap != null) {
		String value = alarmItemsMap.get(Integer.valueOf(mListdata.get(position).getItemId()));
		if (!CommonUtils.isEmpty(value)) {
		    if (Integer.valueOf(value) > 1) {
			if (isSelected != null && isSelected.get(position) != null && isSelected.get(position)) {
			    holder.textTitle.setText(mListdata.get(position).getItemName() + "(" + value + mcontext.getString(R.string.speed_str) + ")");
			}
			speed = String.valueOf((Integer.valueOf(value) - 5000) / 100);
		    } else {
			speed = "0";
		    }
		} else {
		    speed = "0";
		}
	    } else {
		String value = mListdata.get(position).getFvalue();
		if (!CommonUtils.isEmpty(value)) {
		    if (Integer.valueOf(value) > 1) {
			speed = String.valueOf((Integer.valueOf(mListdata.get(position).getFvalue()) - 5000) / 100);
			if (isSelected != null && isSelected.get(position) != null && isSelected.get(position)) {
			    holder.textTitle.setText(mListdata.get(position).getItemName() + "(" + mListdata.get(position).getFvalue()
				    + mcontext.getString(R.string.speed_str) + ")");
			}
		    } else {
			speed = "0";
		    }
		} else {
		    speed = "0";
		}
		if (alarmItemsMap != null) {
		    alarmItemsMap.put(Integer.valueOf(mListdata.get(position).getItemId()), mListdata.get(position).getFvalue());
		}
	    }
	    tempspeed = speed;
	} else if (type != -1 && type == 4 && "55".equals(mListdata.get(position).getItemId())) {
	    if (alarmItemsMap != null) {
		String vlaue = alarmItemsMap.get(Integer.valueOf(mListdata.get(position).getItemId()));
		if (!CommonUtils.isEmpty(vlaue) && vlaue.contains("|")) {
		    String[] str = vlaue.split("\\|");
		    if (str != null && str.length >= 1) {
			light = str[0] + "|" + str[1];
			if (isSelected != null && isSelected.get(position) != null && isSelected.get(position)) {
			    holder.textTitle.setText(mListdata.get(position).getItemName() + "(" + str[0] + ":00-" + str[1] + ":00)");
			}
		    } else {
			light = "19|6";
		    }
		} else {
		    light = "19|6";
		}
	    } else {
		String vlaue = mListdata.get(position).getFvalue();
		if (!CommonUtils.isEmpty(vlaue) && vlaue.contains("|")) {
		    String[] str = (mListdata.get(position).getFvalue()).split("\\|");
		    if (str != null && str.length >= 1) {
			light = str[0] + "|" + str[1];
			if (isSelected != null && isSelected.get(position) != null && isSelected.get(position)) {
			    holder.textTitle.setText(mListdata.get(position).getItemName() + "(" + str[0] + ":00-" + str[1] + ":00)");
			}
		    } else {
			light = "19|6";
		    }
		} else {
		    light = "19|6";
		}
		if (alarmItemsMap != null) {
		    alarmItemsMap.put(Integer.valueOf(mListdata.get(position).getItemId()), mListdata.get(position).getFvalue());
		}
	    }
	    templight = light;
	} 
	else if(type != -1 && type == 2 && "15".equals(mListdata.get(position).getItemId())){//震动
	    if (alarmItemsMap != null) {
		String value = alarmItemsMap.get(Integer.valueOf(mListdata.get(position).getItemId()));
		if (!CommonUtils.isEmpty(value)) {
		    if (Float.valueOf(value) > 0) {
			if (isSelected != null && isSelected.get(position) != null && isSelected.get(position)) {
			    if(Float.valueOf( value) <= 1){
				holder.textTitle.setText(mListdata.get(position).getItemName() + mcontext.getString(R.string.g_sensor_h));
			    }else if(Float.valueOf( value) > 2){
				holder.textTitle.setText(mListdata.get(position).getItemName() + mcontext.getString(R.string.g_sensor_l));
			    }else{
				holder.textTitle.setText(mListdata.get(position).getItemName() + mcontext.getString(R.string.g_sensor_m));
			    }
			}
			int progess;
			float fvalue = Float.valueOf(value);
			if(fvalue > 2){
			    progess = (int)((fvalue - 2)*4 + 67);
			}else if(fvalue >= 0 && fvalue <= 1){
			    progess = (int)((fvalue-0.3)*47.142857142857146);
			}else{
			    progess = (int)(fvalue*(66/2));
			}
			vibration= String.valueOf(progess);
		    } else {
			vibration = "0";
		    }
		} else {
		    vibration = "0";
		}
	    } else {
		// With no alarmItemsMap the entity's fvalue is used instead.
		String values = mListdata.get(position).getFvalue();
		if (!CommonUtils.isEmpty(values)) {
		    if (Float.valueOf(values) > 0) {
			String value = String.valueOf(Float.valueOf(mListdata.get(position).getFvalue()));
			if(Float.valueOf(value)  <= 1){
			    holder.textTitle.setText(mListdata.get(position).getItemName() + mcontext.getString(R.string.g_sensor_h));
			}else if(Float.valueOf(value) > 2){
			    holder.textTitle.setText(mListdata.get(position).getItemName() + mcontext.getString(R.string.g_sensor_l));
			}else{
			    holder.textTitle.setText(mListdata.get(position).getItemName() + mcontext.getString(R.string.g_sensor_m));
			}
			int progess;
			float fvalue = Float.valueOf(value);
			if(fvalue > 2){
			    progess = (int)((fvalue - 2)*4 + 67);
			}else if(fvalue >= 0 && fvalue <= 1){
			    progess = (int)((fvalue-0.3)*47.142857142857146);
			}else{
			    progess = (int)(fvalue*(66/2));
			}
			vibration= String.valueOf(progess);
			
		    } else {
			vibration = "0";
		    }
		} else {
		    vibration = "0";
		}
		if (alarmItemsMap != null) {
		    alarmItemsMap.put(Integer.valueOf(mListdata.get(position).getItemId()), mListdata.get(position).getFvalue());
		}
	    }
	    tempvibration = vibration;
	}
	return convertView;
    }

    /**
     * 各项报警设置弹出框
     */
    private void setDialog(final String item_id, final int myposition) {
	// Closes any dialog still showing so that only one is open and mydialog refers to it.
	if (mydialog != null && mydialog.isShowing()) {
	    mydialog.dismiss();
	    mydialog = null;
	}
	mydialog = new Dialog(mcontext);
	// One layout holds all four panels; each branch below shows only the panel for its item.
	View winView = LayoutInflater.from(mcontext).inflate(R.layout.alert_alarm_dialog, null);
	lay_voltage = (LinearLayout) winView.findViewById(R.id.lay_voltage);
	lay_tpt = (LinearLayout) winView.findViewById(R.id.lay_tpt);
	lay_speed = (LinearLayout) winView.findViewById(R.id.lay_speed);
	lay_vibration = (LinearLayout) winView.findViewById(R.id.lay_vibration);
	Button suerBtn = (Button) winView.findViewById(com.renvenix.golo3.map.R.id.ok);
	Button cancleBtn = (Button) winView.findViewById(com.renvenix.golo3.map.R.id.cancle);

	seekTpt = (SeekBar) winView.findViewById(R.id.seek_tpt);
	seekTlow = (SeekBar) winView.findViewById(R.id.seek_voltage_low);
	seekTheight = (SeekBar) winView.findViewById(R.id.seek_voltage_height);
	seekSpeed = (SeekBar) winView.findViewById(R.id.seek_speed);
	seekVibration = (SeekBar) winView.findViewById(R.id.seek_vibration);

	if ("2".equals(item_id)) {
	    lay_tpt.setVisibility(View.VISIBLE);
	    lay_voltage.setVisibility(View.GONE);
	    lay_speed.setVisibility(View.GONE);
	    lay_vibration.setVisibility(View.GONE);
	    // 水温
	    seekTpt.setMax(20);
	    if (!CommonUtils.isEmpty(wathertpt)) {
		seekTpt.setProgress(Integer.valueOf(wathertpt));
	    }
	    seekTpt.setOnSeekBarChangeListener(seeklistener);
	} else if ("4".equals(item_id)) {
	    // 车蓄压电
	    lay_tpt.setVisibility(View.GONE);
	    lay_voltage.setVisibility(View.VISIBLE);
	    lay_speed.setVisibility(View.GONE);
	    lay_vibration.setVisibility(View.GONE);
	    // Both sliders run 0–15, which getvoltage turns into 11.0–12.5 for low and 15.0–16.5 for
	    // high.
	    seekTlow.setMax(15);
	    seekTheight.setMax(15);
	    if (!CommonUtils.isEmpty(voltage)) {
		String[] str = voltage.split("\\|");
		if (str != null && str.length >= 1) {
		    int low = Integer.valueOf(str[0]);
		    int height = Integer.valueOf(str[1]);
		    seekTlow.setProgress(low);
		    seekTheight.setProgress(height);
		} else {
		    seekTlow.setProgress(0);
		    seekTheight.setProgress(0);
		}
	    }

	    seekTlow.setOnSeekBarChangeListener(seeklistener);
	    seekTheight.setOnSeekBarChangeListener(seeklistener);
	} else if ("50".equals(item_id)) {
	    // 车速
	    lay_tpt.setVisibility(View.GONE);
	    lay_voltage.setVisibility(View.GONE);
	    lay_speed.setVisibility(View.VISIBLE);
	    lay_vibration.setVisibility(View.GONE);
	    // Slider 0–20 maps to stored values 5000–7000.
	    seekSpeed.setMax(20);
	    if (!CommonUtils.isEmpty(speed)) {
		seekSpeed.setProgress(Integer.valueOf(speed));
	    }
	    seekSpeed.setOnSeekBarChangeListener(seeklistener);
	}else if("15".equals(item_id)){
	    //震动
	    lay_tpt.setVisibility(View.GONE);
	    lay_voltage.setVisibility(View.GONE);
	    lay_speed.setVisibility(View.GONE);
	    lay_vibration.setVisibility(View.VISIBLE);
	    // Slider 0–99 is turned back into a decimal by getVibration.
	    seekVibration.setMax(99);
	    if (!CommonUtils.isEmpty(vibration)) {
		seekVibration.setProgress(Integer.valueOf(vibration));
	    }
	    // Listeners are attached after setProgress, so filling in the start position does not
	    // overwrite the pending values.
	    seekVibration.setOnSeekBarChangeListener(seeklistener);
	}
	mydialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
	mydialog.setContentView(winView);// 設置佈局

	mydialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); // 設置背景
	// The dialog is 90% of the screen width and as tall as its content.
	int width = WindowUtils.getScreenWidthAndHeight()[0] * 9 / 10;
	WindowManager.LayoutParams params = mydialog.getWindow().getAttributes();
	params.width = width;
	params.height = WindowManager.LayoutParams.WRAP_CONTENT;
	mydialog.getWindow().setAttributes(params);
	// Touching outside does not close it, so the user leaves through the buttons.
	mydialog.setCanceledOnTouchOutside(false);
	mydialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	    @Override
	    public void onCancel(DialogInterface dialog) {
		isSelected.put(myposition, !isSelected.get(myposition));
		notifyDataSetChanged();
	    }
	});

	// Confirm commits the pending value and converts it to the sent form, e.g. water slider 8
	// becomes "108" and speed slider 10 becomes "6000".
	suerBtn.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		mydialog.dismiss();
		String pram = "";
		if ("2".equals(item_id)) {
		    wathertpt = tempwathertpt;
		    pram = String.valueOf(Integer.valueOf(wathertpt) + 100);
		} else if ("4".equals(item_id)) {
		    voltage = tempvoltage;
		    pram = String.valueOf(getvoltage(voltage));
		} else if ("50".equals(item_id)) {
		    speed = tempspeed;
		    pram = String.valueOf(Integer.valueOf(speed) * 100 + 5000);
		}else if("15".equals(item_id)){
		    vibration = tempvibration;
		    pram = getVibration(vibration);
		}

		// The send is asynchronous; the row's final state depends on the reply.
		carArchivesInterface.WarningSetParam(carCord.getMine_car_id(), carCord.getSerial_no(), item_id, pram, new HttpResponseCallBack() {
		    @Override
		    public void onResponse(int stateCode, int cmdCode, int code, String msg) {
			if (mcontext == null) {
			    return;
			}
			// Code 0 records the sent form in alarmItemsMap so the redraw shows it in the title;
			// any other code flips the selection back, undoing the check.
			if (code == 0) {
			    if ("2".equals(item_id)) {
				alarmItemsMap.put(2, String.valueOf(Integer.valueOf(wathertpt) + 100));
			    } else if ("4".equals(item_id)) {
				alarmItemsMap.put(4, String.valueOf(getvoltage(voltage)));
			    } else if ("50".equals(item_id)) {
				alarmItemsMap.put(50, String.valueOf(Integer.valueOf(speed) * 100 + 5000));
			    }else if("15".equals(item_id)){
				alarmItemsMap.put(15,String.valueOf(getVibration(vibration)));
			    }
			} else {
			    isSelected.put(myposition, !isSelected.get(myposition));
			}
			notifyDataSetChanged();
		    }
		});
	    }
	});
	// Cancel unchecks the row without sending; the pending values are discarded the next time the
	// row is drawn.
	cancleBtn.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		mydialog.dismiss();
		isSelected.put(myposition, !isSelected.get(myposition));
		notifyDataSetChanged();
	    }
	});
	mydialog.show();
    }

    /**
     * 灯光时段设置
     */
    private void setTimeDialog(final String item_id, final int myposition) {

	// Builds the dialog's initial text from light, falling back to "19:00—6:00".
	if (!CommonUtils.isEmpty(light) && light.contains("|")) {
	    String[] strs = light.split("\\|");
	    if (strs != null && strs.length >= 1) {
		lighttime = strs[0] + ":00—" + strs[1] + ":00";
	    } else {
		lighttime = "19:00—6:00";
	    }
	} else {
	    lighttime = "19:00—6:00";
	}

	timedialog = new PeriodOfTimeSelectDialog(mcontext, new PeriodOfTimeSelectDialog.OnTimeSelectListen() {

	    @Override
	    public void handlerTime(String startTime, String endTime) {
		if (!CommonUtils.isEmpty(startTime) && !CommonUtils.isEmpty(endTime)) {
		    // Only the hour before the first colon is kept, so minutes are ignored.
		    String start = startTime.split(":")[0];
		    String end = endTime.split(":")[0];
		    // 开始时间：18:00 - 00:00
		    // 结束时间：00:00 - 06:00
		    if (Integer.valueOf(start) < 18 && Integer.valueOf(start) != 0) {
			Toast.makeText(mcontext, "开始时间不能设置小于18：00", Toast.LENGTH_SHORT).show();
			return;
		    }

		    if (Integer.valueOf(end) > 6) {
			Toast.makeText(mcontext, "结束时间不能设置大于6：00", Toast.LENGTH_SHORT).show();
			return;
		    }

		    // Start "20:00" and end "5:00" give "20|5". light changes before the reply arrives, so
		    // a failed send still leaves it changed while the selection flips back.
		    templight = Integer.valueOf(start) + "|" + Integer.valueOf(end);
		    light = templight;
		    carArchivesInterface.WarningSetParam(carCord.getMine_car_id(), carCord.getSerial_no(), item_id, templight, new HttpResponseCallBack() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg) {
			    if (mcontext == null) {
				return;
			    }
			    if (code == 0) {
				if ("55".equals(item_id)) {
				    alarmItemsMap.put(55, String.valueOf(light));
				}
			    } else {
				isSelected.put(myposition, !isSelected.get(myposition));
			    }
			    notifyDataSetChanged();
			}
		    });
		} else {
		    // An empty start or end time unchecks the row without sending.
		    isSelected.put(myposition, !isSelected.get(myposition));
		    notifyDataSetChanged();
		}
	    }
	}, lighttime, "alarm");
	timedialog.setTitleName(mcontext.getString(R.string.light_set_time_dis));
	timedialog.setTitleNameSize(16);
    }

    /**
     * 车蓄呀电 压
     * 
     * @param pos
     *            0低压：1高压
     * @param str
     */
    private void settempvoltage(int pos, String str) {
	// Replaces one half of the pending "low|high" string (0 is low, 1 is high) and does nothing
	// while tempvoltage is empty.
	if (!CommonUtils.isEmpty(tempvoltage)) {
	    String[] tempstr = tempvoltage.split("\\|");
	    if (tempstr != null && tempstr.length >= 1) {
		tempstr[pos] = str;
		tempvoltage = tempstr[0] + "|" + tempstr[1];
	    }
	}
    }

    /**
     * 车蓄呀电 压 转换成 发送值
     */
    private String getvoltage(String voltage) {
	// Reverses getView's voltage scaling: slider "15|10" gives (15+110)/10 = 12.5 and (10+150)/10
	// = 16.0, sent as "12.5|16.0".
	String str;
	if (!CommonUtils.isEmpty(voltage) && voltage.contains("|")) {
	    String[] strs = voltage.split("\\|");
	    if (strs != null && strs.length >= 1) {
		float low = (Float.valueOf(strs[0]) + 110) / 10;
		float height = (Float.valueOf(strs[1]) + 150) / 10;
		str = String.valueOf(low) + "|" + String.valueOf(height);
	    } else {
		str = "0|0";
	    }
	} else {
	    str = "0|0";
	}
	return str;
    }
    
    /**
     * 转化MOC里震动传感器的值
     */
    private String getVibration(String vibration){
	// Reverses getView's piecewise vibration mapping: 0–33 gives p×0.0212+0.3 (0 becomes "0.3", 33
	// becomes "1"), 34–66 gives p/33 (49 becomes "1.5"), and 67–99 gives (p−67)/4+2.
	float progess = Float.valueOf(vibration);
	String str = "";
	if(progess>=0 && progess <= 33){
	    str = df.format((progess)*0.02121212121212121+0.3);
	}else if(progess <= 66 && progess > 33){
	    str = df.format((progess)/33.0f);
	}else if(progess >= 67 && progess <= 99){
	    str = df.format((progess-67)/4.0+2.0);
	}
	return str;
    }

    /**
     * Only onProgressChanged acts; it sends each slider's position, picked out by view id, to the
     * matching pending field, and nothing is committed until confirm.
     */
    SeekBar.OnSeekBarChangeListener seeklistener = new SeekBar.OnSeekBarChangeListener() {
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	    switch (seekBar.getId()) {
	    case R.id.seek_tpt:
		tempwathertpt = String.valueOf(progress);
		break;
	    case R.id.seek_voltage_low:
		settempvoltage(0, String.valueOf(progress));
		break;
	    case R.id.seek_voltage_height:
		settempvoltage(1, String.valueOf(progress));
		break;
	    case R.id.seek_speed:
		tempspeed = String.valueOf(progress);
		break;
	    case R.id.seek_vibration: //震动
		tempvibration = String.valueOf(progress);
		break;
	    }
	}
    };

    /**
     * Cached row views stored as the inflated row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
	TextView textTitle;
	CheckBox cbox;
    }
}
