/*
 * Checks that switching on do-not-disturb for the first room of a door station is stored by the
 * access-control server and still shows after reopening. setUp logs in with the smart account and
 * points the app at a local AccessControlServer started on port 0, and tearDown stops it. The test
 * toggles the room's slide switch with synthetic touches and waits for the success toast. It then
 * walks the same screens again, so the final check reads state reloaded from the server rather
 * than the first screen's view.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.midelin.R;
import com.view.SlipButton;

import cloud.access.AccessControlServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 门口机免打扰: 打开房间 101 的开关, 门禁服务器 (本机回环替身) 记下, 再打开时仍是开 */
@RunWith(RobolectricTestRunner.class)
public class DoorbellNoDisturbTest {
    private static final String DOOR_ID = com.seldeto.api.SimDoorStation.DOOR_ID;
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own server.
     */
    private final AccessControlServer m_server = new AccessControlServer();

    @Before
    public void setUp() throws Exception {
        TestUtil.loginSmart();
        TestUtil.useAccessServer(m_server.start(0));
    }

    @After
    public void tearDown() {
        m_server.stop();
    }

    /**
     * Each call walks the whole path from the access menu to the room list, so a second call reads
     * freshly loaded data.
     */
    private static SlipButton openRoomSwitch(int row) {
        MaSmartAccessActivity menu = Robolectric.buildActivity(MaSmartAccessActivity.class,
                TestUtil.devIntent(MaSmartAccessActivity.class, DOOR_ID)).setup().get();
        // Menu item 3 starts the do-not-disturb room screen, whose intent is captured below.
        shadowOf((ListView) menu.findViewById(R.id.lv_list)).performItemClick(3);
        // A one-element array lets the lambda store the intent it finds, since a lambda cannot
        // assign to a local variable.
        Intent[] next = new Intent[1];
        assertTrue(TestUtil.waitFor(() -> (next[0] = shadowOf(menu).getNextStartedActivity()) != null));
        MaSmartAccessNoDisturbingActivity rooms = Robolectric.buildActivity(MaSmartAccessNoDisturbingActivity.class, next[0]).setup().get();
        ListView lv = rooms.findViewById(R.id.lv_list);
        // The list must show exactly two rooms before a row is built, so a half-loaded list is
        // never used.
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lv) == 2));
        // The row view is made by the adapter with no view to reuse, giving the switch as bound to
        // current data.
        return lv.getAdapter().getView(row, null, lv).findViewById(R.id.sbtn_switch);
    }

    @Test
    public void roomIsSetToDoNotDisturb() {
        SlipButton room101 = openRoomSwitch(0);
        assertFalse(room101.isSelect());
        ShadowToast.reset();
        long now = SystemClock.uptimeMillis();
        // The switch is driven by a down event and an up event 50 ms later, instead of
        // performClick.
        room101.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        room101.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.all_ctrl_success), ShadowToast.getTextOfLatestToast());

        // A new walk through the screens must show room 101 selected, proving the setting was
        // kept.
        assertTrue(openRoomSwitch(0).isSelect());
    }
}
