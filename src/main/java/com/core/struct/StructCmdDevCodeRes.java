/*
 * JSON reply bean for a peripheral list: an int total and a page of DevCode entries, plus the
 * common reply fields inherited from StructCmdRes.
 */
package com.core.struct;

import java.util.List;

/**
 * 外设列表回复 (1928): Count 总数, L 为本页设备(N 名称, I 编号, T 类型).
 */
public class StructCmdDevCodeRes extends StructCmdRes {
    /**
     * Count is the overall total, so it can be larger than the size of L when the reply holds only
     * one page.
     */
    private int Count;
    /**
     * Null unless setL is called. DevCode is a static nested class, so a mapper can create entries
     * without an outer instance.
     */
    private List<DevCode> L;

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        this.Count = count;
    }

    public List<DevCode> getL() {
        return L;
    }

    public void setL(List<DevCode> l) {
        this.L = l;
    }

    /**
     * 一个外设.
     */
    public static class DevCode {
        private String N;
        private int I;
        private int T;

        public String getN() {
            return N;
        }

        public void setN(String n) {
            this.N = n;
        }

        public int getI() {
            return I;
        }

        public void setI(int i) {
            this.I = i;
        }

        public int getT() {
            return T;
        }

        public void setT(int t) {
            this.T = t;
        }
    }
}
