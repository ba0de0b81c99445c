/*
 * Animates the current mileage readout in nine one-second steps while a CarMonitorActivity
 * animation runs, provided isChangToRemoteMonitor is set at start. On start it shows the begin
 * value and schedules a MileageTimerTask on activity.mileagetimer, sharing mcurrentmileage and
 * mfinishmileage with it. On end it cancels the timer and, if the flag is still set, shows the
 * exact finish value.
 */
package com.renvenix.golo3.map.activity;

import android.view.animation.Animation;

import java.util.Timer;

/**
	 * 
	 * 当前里程动画监听器
	 */
	class MileageAnimationListener implements Animation.AnimationListener
	{
		final CarMonitorActivity activity;
		final float mbegin, mend;
		float mbeginmileage, mcurrentmileage, mfinishmileage;

		MileageAnimationListener(CarMonitorActivity activity, float mbegin, float mend)
		{
			this.activity = activity;
			this.mbegin = mbegin;
			this.mend = mend;
			mcurrentmileage = 0;
		}

		@Override
		public void onAnimationStart(Animation animation)
		{
			// 只有在远程监控动画状态下才能开启平移动画
			if (activity.isChangToRemoteMonitor)
			{
				// Nothing happens unless isChangToRemoteMonitor is true at start. The end handler
				// cancels the timer whatever the flag is at that point.
				mbeginmileage = mbegin;

				// Example: 1000 to 1090 gives a step of 10, so the task posts 1010, 1020 and up to
				// 1090.
				mfinishmileage = mend;

					mcurrentmileage = mbeginmileage;

					// 数值分9步，每秒跳动一次
					final float mdevmileage =  (mfinishmileage - mbeginmileage) / 9;

					activity.tvenginemileagevalue.setText(Math.round(mbeginmileage) + "");
					// Any timer left from a previous start is cancelled first, so only one mileage
					// task ticks at a time.
					if (activity.mileagetimer != null)
					{
						activity.mileagetimer.cancel();
					}
					activity.mileagetimer = new Timer();
					activity.mileagetimer.scheduleAtFixedRate(new MileageTimerTask(this, mdevmileage), 0, // 无延迟
							1000); // 每秒一次
			}

		}

		@Override
		public void onAnimationRepeat(Animation animation)
		{

		}

		@Override
		public void onAnimationEnd(Animation animation)
		{
			if (activity.mileagetimer != null)
			{
				activity.mileagetimer.cancel();
				activity.mileagetimer = null;
			}
			// 只有在远程监控动画状态下才能开启平移动画
			if (activity.isChangToRemoteMonitor)
			{
				// Showing the exact finish replaces any value left short by float rounding of the
				// step.
				activity.tvenginemileagevalue.setText(Math.round(mfinishmileage) + "");
			}

		}
	}
