/*
 * Runs the local OBD diagnosis menu, whose three list entries start a read-faults, clear-faults or
 * data-stream run through DiagnoseProcessManager. Results come back as broadcasts caught by
 * MyBroadcastReceiver. A read with faults opens OBDFaultActivity with the de-duplicated list, and
 * an empty read or any clear result shows a one-button dialog built by clearFaultToast. The
 * receiver is registered in initUI and unregistered in onDestroy, which also cancels the
 * diagnosis. The title buttons and the back key all go through exit(), whose confirm passes the
 * latest faults on in an "OBDlocalDiagOverMsg" broadcast before finishing.
 */
package com.renvenix.golo3.car.localobd.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.diag.DiagnoseProcessManager;
import com.renvenix.golo3.diag.DiagnoseUtils;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.helper.service.FaultBean;
import com.renvenix.golo3.helper.service.FaultSysBean;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;

import java.util.ArrayList;

public class OBDMenuActivity extends BaseActivity
{
	private static final int DIALOG_SUBMIT = 1;// 退出提示
	private static final int DIALOG_SUBMIT_FAULT = 2;// 故障提示
	public static boolean isJumpStream = true;
	private Context mContext;
	private ListView listView;
	LinearLayout llLeft;
	LinearLayout llRight;
	TextView tvTitle;
	/**
	 * Menu labels; their order must match the positions handled in the item click switch.
	 */
	private ArrayList<String> lists = new ArrayList<String>();
	private AlertDialog dlgdele = null;

	private OBDMenuAdapter adapter;
	/**
	 * Codes already placed in faultList during the current read, used to skip repeats.
	 */
	private ArrayList<String> idLists = new ArrayList<String>();
	private ArrayList<FaultBean> faultList = new ArrayList<FaultBean>();

	/**
	 * Holds every fault of every read, repeats included; unlike faultList it is not cleared when a
	 * new read arrives.
	 */
	public ArrayList<FaultBean> fault_list = new ArrayList<FaultBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;

		// Built before initUI so that the item click handler and onDestroy have a manager to call.
		diagnoseProcessManager = DiagnoseProcessManager.builder(this);

