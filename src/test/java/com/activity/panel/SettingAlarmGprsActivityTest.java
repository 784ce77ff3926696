/*
 * Opens a settings screen for the panel and edits its first row through an injected edit result.
 * It then saves and reopens the same screen to read the value back. editFirstAndReadBack is
 * package-visible and generic over the activity class, so other tests in the package reuse it for
 * other screens; the GPRS test here is one caller.
 */
package com.activity.panel;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.midelin.R;
import com.tech.xml.XmlDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** GPRS 上报参数: 改第一项, Host/SetGprs 保存, 再打开时读回 */
@RunWith(RobolectricTestRunner.class)
public class SettingAlarmGprsActivityTest {

    /**
     * Java allows one return value, so the list is returned and the activity goes back through
     * out[0]. The method waits until the adapter has at least one row.
     */
    private static <T extends Activity> ListView open(Class<T> clazz, T[] out) throws InterruptedException {
        T act = Robolectric.buildActivity(clazz, new Intent().putExtra("IT_DEV_ID", TestUtil.PANEL_ID)).setup().get();
        out[0] = act;
        ListView lv = act.findViewById(R.id.lv_setting_system);
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter().getCount() > 0));
        return lv;
    }

    /** 编辑第一行并保存, 再打开同一屏时第一行为新值 */
    static <T extends Activity> void editFirstAndReadBack(Class<T> clazz, String value) throws InterruptedException {
        // A one-slot Activity array cast to T[] carries the activity out of open; the only element
        // stored in it is the T that open builds.
        @SuppressWarnings("unchecked") T[] out = (T[]) new Activity[1];
        ListView lv = open(clazz, out);
        T act = out[0];
        lv.performItemClick(null, 0, 0);
        Intent edit = shadowOf(act).getNextStartedActivity();
        assertEquals(SettingEditParaActivity.class.getName(), edit.getComponent().getClassName());
        // The new value reaches the screen as a result from the edit page, built by
        // XmlDevice.setStrValue, not by typing.
        shadowOf(act).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("IT_PARA", XmlDevice.setStrValue(value)));
        act.findViewById(R.id.btn_right).performClick();
        assertTrue(TestUtil.waitFor(() -> act.getString(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));

        // The same out array is reused, so out[0] now holds the second activity; only the returned
        // list is read after this.
        ListView again = open(clazz, out);
        android.view.View row = again.getAdapter().getView(0, null, again);
        assertEquals(value, ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void editGprsParameter() throws InterruptedException {
        TestUtil.login();
        editFirstAndReadBack(SettingAlarmGprsActivity.class, "apn.test");
    }
}
