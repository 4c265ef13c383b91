/*
 * Stand-in for the Facebook SDK 3 Request (stubs/): the "me" request answers, on the main
 * thread, with the account signed in on the Session stand-in when the session is open.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final GraphUserCallback callback;

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	/**
	 * The SDK queries the Graph API; this answers from setAccount.
	 */
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (session.isOpened()) {
					callback.onCompleted(Session.getAccountUser(), new Response(null));
				} else {
					callback.onCompleted(null, new Response(new Exception("session is not open")));
				}
			}
		});
	}
}
