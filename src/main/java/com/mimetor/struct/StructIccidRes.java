/*
 * Carries the reply to an ICCID query: a user ID and an ICCID string, both null until set and
 * returned unchanged by plain accessors.
 */
package com.mimetor.struct;

import com.core.struct.StructCmdRes;

/**
 * ICCID 查询 命令返回数据
 */
public class StructIccidRes extends StructCmdRes {
    String UserId;
    String Iccid;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getIccid() {
        return Iccid;
    }

    public void setIccid(String iccid) {
        Iccid = iccid;
    }
}
