/*
 * Stand-in for the Facebook SDK 3 UiLifecycleHelper (stubs/): onCreate makes the active session;
 * the other lifecycle calls have nothing to do without the real sign-in service.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
	}

	public void onCreate(Bundle savedInstanceState) {
		Session.setActiveSession(new Session());
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * The SDK hands this to the active session; here it is dropped.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
