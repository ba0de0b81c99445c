/*
 * Draws a horizontal row of process steps, each a TextView with a top icon and a label, separated
 * by divider images, and can later mark the steps up to a given one as handled. Each
 * onCreate...View method builds a 1-based SparseArray of strings "label;second;third" and passes
 * it to oncreatView. The second field is the drawable shown at first and the third is the one
 * shown once the step is handled. oncreatView stores the array and fills itemMap and dividerMap
 * with the same 1-based keys, which handledWhichStep then reads. For that reason, one of the
 * create methods must run before handledWhichStep.
 */
package com.renvenix.golo3.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;

public class HandleProView extends LinearLayout {

	private SparseArray<String> processValues = null;
	private Context context;
	private SparseArray<TextView> itemMap = new SparseArray<>();
	private SparseArray<ImageView> dividerMap = new SparseArray<>();

	public HandleProView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public HandleProView(Context _context) {
		this(_context, null);
	}

	/**
	 * 处理进度展示
	 */
	public void onCreateMaintView() {
		// This local array shadows the field; the field is assigned only inside oncreatView.
		SparseArray<String> processValues = new SparseArray<String>();
		int i = 1;
		processValues.put(i++, context.getString(R.string.proc_setp_choose) + ";2130838055;2130838054");
		processValues.put(i++, context.getString(R.string.proc_setp_subs) + ";2130838067;2130838066");
		processValues.put(i++, context.getString(R.string.proc_setp_pay) + ";2130838063;2130838062");
		processValues.put(i++, context.getString(R.string.proc_setp_tech) + ";2130838061;2130838060");
		processValues.put(i++, context.getString(R.string.proc_setp_ser) + ";2130838065;2130838064");
		oncreatView(processValues);
	}

	/**
	 * 洗车美容处理进度展示
	 */
	public void onCreateCarWashView() {
		SparseArray<String> processValues = new SparseArray<String>();
		int i = 1;
		processValues.put(i++, context.getString(R.string.proc_setp_choose) + ";2130838055;2130838054");
		processValues.put(i++, context.getString(R.string.proc_setp_subs) + ";2130838067;2130838066");
		// Compared with onCreateMaintView, this flow puts pro_setp_confirm in third place and has
		// no proc_setp_tech step.
		processValues.put(i++, context.getString(R.string.pro_setp_confirm) + ";2130838057;2130838056");
		processValues.put(i++, context.getString(R.string.proc_setp_pay) + ";2130838063;2130838062");
		processValues.put(i++, context.getString(R.string.proc_setp_ser) + ";2130838065;2130838064");
		oncreatView(processValues);
	}

	public void onCreateEmerView() {
		SparseArray<String> processValues = new SparseArray<String>();
		int i = 1;
		processValues.put(i++, context.getString(R.string.publish_emergency) + ";2130837796;2130837797");
		processValues.put(i++, context.getString(R.string.proc_setp_tech) + ";2130838061;2130838060");
		processValues.put(i++, context.getString(R.string.proc_setp_pay) + ";2130838063;2130838062");
		processValues.put(i++, context.getString(R.string.proc_setp_ser) + ";2130838065;2130838064");
		oncreatView(processValues);
	}

	private void oncreatView(SparseArray<String> processValues) {
		if (null == processValues || processValues.size() < 0) {
			return;
		}
		// The array is stored before the loop because getProcessStepSize reads it to skip the
		// divider after the last step. Views are appended on every call, so calling a create
		// method twice adds a second row of views.
		this.processValues = processValues;
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Each step is 50 dp high, the icon is drawn at 40x35 dp, and each divider is 30 dp wide.
		lParams.height = WindowUtils.dip2px(50);

		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
				WindowUtils.dip2px(30),
				LinearLayout.LayoutParams.WRAP_CONTENT);

		int size = processValues.size();

