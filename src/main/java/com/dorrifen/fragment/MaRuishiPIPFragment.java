/*
 * Shows a device's video channels two per page in a vertical pager, with one channel full-size and
 * the next in a small inset, and opens or closes each channel's stream. The host must call setReal
 * with the monitors before onActivityCreated runs, since that method sizes the pager from m_isPlay
 * and initVideoView places those monitors; setDevId must come before any play call. initVideoView
 * builds the pages and per-channel containers, then ThreadAdd collects the pages on a worker
 * thread and hands them to m_handler, which fills the m_listViews that AdapterViewPager serves.
 * Tapping an inset swaps the pair and replays every channel.
 */
package com.dorrifen.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.echosoft.gcd10000.core.device.custom.Monitor;
import com.echosoft.gcd10000.core.global.DevicesManage;
import com.dorrifen.bean.P2pDevice;
import com.midelin.R;
import com.view.VerticalViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaRuishiPIPFragment extends Fragment {

    /**
     * Channel count, set from the monitor array length in setReal; zero means setReal has not yet
     * accepted a non-empty array.
     */
    private int m_s32Chs = 0;
    /**
     * Number of full two-channel pages, m_s32Chs / 2; with 5 channels this is 2.
     */
    private int m_s32PageFold = 0;
    /**
     * Remainder m_s32Chs % 2, so 0 or 1; a 1 adds a last page that holds only the final channel,
     * in its main slot.
     */
    private int m_s32PageNums = 0;
    /**
     * Page index last reported by the pager's selection listener.
     */
    private int m_s32Page = 0;
    /**
     * Channel that playRealView opens or closes and setSelect marks; it indexes both
     * m_arrayRealView and m_layoutReal.
     */
    private int m_s32SelectCh = 0;


    private VerticalViewPager m_viewPager;
    private List<View> m_listViews;


    /**
     * One inflated page layout per pager page, built by initVideoView.
     */
    private View[] m_viewReal;
    /**
     * Per-channel containers: an even index is a page's full-size slot, the following odd index is
     * the inset slot on the same page.
     */
    private LinearLayout[] m_layoutReal;
    private LayoutInflater m_inflater;
    /**
     * Monitors indexed by channel number, replaced as a whole by setReal.
     */
    private Monitor[] m_arrayRealView;
    /**
     * Per-channel flags that decide, in playRealView and playRealViewAll, whether a stream is
     * opened or closed.
     */
    private boolean[] m_isPlay;

    private Context m_context;
    private P2pDevice m_RuishiDev;

    private boolean m_isFan;

    private AdapterViewPager m_adapterViewPager;
    private LinearLayout m_layoutVideo;

    /**
     * Channel chosen by setSelect before the pages arrive; the handler turns it into a starting
     * page and resets it to -1 for channels 0 and 1.
     */
    private int m_s32FirstSelectCh = -1;
    /**
     * The handler is built when the fragment is constructed, so it runs on that thread's looper
     * (normally the main thread), and the page list is refilled from the pages ThreadAdd sends and
     * the adapter is set there.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            m_listViews.clear();
            m_listViews.addAll((List<View>) msg.obj);
            // Setting the adapter again makes the pager instantiate its pages anew from the
            // refreshed list.
            m_viewPager.setAdapter(m_adapterViewPager);
            // Channels 0 and 1 sit on page 0, so no jump is needed; otherwise channel n sits on
            // page n / 2, e.g. channel 5 on page 2. The else branch leaves the value set, so each
            // later page delivery moves to that page again.
            if (m_s32FirstSelectCh < 2) {
                m_s32FirstSelectCh = -1;
            } else {
                m_viewPager.setCurrentItem(m_s32FirstSelectCh / 2);
            }
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for initVideoView, which inflates the page layouts later, in onActivityCreated.
        m_inflater = inflater;
        View rootView = inflater.inflate(R.layout.fragment_ma_real, container, false);
        m_layoutVideo = rootView.findViewById(R.id.layout_video);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        // Saved because onActivityCreated creates the pager in code and needs a context for it.
        m_context = context;
        super.onAttach(context);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        m_listViews = new ArrayList<>();
        m_viewPager = new VerticalViewPager(m_context);
        m_viewPager.setSco(false);
        ViewGroup.LayoutParams params_vp = new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        m_viewPager.setLayoutParams(params_vp);
        m_adapterViewPager = new AdapterViewPager();
        m_layoutVideo.addView(m_viewPager);
        m_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                m_s32Page = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Reads m_isPlay, which only setReal creates, so setReal must already have accepted a
        // non-empty array or this throws a NullPointerException.
        m_viewPager.setChsize(m_isPlay.length);
        m_viewPager.setLan(true);
        // Pages must exist before ThreadAdd runs, because it reads m_viewReal.
        initVideoView();
        new ThreadAdd().start();
    }

    /**
     * Puts the monitors into freshly inflated page layouts and wires the inset clicks. Channels 2i
     * and 2i+1 go to page i; with 5 channels m_viewReal has 3 entries, pages 0 and 1 hold channels
     * 0 to 3, and page 2 holds channel 4 alone.
     */
    private void initVideoView() {
        Map<Integer, Integer> mapRealView = new HashMap<>();
        mapRealView.put(0, R.id.layout_video1);
        mapRealView.put(1, R.id.layout_video2);

        if (m_s32PageNums == 0) {
            m_viewReal = new View[m_s32PageFold];
        } else {
            m_viewReal = new View[m_s32PageFold + 1];
        }
        m_layoutReal = new LinearLayout[m_s32Chs];
        // Inset size is a third of the screen width at a 13:9 ratio with integer division, so a
        // 1080-pixel width gives 360 by 249.
        int w = m_context.getResources().getDisplayMetrics().widthPixels / 3;
        int h = w * 9 / 13;
        LinearLayout.LayoutParams params_mp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams params_far = new LinearLayout.LayoutParams(w, h);

        for (int i = 0; i < m_s32PageFold; i++) {
            m_viewReal[i] = m_inflater.inflate(R.layout.view_video_pip, null);
            m_layoutReal[2 * i] = m_viewReal[i].findViewById(mapRealView.get(0));
            m_layoutReal[2 * i + 1] = m_viewReal[i].findViewById(mapRealView.get(1));

            // A view can have only one parent, so each monitor is detached from any earlier page
            // before it is added; otherwise addView throws IllegalStateException on a rebuild.
            if (m_arrayRealView[2 * i].getParent() != null) {
                ((ViewGroup) m_arrayRealView[2 * i].getParent()).removeView(m_arrayRealView[2 * i]);
            }
            //添加到容器
            m_layoutReal[2 * i].addView(m_arrayRealView[2 * i], params_mp);

            if (m_arrayRealView[2 * i + 1].getParent() != null) {
                ((ViewGroup) m_arrayRealView[2 * i + 1].getParent()).removeView(m_arrayRealView[2 * i + 1]);
            }
            //添加到容器
            m_layoutReal[2 * i + 1].addView(m_arrayRealView[2 * i + 1], params_far);
        }

        if (m_s32PageNums != 0) {
            m_viewReal[m_s32PageFold] = m_inflater.inflate(R.layout.view_video_pip, null);
            // With an odd count this loop runs once, for the last channel, where r is 0, so only
            // the main slot is filled.
            for (int i = m_s32PageFold * 2; i < m_arrayRealView.length; i++) {
                int r = i % 2;
                m_layoutReal[i] = m_viewReal[m_s32PageFold].findViewById(mapRealView.get(r));
                if (m_arrayRealView[i].getParent() != null) {
                    ((ViewGroup) m_arrayRealView[i].getParent()).removeView(m_arrayRealView[i]);
                }
                if (r == 0) {
                    m_layoutReal[i].addView(m_arrayRealView[i], params_mp);
                } else {
                    m_layoutReal[i].addView(m_arrayRealView[i], params_far);
                }
            }

        }

        // Only odd (inset) containers get a listener. The monitors are captured here, so a click
        // always puts the even channel's monitor in the inset and the odd channel's monitor in the
        // main slot.
        for (int i = 0; i < m_layoutReal.length; i++) {
            if (i % 2 == 1) {
                Monitor monitor = m_arrayRealView[i];
                Monitor monitor1 = m_arrayRealView[i - 1];
                int finalI = i;
                // swap the pair's main and small views, then restart playback of all channels
                m_layoutReal[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        m_layoutReal[finalI].removeAllViews();
                        m_layoutReal[finalI - 1].removeAllViews();
                        m_layoutReal[finalI].addView(monitor1);
                        m_layoutReal[finalI - 1].addView(monitor);
                        m_adapterViewPager.notifyDataSetChanged();
                        // Stores the current flags again, then re-registers each monitor and opens
                        // or closes every channel's stream.
                        SetVideoPlay(m_isPlay);
                        playRealViewAll();
                    }
                });
            }
        }
    }

    /**
     * Rebuilds the pages only when every channel's flag is set; an empty flag array also counts as
     * all playing.
     */
    public void ChangeVideoView(boolean isFull) {
        boolean isAllPlay = true;

        for (int i = 0; i < m_isPlay.length; i++) {
            if (!m_isPlay[i]) {
                isAllPlay = false;
                break;
            }
        }

        if (!isAllPlay) {
            return;
        }

        // Detaches each monitor from its old page and rebuilds all layouts before new pages are
        // collected.
        initVideoView();
        // ThreadAdd's pages replace the list on the handler's thread, so pages are not added twice.
        new ThreadAdd().start();
    }

    /**
     * 设置视频播放源
     *
     * @param arrayMonitor
     */
    public void setReal(Monitor[] arrayMonitor) {
        // A null or empty array is ignored, leaving the previous monitors and counts in place.
        if (arrayMonitor != null && arrayMonitor.length > 0) {
            //先关闭播放再刷新界面
            if (m_s32Chs > 0) {
                // Detaches the old monitors from their containers before the arrays are replaced.
                for (int i = 0; i < m_s32Chs; i++) {
                    if (m_arrayRealView[i].getParent() != null) {
                        ((ViewGroup) m_arrayRealView[i].getParent()).removeView(m_arrayRealView[i]);
                    }
                }
            }

            m_arrayRealView = arrayMonitor;
            // Play flags start all false, one per channel.
            m_isPlay = new boolean[arrayMonitor.length];
            m_s32Chs = arrayMonitor.length;
            m_s32PageFold = m_s32Chs / 2;
            // With 5 channels this gives fold 2 and remainder 1, so three pages.
            m_s32PageNums = m_s32Chs % 2;
            //加载界面布局
            if (m_adapterViewPager != null)
                m_adapterViewPager.notifyDataSetChanged();
        }
    }

    /**
     * 设置选择播放通道
     *
     * @param nCurChl
     */
    public void setSelect(final int nCurChl) {
        // Needs m_layoutReal from initVideoView; a channel outside 0 to m_s32Chs - 1 leaves every
        // container unselected.
        if (m_s32Chs > 0) {
            m_s32FirstSelectCh = nCurChl;
            m_s32SelectCh = nCurChl;
            for (int i = 0; i < m_arrayRealView.length; i++) {
                if (i == nCurChl) {
                    m_layoutReal[m_s32SelectCh].setSelected(true);
                } else {
                    m_layoutReal[i].setSelected(false);
                }
            }
        }
    }

    public void SetVideoPlay(boolean[] isPlays) {
        // Stores the caller's array itself, so later writes by either side are shared.
        m_isPlay = isPlays;
    }

    /**
     * 视频播放
     */
    public void playRealView() {
        // Binds the selected monitor to the device and channel and registers it with DevicesManage
        // before the stream call.
        setStartPlayVideo();
        // The assignments in each branch leave the flag unchanged, so the flag alone decides
        // between opening and closing; the channel index is passed as a string.
        if (m_isPlay[m_s32SelectCh]) {
            m_isPlay[m_s32SelectCh] = true;
            DevicesManage.getInstance().openVideoStream(m_RuishiDev.did, String.valueOf(m_s32SelectCh), "5", "");
        } else {
            m_isPlay[m_s32SelectCh] = false;
            DevicesManage.getInstance().closeVideoStream(m_RuishiDev.did, String.valueOf(m_s32SelectCh));
        }
    }

    public void playRealViewAll() {
        // Works like playRealView for every channel; both need m_RuishiDev from setDevId.
        setStartPlayVideoAll();
        for (int i = 0; i < m_isPlay.length; i++) {
            if (m_isPlay[i]) {
                m_isPlay[i] = true;
                DevicesManage.getInstance().openVideoStream(m_RuishiDev.did, String.valueOf(i), "5", "");
            } else {
                m_isPlay[i] = false;
                DevicesManage.getInstance().closeVideoStream(m_RuishiDev.did, String.valueOf(i));
            }
        }
    }

    /**
     * 设置开始播放监控视频
     */
    private void setStartPlayVideo() {
        m_arrayRealView[m_s32SelectCh].setDID(m_RuishiDev.did);
        m_arrayRealView[m_s32SelectCh].setMchannel(m_s32SelectCh);

        DevicesManage.getInstance().regAVListener(m_RuishiDev.did, m_s32SelectCh, m_arrayRealView[m_s32SelectCh]);
        DevicesManage.getInstance().openAudioDecode(m_RuishiDev.did);
    }

    private void setStartPlayVideoAll() {
        for (int i = 0; i < m_arrayRealView.length; i++) {
            m_arrayRealView[i].setDID(m_RuishiDev.did);
            m_arrayRealView[i].setMchannel(i);

            DevicesManage.getInstance().regAVListener(m_RuishiDev.did, i, m_arrayRealView[i]);
            // Audio decode is opened once per channel, each time with the same device id.
            DevicesManage.getInstance().openAudioDecode(m_RuishiDev.did);
        }
    }

    /**
     * 设置设备
     *
     * @param p2pDevice
     */
    public void setDevId(P2pDevice p2pDevice) {
        m_RuishiDev = p2pDevice;
    }

    public void setCurrentPage(int page) {
        // Needs the pager from onActivityCreated; moves without animation.
        m_viewPager.setCurrentItem(page, false);
    }

    @Override
    public void onDestroyView() {
        // Detaches the pager and its pages from the root container, but only when monitors were
        // set.
        if (m_arrayRealView != null) {
            m_layoutVideo.removeAllViews();
        }
        super.onDestroyView();
    }


    /**
     * Serves the page views in m_listViews directly; isViewFromObject compares identity because
     * instantiateItem returns the page view itself.
     */
    private class AdapterViewPager extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (m_listViews != null) {
                if (m_listViews.get(position) != null) {
                    container.removeView(m_listViews.get(position));
                }
            }
        }

        @Override
        public int getCount() {
            if (m_listViews != null) {
                return m_listViews.size();
            }
            return 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns null when the list or the entry is missing.
            if (m_listViews != null) {
                if (m_listViews.get(position) != null) {
                    container.addView(m_listViews.get(position));
                    return m_listViews.get(position);
                }
            }
            return null;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * Collects one page per two channels, rounding up, so 5 monitors give 3 pages and 4 give 2;
     * nothing is sent for a null or empty array.
     */
    class ThreadAdd extends Thread {
        @Override
        public void run() {
            int viewSize = 0;
            if (m_arrayRealView != null && m_arrayRealView.length > 0) {
                int temps = m_arrayRealView.length % 2;
                viewSize = m_arrayRealView.length / 2;
                if (temps != 0) {
                    viewSize = m_arrayRealView.length / 2 + 1;
                }
                List<View> pages = new ArrayList<>();
                for (int i = 0; i < viewSize; i++) {
                    // Reads m_viewReal, so initVideoView must have run for the current monitor
                    // array.
                    pages.add(m_viewReal[i]);
                }
                // The list is refilled and the adapter attached only from the handler, after every
                // page view has been collected.
                m_handler.sendMessage(m_handler.obtainMessage(0, pages));
            }
        }
    }

}
