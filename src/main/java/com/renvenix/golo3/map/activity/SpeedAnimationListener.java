/*
 * Animates the speed readout while a CarMonitorActivity animation runs, only when
 * isChangToRemoteMonitor is set at start. The begin and end values are scaled, the begin value is
 * shown, and a SpeedTimerTask on activity.speedtimer advances mcurrentspeed toward mfinishspeed
 * once per second; the end handler cancels it and shows the finish.
 */
package com.renvenix.golo3.map.activity;

import android.view.animation.Animation;

import java.util.Timer;

/**
	 * 转速动画监听器
	 */
	class SpeedAnimationListener implements Animation.AnimationListener
	{
		final CarMonitorActivity activity;
		final float mbegin, mend;
		float mbeginspeed, mcurrentspeed, mfinishspeed;

		SpeedAnimationListener(CarMonitorActivity activity, float mbegin, float mend)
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
				// Both ends are multiplied by 31.818182; for example, mbegin 10 gives 318.18,
				// shown as 318.
				mcurrentspeed = mbeginspeed = mbegin * 31.818182F;
				mfinishspeed = mend * 31.818182F;

				// 数值分9步，每秒跳动一次
				final float mdevspeed =  (mfinishspeed - mcurrentspeed) / 9;

				activity.tvenginespeedvalue.setText(Math.round(mbeginspeed) + "");
				activity.speedtimer = new Timer();
				activity.speedtimer.scheduleAtFixedRate(new SpeedTimerTask(this, mdevspeed), 0, // 无延迟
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
				if (activity.speedtimer != null)
				{
					activity.speedtimer.cancel();
					activity.speedtimer = null;
				}
				activity.tvenginespeedvalue.setText(Math.round(mfinishspeed) + "");
			}

		}

	}
