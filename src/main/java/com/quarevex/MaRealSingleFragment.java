/*
 * Shows one channel per ViewPager page, each page being that channel's VideoBaseView itself, so
 * swiping changes the channel. On a page change it stops every other playing channel and starts
 * the new one. It then reports the index to the channel list, the hosting activity and an optional
 * callback. setReal swaps in a new view array and makes the pager rebuild every page.
 * setCurrentPage either moves the pager or, before the view is built, stores the index for
 * onCreateView to apply. ScrollViewPager lets PTZ or zoom control switch swiping off so drags
 * reach the video.
 */
package com.quarevex;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.activity.defense.MaBaseVideoActivity;
import com.midelin.R;
import com.tech.custom.CallBackListener;
import com.view.VideoBaseView;

/**
 * 介绍：实况页面播放单通道Fragment
 */
public class MaRealSingleFragment extends Fragment {

    /**
     * Set only when the host context is a MaBaseVideoActivity; otherwise the activity is not told
     * of selection changes.
     */
    private MaBaseVideoActivity m_videoActivity;

    private ScrollViewPager m_viewPager; //通道分页视图
    private AdapterViewPager m_adapterViewPager;
    private MaBaseChFragment m_chFragment; //通道视图

    /**
     * Equals the pager's page index, since each page holds exactly one channel.
     */
    private int m_s32Select; //当前选择通道,全局的通道(2通道1窗口中的2通道)

    private VideoBaseView[] m_arrayRealView; //通道句柄数组

    /**
     * False means a stored m_s32Select still has to be applied when the view is built.
     */
    private boolean m_bIsSetCurrent = false; //是否已经设置初始页码
    /**
     * True from onCreateView until the next setReal; it decides whether setCurrentPage moves the
     * pager or only stores the index.
     */
    private boolean m_bIsCreateView = false; //创建视图