		for (int i = 0; i < size; i++) {
			String value = processValues.valueAt(i);
			if (!StringUtils.isEmpty(value)) {
				String txt;
				int imgRes;
				String[] strs = value.split(";");
				txt = strs[0];
				// The second field is parsed as a number and used as the drawable resource id for
				// the icon of an unhandled step.
				imgRes = Utils.parserString2Number(strs[1], Integer.class)
						.intValue();

				TextView itemView = new TextView(context);

				Drawable topDrawable = getResources().getDrawable(imgRes);
				topDrawable.setBounds(0, 0, WindowUtils.dip2px(40),
						WindowUtils.dip2px(35));
				itemView.setCompoundDrawables(null, topDrawable, null, null);

				itemView.setText(txt);
				itemView.setGravity(Gravity.CENTER);
				itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				itemView.setTextColor(getResources().getColor(R.color.black_font_color));
				addView(itemView, lParams);
				// Keys are i + 1, so itemMap and dividerMap line up with the 1-based keys of
				// processValues.
				itemMap.put(i + 1, itemView);

				// With five steps, dividers are added after steps 1 to 4, giving dividerMap keys 1
				// to 4.
				if (i != getProcessStepSize() - 1) {// 最后一个下标不需加分割线
					ImageView divierView = new ImageView(context);
					divierView.setImageResource(R.drawable.hand_pro_divier_p);
					addView(divierView, dividerParams);
					dividerMap.put(i + 1, divierView);
				}
			}
		}
	}

	public int getProcessStepSize() {
		int size = 0;
		if (null != processValues) {
			size = processValues.size();
		}
		return size;
	}

	/***
	 * 
	 * @param id
	 *            已处理到这名，从1开始
	 */
	public void handledWhichStep(int id) {
		// Ids outside 1..size are ignored. processValues is read without a null check, so a create
		// method must have run first.
		if (id < 0 || id > processValues.size() || id == 0)
			return;
		// Step 1 swaps only the first icon to its third-field drawable and the first divider to
		// the handled image.
		if (id - 1 == 0) {
			TextView item =  itemMap.get(1);
			String[] resArray = processValues.get(1).split(";");
			if(null!= resArray && resArray.length == 3){
				Drawable topDrawable = getResources().
						getDrawable(Integer.parseInt(resArray[2]));
				topDrawable.setBounds(0,0,WindowUtils.dip2px(40),WindowUtils.dip2px(35));
				item.setCompoundDrawables(null, topDrawable, null, null);
			}
			dividerMap.get(1).setImageResource(R.drawable.hand_pro_divier_h);
		} else if (id == processValues.size()) {
			// The last step marks every icon and every divider.
			for(int i = 0;i<itemMap.size();i++){
				TextView item =  itemMap.get(itemMap.keyAt(i));
				String[] resArray = processValues.get(processValues.keyAt(i)).split(";");
				if(null!= resArray && resArray.length == 3){
					Drawable topDrawable = getResources().
							getDrawable(Integer.parseInt(resArray[2]));
					topDrawable.setBounds(0,0,WindowUtils.dip2px(40),WindowUtils.dip2px(35));
					item.setCompoundDrawables(null, topDrawable, null, null);
				}
			}
			for(int i = 0;i<dividerMap.size();i++){
				dividerMap.get(dividerMap.keyAt(i)).setImageResource(R.drawable.hand_pro_divier_h);
			}
		} else {
			// Marks the first id icons and the divider after each of them. For example, id 3 of 5
			// marks steps 1–3 and dividers 1–3, leaving steps 4–5 and divider 4 unchanged.
			for (int i = 0; i < id; i++) {
				TextView item =  itemMap.get(itemMap.keyAt(i));
				String[] resArray = processValues.get(processValues.keyAt(i)).split(";");
				if(null!= resArray && resArray.length == 3){
					Drawable topDrawable = getResources().
							getDrawable(Integer.parseInt(resArray[2]));
					topDrawable.setBounds(0,0,WindowUtils.dip2px(40),WindowUtils.dip2px(35));
					item.setCompoundDrawables(null, topDrawable, null, null);
				}
				dividerMap.get(dividerMap.keyAt(i)).setImageResource(R.drawable.hand_pro_divier_h);
			}
		}
		invalidate();
	}

}
