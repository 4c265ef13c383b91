/*
 * Receives broadcasts and ignores them, because onReceive has an empty body.
 */
package it.sysania.sysaniaApp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class MyBroadcastReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(final Context context, final Intent intent) {
	}
}
