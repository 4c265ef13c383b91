/*
 * Calls NativeCore, the JavaScript interface MainActivity registers on its web view, directly as
 * the page would. It then checks the URLs loaded, the intents started, files and preferences
 * written, and static GCMConfig state. AppTest.start records each loaded URL and runs AsyncTask
 * work inline, so an outcome is visible right after the call that causes it.
 */
package it.sysania.sysaniaApp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

/** The rest of the bridge: notifications, links and media, helpers, files, push, photo, sign-in. */
public class BridgeTest extends AppTest {

	/**
	 * Both %1$s fill from the one href argument: the page is told a notification opened it, keeps
	 * the href, then changes to it with a reload.
	 */
	static final String NOTIFIED = "javascript:localStorage.setItem('notificationOpened', false);"
			+ "localStorage.setItem('uHref', '%1$s');localStorage.setItem('isNotification', true);"
			+ "$.mobile.changePage('%1$s', {'reloadPage':true});";

	@Test
	public void anOpenedPushNotificationSendsThePageToItsHref() {
		// An href extra at launch makes startup load NOTIFIED for that href; nU returns the stored
		// href and resetN clears it to "" and drops the flag.
		start(new Intent().putExtra("href", "/activity/notifications"));
		assertTrue(urls().contains(String.format(NOTIFIED, "/activity/notifications")));
		assertTrue(core.isNotification());
		assertEquals("/activity/notifications", core.nU());
		core.resetN();
		assertFalse(core.isNotification());
		assertEquals("", core.nU());

		int loaded = urls().size();
		// A new intent with only an href loads nothing; with a "message" extra as well, the page
		// is sent to the href.
		activity.onNewIntent(new Intent().putExtra("href", "/messages/inbox"));
		assertEquals(loaded, urls().size());
		activity.onNewIntent(new Intent().putExtra("href", "/messages/inbox").putExtra("message", "Anna wrote"));
		assertEquals(String.format(NOTIFIED, "/messages/inbox"), lastUrl());
		assertEquals("/messages/inbox", core.nU());
	}

	@Test
	public void linksOpenTheBrowserYouTubeAndVimeo() {
		start();
		// "undefined" and a blank string start no activity; a real URL opens a VIEW intent.
		core.openExternalUrl("undefined");
		core.openExternalUrl("  ");
		assertNull(shadowOf(activity).getNextStartedActivity());
		core.openExternalUrl("http://blog.example/post/1");
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://blog.example/post/1", browser.getDataString());

		core.openYouTube("http://www.youtube.com/watch?v=abc");
		Intent youTube = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, youTube.getAction());
		assertEquals("http://www.youtube.com/watch?v=abc", youTube.getDataString());

