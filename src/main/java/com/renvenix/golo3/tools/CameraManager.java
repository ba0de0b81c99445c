package com.renvenix.golo3.tools;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

/**
 * The camera of the scan screens: opens it on a preview surface, starts and stops the preview and
 * hands single preview frames (grayscale bytes of the preview size) to a handler as message.obj.
 * The framing rect is the centred square the scanner looks at, in preview coordinates.
 */
public class CameraManager {

	private static CameraManager instance;

	private Camera camera;
	private boolean previewing;
	private Point cameraResolution;

	private CameraManager() {
	}

	public static synchronized CameraManager getInstance(Context context) {
		if (instance == null) {
			instance = new CameraManager();
		}
		return instance;
	}

	public synchronized boolean isOpen() {
		return camera != null;
	}

	/** Opens the camera on the surface; false when there is no camera to open. */
	public synchronized boolean openDriver(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			if (camera == null) {
				return false;
			}
			camera.setPreviewDisplay(holder);
			Camera.Size size = camera.getParameters().getPreviewSize();
			cameraResolution = size == null ? null : new Point(size.width, size.height);
			return true;
		} catch (Exception e) {
			closeDriver();
			return false;
		}
	}

	public synchronized void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public synchronized void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public synchronized void stopPreview() {
		if (camera != null && previewing) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/** The next preview frame goes to the handler as message what with the bytes as obj. */
	public synchronized void requestPreviewFrame(final Handler handler, final int what) {
		if (camera == null || !previewing || handler == null) {
			return;
		}
		camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
			@Override
			public void onPreviewFrame(byte[] data, Camera c) {
				Point r = cameraResolution;
				handler.obtainMessage(what, r == null ? 0 : r.x, r == null ? 0 : r.y, data).sendToTarget();
			}
		});
	}

	public synchronized Point getCameraResolution() {
		return cameraResolution;
	}

	/** The centred square (5/8 of the shorter side) in preview coordinates. */
	public synchronized Rect getFramingRectInPreview() {
		if (cameraResolution == null) {
			return null;
		}
		int side = Math.min(cameraResolution.x, cameraResolution.y) * 5 / 8;
		int left = (cameraResolution.x - side) / 2;
		int top = (cameraResolution.y - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}
}
