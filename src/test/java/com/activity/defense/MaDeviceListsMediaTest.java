package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;
import android.widget.TextView;

import com.MaApplication;
import com.midelin.R;
import com.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** 在线/离线设备列表 (主界面读到的设备); 本地截图: 列出, 点开看大图 */
@RunWith(RobolectricTestRunner.class)
public class MaDeviceListsMediaTest {

    @Test
    public void onlineAndOfflineListsCountTheLoadedDevices() throws InterruptedException {
        TestUtil.login();
        MaMainActivity main = Robolectric.buildActivity(MaMainActivity.class).setup().get();
        // 连上服务器后设备页读区域和设备, 存入本地库
        main.sendBroadcast(new Intent("ACTION_UPDATE_SERVER_INFO").putExtra("IT_SERVER_INFO_UPDATE", 100)
                .setPackage(main.getPackageName()));
        assertTrue(TestUtil.waitFor(() -> MaApplication.getCtrlDevList().size() >= 2));
        int s32Total = MaApplication.getCtrlDevList().size();

        MaDeviceOnlineActivity online = Robolectric.buildActivity(MaDeviceOnlineActivity.class).setup().get();
        MaDeviceOfflineActivity offline = Robolectric.buildActivity(MaDeviceOfflineActivity.class).setup().get();
        int s32Online = Integer.parseInt(((TextView) online.findViewById(R.id.tv_total)).getText().toString());
        int s32Offline = Integer.parseInt(((TextView) offline.findViewById(R.id.tv_total)).getText().toString());
        assertTrue(s32Online > 0);
        assertEquals(s32Total, s32Online + s32Offline);
    }

    private static void writePicture(String strDir, String strName) throws IOException {
        try (FileOutputStream out = new FileOutputStream(new File(strDir, strName))) {
            Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void screenshotsAreListedAndOpenBig() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // 截图时原图和缩略图同名各存一份
        writePicture(FileUtil.getPicPath(), "shot1.png");
        writePicture(FileUtil.getZoomPicture(), "shot1.png");
        MaLocalShotScreenActivity shots = Robolectric.buildActivity(MaLocalShotScreenActivity.class).setup().get();
        GridView gv = shots.findViewById(R.id.gv_image);
        assertEquals(1, gv.getAdapter().getCount());
        gv.performItemClick(null, 0, 0);
        Intent intent = shadowOf(shots).getNextStartedActivity();
        assertEquals(MaViewBigImageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(FileUtil.getPicPath() + "shot1.png", intent.getStringExtra("IT_DATA_KEY"));

        MaViewBigImageActivity big = Robolectric.buildActivity(MaViewBigImageActivity.class, intent).setup().get();
        assertEquals("shot1.png", ((TextView) big.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(!big.isFinishing());
    }
}
