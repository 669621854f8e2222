/*
 * Gives pages one static entry per lifecycle step, each taking the calling Activity. Every body is
 * empty, so the order of calls, or leaving one out, changes nothing.
 */
package com.daldalio.review;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * App-wide hooks that every page calls at its lifecycle steps. This app configures nothing at
 * them, so they do nothing.
 */
public class PageLifecycle {

	public static void onStart(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}

	/**
	 * Empty body: it neither finishes the activity nor moves any WebView back.
	 */
	public static void onBackPressed(Activity activity) {
	}

	/** LayoutMode.NONE, the only mode, attaches nothing to the content layout. */
	public static void attachLayout(Activity activity, LinearLayout contentLayout, LayoutMode mode) {
	}
}
