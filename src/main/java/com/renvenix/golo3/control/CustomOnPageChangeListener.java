package com.renvenix.golo3.control;

import android.support.v4.view.ViewPager;

/** Hears the page changes of a SlidingAroundableActivity's pager. */
public interface CustomOnPageChangeListener extends ViewPager.OnPageChangeListener {
}
