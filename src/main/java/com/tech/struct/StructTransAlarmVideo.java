/*
 * Serializes the upload target for an alarm recording into its fixed-size binary form. The fields
 * are set one by one and can only be read back as bytes, through getByteArrayOutputStream.
 */
package com.tech.struct;

import com.tech.io.ReverseDataOutput;
import com.tech.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 上传报警录像的目标: Account[64] AlarmNumber[64] DbIp[64] DbPort(4) = 196 字节.
 */
public class StructTransAlarmVideo {
    /**
     * The strings default to empty so a skipped setter still writes a zero-filled field. A null
     * passed to a setter also writes zeros, because StreamUtil.writeString skips null.
     */
    private String m_strAccount = "";
    private String m_strAlarmNumber = "";
    private String m_strDbIp = "";
    private int m_s32DbPort;

    public void setAccount(String account) {
        m_strAccount = account;
    }

    public void setAlarmNumber(String alarmNumber) {
        m_strAlarmNumber = alarmNumber;
    }

    public void setDbIp(String dbIp) {
        m_strDbIp = dbIp;
    }

    public void setDbPort(int dbPort) {
        m_s32DbPort = dbPort;
    }

    public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutput out = new ReverseDataOutput(new DataOutputStream(b));
        // Each string is GBK-encoded and then cut or zero-padded to exactly 64 bytes, so later
        // fields stay at fixed offsets. For example, a 10-byte account is followed by 54 zero
        // bytes.
        StreamUtil.writeString(out, m_strAccount, 64);
        StreamUtil.writeString(out, m_strAlarmNumber, 64);
        StreamUtil.writeString(out, m_strDbIp, 64);
        out.writeInt(m_s32DbPort);
        return b;
    }
}
