/*
 * A FrameLayout with two full-size layers: the menu layer underneath, hidden until opened, and the
 * content layer on top. Opening shifts the content right by the view width minus the behind offset
 * and shows the menu. While the menu is open, the content layer takes every touch, and lifting the
 * finger closes the menu. setContent and setMenu replace each layer's children. The offset, shadow
 * and fade settings are only read when the menu is next opened or closed.
 */
package com.activity.wpro.slidingmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑菜单: 菜单(behind)在下层, 内容(above)在上层; 打开菜单时内容右移到只露出 behindOffset 宽,
 * 点露出的内容收回菜单
 */
public class SlidingMenu extends FrameLayout {
    private final FrameLayout m_flBehind;
    private final FrameLayout m_flAbove;
    /**
     * Width in pixels of the content that stays visible when the menu is open.
     */
    private int m_s32BehindOffset;
    private int m_s32ShadowWidth;
    private Drawable m_drawableShadow;
    private float m_fFadeDegree;
    /** 0: 只能用按钮打开菜单 */
    private int m_s32TouchModeAbove;
    private boolean m_bIsMenuShowing;

    public SlidingMenu(Context context) {
        super(context);
        m_flBehind = new FrameLayout(context);
        // Subclassed inline so touches on the content can be captured while the menu is open.
        m_flAbove = new FrameLayout(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                // 菜单打开时点内容区只收回菜单
                if (m_bIsMenuShowing && ev.getAction() == MotionEvent.ACTION_UP) {
                    showContent();
                    return true;
                }
                // While open, every event from the down onward is taken away from child views, so
                // buttons in the content cannot be pressed.
                return m_bIsMenuShowing;
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                if (m_bIsMenuShowing) {
                    if (ev.getAction() == MotionEvent.ACTION_UP) {
                        showContent();
                    }
                    return true;
                }
                return super.onTouchEvent(ev);
            }
        };
        m_flBehind.setVisibility(View.INVISIBLE);
        // Added first so it is drawn beneath the content layer.
        addView(m_flBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(m_flAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 内容层放入布局 */
    public void setContent(int s32LayoutId) {
        // Children are removed first, so repeated calls replace the layout rather than stacking
        // layouts.
        m_flAbove.removeAllViews();
        LayoutInflater.from(getContext()).inflate(s32LayoutId, m_flAbove, true);
    }

    /** 菜单层放入布局 */
    public void setMenu(int s32LayoutId) {
        m_flBehind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(s32LayoutId, m_flBehind, true);
    }

    public void setTouchModeAbove(int s32Mode) {
        m_s32TouchModeAbove = s32Mode;
    }

    public void setShadowWidthRes(int s32ResId) {
        m_s32ShadowWidth = getResources().getDimensionPixelSize(s32ResId);
    }

    public void setShadowDrawable(int s32ResId) {
        m_drawableShadow = getResources().getDrawable(s32ResId, null);
    }

    public void setBehindOffsetRes(int s32ResId) {
        m_s32BehindOffset = getResources().getDimensionPixelSize(s32ResId);
    }

    public void setFadeDegree(float fDegree) {
        m_fFadeDegree = fDegree;
    }

    public boolean isMenuShowing() {
        return m_bIsMenuShowing;
    }

    public void showMenu() {
        m_bIsMenuShowing = true;
        m_flBehind.setVisibility(View.VISIBLE);
        m_flBehind.setAlpha(1f);
        // For example, a 1080-pixel-wide view with a 200-pixel offset shifts the content 880
        // pixels. max keeps the shift from going negative when the view is narrower than the
        // offset or not yet laid out (width 0).
        m_flAbove.setTranslationX(Math.max(0, getWidth() - m_s32BehindOffset));
        if (m_drawableShadow != null && m_s32ShadowWidth > 0) {
            // The shadow width is used as the content's elevation, and only when both a shadow
            // drawable and a positive width are set.
            m_flAbove.setElevation(m_s32ShadowWidth);
        }
    }

    public void showContent() {
        m_bIsMenuShowing = false;
        m_flAbove.setTranslationX(0);
        // 收起时菜单按 fadeDegree 淡出
        m_flBehind.setAlpha(1f - m_fFadeDegree);
        m_flBehind.setVisibility(View.INVISIBLE);
    }

    public void toggle() {
        if (m_bIsMenuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }
}
