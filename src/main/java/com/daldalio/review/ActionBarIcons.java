/*
 * Resolves names at run time through Resources.getIdentifier, searching the app's own package.
 */
package com.daldalio.review;

import android.content.Context;

/**
 * Looks up the app's action bar icons by drawable name.
 */
public class ActionBarIcons {

	public int getIcon(Context context, String name) {
		// A name that matches no drawable gives 0, not an exception.
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
