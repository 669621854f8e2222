/*
 * A single empty static hook; calling it has no effect on the activity.
 */
package com.daldalio.review;

import android.app.Activity;

/**
 * App-wide screen setup hook that every page calls at the end of onCreate; this app configures
 * nothing there.
 */
public class ScreenHelper {

	public static void setup(Activity activity) {
	}
}
