package it.sysania.sysaniaApp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.facebook.Session;

import it.sysania.core.HeCore;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import sitestub.SiteServer;

/**
 * Starts the app as the phone would, with the site stand-in up; the page's part is played by
 * calling the NativeCore object that MainActivity registers on its web view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.RecordingWebView.class)
public abstract class AppTest {

	/** Keeps every URL the web views load, in order. */
	@Implements(WebView.class)
	public static class RecordingWebView extends ShadowWebView {
		/**
		 * Static, so it spans every web view and every test; startSite clears it.
		 */
		static final List<String> urls = new ArrayList<String>();

		@Override
		@Implementation
		protected void loadUrl(String url) {
			urls.add(url);
			super.loadUrl(url);
		}
	}

	static final Path SITE = Path.of("stubs/site/files");

	SiteServer site;
	MainActivity activity;
	NativeCore core;

	@Before
	public void startSite() throws IOException {
		// AsyncTask work runs where it is started, so a test sees its outcome in order.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		RecordingWebView.urls.clear();
		// These statics outlive a test, so each one is put back before the next test.
		GCMConfig.SENDER_ID = "";
		GCMConfig.registration_id = "";
		GCMConfig.isTablet = true;
		GCMConfig.appTheme = "default";
		GCMConfig.onAir = false;
		GCMConfig.isUploader = false;
		HeCore.sessionId = null;
		// Empties both language lists and resets the selected position to 0.
		HeCore.processLanguages(null, new JSONObject());
		Session.setAccount(null, null);
		site = new SiteServer(SITE).start();

		// a phone's networks carry their type names
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Any network that is not Wi-Fi is named MOBILE.
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			ReflectionHelpers.setField(info, "mTypeName",
					info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		}
	}

	@After
	public void stopSite() {
		// site stays null if startSite failed before starting it.
		if (site != null) {
			site.stop();
		}
	}

	MainActivity start(Intent intent) {
		activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Drains the work the activity posted during startup before the test looks.
		idle();
		// The object MainActivity registered under "NativeCore"; tests call it the way the page
		// would.
		core = (NativeCore) shadowOf(activity.mainCwv).getJavascriptInterface("NativeCore");
		return activity;
	}

	MainActivity start() {
		return start(new Intent());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<String> urls() {
		return RecordingWebView.urls;
	}

	static String lastUrl() {
		// Throws when nothing has been loaded yet.
		return urls().get(urls().size() - 1);
	}
}
