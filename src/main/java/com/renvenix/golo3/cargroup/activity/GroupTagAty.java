/*
 * Lets the user choose car-group labels from a grid. The labels come from the shared GroupLogic
 * singleton, and the adapter tracks which ones are selected. The confirm title button (index 0)
 * writes that selection back to the singleton, returns RESULT_OK without data and closes the
 * screen.
 */
package com.renvenix.golo3.cargroup.activity;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.Toast;

import com.renvenix.golo3.business.im.group.GroupLogic;
import com.renvenix.golo3.cargroup.adapter.CarGroupLabelGridAdapter;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;

import java.util.List;

public class GroupTagAty extends BaseActivity{

	private GridView gridView;
	private CarGroupLabelGridAdapter adapter;
	private List<GroupLogic.GroupLabel> groupLabels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.cargroup_infomation_tag,R.layout.group_tag, 
				new int[]{com.renvenix.golo3.map.R.drawable.titlebar_sure_icon});
		init();
	}
	
	private void init() {
		gridView = (GridView)findViewById(com.renvenix.golo3.map.R.id.gridview);
		
		groupLabels = Singlton.getInstance(GroupLogic.class).getGroupLabel();
		adapter = new CarGroupLabelGridAdapter(this, groupLabels);
		gridView.setAdapter(adapter);
	}
	
	@Override
	protected void rightClick(int id) {
		super.rightClick(id);
		switch (id) {
		case 0:	// 确认
			List<GroupLogic.GroupLabel> selectGroupLabels = adapter.getSelectGroupLabel();
			// At least one label is required. With none selected, a toast formatted with 1 appears
			// and the screen stays open.
			if(selectGroupLabels.size() < 1){// 判断最小选择几个
				Toast.makeText(this, String.format(
									getString(R.string.select_min_more_label), 1), 
								Toast.LENGTH_LONG).show();
				break;
			}
			
			Singlton.getInstance(GroupLogic.class).setSelectGroupLabels(selectGroupLabels);;
			// No intent is returned, so the caller must read the selection from GroupLogic.
			setResult(RESULT_OK, null);
			GoloActivityManager.create().finishActivity();
			break;
			
		default:
			break;
		}
	}
	
}
