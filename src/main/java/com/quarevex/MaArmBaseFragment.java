package com.quarevex;

import androidx.fragment.app.Fragment;

/**
 * 视频界面下方的布撤防页基类. 状态值: 1 撤防, 2 留守, 3 布防, 其它未知
 */
public abstract class MaArmBaseFragment extends Fragment {

    /** 宿主记录的设备状态, 不刷新界面 */
    public abstract void setAlarmState(int s32State);

    /** 状态变化(推送或回复)后刷新界面 */
    public abstract void setAlarmStateView(int s32State);

    /** 主机的区域有变化时由宿主调用; 只有按区域布防的页需要重新读取 */
    public void updateArea() {
    }
}
