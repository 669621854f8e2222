/*
 * Pages resolve their theme's action bar style with getStyle and pass that id to applyStyle, or to
 * updateStyle, which takes its context from the bar itself and skips a null bar. configureHome
 * sets the home icon and the up flag. addMenuItems inflates app_menu into the options menu, and
 * handleMenuItem answers the About item by showing dialog 0.
 */
package com.daldalio.review;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/**
 * App-wide action bar setup shared by every page: style, home icon and the app menu.
 */
public class ActionBarHelper {

	/** Resolves the theme's actionBarStyle attribute to its style resource id. */
	public static int getStyle(Activity activity) {
		TypedValue value = new TypedValue();
		// resolveRefs true follows attribute references, so resourceId names the style itself; the
		// boolean result is not checked.
		activity.getTheme().resolveAttribute(R.attr.actionBarStyle, value, true);
		return value.resourceId;
	}

	public static void configureHome(ActionBar actionBar, boolean homeAsUp, int icon) {
		actionBar.setIcon(icon);
		actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
	}

	/**
	 * Sets the bar's background from the style's background attribute: ActionBarSherlock's own
	 * below API 14, the platform's where the Sherlock styles extend the native ones.
	 */
	public static void applyStyle(Context context, ActionBar actionBar, int style) {
		TypedArray attributes = context.obtainStyledAttributes(style,
				new int[] { android.R.attr.background, R.attr.background });
		// Index 1 is the library attribute and index 0 the platform one. For example, a style that
		// sets only android:background gives hasValue(1) false, so the drawable comes from index
		// 0.
		actionBar.setBackgroundDrawable(attributes.getDrawable(attributes.hasValue(1) ? 1 : 0));
		attributes.recycle();
	}

	public static void updateStyle(ActionBar actionBar, int style) {
		if (actionBar != null) {
			// The themed context resolves the style against the bar's own theme rather than the
			// activity's.
			applyStyle(actionBar.getThemedContext(), actionBar, style);
		}
	}

	public static void addMenuItems(MenuInflater inflater, Menu menu) {
		inflater.inflate(R.menu.app_menu, menu);
	}

	/** About shows dialog 0; any other item is left to the caller. */
	public static boolean handleMenuItem(Activity activity, MenuItem item) {
		if (item.getItemId() == R.id.about) {
			activity.showDialog(0);
			return true;
		}
		return false;
	}
}
