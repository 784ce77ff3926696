/*
 * Drives MaVideoActivity under Robolectric with a device map passed as the IT_HMDATA extra. The
 * first case switches the bottom fragments through the radio group, then checks arming and the
 * channel grid. The second case moves between single-view and multi-view pages and checks which
 * channels keep playing. Helpers find the fragment in the layout_video container, take the first
 * child of its inner layout_video group as the ViewPager, search the view tree for the VideoViewEx
 * of a channel, and tap by sending a down and up event at one point.
 */
package com.quarevex;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.activity.defense.MaVideoActivity;
import com.midelin.R;
import com.view.VideoViewEx;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** 视频界面下方的布撤防页: 布防经 Pat/SetAlarmState 发到服务器, 成功后显示布防; 通道页列出设备的通道 */
@RunWith(RobolectricTestRunner.class)
public class MaVideoFragmentsTest {

    @Test
    public void armFromVideoScreenAndListChannels() {
        TestUtil.loginOnScreen();
        HashMap<String, Object> hmData = new HashMap<>();
        hmData.put("DevId", "0002-000002-00002");
        hmData.put("DevAlias", "Camera");
        hmData.put("DevType", String.valueOf(0x02000000L));
        hmData.put("Channels", "2");
        // AlarmState "1" goes with the first assertion below, which expects the disarm label
        // before any click.
        hmData.put("AlarmState", "1");
        MaVideoActivity video = Robolectric.buildActivity(MaVideoActivity.class,
                new Intent().putExtra("IT_HMDATA", hmData)).setup().get();
        // Radio buttons are picked by index: child 0 opens the arming page and child 3 the channel
        // page, so reordering the buttons in the layout changes what this case opens.
        RadioGroup rgCtrl = video.findViewById(R.id.rg_fragmentCtrl);
        ((RadioButton) rgCtrl.getChildAt(0)).setChecked(true);
        // The fragment appears after the click is handled, so the test polls for its arm button.
        // The wait result is not asserted, so a timeout shows up as a null click below.
        TestUtil.waitFor(() -> video.findViewById(R.id.ll_leaveDefense) != null);
        TextView tvDefense = video.findViewById(R.id.tv_defense);
        assertEquals(video.getString(R.string.all_status_disarm), tvDefense.getText().toString());
        video.findViewById(R.id.ll_leaveDefense).performClick();
        // The label changes only after the request's reply, so the test waits for it instead of
        // reading it right after the click.
        assertTrue(TestUtil.waitFor(() -> video.getString(R.string.all_status_arm).equals(tvDefense.getText().toString())));

        ((RadioButton) rgCtrl.getChildAt(3)).setChecked(true);
        TestUtil.waitFor(() -> video.findViewById(R.id.gv_ch) != null);
        // The grid has one entry per channel, so Channels "2" gives two items.
        assertEquals(2, ((android.widget.GridView) video.findViewById(R.id.gv_ch)).getAdapter().getCount());
    }

    /** 8 通道: 单画面翻到 CH6 双击进多画面, 显示第 2 页; 再点 CH5 后翻回第 1 页, 留在第 2 页的 CH6 停播 */
    @Test
    public void multiViewStopsTheLeftPageAfterOpeningOnChannelSix() {
        TestUtil.login();
        HashMap<String, Object> hmData = new HashMap<>();
        hmData.put("DevId", TestUtil.CAMERA_ID);
        hmData.put("DevAlias", "Camera");
        hmData.put("DevType", String.valueOf(0x02000000L));
        // With one channel per single-view page and four per multi-view page, eight channels make
        // eight single pages and two multi pages.
        hmData.put("Channels", "8");
        hmData.put("AlarmState", "0");
        MaVideoActivity video = Robolectric.buildActivity(MaVideoActivity.class,
                new Intent().putExtra("IT_HMDATA", hmData)).setup().get();
        TestUtil.idle();
        // Page index 5 holds channel six, because indices start at 0; videoOf uses the same
        // zero-based channel number.
        pager(video).setCurrentItem(5);
        TestUtil.idle();
        VideoViewEx ch6 = videoOf(pager(video), 5);
        assertTrue(ch6.isPlay());
        // Two taps in a row make the double tap that replaces the single-view fragment with
        // MaRealMultiFragment.
        tap(ch6);
        tap(ch6);
        // The fragment swap is not immediate, and the new pager may exist before it has an
        // adapter, so the test waits for both.
        assertTrue(TestUtil.waitFor(() -> real(video) instanceof MaRealMultiFragment
                && pager(video).getAdapter() != null));
        // In groups of four, indices 4 to 7 fall on page 1, so opening on channel index 5 shows
        // the second page.
        assertEquals(1, pager(video).getCurrentItem());
        // Channel index 4 is the first cell of that same page.
        VideoViewEx ch5 = videoOf(pager(video), 4);
        tap(ch5);
        TestUtil.idle();
        // Tapping one cell must not stop the other playing cell on the page.
        assertTrue(ch5.isPlay() && ch6.isPlay());
        pager(video).setCurrentItem(0);
        TestUtil.idle();
        // The assertion requires that leaving a page stops its streams, even for the channel the
        // multi view was opened on.
        assertFalse(ch6.isPlay());
    }

    /**
     * Returns whichever fragment is in the layout_video container at the moment, single view or
     * multi view.
     */
    private static Fragment real(MaVideoActivity video) {
        return video.getSupportFragmentManager().findFragmentById(R.id.layout_video);
    }

    /** 当前画面片段的分页: 单画面每页一个通道, 多画面每页四个 */
    private static ViewPager pager(MaVideoActivity video) {
        // The fragment's view holds its own layout_video group, whose first child is cast to
        // ViewPager; if the layout puts something else first, this cast fails.
        return (ViewPager) ((ViewGroup) real(video).getView().findViewById(R.id.layout_video)).getChildAt(0);
    }

    /** 视图里通道 ch 的视频框 (替身给这台摄像机的连接方式用 VideoViewEx) */
    private static VideoViewEx videoOf(View view, int ch) {
        // Depth-first search that returns the first VideoViewEx with a matching channel, or null
        // if the subtree has none.
        if (view instanceof VideoViewEx && ((VideoViewEx) view).getCh() == ch) {
            return (VideoViewEx) view;
        }
        // The loop condition also guards the cast, so leaf views skip the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            VideoViewEx found = videoOf(((ViewGroup) view).getChildAt(i), ch);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** 在画面上轻点一下 */
    private static void tap(View view) {
        // Down and up at the same moment and at point (1, 1) make a click-length touch with no
        // movement.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
