/*
 * Shows one web page inside an activity. onCreate configures a WebView and picks what to load: an
 * asset path from the launching intent, else the saved history, else a URL from a string resource.
 * It also wires three inner listeners. The chrome client reports load progress to the action bar
 * and mirrors it in progressVisible, so the refresh item's spinner can be restored when the menu
 * is built later. The view client offers each link to an external app and lets the WebView load it
 * when that fails. Lifecycle callbacks forward to PageLifecycle and pause or resume the WebView
 * and cookie syncing, and the back key walks the WebView history before leaving the activity.
 */
package com.daldalio.review;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.FileUriExposedException;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Custompage352737 extends SherlockActivity {
	WebView webView;
	private MenuItem refreshItem;
	/**
	 * Static, so one resolver is shared by every instance of this activity; it is used only to
	 * fetch the home icon in onCreate.
	 */
	private static ActionBarIcons iconResolver = new ActionBarIcons();
    /**
     * -1 means no style has been resolved yet; onCreate replaces it with ActionBarHelper.getStyle,
     * and onStart reapplies whatever value is held.
     */
    int actionBarStyle = -1;
    private int savedIndex = -1;
	boolean restoreEnabled = true;
	/**
	 * Records whether a page load is still under way, so onCreateOptionsMenu can put the spinner
	 * back if the menu is created mid-load.
	 */
	boolean progressVisible = false;
	/**
	 * Read once in onCreate; while false, the WebView's geolocation setting keeps its default.
	 */
	boolean geolocationEnabled = false;
	/**
	 * Drives all four zoom and viewport settings in onCreate together.
	 */
	private boolean zoomEnabled = true;
	
	private class Page352737ChromeClient extends WebChromeClient {
		/**
		 * The WebView reports progress as 0 to 100 while the support progress bar takes 0 to
		 * 10000, hence the factor of 100: progress 45 becomes 4500 and progress 100 becomes the
		 * full 10000. Only exactly 100 ends the load and clears the refresh spinner; any other
		 * value shows it.
		 */
		@Override
		public void onProgressChanged(WebView webview, int progress) {
			setSupportProgressBarIndeterminateVisibility(true);
			setSupportProgress(progress * 100);
			setSupportProgressBarIndeterminateVisibility(false);
			if (progress == 100) {
				progressVisible = false;
				hideRefreshProgress();
			} else {
				progressVisible = true;
				showRefreshProgress();
			}
		}
		/**
		 * A non-empty title replaces the activity title and a null title falls back to the fixed
		 * name below; an empty string matches neither branch, so the previous title stays.
		 */
		@Override
		public void onReceivedTitle(WebView webview, String title) {
			if (title != null && title.length() > 0) {
				setTitle(title);
			}
            else if (title == null) {
                setTitle("Custompage352737");
            }
		}
	}

	/**
	 * Receives download requests from the WebView and passes the URL to whatever app handles
	 * ACTION_VIEW for it, instead of downloading inside this activity.
	 */
	private class Page352737DownloadListener implements DownloadListener {
		/**
		 * Context for the failure toast; the intent itself is started through the enclosing
		 * activity.
		 */
		Activity activity;
		public Page352737DownloadListener(Activity _activity) {
			activity = _activity;
		}
		public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String contentType, long contentLength) {
			try {
		        Intent intent = new Intent(Intent.ACTION_VIEW);
		        intent.setData(Uri.parse(url));
		        startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// Reached when no installed app can view the URL; after the toast the download is
				// simply dropped.
				Toast.makeText(activity, "Unable to start download. Please try again later.",  Toast.LENGTH_LONG).show();
			}
		}
	}
	
	
	private class Page352737ViewClient extends WebViewClient {

		/**
		 * Every navigation is first offered to an external app as an ACTION_VIEW intent; returning
		 * true tells the WebView not to load the URL itself, false lets it load the URL in place.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView webview, String url) {
			try {
			        Intent intent = new Intent(Intent.ACTION_VIEW);
			        intent.setData(Uri.parse(url));
			        startActivity(intent);
			} catch (ActivityNotFoundException | FileUriExposedException e) {
				// No installed app handles the link, or (from Android 7 on) it is a file:// link, such
				// as one to another asset page, that may not leave the app: the WebView opens it itself.
				return false;
			}
	                // The external app took the link, so the WebView keeps showing the current
	                // page.
	                return true;
		}

	}

	// Calls a no-argument WebView method by name, ignoring any failure
	private void invokeWebViewMethod(String function) {
		if (webView != null) {
			try {
				// getMethod finds only public methods, so a name WebView does not expose publicly
				// lands in the NoSuchMethodException branch and nothing happens.
				Method method = WebView.class.getMethod(function);
				method.invoke(webView);
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}
	
	/**
	 * Swaps the refresh item for an indeterminate progress view. The null check covers progress
	 * events that arrive before onCreateOptionsMenu has found the item; progressVisible carries
	 * the state until then.
	 */
	protected final void showRefreshProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
		}
	}

	/**
	 * Clearing the action view brings back the refresh item's normal icon.
	 */
	protected final void hideRefreshProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(null);
		}
	}


    @Override
    public void onBackPressed() {
        // PageLifecycle is notified before super, which by default finishes the activity.
        PageLifecycle.onBackPressed(this);
        super.onBackPressed();
    }
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or the WebView and content
		// layout lookups return null.
		setContentView(R.layout.custompage352737);
        if (actionBarStyle == -1) {
            actionBarStyle = ActionBarHelper.getStyle(this);
        }
        // The action bar may be absent, in which case the home icon and style setup are skipped.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.configureHome(actionBar, false, iconResolver.getIcon(this, "button_grid"));
            ActionBarHelper.applyStyle(this, actionBar, actionBarStyle);
        }
				
		// Creating the CookieSyncManager here is what makes the getInstance calls in onPause and
		// onResume valid; getInstance throws IllegalStateException if createInstance has not run
		// first.
		CookieSyncManager.createInstance(this);
		webView = (WebView) findViewById(R.id.webView1);	
		webView.setWebChromeClient(new Page352737ChromeClient());					
		
		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);			
		}
		
		webView.setWebViewClient(new Page352737ViewClient());
		
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Built from the package name, e.g. package com.daldalio.review gives
        // /data/data/com.daldalio.review/databases/.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
		// ECLAIR_MR1 is API level 7, so plugin support is switched on only from API level 8
		// upward.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		// With zoomEnabled true, pinch zoom and the zoom controls are on, and pages are laid out
		// on a wide viewport and first shown zoomed out to fit the screen.
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);
        
		webView.setDownloadListener(new Page352737DownloadListener(this));
		// Starts empty, so a launching intent without the extra leads to the saved-state or
		// default branch.
		String page = "";
		Intent intent = getIntent();
		if (intent != null) {
			String value = intent.getStringExtra("com.daldalio.review.NAVIGATION_PAGE");
			if (value != null) {
				page = value;
			}
		}

		// Order of choice: an asset page named by the intent wins even on recreation, then the
		// history saved by onSaveInstanceState, then the default URL from the string resource.
		if (page != null && !page.equals("")) {
			String location = "file:///android_asset/Custompage352737" + page;
			webView.loadUrl(location);
			
		} else {
		if (savedInstanceState != null) {
			// restoreState brings back the back/forward list that onSaveInstanceState wrote into
			// this same Bundle.
			webView.restoreState(savedInstanceState);
		} else {
			webView.loadUrl(this.getString(R.string.Custompage352737_webview_content));			
		}
		}
		
        
        LinearLayout contentLayout = (LinearLayout)findViewById(R.id.contentLayout);
        PageLifecycle.attachLayout(this, contentLayout, LayoutMode.NONE);
        
		ScreenHelper.setup(this);

    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// Stores the WebView's history in the activity's Bundle so onCreate can restore it when no
    	// page extra is given.
    	webView.saveState(outState);
    }
    
	@Override
	protected void onDestroy() {
		PageLifecycle.onDestroy(this);
        super.onDestroy();
		
	}

	@Override
	protected void onPause() {
		// After PageLifecycle and super, the WebView's own onPause is called by name through
		// reflection, and cookie syncing stops while the activity is in the background.
		PageLifecycle.onPause(this);
		super.onPause();
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
		
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
        // Resumes the WebView and cookie syncing before PageLifecycle is notified, the reverse of
        // the order in onPause.
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();		
        PageLifecycle.onResume(this);
		
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();		
		PageLifecycle.onStart(this);
		ActionBar actionBar = getSupportActionBar();
		// Reapplies the style resolved in onCreate each time the activity becomes visible.
		ActionBarHelper.updateStyle(actionBar, actionBarStyle);
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		PageLifecycle.onStop(this);
		
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {

		// Dialog id 0 comes from DialogFactory; every other id goes to the default Activity
		// handling, which returns null for ids it does not know.
		case 0:
			dialog = DialogFactory.createDialog(this);
			break;


		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);
        ActionBarHelper.addMenuItems(inflater, menu);
        // Kept so the chrome client can swap the item's view; if a load is already running, the
        // spinner is applied at once.
        refreshItem = menu.findItem(R.id.refresh);
		if (progressVisible) {
			showRefreshProgress();
		}
        return super.onCreateOptionsMenu(menu);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
        // While the WebView has history, Back steps one page back and the key is consumed;
        // otherwise the default handling runs, which can end in onBackPressed and leave the
        // activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
        	webView.goBack();
	    } else {
		    handled = super.onKeyDown(keyCode, event);
	    }
        return handled;
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled= false;
        switch (item.getItemId()) {
            // Refresh reloads the current page and counts as handled even when webView is null.
            case R.id.refresh:
            	if (webView != null) {
            		webView.reload();
            	}
            	handled = true;
                break;
            default:
                // Other items go to ActionBarHelper first, and only those it declines reach the
                // default handling.
                handled = ActionBarHelper.handleMenuItem(this, item);
                if (!handled) {
                    handled = super.onOptionsItemSelected(item);
                }
        }
        return handled;
    }

}
