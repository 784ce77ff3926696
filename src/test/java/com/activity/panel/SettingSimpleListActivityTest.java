/*
 * Checks that the single-choice list returns the picked row as an IT_PARA string and echoes the
 * caller's POSITION extra. The test runs under a plain android.app.Application, so it needs no
 * login or panel.
 */
package com.activity.panel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 单选列表: 点一行, 以 "TYP,名称|序号" 返回, 并带回调用方的行号 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SettingSimpleListActivityTest {

    @Test
    public void pickingARowReturnsTypValueAndCallerRow() {
        Intent intent = new Intent().putExtra("IT_TITLE", "Secure")
                .putExtra("STRING_LIST", new String[] {"OPEN", "WEP", "WPA"})
                .putExtra("SEL_ITEM_POS", 0).putExtra("POSITION", 5);
        SettingSimpleListActivity act = Robolectric.buildActivity(SettingSimpleListActivity.class, intent).setup().get();
        ListView lv = act.findViewById(R.id.lv_setting_system);
        // One row per STRING_LIST entry: three.
        assertEquals(3, lv.getAdapter().getCount());
        lv.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        Intent data = shadowOf(act).getResultIntent();
        // Row 1 is "WEP", so the result holds the type tag, the name and the index: "TYP,WEP|1".
        assertEquals("TYP,WEP|1", data.getStringExtra("IT_PARA"));
        // POSITION 5 goes in with the request and comes back unchanged; -1 would mean it was
        // missing.
        assertEquals(5, data.getIntExtra("POSITION", -1));
    }
}
