/*
 * Animates the engine temperature readout alongside a CarMonitorActivity animation, but only while
 * the activity's isChangToRemoteMonitor flag is set. On start it shows the begin value and
 * schedules an EngineTempTimerTask every second on activity.timer; the task reads and advances
 * mcurrenttemp and mfinishtemp held here. On end it cancels that timer and shows the exact finish
 * value.
 */
package com.renvenix.golo3.map.activity;

import android.util.Log;
import android.view.animation.Animation;

import java.util.Timer;

/**
	 * 水温动画监听器
	 */
	class EngineTempAnimationListener implements Animation.AnimationListener
	{
		final CarMonitorActivity activity;
		final float mbegin, mend;
		float mbegintemp, mcurrenttemp, mfinishtemp;
		EngineTempAnimationListener(CarMonitorActivity activity, float mbegin, float mend)
		{
			this.activity = activity;
			this.mbegin = mbegin;
			this.mend = mend;
		}

		@Override
		public void onAnimationStart(Animation animation)
		{
			// 只有在远程监控动画状态下才能开启平移动画
			if (activity.isChangToRemoteMonitor)
			{
				// 140 * x / 140 gives back x apart from float rounding, so begin and finish equal
				// mbegin and mend.
				mbegintemp = 140 * mbegin / 140;
				mfinishtemp = 140 * mend / 140;

				mcurrenttemp = mbegintemp;

				// 数值分9步，每秒跳动一次
				final float mdevtemp =  (mfinishtemp - mcurrenttemp) / 9;

				if (CarMonitorActivity.isShowLog)
				{
					Log.v("startEngineTempAnimation",
							"startEngineTempAnimation:" + mcurrenttemp + ":"
									+ mfinishtemp);
				}

				activity.tvenginetempvalue.setText(Math.round(mbegintemp) + "");
				activity.timer = new Timer();
				// First tick runs at once. Example: 60 to 96 gives a step of 4, so values 64, 68
				// and up to 96 are posted one second apart.
				activity.timer.scheduleAtFixedRate(new EngineTempTimerTask(this, mdevtemp), 0, // 无延迟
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
			// 只有在远程监控动画状态下才能开启平移动画
			if (activity.isChangToRemoteMonitor)
			{
				// The timer is cancelled only if the flag is still set when the animation ends.
				if (activity.timer != null)
				{
					activity.timer.cancel();
					activity.timer = null;
				}
				Log.v("temprotateAnimation", "temprotateAnimation onAnimationEnd");
				activity.tvenginetempvalue.setText(Math.round(mfinishtemp) + "");
			}

		}

	}
