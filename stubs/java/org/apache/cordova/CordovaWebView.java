/*
 * Stand-in for Apache Cordova's CordovaWebView (stubs/): the served cordova-android 3.x calls
 * WebSettings methods that SDK 33+ removed. Only the members this app calls: a plain WebView
 * with a plugin manager that has no plugins.
 */
package org.apache.cordova;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CordovaWebView extends WebView {

	public PluginManager pluginManager = new PluginManager();

	public CordovaWebView(Context context) {
		super(context);
	}

	public CordovaWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Ends the web view when its activity is destroyed. */
	public void handleDestroy() {
		destroy();
	}
}
