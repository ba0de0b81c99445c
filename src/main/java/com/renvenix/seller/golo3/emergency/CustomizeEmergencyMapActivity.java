/*
 * Shows emergency rescue orders near the technician on a map and lets the technician grab one.
 * onCreate starts a location request, and the first successful fix centres the map, stops locating
 * and asks EmergencyLogic for nearby orders. That reply (event 4) is stored in emergencyMy and
 * drawn as markers, each with its list position as z-index. Tapping a marker opens a popup for
 * that order, and the popup's grab button removes it from the list, redraws the markers and sends
 * the order id with the current coordinates. The grab reply (event 6) redraws the remaining orders and, when the status
 * is 1, offers to call the customer.
 */
package com.renvenix.seller.golo3.emergency;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.map.logic.EmergencyLogic;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.interfaces.map.model.EmergencyMy;
import com.renvenix.golo3.interfaces.map.model.EmyConfiguration;
import com.renvenix.golo3.interfaces.map.model.ReceiverEmergency;
import com.renvenix.golo3.map.activity.EmergencyActivity;
import com.renvenix.golo3.map.logic.control.GoloMapBaseActivity;
import com.renvenix.golo3.map.logic.mode.GoloMarkerClickListener;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.MarkerOption;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.UserFaceUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 技师端紧急救援接单地图页
 * 
 */
public class CustomizeEmergencyMapActivity extends GoloMapBaseActivity implements GoloMarkerClickListener {

	/**
	 * Shown while the order popup is open and hidden again by the popup's dismiss listener.
	 */
	private FrameLayout personinformation;
	private Context mContext;
	// 分页
	private int page = 1, size = 100;
	private PopupWindow popupWindow;
	private FinalBitmap finalBitmap;
	/**
	 * One inflated marker view shared by every marker; drawTechAndRepair rewrites its label before
	 * each addMarker call.
	 */
	private View mapOverlay;
	/**
	 * Latest order list from event 4; marker positions index into it, and the grab button removes
	 * the grabbed entry.
	 */
	private List<EmergencyMy> emergencyMy;
	/**
	 * Set in onDestroy so that a late server reply does not add markers to a destroyed map.
	 */
	private boolean isFinish = false;// 是否销毁的标志
	private BitmapDisplayConfig config;
	/**
	 * 业务层
	 */
	private EmergencyLogic emergencyLogic;

	/**
	 * Last successful location fix; the grab button sends these coordinates and refuses to grab
	 * while it is null.
	 */
	private LocationResult mResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		addSubContentView(getString(R.string.technician_emergency), R.layout.technician_emergency_map_layout, R.string.list_model);
		personinformation = (FrameLayout) findViewById(R.id.personinformation);

		setLocationEnable(true);
		initListener();
		// The progress dialog stays up until the first successful location result dismisses it in
		// the callback.
		GoloProgressDialog.showProgressDialog(mContext, R.string.locating);
		requestLocation();

