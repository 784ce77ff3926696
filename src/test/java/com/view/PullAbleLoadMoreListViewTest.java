/*
 * Puts a PullAbleLoadMoreListView with a two-row adapter in a bare activity and counts onLoad
 * calls while the test sets the load state by hand.
 */
package com.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 上拉加载列表: 到底部时回调 onLoad, 加载中不重复回调, 全部加载完后不再回调
 */
@RunWith(RobolectricTestRunner.class)
public class PullAbleLoadMoreListViewTest {
    @Test
    public void callsListenerAtBottomUntilAllLoaded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullAbleLoadMoreListView lv = new PullAbleLoadMoreListView(activity);
        activity.setContentView(lv);
        lv.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        // A one-element array lets the lambda increment a counter it captures.
        final int[] loads = new int[1];
        lv.setOnLoadListener(listView -> loads[0]++);
        // The first layout already shows the last row, so the listener fires once without any
        // scroll.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loads[0]);

        // An idle scroll at the bottom is ignored while the list is still loading.
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, loads[0]);  // 仍在加载中

        // STATE_LOADED allows loading again, so the next idle scroll calls onLoad.
        lv.changeState(PullAbleLoadMoreListView.STATE_LOADED);
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(2, loads[0]);

        // After finishAllLoading, scrolling no longer triggers onLoad.
        lv.finishAllLoading();
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(2, loads[0]);
    }
}
