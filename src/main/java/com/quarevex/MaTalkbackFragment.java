/*
 * Drives the talkback and sound buttons of a video page from state the host pushes in. The host
 * supplies a TalkBack through setTalkBack, reports its sound state through videoCtrlAudio, and may
 * set full duplex at any time. Each setter stores its value and calls updateView, which refreshes
 * the two buttons once they exist. Clicks start or stop the stored TalkBack, or toggle sound
 * through the host's ctrlAudio.
 */
package com.quarevex;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.activity.defense.MaBaseVideoActivity;
import com.midelin.R;
import com.tech.util.ButtonUtil;
import com.view.TalkBack;

/**
 * 视频界面的对讲页: 开始/停止对讲(宿主建好的 TalkBack), 开关视频声音(宿主的 ctrlAudio)
 */
public class MaTalkbackFragment extends Fragment {
    private TalkBack m_talkBack;
    private MaBaseVideoActivity m_videoActivity;
    private Button m_btnTalkback, m_btnCtrlAudio;
    /**
     * Mirrors the host's sound state; it only chooses the audio button's text.
     */
    private boolean m_bIsOpenAudio;
    /**
     * Kept so that a TalkBack set later gets the same duplex mode; it starts false.
     */
    private boolean m_bIsFullDuplex;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MaBaseVideoActivity) {
            m_videoActivity = (MaBaseVideoActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ma_talkback, container, false);
        m_btnTalkback = ButtonUtil.setButtonListener(view, R.id.btn_talkback, m_onClickListener);
        m_btnCtrlAudio = ButtonUtil.setButtonListener(view, R.id.btn_ctrl_audio, m_onClickListener);
        // Applies any state that the setters stored before the buttons existed.
        updateView();
        return view;
    }

    /** 宿主每次重建对讲库后交给本页 */
    public void setTalkBack(TalkBack talkBack) {
        m_talkBack = talkBack;
        if (m_talkBack != null) {
            // Reapplies the stored duplex mode, so setFullDuplex and setTalkBack may be called in
            // either order.
            m_talkBack.setFullDuplex(m_bIsFullDuplex);
        }
        updateView();
    }

    /** 宿主的视频声音开关状态 */
    public void videoCtrlAudio(boolean bIsOpen) {
        m_bIsOpenAudio = bIsOpen;
        updateView();
    }

    public void setFullDuplex(boolean bIsFullDuplex) {
        m_bIsFullDuplex = bIsFullDuplex;
        if (m_talkBack != null) {
            m_talkBack.setFullDuplex(bIsFullDuplex);
        }
    }

    /** 宿主销毁视频时停止对讲 */
    public void destroyTalkBack() {
        if (m_talkBack != null) {
            m_talkBack.stop();
            m_talkBack = null;
        }
        updateView();
    }

    /** 宿主的 ctrlAudio(当前是否开着) 切换声音, 返回切换后的状态 */
    protected boolean switchHostAudio(boolean bIsOpen) {
        if (m_videoActivity == null) {
            // Without a host nothing is toggled, and the passed state comes back unchanged.
            return bIsOpen;
        }
        // Passes the host's own current state rather than bIsOpen, and returns what the host
        // reports afterwards. The button text therefore follows the host even when m_bIsOpenAudio
        // differs from it.
        m_videoActivity.ctrlAudio(m_videoActivity.isOpenAudio());
        return m_videoActivity.isOpenAudio();
    }

    private void updateView() {
        // Setters can run before onCreateView, while the buttons are still null; onCreateView
        // applies the state later.
        if (m_btnTalkback == null) {
            return;
        }
        m_btnTalkback.setText(m_talkBack != null && m_talkBack.isPlay() ? R.string.frag_talk_stop : R.string.frag_talk_start);
        // With no TalkBack the talk button is disabled, so it can't be tapped while m_talkBack is
        // null.
        m_btnTalkback.setEnabled(m_talkBack != null);
        m_btnCtrlAudio.setText(m_bIsOpenAudio ? R.string.frag_audio_off : R.string.frag_audio_on);
    }

    private final View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_talkback) {
                if (m_talkBack.isPlay()) {
                    m_talkBack.stop();
                } else {
                    m_talkBack.play();
                }
            } else {
                // Any id other than the talk button is treated as the audio button.
                m_bIsOpenAudio = switchHostAudio(m_bIsOpenAudio);
            }
            updateView();
        }
    };
}
