/*
 * Builds an alert titled with the app name whose message is the installed versionName, read from
 * the PackageManager; OK only dismisses it.
 */
package com.daldalio.review;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;

/**
 * Builds the app's dialogs: dialog 0 is the About dialog.
 */
public class DialogFactory {

	public static Dialog createDialog(Activity activity) {
		String version;
		try {
			// A lookup failure is rethrown unchecked, so callers need no try block.
			version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		return new AlertDialog.Builder(activity)
				.setTitle(R.string.app_name)
				.setMessage(version)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
