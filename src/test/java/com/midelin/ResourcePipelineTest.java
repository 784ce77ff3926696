/*
 * Inflates activity_delete_user under a plain Application, so the app's own Application class is
 * not started. It checks that two views are found in the layout and that four generated resource
 * constants equal fixed numbers.
 */
package com.midelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourcePipelineTest {

    @Test
    public void layoutOfTheCodeInflatesAndPinnedIdsKeepTheirValues() {
        View view = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.activity_delete_user, null);
        assertNotNull(view.findViewById(R.id.rl_delete_user));
        assertNotNull(view.findViewById(R.id.tv_title));
        // values given by the first commit's R pieces
        assertEquals(0x7f0c0024, R.layout.activity_delete_user);
        assertEquals(0x7f090834, R.id.tv_title);
        assertEquals(0x7f090266, R.id.ib_left);
        assertEquals(2131820556, R.style.AppTheme);
    }
}
