// Stand-in for the Facebook SDK 3.x Session (sign-in service, not rebuilt), written from
// AndroidFacebook's calls. A session opens for the local identity that the system property
// facebook.user gives ("<id>:<first name>"); without it the login fails. State changes reach the
// callbacks later on the main thread, as after the SDK's login screen.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		List<String> permissions = new ArrayList<String>();
		StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public static class NewPermissionsRequest {
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}

	private static Session activeSession;

	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private final List<String> permissions = new ArrayList<String>();
	private SessionState state = SessionState.CREATED;

	public static Session getActiveSession() {
		return activeSession;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		activeSession = new Session();
		activeSession.addCallback(callback);
		activeSession.open(Arrays.asList("basic_info"));
		return activeSession;
	}

	public void openForRead(OpenRequest request) {
		addCallback(request.callback);
		open(request.permissions);
	}

	private void open(List<String> readPermissions) {
		state = SessionState.OPENING;
		if (localUser() == null) {
			change(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("no local Facebook identity (facebook.user)"));
		} else {
			permissions.addAll(readPermissions);
			change(SessionState.OPENED, null);
		}
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		permissions.addAll(request.permissions);
		change(SessionState.OPENED_TOKEN_UPDATED, null);
	}

	private void change(final SessionState newState, final Exception exception) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				state = newState;
				for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
					callback.call(Session.this, state, exception);
				}
			}
		});
	}

	public void addCallback(StatusCallback callback) {
		if (callback != null && !callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
	}

	public List<String> getPermissions() {
		return permissions;
	}

	/** The local application's id, under which me/scores keeps its scores. */
	public String getApplicationId() {
		return "local-app";
	}

	/** The local identity: {id, first name}, or null when facebook.user is not set. */
	static String[] localUser() {
		String user = System.getProperty("facebook.user");
		return user == null ? null : user.split(":", 2);
	}
}
