/*
 * Holds one page of a list reply in either of two shapes: raw item text and names in two string
 * lists, or one field map per item. Total, offset, error and a map of third-level fields are kept
 * alongside.
 */
package com.tech.struct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分页列表回复: Total/Offset/Err, 每个 Li 的原始文本(stringData/stringName)
 * 或每个 Li 的字段表(labelData), 以及第三级标签下的字段(mapLabel).
 */
public class StructMuxList {
    private int m_s32Total;
    private int m_s32Offset;
    private String m_strErrNum;
    /**
     * The two string lists start empty and have no setters, so callers fill them through the lists
     * that getStringData and getStringName return.
     */
    private List<String> m_listStringData = new ArrayList<>();
    private List<String> m_listStringName = new ArrayList<>();
    private List<HashMap<String, String>> m_listLabelData;
    private HashMap<String, String> m_mapLabel;

    public int getTotal() {
        return m_s32Total;
    }

    public void setTotal(int total) {
        m_s32Total = total;
    }

    public int getOffset() {
        return m_s32Offset;
    }

    public void setOffset(int offset) {
        m_s32Offset = offset;
    }

    public String getErrNum() {
        return m_strErrNum;
    }

    public void setErrNum(String errNum) {
        m_strErrNum = errNum;
    }

    public List<String> getStringData() {
        return m_listStringData;
    }

    public List<String> getStringName() {
        return m_listStringName;
    }

    public List<HashMap<String, String>> getLabelData() {
        return m_listLabelData;
    }

    /**
     * Stores the raw List without checking its elements; labelData and mapLabel stay null until
     * set.
     */
    @SuppressWarnings("unchecked")
    public void setLabelData(List labelData) {
        m_listLabelData = labelData;
    }

    public HashMap<String, String> getMapLabel() {
        return m_mapLabel;
    }

    public void setMapLabel(HashMap<String, String> mapLabel) {
        m_mapLabel = mapLabel;
    }
}
