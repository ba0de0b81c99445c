/*
 * Adds the step to the listener's mcurrentmileage each second and posts the rounded value as
 * message 100009 to the activity's mHandler. It stops posting once the finish value is passed, in
 * either direction.
 */
package com.renvenix.golo3.map.activity;

import java.util.TimerTask;

// 启动走针计时器
class MileageTimerTask extends TimerTask
	{
		final MileageAnimationListener listener;
		float mdevmileage;

		MileageTimerTask(MileageAnimationListener listener, float mdevmileage)
		{
			this.listener = listener;
			this.mdevmileage = mdevmileage;
		}
		@Override
		public void run()
		{
			listener.mcurrentmileage = listener.mcurrentmileage + mdevmileage;
			// A negative step means the mileage counts down, so the stop test flips to
			// greater-or-equal.
			if (mdevmileage >= 0)
			{
				if (listener.mcurrentmileage <= listener.mfinishmileage)
				{
					listener.activity.mHandler.sendMessage(listener.activity.mHandler.obtainMessage(
							100009, Math
									.round(listener.mcurrentmileage) + ""));
				}
			} else
			{
				if (listener.mcurrentmileage >= listener.mfinishmileage)
				{
					listener.activity.mHandler.sendMessage(listener.activity.mHandler.obtainMessage(
							100009, Math
									.round(listener.mcurrentmileage) + ""));
				}
			}

		}
	}
