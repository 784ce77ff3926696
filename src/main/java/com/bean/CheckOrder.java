/*
 * Plain holder for one inspection order's server index and note. The index starts at 0 and the
 * note at null.
 */
package com.bean;

import java.io.Serializable;

/**
 * 巡检工单: 服务器上的序号与处理说明.
 */
public class CheckOrder implements Serializable {
    private int index;
    private String note1;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getNote1() {
        return note1;
    }

    public void setNote1(String note1) {
        this.note1 = note1;
    }
}
