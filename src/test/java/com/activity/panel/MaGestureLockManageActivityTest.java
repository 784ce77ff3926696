/*
 * Uses enter to fill both gesture fields and confirm. Turning the switch on with no gesture set
 * must be undone, with a toast. Then three entries in turn cover a repeated point, a mismatch and
 * a valid matching pair, and the last one must save the gesture and enable the lock.
 */
package com.activity.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Switch;

import com.midelin.R;
import com.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 手势锁: 没设手势不能打开; 手势至少 4 个不同的点, 两次一致才保存并打开 */
@RunWith(RobolectricTestRunner.class)
public class MaGestureLockManageActivityTest {

    private void enter(MaGestureLockManageActivity act, String strFirst, String strAgain) {
        ((EditText) act.findViewById(R.id.et_gesture)).setText(strFirst);
        ((EditText) act.findViewById(R.id.et_gesture_again)).setText(strAgain);
        act.findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void setGestureThenLockIsOn() {
        MaGestureLockManageActivity act = Robolectric.buildActivity(MaGestureLockManageActivity.class).setup().get();
        Switch swEnable = act.findViewById(R.id.sw_enable);
        swEnable.setChecked(true);
        // setChecked(true) is reverted at once because no gesture has been stored yet.
        assertFalse(swEnable.isChecked());
        assertEquals(act.getString(R.string.frag_gesture_first), ShadowToast.getTextOfLatestToast());

        enter(act, "1231", "1231");
        // "1231" uses point 1 twice, so it has only 3 different points and is rejected as invalid.
        assertEquals(act.getString(R.string.frag_gesture_invalid), ShadowToast.getTextOfLatestToast());
        enter(act, "1235", "1236");
        // Each entry has 4 different points, but the two entries differ, so the only complaint is
        // the mismatch.
        assertEquals(act.getString(R.string.frag_gesture_not_same), ShadowToast.getTextOfLatestToast());
        enter(act, "1235", "1235");
        // The matching valid entry both turns the switch on and stores the gesture and the enabled
        // flag.
        assertTrue(swEnable.isChecked());
        assertEquals("1235", SharedPreferencesUtil.getGestureLock());
        assertTrue(SharedPreferencesUtil.getGestureLockEnable());
    }
}
