package com.renvenix.golo3.utils;

import android.util.Log;

import com.renvenix.golo3.config.ApplicationConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The crash log (on when app.properties says log=true): an uncaught exception is written with its
 * stack trace to files/crash/crash-<time>.log, then handed on to the handler that was there before.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler previous;

	public void init() {
		previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			File dir = new File(ApplicationConfig.context.getFilesDir(), "crash");
			dir.mkdirs();
			String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
			PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
			try {
				out.println("thread: " + thread.getName());
				ex.printStackTrace(out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			Log.e("ExceptionHandler", "cannot write the crash log", e);
		}
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
