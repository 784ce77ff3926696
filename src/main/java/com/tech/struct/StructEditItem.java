/*
 * Holds the state of one row in a simple edit or menu list: title, content, a type chosen at
 * construction, and flags for status, enabled and selected. Title and type are fixed once built;
 * content, status, enabled and selected can be changed later through their setters.
 */
package com.tech.struct;

/**
 * 简单编辑/菜单列表中的一项: 标题、内容和类型(决定行布局).
 */
public class StructEditItem {
    private String m_strTitle;
    private String m_strContent;
    private String m_strTitleSub;
    private String m_strContentSub;
    private int m_s32Type;
    private int m_s32Status;
    private int m_s32IconRes;
    private int m_s32TitleRes;
    private boolean m_bIsEdit;
    /**
     * Starts true so new rows are enabled; selected and edit start false, and status starts at 0.
     */
    private boolean m_bIsEnable = true;
    private boolean m_bIsSelected;

    /**
     * Delegates with an empty content string, so getContent returns "" rather than null for
     * title-only rows.
     */
    public StructEditItem(String title, int type) {
        this(title, "", type);
    }

    public StructEditItem(String title, String content, int type) {
        m_strTitle = title;
        m_strContent = content;
        m_s32Type = type;
    }

    public String getTitle() {
        return m_strTitle;
    }

    public String getContent() {
        return m_strContent;
    }

    public void setContent(String content) {
        m_strContent = content;
    }

    public String getTitleSub() {
        return m_strTitleSub;
    }

    public String getContentSub() {
        return m_strContentSub;
    }

    public int getType() {
        return m_s32Type;
    }

    public int getStatus() {
        return m_s32Status;
    }

    public void setStatus(int status) {
        m_s32Status = status;
    }

    public int getIconRes() {
        return m_s32IconRes;
    }

    public int getTitleRes() {
        return m_s32TitleRes;
    }

    public boolean isEdit() {
        return m_bIsEdit;
    }

    public boolean isEnable() {
        return m_bIsEnable;
    }

    public void setEnable(boolean enable) {
        m_bIsEnable = enable;
    }

    public boolean isSelected() {
        return m_bIsSelected;
    }

    public void setSelected(boolean selected) {
        m_bIsSelected = selected;
    }
}
