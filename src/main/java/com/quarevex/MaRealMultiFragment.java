/*
 * Shows live video of many channels four to a page in a ViewPager, and keeps one channel selected,
 * bordered and playing. setReal supplies the VideoBaseView array and works out the full pages and
 * the leftover count. onViewCreated then moves each view into a slot of a four-slot page layout. A
 * ThreadAdd thread gathers those pages into the list the adapter reads, and the handler attaches
 * the adapter and jumps to the page of a channel chosen beforehand. Leaving a page stops the other
 * playing channels on it, and onDestroyView empties every slot so the same views can be placed
 * again.
 */
package com.quarevex;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.midelin.R;
import com.view.FixedSpeedScroller;
import com.view.VideoBaseView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 介绍：实况多通道视频陈列
 */
public class MaRealMultiFragment extends Fragment {

    /**
     * Length of the array given to setReal; it stays zero until then, so setSelect does nothing
     * before the first setReal.
     */
    private int m_s32Chs = 0; //通道数
    /**
     * Number of full four-channel pages, m_s32Chs / 4; it is also the page index of the partial
     * last page when there is one.
     */
    private int m_s32PageFold = 0; //分页数
    /**
     * m_s32Chs % 4, where zero means every page is full; with 6 channels this is 2, placed in
     * slots 0 and 1 of page 1.
     */
    private int m_s32PageNums = 0; //最后一页播放视频个数
    /**
     * Set by onPageSelected and read by setStop to find which four channel indexes a page covers.
     */
    private int m_s32Page = 0; //当前页
    private int m_s32SelectCh = 0; //当前选择的通道是哪一个
    /**
     * Pending jump target, where -1 means none; while it is set, page events skip setStop so the
     * first jump stops nothing.
     */
    private int m_s32FirstSelectCh = -1; //第一次进来选择的通道是哪一个

    private VideoBaseView[] m_arrayRealView; //视频预览框数组
    /**
     * One slot per channel, indexed like m_arrayRealView: slot k lies on page k / 4 at position k
     * % 4.
     */
    private LinearLayout[] m_layoutReal; //视频预览框父布局

    private LayoutInflater m_inflater; //布局器
    private View[] m_viewReal; //视频预览框布局数组,分页用
    /**
     * Pages handed to the adapter; ThreadAdd fills it from m_viewReal, so it is empty until that
     * thread has run.
     */
    private List<View> m_listViews;
    private ViewPager m_viewPager; //通道分页视图
    private AdapterViewPager m_adapterViewPager;

    private LinearLayout m_layoutVideo; //视频区域

    private MaBaseChFragment m_chFragment;

