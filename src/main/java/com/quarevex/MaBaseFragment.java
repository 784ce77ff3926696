package com.quarevex;

import androidx.fragment.app.Fragment;

/**
 * 主界面各页的 Fragment 基类
 */
public class MaBaseFragment extends Fragment {
}
