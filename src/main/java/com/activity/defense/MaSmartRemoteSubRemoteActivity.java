/*
 * Wireless-remote sub-screen with two tabs. selectFragment swaps a learn or cloud fragment into
 * R.id.ll_fragment, highlights the matching button and records the tab in m_s32SelectFragment.
 * Each fragment is created on first use and reused afterwards, and receives the hub and endpoint
 * ids before every swap. The task and rule buttons start their own screens with both ids and the
 * current tab index as SUB_DEV_TYPE: 0 for learn and 1 for cloud.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.quarevex.MaSmartRemoteCloudFragment;
import com.quarevex.MaSmartRemoteLearnFragment;
import com.midelin.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;

//子设备 - 无线遥控器
public class MaSmartRemoteSubRemoteActivity extends MaBaseFragmentActivity
{
    private Button m_btnLearn;
    private Button m_btnCloud;
    /**
     * These indexes are also the values the task and rule screens receive as SUB_DEV_TYPE.
     */
    final private int SELECT_FRAGMENT_LEARN = 0;
    final private int SELECT_FRAGMENT_CLOUD = 1;
    /**
     * Index of the tab on screen, or -1 before the first selection. selectFragment skips a tab
     * that is already shown.
     */
    private int m_s32SelectFragment;

    private MaSmartRemoteLearnFragment m_smartRemoteLearnFragment;
    private MaSmartRemoteCloudFragment m_smartRemoteCloudFragment;

    private String m_strDevId;
    private String m_strSubDevId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_smart_remote_sub_remote);
        setBackButton();
        setTitle(R.string.wireless_remote);

        Intent intent = getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_strSubDevId = intent.getStringExtra("SUB_DEV_ID");
        // Both tab buttons must be stored before selectFragment runs, because it recolors them.
        m_btnLearn = ButtonUtil.setButtonListener(this, R.id.btn_learn, m_onClickListener);
        m_btnCloud = ButtonUtil.setButtonListener(this, R.id.btn_cloud, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_task, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_rule, m_onClickListener);

        // Starting at -1 ensures the first selectFragment(SELECT_FRAGMENT_LEARN) call is not
        // skipped by its already-selected check.
        m_s32SelectFragment = -1;
        selectFragment(SELECT_FRAGMENT_LEARN);
    }

    private View.OnClickListener m_onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.btn_learn:
                    selectFragment(SELECT_FRAGMENT_LEARN);
                    break;
                case R.id.btn_cloud:
                    selectFragment(SELECT_FRAGMENT_CLOUD);
                    break;
                case R.id.btn_task:
                {
                    Intent intent = new Intent(MaSmartRemoteSubRemoteActivity.this,
                            MaSmartRemoteSubRemoteKeyTaskActivity.class);
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    intent.putExtra("SUB_DEV_ID", m_strSubDevId);
                    // Sends the tab index, so a tap while the cloud tab is shown passes 1.
                    intent.putExtra("SUB_DEV_TYPE", m_s32SelectFragment);
                    startActivity(intent);
                    break;
                }
                case R.id.btn_rule:
                {
                    Intent intent = new Intent(MaSmartRemoteSubRemoteActivity.this,
                            MaSmartRemoteSubRemoteKeyRuleActivity.class);
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    intent.putExtra("SUB_DEV_ID", m_strSubDevId);
                    intent.putExtra("SUB_DEV_TYPE", m_s32SelectFragment);
                    startActivity(intent);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Does nothing when the requested tab is already shown or the index is neither 0 nor 1.
     */
    private void selectFragment(int selectIndex)
    {
        switch (selectIndex)
        {
            case SELECT_FRAGMENT_LEARN:
                if (m_s32SelectFragment == SELECT_FRAGMENT_LEARN)
                {
                    break;
                }
                if (null == m_smartRemoteLearnFragment)
                {
                    m_smartRemoteLearnFragment = new MaSmartRemoteLearnFragment();
                }
                // The ids are set before the transaction, so the fragment has them when it is
                // attached.
                m_smartRemoteLearnFragment.setDevId(m_strDevId);
                m_smartRemoteLearnFragment.setSubDevId(m_strSubDevId);
                // commitAllowingStateLoss does not throw if the activity state has already been
                // saved, but such a swap may be lost if the activity is recreated.
                getSupportFragmentManager().beginTransaction().replace(R.id.ll_fragment, m_smartRemoteLearnFragment)
                        .commitAllowingStateLoss();
                // The selected tab's button gets the theme color and the other button gets gray.
                m_btnLearn.setBackgroundResource(R.color.theme);
                m_btnCloud.setBackgroundResource(R.color.actionsheet_gray);
                m_s32SelectFragment = SELECT_FRAGMENT_LEARN;
                break;
            case SELECT_FRAGMENT_CLOUD:
                if (m_s32SelectFragment == SELECT_FRAGMENT_CLOUD)
                {
                    break;
                }
                if (null == m_smartRemoteCloudFragment)
                {
                    m_smartRemoteCloudFragment = new MaSmartRemoteCloudFragment();
                }
                m_smartRemoteCloudFragment.setDevId(m_strDevId);
                m_smartRemoteCloudFragment.setSubDevId(m_strSubDevId);
                getSupportFragmentManager().beginTransaction().replace(R.id.ll_fragment, m_smartRemoteCloudFragment)
                        .commitAllowingStateLoss();
                m_btnLearn.setBackgroundResource(R.color.actionsheet_gray);
                m_btnCloud.setBackgroundResource(R.color.theme);
                m_s32SelectFragment = SELECT_FRAGMENT_CLOUD;
                break;
        }
    }
}
