/*
 * Hosts the recorder's two pages, live video and device settings, and swaps them in one container
 * whenever the bottom tab changes. onCreate copies the device fields out of the IT_HMDATA map and
 * creates both fragments once, then checks the starting tab. The fragments read device data back
 * through the public getters. The full-screen helpers force the orientation and hide or show the
 * tab bar to match.
 */
package com.activity.smart;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.database.MaDataBase;
import com.midelin.R;
import com.tech.xml.XmlDevice;
import com.util.JurisdictionUtil;

import java.util.HashMap;

/**
 * 录像机(DVR JSON)设备首页: 实时视频页(StRealFragment)和设备设置页(StDeviceSettingFragment).
 * IT_POSITION 0 打开设备设置页(外设控制), 其它打开实时视频页
 */
public class StHomeActivity extends FragmentActivity {
    private HashMap<String, Object> m_hmData;
    private String m_strDevId, m_strDevAlias;
    private long m_s64DevType;
    private int m_s32Chs, m_s32SourceType;
    private boolean m_bIsLandScape;
    private RadioGroup m_rgTab;
    private StRealFragment m_realFragment;
    private StDeviceSettingFragment m_settingFragment;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_st_home);
        // The intent must carry IT_HMDATA. The fields below and the P2P and share getters all read
        // from this map.
        m_hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
        m_strDevId = (String) m_hmData.get("DevId");
        m_strDevAlias = (String) m_hmData.get("DevAlias");
        // DevType goes through String.valueOf, so it is read whatever type the map stores it as.
        m_s64DevType = XmlDevice.changeStrToS64(String.valueOf(m_hmData.get("DevType")));
        int s32Chs = XmlDevice.changeStrToS32((String) m_hmData.get("Channels"));
        // 没有通道数时按 4 路
        m_s32Chs = s32Chs == 0 ? 4 : s32Chs;
        m_s32SourceType = XmlDevice.changeStrToS32((String) m_hmData.get("SourceType"));

        m_realFragment = new StRealFragment();
        m_settingFragment = new StDeviceSettingFragment();
        m_rgTab = findViewById(R.id.rg_tab);
        m_rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any tab other than rb_setting shows the live video page.
                showFragment(checkedId == R.id.rb_setting ? m_settingFragment : m_realFragment);
            }
        });
        // IT_POSITION defaults to 1, so without the extra the live video tab is chosen.
        m_rgTab.check(getIntent().getIntExtra("IT_POSITION", 1) == 0 ? R.id.rb_setting : R.id.rb_real);
    }

    private void showFragment(Fragment fragment) {
        // replace removes whichever page was shown before. The state-loss variant lets the swap
        // run even after the activity's state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commitAllowingStateLoss();
    }

    public String getDevId() {
        return m_strDevId;
    }

    public String getDevAlias() {
        return m_strDevAlias;
    }

    public long getDevType() {
        return m_s64DevType;
    }

    public int getVideoChs() {
        return m_s32Chs;
    }

    public int getSourceType() {
        return m_s32SourceType;
    }

    public String getP2pId() {
        return (String) m_hmData.get("P2pId");
    }

    public String getP2pUserPwd() {
        return (String) m_hmData.get("P2pUserPwd");
    }

    /** 数据里带 FromAccount 的是别人分享的设备 */
    public boolean isShareDev() {
        return m_hmData.containsKey("FromAccount");
    }

    /** 有隐私权限且本地库把该设备标为隐私 */
    public boolean isDevPrivacy() {
        // The permission check runs first, so the database is queried only when code 74 passes.
        return JurisdictionUtil.checkJurisdictionCode(74) && new MaDataBase().isDevPrivacy(m_strDevId);
    }

    public boolean isLandScape() {
        return m_bIsLandScape;
    }

    public void setLandScapeEn(boolean bIsLandScape) {
        // Landscape hides the tab bar so the video can use the whole screen.
        m_bIsLandScape = bIsLandScape;
        m_rgTab.setVisibility(bIsLandScape ? View.GONE : View.VISIBLE);
    }

    public void enterFullScreen() {
        // The orientation is forced, not merely allowed, so it stays landscape until
        // exitFullScreen requests portrait again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setLandScapeEn(true);
    }

    public void exitFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setLandScapeEn(false);
    }
}
