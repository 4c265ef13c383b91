/*
 * Runs the app's start-up against the local site and checks what it leaves behind: the first page,
 * the update request carrying the stored revision, the templates and app files written under www,
 * the saved revision and the localStorage values pushed into the page. Further cases cover a
 * second start at the same revision, a reply without a revision, and a start with the site
 * stopped.
 */
package it.sysania.sysaniaApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends AppTest {

	/**
	 * Folder, relative to SITE, holding the app files; each copy in www must match its file here
	 * byte for byte.
	 */
	static final String APP_FILES = "application/modules/Appmanager/externals/android-www/";
	/**
	 * The query ends at revision= so tests append the number the app sent: 1 on a fresh install, 2
	 * once the update has been saved.
	 */
	static final String UPDATE = "/appmanager/phonegap/update?format=json&platform=android&revision=";

	/**
	 * Folder under the app's private files directory where the update writes templates and app
	 * files.
	 */
	File www() {
		return new File(activity.getFilesDir(), "www");
	}

	@Test
	public void startsWithTheSiteUp() throws Exception {
		start();

		assertEquals("file:///android_asset/www/empty.html", urls().get(0));
		assertTrue(activity.content.header.activity == activity && activity.dash.activity == activity
				&& activity.uploader.activity == activity && activity.share.act == activity);
		assertNotNull(core);
		// A fresh install asks for the update with revision 1.
		assertTrue(site.seen().stream().anyMatch(s -> s.method().equals("POST") && s.uri().equals(UPDATE + 1)));

		assertEquals(Files.readString(SITE.resolve("appmanager/phonegap/templates.html")),
				Files.readString(new File(www(), "res/templates.html").toPath()));
		for (String name : new String[] { "app.js", "app.css" }) {
			assertEquals(Files.readString(SITE.resolve(APP_FILES + name)),
					Files.readString(new File(www(), name).toPath()));
		}
		// The revision from the site's reply is saved under app_files_revision and sent on the
		// next start.
		assertEquals(2, activity.getPreferences(Context.MODE_PRIVATE).getInt("app_files_revision", 0));

		assertTrue(GCMConfig.registration_id.startsWith("274591880415:"));
		assertTrue(urls().contains("javascript:localStorage.setItem('gcmRegId', '" + GCMConfig.registration_id + "');"));
		assertTrue(urls().contains("file:///android_asset/www/main.html"));
		assertTrue(urls().contains("javascript:localStorage.setItem('isTablet', false);"));
		// The isFbInstalled flag is the last URL loaded at start-up.
		assertEquals("javascript:localStorage.setItem('isFbInstalled', false);", lastUrl());
	}

	@Test
	public void aSecondStartAtTheSitesRevisionDownloadsNothing() throws Exception {
		start();
		// app.js is removed so the second start shows whether anything is fetched: at revision 2
		// the site's reply lists no files, so it stays missing.
		new File(www(), "app.js").delete();

		start();

		assertTrue(site.seen().stream().anyMatch(s -> s.uri().equals(UPDATE + 2)));
		assertFalse(new File(www(), "app.js").exists());
		assertTrue(urls().contains("file:///android_asset/www/main.html"));
	}

	@Test
	public void aReplyWithoutARevisionKeepsRevisionOne() {
		// The reply has no revision field, so getRevision falls back to 1.
		assertEquals(1, new Settings("{\"filesToLoad\":[\"app.js\"]}").getRevision());
	}

	@Test
	public void siteUnreachableShowsNotAvailableAndItsButtonClosesTheApp() {
		// With the site gone the update request fails, so core stays null and main.html never
		// loads.
		site.stop();
		site = null;

		start();

		assertEquals("file:///android_asset/www/empty.html", urls().get(0));
		assertFalse(urls().contains("file:///android_asset/www/main.html"));
		assertNull(core);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.not_available), shadowOf(dialog).getMessage());
		// The dialog's positive button finishes the activity, which shows only after idle().
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}
}
