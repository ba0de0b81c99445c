/*
 * Scans QR codes from the camera preview with zbar, sends the decoded text for consume-code
 * verification and reports the server's answer. The camera opens once a preview surface exists,
 * from onResume or surfaceCreated, and then CaptrueHandler is created. The handler asks
 * CameraManager for preview frames tagged DECODE and scans each one in handleMessage until symbols
 * are found. A hit goes to handleDecode, which vibrates and calls OrderInterfaces.consumeVaild
 * with this fragment as callback; onResponse then either shows the entity through ConsumeActivity
 * or finishes with a toast. onSumit gathers the checked service items from the adapter's boolArr
 * and submits them with the entity's consume code.
 */
package com.renvenix.golo3.car.maintenance.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.car.maintenance.activity.ConsumeActivity;
import com.renvenix.golo3.car.maintenance.activity.VerifyDialog;
import com.renvenix.golo3.car.maintenance.adapter.VerifyAdater;
import com.renvenix.golo3.interfaces.o2o.interfaces.OrderInterfaces;
import com.renvenix.golo3.interfaces.o2o.model.VaildEnty;
import com.renvenix.golo3.interfaces.o2o.model.VaildItem;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.CameraManager;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.view.ViewfinderView;

import java.util.List;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

/**
 * 扫描二维码核验消费码的Fragment.
 */
