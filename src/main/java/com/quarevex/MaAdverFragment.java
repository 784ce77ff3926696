/*
 * Placeholder page of the main screen: it shows a static layout and does nothing else.
 */
package com.quarevex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midelin.R;

/**
 * 功能介绍页(广告页). 两个主界面都把该页的 tab 隐藏, 只作为占位的空页加入
 */
public class MaAdverFragment extends MaBaseFragment {

    public static MaAdverFragment newInstance() {
        return new MaAdverFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_ma_adver, container, false);
    }
}
