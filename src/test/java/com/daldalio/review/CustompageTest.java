/*
 * Runs one set of Robolectric tests against each of four activity classes. Each test builds a
 * fresh activity through setup, optionally with a NAVIGATION_PAGE extra. It then calls the
 * clients, listeners and menu callbacks the page installed and checks the resulting titles, loaded
 * URLs, started intents, dialogs, toasts and action bar state. No state is shared between tests.
 */
package com.daldalio.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockActivity;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** What each page screen does, run on all four pages; the test plays the browser engine. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class CustompageTest {

	/**
	 * {0} labels each run with the page class's string form.
	 */
	@Parameters(name = "{0}")
	public static Collection<Object[]> pages() {
		// Each inner array is the argument list for one constructor call, so every test runs once
		// per page class.
		return Arrays.asList(new Object[][] { { Custompage352734.class }, { Custompage352737.class },
				{ Custompage352739.class }, { Custompage352741.class } });
	}

	private final Class<? extends SherlockActivity> page;
	private final String name;

	public CustompageTest(Class<? extends SherlockActivity> page) {
		this.page = page;
		this.name = page.getSimpleName();
	}

	private SherlockActivity start(String navigationPage) {
		// A null navigationPage still puts the key, with a null value; setup drives the activity
		// through create, start and resume.
		Intent intent = new Intent().putExtra("com.daldalio.review.NAVIGATION_PAGE", navigationPage);
		return Robolectric.buildActivity(page, intent).setup().get();
	}

	private static WebView webView(SherlockActivity activity) {
		return (WebView) activity.findViewById(R.id.webView1);
	}

	private static ShadowWebView web(SherlockActivity activity) {
		return shadowOf(webView(activity));
	}

	private static RoboMenu menu(SherlockActivity activity) {
		RoboMenu menu = new RoboMenu(activity);
		// The page fills this menu instance, so later changes it makes to items are visible
		// through the returned reference.
		activity.onCreateOptionsMenu(menu);
		return menu;
	}

	@Test
	public void opensItsLayoutAndDefaultContent() {
		SherlockActivity activity = start(null);
		LinearLayout content = (LinearLayout) activity.findViewById(R.id.contentLayout);
		assertEquals(webView(activity), content.getChildAt(0));
		assertEquals("file:///android_asset/" + name + "/index.html", web(activity).getLastLoadedUrl());
	}

	@Test
	public void loadsTheNamedPageOrTheDefaultForAnEmptyName() {
		// The value is appended straight to the folder path, so it carries its own slash:
		// "/other.html" becomes ".../<name>/other.html". An empty string falls back to index.html,
		// as null does.
		assertEquals("file:///android_asset/" + name + "/other.html", web(start("/other.html")).getLastLoadedUrl());
		assertEquals("file:///android_asset/" + name + "/index.html", web(start("")).getLastLoadedUrl());
	}

	@Test
	public void recreationRestoresTheSavedPageInsteadOfTheDefault() {
		ActivityController<? extends SherlockActivity> controller = Robolectric.buildActivity(page).setup();
		// Puts a visited entry into the WebView's history, as a navigation would.
		web(controller.get()).pushEntryToHistory("file:///android_asset/" + name + "/visited.html");
		Bundle state = new Bundle();
		controller.saveInstanceState(state);
		// Confirms the view hierarchy was saved, so the recreate below restores from real saved
		// state.
		assertTrue(state.containsKey("android:viewHierarchyState"));
		controller.recreate();
		// The visited URL, not index.html, must be loaded after recreate, so the restore has to
		// win over the default load.
		assertEquals("file:///android_asset/" + name + "/visited.html", web(controller.get()).getLastLoadedUrl());
	}

	@Test
	public void pageTitleBecomesTheScreenTitle() {
		SherlockActivity activity = start(null);
		WebChromeClient chrome = web(activity).getWebChromeClient();
		chrome.onReceivedTitle(webView(activity), "Reviews");
		assertEquals("Reviews", activity.getTitle());
		// An empty title is ignored and the previous one stays; null below resets to the default.
		chrome.onReceivedTitle(webView(activity), "");
		assertEquals("Reviews", activity.getTitle());
		chrome.onReceivedTitle(webView(activity), null);
		assertEquals(name, activity.getTitle());
	}

	@Test
	public void refreshItemShowsTheSpinnerWhileLoading() {
		SherlockActivity activity = start(null);
		WebChromeClient chrome = web(activity).getWebChromeClient();
		RoboMenu menu = menu(activity);
		// Progress below 100 means loading, so the refresh item shows a ProgressBar; 100 clears
		// its action view to null.
		chrome.onProgressChanged(webView(activity), 40);
		assertTrue(menu.findItem(R.id.refresh).getActionView() instanceof ProgressBar);
		chrome.onProgressChanged(webView(activity), 100);
		assertNull(menu.findItem(R.id.refresh).getActionView());

		SherlockActivity early = start(null);
		// This activity gets progress before any menu exists, yet the menu created afterwards must
		// already show the spinner, so the page has to keep the loading state.
		web(early).getWebChromeClient().onProgressChanged(webView(early), 10);
		assertTrue(menu(early).findItem(R.id.refresh).getActionView() instanceof ProgressBar);
	}

	@Test
	public void refreshReloadsThePage() {
		SherlockActivity activity = start(null);
		// true means the item was handled, and exactly one reload must follow.
		assertTrue(activity.onOptionsItemSelected(menu(activity).findItem(R.id.refresh)));
		assertEquals(1, web(activity).getReloadInvocations());
	}

	@Test
	public void followedLinkGoesToAnotherApp() {
		SherlockActivity activity = start(null);
		// An http link returns true and is handed to another app as ACTION_VIEW with the same URI.
		assertTrue(web(activity).getWebViewClient().shouldOverrideUrlLoading(webView(activity), "http://localhost/review"));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("http://localhost/review"), started.getData());

		StrictMode.VmPolicy policy = StrictMode.getVmPolicy();
		ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
		try {
			assertFalse(web(activity).getWebViewClient().shouldOverrideUrlLoading(webView(activity),
					"file:///android_asset/" + name + "/other.html"));
		} finally {
			StrictMode.setVmPolicy(policy);
		}

		// From here startActivity throws when nothing resolves the intent, so an unknown scheme
		// must return false instead.
		shadowOf(activity.getApplication()).checkActivities(true);
		assertFalse(web(activity).getWebViewClient().shouldOverrideUrlLoading(webView(activity), "unknown://review"));
	}

	@Test
	public void downloadGoesToAnotherAppOrShowsAToast() {
		SherlockActivity activity = start(null);
		// The arguments are url, user agent, content disposition, MIME type and content length.
		web(activity).getDownloadListener().onDownloadStart("http://localhost/a.pdf", "agent", "", "application/pdf", 10);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("http://localhost/a.pdf"), started.getData());

		// With no app to handle the intent, the page catches the failure and shows a toast
		// instead.
		shadowOf(activity.getApplication()).checkActivities(true);
		web(activity).getDownloadListener().onDownloadStart("http://localhost/a.pdf", "agent", "", "application/pdf", 10);
		assertEquals("Unable to start download. Please try again later.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backStepsThroughHistoryThenCloses() {
		SherlockActivity activity = start(null);
		// While history exists, back steps one entry and the activity stays open.
		web(activity).setCanGoBack(true);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, web(activity).getGoBackInvocations());
		assertFalse(activity.isFinishing());

		web(activity).setCanGoBack(false);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The key up is needed because default back handling acts on key up; with no history,
		// goBack stays at 1 and the activity finishes.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, web(activity).getGoBackInvocations());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void webViewPausesAndResumesWithTheScreen() {
		ActivityController<? extends SherlockActivity> controller = Robolectric.buildActivity(page).setup();
		// setup ends in resume, which must have resumed the WebView; pause must pause it.
		assertTrue(web(controller.get()).wasOnResumeCalled());
		controller.pause();
		assertTrue(web(controller.get()).wasOnPauseCalled());
	}

	@Test
	public void aboutShowsTheAboutDialogAndOtherItemsAreLeftToTheDefault() {
		SherlockActivity activity = start(null);
		RoboMenu menu = menu(activity);
		assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.about)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Review", shadowOf(dialog).getTitle());
		// Title and message are the app_name string and the versionName that this build supplies.
		assertEquals("1.0", shadowOf(dialog).getMessage());
		// Id 99 is added by the test, so the page must return false for it.
		assertFalse(activity.onOptionsItemSelected(menu.add(0, 99, 0, "Other")));
	}

	@Test
	public void actionBarGetsTheGridIconAndItsStyleOnEveryStart() {
		ActivityController<? extends SherlockActivity> controller = Robolectric.buildActivity(page).setup();
		SherlockActivity activity = controller.get();
		ImageView home = activity.getWindow().getDecorView().findViewById(android.R.id.home);
		// The home view's drawable must come from button_grid.
		assertEquals(R.drawable.button_grid, shadowOf(home.getDrawable()).getCreatedFromResId());

		TypedValue style = new TypedValue();
		activity.getTheme().resolveAttribute(R.attr.actionBarStyle, style, true);
		// Reads the android:background resource of the theme's actionBarStyle as the expected
		// value.
		int styleBackground = activity.obtainStyledAttributes(style.resourceId, new int[] { android.R.attr.background })
				.getResourceId(0, 0);
		// This is the framework's native bar container; its mBackground field holds the drawable
		// that is actually set.
		View bar = activity.getWindow().getDecorView().findViewById(
				Resources.getSystem().getIdentifier("action_bar_container", "id", "android"));
		// Red replaces the styled background, so the assertion can pass only if the style is
		// applied again on restart.
		activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xffff0000));
		// restart runs onRestart and onStart again without recreating the activity.
		controller.pause().stop().restart();
		Drawable background = ReflectionHelpers.getField(bar, "mBackground");
		// The nonzero check stops the test from passing by comparing 0 with 0.
		assertNotEquals(0, styleBackground);
		assertEquals(styleBackground, shadowOf(background).getCreatedFromResId());
	}
}
