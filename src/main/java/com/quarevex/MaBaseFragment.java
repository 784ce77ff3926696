package com.quarevex;

import androidx.fragment.app.Fragment;

/**
 * 主界面各页的 Fragment 基类
 */
public class MaBaseFragment extends Fragment {

    /** 切到本页时由主界面调用, 把 NetManage 的回调交给本页的 handler; 各页自行覆盖 */
    public void registerHandler() {
    }
}