public class ConsumeCapterFragment extends ViewPagerFragment implements SurfaceHolder.Callback, View.OnClickListener,
		HttpResponseEntityCallBack<VaildEnty>, VerifyDialog.DialogListener {

	static {
		// Runs once when the class loads, so the native iconv library is present before
		// initScanner builds a zbar ImageScanner.
		System.loadLibrary("iconv");
	}
	/**
	 * Exists only while the camera is open; onPause stops it and sets it to null so the next
	 * initCamera builds a fresh one.
	 */
	private CaptrueHandler handler;
	private ViewfinderView viewfinderView;
	private View view;
	/**
	 * Tracks whether the preview surface currently exists; onResume uses it to choose between
	 * opening the camera now and waiting for surfaceCreated.
	 */
	private boolean hasSurface;
	private ImageView backImageView = null;
	// 用于查看序列号和校验码是否有效.
	private OrderInterfaces interfaces;
	// 用于自行处理扫描到的结果.

	private ImageScanner scanner;

	private static final long VIBRATE_DURATION = 200L;
	// 要用的震动.
	private boolean vibrate;

	// 最终保存核验信息的实体的类.
	private VaildEnty myEnty;
	// 核验项目的adapter.
	private VerifyAdater adater;
	// 提交核验的内容.
	private VerifyDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = loadView(R.layout.seller_activity_scanqr, container, getActivity());
		initUI(view);
		// Reset with each new view, since the preview surface of a new view is not yet created.
		hasSurface = false;
		if (interfaces == null) {
			interfaces = new OrderInterfaces(getActivity());
		}
		initScanner();
		return view;
	}

	/**
	 * 初始化显示的界面.
	 */
	private void initUI(View v) {
		viewfinderView = (ViewfinderView) v.findViewById(R.id.viewfinder_view);
		// 放回按钮.
		backImageView = (ImageView) v.findViewById(R.id.capture_back);
		backImageView.setOnClickListener(this);
	}

	/**
	 * 初始化扫描控件.
	 */
	private void initScanner() {
		scanner = new ImageScanner();
		// A density of 3 makes zbar sample every third pixel in each direction, trading some
		// accuracy for speed.
		scanner.setConfig(Symbol.QRCODE, Config.X_DENSITY, 3);
		scanner.setConfig(Symbol.QRCODE, Config.Y_DENSITY, 3);
		// Caching makes the scanner report a symbol only after it is seen in more than one frame,
		// which filters out one-off false reads.
		scanner.enableCache(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), ConsumeCapterFragment.class.getName());
		// 预览窗口设置.
		SurfaceHolder surfaceHolder = null;
		if (view != null) {
			SurfaceView surfaceView = (SurfaceView) view.findViewById(R.id.preview_view);
			surfaceHolder = surfaceView.getHolder();
		}
		// Surface已就绪时直接初始化相机.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			// 否则等Surface创建后再初始化
			if (surfaceHolder != null) {
				// The callback is added only in this branch; onPause removes it under the same
				// !hasSurface condition.
				surfaceHolder.addCallback(this);
			}
		}
		// 振动.
		vibrate = true;
	}

	@Override
	public void onPause() {
		if (handler != null) {
			// Must run before closeDriver so that no DECODE frame is requested from a camera that
			// is already closed.
			handler.quitSynchronously();
			handler = null;
		}
		// 关闭摄像头.
		CameraManager.getInstance(getActivity()).closeDriver();
		if (!hasSurface && view != null) {
			SurfaceView surfaceView = (SurfaceView) view.findViewById(R.id.preview_view);
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			surfaceHolder.removeCallback(this);
		}
		super.onPause();
		StatService.onPageEnd(getActivity(), ConsumeCapterFragment.class.getName());
	}

	@Override
	public void onDestroy() {
		// The scanner is released only here, not in onPause, so it survives pause and resume
		// cycles.
		super.onDestroy();
		if (scanner != null) {
			scanner.destroy();
			scanner = null;
		}
		if (interfaces != null) {
			interfaces.destroy();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against opening the camera twice if the surface is reported again.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;

	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		// onResume can reach this with a null holder when view is null, and that fails fast here.
		if (surfaceHolder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}
		// If the camera is already open, nothing happens and no new handler is created.
		if (!CameraManager.getInstance(getActivity()).isOpen()) {
			if (CameraManager.getInstance(getActivity()).openDriver(surfaceHolder)) {
				if (handler == null) {
					handler = new CaptrueHandler(this);
				}
			} else {
				// When the camera cannot be opened, the hosting activity is closed instead of
				// showing a blank preview.
				GoloActivityManager.create().finishActivity(getActivity());
			}
		}
	}

	/**
	 * 画框.
	 */
	private void drawViewfinder() {

		viewfinderView.drawViewfinder();

	}

	/**
	 * 自带震动.
	 */
	private void playBeepSoundAndVibrate() {

		// vibrate is set true in every onResume and never cleared in this file.
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}

	}

	/**
	 * 处理扫描结果，提交核验.
	 */
	private void handleDecode(String result) {
		playBeepSoundAndVibrate();
		// An empty result shows a scan-failed toast and sends no request.
		if (result.equals("")) {
			Toast.makeText(getActivity(), getResources().getString(R.string.seller_sao_miao_fail), Toast.LENGTH_SHORT)
					.show();
			return;
		} else {
			Log.i("扫描结果", result);
			if (result.startsWith("golo")) {
				Intent intent = new Intent();
				intent.putExtra("serialNoPsw", result);
				interfaces.consumeVaild(result, null, this);
				return;
			}
		}
		// 用于核验序列号的密码是否正确.
		interfaces.consumeVaild(result, null, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.capture_back:
			GoloActivityManager.create().finishActivity(getActivity());
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponse(int taskId, int actionId, int stateCode, String errorMsg, VaildEnty responseObject) {
		// Dispatch is on taskId; only 4 with a non-null entity keeps the activity open and shows
		// the popup.
		switch (taskId) {
		case 4:
			if (responseObject != null) {
				// 有返回的时候.
				((ConsumeActivity) getActivity()).openPopupWindow(responseObject);
			}
			break;
		case 5:
			GoloActivityManager.create().finishActivity();
			if (responseObject != null && responseObject != null && responseObject.getWarn_msg() != null) {
				Toast.makeText(getActivity(), "" + responseObject.getWarn_msg(), Toast.LENGTH_LONG).show();
			}
			// Both branches show errorMsg the same way, so the listed codes and every other code
			// end in the same toast.
			switch (stateCode) {
			case -400005:
			case -400004:
			case -400003:
			case -400002:
			case -400001:
			case -400000:
				Toast.makeText(getActivity(), "" + errorMsg, Toast.LENGTH_LONG).show();
				break;
			default:
				Toast.makeText(getActivity(), "" + errorMsg, Toast.LENGTH_LONG).show();
				break;
			}
			break;
		default:
			GoloActivityManager.create().finishActivity();
			Toast.makeText(getActivity(), "" + errorMsg, Toast.LENGTH_LONG).show();
			break;
		}
	}

	@Override
	public void onSumit(int action) {
		// Builds a comma-separated list of item ids: with boolArr [true, false, true] and ids a,
		// b, c, it appends "a" and then ",c", a comma going only between ids, giving "a,c".
		StringBuffer text = new StringBuffer();
		if (adater != null) {
			List<VaildItem> myList = myEnty.getService_item();
			// boolArr and the service item list are read at the same index, so the adapter must
			// have been filled from these items in the same order.
			for (int i = 0; i < adater.boolArr.length; i++) {
				if (adater.boolArr[i] && myList != null && !myList.isEmpty()) {
					VaildItem item = myList.get(i);
					if (text.length() > 0) {
						text.append(",");
					}
					text.append(item.getItem_id());
				}
			}
			// Nothing checked means no request; the user is asked to pick an item instead.
			if (text.length() > 0) {
				interfaces.useConsumeVaild(text.toString(), myEnty.getConsume_code(),
						new HttpResponseEntityCallBack<String>() {

							@Override
							public void onResponse(int taskId, int action, int stateCode, String Msg,
									String responseObject) {
								// Whether the call succeeds or fails, the activity is finished;
								// only the toast differs.
								switch (taskId) {
								case 4:
									// 成功了,这个没有返回值. 这里面的文案是.成功了.
									Toast.makeText(getActivity(), getResources().getString(R.string.seller_shop_ok),
											Toast.LENGTH_LONG).show();
									GoloActivityManager.create().finishActivity();
									break;
								default:
									// 失败了,失败了就关闭窗口.
									Toast.makeText(getActivity(), Msg, Toast.LENGTH_LONG).show();
									GoloActivityManager.create().finishActivity();
									break;
								}

							}
						});
			} else {
				Toast.makeText(getActivity(), getResources().getString(R.string.seller_shop_input_info),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onCancel() {
		// The dialog is dismissed before the activity finishes, so it is not left attached to a
		// closing window.
		if (dialog != null) {
			dialog.dismiss();
		}
		GoloActivityManager.create().finishActivity();
	}

	// 取消扫描
	@Override
	public void onClose() {
		GoloActivityManager.create().finishActivity();
	}

	/**
	 * This class handles all the messaging which comprises the state machine
	 * for capture.
	 */
	private static class CaptrueHandler extends Handler {
		/**
		 * Holds a strong reference to the fragment; onPause clears the handler, which ends its use
		 * of the fragment.
		 */
		private ConsumeCapterFragment fragment;
		private enum State {
			PREVIEW, SUCCESS, DONE
		}

		/**
		 * Starts as SUCCESS so that the first restartPreviewAndDecode is allowed to request a
		 * frame; quitSynchronously sets DONE, which blocks any later restart.
		 */
		private State state;
		private final Context context;

		CaptrueHandler(ConsumeCapterFragment fragment) {
			this.fragment = fragment;
			this.context = fragment.getActivity();
			state = State.SUCCESS;
			// If startPreview throws, the activity is finished, but the first frame request below
			// still runs.
			try {
				CameraManager.getInstance(context).startPreview();
			} catch (RuntimeException e) {
				e.printStackTrace();
				GoloActivityManager.create().finishActivity();

			}
			restartPreviewAndDecode();
		}

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			// 自己初始化的DECODE.
			case DECODE:
				/** Parse barCode from image . **/
				Point cameraResolution = CameraManager.getInstance(context).getCameraResolution();
				Rect frame = CameraManager.getInstance(context).getFramingRectInPreview();
				if (cameraResolution != null && frame != null) {
					// Y800 is the single-channel greyscale format zbar scans; the preview bytes
					// are passed as that format at the full camera resolution.
					Image barcode = new Image(cameraResolution.x, cameraResolution.y, "Y800");
					// Crops to the on-screen framing rectangle, in preview coordinates, so only
					// the area inside the viewfinder is scanned.
					barcode.setCrop(frame.left, frame.top, frame.width(), frame.height());
					byte[] data = (byte[]) message.obj;
					barcode.setData(data);
					// Checked after the image is built: onDestroy nulls the scanner, and a frame
					// that arrives late is then dropped.
					if (fragment == null || fragment.scanner == null) {
						return;
					}
					int result = fragment.scanner.scanImage(barcode);
					String resultStr = "";
					// A non-zero count means at least one symbol was found; all symbols are
					// joined, so two codes in one frame become one string.
					if (result != 0) {
						final SymbolSet syms = fragment.scanner.getResults();
						StringBuilder sb = new StringBuilder();

						for (Symbol sym : syms) {
							sb.append(sym.getData());
						}
						resultStr = sb.toString();
						// No new frame is requested after a hit, so scanning stops until a
						// RESTART_PREVIEW message arrives.
						state = State.SUCCESS;
						fragment.handleDecode(resultStr);
						break;
					} else {
						// A miss asks for the next frame right away, which keeps the scan loop
						// going; if the resolution or frame is null, no frame is requested and the
						// loop stops.
						CameraManager.getInstance(context).requestPreviewFrame(this, DECODE);
					}
				}
				break;
			case RESTART_PREVIEW:
				restartPreviewAndDecode();
				break;
			}
		}

		public void quitSynchronously() {
			// Moves to DONE first so that a RESTART_PREVIEW handled afterwards cannot restart
			// decoding.
			state = State.DONE;
			CameraManager.getInstance(context).stopPreview();
			// Drops queued messages so that no frame is scanned after the preview stops.
			removeMessages(RESTART_PREVIEW);
			removeMessages(DECODE);
		}

		private void restartPreviewAndDecode() {
			// Only SUCCESS may restart, which keeps the handler from requesting a second frame
			// while one is already pending in PREVIEW.
			if (state == State.SUCCESS) {
				state = State.PREVIEW;
				CameraManager.getInstance(context).requestPreviewFrame(this, DECODE);
				fragment.drawViewfinder();
			}
		}

	}

	/**
	 * Message codes passed to CameraManager.requestPreviewFrame and matched in handleMessage; the
	 * two values must stay distinct.
	 */
	public static final int DECODE = 100;
	public static final int RESTART_PREVIEW = 101;

}
