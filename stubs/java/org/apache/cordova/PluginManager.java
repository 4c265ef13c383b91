/*
 * Stand-in for Apache Cordova's PluginManager (stubs/): this app registers no Cordova plugins,
 * so the lifecycle calls have nobody to hand on to.
 */
package org.apache.cordova;

import android.content.Intent;

public class PluginManager {

	public void onNewIntent(Intent intent) {
	}

	public void onPause(boolean multitasking) {
	}

	public void onResume(boolean multitasking) {
	}
}
