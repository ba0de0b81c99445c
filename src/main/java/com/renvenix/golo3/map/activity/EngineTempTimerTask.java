/*
 * Runs once per second on the Timer thread, adding the step to the listener's mcurrenttemp and
 * posting the rounded value as message 100008 to the activity's mHandler. Posting through the
 * handler keeps the text update off the timer thread.
 */
package com.renvenix.golo3.map.activity;

import android.util.Log;

import java.util.TimerTask;

class EngineTempTimerTask extends TimerTask
	{

		final EngineTempAnimationListener listener;
		float mdevtemp;

		EngineTempTimerTask(EngineTempAnimationListener listener, float mdevtemp)
		{
			this.listener = listener;
			this.mdevtemp = mdevtemp;
		}
		@Override
		public void run()
		{
			listener.mcurrenttemp = listener.mcurrenttemp + mdevtemp;
			// The sign of the step picks the comparison, so both rising and falling temperatures
			// stop posting once past the finish value.
			if (mdevtemp >= 0)
			{
				if (CarMonitorActivity.isShowLog)
				{
					Log.v("startEngineTempAnimatio",
							"startEngineTempAnimatio0000:" + listener.mfinishtemp);
				}

				// After the finish value is passed nothing is posted, but the timer keeps ticking
				// until onAnimationEnd cancels it.
				if (listener.mcurrenttemp <= listener.mfinishtemp)
				{
					listener.activity.mHandler.sendMessage(listener.activity.mHandler.obtainMessage(
							100008, Math
									.round(listener.mcurrenttemp) + ""));
				}
			} else
			{
				if (listener.mcurrenttemp >= listener.mfinishtemp)
				{
					listener.activity.mHandler.sendMessage(listener.activity.mHandler.obtainMessage(
							100008, Math
									.round(listener.mcurrenttemp) + ""));
				}
			}

		}
	}
