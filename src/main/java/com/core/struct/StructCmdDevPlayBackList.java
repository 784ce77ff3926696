/*
 * JSON reply bean holding one list of PlayBackFile entries along with the common reply fields.
 */
package com.core.struct;

import java.util.List;

/**
 * 回放文件列表回复 (7117): L 为文件(S/E 起止时间, B 字节数, N 文件名, T 类型).
 */
public class StructCmdDevPlayBackList extends StructCmdRes {
    /**
     * Null unless setL is called. PlayBackFile is static nested, so entries can be created without
     * a StructCmdDevPlayBackList.
     */
    private List<PlayBackFile> L;

    public List<PlayBackFile> getL() {
        return L;
    }

    public void setL(List<PlayBackFile> l) {
        this.L = l;
    }

    /**
     * 一个回放文件.
     */
    public static class PlayBackFile {
        /**
         * S and E stay as the strings received and are never parsed into dates here. B is a plain
         * int byte count.
         */
        private String S;
        private String E;
        private int B;
        private String N;
        private int T;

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

        public int getB() {
            return B;
        }

        public void setB(int b) {
            this.B = b;
        }

        public String getN() {
            return N;
        }

        public void setN(String n) {
            this.N = n;
        }

        public int getT() {
            return T;
        }

        public void setT(int t) {
            this.T = t;
        }
    }
}
