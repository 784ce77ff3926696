/*
 * Activity base with a sliding menu, built on a plain FragmentActivity, plus title, back-button
 * and device hooks. Layouts passed to setContentView go into the upper layer, and
 * setBehindContentView fills the lower menu layer. Subclasses override initDevDate, updateDevData
 * and getDevId. By default these do nothing or return an empty ID.
 */
package com.activity.wpro.slidingmenu;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.midelin.R;

import java.util.HashMap;

/**
 * 带侧滑菜单的界面: setContentView 放内容, setBehindContentView 放菜单(左侧设备列表或设置).
 * ACTIVITY_TYPE: 1 主机界面, 0 视频界面, 侧边设备列表据此列出主机或视频设备
 */
public class SlidingFragmentActivity extends FragmentActivity {
    /**
     * Public and never assigned in this class, so it stays 0, the video type, unless a subclass
     * sets it.
     */
    public int ACTIVITY_TYPE;
    private SlidingMenu m_slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_slidingMenu = new SlidingMenu(this);
        // The menu view becomes the real window content, so the layouts set afterwards live inside
        // its layers.
        super.setContentView(m_slidingMenu);
    }

    @Override
    public void setContentView(int s32LayoutId) {
        m_slidingMenu.setContent(s32LayoutId);
    }

    public void setBehindContentView(int s32LayoutId) {
        m_slidingMenu.setMenu(s32LayoutId);
    }

    public SlidingMenu getSlidingMenu() {
        return m_slidingMenu;
    }

    public void toggle() {
        m_slidingMenu.toggle();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 菜单打开时返回键先收回菜单
        if (keyCode == KeyEvent.KEYCODE_BACK && m_slidingMenu.isMenuShowing()) {
            m_slidingMenu.showContent();
            // Consumes the back key, so the activity does not finish while the menu is open.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** 返回按钮(R.id.ib_left) */
    protected void setBackButton() {
        View view = findViewById(R.id.ib_left);
        // Layouts without ib_left simply get no back handler.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /** 标题(R.id.tv_title) */
    public void setTitle(String strTitle) {
        // Sets the window title as well, then mirrors it into tv_title when the current layout
        // contains a TextView with that ID.
        super.setTitle(strTitle);
        View view = findViewById(R.id.tv_title);
        if (view instanceof TextView) {
            ((TextView) view).setText(strTitle);
        }
    }

    /** 侧边设备列表建好后调用, 选出当前设备 */
    public void initDevDate() {
    }

    /** 侧边设备列表里选了另一台设备 */
    public void updateDevData(HashMap<String, Object> mapDev) {
    }

    /** 当前设备 */
    public String getDevId() {
        return "";
    }
}
