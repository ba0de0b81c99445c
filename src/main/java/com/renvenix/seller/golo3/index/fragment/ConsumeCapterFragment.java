/*
 * Scans a consumption QR code with the camera, looks the decoded text up on the server, and lets
 * the seller redeem chosen service items. Camera setup waits for the preview surface: onResume
 * either starts the camera at once or registers for surfaceCreated, and initCamera opens the
 * driver and creates CaptrueHandler. The handler requests preview frames and runs ZBar over the
 * framed region, frame after frame, until a code decodes. handleDecode passes the text to
 * OrderInterfaces.consumeVaild, whose reply in onResponse fills a VerifyDialog with order details
 * and a checklist of service items. Submitting the dialog calls onSumit, which sends the ticked
 * item ids and the consume code to useConsumeVaild.
 */
package com.renvenix.seller.golo3.index.fragment;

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

import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.business.favorite.FavoriteLogic;
import com.renvenix.golo3.interfaces.o2o.interfaces.OrderInterfaces;
import com.renvenix.golo3.interfaces.o2o.model.VaildEnty;
import com.renvenix.golo3.interfaces.o2o.model.VaildItem;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.CameraManager;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.view.ViewfinderView;
import com.renvenix.seller.golo3.dialog.VerifyDialog;
import com.renvenix.seller.golo3.index.adapter.VerifyAdater;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

/**
 * 扫码验证消费码
 */
