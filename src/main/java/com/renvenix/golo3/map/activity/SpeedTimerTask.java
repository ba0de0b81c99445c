/*
 * Adds the step to the listener's mcurrentspeed each second and posts the rounded value as message
 * 100010 to the activity's mHandler. The sign of the step decides whether the finish value is an
 * upper or lower bound.
 */
package com.renvenix.golo3.map.activity;

import android.util.Log;

import java.util.TimerTask;

/**
	 * 走针计时器
	 */
	class SpeedTimerTask extends TimerTask
	{
		final SpeedAnimationListener listener;
		float mdevspeed;

		SpeedTimerTask(SpeedAnimationListener listener, float mdevspeed)
		{
			this.listener = listener;
			this.mdevspeed = mdevspeed;
		}
		@Override
		public void run()
		{
			// Logs the value from before this tick's step is added.
			if (CarMonitorActivity.isShowLog)
			{
				Log.v("startEngineSpeedAnimation", "startEngineSpeedAnimation:"
						+ listener.mcurrentspeed + ":" + mdevspeed);
			}

			listener.mcurrentspeed = listener.mcurrentspeed + mdevspeed;
			if (mdevspeed >= 0)
			{
				// Once past the finish value nothing more is posted; the timer still runs until
				// the end handler cancels it.
				if (listener.mcurrentspeed <= listener.mfinishspeed)
				{
					listener.activity.mHandler.sendMessage(listener.activity.mHandler.obtainMessage(
							100010, Math
									.round(listener.mcurrentspeed) + ""));
				}
			} else
			{
				if (listener.mcurrentspeed >= listener.mfinishspeed)
				{
					listener.activity.mHandler.sendMessage(listener.activity.mHandler.obtainMessage(
							100010, Math
									.round(listener.mcurrentspeed) + ""));
				}
			}

		}
	}
