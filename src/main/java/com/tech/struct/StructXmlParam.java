/*
 * Model for one row of a settings list. It pairs the XML tag and value behind a setting with what
 * the row shows, such as titles, content lines, selector choices, area and device type. It also
 * holds three flags that control whether the row is visible, editable and has its button enabled.
 * It is a plain mutable holder: every field is read and written independently, and only isNumScale
 * derives anything.
 */
package com.tech.struct;

import java.util.HashMap;

/**
 * 设置列表中的一行(AdapterXmlParam 渲染): 标签名、显示名、XML 类型值及显示类型等.
 */
public class StructXmlParam {
    /**
     * The value sent under the tag in m_strLabel.
     */
    private String m_strXmlVal;
    private String m_strLabel;
    private String m_strOptionName;
    private String m_strContent;
    private String m_strContent2;
    private String m_strTitle;
    private String m_strTitle2;
    private String m_strDevArea;
    /**
     * A second XML value kept apart from m_strXmlVal, used for the switch state.
     */
    private String m_strSwitchStatusXmlVal;
    private String m_strWeek;
    private int m_s32Type;
    /**
     * Selected index, stored with no bounds check against the selector names.
     */
    private int m_s32SelPosition;
    private int m_s32Status;
    private int m_s32Area;
    private int m_s32DisplayType;
    private int m_s32NumScale;
    /**
     * Stored by reference, not copied.
     */
    private String[] m_arraySelectorNames;
    /**
     * Held as a long, so the full 64-bit value survives.
     */
    private long m_s64DevType;
    /**
     * The caller's map itself is kept, so later edits to it show through getMapLabel.
     */
    private HashMap<String, String> m_mapLabel;
    /**
     * All three flags default to true, so a new row is visible, editable and has its button
     * enabled until a caller turns one off.
     */
    private boolean m_bIsVisible = true;
    private boolean m_bIsEdit = true;
    private boolean m_bIsBtnEnable = true;

    public String getXmlVal() {
        return m_strXmlVal;
    }

    public void setXmlVal(String xmlVal) {
        m_strXmlVal = xmlVal;
    }

    public String getLabel() {
        return m_strLabel;
    }

    public void setLabel(String label) {
        m_strLabel = label;
    }

    public String getOptionName() {
        return m_strOptionName;
    }

    public void setOptionName(String optionName) {
        m_strOptionName = optionName;
    }

    public String getContent() {
        return m_strContent;
    }

    public void setContent(String content) {
        m_strContent = content;
    }

    public String getContent2() {
        return m_strContent2;
    }

    public void setContent2(String content2) {
        m_strContent2 = content2;
    }

    public String getTitle() {
        return m_strTitle;
    }

    public void setTitle(String title) {
        m_strTitle = title;
    }

    public String getTitle2() {
        return m_strTitle2;
    }

    public void setTitle2(String title2) {
        m_strTitle2 = title2;
    }

    public String getDevArea() {
        return m_strDevArea;
    }

    public void setDevArea(String devArea) {
        m_strDevArea = devArea;
    }

    public String getSwitchStatusXmlVal() {
        return m_strSwitchStatusXmlVal;
    }

    public void setSwitchStatusXmlVal(String switchStatusXmlVal) {
        m_strSwitchStatusXmlVal = switchStatusXmlVal;
    }

    public String getWeek() {
        return m_strWeek;
    }

    public int getType() {
        return m_s32Type;
    }

    public void setType(int type) {
        m_s32Type = type;
    }

    public int getSelPosition() {
        return m_s32SelPosition;
    }

    public void setSelPosition(int selPosition) {
        m_s32SelPosition = selPosition;
    }

    public int getStatus() {
        return m_s32Status;
    }

    public void setStatus(int status) {
        m_s32Status = status;
    }

    public int getArea() {
        return m_s32Area;
    }

    public void setArea(int area) {
        m_s32Area = area;
    }

    /**
     * 101 表示两行显示.
     */
    public int getDisplayType() {
        return m_s32DisplayType;
    }

    public int getNumScale() {
        return m_s32NumScale;
    }

    /**
     * True only for a positive scale. Zero or a negative value means no scale, so 0 gives false
     * and 2 gives true.
     */
    public boolean isNumScale() {
        return m_s32NumScale > 0;
    }

    public String[] getSelectorNames() {
        return m_arraySelectorNames;
    }

    public void setSelectorNames(String[] selectorNames) {
        // The array is kept as passed, so later changes to it by the caller change the options
        // seen here.
        m_arraySelectorNames = selectorNames;
    }

    public long getDevType() {
        return m_s64DevType;
    }

    public void setDevType(long devType) {
        // Stores the full long value with no narrowing.
        m_s64DevType = devType;
    }

    public HashMap<String, String> getMapLabel() {
        return m_mapLabel;
    }

    public void setMapLabel(HashMap<String, String> mapLabel) {
        m_mapLabel = mapLabel;
    }

    public boolean isVisible() {
        return m_bIsVisible;
    }

    public void setVisible(boolean visible) {
        m_bIsVisible = visible;
    }

    public boolean isEdit() {
        return m_bIsEdit;
    }

    public void setEdit(boolean edit) {
        m_bIsEdit = edit;
    }

    public boolean isBtnEnable() {
        return m_bIsBtnEnable;
    }

    public void setBtnEnable(boolean btnEnable) {
        m_bIsBtnEnable = btnEnable;
    }
}
