/*
 * Displays a VideoBaseView supplied by the caller inside the layout_video container of its own
 * layout. setReal may run before or after the layout exists. With no container yet, the view is
 * only stored, and onActivityCreated adds it once the layout is inflated.
 */
package com.quarevex;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.activity.defense.MaBaseVideoActivity;
import com.midelin.R;
import com.view.VideoBaseView;

/**
  * @FileName: com.quarevex.MaRealIpcFragment
  * @Description: 摄像头Fragment
  */

public class MaRealIpcFragment extends Fragment {

    private MaBaseVideoActivity m_maVideoActivity;
    private LinearLayout m_layoutVideo;

    private VideoBaseView m_realView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MaBaseVideoActivity) {
            m_maVideoActivity = (MaBaseVideoActivity)context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_ma_real, container, false);

        m_layoutVideo = view.findViewById(R.id.layout_video);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (m_realView != null) {
            // A View can have only one parent, so the view is detached from any earlier container
            // before being added here. Otherwise addView throws IllegalStateException.
            if (m_realView.getParent() != null) {
                ((ViewGroup)m_realView.getParent()).removeView(m_realView);
            }
            m_layoutVideo.addView(m_realView);
        }
    }

    public void setReal(VideoBaseView view) {
        // The previous video view is removed from its parent before it is replaced, so the
        // container never holds two video views.
        if (m_realView != null && m_realView.getParent() != null) {
            ((ViewGroup)this.m_realView.getParent()).removeView(this.m_realView);
        }
        m_realView = view;
        m_realView.setShowBorder(false);
        if (m_layoutVideo != null) {
            m_layoutVideo.addView(m_realView);
        }
    }
}