		initUI();
	}

	/**
	 * 初始化UI
	 */
	private void initUI()
	{
		initView(R.string.titleName_local_diag, R.layout.car_diagnose);
		findViews();
		register();
	}

	/**
	 * 实现左侧标题的点击事件
	 * 
	 */
	@Override
	protected void leftClick()
	{
		super.leftClick();
		exit();
	}

	@Override
	protected void rightClick(int id)
	{
		super.rightClick(id);
		exit();
	}

	private void findViews()
	{
		listView = (ListView) findViewById(R.id.view);

		lists.add(getResources().getString(R.string.obd_diag_fault));
		lists.add(getResources().getString(R.string.obd_diag_onkey_clear));
		lists.add(getResources().getString(R.string.obd_diag_data_stream));
		adapter = new OBDMenuAdapter(lists, mContext);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				switch (position)
				{
				case 0:
					// 读取故障码
					diagnoseProcessManager.startMinidiagForLocalDiag(DiagnoseUtils.LOCAL_OBD_READ_FAULT);
					break;
				case 1:
					// 清除故障码
					diagnoseProcessManager.startMinidiagForLocalDiag(DiagnoseUtils.LOCAL_OBD_CLEAR_FAULT);
					break;
				case 2:
					// 数据流
					diagnoseProcessManager.startMinidiagForLocalDiag(DiagnoseUtils.LOCAL_OBD_READ_STREAM);
					break;

				default:
					break;
				}
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Unregistering here pairs with register() in initUI, and the running diagnosis is
		// cancelled as the menu goes away.
		unregisterReceiver(myBroadcastReceiver);
		diagnoseProcessManager.cancelDiag();
	}

	public class MyBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (action.equals("StartObdDiagFaultActivitys"))
			{
				// Each FaultSysBean carries its own fault list. A null or empty payload is
				// reported as "no fault" through clearFaultToast(null).
				ArrayList<FaultSysBean> datas = intent.getParcelableArrayListExtra("obd_read_fault");
				idLists.clear();
				faultList.clear();
				if (datas != null && datas.size() > 0)
				{
					for (int i = 0; i < datas.size(); i++)
					{
						// Every fault goes into fault_list, but faultList takes only the first
						// fault for each code. For codes A, A, B, fault_list gets 3 entries and
						// faultList gets 2. idLists and faultList are reset on each read, so they
						// hold only the faults of the latest read.
						for (int j = 0; j < datas.get(i).getFault_list().size(); j++)
						{
							fault_list.add(datas.get(i).getFault_list().get(j));
							if (!idLists.contains(datas.get(i).getFault_list().get(j).getCode()))
							{
								idLists.add(datas.get(i).getFault_list().get(j).getCode());
								faultList.add(datas.get(i).getFault_list().get(j));
							}
						}
					}
	
					// The fault screen is given the de-duplicated faultList, not fault_list.
					Intent intent2 = new Intent(mContext, OBDFaultActivity.class);
					
					intent2.putParcelableArrayListExtra("obd_read_fault", faultList);
					startActivity(intent2);
				}
				else
				{
					clearFaultToast(null);
				}
			}
			else if (action.equals("StartObdDiagClearFaultActivitys"))
			{
				// The clear result array is passed on as it is; clearFaultToast reads its second
				// element.
				int[] clearFault = intent.getIntArrayExtra("obd_clear_fault");
				clearFaultToast(clearFault);
			}
		}

	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	private DiagnoseProcessManager diagnoseProcessManager = null;

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * 注册广播
	 */
	private void register()
	{
		myBroadcastReceiver = new MyBroadcastReceiver();
		IntentFilter diagIntentFilter = new IntentFilter();
		diagIntentFilter.addAction("StartObdDiagFaultActivitys");
		diagIntentFilter.addAction("StartObdDiagClearFaultActivitys");
		registerReceiver(myBroadcastReceiver, diagIntentFilter);
	}

	private MyBroadcastReceiver myBroadcastReceiver;

	/**
	 * 清除故障码提示
	 */
	private void clearFaultToast(int[] clearFault)
	{
		// Picks one of three messages. A null array means the read found no faults. Otherwise
		// success needs at least four elements and a zero in element 1: {x, 0, y, z} gives
		// success, while {x, 1, y, z} or a three-element array keeps the not-success text set
		// here.
		String mContent = mContext.getResources().getString(R.string.local_clear_obd_fault_not_success);
		if (clearFault == null)
		{
			mContent = mContext.getResources().getString(R.string.local_clear_obd_nofault);
		}
		else if (clearFault != null && clearFault.length >= 4 && clearFault[1] == 0)
		{
			mContent = mContext.getResources().getString(R.string.local_clear_obd_fault_success);

		}
		SuggestedDialog dialog = new SuggestedDialog(mContext, listener);
		dialog.show();
		dialog.setTitle(mContent);
		// DIALOG_SUBMIT_FAULT makes the shared listener ignore this confirm, so the menu stays
		// open.
		dialog.setSubmitButton(getString(com.renvenix.golo3.map.R.string.confirm), DIALOG_SUBMIT_FAULT);
		dialog.setCancelBtnVisible(View.GONE);
	}

	/**
	 * 退出提示
	 */
	public void exit()
	{
		// This dialog shares its listener with clearFaultToast. The DIALOG_SUBMIT key is what
		// makes a confirm here finish the menu.
		SuggestedDialog dialog = new SuggestedDialog(mContext, listener);
		dialog.show();
		dialog.setTitle(mContext.getResources().getString(R.string.remote_exit_obd_local));
		dialog.setSubmitButton(getString(com.renvenix.golo3.map.R.string.confirm), DIALOG_SUBMIT);
		dialog.setCancelButton(getString(R.string.gre_cancel));
		dialog.setCancelBtnVisible(View.VISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		// Back is consumed, so the activity is not closed directly; the user must confirm in the
		// exit dialog.
		case KeyEvent.KEYCODE_BACK:
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	SuggestedDialog.DialogListener listener = new SuggestedDialog.DialogListener() {

		@Override
		public void onSumit(int key)
		{
			switch (key)
			{
			case DIALOG_SUBMIT_FAULT:
				break;
			case DIALOG_SUBMIT:
				// Only faults from the latest read are reported, wrapped as one FaultSysBean named
				// "OBD" under the "faultList" extra. With no faults the broadcast is skipped, but
				// the menu still finishes.
				if (faultList.size() > 0)
				{
					ArrayList<FaultSysBean> fault_sys_list = new ArrayList<FaultSysBean>();
					fault_sys_list.add(new FaultSysBean("OBD", faultList));
					Intent intent = new Intent("OBDlocalDiagOverMsg");

					intent.putExtra("faultList", fault_sys_list);
					mContext.sendBroadcast(intent);
				}
				GoloActivityManager.create().finishActivity(OBDMenuActivity.this);
				break;
			default:
				break;
			}
		}

		@Override
		public void onCancel()
		{
		}

		@Override
		public void onClose()
		{
		}

	};
}
