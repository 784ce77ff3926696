/*
 * Drives two settings screens under Robolectric and checks what they produce or store. Both QR
 * tests go through qrCodeText, which fills the Wi-Fi form, taps generate, waits for the image and
 * decodes it with ZXing; one test checks the SSID and password fields of the text, the other the
 * time-zone field. The sound test clicks the popup and sound options in a fixed order and reads
 * SharedPreferencesUtil after each click, so the values it stores first decide what the later
 * assertions expect.
 */
package com.brasazo.activity;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.midelin.R;
import com.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Base64;
import java.util.TimeZone;

/** 二维码配网: 二维码里是所填的 Wi-Fi 名和密码; 报警声音: 关闭弹窗即静音, 其间选的声音等弹窗重新打开才保存 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /** 二维码配网页填 Wi-Fi "HomeNet" 和密码 strPsw, 点生成, 读出二维码里的文字 */
    private static String qrCodeText(String strPsw) throws Exception {
        MaNewCodeSettingWifiActivity code = Robolectric.buildActivity(MaNewCodeSettingWifiActivity.class).setup().get();
        ((EditText) code.findViewById(R.id.et_ssid)).setText("HomeNet");
        ((EditText) code.findViewById(R.id.et_psw)).setText(strPsw);
        code.findViewById(R.id.btn_start_config).performClick();
        ImageView ivCode = code.findViewById(R.id.iv_code);
        // The waitFor poll keeps the BitmapDrawable cast on the next lines from running before
        // generation has set the image.
        assertTrue(TestUtil.waitFor(() -> ivCode.getDrawable() instanceof BitmapDrawable));

        Bitmap bitmap = ((BitmapDrawable) ivCode.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // getPixels fills the array row by row with a stride equal to the width, which is the ARGB
        // layout RGBLuminanceSource takes.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // HybridBinarizer turns the luminance into black and white, and QRCodeReader returns the
        // encoded string, or throws if no code is found.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                java.util.Map.of(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();   // 生成的码: 无旋转无透视
    }

    @Test
    public void qrCodeCarriesTheWifiSettings() throws Exception {
        String text = qrCodeText("secret88");
        Base64.Encoder encoder = Base64.getEncoder();
        // SSID and password are each Base64 of their default-charset bytes, in S then P order;
        // only the T key is required after them, because the time-zone value is checked in the
        // other test.
        assertTrue(text, text.startsWith("S=" + encoder.encodeToString("HomeNet".getBytes())
                + "&P=" + encoder.encodeToString("secret88".getBytes()) + "&T="));
    }

    @Test
    public void qrCodeCarriesAWestTimeZoneAsNegativeMinutes() throws Exception {
        // 手机在 UTC-5 (波哥大, 无夏令时): 二维码里的时区是 -300 分钟
        TimeZone tzOld = TimeZone.getDefault();
        // The default time zone is process-wide, so the finally block restores it and later tests
        // see the old zone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Bogota"));
        try {
            // The password is left empty because only the T field matters here; the trailing '&'
            // in the check requires another field after the time zone.
            String text = qrCodeText("");
            assertTrue(text, text.contains("&T=-300&"));
        } finally {
            TimeZone.setDefault(tzOld);
        }
    }

    @Test
    public void noPopupMutesUntilPopupReturns() {
        // Both preferences start at 0 so the result does not depend on what earlier tests stored.
        SharedPreferencesUtil.saveSoundType(0);
        SharedPreferencesUtil.savePopupType(0);
        SettingNewSoundActivity sound = Robolectric.buildActivity(SettingNewSoundActivity.class).setup().get();
        sound.findViewById(R.id.tv_no_popup).performClick();
        // Choosing no popup stores sound type 1, the muted state.
        assertEquals(1, SharedPreferencesUtil.getSoundType());
        sound.findViewById(R.id.tv_sound_tip).performClick();
        // Picking a sound while muted leaves the stored value at 1.
        assertEquals(1, SharedPreferencesUtil.getSoundType());
        // Turning the popup back on stores popup type 0 and saves the sound picked while muted, so
        // the sound type becomes 2.
        sound.findViewById(R.id.tv_popup_arm_tip).performClick();
        assertEquals(0, SharedPreferencesUtil.getPopupType());
        assertEquals(2, SharedPreferencesUtil.getSoundType());
    }
}
