package com.welrolio.statistic;

import android.content.Context;

/**
 * Stand-in for the maker's analytics SDK, which is not served: the app calls these at page and
 * request events; nothing is recorded or sent, and nothing in the app reads it back.
 */
public final class Statistic {

	private Statistic() {
	}

	public static void start(Context context) {
	}

	public static void end() {
	}

	public static void callPage(String className) {
	}

	public static void pageEnd() {
	}

	public static void callApiCount(String url, String label) {
	}
}
