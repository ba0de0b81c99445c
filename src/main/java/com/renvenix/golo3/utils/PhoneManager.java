package com.renvenix.golo3.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.tools.CharacterParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Reads the phone's contacts with a number on a background thread and hands the list (sorted by
 * the pinyin of the names) to the listener on the main thread as the event's result.
 */
public class PhoneManager {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Thread thread;

	public PhoneManager(Context context) {
		this.context = context;
	}

	public void getPhoneList(final EventListener listener) {
		cancelThread();
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				final Thread self = Thread.currentThread();
				final List<MobileEntity> list = readContacts();
				if (Thread.currentThread().isInterrupted()) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (thread != self) {
							return;
						}
						listener.onEvent(new Event<List<MobileEntity>>(0, 0, list));
					}
				});
			}
		});
		thread.start();
	}

	private List<MobileEntity> readContacts() {
		List<MobileEntity> list = new ArrayList<MobileEntity>();
		Cursor c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER },
				null, null, null);
		if (c == null) {
			return list;
		}
		try {
			CharacterParser parser = CharacterParser.getInstance();
			while (c.moveToNext() && !Thread.currentThread().isInterrupted()) {
				String name = c.getString(0);
				String number = c.getString(1);
				if (number == null) {
					continue;
				}
				MobileEntity e = new MobileEntity();
				e.setNick_name(name == null ? number : name);
				e.setMobile(number.replaceAll("[\\s-]", ""));
				e.setSort_key(parser.getSelling(e.getNick_name()).toUpperCase());
				list.add(e);
			}
		} finally {
			c.close();
		}
		Collections.sort(list, new Comparator<MobileEntity>() {
			@Override
			public int compare(MobileEntity a, MobileEntity b) {
				return a.getSort_key().compareTo(b.getSort_key());
			}
		});
		return list;
	}

	/** Stops reading; the listener is not called any more. */
	public void cancelThread() {
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
	}
}
