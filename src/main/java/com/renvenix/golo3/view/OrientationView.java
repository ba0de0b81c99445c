package com.renvenix.golo3.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The phone's compass: while registered it follows the orientation sensor, turns its needle to
 * north and tells the listener the direction the phone faces and the one behind it ("N", "NE"...).
 * The listener hears isSupport(false) when the phone has no such sensor.
 */
public class OrientationView extends View implements SensorEventListener {

	public interface OnCallBackRefreshStatus {
		void refreshStatus(String currentbackTo, String currentFaceTo);

		void isSupport(boolean isSupport);
	}

	private static final String[] DIRECTIONS = { "N", "NE", "E", "SE", "S", "SW", "W", "NW" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final SensorManager sensorManager;
	private OnCallBackRefreshStatus listener;
	private float azimuth;

	public OrientationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		paint.setStrokeWidth(4);
	}

	public void setOnCallBackRefreshStatus(OnCallBackRefreshStatus listener) {
		this.listener = listener;
	}

	@SuppressWarnings("deprecation")
	public void registSensor() {
		Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		if (sensor == null) {
			if (listener != null) {
				listener.isSupport(false);
			}
			return;
		}
		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		if (listener != null) {
			listener.isSupport(true);
		}
	}

	public void unRegistSensor() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		azimuth = event.values[0];
		invalidate();
		if (listener != null) {
			int face = Math.round(azimuth / 45f) % 8;
			listener.refreshStatus(DIRECTIONS[(face + 4) % 8], DIRECTIONS[face]);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float r = Math.min(cx, cy) * 0.9f;
		canvas.save();
		canvas.rotate(-azimuth, cx, cy);
		paint.setColor(0xFFE53935);
		canvas.drawLine(cx, cy, cx, cy - r, paint);
		paint.setColor(0xFF888888);
		canvas.drawLine(cx, cy, cx, cy + r, paint);
		canvas.restore();
	}
}
