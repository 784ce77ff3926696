/*
 * Bean for one pushed search result: three strings and an int protocol code, plus the common reply
 * fields.
 */
package com.core.struct;

/**
 * Onvif 搜索推送的一个设备: I 地址, P 路径, X 设备 Uuid, S 协议.
 */
public class StructCmdSearchPush extends StructCmdRes {
    private String I;
    private String P;
    private String X;
    /**
     * S is an int code; this class does not map its meaning.
     */
    private int S;

    public String getI() {
        return I;
    }

    public void setI(String i) {
        this.I = i;
    }

    public String getP() {
        return P;
    }

    public void setP(String p) {
        this.P = p;
    }

    public String getX() {
        return X;
    }

    public void setX(String x) {
        this.X = x;
    }

    public int getS() {
        return S;
    }

    public void setS(int s) {
        this.S = s;
    }
}
