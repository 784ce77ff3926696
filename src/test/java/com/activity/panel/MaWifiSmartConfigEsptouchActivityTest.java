/*
 * Drives the Esptouch configuration screen from start to finish under Robolectric. configure fills
 * the network name and password fields, clicks the configure button, waits for the latest
 * ProgressDialog to show a message other than the configuring text, and returns that message. The
 * two tests differ only in the password: one checks that the message names the joined device, and
 * the other checks that it starts with the failure text.
 */
package com.activity.panel;

import com.TestUtil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.widget.EditText;

import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 给新设备配网: Esptouch 把 WiFi 名称和密码交给设备替身, 进度框显示加入的设备; 密码不对时显示失败 */
@RunWith(RobolectricTestRunner.class)
public class MaWifiSmartConfigEsptouchActivityTest {

    private static String configure(String strPsw) throws InterruptedException {
        // Each call builds and sets up a new activity, so the two tests do not share field
        // contents or dialogs.
        MaWifiSmartConfigEsptouchActivity act = Robolectric.buildActivity(MaWifiSmartConfigEsptouchActivity.class).setup().get();
        ((EditText) act.findViewById(R.id.et_ssid)).setText("HomeNet");
        ((EditText) act.findViewById(R.id.et_psw)).setText(strPsw);
        act.findViewById(R.id.btn_config).performClick();
        String strConfiguring = act.getString(R.string.smartconfig_esptouch_configuring);
        // The wait ignores the first configuring message, so the text read afterwards is the
        // outcome. The boolean from waitFor is not asserted here; the callers' assertions on the
        // returned message catch a wrong result instead.
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && !strConfiguring.equals(shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString()));
        return shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void deviceJoinsAndIsListed() throws InterruptedException {
        String strMessage = configure("password1");
        assertTrue(strMessage, strMessage.contains("SSID=18fe34a1b2c3"));
    }

    @Test
    public void wrongPasswordShowsFailure() throws InterruptedException {
        String strMessage = configure("short");
        assertTrue(strMessage, strMessage.startsWith(
                org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.smartconfig_esptouch_failed)));
    }
}
