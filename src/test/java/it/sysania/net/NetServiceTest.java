/*
 * Runs NetService and Request/Response against a local SiteServer that serves files under
 * stubs/site/files and records every request it receives. Request reads the user agent and session
 * id from HeCore's static fields, so each test resets both before the server starts; the server is
 * stopped after each test. The tests check that a posted request carries the app's user agent,
 * that no request leaves without a session id, and how Response handles a JSON body, a 500 status
 * and a body that is not JSON.
 */
package it.sysania.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import it.sysania.core.HeCore;

import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sitestub.SiteServer;

@RunWith(RobolectricTestRunner.class)
public class NetServiceTest {

	static final String API = "http://social.example/api/user/info";

	SiteServer site;

	@Before
	public void startSite() throws Exception {
		HeCore.userAgent = "Mozilla/5.0<HESEA>{\"platform\":\"Android\", \"v\":\"4.0.3\"}";
		// Each test starts without a session; the tests that need one set it themselves.
		HeCore.sessionId = null;
		site = new SiteServer(Path.of("stubs/site/files")).start();
	}

	@After
	public void stopSite() {
		site.stop();
	}

	/**
	 * The service queues its work on es; shutdown followed by awaitTermination waits for that
	 * work, so site.seen() is complete before the asserts. The assert fails if the work takes
	 * longer than 10 seconds.
	 */
	void runService() throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetService.class).putExtra("url", API);
		NetService service = Robolectric.buildService(NetService.class, intent).create().startCommand(0, 1).get();
		service.es.shutdown();
		assertTrue(service.es.awaitTermination(10, TimeUnit.SECONDS));
	}

	@Test
	public void postsTheUrlWithTheAppsUserAgent() throws Exception {
		HeCore.sessionId = "4f2a";

		runService();

		assertEquals(1, site.seen().size());
		SiteServer.Seen seen = site.seen().get(0);
		// Only the path of the URL from the intent reaches the server, sent as a POST.
		assertEquals("POST /api/user/info", seen.method() + " " + seen.uri());
		assertEquals(HeCore.userAgent, seen.userAgent());
	}

	@Test
	public void withoutASessionIdNoRequestLeaves() throws Exception {
		runService();

		assertTrue(site.seen().isEmpty());
	}

	@Test
	public void responseParses200And500AndFlagsABodyThatIsNotJson() throws Exception {
		HeCore.sessionId = "4f2a";
		Response ok = new Request(API, HeCore.userAgent).request();
		ok.parse();
		assertEquals(200, ok.getCode());
		assertTrue(ok.getStatus());
		assertEquals("Signed in", ok.getMessage());
		assertEquals("", ok.getError());
		assertEquals("user", ok.type);
		assertEquals("Anna", ok.params.get("name"));
		assertFalse(ok.parseError());

		BasicHttpResponse failed = new BasicHttpResponse(HttpVersion.HTTP_1_1, 500, "Server Error");
		// The body is prefixed with "//" and contains status true, yet with a 500 code getStatus
		// must still be false.
		failed.setEntity(new StringEntity("//{\"status\":true}"));
		Response error = new Response(failed);
		error.parse();
		assertFalse(error.getStatus());

		// This path serves a JavaScript file, so parse cannot read it as JSON and parseError turns
		// true.
		Response notJson = new Request("http://site.example/application/modules/Appmanager/externals/android-www/app.js",
				HeCore.userAgent).request();
		notJson.parse();
		assertTrue(notJson.parseError());
	}
}
