/*
 * Covers face enrolment on the AI camera by two routes, and the face library that lists the
 * results. collectFromVideo plays the stream and captures a face. addFromPhoto returns a generated
 * JPEG as the gallery pick, crops it and extracts features. Both return the intent for
 * MaAiAddFaceBasicActivity, which addAndList confirms before opening the library through
 * AiBodyDetectTest.clickAiMenuRow. The test then deletes the second face and refreshes the list,
 * expecting the count to drop back to one.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Button;
import android.widget.GridView;

import com.bean.FaceDbInfo;
import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/** 人脸录入: AI 摄像机视频页 -> 更多 -> 人脸采集 (视频里抓拍) 和人脸拍照 (相册选图, 裁剪, 提取特征) 添加的人脸出现在人脸库界面的列表里, 删除后消失 */
@RunWith(RobolectricTestRunner.class)
public class AiFaceDbTest {

    /** 人脸添加界面 (特征已提取) 点添加后, 菜单 -> 人脸库列出的人脸 (至少一张) */
    private static GridView addAndList(Intent add) {
        // The intent must target the basic add screen, whichever route produced it.
        assertEquals(MaAiAddFaceBasicActivity.class.getName(), add.getComponent().getClassName());
        MaAiAddFaceBasicActivity addScreen = Robolectric.buildActivity(MaAiAddFaceBasicActivity.class, add).setup().get();
        addScreen.findViewById(R.id.btn_add).performClick();
        // Waiting on isFinishing keeps the library from being opened before the add screen has
        // finished.
        assertTrue(TestUtil.waitFor(addScreen::isFinishing));

        MaSettingIpcActivity menu = AiBodyDetectTest.clickAiMenuRow(R.string.face_data);
        Intent faces = shadowOf(menu).getNextStartedActivity();
        assertEquals(MaAiFaceDataActivity.class.getName(), faces.getComponent().getClassName());
        MaAiFaceDataActivity list = Robolectric.buildActivity(MaAiFaceDataActivity.class, faces).setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GridView grid = list.findViewById(R.id.gv_face);
        // This wait asks only for at least one face. After the second enrolment the list may still
        // show one when this returns, so callers check exact counts themselves.
        assertTrue(TestUtil.waitFor(() -> grid.getAdapter().getCount() > 0));
        return grid;
    }

    /** 菜单 -> 人脸采集: 播放, 采集 (码流里的人脸抓拍到达), 下一步打开人脸添加界面 */
    private static Intent collectFromVideo() {
        Intent toCollect = shadowOf(AiBodyDetectTest.clickAiMenuRow(R.string.face_collect_title)).getNextStartedActivity();
        assertEquals(MaAiAddFaceActivity.class.getName(), toCollect.getComponent().getClassName());
        ActivityController<MaAiAddFaceActivity> controller = Robolectric.buildActivity(MaAiAddFaceActivity.class, toCollect).setup();
        MaAiAddFaceActivity collect = controller.get();
        collect.findViewById(R.id.btn_play).performClick();
        Button btnCollect = collect.findViewById(R.id.btn_collect);
        String strStop = collect.getString(R.string.face_collect_stop);
        // A click made before the picture is up does not switch the button to the stop text, so
        // the click is repeated inside the poll until the label changes.
        assertTrue(TestUtil.waitFor(() -> {   // 画面出来后采集才开始
            btnCollect.performClick();
            return strStop.equals(btnCollect.getText().toString());
        }));
        // The label returning to the start text marks a finished capture, after which the next
        // button has a face to pass on.
        assertTrue(TestUtil.waitFor(() -> collect.getString(R.string.face_collect_start).equals(btnCollect.getText().toString())));
        collect.findViewById(R.id.btn_next).performClick();
        Intent add = shadowOf(collect).getNextStartedActivity();
        controller.pause().stop().destroy();   // 离开界面: 停止播放
        return add;
    }

    /** 菜单 -> 人脸拍照: 添加 -> 相册, 相册返回用户选的照片; 裁剪完成, 下一步: 提取特征后打开人脸添加界面 */
    private static Intent addFromPhoto() throws Exception {
        // Storage and camera permissions are granted up front, so the add flow does not stop at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Intent toSenior = shadowOf(AiBodyDetectTest.clickAiMenuRow(R.string.face_photograph)).getNextStartedActivity();
        assertEquals(MaAiAddFaceSeniorActivity.class.getName(), toSenior.getComponent().getClassName());
        MaAiAddFaceSeniorActivity senior = Robolectric.buildActivity(MaAiAddFaceSeniorActivity.class, toSenior).setup().get();
        senior.findViewById(R.id.btn_add).performClick();
        // Item 1 of the source dialog is the gallery choice, as the ACTION_PICK check confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(senior).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 400 × 300 JPEG is written to the cache directory and handed back as the picked photo's
        // file URI.
        File photo = new File(senior.getCacheDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(senior).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        senior.findViewById(R.id.btn_clip_finish).performClick();
        senior.findViewById(R.id.btn_next).performClick();
        // Features are extracted before the add screen starts, so the intent is waited for rather
        // than read at once.
        return TestUtil.waitForStarted(senior);
    }

    @Test
    public void enrolledFacesAreListedAndDeleted() throws Exception {
        AiBodyDetectTest.addAiCamera();
        // The video route yields exactly one face.
        assertEquals(1, addAndList(collectFromVideo()).getAdapter().getCount());
        GridView grid = addAndList(addFromPhoto());
        // The photo route adds a second face, and the wait covers the list catching up.
        assertTrue(TestUtil.waitFor(() -> grid.getAdapter().getCount() == 2));
        // The face added from the photo is the second entry and carries the name hcg.
        assertEquals("hcg", ((FaceDbInfo) grid.getAdapter().getItem(1)).getName());

        // 点开人脸, 删除, 再刷新列表
        MaAiFaceDataActivity list = (MaAiFaceDataActivity) grid.getContext();
        // Clicking position 1 opens that face in the add screen, which offers the delete button.
        grid.performItemClick(null, 1, 1);
        Intent edit = shadowOf(list).getNextStartedActivity();
        MaAiAddFaceBasicActivity editScreen = Robolectric.buildActivity(MaAiAddFaceBasicActivity.class, edit).setup().get();
        editScreen.findViewById(R.id.btn_delete).performClick();
        assertTrue(TestUtil.waitFor(editScreen::isFinishing));
        // The refresh button reloads the list, so the deletion shows as a count of one.
        list.findViewById(R.id.ib_refresh).performClick();
        assertTrue(TestUtil.waitFor(() -> grid.getAdapter().getCount() == 1));
    }
}
