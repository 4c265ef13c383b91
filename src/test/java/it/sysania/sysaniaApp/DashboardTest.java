/*
 * Builds the dashboard side menu by passing a dashboard page to processPageData, then reads the
 * ListView inside activity.dash. The tests check which entries become rows and the icon, count and
 * background of each; the counts and language spinner in the list's header view; and what taps on
 * rows, the header wrappers, the search box and the spinner load. The last test covers how the
 * content slides open and shut through the header button, swipes and NativeCore calls.
 */
package it.sysania.sysaniaApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import it.sysania.core.HeCore;

import org.junit.Test;

/** The dashboard side menu, built from the dashboard page, and the sliding around it. */
public class DashboardTest extends AppTest {

	/**
	 * Eight entries, of which five become rows (Anna, Menu, Updates, Messages, Blog); the /invite,
	 * /chat and /donation entries do not show. The badges of 3 updates and 2 messages become the
	 * counts, and the language list with 'it' selected fills the spinner.
	 */
	static final String DASHBOARD = HeaderTest.json("{'page':{'info':{'url':'/dashboard','title':'','key':'core_dashboard',"
			+ "'selectedLanguage':'it','languageNameList':{'en':'English','it':'Italiano'},"
			+ "'viewer':{'id':1,'photo':{'icon':'/public/user/1/photo.png'}},"
			+ "'dashboardHeaderBadges':{'updates':3,'requests':0,'messages':2,'store':0},"
			+ "'dashboardHeaderMenus':{'updates':'1','requests':'1','messages':'1','store':'0'}},"
			+ "'layout':{'header':[],'content':[{'name':'dashboard','params':["
			+ "{'label':'Anna','attrs':{'href':'/profile/anna','class':'ui-btn icon_user'},'data_attrs':{'data-icon':'user'}},"
			+ "{'label':'Menu','attrs':{'href':'#','class':'ui-li-divider'},'data_attrs':{'role':'list-divider'}},"
			+ "{'label':'Updates','attrs':{'href':'/activity/notifications','class':'ui-btn icon_updates'},'data_attrs':{'data-icon':'flag'}},"
			+ "{'label':'Messages','attrs':{'href':'/messages/inbox','class':'ui-btn icon_messages'},'data_attrs':{'data-icon':'envelope'}},"
			+ "{'label':'Invite','attrs':{'href':'/invite','class':'ui-btn icon_invite'}},"
			+ "{'label':'Chat','attrs':{'href':'/chat','class':'ui-btn icon_chat'}},"
			+ "{'label':'Donate','attrs':{'href':'/donation','class':'ui-btn icon_donation'}},"
			+ "{'label':'Blog','attrs':{'href':'http://blog.example/','class':'ui-btn icon_blog'},'data_attrs':{'data-icon':'rss'}}"
			+ "]}]}}}");

	ListView list;

	void openDashboard() {
		start();
		core.processPageData(DASHBOARD);
		idle();
		list = (ListView) activity.dash.findViewById(R.id.listview);
	}

