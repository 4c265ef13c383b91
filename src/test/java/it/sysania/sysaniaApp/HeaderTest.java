/*
 * Drives the header through processPageData and checks its title, action button, feed filter,
 * menus, theme colour and composer mode, and the URLs these load. json turns single-quoted text
 * into JSON. page builds a page from a url, title, key, header menu entries and content blocks,
 * always with Italian selected out of English and Italian.
 */
package it.sysania.sysaniaApp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import it.sysania.core.HeCore;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Page data, the header, its menus, the theme and the composer, driven by the page. */
public class HeaderTest extends AppTest {

	/**
	 * Every single quote is replaced, so values built this way cannot hold an apostrophe.
	 */
	static String json(String quoted) {
		return quoted.replace('\'', '"');
	}

	static String page(String url, String title, String key, String menu, String content) {
		return json("{'page':{'info':{'url':'" + url + "','title':'" + title + "','key':'" + key
				+ "','selectedLanguage':'it','languageNameList':{'en':'English','it':'Italiano'}},"
				+ "'layout':{'header':[{'params':{'menu':[" + menu + "]}}],'content':[" + content + "]}}}");
	}

	/**
	 * One filter list (type list, mode friends, id 7) and two compose types, photo and status.
	 */
	static final String FEED = "{'name':'feed','params':{'list':[{'title':'Friends','type':'list','mode':'friends','list_id':7}],"
			+ "'composer':{'composes':[{'type':'photo','title':'Photo'},{'type':'status','title':'Status'}]}}}";

	Header header() {
		return activity.content.header;
	}

	/**
	 * Asserts that the page changed to href with a reload.
	 */
	void changedPageTo(String href) {
		assertEquals("javascript:$.mobile.changePage('" + href + "', {'reloadPage':true});", lastUrl());
	}

	@Test
	public void pageDataSetsTheHeader() {
		start();
		core.processPageData(page("/groups/view/3", "The Saturday Morning Runners Club", "group_profile",
				"{'label':'Join','attrs':{'href':'/groups/join/3'}}", ""));

		// Per this assert, a long title is cut to its first 23 characters followed by "...".
		assertEquals("The Saturday Morning Ru...", header().center.getText().toString());
		assertEquals(View.VISIBLE, header().actions.getVisibility());
		// With a single menu entry the action button shows this glyph, and a tap goes straight to
		// that entry's href.
		assertEquals("\u271A", header().actions.getText().toString());
		assertEquals(View.GONE, header().fFilter.getVisibility());
		assertEquals("it", HeCore.getLangKey(HeCore.selectedLanguagePos));
		assertEquals(2, HeCore.getLangsCount());
		header().actions.performClick();
		changedPageTo("/groups/join/3");

		core.processPageData(page("/pages/5", "Home", "page_view",
				"{'label':'Join','attrs':{'href':'/pages/join/5'}}", ""));
		// A page_view page hides the action button even though it has a menu entry.
		assertEquals(View.GONE, header().actions.getVisibility());

		core.processPageData(page("/groups/view/4", "Walkers", "group_profile",
				"{'label':'Join','attrs':{'href':'/groups/join/4'}}", "").replace("\"key\":\"group_profile\",", ""));
		assertEquals("a page without a key", "Walkers", header().center.getText().toString());
		assertEquals(View.VISIBLE, header().actions.getVisibility());
	}