		// Vimeo goes to VimeoActivity instead of a VIEW intent; building that activity from the
		// intent shows the URL reaches its VideoView and playback starts.
		core.openVimeo("http://player.vimeo.example/video/7.mp4");
		Intent vimeo = shadowOf(activity).getNextStartedActivity();
		assertEquals(VimeoActivity.class.getName(), vimeo.getComponent().getClassName());
		Activity player = Robolectric.buildActivity(VimeoActivity.class, vimeo).setup().get();
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoField));
		assertEquals("http://player.vimeo.example/video/7.mp4", video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	@Test
	public void screenHelpers() {
		start();
		View splash = activity.findViewById(R.id.splash);
		// false collapses the splash to width 0, and true restores MATCH_PARENT.
		core.splashScreen(false);
		assertEquals(0, splash.getLayoutParams().width);
		core.splashScreen(true);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, splash.getLayoutParams().width);

		// Two shows then one hide leaves the loader hidden, so the calls are not counted.
		core.showLoader();
		core.showLoader();
		assertEquals(View.VISIBLE, activity.content.loader.getVisibility());
		assertTrue(activity.content.loader.isVisible());
		core.hideLoader();
		assertEquals(View.INVISIBLE, activity.content.loader.getVisibility());
		assertFalse(activity.content.loader.isVisible());

		assertTrue(core.isAppInstalled("it.sysania.sysaniaApp"));
		assertFalse(core.isAppInstalled("com.example.missing"));
		assertFalse(core.isOffline());
		assertEquals(activity.getFilesDir() + "/www", core.getFilesDir());
		core.resizeMe();
		// stepBack does not finish the activity; closeApplication does.
		core.stepBack();
		assertFalse("back does nothing", activity.isFinishing());
		core.closeApplication();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theNotificationScreenShowsItsLayout() {
		Activity screen = Robolectric.buildActivity(SENotification.class, new Intent().putExtra("var1", "x")).setup().get();
		ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Sysania notification", ((TextView) layout.getChildAt(0)).getText().toString());
	}

	@Test
	public void templatesAndAppFiles() throws Exception {
		start();
		File www = new File(core.getFilesDir());
		// Delete first so a file left by an earlier run does not decide the outcome. The second
		// save leaves the first content in place, and the newline is removed:
		// "<b>one</b>\n<i>two</i>" reads back as "<b>one</b><i>two</i>".
		new File(www, "res/templates.html").delete();
		core.saveTemplates("<b>one</b>\n<i>two</i>");
		core.saveTemplates("replaced");
		assertEquals("<b>one</b><i>two</i>", core.getTemplates());

		new File(www, "app.css").delete();
		assertFalse(core.updateFiles("http://site.example/" + StartTest.APP_FILES, "{\"filesToLoad\":[\"app.css\",\"../x\"]}"));
		assertEquals(Files.readString(SITE.resolve(StartTest.APP_FILES + "app.css")),
				Files.readString(new File(www, "app.css").toPath()));
		assertFalse(new File(www.getParentFile(), "x").exists());

		// isAssetsExists is false until copyFiles has run, after which www holds empty.html.
		assertFalse(core.isAssetsExists());
		core.copyFiles();
		assertTrue(core.isAssetsExists());
		assertTrue(new File(www, "empty.html").exists());
	}

	@Test
	public void pushKeyAndRegistration() {
		start();
		// The key becomes GCMConfig.SENDER_ID, and getGcmRegId then returns the non-empty
		// GCMConfig.registration_id.
		core.processPushKey("998877");
		assertEquals("998877", GCMConfig.SENDER_ID);
		assertTrue(core.getGcmRegId().length() > 0);
		assertEquals(GCMConfig.registration_id, core.getGcmRegId());
	}

	@Test
	public void aNewViewersPhotoIsDownloadedOnce() throws Exception {
		start();
		// The viewer id and a file under files/tmp holding the served bytes are kept in
		// preferences; a second call for the same viewer id makes no request.
		core.uploadProfilePhoto("/public/user/1/photo.png", 1);

		SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
		assertEquals(1, prefs.getInt("viewer_id", 0));
		File photo = new File(prefs.getString("profile_picture", ""));
		assertTrue(photo.getPath().startsWith(core.getFilesDir() + "/tmp/"));
		assertArrayEquals(Files.readAllBytes(SITE.resolve("public/user/1/photo.png")), Files.readAllBytes(photo.toPath()));

		int seen = site.seen().size();
		core.uploadProfilePhoto("/public/user/1/photo.png", 1);
		assertEquals(seen, site.seen().size());
	}

	@Test
	public void facebookLoginHandsTheUserToThePage() {
		start();
		// With no Facebook account nothing is loaded. With one, the page gets setData with the
		// user's fields and access token as JSON, then login.
		int loaded = urls().size();
		core.facebookLogin();
		idle();
		assertEquals("no account signed in", loaded, urls().size());

		Map<String, Object> fields = new HashMap<String, Object>();
		fields.put("id", "1001");
		fields.put("first_name", "Anna");
		fields.put("last_name", "Rossi");
		fields.put("email", "anna@mail.example");
		Session.setAccount("token-1", new GraphUser(fields));
		core.facebookLogin();
		idle();
		String url = lastUrl();
		assertTrue(url, url.startsWith("javascript:core.facebook.setData('{") && url.endsWith("}');core.facebook.login();"));
		assertTrue(url.contains("\"first_name\":\"Anna\"") && url.contains("\"id\":\"1001\"")
				&& url.contains("\"access_token\":\"token-1\"") && url.contains("\"email\":\"anna@mail.example\""));
	}
}