	View row(int i) {
		// The list wraps its adapter in a HeaderViewListAdapter for the header view. Unwrapping
		// gives DashboardAdapter positions without the header, so row(i) is entry i, while
		// performItemClick positions count the header as 0.
		DashboardAdapter adapter = (DashboardAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		return adapter.getView(i, null, list);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void theDashboardListsTheEntriesAndTheHeader() {
		openDashboard();

		// Six is the header view plus five entries.
		assertEquals("header and five entries", 6, list.getAdapter().getCount());
		String[] titles = { "Anna", "Menu", "Updates", "Messages", "Blog" };
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], text(row(i), R.id.dashboard_item_title));
		}
		// The divider at position 1 takes the default theme's colour.
		assertEquals(activity.getResources().getColor(R.color.defaultDashboardItemHover),
				((ColorDrawable) row(1).getBackground()).getColor());
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.dashboard_item_image).getVisibility());
		// The viewer's photo icon was fetched from the site for the first row.
		assertTrue(site.seen().stream().anyMatch(s -> s.uri().equals("/public/user/1/photo.png")));
		assertEquals("3", text(row(2), R.id.dashboard_item_count));
		assertEquals("\u2709", text(row(3), R.id.dashboard_item_icon));
		assertEquals("2", text(row(3), R.id.dashboard_item_count));
		assertEquals("\u2022", text(row(4), R.id.dashboard_item_icon));
		// Blog's href is neither the notifications nor the inbox path, so it shows no count.
		assertEquals(View.GONE, row(4).findViewById(R.id.dashboard_item_count).getVisibility());

		// The badges also fill the counts in the header view.
		assertEquals("3", text(list, R.id.itemUpdatesCount));
		assertEquals("2", text(list, R.id.itemMessagesCount));
		assertEquals(View.VISIBLE, list.findViewById(R.id.header_langs).getVisibility());

		// Running a dashboard page after another page keeps that page's title in the header.
		core.processPageData(HeaderTest.page("/groups/view/3", "Runners", "group_profile", "", ""));
		core.processPageData(DASHBOARD);
		assertEquals("a dashboard page leaves the header", "Runners", activity.content.header.center.getText().toString());

		// Going by the asserts, the first argument sets the updates count and the third sets
		// messages. A zero hides the messages count, and a later non-zero shows it again.
		core.updateDashboardHeader(5, 0, 7);
		assertEquals("5", text(list, R.id.itemUpdatesCount));
		assertEquals("7", text(list, R.id.itemMessagesCount));
		core.updateDashboardHeader(5, 0, 0);
		assertEquals(View.GONE, list.findViewById(R.id.itemMessagesCount).getVisibility());
		core.updateDashboardHeader(5, 0, 4);
		assertEquals("4", text(list, R.id.itemMessagesCount));
		assertEquals(View.VISIBLE, list.findViewById(R.id.itemMessagesCount).getVisibility());
		core.updateDashboardHeader(5, 0, 0);
		assertEquals(View.GONE, list.findViewById(R.id.itemMessagesCount).getVisibility());
	}

	@Test
	public void tapsOpenPages() {
		openDashboard();
		// Opens the content first, so the asserts can see a tap close it.
		core.slideOut();

		// List position 3 is entry 2, Updates, because the header sits at 0. The tap changes page
		// with a reload and closes the content.
		list.performItemClick(null, 3, 0);
		assertEquals("javascript:$.mobile.changePage('/activity/notifications', {'reloadPage':true});", lastUrl());
		assertFalse(activity.content.expanded);

		int loaded = urls().size();
		// Position 2 is the Menu divider and position 0 the header; neither loads anything.
		list.performItemClick(null, 2, 0);
		assertEquals(loaded, urls().size());
		list.performItemClick(null, 0, 0);
		assertEquals("the header row opens nothing", loaded, urls().size());

		// Blog's href is an absolute http URL, so it goes to the browser instead of the page.
		list.performItemClick(null, 5, 0);
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://blog.example/", browser.getDataString());

		list.findViewById(R.id.itemMessagesWrapper).performClick();
		assertEquals("javascript:$.mobile.changePage('/messages/inbox', {'reloadPage':true});", lastUrl());
		list.findViewById(R.id.itemUpdatesWrapper).performClick();
		assertEquals("javascript:$.mobile.changePage('/activity/notifications', {'reloadPage':true});", lastUrl());

		EditText search = (EditText) list.findViewById(R.id.dashboard_header_search);
		// A blank query loads nothing. A non-blank one loads the search URL without a reload, with
		// the words left as typed, and then empties the box.
		search.setText("  ");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("javascript:$.mobile.changePage('/activity/notifications', {'reloadPage':true});", lastUrl());
		search.setText("trail shoes");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("javascript:$.mobile.changePage('http://site.example/search?search=trail shoes"
				+ "&format=json&REQUEST_TYPE=xmlhttprequest', {'reloadPage':false});", lastUrl());
		assertEquals("", search.getText().toString());

		Spinner langs = (Spinner) list.findViewById(R.id.header_langs);
		assertEquals("Italiano", langs.getSelectedItem());
		// The spinner's first selection, at the selected language's position, is ignored; a later
		// pick of English loads changeLanguage with the locale URL and 'en'.
		langs.getOnItemSelectedListener().onItemSelected(langs, null, HeCore.selectedLanguagePos, 0);
		assertEquals("the first, programmatic selection is ignored", "javascript:$.mobile.changePage('http://site.example/search?search=trail shoes"
				+ "&format=json&REQUEST_TYPE=xmlhttprequest', {'reloadPage':false});", lastUrl());
		// The language order follows the JSON object's iteration order, which is not fixed, so
		// English's index is looked up.
		int english = HeCore.getLangKey(0).equals("en") ? 0 : 1;
		langs.getOnItemSelectedListener().onItemSelected(langs, null, english, english);
		assertEquals("javascript:core.changeLanguage('http://community.example/utility/locale', 'en')", lastUrl());
	}

	/**
	 * Down, an optional move, then up, all at y 100; equal from and to values give a tap with no
	 * move.
	 */
	void swipe(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		if (toX != fromX) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, 100, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void theContentSlidesAsideAndBack() {
		start();
		Content content = activity.content;
		content.header.dashboard.performClick();
		// Until the dashboard is parsed GCMConfig.onAir stays false, so the header button slides
		// nothing.
		assertFalse("nothing slides before the dashboard exists", content.expanded);

		core.parseDashboardString(DASHBOARD);
		content.header.dashboard.performClick();
		assertTrue(content.expanded);
		assertEquals(View.VISIBLE, content.screen.getVisibility());
		// Opening tells the page through evaluateJavascript that the dashboard is open.
		assertEquals("window.dashboardStatus='opened';", shadowOf(activity.mainCwv).getLastEvaluatedJavascript());

		// 200 to 160 is 40 px and leaves the content open; 200 to 120 is 80 px and closes it.
		swipe(content.screen, 200, 160);
		assertTrue("a swipe under 70 px keeps it open", content.expanded);
		swipe(content.screen, 200, 120);
		assertFalse(content.expanded);
		assertEquals(View.INVISIBLE, content.screen.getVisibility());
		assertEquals("window.dashboardStatus='closed';", shadowOf(activity.mainCwv).getLastEvaluatedJavascript());

		core.slideOut();
		assertTrue(content.expanded);
		swipe(content.screen, 150, 150);
		assertTrue("a tap after a swipe keeps it open", content.expanded);
		core.slideIn();
		assertFalse(content.expanded);
		// From closed, slideDashboard opens the content.
		core.slideDashboard();
		assertTrue(content.expanded);
	}
}
