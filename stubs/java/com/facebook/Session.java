/*
 * Stand-in for the Facebook SDK 3 Session (stubs/): a sign-in service can't be reached here.
 * Opening a session succeeds only when a test's own call has set the account with setAccount;
 * otherwise it closes with an error.
 */
package com.facebook;

import android.app.Activity;

import com.facebook.model.GraphUser;

import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class OpenRequest {
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		/**
		 * Permissions are ignored in this stub; the SDK asks for them at login.
		 */
		public OpenRequest setPermissions(List<String> permissions) {
			return this;
		}

		public OpenRequest setCallback(StatusCallback statusCallback) {
			callback = statusCallback;
			return this;
		}
	}

	private static Session activeSession;
	private static String accountToken;
	private static GraphUser accountUser;

	private SessionState state = SessionState.CREATED;
	private String accessToken;

	/** Signs an account in (a test's own call); null signs it out. */
	public static void setAccount(String token, GraphUser user) {
		accountToken = token;
		accountUser = user;
	}

	static GraphUser getAccountUser() {
		return accountUser;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * allowLoginUI is ignored here; in the SDK, false allows no login screen.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI,
			StatusCallback callback) {
		Session session = new Session();
		setActiveSession(session);
		session.open(callback);
		return session;
	}

	public void openForRead(OpenRequest request) {
		open(request.callback);
	}

	private void open(StatusCallback callback) {
		Exception error = null;
		if (accountUser != null) {
			state = SessionState.OPENED;
			accessToken = accountToken;
		} else {
			state = SessionState.CLOSED_LOGIN_FAILED;
			error = new Exception("no account is signed in");
		}
		if (callback != null) {
			callback.call(this, state, error);
		}
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public String getAccessToken() {
		return accessToken;
	}
}
