package com.quarevex;

import android.os.Handler;

import androidx.fragment.app.Fragment;

/**
 * 视频界面的通道条基类: 宿主告诉它通道数和当前通道, 点通道时经宿主的 handler 发出通道号
 */
public abstract class MaBaseChFragment extends Fragment {

    /** 点选通道时向该 handler 发送 what = 通道号 */
    public abstract void registerHandler(Handler handler);

    /** 通道总数 */
    public abstract void setChs(int s32ChCnt);

    /** 设置当前通道, 不刷新界面 */
    public abstract void setSelectCh(int s32Ch);

    /** 设置当前通道并刷新界面 */
    public abstract void setSelectChView(int s32Ch);
}
