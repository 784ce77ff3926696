/*
 * Mutable bundle for one queued task. It holds a command code, the labels and label map used to
 * build or parse a request, a resource id, a tap value, and where results go, given as a Handler
 * and a message what code. It can also carry a parsed StructDocument. Every field starts null or
 * zero until set, and the class does no work of its own.
 */
package com.tech.struct;

import android.os.Handler;

import java.util.HashMap;

/**
 * 任务: TaskDispatcher 用 cmd 2(带标签数组 resId)/3(只发 mapLabel) 组 XML 并以 tapDef 发出;
 * TaskManage 用 cmd 5(GetAreaList)/6(GetDevList) 解析回复并发给 handler.
 */
public class StructTask {
    private int m_s32Cmd;
    private String m_strSecondLabel;
    private String m_strThirdLabel;
    /**
     * Kept by reference, so later changes the caller makes to the map are visible here.
     */
    private HashMap<String, String> m_mapLabel;
    private int m_s32ResId;
    private int m_s32TapDef;
    /**
     * The handler and m_s32What together name the target for results, so both need to be set on
     * tasks whose replies are delivered.
     */
    private Handler m_handler;
    private int m_s32What;
    /**
     * Stored as given, without copying.
     */
    private String[] m_arrayLabels;
    private StructDocument m_stDocument;

    public int getCmd() {
        return m_s32Cmd;
    }

    public void setCmd(int cmd) {
        m_s32Cmd = cmd;
    }

    public String getSecondLabel() {
        return m_strSecondLabel;
    }

    public void setSecondLabel(String secondLabel) {
        m_strSecondLabel = secondLabel;
    }

    public String getThirdLabel() {
        return m_strThirdLabel;
    }

    public void setThirdLabel(String thirdLabel) {
        m_strThirdLabel = thirdLabel;
    }

    public HashMap<String, String> getMapLabel() {
        return m_mapLabel;
    }

    public void setMapLabel(HashMap<String, String> mapLabel) {
        m_mapLabel = mapLabel;
    }

    public int getResId() {
        return m_s32ResId;
    }

    public void setResId(int resId) {
        m_s32ResId = resId;
    }

    public int getTapDef() {
        return m_s32TapDef;
    }

    public void setTapDef(int tapDef) {
        m_s32TapDef = tapDef;
    }

    public Handler getHandler() {
        return m_handler;
    }

    public void setHandler(Handler handler) {
        m_handler = handler;
    }

    public int getWhat() {
        return m_s32What;
    }

    public void setWhat(int what) {
        m_s32What = what;
    }

    public String[] getLabels() {
        return m_arrayLabels;
    }

    public void setLabels(String[] labels) {
        m_arrayLabels = labels;
    }

    public StructDocument getStDocument() {
        return m_stDocument;
    }

    public void setStDocument(StructDocument stDocument) {
        m_stDocument = stDocument;
    }
}
