/*
 * Detects when the app moves between foreground and background by counting started activities
 * through lifecycle callbacks on the Application, and keeps a list of activities that are created
 * but not yet destroyed. register must be called with the Application before anything is tracked.
 * After that, started and stopped events move the counter between 0 and 1 to fire onFront and
 * onBack. Created and destroyed events maintain the static list that getActivities hands out as a
 * copy.
 */
package com.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用前后台切换监听: 第一个界面可见时 onFront, 最后一个界面不可见时 onBack.
 * 同时记录存活的界面, 供 AppUtil 判断界面是否存在和退出应用.
 */
public class AppFrontBackHelper {
	/**
	 * Static, so AppUtil can read it without holding a helper instance; it is filled only after
	 * register has run.
	 */
	private static final List<Activity> m_listActivity = new ArrayList<>();
	private OnAppStatusListener m_listener;
	/**
	 * Counts activities between onStart and onStop. When one screen opens another, Android starts
	 * the new one before stopping the old, so the count stays above zero and onBack does not fire.
	 */
	private int m_s32StartedCount;

	public interface OnAppStatusListener {
		void onFront();

		void onBack();
	}

	public void register(Application application, OnAppStatusListener listener) {
		m_listener = listener;
		application.registerActivityLifecycleCallbacks(m_activityLifecycleCallbacks);
	}

	/**
	 * 存活的界面(创建后未销毁)
	 */
	static List<Activity> getActivities() {
		// Returning a copy lets callers such as exitApp finish activities while they iterate,
		// without onActivityDestroyed changing the list under them.
		return new ArrayList<>(m_listActivity);
	}

	private final Application.ActivityLifecycleCallbacks m_activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			m_listActivity.add(activity);
		}

		@Override
		public void onActivityStarted(Activity activity) {
			m_s32StartedCount++;
			if (m_s32StartedCount == 1 && m_listener != null) {
				m_listener.onFront();
			}
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
			m_s32StartedCount--;
			if (m_s32StartedCount == 0 && m_listener != null) {
				m_listener.onBack();
			}
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			m_listActivity.remove(activity);
		}
	};
}
