/*
 * Abstract contract for the video screens. Each subclass supplies the current device name and
 * type, channel count, channel selection, audio, privacy, GSM and sharing state. Fragments can
 * then call these through a base-class reference without knowing the concrete screen.
 */
package com.activity.wpro;

import com.activity.wpro.slidingmenu.SlidingFragmentActivity;

/**
 * Wpro 视频界面基类(带侧边设备列表): 下方各页(布撤防, 通道, 对讲)从这里取当前设备和声音状态
 */
public abstract class WpBaseVideoActivity extends SlidingFragmentActivity {

    public abstract String getDevName();

    public abstract long getDevType();

    public abstract int getVideoChs();

    public abstract void setSelectCh(int s32Ch);

    public abstract boolean isOpenAudio();

    /** 参数为当前是否开着声音, 开着就关, 关着就开 */
    public abstract void ctrlAudio(boolean bIsOpen);

    public abstract void setDevPrivacy(boolean bIsPrivacy);

    public abstract boolean isGSM();

    public abstract boolean isShareDev();
}
