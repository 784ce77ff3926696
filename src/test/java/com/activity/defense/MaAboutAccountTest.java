/*
 * The first test checks that the about text ends with the app version. It then holds a press on
 * the logo by sending only ACTION_DOWN and advancing the main looper six seconds; a dialog must
 * appear whose log entry starts LogcatActivity, which is then taken through its whole lifecycle.
 * The second test stores an account and a user type and checks that the QR row is hidden for type
 * 2. For type 9 it follows the row into the QR screen, reads the bitmap from its ImageView and
 * decodes it with ZXing to compare the text.
 */
package com.activity.defense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.midelin.R;
import com.util.AppUtil;
import com.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** 关于 (版本, 长按 logo 进日志), 账号信息和账号二维码 */
@RunWith(RobolectricTestRunner.class)
public class MaAboutAccountTest {

    @Test
    public void aboutShowsVersionAndLongPressOnLogoOpensLogcat() {
        MaAboutActivity about = Robolectric.buildActivity(MaAboutActivity.class).setup().get();
        String strContent = ((TextView) about.findViewById(R.id.tv_content)).getText().toString();
        assertTrue(strContent.endsWith(AppUtil.getVersionName()));

        View logo = about.findViewById(R.id.iv_logo);
        long now = SystemClock.uptimeMillis();
        // No ACTION_UP follows, so the press stays down while the looper advances and any delayed
        // long-press handling can run.
        logo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advancing the main looper by six seconds runs callbacks delayed up to that long without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.tv_log_info).performClick();
        Intent intent = shadowOf(about).getNextStartedActivity();
        assertEquals(LogcatActivity.class.getName(), intent.getComponent().getClassName());
        // LogcatActivity is driven from setup through pause, stop and destroy with the intent the
        // dialog produced.
        Robolectric.buildActivity(LogcatActivity.class, intent).setup().pause().stop().destroy();
    }

    @Test
    public void qrRowOnlyForUserType9AndCodeCarriesTheAccount() throws Exception {
        SharedPreferencesUtil.saveAccount("demo");
        SharedPreferencesUtil.saveUserType(2);
        MaAccountInfoActivity info = Robolectric.buildActivity(MaAccountInfoActivity.class).setup().get();
        // User type 2 must leave the QR row hidden.
        assertEquals(View.GONE, info.findViewById(R.id.rl_qr_code).getVisibility());

        SharedPreferencesUtil.saveUserType(9);
        info = Robolectric.buildActivity(MaAccountInfoActivity.class).setup().get();
        info.findViewById(R.id.rl_qr_code).performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        assertEquals(MaAccountInfoQrCodeActivity.class.getName(), intent.getComponent().getClassName());

        // Both storage permissions are held before the QR activity is created and set up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        MaAccountInfoQrCodeActivity qr = Robolectric.buildActivity(MaAccountInfoQrCodeActivity.class, intent).setup().get();
        // Queued main-looper tasks are run before the ImageView's drawable is read.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        // getPixels fills one ARGB int per pixel in row order, with the width as stride, which is
        // the layout RGBLuminanceSource takes.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String strText = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // The decoded text is the prefix account: followed by the saved account, here demo.
        assertEquals("account:demo", strText);
    }
}
