/*
 * Plays the video at the URL in the "vimeo_url" intent extra in a full-screen VideoView with a
 * MediaController attached. The remaining members follow a Cordova host activity: onResume and
 * onDestroy forward lifecycle events to mainCwv only when it is non-null. startActivityForResult
 * records which plugin asked for a result before starting the activity, and onMessage finishes the
 * activity on an "exit" message. Menu handlers do nothing beyond their return values.
 */
package it.sysania.sysaniaApp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

public class VimeoActivity extends Activity {
	private final String TAG = "VimeoActivity";
	private NativeCore nativeCore;
	CordovaWebView mainCwv;
	CordovaWebView dashboardCwv;
	boolean flag = false;
	public LinearLayout wc;
	int dw = 0;
	public String externalUrl = "";

	private Object keepRunning;
	private CordovaPlugin activityResultCallback;
	private Object activityResultKeepRunning;

	/**
	 * A cached pool creates threads on demand and reuses idle ones, so it has no fixed size limit.
	 */
	private final ExecutorService threadPool = Executors.newCachedThreadPool();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_video);
		String vimeoUrl = getIntent().getStringExtra("vimeo_url");
		Log.i(TAG, vimeoUrl);
		VideoView v = (VideoView)findViewById(R.id.videoField);
		// If the layout has no videoField view, the activity shows the layout without starting any
		// playback.
		if(v!=null){
			MediaController mc = new MediaController(this);
			// Anchoring to the video view places the playback controls over it.
			mc.setAnchorView(v);
			mc.setMediaPlayer(v);
			v.setMediaController(mc);
			Uri uri= Uri.parse(vimeoUrl);
			v.setVideoURI(uri);
			v.requestFocus();
			// VideoView begins playing once the URI has been prepared, so this call can come
			// before loading finishes.
			v.start();
		}

	}

	/**
	 * При создании главного меню активити
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true displays the options menu, although no items are added here.
		return true;
	}

	/**
	 * При нажатии на пункты меню
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning false marks the item as not handled, so default menu processing continues.
		return false;
	}

	private void refresh() {

	}

	/**
	 * вывод информации о версии программы
	 */
	private void version() {

		AlertDialog.Builder b = new AlertDialog.Builder(
				getActivity());
		b.setMessage(R.string.version_message).setTitle(R.string.version_title);

		AlertDialog d = b.create();
		d.show();

	}

	/**
	 * Завершение работы программы
	 */
	private void quit() {

		this.finish();
	}

	public void onSlideMenuItemClick(int itemId) {

	}

	public class Helper {
		VimeoActivity activity;
		String url;

		public Helper(VimeoActivity act, String _url) {
			this.activity = act;
			this.url = _url;
		}

		public String getUrl() {
			return url;
		}
	}

	public Object onMessage(String id, Object data) {
		// Only the "exit" id has an effect; the method returns null for every id.
		if ("exit".equals(id)) {
			super.finish();
		}
		return null;
	}

	public Context getContext() {
		return null;
	}

	public ExecutorService getThreadPool() {
		return threadPool;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mainCwv != null) {
			// The try/catch inside the script logs a missing cordova object to the console instead
			// of raising a JavaScript error.
			mainCwv.loadUrl("javascript:try{cordova.fireDocumentEvent('resume');}catch(e){console.log('exception firing resume event from native');};");
			if (mainCwv.pluginManager != null) {
				mainCwv.pluginManager.onResume(true);
			}
		}
	}

	/**
	 * Called when the activity is to be shut down. Shut down the webview
	 * component.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mainCwv != null) {
			// Send destroy event to JavaScript
			mainCwv.loadUrl("javascript:try{cordova.require('cordova/channel').onDestroy.fire();}catch(e){console.log('exception firing destroy event from native');};");

			// Load blank page so that JavaScript onunload is called
			mainCwv.loadUrl("about:blank");
			// Called after about:blank is loaded, so the page's unload handlers have already run
			// before the web view is torn down.
			mainCwv.handleDestroy();
		}
	}

	public void closeApplication() {
	}

	public void cancelLoadUrl() {

	}

	/**
	 * Starts a new activity for a result and remembers the plugin that
	 * issued the request.
	 */
	public void startActivityForResult(CordovaPlugin command, Intent intent,
			int requestCode) {
		this.activityResultCallback = command;
		// The previous keepRunning value is saved so it can be restored when the result comes
		// back.
		this.activityResultKeepRunning = this.keepRunning;
		// If multitasking turned on, then disable it for activities that return
		// results.
		if (command != null) {
			// Only a request issued by a plugin changes keepRunning; a null command leaves it as
			// it was.
			this.keepRunning = false;
		}

		// Start activity
		super.startActivityForResult(intent, requestCode);
	}

	public void setActivityResultCallback(CordovaPlugin plugin) {
		// Unlike startActivityForResult, this replaces the callback without saving or changing
		// keepRunning.
		this.activityResultCallback = plugin;
	}
	public Activity getActivity() {
		return this;
	}
}
