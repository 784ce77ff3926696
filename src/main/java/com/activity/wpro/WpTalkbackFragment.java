/*
 * Reuses the talkback page but sends its audio switch to the hosting video screen when there is
 * one.
 */
package com.activity.wpro;

import android.content.Context;

import com.quarevex.MaTalkbackFragment;

/**
 * Wpro 视频界面的对讲页: 同 MaTalkbackFragment, 声音开关交给 WpBaseVideoActivity
 */
public class WpTalkbackFragment extends MaTalkbackFragment {
    private WpBaseVideoActivity m_videoActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof WpBaseVideoActivity) {
            m_videoActivity = (WpBaseVideoActivity) context;
        }
    }

    @Override
    protected boolean switchHostAudio(boolean bIsOpen) {
        if (m_videoActivity == null) {
            // When not attached to a video screen, the requested state is echoed back unchanged.
            return bIsOpen;
        }
        // The toggle is driven by the activity's current audio state, and the state after toggling
        // is what gets returned.
        m_videoActivity.ctrlAudio(m_videoActivity.isOpenAudio());
        return m_videoActivity.isOpenAudio();
    }
}
