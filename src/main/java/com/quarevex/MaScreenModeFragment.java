/*
 * Offers five mode buttons for a fisheye video view and keeps one of them highlighted. A click
 * maps the button to a mode index from 0 to 4. It highlights that button with a gray background,
 * clears the other four, then passes the index to the view set through setFishView.
 */
package com.quarevex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.midelin.R;
import com.tech.util.ViewUtil;
import com.view.VideoBaseView;

/**
 * 介绍：鱼眼模式选择
 */
public class MaScreenModeFragment extends MaBaseFragment implements View.OnClickListener{

    ImageButton m_viewMode1;
    ImageButton m_viewMode2;
    ImageButton m_viewMode3;
    ImageButton m_viewMode4;
    ImageButton m_viewMode5;

    /**
     * Must be set with setFishView before any button is clicked, as onClick calls it with no null
     * check.
     */
    VideoBaseView m_videoBaseView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View    view         = inflater.inflate(R.layout.fragment_ma_screen_mode, container, false);
        m_viewMode1 = (ImageButton) ViewUtil.setViewListener(view,R.id.btn_mode1,this);
        m_viewMode2 = (ImageButton) ViewUtil.setViewListener(view,R.id.btn_mode2,this);
        m_viewMode3 = (ImageButton) ViewUtil.setViewListener(view,R.id.btn_mode3,this);
        m_viewMode4 = (ImageButton) ViewUtil.setViewListener(view,R.id.btn_mode4,this);
        m_viewMode5 = (ImageButton) ViewUtil.setViewListener(view,R.id.btn_mode5,this);
        // The highlight starts on the first mode whatever mode the video view is actually in.
        setModeSelect(0);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Stays 0, the first mode, if the id matches none of the buttons.
        int select = 0;
        int id = v.getId();
        if (id == R.id.btn_mode1) {
            select = 0;
        }else if (id == R.id.btn_mode2) {
            select = 1;
        }else if (id == R.id.btn_mode3) {
            select = 2;
        }else if (id == R.id.btn_mode4) {
            select = 3;
        }else if (id == R.id.btn_mode5) {
            select = 4;
        }
        setModeSelect(select);
        // The highlight is updated before the video view changes mode.
        m_videoBaseView.changeMode(select);
    }

    /**
     * Needs the buttons from onCreateView; an index from 0 to 4 highlights that button, and any
     * other value falls back to the first button, as in case 0.
     */
    public void setModeSelect(int select){
        switch (select){
            case 0:{
                m_viewMode1.setBackgroundResource(R.color.base_gray);
                m_viewMode2.setBackgroundResource(R.color.transparent);
                m_viewMode3.setBackgroundResource(R.color.transparent);
                m_viewMode4.setBackgroundResource(R.color.transparent);
                m_viewMode5.setBackgroundResource(R.color.transparent);
                break;
            }
            case 1:{
                m_viewMode1.setBackgroundResource(R.color.transparent);
                m_viewMode2.setBackgroundResource(R.color.base_gray);
                m_viewMode3.setBackgroundResource(R.color.transparent);
                m_viewMode4.setBackgroundResource(R.color.transparent);
                m_viewMode5.setBackgroundResource(R.color.transparent);
                break;
            }
            case 2:{
                m_viewMode1.setBackgroundResource(R.color.transparent);
                m_viewMode2.setBackgroundResource(R.color.transparent);
                m_viewMode3.setBackgroundResource(R.color.base_gray);
                m_viewMode4.setBackgroundResource(R.color.transparent);
                m_viewMode5.setBackgroundResource(R.color.transparent);
                break;
            }
            case 3:{
                m_viewMode1.setBackgroundResource(R.color.transparent);
                m_viewMode2.setBackgroundResource(R.color.transparent);
                m_viewMode3.setBackgroundResource(R.color.transparent);
                m_viewMode4.setBackgroundResource(R.color.base_gray);
                m_viewMode5.setBackgroundResource(R.color.transparent);
                break;
            }
            case 4:{
                m_viewMode1.setBackgroundResource(R.color.transparent);
                m_viewMode2.setBackgroundResource(R.color.transparent);
                m_viewMode3.setBackgroundResource(R.color.transparent);
                m_viewMode4.setBackgroundResource(R.color.transparent);
                m_viewMode5.setBackgroundResource(R.color.base_gray);
                break;
            }
            default:
                m_viewMode1.setBackgroundResource(R.color.base_gray);
                m_viewMode2.setBackgroundResource(R.color.transparent);
                m_viewMode3.setBackgroundResource(R.color.transparent);
                m_viewMode4.setBackgroundResource(R.color.transparent);
                m_viewMode5.setBackgroundResource(R.color.transparent);
                break;
        }
    }

    /**
     * Replaces the target of later mode changes; it does not change the highlighted button.
     */
    public void setFishView(VideoBaseView videoBaseView){
        m_videoBaseView = videoBaseView;
    }
}
