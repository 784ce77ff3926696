/*
 * Toggles voice talk with a host through one button. onCreate sets up a TalkBack with the stored
 * registration address and port, the logged-in account and the device id. Each click checks isPlay
 * to choose start or stop, and both paths refresh the labels from isPlay afterwards; onDestroy
 * stops and destroys the TalkBack.
 */
package com.activity.defense;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.MaApplication;
import com.midelin.R;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.SharedPreferencesUtil;
import com.view.TalkBack;

/**
 * 与主机(面板)对讲: 经服务器(注册地址、端口、账号)向 IT_DEV_ID 打开对讲, 按钮开始/结束.
 * 从 4G/GSM 面板首页的对讲按钮进入, 入参 IT_DEV_ID, IT_DEV_TYPE.
 */
public class MaHostTalkbackActivity extends MaBaseActivity {

    private TalkBack m_talkBack;
    private TextView m_tvState;
    private Button m_btnTalkback;
    private String m_strDevId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_host_talkback);
        setBackButton();
        setTitle(R.string.video_talkback);
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_tvState = (TextView) findViewById(R.id.tv_talkback_state);
        m_btnTalkback = ButtonUtil.setButtonListener(this, R.id.btn_talkback, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch follows TalkBack's own playing state rather than a local flag, so the
                // button always matches it.
                if (m_talkBack.isPlay()) {
                    stopTalkback();
                } else {
                    startTalkback();
                }
            }
        });

        m_talkBack = new TalkBack(5);
        StructNetInfo structNetInfo = new StructNetInfo();
        structNetInfo.setDomain(SharedPreferencesUtil.getRegAddress());
        structNetInfo.setPort(SharedPreferencesUtil.getRegPort());
        structNetInfo.setName(MaApplication.getAccount());
        structNetInfo.setId(m_strDevId);
        m_talkBack.setNetInfo(structNetInfo);
        showState(false);
    }

    private void startTalkback() {
        // The result of play only chooses the toast; the labels are set from isPlay afterwards.
        if (m_talkBack.play()) {
            LogUtil.d("talkback open " + m_strDevId);
            ToastUtil.showTips(R.string.video_open_talkback_success);
        } else {
            ToastUtil.showTips(R.string.video_open_talkback_fail);
        }
        showState(m_talkBack.isPlay());
    }

    private void stopTalkback() {
        // Only a successful stop shows a toast; a failed stop just refreshes the labels.
        if (m_talkBack.stop()) {
            ToastUtil.showTips(R.string.video_close_talkback_success);
        }
        showState(m_talkBack.isPlay());
    }

    private void showState(boolean bIsPlay) {
        // Playing shows the open-state text with a stop button; idle shows the touch-to-talk text
        // with a start button.
        m_tvState.setText(bIsPlay ? R.string.video_talkback_open : R.string.video_touch_talk);
        m_btnTalkback.setText(bIsPlay ? R.string.all_stop : R.string.video_start_talkback);
    }

    @Override
    protected void onDestroy() {
        // Stop is called before destroy even when nothing is playing.
        m_talkBack.stop();
        m_talkBack.destroy();
        super.onDestroy();
    }
}