    /**
     * Runs when ThreadAdd has filled m_listViews, so the pager sees the full page list when the
     * adapter is attached. A channel below 4 is on page 0 and needs no move; channel 9 moves to
     * page 9 / 4 = 2. The target is cleared only after setCurrentItem, so that jump's page event
     * does not call setStop.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            m_viewPager.setAdapter(m_adapterViewPager);
            if (m_s32FirstSelectCh < 4) {
                m_s32FirstSelectCh = -1; //当第一次预览的通道数小于一页的通道数时,说明没有跳页动作,直接归-1
            } else {
                m_viewPager.setCurrentItem(m_s32FirstSelectCh / 4);
                m_s32FirstSelectCh = -1;
            }
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View    view         = inflater.inflate(R.layout.fragment_ma_real, container, false);
        m_inflater = inflater;
        m_layoutVideo = (LinearLayout) view.findViewById(R.id.layout_video);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        m_listViews = new ArrayList<>();
        m_viewPager = new ViewPager(getActivity());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        m_viewPager.setLayoutParams(layoutParams);
        m_adapterViewPager = new AdapterViewPager();

        m_layoutVideo.addView(m_viewPager);
        //设置ViewPager的滑动速度
        try {
            // Swaps ViewPager's private scroller for a FixedSpeedScroller with an accelerating
            // curve to set the paging speed; if the reflection fails, the trace is printed and the
            // default scroller stays.
            Field             mScroller   = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(m_viewPager.getContext(), new AccelerateInterpolator());
            mScroller.set(m_viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //给ViewPager添加监听器
        m_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            // setStop runs before m_s32Page is updated, so it stops the other playing channels on
            // the page being left, not on the new one.
            @Override
            public void onPageSelected(int i) {
                //如果不是打开实况页面就需要停止播放其他通道
                if(m_s32FirstSelectCh == -1){
                    setStop();
                }
                // Assigned after setStop so that the next page change stops channels on this page.
                m_s32Page = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Slot ids in page order; slot position i % 4 on any page maps to one of these ids.
        HashMap<Integer,Integer> idList = new HashMap<>();
        idList.put(0,R.id.layout_video1);
        idList.put(1,R.id.layout_video2);
        idList.put(2,R.id.layout_video3);
        idList.put(3,R.id.layout_video4);

        //开辟播放分页数的view,前提是已经生成了所有视图框
        if (m_s32PageNums == 0) { //没有不满一页的通道
            // One view per page, full pages plus one for the leftovers: 6 channels give 1 + 1 = 2
            // page views.
            m_viewReal = new View[m_s32PageFold];
        } else {
            m_viewReal = new View[m_s32PageFold + 1];
        }

        //替换单画面时, 单画面的分页视图晚于此处才销毁, 视频框仍在它的分页里, 先移出才能放入本页
        for (int i = 0; i < m_s32Chs; i++) {
            if (m_arrayRealView[i].getParent() != null) {
                ((ViewGroup) m_arrayRealView[i].getParent()).removeView(m_arrayRealView[i]);
            }
        }
        // Rebuilt each time the view is created and sized by channel count, so slots past the last
        // channel on a partial page are never stored.
        m_layoutReal = new LinearLayout[m_s32Chs];
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        int ch = 0;
        // ch moves in step with i*4 + slot, so page i holds channels 4i to 4i+3.
        for (int i = 0; i < m_s32PageFold; i++) {
            m_viewReal[i] = m_inflater.inflate(R.layout.view_video_four,null);

            //通过布局字段获取布局对象,不要通过画面名称设置,通道可能会设置错乱,所以因为尽可能通过遍历方式填充数据
            m_layoutReal[i*4] = (LinearLayout) m_viewReal[i].findViewById(idList.get(0));
            m_layoutReal[i*4+1] = (LinearLayout) m_viewReal[i].findViewById(idList.get(1));
            m_layoutReal[i*4+2] = (LinearLayout) m_viewReal[i].findViewById(idList.get(2));
            m_layoutReal[i*4+3] = (LinearLayout) m_viewReal[i].findViewById(idList.get(3));

            //填充VideoBaseView层
            m_layoutReal[i*4].addView(m_arrayRealView[ch],layoutParams2);
            ch++;
            m_layoutReal[i*4+1].addView(m_arrayRealView[ch],layoutParams2);
            ch++;
            m_layoutReal[i*4+2].addView(m_arrayRealView[ch],layoutParams2);
            ch++;
            m_layoutReal[i*4+3].addView(m_arrayRealView[ch],layoutParams2);
            ch++;
        }
        // Leftover channels start at index m_s32PageFold * 4 and fill the first slots of the last
        // page; with 6 channels, channels 4 and 5 go into slots 0 and 1 of page 1, and slots 2 and
        // 3 stay empty.
        if (m_s32PageNums != 0) {
            m_viewReal[m_s32PageFold] = m_inflater.inflate(R.layout.view_video_four, null);
            //最后一页只添加一部分通道视图
            for (int i = m_s32PageFold * 4; i < m_arrayRealView.length; i++) {
                //通过布局字段获取布局对象,不要通过画面名称设置,通道可能会设置错乱,所以因为尽可能通过遍历方式填充数据
                m_layoutReal[i] = (LinearLayout) m_viewReal[m_s32PageFold].findViewById(idList.get(i % 4));
                m_layoutReal[i].addView(m_arrayRealView[i], layoutParams2);
            }
        }
        // The page list is filled on a separate thread, which hands control back through m_handler
        // to attach the adapter.
        ThreadAdd threadAdd = new ThreadAdd();
        threadAdd.start();
    }

    //设置实时句柄
    public void setReal(VideoBaseView[] arrayRealView) {
        // A null or empty array is ignored, and the current channels stay as they are.
        if(arrayRealView == null || arrayRealView.length <= 0){
            return;
        }
        //释放当前图像
        if(m_s32Chs > 0){
            // Old views leave their slots first, as Android refuses to add a view that still has a
            // parent.
            for(int i=0; i<m_s32Chs; i++){
                if(m_arrayRealView[i].getParent() != null){
                    ((ViewGroup)m_arrayRealView[i].getParent()).removeView(m_arrayRealView[i]);
                }
            }
        }

        m_arrayRealView = arrayRealView;
        //通道数
        m_s32Chs = arrayRealView.length;
        //根据设备来分页
        m_s32PageFold = m_s32Chs / 4;
        // Example: 10 channels give 2 full pages and 2 leftover channels, so 3 pages in all.
        m_s32PageNums = m_s32Chs % 4;
        //只显示当前选择通道的边框
        for (int i = 0; i < m_s32Chs; i++) {
            // m_s32SelectCh keeps its value across calls, so it must stay below the new channel
            // count.
            if (i == m_s32SelectCh) {
                m_arrayRealView[i].setShowBorder(true);
            } else {
                m_arrayRealView[i].setShowBorder(false);
            }
        }
        // The adapter exists only if a view was created earlier.
        if(m_adapterViewPager != null){
            m_adapterViewPager.notifyDataSetChanged();
        }
        // A view already built holds the old slots and pages, so it is built again for the new
        // channels: detach and attach go in two transactions, as one would cancel them out.
        if (getView() != null) {
            getParentFragmentManager().beginTransaction().detach(this).commitAllowingStateLoss();
            getParentFragmentManager().beginTransaction().attach(this).commitAllowingStateLoss();
        }
    }

    //选择一个通道
    public void setSelect(int select) {
        // select must be a valid channel index. Until the adapter of the current view is attached
        // it also becomes the first-page target checked at attach time.
        if (m_s32Chs > 0) {
            // The old selection loses its border before the index moves.
            m_arrayRealView[m_s32SelectCh].setShowBorder(false);
            // Before the adapter is attached, the choice is stored as the first-page target for
            // the handler to jump to.
            if (getView() == null || m_viewPager.getAdapter() == null) {
                m_s32FirstSelectCh = select;
            }
            m_s32SelectCh = select;
            m_arrayRealView[select].setShowBorder(true);
            // Starts the chosen channel and updates the channel list.
            playRealView(select);
        }
    }

    //停止其他实况通道,仅留当前预览通道
    public int setStop() {
        int iChnNum = 0;
        if (m_arrayRealView.length != 0) {
            // On the partial last page only the leftover slots are checked: with 6 channels page 1
            // checks 2 slots, indexes 4 and 5, while any other page checks 4.
            iChnNum = m_s32Page == m_s32PageFold ? m_s32PageNums : 4;
            for (int i = 0; i < iChnNum; i++) {
                // The selected channel is skipped, and only views that are playing get stopped.
                if (m_s32Page * 4 + i != m_s32SelectCh) {
                    if (m_arrayRealView[m_s32Page * 4 + i] != null && m_arrayRealView[m_s32Page * 4 + i].isPlay()) {
                        m_arrayRealView[m_s32Page * 4 + i].stopPlayReal();
                    }
                }
            }
        }
        return m_s32SelectCh;
    }

    //设置通道视图
    public void setChFragment(MaBaseChFragment chFragment) {
        m_chFragment = chFragment;
    }

    //播放预览视图
    public void playRealView(int ch) {
        // A channel that is already playing is not started again.
        VideoBaseView baseView = m_arrayRealView[ch];
        if (baseView != null && !baseView.isPlay()) {
            m_arrayRealView[ch].startRealPlay();
        }
        //设置窗口选中
        if (m_chFragment != null) {
            // Keeps the channel list's selection in step with the video area.
            m_chFragment.setSelectChView(ch);
        }
    }

    /**
     * Serves page views from m_listViews; each page object is the page view itself, which
     * isViewFromObject compares by identity.
     */
    private class AdapterViewPager extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (m_listViews == null || m_listViews.get(position) == null) {
                return;
            }
            container.removeView(m_listViews.get(position));
        }

        @Override
        public int getCount() {
            if (m_listViews == null) {
                return 0;
            } else {
                return m_listViews.size();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (m_listViews == null || m_listViews.get(position) == null) {
                return null;
            }
            container.addView(m_listViews.get(position));
            return m_listViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }

    //生成视图列表，用于ViewPager分页
    class ThreadAdd extends Thread {
        @Override
        public void run() {
            // Nothing is listed when no channels were set.
            if (m_arrayRealView == null || m_arrayRealView.length <= 0) {
                return;
            }
            //计算页数
            int nPageNums = m_arrayRealView.length % 4;
            // Same page count as m_viewReal: 9 channels give 9 / 4 = 2 full pages plus 1 for the 9
            // % 4 = 1 leftover, so 3 pages.
            int nAllPage = m_arrayRealView.length / 4;
            if (nPageNums != 0) {
                nAllPage += 1;
            }
            //开辟要放入的视图
            for (int i = 0; i < nAllPage; i++) {
                m_listViews.add(m_viewReal[i]);
            }
            // Tells m_handler the list is ready, so it can attach the adapter.
            m_handler.sendMessage(new Message());
        }
    }

    //当Fragment的布局被移除时会调用此方法
    @Override
    public void onDestroyView() {
        //当需要释放VideoBaseView时,需要把所有surfaceView移空
        if(m_arrayRealView != null){
            // Emptying every slot detaches the VideoBaseViews, so the next build or another layout
            // can take them.
            for(int i=0; i<m_layoutReal.length; i++){
                if(m_layoutReal[i] != null){
                    m_layoutReal[i].removeAllViews();
                }
            }
        }
        super.onDestroyView();
    }

}
