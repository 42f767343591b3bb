/*
 * Routes a message to the android.util.Log level chosen by a style code, unless logging is
 * switched off globally.
 */
package com.welrolio.map.utils;

import android.util.Log;

public class LogUtil {

	/**
	 * Public and mutable: setting it to true silences all later LogShow calls.
	 */
	public static boolean LogOFF = false;

	public static final int DEBUG = 111;
	public static final int ERROR = 112;
	public static final int INFO = 113;
	public static final int VERBOSE = 114;
	public static final int WARN = 115;

	public static void LogShow(String Tag, String Message, int Style) {
		if (LogOFF != true) {
			// Any Style outside the five codes above logs nothing.
			switch (Style) {
			case DEBUG:
				Log.d(Tag, Message);
				break;

			case ERROR:
				Log.e(Tag, Message);
				break;

			case INFO:
				Log.i(Tag, Message);
				break;

			case VERBOSE:
				Log.v(Tag, Message);
				break;

			case WARN:
				Log.w(Tag, Message);
			}
		}

	}

}
