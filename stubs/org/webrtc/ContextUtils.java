// Stand-in for the WebRTC library's org.webrtc.ContextUtils: keeps the application context that
// the native WebRTC code would read. Only the member the app calls.
package org.webrtc;

import android.content.Context;

public class ContextUtils {
	private static Context m_context;

	public static void initialize(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("Application context cannot be null for ContextUtils.initialize.");
		}
		m_context = context.getApplicationContext();
	}
}
