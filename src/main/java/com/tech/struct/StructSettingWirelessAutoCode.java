/*
 * Plain holder for one wireless code entry: a type, a position, the code text and its length
 * limit, a status and an error number. Each field is set and read independently, and nothing here
 * checks the code against the length limit.
 */
package com.tech.struct;

/**
 * 无线学习/保存的一条编码: 类型、位置(编号)、编码及其最大长度、学习状态、结果.
 */
public class StructSettingWirelessAutoCode {
    private int m_s32Type;
    private int m_s32Position;
    /**
     * Stays null until setCode is called.
     */
    private String m_strCode;
    private int m_s32CodeMaxLen;
    private int m_s32Status;
    private int m_s32ErrNo;

    public int getType() {
        return m_s32Type;
    }

    public void setType(int type) {
        m_s32Type = type;
    }

    public int getPosition() {
        return m_s32Position;
    }

    public void setPosition(int position) {
        m_s32Position = position;
    }

    public String getCode() {
        return m_strCode;
    }

    public void setCode(String code) {
        m_strCode = code;
    }

    public int getCodeMaxLen() {
        return m_s32CodeMaxLen;
    }

    public void setCodeMaxLen(int codeMaxLen) {
        m_s32CodeMaxLen = codeMaxLen;
    }

    public int getStatus() {
        return m_s32Status;
    }

    public void setStatus(int status) {
        m_s32Status = status;
    }

    public int getErrNo() {
        return m_s32ErrNo;
    }

    public void setErrNo(int errNo) {
        m_s32ErrNo = errNo;
    }
}