public class ConsumeCapterFragment extends ViewPagerFragment implements
		SurfaceHolder.Callback,View.OnClickListener,HttpResponseEntityCallBack<VaildEnty>,VerifyDialog.DialogListener{
	private VerifyDialog dialog;
	/**
	 * Vibration length in milliseconds, passed to Vibrator.vibrate after each decode.
	 */
	private final static long VIBRATE_DURATION = 200L;
	/**
	 * Message code handed to requestPreviewFrame, so each captured frame comes back to
	 * CaptrueHandler as a DECODE message with the raw bytes in obj.
	 */
	public static final int DECODE = 100;
	public static final int RESTART_PREVIEW = 101;
	static {
		// Loads the native iconv library once when the class loads, before any ImageScanner is
		// created in initScanner.
		System.loadLibrary("iconv");
	}

	private OrderInterfaces interfaces;
	private ImageScanner scanner;

	private View view;
	private CaptrueHandler handler;
	private ViewfinderView viewfinderView;
	private ImageView backImageView = null;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
	 * the camera now and waiting for the surface callback.
	 */
	private boolean hasSurface;
	private boolean vibrate;
	private VerifyAdater adater;
	/**
	 * Last successful lookup result; onSumit reads its service items and consume code, so it must
	 * be set before the dialog can be submitted.
	 */
	private VaildEnty myEnty;
	/**
	 * Blocks a second redemption while one request is pending; cleared again on an empty selection
	 * or a failed request.
	 */
	private boolean isCheck=true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = loadView(R.layout.seller_activity_scanqr, container, getActivity());

		initUI(view);
		// A newly inflated view has a surface that has not yet reported creation, so the camera
		// must wait for surfaceCreated.
		hasSurface = false;
		if (interfaces == null) {
			interfaces = new OrderInterfaces(getActivity());
		}
		initScanner();
		return view;
	}

	private void initUI(View view) {
		viewfinderView = (ViewfinderView) view.findViewById(R.id.viewfinder_view);
		backImageView = (ImageView) view.findViewById(R.id.capture_back);
		backImageView.setOnClickListener(this);
	}

	/**
	 * 条码扫描器初始化
	 */
	private void initScanner() {
		// 初始化
		scanner = new ImageScanner();
		// Sets ZBar to scan every third line in each direction for QR codes, trading some accuracy
		// for speed on every frame.
		scanner.setConfig(Symbol.QRCODE, Config.X_DENSITY, 3);
		scanner.setConfig(Symbol.QRCODE, Config.Y_DENSITY, 3);
		//必须调用这句话才能扫到条码
		scanner.enableCache(true);
	}

	@Override
	public void onResume() {
		super.onResume();

		SurfaceHolder surfaceHolder = null;
		if (view != null) {
			SurfaceView surfaceView = (SurfaceView) view.findViewById(R.id.preview_view);
			surfaceHolder = surfaceView.getHolder();
		}
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists.
			// Therefore surfaceCreated() won't be called, so init the camera
			// here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			if (surfaceHolder != null) {
				surfaceHolder.addCallback(this);
			}
		}
		// Re-enabled on every resume, so each decode after this point vibrates.
		vibrate = true;
	}

	@Override
	public void onPause() {
		if (handler != null) {
			// The handler is stopped before the driver closes so no queued DECODE message runs
			// against a closed camera; nulling it lets initCamera build a fresh one on the next
			// resume.
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.getInstance(getActivity()).closeDriver();

		if (!hasSurface) {
			if (view != null) {
				SurfaceView surfaceView = (SurfaceView) view.findViewById(R.id.preview_view);
				SurfaceHolder surfaceHolder = surfaceView.getHolder();
				// Only the waiting case left a callback registered, so only then is it removed.
				surfaceHolder.removeCallback(this);
			}
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (scanner != null) {
			// Nulling the scanner makes any late DECODE message return early in handleMessage
			// instead of scanning.
			scanner.destroy();
			scanner = null;
		}
		if (interfaces != null) {
			interfaces.destroy();
		}
	}

	/**
	 * 开始预览
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against a second surfaceCreated opening the camera twice.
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
		// Reached with null when onResume finds no view but hasSurface is still true.
		if (surfaceHolder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}
		// An already open camera is left as is, so repeated calls do not reopen the driver or
		// create another handler.
		if (!CameraManager.getInstance(getActivity()).isOpen()) {
			if (CameraManager.getInstance(getActivity())
					.openDriver(surfaceHolder)) {
				// Creating the handler starts the preview, which can also
				// throw a
				// RuntimeException.
				if (handler == null) {
					handler = new CaptrueHandler(ConsumeCapterFragment.this);
				}
			} else {
				// Without a camera the screen cannot work, so the hosting activity is closed.
				GoloActivityManager.create().finishActivity(getActivity());
			}
		}
	}

	private void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * 震动提示
	 */
	private void playBeepSoundAndVibrate() {
		if (vibrate) {
			Vibrator v = (Vibrator) getActivity().getSystemService(
					Context.VIBRATOR_SERVICE);
			v.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * A barcode has been decoded, so give an indication and verify the
	 * result.
	 * 
	 * @param result
	 *            The contents of the barcode.
	 */
	private void handleDecode(String result) {
		playBeepSoundAndVibrate();
		// An empty decode shows a failure toast and sends no lookup request.
		if (result.equals("")) {
			Toast.makeText(getActivity(), getResources().getString(R.string.seller_sao_miao_fail),
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			Log.i("扫描结果", "" + result);
			if (result.startsWith("golo")) {
				Intent intent = new Intent();
				intent.putExtra("serialNoPsw", result);
				interfaces.consumeVaild(result,null, this);
				return;
			}
		}
		interfaces.consumeVaild(result,null, this);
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
	public void onResponse(int groupId, int childId, final int code,
			String requestUrl, final VaildEnty result) {
		// Group 4 is the success reply; it opens the verification dialog built from the returned
		// order.
		switch (groupId) {
		case 4:
			// 成功状态
			if(result != null){
				VaildEnty  myEnty=result;
				if (myEnty !=null) {
					this.myEnty=result;
					dialog = new VerifyDialog(
							getActivity(), 0, this);
					dialog.show();
					dialog.setCancelBtnVisible(android.view.View.GONE);
					dialog.setSubmitButton(
							getResources().getString(R.string.submit),
							1001);
					String text = getResources().getString(
							R.string.pay_order_num)
							+ myEnty.getOrder_id()
							+ getResources().getString(
									R.string.seller_shop_1)
							+ myEnty.getGoods_type_label()
							+ getResources().getString(
									R.string.seller_shop_2)
							+ myEnty.getUser_name()
							+ getResources().getString(
									R.string.seller_shop_3)
							+ myEnty.getGoods_name()
							+ getResources().getString(
									R.string.seller_shop_4)
							+ myEnty.getGoods_price()
							+ getResources().getString(
									R.string.seller_shop_5)
							+ FavoriteLogic.formatTimeCustom(
									myEnty.getEnd_time(), "yyyy-MM-dd");
					dialog.setBodyText(text);
					List<String> list = new ArrayList<String>();
					List<VaildItem> lItems = myEnty.getService_item();
					// Each non-null item becomes one checklist row of name, total uses and
					// remaining uses, in list order.
					for (VaildItem v : lItems) {
						if(v != null){
							list.add(v.getName() + " " +
									v.getTotal() + getResources().getString(R.string.personal_infomation_once)
									+ getResources().getString(R.string.seller_shop_6)
									+ v.getRemain() + getResources().getString(R.string.personal_infomation_once));
						}
					}
					// The adapter keeps one tick flag per row in boolArr, which onSumit reads by
					// position.
					adater = new VerifyAdater(getActivity(), list);
					dialog.setAdapter(adater, null);
				}
			}
			break;
		case 5:
			// On failure the screen closes first, then the server warning, if any, and the request
			// text are shown.
			GoloActivityManager.create().finishActivity();
			if (result != null && result.getWarn_msg() != null) {
				Toast.makeText(getActivity(),
						result.getWarn_msg() + "", Toast.LENGTH_LONG).show();
			}
			switch (code) {
				case -400005:
				case -400004:
				case -400003:
				case -400002:
				case -400001:
				case -400000:
					Toast.makeText(getActivity(), "" + requestUrl, Toast.LENGTH_LONG)
							.show();
					break;
				default:
					Toast.makeText(getActivity(), "" + requestUrl, Toast.LENGTH_LONG).show();
					break;
			}
			break;
		default:
			GoloActivityManager.create().finishActivity();
			Toast.makeText(getActivity(), "" + requestUrl, Toast.LENGTH_LONG).show();
			break;
		}
	}

	private static class CaptrueHandler extends Handler {

		/**
		 * PREVIEW means a frame is awaited, SUCCESS means a code was found and the loop may be
		 * restarted, DONE means the handler has quit.
		 */
		private enum State {
			PREVIEW, SUCCESS, DONE
		}

		private ConsumeCapterFragment fragment;
		CaptrueHandler(ConsumeCapterFragment fragment) {
			this.fragment = fragment;
			context = fragment.getActivity();
			// Starting in SUCCESS lets the first restartPreviewAndDecode call pass its guard and
			// request a frame.
			state = State.SUCCESS;
			// 开始预览摄像头
			try {
				CameraManager.getInstance(context).startPreview();
			} catch (RuntimeException e) {
				e.printStackTrace();
				GoloActivityManager.create().finishActivity();
			}
			// 循环解码
			restartPreviewAndDecode();
		}

		private State state;
		private final Context context;


		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case RESTART_PREVIEW:
				restartPreviewAndDecode();
				break;
			case DECODE:
				// 得到所要识别的图片
				/** 摄像头的分辨率,该分辨率是横向显示的(横坐标为x轴) */
				Point cameraResolution = CameraManager.getInstance(context)
						.getCameraResolution();
				/** 根据屏幕分辨率计算绘制的矩形 */
				Rect crop = CameraManager.getInstance(context)
						.getFramingRectInPreview();

				// If the resolution or framing rectangle is unknown, the frame is dropped and no
				// new frame is requested, so the scan loop stops.
				if (cameraResolution != null && crop != null) {
					// 开始处理数据
					Image barcode = new Image(cameraResolution.x,
							cameraResolution.y, "Y800");
					// Limits scanning to the viewfinder box; a framing rect of left 100, top 200,
					// right 500, bottom 600 gives setCrop(100, 200, 400, 400).
					barcode.setCrop(crop.left, crop.top, crop.width(),
							crop.height());
					// 得到摄像机数据
					byte[] data = (byte[]) message.obj;
					barcode.setData(data);
					if(fragment == null||fragment.scanner==null){
						return;
					}
					int scanResult = fragment.scanner.scanImage(barcode);
					// scanImage returns the number of symbols found, so 0 means nothing decoded in
					// this frame.
					if (scanResult != 0) {
						SymbolSet syms = fragment.scanner.getResults();
						StringBuilder resultText = new StringBuilder();
						for (Symbol sym : syms) {
							// The data of all found symbols is joined with no separator; with one
							// QR code this is just its text.
							resultText.append(sym.getData());
						}
						String lastResult = resultText.toString();
						// No new frame is requested after a hit, so scanning pauses until a
						// RESTART_PREVIEW message arrives.
						state = State.SUCCESS;
						fragment.handleDecode(lastResult);
					} else {
						// 未识别出,再次拍也 摄像机的帧
						CameraManager.getInstance(context).requestPreviewFrame(
								CaptrueHandler.this, DECODE);
					}
				}
				break;
			}

		}

		public void quitSynchronously() {
			// Marking DONE makes restartPreviewAndDecode ignore any later restart request.
			state = State.DONE;
			CameraManager.getInstance(context).stopPreview();
			removeMessages(RESTART_PREVIEW);
			removeMessages(DECODE);
		}

		private void restartPreviewAndDecode() {
			// Only a handler in SUCCESS restarts, so a restart while a frame is already pending
			// does not request a second one.
			if (state == State.SUCCESS) {
				state = State.PREVIEW;
				CameraManager.getInstance(context).requestPreviewFrame(this, DECODE);
				fragment.drawViewfinder();
			}
		}

	}

	@Override
	public void onSumit(int id) {
		if(isCheck){
			isCheck=false;
			StringBuffer text=new StringBuffer();
			if(adater!=null){
				List<VaildItem> myList=myEnty.getService_item();
				// Ticked flags map by position to service items; flags true, false, true over item
				// ids 11, 12, 13 give the string "11,13".
				for (int i = 0; i < adater.boolArr.length; i++) {
					if(adater.boolArr[i]){
						if(myList!=null&&!myList.isEmpty()){
							VaildItem item=myList.get(i);
							if(text.length()>0){
								text.append(",");
							}
							text.append(item.getItem_id());
						}
					}
				}
				if(text.length()>0){
					interfaces.useConsumeVaild(text.toString(),myEnty.getConsume_code(), new HttpResponseEntityCallBack<String>() {
						
						@Override
						public void onResponse(int stateCode, int cmdCode, int code, String requestUrl,
								String result) {
							switch (stateCode) {
							// Success confirms and closes the screen; any other state reopens
							// submission and also closes the screen.
							case 4:
								Toast.makeText(getActivity(), getResources().getString(R.string.seller_shop_ok), Toast.LENGTH_LONG).show();
								GoloActivityManager.create().finishActivity();
								break;
							default:
								isCheck=true;
								Toast.makeText(getActivity(), requestUrl, Toast.LENGTH_LONG).show();
								GoloActivityManager.create().finishActivity();
								break;
							}
						}
					});
				}else {
					// With nothing ticked no request is sent and submission is allowed again.
					Toast.makeText(getActivity(), getResources().getString(R.string.seller_shop_input_info), Toast.LENGTH_LONG).show();
					isCheck=true;
				}
			}
			
		}
	}

	@Override
	public void onCancel() {
		// Cancelling dismisses the dialog and then closes the whole scanning screen.
		if(dialog!=null){
			dialog.dismiss();
		}
		GoloActivityManager.create().finishActivity();
		
	}

	@Override
	public void onClose() {
		GoloActivityManager.create().finishActivity();
		
	}
}
