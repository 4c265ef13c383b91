/*
 * Stand-in for Apache Cordova's CordovaPlugin (stubs/): the one member this app calls.
 */
package org.apache.cordova;

import android.content.Intent;

public class CordovaPlugin {

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}
}