    private CallBackListener m_callBackListener;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof MaBaseVideoActivity){
            m_videoActivity = (MaBaseVideoActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view               = inflater.inflate(R.layout.fragment_ma_real,container,false);
        LinearLayout layoutVideo = (LinearLayout) view.findViewById(R.id.layout_video);
        m_viewPager = new ScrollViewPager(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        m_viewPager.setLayoutParams(layoutParams);
        m_adapterViewPager = new AdapterViewPager();
        m_viewPager.setAdapter(m_adapterViewPager);
        //给ViewPager添加监听器
        m_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }
            @Override
            public void onPageSelected(int i) {
                // The page index is the channel index.
                m_s32Select = i;
                //播放当前通道
                playCurrentPage(m_s32Select);
                //设置通道列表
                if(m_chFragment != null){
                    m_chFragment.setSelectChView(m_s32Select);
                }
                //设置视频列表
                if(m_videoActivity != null){
                    m_videoActivity.setSelectCh(m_s32Select);
                }
                //设置回调给子页面
                if(m_callBackListener != null){
                    m_callBackListener.onVideoCallBack(m_s32Select,m_s32Select,"");
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        layoutVideo.addView(m_viewPager);
        // Applies an index stored by setCurrentPage before the view existed, with no scroll
        // animation.
        if(!m_bIsSetCurrent){
            m_viewPager.setCurrentItem(m_s32Select,false);
            m_bIsSetCurrent = true;
        }
        m_bIsCreateView = true;

        return view;
    }

    //电子云台控制时禁止分页滑动
    public boolean setPtzCtrl(boolean bIsPtzCtrl){
        // Returns false when no view has been built, and then nothing changes.
        if(m_viewPager != null){
            m_viewPager.setIsCanScroll(!bIsPtzCtrl);
            return true;
        }
        return false;
    }

    //设置电子云台可控制
    public void setPtzCtrlEn(boolean bIsPtzCtrl){
        // Acts on the current channel's view; m_s32Select must be a valid index in the array from
        // setReal.
        VideoBaseView videoBaseView = m_arrayRealView[m_s32Select];
        if(videoBaseView != null){
            videoBaseView.setPtzCtrl(bIsPtzCtrl);
        }
    }

    public void setZoomCtrl(boolean bIsZoomCtrl){
        if(m_viewPager != null){
            // Swiping stays off while zoom control is on, so drags reach the video instead of the
            // pager.
            m_viewPager.setIsCanScroll(!bIsZoomCtrl);
        }
    }

    //设置缩放可控制
    public void setZoomCtrlEn(boolean bIsZoomCtrl){
        VideoBaseView videoBaseView = m_arrayRealView[m_s32Select];
        if(videoBaseView != null){
            videoBaseView.setZoomCtrl(bIsZoomCtrl);
        }
    }

    /**
     * Other channels are stopped before the selected one starts.
     */
    private void playCurrentPage(int select) {
        //播放通道先停止其他通道
        stopOtherReal(select);
        //播放当前通道
        playRealView(select);

    }

    //设置当前通道
    public void setCurrentPage(int select){
        // With a built view, the pager moves and its page listener does the playing and reporting;
        // before that, only the index is stored.
        if(m_bIsCreateView){
            m_viewPager.setCurrentItem(select,false);
        }else {
            m_bIsSetCurrent = false;
            m_s32Select = select;
        }
    }

    //获取当前通道
    public int getCurrentPage(){
        return m_s32Select;
    }

    //设置实时句柄
    public void setReal(VideoBaseView[] arrayRealView){
        // After new views arrive, setCurrentPage only stores indexes until onCreateView runs
        // again.
        m_bIsCreateView = false;
        if(m_arrayRealView != null && m_arrayRealView.length > 0){
            for (int i = 0; i < m_arrayRealView.length; i++) {
                // Old views are detached from the pager so they can be placed in another parent.
                if(m_arrayRealView[i] != null && m_arrayRealView[i].getParent() != null){
                    ((ViewGroup)m_arrayRealView[i].getParent()).removeView(m_arrayRealView[i]);
                }
            }
        }

        m_arrayRealView = arrayRealView;
        //把所有预览视图的边框全部释放掉
        for(int i = 0; i< m_arrayRealView.length; i++){
            if(m_arrayRealView[i] != null){
                m_arrayRealView[i].setShowBorder(false);
            }
        }
        // Because getItemPosition always returns POSITION_NONE, this makes the pager drop every
        // page and re-create it from the new array.
        if(m_adapterViewPager != null){
            m_adapterViewPager.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds every page on each resume, since all pages are reported as changed.
     */
    @Override
    public void onResume() {
        //刷新分页视图
        m_adapterViewPager.notifyDataSetChanged();
        super.onResume();
    }

    //停止其他实况通道,仅留当前预览通道
    private void stopOtherReal(int select){
        // Every other channel in the array is checked, not only the pages next to the selected
        // one.
        for(int i=0; i<m_arrayRealView.length; i++){
            if(i != select){
                VideoBaseView baseView = m_arrayRealView[i];
                if(baseView != null && baseView.isPlay()){
                    m_arrayRealView[i].stopPlayReal();
                }
            }
        }
    }

    //播放预览视图
    public void playRealView(int ch){
        // Only a stopped view is started; a playing one is left alone.
        VideoBaseView baseView = m_arrayRealView[ch];
        if( baseView != null && !baseView.isPlay()){
            m_arrayRealView[ch].startRealPlay();
        }
    }

    @Override
    public void onDestroyView() {
        // Takes the page views out of the pager without a layout pass, detaching the
        // VideoBaseViews before the view is destroyed.
        m_viewPager.removeAllViewsInLayout();
        super.onDestroyView();

    }

    private class AdapterViewPager extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The bounds check covers positions left over from a longer array before setReal.
            if(m_arrayRealView == null || position >= m_arrayRealView.length || m_arrayRealView[position] == null){
                return;
            }
            container.removeView(m_arrayRealView[position]);
        }

        @Override
        public int getCount() {
            if(m_arrayRealView == null){
                return 0;
            }else {
                return m_arrayRealView.length;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // position must be below the array length; a null entry yields no page.
            if(m_arrayRealView == null || m_arrayRealView[position] == null){
                return null;
            }
            container.addView(m_arrayRealView[position]);
            return m_arrayRealView[position];
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * Reporting every page as gone makes notifyDataSetChanged rebuild all pages, because the
         * same position may now hold a different view.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    //设置通道视图
    public void setChFragment(MaBaseChFragment chFragment){
        m_chFragment = chFragment;
    }

    //增加PTZ转动判断,设置成false禁止左右滑动
    public class ScrollViewPager extends ViewPager {
        // 是否可以进行滑动
        private boolean m_bIsCanScroll = true;
        public ScrollViewPager(Context context) {
            super(context);
        }
        public ScrollViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
        //设置其是否能滑动换页
        //false:不能滑动；true:可以滑动
        public void setIsCanScroll(boolean isCanScroll) {
            this.m_bIsCanScroll = isCanScroll;
        }

        //重写两个事件
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // With scrolling off, the pager does not handle touches, so a swipe cannot change the
            // page.
            if (m_bIsCanScroll) {
                return super.onTouchEvent(ev);
            }else{
                return false;
            }
        }
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Not intercepting lets the child video view receive the whole gesture.
            if (m_bIsCanScroll) {
                return super.onInterceptTouchEvent(ev);
            }else{
                return false;
            }
        }
    }

    public void setCallBackListener(CallBackListener callBackListener){
        m_callBackListener = callBackListener;
    }

}
