/*
 * Bundles a parsed XML reply with its first three tag names and any pre-parsed list data. All
 * three are stored and returned by reference with no checks, and hmData stays null when nothing
 * has set it.
 */
package com.tech.struct;

import org.w3c.dom.Document;

import java.util.HashMap;

/**
 * 一条 XML 回复: 解析后的文档, 前三级标签 [Root, Pat|Host|Client, 命令],
 * 以及列表回复预先解析出的数据(TaskManage 填入, 值已去掉类型头).
 */
public class StructDocument {
    private Document m_document;
    private String[] m_arrayLabels;
    private HashMap<String, Object> m_hmData;

    public Document getDocument() {
        return m_document;
    }

    public void setDocument(Document document) {
        m_document = document;
    }

    public String[] getArrayLabels() {
        return m_arrayLabels;
    }

    public void setArrayLabels(String[] arrayLabels) {
        m_arrayLabels = arrayLabels;
    }

    public HashMap<String, Object> getHmData() {
        return m_hmData;
    }

    public void setHmData(HashMap<String, Object> hmData) {
        m_hmData = hmData;
    }
}
