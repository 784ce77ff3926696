// Stand-in for Google Play services' com.google.android.gms.tasks.Task: an already completed
// result (or failure). Listeners are called on the main thread, as the real Task does.
// Only the members the app calls.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
	private final TResult m_result;
	private final Exception m_exception;

	private Task(TResult result, Exception exception) {
		m_result = result;
		m_exception = exception;
	}

	public static <T> Task<T> forResult(T result) {
		return new Task<>(result, null);
	}

	public static <T> Task<T> forException(Exception exception) {
		return new Task<>(null, exception);
	}

	public boolean isSuccessful() {
		return m_exception == null;
	}

	public Exception getException() {
		return m_exception;
	}

	/** Like the real Task: the result, or a RuntimeException wrapping the failure. */
	public TResult getResult() {
		if (m_exception != null) {
			throw new RuntimeException(m_exception);
		}
		return m_result;
	}

	public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
		return this;
	}
}
