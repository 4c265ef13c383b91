/*
 * Runs the app's UI as a Cordova web page, with native panels (content, dashboard, uploader, share
 * window) laid over it, and connects that page to native features. onCreate wires the views, the
 * Facebook lifecycle helper and a blank placeholder page, then wf starts FirstSettings. That task
 * fetches server settings on a background thread, saves templates and updated files, and registers
 * for push messages. Its onPostExecute either shows an error dialog or calls activateCwv, which
 * loads the main page and seeds its localStorage. Native code drives the page by loading
 * javascript: URLs into mainCwv, and the page calls back through the NativeCore object. Activity
 * results are copied into the uploader's folder and previewed, and any plugin that started an
 * activity gets its result forwarded.
 */
package it.sysania.sysaniaApp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.google.android.gcm.GCMRegistrar;

import it.sysania.core.HeCore;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Implements CordovaInterface so Cordova plugins can reach this activity, its thread pool and its
 * activity-result routing.
 */
public class MainActivity extends Activity implements
CordovaInterface {
	private static Logger log = Logger.getLogger(MainActivity.class
			.getName());

	/**
	 * Plugin that last started an activity through startActivityForResult or
	 * setActivityResultCallback; onActivityResult forwards every result to it, and it stays set
	 * until replaced.
	 */
	private CordovaPlugin activityResultCallback;

	/**
	 * Boxed Boolean flags: startActivityForResult copies keepRunning here, then sets keepRunning
	 * to false whenever a plugin command starts an activity.
	 */
	private Object activityResultKeepRunning;
	private Object keepRunning;

	private boolean bound;
	private boolean volumeupBound;
	private boolean volumedownBound;
	private boolean mAlternateTitle = false;

	private final String TAG = "MainActivity";
	boolean flag = false;

	private final MyBroadcastReceiver mRetryReceiver = new MyBroadcastReceiver();

	/**
	 * Handed to plugins by getThreadPool; a cached pool creates threads on demand and reuses idle
	 * ones.
	 */
	private final ExecutorService threadPool = Executors.newCachedThreadPool();

	int dw = 0;

	/**
	 * Dashboard theme passed to dash.create; setTheme replaces it.
	 */
	String theme = "default";

	boolean _composer = false;

	public LinearLayout wc;
	public Content content;
	Uploader uploader;
	/**
	 * Target for openExternalUrl and openVimeo; callers set it first, and a blank value makes
	 * openExternalUrl do nothing.
	 */
	public String externalUrl = "";

	/**
	 * Filled from a notification's "href" extra in onCreate or onNewIntent; activateCwv and
	 * onNewIntent use it to navigate the page to that address.
	 */
	public String uHref = "";
	public boolean isNotification = false;

	Settings settings;
	public Themes themes;
	public CordovaWebView mainCwv;
	NativeCore plugin;
	private SharedPreferences sPref;
	/**
	 * Cleared by FirstSettings when the update request returns an empty body; onPostExecute reads
	 * it together with isOffline.
	 */
	private boolean siteAvailable = true;

	Dashboard dash;
	CordovaWebView dashboardCwv;

	// Fonts
	Typeface font;

	/**
	 * Array of objects, each with a "label" string and an "attrs" object holding "href";
	 * showHeadMenu reads both by the same index.
	 */
	public JSONArray headMenu;

	// Share
	ModalWindow share;

	/**
	 * Passed as-is to dash.create together with theme.
	 */
	public String dashboardString = "";

	/**
	 * Shallow copies made by the setters below; dashboardItems is indexed by onDashboardItemClick.
	 */
	HashMap<String, Long> dashboardHeader;
	ArrayList<DashboardItem> dashboardItems;
	ArrayList<Integer> dividers;

	private Dashboard dashboard;

	Loader loader;
	FragmentTransaction fTr;

	/**
	 * Optional "choose", "upload" and "remove" hrefs, each with an optional "...Lang" label;
	 * showCoverDialog turns them into the three parallel cover lists.
	 */
	JSONObject timelineCover;
	ArrayList<String> coverTitles, coverHrefs, coverIcons;
	String[] coverActions, coverActionsHrefs;

	/**
	 * This code sets up and creates the CordovaWebView Central point for
	 * interacting with Native Code
	 */
	private void initCwv() {
		// Shows a blank asset page until the settings arrive; activateCwv looks the view up again
		// and loads the real page.
		mainCwv = (CordovaWebView) findViewById(R.id.cwv);
		mainCwv.getSettings().setJavaScriptEnabled(true);
		mainCwv.loadUrl("file:///android_asset/www/empty.html");
	}

	private void gcm() {
		GCMRegistrar.checkManifest(this);
		// An empty sender id skips registration. Each of up to three passes reads the stored id;
		// if one exists, it is kept in GCMConfig.registration_id and the loop stops. Otherwise
		// register is called and the thread sleeps two seconds, because registration finishes
		// asynchronously and the next pass reads the result. This runs inside
		// FirstSettings.doInBackground, so the worst case of about six seconds holds up that task,
		// not the UI thread.
		if (GCMConfig.SENDER_ID.length() > 0) {
			for (int i = 0; i < 3; ++i) {
				String reg_id = GCMRegistrar.getRegistrationId(this);
				if (!reg_id.equals("")) {
					GCMConfig.registration_id = reg_id;
					break;
				} else {
					GCMRegistrar.register(this, GCMConfig.SENDER_ID);
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}

	/* called after the first settings are loaded */
	@SuppressLint("SetJavaScriptEnabled")
	public void activateCwv() {
		// Runs on the UI thread from onPostExecute, after settings and files are updated.
		mainCwv = (CordovaWebView) findViewById(R.id.cwv);
		mainCwv.getSettings().setSavePassword(false);
		mainCwv.getSettings().setPluginState(WebSettings.PluginState.ON);
		mainCwv.getSettings().setJavaScriptEnabled(true);
		// Exposes the plugin to page scripts as the global NativeCore object.
		mainCwv.addJavascriptInterface(plugin, "NativeCore");
		// Appends a JSON platform/version tag to the default user agent and keeps the result in
		// HeCore.userAgent, so other code can send the same string. HeCore.ma gives that code a
		// static route back to this activity.
		HeCore.userAgent = mainCwv.getSettings().getUserAgentString()
				+ "<HESEA>{\"platform\":\"Android\", \"v\":\"4.0.3\"}";
		mainCwv.getSettings().setUserAgentString(HeCore.userAgent);
		HeCore.ma = MainActivity.this;

		String initUrl = plugin.getFilesDir() + "/main.html";
		// Each later javascript: URL writes a localStorage key that the main page reads.
		mainCwv.loadUrl("file:///android_asset/www/main.html");

		String url = "";

		// gcmRegId is written only when gcm obtained a registration id.
		if (!GCMConfig.registration_id.equals("")) {
			url = "javascript:localStorage.setItem('gcmRegId', '"
					+ GCMConfig.registration_id + "');";
			mainCwv.loadUrl(url);

		}

		url = "javascript:localStorage.setItem('isTablet', "
				+ GCMConfig.isTablet + ");";
		mainCwv.loadUrl(url);

		// Both values go through escapeJs because they sit inside single-quoted JS literals; an
		// href of a'b is written as a\'b. The page is then switched to that href with a reload.
		if (isNotification && uHref != null) {
			url = "javascript:localStorage.setItem('notificationOpened', false);localStorage.setItem('uHref', '"
					+ escapeJs(uHref)
					+ "');"
					+ "localStorage.setItem('isNotification', true);"
					+ "$.mobile.changePage('" + escapeJs(uHref) + "', {'reloadPage':true});";

			mainCwv.loadUrl(url);
		}

		boolean isFbInstalled = false;

		// getPackageInfo throws NameNotFoundException when the Facebook app is absent, so reaching
		// the next line means it is installed. The flag is written as a bare true or false
		// literal.
		PackageManager pm = getPackageManager();
		try {
			PackageInfo info = pm
					.getPackageInfo("com.facebook.katana",
							PackageManager.GET_ACTIVITIES);
			isFbInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
		}

		url = "javascript:localStorage.setItem('isFbInstalled', "
				+ isFbInstalled + ");";
		mainCwv.loadUrl(url);

	}

	private boolean isInternetConnected() {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					haveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					haveConnectedMobile = true;
		}

		return true;
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setContentView must come before every findViewById below.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		HeCore.getInstance();
		
		try 
		{
			 // Logs a Base64 SHA digest of each certificate that signs this package. Every failure
			 // here is only logged, so startup carries on.
			 PackageInfo info = getPackageManager().getPackageInfo(
	                 "it.sysania.sysaniaApp", 
	                 PackageManager.GET_SIGNATURES);
	         for (Signature signature : info.signatures) 
	         {
	             MessageDigest md = MessageDigest.getInstance("SHA");
	             md.update(signature.toByteArray());
	             String hashKey = new String(Base64.encode(md.digest(), Base64.DEFAULT));
	             Log.e("FLAG hash key", "FLAG " + hashKey);
	         }
	     } 
		
		catch (PackageManager.NameNotFoundException e) 
		{
	         Log.e("name not found", e.toString());
	     }
		catch (NoSuchAlgorithmException e) 
		{
	         Log.e("no such an algorithm", e.toString());
	     } 
		catch (Exception e) 
		{
	         Log.e("exception", e.toString());
	     }

		// Sets GCMConfig.isTablet before activateCwv writes it into localStorage.
		this.getWide();

		// The callback field is set during construction, so it is ready here; the helper must also
		// receive every lifecycle call below.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);

		themes = new Themes();
		plugin = new NativeCore(MainActivity.this, mainCwv);

		content = (Content) findViewById(R.id.content);
		dash = (Dashboard) findViewById(R.id.dashboard);

		uploader = (Uploader) findViewById(R.id.uploader);
		// Each panel gets this activity so it can call back into it (slide, hideLoader,
		// showPreview and so on).
		content.setActivity(MainActivity.this);
		dash.setActivity(MainActivity.this);
		uploader.setActivity(MainActivity.this);

		share = (ModalWindow) findViewById(R.id.share);
		share.setActivity(MainActivity.this);

		initCwv();
		
		
		// Notifications
		String href = getIntent().getStringExtra("href");
		// A launch from a notification carries "href"; it is kept until activateCwv can navigate
		// to it.
		if (href != null) {
			Log.e("TEST", "TEST 6");
			isNotification = true;
			uHref = href;
			
			
		}
				
		// A failed check shows a dialog whose only button exits; otherwise wf starts loading
		// settings.
		if(!isInternetConnected())
			{
			showMessage("Internet is not connected", 1);
			}
		else	
			{
			this.wf();
			}
				
	}
	
	private void wf()
	{
		// FirstSettings runs asynchronously, so hideLoader runs before any settings arrive, and
		// the task later posts its own loader.show to the UI thread.
		new FirstSettings().execute("");
		content.hideLoader();
	}

	
	@SuppressLint("NewApi")
	private void getWide() {
		// Only ever clears isTablet: on API 13 and up when the smallest width is under 600dp, and
		// on older APIs unconditionally. For example, a 360dp phone gets false, while an 800dp
		// device keeps whatever value GCMConfig already held.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			if (this.getResources().getConfiguration().smallestScreenWidthDp < 600)
				GCMConfig.isTablet = false;
		} else {
			GCMConfig.isTablet = false;
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent intent) {
		// Order: base class, Facebook helper, then any plugin callback, then the uploader's own
		// request codes. Each request code is checked in its own independent if block.
		super.onActivityResult(requestCode, resultCode, intent);
		uiHelper.onActivityResult(requestCode, resultCode, intent);
		CordovaPlugin callback = this.activityResultCallback;
		if (callback != null) {
			callback.onActivityResult(requestCode, resultCode, intent);
		}

		Log.e(TAG, "FLAG onActivityResult REQUEST_CODE - " + requestCode);
		Log.e(TAG, "FLAG onActivityResult RESULT_CODE - " + resultCode);

		/* Photo */
		if (requestCode == uploader.REQUEST_CODE_PHOTO) {
			if (resultCode == Activity.RESULT_OK) {
				// A successful capture with no intent gets a preview with a null Uri; a result
				// that carries an intent is only logged. A cancel calls deleteLast on the
				// uploader.
				if (intent == null) {
					uploader.showPreview(null);
				} else {
					Log.e(TAG, "FLAG Photo uri: " + intent.getData());
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				uploader.deleteLast();
				Log.e(TAG, "FLAG Canceled");
			}
		}

		/* image from gallery */
		if (requestCode == uploader.REQUEST_CODE_PHOTO_GALLERY) {
			if (resultCode == Activity.RESULT_OK) {
				if (intent == null) {
					Log.i(TAG, "FLAG Intent is null a");
				} else {
					// Resolves the picked content Uri to a file path and copies that file to the
					// uploader's target before previewing it. A failure of createNewFile is only
					// logged, and the copy is still attempted.
					Uri image = intent.getData();
					String source = getRealPathFromURI(image);
					String target = uploader.getTargetFile().getPath();

					File targetFile = new File(target);
					try {
						targetFile.createNewFile();
					} catch (IOException e2) {
						Log.e(TAG, "FLAG FLAG create - " + e2.getMessage());
					}

					GCMConfig.copyFile(new File(source), targetFile);
					uploader.showPreview(Uri.parse(target.toString()));
				}
			}
		}

		/* audio */
		if (requestCode == uploader.REQUEST_CODE_AUDIO) {
			if (resultCode == Activity.RESULT_OK) {
				if (intent == null) {
					Log.i(TAG, "Intent is null");
				} else {

					Log.i(TAG, "Audio uri: " + intent.getData());
					Uri audio = intent.getData();
					
					// The copy keeps the source's file name as returned by
					// GCMConfig.getFileNameFromRealPath, placed under the uploader's file folder.
					String source = getRealPathFromURI(audio);
					String target = uploader.getPathForFiles()
							+ GCMConfig.getFileNameFromRealPath(source);
					Log.e(TAG, "FLAG audio result, target - " + target);

					File targetFile = new File(target);
					try {
						targetFile.createNewFile();
					} catch (IOException e) {
						Log.e(TAG, "FLAG FLAG create - " + e.getMessage());
					}
					
					GCMConfig.copyFile(new File(source), targetFile);

					uploader.showPreview(Uri.parse(target.toString()));
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Log.i(TAG, "Canceled");
			}
		}

		/* video */
		if (requestCode == uploader.REQUEST_CODE_VIDEO) {
			if (resultCode == Activity.RESULT_OK) {
				if (intent == null) {
					Log.i(TAG, "Intent is null");
				} else {
					Uri video = intent.getData();
					// Same copy-then-preview steps as audio: source path resolved from the Uri,
					// target under the uploader folder with the source's file name.
					String source = getRealPathFromURI(video);
					String target = uploader.getPathForFiles()
							+ GCMConfig.getFileNameFromRealPath(source);

					Log.e("flag ", "source " + source);
					Log.e("flag ", "target " + target);
					File targetFile = new File(target);
					try {
						targetFile.createNewFile();
					} catch (IOException e) {
						Log.e(TAG, "FLAG FLAG create - " + e.getMessage());
					}
					
					GCMConfig.copyFile(new File(source), targetFile);

					uploader.showPreview(Uri.parse(target.toString()));
					Log.i(TAG, "Video uri: " + intent.getData());
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Log.i(TAG, "Canceled");
			}
		}

	}

	/**
	 * Queries the DATA column for the Uri and reads the first row. Images.Media.DATA is the column
	 * name MediaStore shares across media types, so audio and video Uris resolve through it too.
	 * managedQuery ties the cursor's lifecycle to this activity.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		@SuppressWarnings("deprecation")
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Open external url in the phone browser.
	 */
	public void openExternalUrl() {
		// trim makes a whitespace-only URL count as empty, so no browser intent is sent.
		if (externalUrl.trim().length() > 0) {
			Log.i(TAG, externalUrl);

			Uri url = Uri.parse(externalUrl);

			Intent browser = new Intent(Intent.ACTION_VIEW);
			browser.setData(url);
			startActivity(browser);
		}
	}

	/**
	 * Escapes a value for use inside a single-quoted JavaScript string.
	 */
	private static String escapeJs(String value) {
		// Null passes through, and string concatenation then inserts the text null. Backslashes
		// are doubled first so the backslashes added for quotes and newlines are not doubled
		// again; for example a\b'c becomes a\\b\'c.
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	public void postComment(String message) {
		// Hands the escaped text to the page's Wall.events.postComment.
		String url = "javascript:Wall.events.postComment('" + escapeJs(message) + "');";
		mainCwv.loadUrl(url);
	}

	public void showSplashScreen() {
		Log.i(TAG, "Show Splash");
		FrameLayout spl = (FrameLayout) findViewById(R.id.splash);
		// Shows the splash by stretching it to fill its parent; hideSplashScreen hides it by
		// shrinking it to 0x0 rather than changing its visibility.
		int fill_parent = ViewGroup.LayoutParams.FILL_PARENT;
		FrameLayout.LayoutParams fill = new FrameLayout.LayoutParams(
				fill_parent, fill_parent);
		spl.setLayoutParams(fill);
	}

	public void hideSplashScreen() {
		Log.i(TAG, "Hide Splash");
		FrameLayout spl = (FrameLayout) findViewById(R.id.splash);
		FrameLayout.LayoutParams zero = new FrameLayout.LayoutParams(0, 0);
		spl.setLayoutParams(zero);
	}

	@Override
	public void onNewIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		intent.getStringExtra("var1");
		// extras can be null, hence the guards. A notification needs both "href" and "message".
		// Any other intent goes to Cordova's plugin manager instead.
		Object href = extras != null ? extras.get("href") : null;
		Object message = extras != null ? extras.get("message") : null;

		if (href != null && message != null) {
			isNotification = true;
			uHref = href.toString();
			String url = "";

			Log.e("TEST", "TEST 4 uHref " + uHref);

			url = "javascript:localStorage.setItem('notificationOpened', false);"
					+ "localStorage.setItem('uHref', '"
					+ escapeJs(uHref)
					+ "');"
					+ "localStorage.setItem('isNotification', true);"
					+ "$.mobile.changePage('" + escapeJs(uHref) + "', {'reloadPage':true});";
			mainCwv.loadUrl(url);
		} else {
			if (this.mainCwv != null && this.mainCwv.pluginManager != null) {
				this.mainCwv.pluginManager.onNewIntent(intent);
			}
		}

	}

	/**
	 * Resize dashboard.
	 */
	public void resizeDasboard() {
		// Delegates to the content panel's slide.
		content.slide();
	}

	/**
	 * Set dashbord header items.
	 * 
	 * @param header
	 */
	@SuppressWarnings("unchecked")
	public void setDashboardHeader(HashMap<String, Long> header) {
		// The header map is cloned so later changes by the caller do not reach the dashboard. The
		// update is posted with runOnUiThread because callers may be on another thread.
		dashboardHeader = (HashMap<String, Long>) header.clone();
		runOnUiThread(new Runnable() {
			public void run() {
				dash.updateHeader(dashboardHeader);
			}
		});
	}

	/**
	 * Set dashbord list items.
	 * 
	 * @param items
	 */
	@SuppressWarnings("unchecked")
	public void setDashboardItems(ArrayList<DashboardItem> items) {
		// Items are only stored here; onDashboardItemClick reads them later.
		dashboardItems = (ArrayList<DashboardItem>) items.clone();
	}

	/**
	 * Set dashboard dividers positions.
	 * 
	 * @param items
	 */
	@SuppressWarnings("unchecked")
	public void setDividers(ArrayList<Integer> items) {
		dividers = (ArrayList<Integer>) items.clone();
	}

	/**
	 * Set the dashboard theme.
	 * 
	 * @param _theme
	 */
	public void setTheme(String _theme) {
		theme = _theme;
	}

	public void createDashboard() {
		Log.e(TAG, "FLAG createDashboard " + theme);
		// Uses whatever dashboardString and theme were set beforehand.
		dash.create(dashboardString, theme);
	}

	public void searchOnSite(String search_string) {
		content.slideIn();
		// The search text is escaped for the single-quoted JS literal it ends up in; the page
		// changes without reloadPage.
		String href = "http://site.example/search?search=" + escapeJs(search_string)
				+ "&format=json&REQUEST_TYPE=xmlhttprequest";
		String url = "javascript:$.mobile.changePage('" + href
				+ "', {'reloadPage':false});";
		mainCwv.loadUrl(url);
	}

	// //////// MENU

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding items, so the options menu stays empty.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning false leaves every menu item to default handling.
		return false;
	}

	/**
	 * Quit application.
	 */
	private void quit() {
		finish();
	}

	private void refresh() {
	}

	/**
	 * Show version dialog.
	 */
	private void version() {
		// Builds the dialog from string resources for title and message.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.version_message).setTitle(
				R.string.version_title);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public void cancelLoadUrl() {
	}

	/**
	 * Activity getter.
	 */
	@Override
	public Activity getActivity() {
		return this;
	}

	/**
	 * Context getter.
	 */
	public Context getContext() {
		return this;
	}

	/**
	 * Get default threadpool.
	 */
	@Override
	public ExecutorService getThreadPool() {
		return threadPool;
	}

	/**
	 * Callback from plugin system. Exit from activity, if message is "exit".
	 */
	@Override
	public Object onMessage(String id, Object arg1) {
		// Only the id "exit" is acted on, and it finishes the activity; null is returned for every
		// id.
		if ("exit".equals(id)) {
			super.finish();
		}
		return null;
	}

	/**
	 * Set reference to child plugin (callback).
	 * 
	 * @param plugin
	 */
	@Override
	public void setActivityResultCallback(CordovaPlugin plugin) {
		this.activityResultCallback = plugin;
	}

	/**
	 * Start activity (for result).
	 */
	@Override
	public void startActivityForResult(CordovaPlugin command, Intent intent,
			int requestCode) {
		// Remembers the plugin so onActivityResult can forward the result. The request code is
		// passed on unchanged, so it is also compared against the uploader's codes.
		this.activityResultCallback = command;
		this.activityResultKeepRunning = this.keepRunning;
		// If multitasking turned on, then disable it for activities that return
		// results
		if (command != null) {
			this.keepRunning = false;
		}
		// Start activity
		super.startActivityForResult(intent, requestCode);
	}

	/**
	 * Slide menu item click.
	 */
	public void onSlideMenuItemClick(int itemId) {
	}

	/**
	 * Dashboard list item click. Open url in the webview.
	 */
	public void onDashboardItemClick(int itemId) {
		DashboardItem item = dashboardItems.get(itemId - 1);
		String url = "";

		if (item.href.contains("http://") || item.href.contains("https://")) {
			externalUrl = item.href;
			openExternalUrl();
		} else {
			url = "javascript:$.mobile.changePage('" + item.href
					+ "', {'reloadPage':true});";
			mainCwv.loadUrl(url);
		}

	}

	/**
	 * Dashboard header item click. Open url in the webview.
	 */
	public void onDashboardHeaderItemClick(int item) {
		String href = "http://site.example";
		// Picks a path by item: 1 notifications, 2 the site root, 3 inbox, 4 cart, and any other
		// value the members home page.
		switch (item) {
		case 1:
			href += "/activity/notifications";
			break;
		case 2:
			href += "";
			break;
		case 3:
			href += "/messages/inbox";
			break;
		case 4:
			href += "/store/cart";
			break;
		default:
			href += "/members/home";
			break;
		}
		String url = "javascript:$.mobile.changePage('" + href
				+ "', {'reloadPage':true});";
		mainCwv.loadUrl(url);
	}

	/**
	 * YouTube video player.
	 * 
	 * @param url
	 */
	public void openYouTube(String url) {
		// The system chooses the app that handles the ACTION_VIEW URL.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}

	/**
	 * Called when the system is about to start resuming a previous activity.
	 */
	@Override
	protected void onPause() {
		// Fires Cordova's document pause event in the page, ignoring script errors, and pauses the
		// plugins. isResumed is cleared so it tracks the lifecycle.
		super.onPause();
		uiHelper.onPause();

		isResumed = false;
		if (this.mainCwv != null) {
			this.mainCwv
					.loadUrl("javascript:try{cordova.fireDocumentEvent('pause');}catch(e){console.log('exception firing pause event from native');};");
			if (this.mainCwv.pluginManager != null) {
				this.mainCwv.pluginManager.onPause(true);
			}
		}
	}

	/**
	 * Called when the activity will start interacting with the user.
	 */
	@Override
	protected void onResume() {
		// Content sizes are recomputed before the base onResume, then the page and plugins get the
		// resume event.
		content.initSizes();
		super.onResume();
		uiHelper.onResume();

		isResumed = true;
		if (this.mainCwv != null) {
			this.mainCwv
					.loadUrl("javascript:try{cordova.fireDocumentEvent('resume');}catch(e){console.log('exception firing resume event from native');};");
			if (this.mainCwv.pluginManager != null) {
				this.mainCwv.pluginManager.onResume(true);
			}
		}
	}

	/**
	 * The final call you receive before your activity is destroyed.
	 */
	@Override
	public void onDestroy() {
		// Fires Cordova's destroy channel in the page before the web view is torn down.
		super.onDestroy();
		uiHelper.onDestroy();
		if (this.mainCwv != null) {
			this.mainCwv
					.loadUrl("javascript:try{cordova.require('cordova/channel').onDestroy.fire();}catch(e){console.log('exception firing destroy event from native');};");
			this.mainCwv.handleDestroy();
		}
	}

	/**
	 * Called to retrieve per-instance state from an activity before being
	 * killed.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	};

	/**
	 * Left empty, so the back key never closes the activity; stepBack calls it and so does nothing
	 * either.
	 */
	@Override
	public void onBackPressed() {
		// back button does nothing
	}

	public void stepBack() {
		onBackPressed();
	}

	public void openVimeo() {
		Intent i = new Intent(getApplicationContext(), VimeoActivity.class);
		// The Vimeo screen gets externalUrl in the "vimeo_url" extra.
		i.putExtra("vimeo_url", externalUrl);
		startActivity(i);
	}

	public void closeApplication() {
		finish();
	}

	private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
		// The positive button finishes the activity; the negative button sets isOffline and starts
		// wf again, so onPostExecute opens the page even without the site.
		public void onClick(DialogInterface dialog, int which) {
			Log.i(TAG, "FLAG dialog which " + which);
			if (which == DialogInterface.BUTTON_POSITIVE){
				finish();
				Log.i(TAG, "FLAG 1");}
			if (which == DialogInterface.BUTTON_NEGATIVE){
				Log.i(TAG, "FLAG 2");
				isOffline = true;
				wf();}
		}
	};

	/**
	 * Only a positive exit button is attached. The code argument is not read.
	 */
	private void showMessage(String message, int code) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(message).setTitle("Connection Problems Msg");
		
		builder.setPositiveButton(R.string.exit_app, dialogListener);

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@SuppressWarnings("unchecked")
	public void showHeadMenu() {
		// Labels are copied into an array for setItems. A click reads attrs.href at the same
		// index; a missing or mistyped key throws, and the exception is only logged.
		if (headMenu != null && headMenu.size() > 0) {
			CharSequence[] data = new String[headMenu.size()];
			for (int i = 0; i < headMenu.size(); i++) {
				data[i] = (String) ((JSONObject) headMenu.get(i))
						.get("label");
			}

			LayoutInflater inflater = getLayoutInflater();
			View vi = inflater.inflate(R.layout.header_menu, null);

			@SuppressWarnings("unused")
			ListView lv = (ListView) vi.findViewById(R.id.header_menu_list);

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setItems(data, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					try {
						String href = (String) ((JSONObject) ((JSONObject) headMenu
								.get(which)).get("attrs")).get("href");
						if (href != null) {
							String url = "javascript:$.mobile.changePage('"
									+ href + "', {'reloadPage':true})";
							mainCwv.loadUrl(url);
						}

					} catch (Exception e) {
						Log.e("MainActivity",
								"FLAG headMenuparseException - "
										+ e.getMessage());
					}
				};
			});

			AlertDialog dialog = builder.create();
			dialog.show();

			return;
		}
	}

	/* Social networks login */

	private boolean isResumed = false;
	public boolean isOffline = false;

	@SuppressWarnings("deprecation")
	private void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
		// Opened sessions go on to fetch the user's profile. Closed ones log
		// exception.getMessage(), which the callback keeps from throwing by swapping a null
		// exception for an empty one.
		if (state.isOpened()) {
    	    Log.i(TAG, "FLAG session succes");
    	    Log.i(TAG, "FLAG accessToken " + session.getAccessToken());
    	    makeMeRequest(session);
        } else if (state.isClosed()) {
        	Log.i(TAG, "FLAG " + exception.getMessage());
    	    Log.i(TAG, "FLAG session fails");
        }
	}

	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			// Session events are ignored until facebookLogin sets needFacebookLogin, so callbacks
			// the lifecycle helper fires earlier do nothing.
			if (needFacebookLogin) {
				if(session == null){
					Log.i(TAG, "FALG no session");
				}
				if(state == null){
					Log.i(TAG, "FALG no state");
				}
				if(exception == null){
					Log.i(TAG, "FALG no exception");
					exception = new Exception();
				}
				onSessionStateChange(session, state, exception);
			}
		}
	};

	private UiLifecycleHelper uiHelper;
	private boolean needFacebookLogin = false;

	/**
	 * Make facebook api request to get info about logined user.
	 * 
	 * @param session
	 */
	@SuppressWarnings("unchecked")
	private void makeMeRequest(final Session session) {
		// Runs asynchronously. A result is dropped if the session is no longer the active one by
		// the time it arrives.
		Request request = Request.newMeRequest(session,
				new Request.GraphUserCallback() {
					@Override
					public void onCompleted(GraphUser user, Response response) {

						if (session == Session.getActiveSession()) {
							if (user != null) {
								Log.i(TAG, "FLAG before ok");
								// Collects the token and profile fields as JSON, escapes it for
								// the single-quoted literal, and hands it to core.facebook.setData
								// before calling core.facebook.login in the page.
								JSONObject js = new JSONObject();

								js.put("format", "json");
								js.put("access_token", session.getAccessToken());
								js.put("id", user.getId());
								js.put("first_name", user.getFirstName());
								js.put("last_name", user.getLastName());
								js.put("username", user.getUsername());
								js.put("name", user.getName());
								js.put("birthday", user.getBirthday());
								js.put("locale", user
										.getProperty("locale"));
								js.put("email",
										user.getProperty("email"));
								js.put("gender", user
										.getProperty("gender"));
								js.put("timezone", user
										.getProperty("timezone"));

								String url = "javascript:core.facebook.setData('"
										+ escapeJs(js.toString())
										+ "');"
										+ "core.facebook.login();";

								mainCwv.loadUrl(url);
								
								Log.i(TAG, "FLAG after ok");
								
							}
						}
						response.getError();
					}
				});
		request.executeAsync();
	}

	public void facebookLogin() {
		Session session = Session.getActiveSession();
		needFacebookLogin = true;
		// A session neither opened nor closed is opened for read with basic_info, email and
		// user_birthday permissions. Otherwise openActiveSession starts a new session and may show
		// the login UI.
		if (!session.isOpened() && !session.isClosed()) {
			Log.i(TAG, "FLAG main facebookLogin 1");
			
			session.openForRead(new Session.OpenRequest(this).setPermissions(
					Arrays.asList("basic_info", "email", "user_birthday")).setCallback(callback));
		} else {
			Log.i(TAG, "FLAG main facebookLogin 2");
			Session.openActiveSession(getActivity(), true, callback);
		}
	}

	public void twitterLogin() {
		Log.i(TAG, "FLAG twetterLogin");

	}

	@Override
	public void onStart() {
		Log.e("TEST", "TEST onStart");
		super.onStart();
	}

	@Override
	public void onStop() {
		Log.e("TEST", "TEST onStop");
		super.onStop();
	}

	protected void onSaveInstanceState1(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Loads remote settings and updates local files off the UI thread; onPostExecute then decides
	 * which screen to show.
	 */
	class FirstSettings extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {

			// doInBackground runs on a worker thread, so the loader is shown through the UI
			// thread.
			MainActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					content.loader.show();
				}
			});

			String resp = "";
			sPref = getPreferences(MODE_PRIVATE);
			SharedPreferences.Editor ed = sPref.edit();

			// The stored file revision, 1 on first run, goes into the request so the server can
			// tell which files are out of date.
			int app_files_revision = sPref.getInt("app_files_revision", 1);

			HttpParams httpParameters = new BasicHttpParams();
			// Only the connection timeout is set, at 10 seconds.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);

			HttpClient client = new DefaultHttpClient(httpParameters);

			String url = "http://site.example/appmanager/phonegap/update?format=json&platform=android&revision="
					+ app_files_revision;
			try {

				HttpPost httppost = new HttpPost(url);
				httppost.setParams(httpParameters);
				httppost.setHeader("User-Agent", "<HESEA>{\"platform\":\"Android\", \"v\":\"4.0.3\"}");
				httppost.setHeader("Content-Type", "application/json");

				HttpResponse response = client.execute(httppost);

				// The body is read line by line and joined without newlines. Any exception is
				// logged and leaves resp empty or partial, and an empty resp marks the site as
				// unavailable.
				if (response != null) {
					BufferedReader in = new BufferedReader(
							new InputStreamReader(response.getEntity()
									.getContent()));
					String tmpLine;
					while ((tmpLine = in.readLine()) != null) {
						resp += tmpLine;
					}
				}
			} catch (Exception e) {
				Log.i(TAG, "FLAG err " + e.toString());
			}

			if (resp.length() > 0) {
				// Removes the literal four-character text \r\n (backslash r backslash n) from the
				// JSON before parsing.
				resp = resp.replaceAll("\\\\r\\\\n", "");

				settings = new Settings(resp);
				// save templates and set to plugin
				String templatesString = settings.getTemplates();
				if (templatesString != null) {
					plugin.saveTemplates(templatesString);
				}

				// A push key from the server replaces SENDER_ID and triggers registration on this
				// worker thread.
				String googleKey = settings.getPushKey();
				if (googleKey != null) {
					GCMConfig.SENDER_ID = googleKey;
					gcm();
				}

				// The new revision is committed only after updateFiles returns, so a run that
				// stops earlier asks for the same revision next time.
				if (settings.processFiles()) {
					Log.i(TAG, "FLAG save process files");
					String init_url = "http://site.example/application/modules/Appmanager/externals/android-www/";
					plugin.updateFiles(init_url, resp);
					ed.putInt("app_files_revision", settings.getRevision());
					ed.commit();
				}
			} else {
				siteAvailable = false;
			}

			int app_version_code = 0;
			try {
				app_version_code = getPackageManager().getPackageInfo(
						getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				Log.i(TAG, "FLAG app_version_code error " + e.getMessage());
			}

			int app_version = sPref.getInt("app_version", 0);
			// Triggers on first run, after an app upgrade, or when the plugin reports missing
			// assets; only the stored app_version is updated here.
			if (app_version == 0 || app_version < app_version_code
					|| !plugin.isAssetsExists()) { // NEW VERSION
				Log.i(TAG, "FLAG start copy files to device");
				ed.putInt("app_version", app_version_code);
				ed.commit();
				Log.i(TAG, "FLAG end copy files to device");
			}

			return false;
		}

		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// Runs on the UI thread. The error dialog is shown only when the site was unreachable
			// and offline mode is off; otherwise the main page is activated.
			if (!siteAvailable && !isOffline) {
				showMessage(getResources().getString(R.string.not_available),
						2);
			} else {
				activateCwv();
			}
		}

	}

	/**
	 * Entries are separated by ';' and each is label+href, for example Edit+/e;Delete+/d.
	 */
	public String manageItemActions = "";
	String[] manageActions = {};
	String[] manageActionsHrefs = {};

	public void showCoverDialog() {
		// The lists are rebuilt on every call, in the fixed order choose, upload, remove, each
		// with a default label when no "...Lang" is given.
		coverTitles = new ArrayList<String>();
		coverHrefs = new ArrayList<String>();
		coverIcons = new ArrayList<String>();

		String chooseHref, uploadHref, removeHref, lang;
		if (timelineCover != null
				&& (chooseHref = (String) timelineCover.get("choose")) != null) {
			if ((lang = (String) timelineCover.get("chooseLang")) == null)
				lang = "Choose from Photos...";
			coverTitles.add(lang);
			coverHrefs.add(chooseHref);
			coverIcons.add(getResources().getString(R.string.icon_cover_choose));
		}
		if (timelineCover != null
				&& (uploadHref = (String) timelineCover.get("upload")) != null) {
			if ((lang = (String) timelineCover.get("uploadLang")) == null)
				lang = "Upload Photo...";
			coverTitles.add(lang);
			coverHrefs.add(uploadHref);
			coverIcons.add(getResources().getString(R.string.icon_cover_upload));
		}
		if (timelineCover != null
				&& (removeHref = (String) timelineCover.get("remove")) != null) {
			if ((lang = (String) timelineCover.get("removeLang")) == null)
				lang = "Remove Photo...";
			coverTitles.add(lang);
			coverHrefs.add(removeHref);
			coverIcons.add(getResources().getString(R.string.icon_cover_remove));
		}

		// The dialog is shown only when at least one action exists; setItems needs an array, hence
		// the copy.
		if (coverTitles.size() > 0) {
			coverActions = new String[coverTitles.size()];
			for (int i = 0; i < coverTitles.size(); ++i) {
				coverActions[i] = coverTitles.get(i);
			}
			this.showDialog(1);
		}
	}

	public void showItemMangeDialog() {
		if (manageItemActions.trim().length() > 0) {
			// Edit+/e;Delete+/d gives actions Edit and Delete with hrefs /e and /d. An entry
			// without '+' keeps its label but throws on line[1], which is swallowed, so its href
			// stays null.
			String[] lines = manageItemActions.split(";");
			if (lines != null && lines.length > 0) {
				manageActions = new String[lines.length];
				manageActionsHrefs = new String[lines.length];
				for (int i = 0; i < lines.length; ++i) {
					try {
						String[] line = lines[i].split("\\+");
						manageActions[i] = line[0];
						manageActionsHrefs[i] = line[1];
					} catch (Exception e) {
					}
				}

				this.showDialog(2);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Managed dialogs are created once per id, so the items set here come from the arrays at
		// that moment; onPrepareDialog refreshes the list before each show.
		AlertDialog.Builder adb = new AlertDialog.Builder(this);

		switch (id) {
		case 1:
			adb.setItems(coverActions, coverItemClick);
			break;
		case 2:
			adb.setItems(manageActions, manageItemClick);
			break;
		}

		return adb.create();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs before every show and replaces the list adapter with one built from the current
		// arrays: icons with titles for covers, plain text rows for manage actions.
		AlertDialog aDialog = (AlertDialog) dialog;
		ListView lV = aDialog.getListView();
		ArrayAdapter<String> adapter = null;

		switch (id) {
		case 1:
			CoverAdapter cAdapter = new CoverAdapter(coverTitles, coverHrefs,
					coverIcons);
			lV.setAdapter(cAdapter);
			cAdapter.notifyDataSetChanged();
			break;
		case 2:
			adapter = new ArrayAdapter<String>(this.getContext(),
					R.layout.langs_listitem, R.id.langs_item_title, manageActions);

			adapter.setDropDownViewResource(R.layout.langs_listitem);

			lV.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			break;
		}
	}

	DialogInterface.OnClickListener coverItemClick = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// which indexes the cover lists as they were built by the latest showCoverDialog; this
			// navigation passes no reloadPage option.
			String url = "javascript:$.mobile.changePage('"
					+ coverHrefs.get(which) + "');";
			MainActivity.this.mainCwv.loadUrl(url);
		}
	};

	DialogInterface.OnClickListener manageItemClick = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// which indexes manageActionsHrefs, which may hold null for an entry that had no '+'.
			String url = "javascript:$.mobile.changePage('"
					+ manageActionsHrefs[which] + "');";
			MainActivity.this.mainCwv.loadUrl(url);
		}
	};

	public class CoverAdapter extends BaseAdapter {
		/**
		 * Each adapter loads the font asset named by font_name so icon strings render as glyphs.
		 */
		Typeface itemFont = Typeface.createFromAsset(getContext()
				.getAssets(), getContext().getString(
				R.string.font_name));
		ArrayList<String> actions;
		ArrayList<String> hrefs;
		ArrayList<String> icons;

		public CoverAdapter(ArrayList<String> actions, ArrayList<String> hrefs,
				ArrayList<String> icons) {
			this.actions = actions;
			this.hrefs = hrefs;
			this.icons = icons;
		}

		public int getCount() {
			// A null list counts as empty; getItem also returns null for out-of-range positions.
			return (actions != null) ? actions.size() : 0;
		}

		public Object getItem(int position) {
			return (actions != null && position < actions.size()
					&& position >= 0) ? actions.get(position) : null;
		}

		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("ViewHolder")
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call and ignores convertView; the list holds at most
			// three rows.
			View view = View.inflate(getContext(),
					R.layout.cover_adapter_item, null);
			
			((TextView) view.findViewById(R.id.cover_adapter_item_icon))
					.setTypeface(itemFont);
			((TextView) view.findViewById(R.id.cover_adapter_item_icon))
					.setText(icons.get(position));
			((TextView) view.findViewById(R.id.cover_adapter_item_text))
					.setText(actions.get(position));
			
			return view;
		}
	}

}
