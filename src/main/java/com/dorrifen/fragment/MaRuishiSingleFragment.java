/*
 * Shows a device's live video one channel per page in a horizontal pager, using the Monitor views
 * passed to setReal directly as pages. Swiping to a page closes the previous channel's stream,
 * opens the new one, and reports the channel to the optional channel fragment and callback
 * listener. setCurrentPage may be called before the view exists. The page is then stored and
 * applied in onCreateView, and the m_bIsSetCurrent and m_bIsCreateView flags track that state.
 * ScrollViewPager lets the PTZ and zoom controls block swiping, so touches go to the monitor
 * instead.
 */
package com.dorrifen.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.quarevex.MaBaseChFragment;
import com.dorrifen.bean.P2pDevice;
import com.midelin.R;
import com.tech.custom.CallBackListener;

public class MaRuishiSingleFragment extends Fragment {
    private AdapterViewPager    m_adapterViewPager;
    private ScrollViewPager m_viewPager;
    private P2pDevice       m_RuishiDev;
    /**
     * Index of the current page, which is also the channel number used for streams.
     */
    private int             m_s32Select = 0;
    /**
     * false while a page set through setCurrentPage still has to be applied in onCreateView.
     */
    private boolean         m_bIsSetCurrent = false;
    /**
     * true between onCreateView and onDestroyView; tells setCurrentPage whether the pager exists.
     */
    private boolean         m_bIsCreateView = false;
    private MaBaseChFragment    m_chFragment;
    private Monitor[]       m_arrayRealView;
    private boolean         m_bIsPlay;
    private CallBackListener m_callBackListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ma_ruishi, container, false);

        LinearLayout rv_layout = view.findViewById(R.id.layout_video);

        m_viewPager = new ScrollViewPager(getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        m_viewPager.setLayoutParams(lp);
        m_adapterViewPager = new AdapterViewPager();
        // 放在onCreateView中去设置Adapter
        m_viewPager.setAdapter(m_adapterViewPager);
        m_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // The old channel is closed while m_s32Select still holds it, and only then is the new
            // page's channel opened.
            @Override
            public void onPageSelected(int position) {
                closeRealView();
                m_s32Select = position;
                playRealView();
                if (m_chFragment != null) {
                    m_chFragment.setSelectChView(m_s32Select);
                }
                if (m_callBackListener != null) {
                    m_callBackListener.onVideoCallBack(m_s32Select, m_s32Select, "");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        rv_layout.addView(m_viewPager);
        // Applies a page stored by setCurrentPage while no view existed, or page 0 on the first
        // creation.
        if (!m_bIsSetCurrent) {
            // 没有设置的时候才需要
            m_viewPager.setCurrentItem(m_s32Select, false);
            m_bIsSetCurrent = true;
        }
        m_bIsCreateView = true;
        return view;
    }

    /**
     * With several channels, an active scene blocks swiping so gestures reach the monitor. With
     * one channel the flag follows scene, but ScrollViewPager ignores touches for a single monitor
     * anyway. Returns false only when the pager has not been built yet.
     */
    public boolean setPtzCtrl(boolean scene) {
        if (m_viewPager != null) {
            if(m_arrayRealView.length != 1) {
                m_viewPager.setIsCanScroll(!scene);
            }
            else {
                m_viewPager.setIsCanScroll(scene);
            }
            return true;
        }
        return false;
    }

    /**
     * Lets the current page's monitor take touch input, e.g. for PTZ gestures; expects setReal to
     * have been called.
     */
    public void setPtzCtrlEn(boolean enable) {
        if (m_arrayRealView[m_s32Select] != null) {
            m_arrayRealView[m_s32Select].setTouchAble(enable);
        }
    }

    public void setZoomCtrl(boolean scene) {
        if (m_viewPager != null) {
            m_viewPager.setIsCanScroll(!scene);
        }
    }

    /**
     * Same as setPtzCtrlEn, but does nothing when there is no monitor array or it is empty.
     */
    public void setZoomCtrlEn(boolean enable) {
        if (m_arrayRealView != null && m_arrayRealView.length > 0 && m_arrayRealView[m_s32Select] != null) {
            m_arrayRealView[m_s32Select].setTouchAble(enable);
        }
    }

    public void setCurrentPage(int page) {
        if (m_bIsCreateView) {
            // 告诉ViewPager要显示的页面
            m_viewPager.setCurrentItem(page, false);
        }
        else {
            // 视图未创建时先记下页码，在onCreateView中设置
            m_bIsSetCurrent = false;
            m_s32Select = page;
        }
    }

    public int getCurrentPage() {
        return m_s32Select;
    }

    /**
     * Replaces the page monitors and refreshes the pager; stream release uses m_RuishiDev, so
     * setDevId must have run first.
     */
    public void setReal(Monitor[] arrayRealView) {
        // 设置之前把之前的释放掉
        if (m_arrayRealView != null && m_arrayRealView.length > 0) {
            for (int i=0; i<m_arrayRealView.length; ++i) {
                // Only monitors still attached to a container are released. Each one has its
                // listener removed and its stream closed for its page's channel, then its
                // channel and DID are cleared before it is detached.
                if (m_arrayRealView[i] != null && m_arrayRealView[i].getParent() != null) {
                    DevicesManage.getInstance().unregAVListener(m_RuishiDev.did, i, m_arrayRealView[i]);
                    DevicesManage.getInstance().closeVideoStream(m_RuishiDev.did, String.valueOf(i));
                    m_arrayRealView[i].setMchannel(-1);
                    m_arrayRealView[i].setDID(null);
                    ((ViewGroup) m_arrayRealView[i].getParent()).removeView(m_arrayRealView[i]);
                }
            }
        }

        m_arrayRealView = arrayRealView;
        if (m_adapterViewPager != null) {
            m_adapterViewPager.notifyDataSetChanged();
        }
    }

    /**
     * Refreshes the pages on return, in case setReal changed the monitors while the fragment was
     * paused.
     */
    @Override
    public void onResume() {
        // 回来的时候刷新一下
        m_adapterViewPager.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * Binds the current page's monitor to its channel, then opens that channel's stream.
     */
    public void playRealView() {
        m_bIsPlay = true;
        setStartPlayVideo();
        DevicesManage.getInstance().openVideoStream(m_RuishiDev.did, String.valueOf(m_s32Select), "1", "");
    }

    /**
     * Closes the stream of the current page's channel; the monitor stays registered.
     */
    public void closeRealView() {
        m_bIsPlay = false;
        DevicesManage.getInstance().closeVideoStream(m_RuishiDev.did, String.valueOf(m_s32Select));
    }

    /**
     * A null page monitor skips binding, but audio decoding is still opened for the device.
     */
    private void setStartPlayVideo() {
        if (m_arrayRealView[m_s32Select] != null) {
            m_arrayRealView[m_s32Select].setDID(m_RuishiDev.did);
            m_arrayRealView[m_s32Select].setMchannel(m_s32Select);
            DevicesManage.getInstance().regAVListener(m_RuishiDev.did, m_s32Select, m_arrayRealView[m_s32Select]);
        }
        DevicesManage.getInstance().openAudioDecode(m_RuishiDev.did);
    }

    public void setDevId(P2pDevice devId) {
        m_RuishiDev = devId;
    }

    /**
     * Clearing m_bIsCreateView makes later setCurrentPage calls store the page instead of touching
     * the destroyed pager.
     */
    @Override
    public void onDestroyView() {
        m_bIsCreateView = false;
        m_viewPager.removeAllViewsInLayout();
        super.onDestroyView();
    }

    public void setChFragment(MaBaseChFragment chFragment) {
        m_chFragment = chFragment;
    }

    public void setCallBackListener(CallBackListener listener) {
        m_callBackListener = listener;
    }

    /**
     * Uses each monitor as both its page view and its key object; a null slot yields no page.
     */
    private class AdapterViewPager extends PagerAdapter {
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            if (m_arrayRealView != null && m_arrayRealView[position] != null) {
                container.removeView(m_arrayRealView[position]);
            }
        }

        @Override
        public int getCount() {
            if (m_arrayRealView == null) {
                return 0;
            }
            return m_arrayRealView.length;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            if (m_arrayRealView != null && m_arrayRealView[position] != null) {
                container.addView(m_arrayRealView[position]);
            } else {
                return null;
            }
            return m_arrayRealView[position];
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     *      默认支持Touch事件滑动，通过标志位控制是否允许滑动
     */
    public class ScrollViewPager extends ViewPager {
        /**
         * true by default; the PTZ and zoom controls set it to false to block swiping.
         */
        private boolean m_bIsCanScroll = true;

        public ScrollViewPager(@NonNull Context context) {
            super(context);
        }

        public ScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public void setIsCanScroll(boolean isCanScroll) {
            m_bIsCanScroll = isCanScroll;
        }

        /**
         * Drops touches when scrolling is off, when no monitors are set, or when there is only one
         * monitor; otherwise ViewPager handles them normally.
         */
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (m_bIsCanScroll) {
                if (m_arrayRealView == null || m_arrayRealView.length == 1) {
                    return false;
                }
                return super.onTouchEvent(ev);
            } else {
                return false;
            }
         }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Uses the same rules as onTouchEvent, so a blocked pager never takes gestures away
            // from the monitor inside it.
            if (m_bIsCanScroll) {
                if (m_arrayRealView == null || m_arrayRealView.length == 1) {
                    return false;
                }
                return super.onInterceptTouchEvent(ev);
            } else {
                return false;
            }
        }
    }
}
