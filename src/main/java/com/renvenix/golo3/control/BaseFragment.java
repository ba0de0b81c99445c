package com.renvenix.golo3.control;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/** The base of the app's fragments. */
public class BaseFragment extends Fragment {

	/** A new fragment of the class with the arguments (none when null). */
	public static <T extends Fragment> T newInstance(Bundle args, Class<T> cls)
			throws IllegalAccessException, InstantiationException {
		T fragment = cls.newInstance();
		if (args != null) {
			fragment.setArguments(args);
		}
		return fragment;
	}
}
