/*
 * main passes the class name and an optional navigation value to the nested Start test through
 * system properties, then runs it with JUnitCore so that Robolectric supplies the Android
 * environment. Start loads the class, launches it with a launcher intent and prints what it finds.
 * main prints each failure's stack trace to stderr and exits 0 on success, 1 otherwise.
 */
package com.daldalio.review;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the Android launcher's part under Robolectric. Usage: PageLauncher PAGE_CLASS
 * [NAVIGATION_PAGE]; starts the page and prints its title, the URL its WebView loaded and its menu.
 */
public class PageLauncher {

	public static void main(String[] args) {
		// args[0] is required; without it the array access throws before anything runs.
		System.setProperty("page.class", args[0]);
		if (args.length > 1) {
			System.setProperty("page.navigation", args[1]);
		}
		// The properties must be set before this call, because JUnit creates Start itself and the
		// test can only read them from there.
		Result result = JUnitCore.runClasses(Start.class);
		result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Start {
		@Test
		public void start() throws ClassNotFoundException {
			// An unknown name throws ClassNotFoundException and a non-Activity throws
			// ClassCastException; either one becomes a test failure that main prints.
			Class<? extends Activity> page = Class.forName(System.getProperty("page.class")).asSubclass(Activity.class);
			Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
			// With no second argument getProperty returns null, so the extra is null and the page
			// uses its default.
			intent.putExtra("com.daldalio.review.NAVIGATION_PAGE", System.getProperty("page.navigation"));
			Activity activity = Robolectric.buildActivity(page, intent).setup().get();
			WebView webView = activity.findViewById(R.id.webView1);
			System.out.println("title: " + activity.getTitle());
			System.out.println("url: " + shadowOf(webView).getLastLoadedUrl());
			Menu menu = new RoboMenu(activity);
			activity.onCreateOptionsMenu(menu);
			// Titles are printed in the order onCreateOptionsMenu added the items.
			for (int i = 0; i < menu.size(); i++) {
				System.out.println("menu: " + menu.getItem(i).getTitle());
			}
		}
	}
}