	@Test
	public void severalMenuEntriesOpenTheHeadMenu() {
		start();
		core.processPageData(page("/profile/anna", "Anna", "user_profile",
				"{'label':'Edit','attrs':{'href':'/members/edit'}},{'label':'Photos','attrs':{'href':'/albums/anna'}}", ""));
		// Two entries give another glyph; a tap opens a dialog of their labels, and picking one
		// changes to its href.
		assertEquals("\u2699", header().actions.getText().toString());

		header().actions.performClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] { "Edit", "Photos" }, shadowOf(menu).getItems());
		shadowOf(menu).clickOnItem(1);
		assertEquals("javascript:$.mobile.changePage('/albums/anna', {'reloadPage':true})", lastUrl());
	}

	@Test
	public void aFeedPageShowsTheFilter() {
		start();
		core.processPageData(page("/members/home", "", "user_home", "", FEED));

		// Feed content shows the filter in place of the title. "Most Recent" comes first, ahead of
		// the page's lists. Picking Friends filters by its type, mode and id, and picking "Most
		// Recent" sends two empty strings and '0'.
		assertEquals(View.VISIBLE, header().fFilter.getVisibility());
		assertEquals(View.GONE, header().center.getVisibility());
		assertEquals("Most Recent", header().fFilter.getAdapter().getItem(0));
		assertEquals("Friends", header().fFilter.getAdapter().getItem(1));
		header().fFilter.getOnItemSelectedListener().onItemSelected(header().fFilter, null, 1, 1);
		assertEquals("javascript:window.__activityFeed.filterFeed('list', 'friends', '7');", lastUrl());
		header().fFilter.getOnItemSelectedListener().onItemSelected(header().fFilter, null, 0, 0);
		assertEquals("javascript:window.__activityFeed.filterFeed('', '', '0');", lastUrl());
	}

	@Test
	public void menusChangePage() {
		start();
		// The cover dialog lists three items, with the middle label taken from uploadLang; item 2
		// goes to the remove URL without a reload option.
		core.processPageData(page("/profile/anna", "Anna", "user_profile", "",
				"{'name':'timelineCover','params':{'choose':'/albums/cover','upload':'/cover/upload','uploadLang':'Upload new...','remove':'/cover/remove'}}"));
		core.showCoverDialog();
		AlertDialog cover = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] { "Choose from Photos...", "Upload new...", "Remove Photo..." },
				shadowOf(cover).getItems());
		assertEquals(3, cover.getListView().getAdapter().getCount());
		shadowOf(cover).clickOnItem(2);
		assertEquals("javascript:$.mobile.changePage('/cover/remove');", lastUrl());

		// Entries are "label+href" pairs split by ";". After reset, an empty string must leave no
		// dialog at all.
		core.showActionsMenu("Edit+/edit/1;Delete+/delete/1");
		AlertDialog actions = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] { "Edit", "Delete" }, shadowOf(actions).getItems());
		shadowOf(actions).clickOnItem(1);
		assertEquals("javascript:$.mobile.changePage('/delete/1');", lastUrl());

		ShadowAlertDialog.reset();
		core.showActionsMenu("");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void setThemeColoursTheHeader() {
		start();
		// "green" colours the header and is kept in GCMConfig.appTheme; the unknown "neon" gets
		// the default colour.
		core.setTheme("green");
		assertEquals(activity.getResources().getColor(R.color.greenDashboardItemHover),
				((ColorDrawable) header().getBackground()).getColor());
		assertEquals("green", GCMConfig.appTheme);

		core.setTheme("neon");
		assertEquals(activity.getResources().getColor(R.color.defaultDashboardItemHover),
				((ColorDrawable) header().getBackground()).getColor());
	}

	@Test
	public void composerPicksATypeAndShares() {
		start();
		core.processPageData(page("/members/home", "", "user_home", "", FEED));
		// The panel holds one button per compose type, and the header grows to dp95 while the web
		// view's top margin grows with it.
		core.switchComposer();

		ComposerPanel panel = header().cPanel;
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(2, panel.getChildCount());
		assertEquals("Photo", ((Button) panel.getChildAt(0)).getText().toString());
		assertEquals(header().dp95, header().getLayoutParams().height);
		assertEquals(header().dp95, ((FrameLayout.LayoutParams) activity.mainCwv.getLayoutParams()).topMargin);

		// Picking photo records it as tmpType, opens that composer on the page, sets the header
		// title and hides the panel. It also clears onAir, and even with onAir set back to true,
		// slideOut leaves the content closed while composing.
		panel.getChildAt(0).performClick();
		assertEquals("photo", activity.content.cPanel.tmpType);
		assertEquals("javascript:Wall.events.showComposer('photo');", lastUrl());
		assertEquals("Share Something...", header().center.getText().toString());
		assertEquals(View.GONE, panel.getVisibility());
		GCMConfig.onAir = true;
		core.slideOut();
		assertFalse(activity.content.expanded);

		// For photo with nothing uploaded, Share shows an alert and stays in composer mode.
		header().composer.performClick();
		assertEquals("javascript:alert('You should upload at least one photo.');", lastUrl());
		assertTrue(header().mode);

		// The dashboard button in composer mode closes the page's modal container and leaves
		// composer mode.
		header().dashboard.performClick();
		assertTrue(urls().contains("javascript:Wall.events._hideModalContainer();"));
		assertFalse(header().mode);
		assertFalse(activity.content.isJsComposer);

		core.switchComposer();
		// For status, Share posts from the page and leaves composer mode.
		panel.getChildAt(1).performClick();
		header().composer.performClick();
		assertEquals("javascript:Wall.events.postFromNativeBtn();", lastUrl());
		assertFalse(header().mode);

		core.switchComposer();
		// hideComposer hides the panel after switchComposer has shown it.
		core.hideComposer();
		assertEquals(View.GONE, panel.getVisibility());
	}
}
