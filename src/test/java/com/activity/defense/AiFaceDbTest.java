package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;

import com.bean.FaceDbInfo;
import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** 人脸录入: 添加界面保存的人脸出现在人脸库界面 (AI 摄像机视频页 -> 更多 -> 人脸库) 的列表里, 删除后消失 */
@RunWith(RobolectricTestRunner.class)
public class AiFaceDbTest {

    @Test
    public void enrolledFaceIsListedAndDeleted() throws Exception {
        AiBodyDetectTest.addAiCamera();
        // 提取特征后添加界面以特征码打开 (与 MaAiAddFaceSeniorActivity 相同)
        Intent add = new Intent().putExtra("IT_DEV_ID", AiBodyDetectTest.AI_ID)
                .putExtra("IT_RESULT_DATA_KEY", new float[]{0.1f, 0.2f});
        MaAiAddFaceBasicActivity addScreen = Robolectric.buildActivity(MaAiAddFaceBasicActivity.class, add).setup().get();
        addScreen.findViewById(R.id.btn_add).performClick();
        assertTrue(TestUtil.waitFor(addScreen::isFinishing));

        MaSettingIpcActivity menu = AiBodyDetectTest.clickAiMenuRow(R.string.face_data);
        Intent faces = shadowOf(menu).getNextStartedActivity();
        assertEquals(MaAiFaceDataActivity.class.getName(), faces.getComponent().getClassName());
        MaAiFaceDataActivity list = Robolectric.buildActivity(MaAiFaceDataActivity.class, faces).setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GridView grid = list.findViewById(R.id.gv_face);
        assertTrue(TestUtil.waitFor(() -> grid.getAdapter().getCount() == 1));
        assertEquals("hcg", ((FaceDbInfo) grid.getAdapter().getItem(0)).getName());

        // 点开人脸, 删除, 再刷新列表
        grid.performItemClick(null, 0, 0);
        Intent edit = shadowOf(list).getNextStartedActivity();
        MaAiAddFaceBasicActivity editScreen = Robolectric.buildActivity(MaAiAddFaceBasicActivity.class, edit).setup().get();
        editScreen.findViewById(R.id.btn_delete).performClick();
        assertTrue(TestUtil.waitFor(editScreen::isFinishing));
        list.findViewById(R.id.ib_refresh).performClick();
        assertTrue(TestUtil.waitFor(() -> grid.getAdapter().getCount() == 0));
    }
}
