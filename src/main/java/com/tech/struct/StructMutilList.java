/*
 * Holds one page of a multi-field list reply: total, offset, error code, and one string map per
 * list item.
 */
package com.tech.struct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 多字段分页列表回复: Total/Offset/Err 以及每个 Li 的字段表.
 */
public class StructMutilList {
    private int m_s32Total;
    private int m_s32Offset;
    private String m_strErrNo;
    private List<HashMap<String, String>> m_list = new ArrayList<>();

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

    public String getErrNo() {
        return m_strErrNo;
    }

    public void setErrNo(String errNo) {
        m_strErrNo = errNo;
    }

    public List<HashMap<String, String>> getList() {
        return m_list;
    }

    /**
     * Replaces the list reference, so later changes through the old list are no longer seen;
     * passing null makes getList return null.
     */
    public void setList(List<HashMap<String, String>> list) {
        m_list = list;
    }
}
