/*
 * Carries one page of a list reply as string items, along with the total count, the next offset,
 * an error number and a continue flag. All values are set one by one, and the items are appended
 * directly to the list that getList returns.
 */
package com.tech.struct;

import java.util.ArrayList;
import java.util.List;

/**
 * 单值分页列表(每个 Li 一个字符串). reqContinue 表示还有下一页, offset 为下一页起点.
 */
public class StructSettingListString {
    private int m_s32Total;
    private int m_s32Offset;
    private int m_s32ErrNum;
    private boolean m_bReqContinue;
    /**
     * Starts empty. getList hands out this same list, so callers fill it in place.
     */
    private List<String> m_list = new ArrayList<>();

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

    public int getErrNum() {
        return m_s32ErrNum;
    }

    public void setErrNum(int errNum) {
        m_s32ErrNum = errNum;
    }

    public boolean isReqContinue() {
        return m_bReqContinue;
    }

    /**
     * Sets the flag that isReqContinue returns.
     */
    public void setM_bReqContinue(boolean reqContinue) {
        m_bReqContinue = reqContinue;
    }

    public List<String> getList() {
        return m_list;
    }
}
