/*
 * Main-screen base that wraps every layout in a sliding menu. onCreate installs the SlidingMenu as
 * the real content view. The overridden setContentView then inflates layouts into its upper layer.
 * Subclasses therefore have to call super.onCreate before setting any content.
 */
package com.activity.wpro.slidingmenu;

import android.os.Bundle;
import android.view.KeyEvent;

import com.activity.defense.MaMainBaseActivity;

/**
 * 带侧滑菜单的主界面: 主界面基类(账号, 用户类型, 请求标记)加上左侧菜单(设置页)
 */
public abstract class MainSlidingFragmentActivity extends MaMainBaseActivity {
    private SlidingMenu m_slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_slidingMenu = new SlidingMenu(this);
        super.setContentView(m_slidingMenu);
    }

    @Override
    public void setContentView(int s32LayoutId) {
        // Inflates into the content layer, so it relies on onCreate having already created
        // m_slidingMenu.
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
            // Consuming the key keeps the activity open while the menu closes.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
