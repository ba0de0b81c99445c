package com.renvenix.golo3.activity;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.CameraManager;
import com.renvenix.golo3.tools.GoloActivityManager;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

/**
 * 扫描二维码: decodes the camera's preview frames until a QR code is read, then returns its text
 * as "serialNoPsw" (RESULT_OK). Without a camera the screen closes.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

	private static final int DECODE = 100;

	private ImageScanner scanner;
	private boolean hasSurface;
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DECODE) {
				decode((byte[]) msg.obj);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.layout.seller_activity_scanqr);
		findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoloActivityManager.create().finishActivity(CaptureActivity.this);
			}
		});
		scanner = new ImageScanner();
		scanner.setConfig(Symbol.QRCODE, Config.X_DENSITY, 3);
		scanner.setConfig(Symbol.QRCODE, Config.Y_DENSITY, 3);
		scanner.enableCache(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		if (hasSurface) {
			startScan(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		handler.removeMessages(DECODE);
		CameraManager.getInstance(this).stopPreview();
		CameraManager.getInstance(this).closeDriver();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		scanner.destroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			startScan(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	private void startScan(SurfaceHolder holder) {
		CameraManager camera = CameraManager.getInstance(this);
		if (!camera.isOpen() && !camera.openDriver(holder)) {
			GoloActivityManager.create().finishActivity(this);
			return;
		}
		camera.startPreview();
		camera.requestPreviewFrame(handler, DECODE);
	}

	private void decode(byte[] data) {
		CameraManager camera = CameraManager.getInstance(this);
		Point resolution = camera.getCameraResolution();
		Rect crop = camera.getFramingRectInPreview();
		if (resolution == null || crop == null) {
			return;
		}
		Image barcode = new Image(resolution.x, resolution.y, "Y800");
		barcode.setCrop(crop.left, crop.top, crop.width(), crop.height());
		barcode.setData(data);
		if (scanner.scanImage(barcode) == 0) {
			camera.requestPreviewFrame(handler, DECODE);
			return;
		}
		StringBuilder text = new StringBuilder();
		for (Symbol symbol : scanner.getResults()) {
			text.append(symbol.getData());
		}
		setResult(RESULT_OK, new Intent().putExtra("serialNoPsw", text.toString()));
		GoloActivityManager.create().finishActivity(this);
	}
}
