// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.FirebaseMessaging:
// there is no Firebase project or Google push server here, so getToken() completes unsuccessfully
// (as the real one does when it can't reach the server). Only the members the app calls.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.io.IOException;

public class FirebaseMessaging {
	private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

	public static FirebaseMessaging getInstance() {
		return INSTANCE;
	}

	public Task<String> getToken() {
		return Task.forException(new IOException("SERVICE_NOT_AVAILABLE"));
	}
}
