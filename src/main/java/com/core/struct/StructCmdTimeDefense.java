/*
 * JSON reply bean with a list of TimeDefense windows plus the common reply fields.
 */
package com.core.struct;

import java.util.List;

/**
 * 定时布撤防回复: L 为时间段(I 开关 "true"/"false", S/E 起止时间).
 */
public class StructCmdTimeDefense extends StructCmdRes {
    private List<TimeDefense> L;

    public List<TimeDefense> getL() {
        return L;
    }

    public void setL(List<TimeDefense> l) {
        this.L = l;
    }

    /**
     * 一个定时段.
     */
    public static class TimeDefense {
        /**
         * The switch is held as text, so callers compare strings such as "true" rather than
         * reading a boolean.
         */
        private String I;
        /**
         * S and E stay as the strings received; no time parsing happens here.
         */
        private String S;
        private String E;

        public String getI() {
            return I;
        }

        public void setI(String i) {
            this.I = i;
        }

        public String getS() {
            return S;
        }

        public void setS(String s) {
            this.S = s;
        }

        public String getE() {
            return E;
        }

        public void setE(String e) {
            this.E = e;
        }
    }
}
