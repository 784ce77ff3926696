package com.core.struct;

/**
 * Onvif 搜索推送的一个设备: I 为地址.
 */
public class StructCmdSearchPush extends StructCmdRes {
    private String I;

    public String getI() {
        return I;
    }

    public void setI(String i) {
        this.I = i;
    }
}
