/*
 * Plain holder for one two-line row: an int icon, a title, a tip and a selected flag.
 */
package com.bean;

/**
 * 两行列表项（图标、标题、提示、是否选中），用于 AdapterTwoLiner
 */
public class LinerInfo {
    private int m_s32Ico;
    private String m_strTitle;
    private String m_strTip;
    /**
     * Starts false. Selection is stored on each item, so toggling a row means calling setSelect on
     * that row's object.
     */
    private boolean m_bIsSelect;

    public int getIco() {
        return m_s32Ico;
    }

    public void setIco(int ico) {
        m_s32Ico = ico;
    }

    public String getTitle() {
        return m_strTitle;
    }

    public void setTitle(String title) {
        m_strTitle = title;
    }

    public String getTip() {
        return m_strTip;
    }

    public void setTip(String tip) {
        m_strTip = tip;
    }

    public boolean isSelect() {
        return m_bIsSelect;
    }

    public void setSelect(boolean select) {
        m_bIsSelect = select;
    }
}
