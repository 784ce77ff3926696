package com.dorrifen.activity;

import static com.dorrifen.CamTestUtil.DID;
import static com.dorrifen.CamTestUtil.PWD;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.dorrifen.CamTestUtil;
import com.midelin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** 夜视与防闪烁; SD 卡信息、格式化、录像码流与录像时间表; 结果由摄像机替身读回 */
@RunWith(RobolectricTestRunner.class)
public class RuishiNightStorageTest {

    @Before
    public void setUp() {
        CamTestUtil.freshCamera();
        CamTestUtil.loginCamera(DID, PWD);
    }

    @Test
    public void nightVisionColourAnd60Hz() {
        SettingRuishiNightActivity night = Robolectric.buildActivity(SettingRuishiNightActivity.class, new Intent()).setup().get();
        assertTrue(CamTestUtil.waitFor(() -> "50HZ".equals(night.<android.widget.TextView>findViewById(R.id.tv_flicker).getText().toString())));
        night.findViewById(R.id.ly_color).performClick();
        night.findViewById(R.id.tv_flicker).performClick();
        night.findViewById(R.id.tv_six).performClick();
        night.findViewById(R.id.btn_right).performClick();
        assertTrue(CamTestUtil.waitFor(night::isFinishing));
        assertTrue(CamTestUtil.httpGet(DID, "/Images/1/IrCutFilter").contains("<Mode>color</Mode>"));
        assertTrue(CamTestUtil.httpGet(DID, "/Images/1/Basic").contains("<powerLineFrequencyMode>60HZ</powerLineFrequencyMode>"));
    }

    @Test
    public void sdCardStreamScheduleAndFormat() {
        ActivityController<SettingRuishiCardInfoActivity> ctl = Robolectric.buildActivity(SettingRuishiCardInfoActivity.class, new Intent()).setup();
        SettingRuishiCardInfoActivity card = ctl.get();
        // 表头之后第 9 行: 格式化状态
        assertTrue(CamTestUtil.waitFor(() -> CamTestUtil.rowCount(card) == 10 && CamTestUtil.rowText(card, 9).contains("Formatted")));
        assertTrue(CamTestUtil.rowText(card, 3).contains("30436"));
        // 录像码流改为高清
        card.findViewById(R.id.tv_quality).performClick();
        CamTestUtil.pickDialog(1);
        CamTestUtil.settle();
        String rec = CamTestUtil.httpGet(DID, "/Record/1/RecordScheduleV2");
        assertTrue(rec, rec.contains("<StreamType>hdsub</StreamType>") && rec.contains("<Enable>true</Enable>")
                && rec.contains("<RecordType>SequenceRecord</RecordType>"));
        // 录像时间表: 白天
        card.findViewById(R.id.tv_time).performClick();
        SetttingRuishiRecordTimeActivity time = Robolectric.buildActivity(SetttingRuishiRecordTimeActivity.class,
                CamTestUtil.nextStarted(card)).setup().get();
        ListView list = time.findViewById(R.id.lv_setting);
        list.getAdapter().getView(1, null, list).performClick();
        assertTrue(time.isFinishing());
        CamTestUtil.settle();
        rec = CamTestUtil.httpGet(DID, "/Record/1/RecordScheduleV2");
        assertTrue(rec, rec.contains("<TimeBlock_0>08:00-20:00</TimeBlock_0>") && rec.contains("<Enable>true</Enable>"));
        // 格式化: 成功后关闭
        card.findViewById(R.id.btn_right).performClick();
        assertTrue(CamTestUtil.waitFor(card::isFinishing));
    }
}
