/*
 * Shows a device's live video channels two per page in a vertical pager, with one Monitor view for
 * each channel. The host calls setDevId and setReal (which also sizes m_isPlay) before the view is
 * built. onActivityCreated then inflates one two-slot page per channel pair and places each
 * monitor in its slot. A ThreadAdd thread fills m_listViews with those pages, and m_handler then
 * sets the adapter and moves to the page of the first selected channel. setSelect, playRealView
 * and playRealViewAll then highlight a channel and open or close streams through DevicesManage,
 * keyed by the device's did and the channel index.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.echosoft.gcd10000.core.device.custom.Monitor;
import com.echosoft.gcd10000.core.global.DevicesManage;
import com.dorrifen.bean.P2pDevice;
import com.dorrifen.bean.VideoQuality;
import com.midelin.R;
import com.view.VerticalViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaRuishiRealMultiFragment extends Fragment{
    private AdapterViewPager    m_adapterViewPager;
    private LayoutInflater      m_inflater;
    private Context             m_context;
    private VerticalViewPager   m_viewPager;
    private List<View>          m_listViews;
    private View                m_viewReal[];
    private LinearLayout        m_layoutReal[];
    /**
     * Number of channels in the monitor array passed to setReal; 0 means no array has been set
     * yet.
     */
    private int                 m_s32Chs = 0;
    /**
     * Number of full two-channel pages (channels / 2).
     */
    private int                 m_s32PageFold = 0;
    /**
     * Channel count modulo 2: 1 when a last, half-filled page is needed, otherwise 0.
     */
    private int                 m_s32PageNums = 0;
    private int                 m_s32Page = 0;
    private int                 m_s32SelectCh = 0;
    private P2pDevice           m_RuishiDev;
    private String[]            m_QualityNum;
    private int                 m_SelectQuality = -1;
    private Monitor[]           m_arrayRealView;
    private boolean[]           m_isPlay;
    /**
     * Channel passed to setSelect, used once the adapter is attached to scroll to its page; -1
     * means no page change is pending.
     */
    private int                 m_s32FirstSelectCh = -1;
    private int                 m_s32start;
    private LinearLayout        m_layoutVideo;

    /**
     * Runs after ThreadAdd has filled m_listViews, so the adapter is attached only once every page
     * is in the list.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            m_viewPager.setAdapter(m_adapterViewPager);
            // Channels 0 and 1 sit on page 0, so no scroll is needed; otherwise the page is
            // channel / 2, e.g. channel 5 goes to page 2.
            if(m_s32FirstSelectCh < 2){
                m_s32FirstSelectCh = -1;
            }
            else {
                m_viewPager.setCurrentItem(m_s32FirstSelectCh / 2);
            }
            return false;
        }
    });

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_ma_real, container, false);
        m_layoutVideo = view.findViewById(R.id.layout_video);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        m_context = context;
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        m_listViews = new ArrayList<>();

        m_QualityNum = new String[]{VideoQuality.VIDEO_SD, VideoQuality.VIDEO_HD};
        m_viewPager = new VerticalViewPager(m_context);
        m_viewPager.setSco(false);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        m_viewPager.setLayoutParams(lp);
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
        // Reads m_isPlay, so setReal or SetVideoPlay must have run before this point or the call
        // fails on a null array.
        m_viewPager.setChsize(m_isPlay.length);
        m_viewPager.setLan(false);
        m_viewPager.setScene(true);

        // 每页两个视频窗口的布局id
        Map<Integer, Integer> map = new HashMap<>();
        map.put(0, R.id.layout_video1);
        map.put(1, R.id.layout_video2);

        // One extra page holds the odd channel, e.g. 5 channels give PageFold 2 and PageNums 1, so
        // 3 pages.
        if (m_s32PageNums == 0) {
            m_viewReal = new View[m_s32PageFold];
        } else {
            m_viewReal = new View[m_s32PageFold + 1];
        }

        m_layoutReal = new LinearLayout[m_s32Chs];

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Walks the monitor array in step with the slots, so monitor j always lands in slot j.
        int j = 0;
        for (int i = 0; i < m_s32PageFold; i++) {
            m_viewReal[i] = m_inflater.inflate(R.layout.view_video_two, null);

            m_layoutReal[i * 2] = (LinearLayout) m_viewReal[i].findViewById(map.get(0));
            m_layoutReal[i * 2 + 1] = (LinearLayout) m_viewReal[i].findViewById(map.get(1));

            m_layoutReal[i * 2].addView(m_arrayRealView[j++], params);
            m_layoutReal[i * 2 + 1].addView(m_arrayRealView[j++], params);
        }

        if (m_s32PageNums != 0) {
            m_viewReal[m_s32PageFold] = m_inflater.inflate(R.layout.view_video_two, null);
            // Fills the last page from channel PageFold*2 on; i % 2 picks its slot, e.g. channel 4
            // goes into layout_video1.
            for (int i = m_s32PageFold * 2; i < m_arrayRealView.length; i++) {
                m_layoutReal[i] = (LinearLayout) m_viewReal[m_s32PageFold].findViewById(map.get(i % 2));

                m_layoutReal[i].addView(m_arrayRealView[i], params);
            }
        }

        // The pages are handed to the pager list off the creating call; ThreadAdd then posts to
        // m_handler to attach the adapter.
        new ThreadAdd().start();
    }

    public void SetVideoPlay(boolean[] isPlay) {
        m_isPlay = isPlay;
    }

    public void getVideoQuality() {
        if (m_RuishiDev != null) {
            DevicesManage.getInstance().getDeviceImageQuality(m_RuishiDev.did, String.valueOf(m_s32SelectCh));
        }
    }

    /**
     * Ignores a null or empty array. Otherwise it detaches the old monitors from their slots, then
     * recomputes the channel count, the page split and a fresh all-false m_isPlay array.
     */
    public void setReal(Monitor[] arrayRealView) {
        if (arrayRealView != null && arrayRealView.length > 0) {
            // Loops with the old channel count over the old array, before either is replaced.
            if (m_s32Chs > 0) {
                for (int i = 0; i < m_s32Chs; i++) {
                    if (m_arrayRealView[i].getParent() != null) {
                        ((ViewGroup) m_arrayRealView[i].getParent()).removeView(m_arrayRealView[i]);
                    }
                }
            }

            m_arrayRealView = arrayRealView;

            m_isPlay = new boolean[m_arrayRealView.length];
            m_s32Chs = arrayRealView.length;
            m_s32PageFold = m_s32Chs / 2;
            m_s32PageNums = m_s32Chs % 2;

            if (m_adapterViewPager != null) {
                m_adapterViewPager.notifyDataSetChanged();
            }
        }
    }

    /**
     * Records the channel as both the selected and the first-selected channel. If the slots exist,
     * it gives that slot a red stroke and every other slot a black one. Nothing happens before
     * setReal has set a channel count.
     */
    public void setSelect(int s32Ch)
    {
        if (m_s32Chs > 0) {
            m_s32FirstSelectCh = s32Ch;
            m_s32SelectCh = m_s32FirstSelectCh;
            if (m_layoutReal != null) {
                for (int i = 0; i < m_arrayRealView.length; i++) {
                    if (i == s32Ch) {
                        m_layoutReal[m_s32SelectCh].setSelected(true);
                        m_layoutReal[m_s32SelectCh].setBackgroundResource(R.drawable.video_red_stroke);
                    } else {
                        m_layoutReal[i].setSelected(false);
                        m_layoutReal[i].setBackgroundResource(R.drawable.video_black_stroke);
                    }
                }
            }
        }
    }

    /**
     * Registers the selected channel's monitor first, then opens or closes the stream according to
     * that channel's m_isPlay flag, which the caller sets beforehand through SetVideoPlay.
     */
    public void playRealView() {
        setStartPlayVideo();
        if (m_isPlay[m_s32SelectCh]) {
            DevicesManage.getInstance().openVideoStream(m_RuishiDev.did, String.valueOf(m_s32SelectCh), "5", "");
            m_isPlay[m_s32SelectCh] = true;
            // Asks the device for the image quality of the channel that was just opened.
            getVideoQuality();
        } else {
            m_isPlay[m_s32SelectCh] = false;
            DevicesManage.getInstance().closeVideoStream(m_RuishiDev.did, String.valueOf(m_s32SelectCh));
        }
    }

    /**
     * Same as playRealView, but for every channel: each channel is opened or closed by its own
     * m_isPlay entry.
     */
    public void playRealViewAll() {
        setStartPlayVideoAll();
        for (int i = 0; i < m_isPlay.length; i++) {
            if (m_isPlay[i]) {
                DevicesManage.getInstance().openVideoStream(m_RuishiDev.did, String.valueOf(i), "5", "");
            } else {
                DevicesManage.getInstance().closeVideoStream(m_RuishiDev.did, String.valueOf(i));
            }
        }
    }

    private void setStartPlayVideo() {
        m_arrayRealView[m_s32SelectCh].setDID(m_RuishiDev.did);
        m_arrayRealView[m_s32SelectCh].setMchannel(m_s32SelectCh);
        DevicesManage.getInstance().regAVListener(m_RuishiDev.did, m_s32SelectCh, m_arrayRealView[m_s32SelectCh]);
        DevicesManage.getInstance().openAudioDecode(m_RuishiDev.did);
    }

    /**
     * Binds monitor i to channel i of the device and registers it as that channel's AV listener;
     * audio decoding is requested on each pass.
     */
    private void setStartPlayVideoAll() {
        for (int i=0; i<m_arrayRealView.length; ++i) {
            m_arrayRealView[i].setDID(m_RuishiDev.did);
            m_arrayRealView[i].setMchannel(i);
            DevicesManage.getInstance().regAVListener(m_RuishiDev.did, i, m_arrayRealView[i]);
            DevicesManage.getInstance().openAudioDecode(m_RuishiDev.did);
        }
    }

    public void setDevId(P2pDevice devId) {
        m_RuishiDev = devId;
    }

    public void setCurrentPage(int page) {
        // 告诉ViewPager要显示的页面
        m_viewPager.setCurrentItem(page, false);
    }

    @Override
    public void onDestroyView() {
        // Clears the pager and its pages out of layout_video so the monitors can be re-parented
        // later.
        if (m_arrayRealView != null) {
            m_layoutVideo.removeAllViews();
        }
        super.onDestroyView();
    }

    /**
     * Serves the two-channel pages from m_listViews, where each page's view is also its key
     * object.
     */
    private class AdapterViewPager extends PagerAdapter {
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            if (m_listViews != null && m_listViews.get(position) != null) {
                container.removeView(m_listViews.get(position));
            }
        }

        @Override
        public int getCount() {
            if (m_listViews != null) {
                return m_listViews.size();
            }
            return 0;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            if (m_listViews != null && m_listViews.get(position) != null) {
                container.addView(m_listViews.get(position));
                return m_listViews.get(position);
            }
            return null;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * Appends one page per channel pair, plus one for an odd channel, to m_listViews, then signals
     * m_handler.
     */
    class ThreadAdd extends Thread {
        @Override
        public void run() {
            if (m_arrayRealView != null && m_arrayRealView.length > 0) {
                // e.g. 3 channels: remain 1 and iCount 1, raised to 2 pages.
                int remain = m_arrayRealView.length % 2;
                int iCount = m_arrayRealView.length / 2;

                if (remain != 0) {
                    iCount++;
                }

                for (int i = 0; i < iCount; i++) {
                    m_listViews.add(m_viewReal[i]);
                }

                m_handler.sendMessage(new Message());
            }
        }
    }
}
