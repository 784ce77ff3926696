// Stand-in for Google Play services' com.google.android.gms.tasks.OnCompleteListener:
// called once a Task has completed. Only the member the app calls.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
	void onComplete(Task<TResult> task);
}