		// 初始化业务逻辑
		emergencyLogic = Singlton.getInstance(EmergencyLogic.class);
		// Only events 4 (new orders) and 6 (grab result) are subscribed, which are exactly the
		// cases the listener handles.
		emergencyLogic.addListener(listener, new int[] { EmergencyLogic.EMERGENCY_NEW, EmergencyLogic.GRAB_ORDER });
		mMapManager.setGoloMarkerClickListener(this);
		mapOverlay = getLayoutInflater().inflate(R.layout.technician_overmap_layout, null);
		finalBitmap = new FinalBitmap(this); // 初始化FinalBitmap模块
		Drawable defaultContactHead = mContext.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head);
		// 自定义显示参数
		config = new BitmapDisplayConfig();
		config.setLoadingDrawable(defaultContactHead);
		config.setLoadfailDrawable(defaultContactHead);
	}

	private void initListener() {
		setOnLocationListener(new LocationResultCallback() {

			@Override
			public void onMapNotNorth(boolean animation) {
			}

			@Override
			public void onMapLoadResult() {
			}

			@Override
			public void onLocationResult(boolean result, LocationResult mResult) {
				// Failed results are ignored, so the progress dialog stays up and locating
				// continues until a fix arrives.
				if (result && mResult != null) {
					CustomizeEmergencyMapActivity.this.mResult = mResult;
					Map<String, String> params = new HashMap<String, String>(2);
					params.put("lon", mResult.getLclatlng().getLongitude() + "");
					params.put("lat", mResult.getLclatlng().getLatitude() + "");
					showLocation(mResult);
					GoloProgressDialog.dismissProgressDialog(mContext);
					mMapManager.moveToPoint(false, mResult.getLclatlng());
					// Locating stops after the first fix, so the order request is sent once per
					// screen rather than on every location update.
					finishRequestLocation();
					emergencyLogic.getEmergencyNew(params, page, size);
				}
			}
		});
	}

	private PropertyListener listener = new PropertyListener() {
		@Override
		public void onMessageReceive(Object sender, int eventID, Object... args) {
			if (!(sender instanceof EmergencyLogic)) {
				return;
			}
			switch (eventID) {
			case EmergencyLogic.EMERGENCY_NEW: // 获取新订单的回调
				// args[0] carries the status string and args[1] the payload; only "suc" is treated
				// as success.
				String suc = args[0].toString();
				if ("suc".equals(suc)) {
					emergencyMy = (List<EmergencyMy>) args[1];
					if (emergencyMy != null && emergencyMy.size() > 0) {
						drawTechAndRepair(emergencyMy, R.drawable.find_nearby_filter_dis, null);
					}
				}
				break;
			case EmergencyLogic.GRAB_ORDER: // 抢单的回调
				String grabSuc = args[0].toString();
				if ("suc".equals(grabSuc)) {
					ReceiverEmergency receiverEmergency = (ReceiverEmergency) args[1];
					if (receiverEmergency != null) {
						if (mMapManager != null) {
							// The map is cleared and the remaining orders redrawn, so the grabbed
							// order, already removed from emergencyMy by the grab button, disappears
							// from the map.
							mMapManager.clear();
						}
						drawTechAndRepair(emergencyMy, R.drawable.find_nearby_filter_dis, null);
						if (receiverEmergency != null) {
							// Status 1 means the grab was accepted, and the customer's mobile
							// number is passed on so the technician can call right away; any other
							// status shows a failure toast.
							if (receiverEmergency.getStatus() == 1) {
								grabOrderSuccess(receiverEmergency.getMoblie());
							} else {
								Toast.makeText(GoloApplication.context, R.string.emergency_order_fail, Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						Toast.makeText(mContext, R.string.emergency_grab_order_fail, Toast.LENGTH_LONG).show();
					}
				} else if ("nothing".equals(grabSuc)) {
					Toast.makeText(mContext, R.string.emergency_grab_order_fail, Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	};

	@Override
	public void onMarkerClick(int position, String title, LcLatlng latlng) {
		// Guards against a tap whose position no longer matches the list, for example after
		// entries were removed.
		if (emergencyMy == null || emergencyMy.size() <= position) {
			return;
		}
		showEmergencyPop(emergencyMy.get(position));

	}

	/**
	 * 
	 * 方法描述：紧急救援气泡窗口
	 * 
	 */
	private void showEmergencyPop(final EmergencyMy emergency) {
		int[] wh = WindowUtils.getScreenWidthAndHeight();
		View view = inflater.inflate(R.layout.technician_emergency_item_layout, null);
		if (popupWindow == null) {
			// Width is the screen width less 20 dp, and the height wraps the content; the
			// window is created only when none exists, because dismissal resets the field to null.
			popupWindow = new PopupWindow(view, wh[0] - WindowUtils.dip2px(20.0F), WindowManager.LayoutParams.WRAP_CONTENT);
		}
		setPopData(emergency, view);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that outside touches and the back key can dismiss the
		// popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAtLocation(mapOverlay, Gravity.CENTER, 0, 0);
		personinformation.setVisibility(View.VISIBLE);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// The null check keeps this from running twice when the popup was already
				// dismissed and cleared by a button handler.
				if (popupWindow != null) {
					personinformation.setVisibility(View.GONE);
					popupWindow.dismiss();
					popupWindow = null;
				}
			}
		});
	}

	private void setPopData(final EmergencyMy emergency, View view) {
		((ImageView) view.findViewById(R.id.close)).setVisibility(View.VISIBLE);
		((ImageView) view.findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
		((TextView) view.findViewById(R.id.grab_order)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Users who are not logged in are sent to the login screen and no grab request is
				// made.
				if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
					startActivity(new Intent(mContext, LoginActivity.class));
				} else {
					if (mResult != null && mResult.getLclatlng() != null) {
						popupWindow.dismiss();
						popupWindow = null;
						if (emergencyMy != null) {
							emergencyMy.remove(emergency);
							if (mMapManager != null) {
								mMapManager.clear();
							}
							drawTechAndRepair(emergencyMy, R.drawable.find_nearby_filter_dis, null);
						}
						try {
							JSONObject jsonObject = new JSONObject();
							// The technician's own coordinates are sent as a JSON string with lon
							// and lat keys alongside the order and customer ids.
							jsonObject.put("lon", mResult.getLclatlng().getLongitude());
							jsonObject.put("lat", mResult.getLclatlng().getLatitude());
							emergencyLogic.grabOrder(emergency.getId(), emergency.getUser_id(), jsonObject.toString());// 抢单请求
						} catch (JSONException e) {
							Toast.makeText(mContext, R.string.emergency_grab_order_fail, Toast.LENGTH_LONG).show();
						}

					} else {
						Toast.makeText(mContext, R.string.emergency_grab_order_fail, Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		// The head image is loaded only when a face URL can be built; otherwise the layout's
		// default image stays.
		String faceUrl = UserFaceUtils.getFaceUrl(emergency.getUser_id(), emergency.getSet_face_time(), emergency.getReg_zone());
		if (!StringUtils.isEmpty(faceUrl)) {
			finalBitmap.display(((ImageView) view.findViewById(R.id.head_image)), faceUrl, R.drawable.group_default_head, R.drawable.group_default_head);
		}
		((TextView) view.findViewById(R.id.nick_name)).setText(emergency.getNick_name());
		((TextView) view.findViewById(R.id.address)).setText(emergency.getAddr());
		((TextView) view.findViewById(R.id.dis)).setText(Utils.getDistance("" + emergency.getDis()));

		String car_brand = emergency.getCar_info().getCar_brand();
		String car_series = emergency.getCar_info().getCar_series();

		// Shows "brand/series" when both are present, whichever one exists when only one is, and
		// hides the line when both are empty.
		if (TextUtils.isEmpty(car_brand) && TextUtils.isEmpty(car_series)) {
			((TextView) view.findViewById(R.id.car_name)).setVisibility(View.GONE);
		} else if (!TextUtils.isEmpty(car_brand) && !TextUtils.isEmpty(car_series)) {
			((TextView) view.findViewById(R.id.car_name)).setText(car_brand + "/" + car_series);
		} else if (!TextUtils.isEmpty(car_brand)) {
			((TextView) view.findViewById(R.id.car_name)).setText(car_brand);
		} else {
			((TextView) view.findViewById(R.id.car_name)).setText(car_series);
		}
		((TextView) view.findViewById(R.id.time)).setText(DateUtil.formatTime(emergency.getTime() * 1000L));

		List<EmyConfiguration> emyConf = emergency.getConfiguration();
		if (emyConf != null && emyConf.size() > 0) {
			((TextView) view.findViewById(R.id.emy_type)).setText(emyConf.get(0).getName());
		}

		((TextView) view.findViewById(R.id.money)).setText(emergency.getMoney());

		((RelativeLayout) view.findViewById(R.id.voice_root)).setVisibility(View.GONE);
		((RelativeLayout) view.findViewById(R.id.call_root)).setVisibility(View.GONE);
		((LinearLayout) view.findViewById(R.id.appraise_root)).setVisibility(View.GONE);// 评价
		((TextView) view.findViewById(R.id.report)).setVisibility(View.GONE);// 举报
		((TextView) view.findViewById(com.renvenix.golo3.map.R.id.content)).setVisibility(View.GONE);
		view.findViewById(R.id.bottom_line).setVisibility(View.GONE);
		view.findViewById(R.id.line).setVisibility(View.GONE);

		if (!StringUtils.isEmpty(emergency.getCar_logo())) {
			view.findViewById(R.id.car_logo).setVisibility(View.VISIBLE);
			finalBitmap.display((ImageView) view.findViewById(R.id.car_logo), emergency.getCar_logo(), config);
		} else {
			view.findViewById(R.id.car_logo).setVisibility(View.GONE);
		}

		// Sex "0" shows the female icon, and every other value, including null, shows the male
		// icon.
		if ("0".equals(emergency.getSex())) {
			view.findViewById(R.id.sex).setBackgroundResource(R.drawable.friends_female);

		} else {
			view.findViewById(R.id.sex).setBackgroundResource(R.drawable.friends_male);
		}

	}

	/**
	 * 
	 * 方法描述：抢单成功
	 * 
	 * @return void
	 */
	private void grabOrderSuccess(final String numbers) {
		// The dialog is skipped when the activity is finishing, since a window cannot be shown for
		// a closing activity.
		if (!isFinishing()) {
			final SuggestedDialog dialog = new SuggestedDialog(context, 0, new SuggestedDialog.DialogListener() {

				@Override
				public void onSumit(int id) {
					// Submit places a call to the customer's number, and cancel leaves the dialog
					// open for the technician to close.
					Utils.actionCall(CustomizeEmergencyMapActivity.this, numbers);
				}

				@Override
				public void onCancel() {
				}

				@Override
				public void onClose() {
				}
			});

			dialog.show();
			dialog.setTitle(R.string.emergency_grab_order_success);
			dialog.setCancelButton(R.string.maintenance_contact_delay);
			dialog.setSubmitButton(R.string.maintenance_contact_inmit, 1);
		}
	}

	@Override
	protected void rightClick(int flag) {
		super.rightClick(flag);
		// Flag 0 is the title-bar button labelled list_model, which opens the list view of
		// emergency orders.
		if (0 == flag) {
			skipActivity(context, EmergencyActivity.class);
		}
	}

	/**
	 * 
	 * 方法描述：在地图上绘制紧急救援标记
	 * 
	 * @param list
	 *            紧急救援列表
	 * @param id
	 *            绘制的图标
	 * @param title
	 *            标记标题
	 * @return void
	 */
	private void drawTechAndRepair(List<EmergencyMy> list, int id, String title) {
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				EmergencyMy emergency = list.get(i);
				if (emergency != null) {
					MarkerOption markerOption = new MarkerOption();
					TextView nick_name = (TextView) mapOverlay.findViewById(R.id.textview_name);
					// The marker label is the first configured emergency type, or the
					// emergency_type3 string when there is none.
					if (emergency.getConfiguration() != null && emergency.getConfiguration().size() > 0) {
						nick_name.setText(emergency.getConfiguration().get(0).getName());
					} else {
						nick_name.setText(R.string.emergency_type3);
					}
					markerOption.setView(mapOverlay);
					LcLatlng lcLatlng = new LcLatlng(emergency.getLat(), emergency.getLon());
					markerOption.setMarkerPoint(lcLatlng);
					// The z-index equals the list position, and onMarkerClick uses the clicked
					// position to look up the order in emergencyMy.
					markerOption.setzIndex(i);
					markerOption.setTitle(title);
					// A destroyed activity or missing map ends the whole loop, not just this
					// marker.
					if (isFinish || mMapManager == null) {
						return;
					}
					mMapManager.addMarker(markerOption);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		emergencyLogic.removeListener(listener);
		super.onDestroy();
		// Set after the base class tears down, so any later reply finds isFinish true and draws
		// nothing.
		isFinish = true;
	}
}
