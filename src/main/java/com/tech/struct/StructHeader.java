/*
 * Describes the 20-byte header in front of a binary message: head mark, version, command, body
 * length, sequence and a reserved word. readObject and writeObject handle the six fields in the
 * same order. getByteArrayOutputStream encodes them into a fresh buffer through ReverseDataOutput.
 */
package com.tech.struct;

import com.tech.define.MsgDefined;
import com.tech.io.ReverseDataOutput;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 二进制报文头: 2+2+4+4+4+4 = 20 字节, 小端.
 * head 为 0xaa55 (扩展消息为 0xaa44), length 为头后数据长度, 0xffff 表示命令超时.
 */
public class StructHeader {
    public static final int SIZE = 20;
    /**
     * Head and version are chars, so each takes 2 bytes on the wire and reads back as an unsigned
     * value from 0 to 65535.
     */
    private char m_u16Head = MsgDefined.ALL_HEAD;
    private char m_u16Version = 1;
    private int m_s32Command = 0;
    private int m_s32Length = 0;
    private int m_s32Seq = 0;
    private int m_s32Reserved = 0;

    public StructHeader() {
    }

    /**
     * The char cast keeps only the low 16 bits of head; version stays 1, and seq and reserved stay
     * 0 unless set.
     */
    public StructHeader(int head, int command, int length) {
        m_u16Head = (char) head;
        m_s32Command = command;
        m_s32Length = length;
    }

    /**
     * Widens the char to int without sign extension, so 0xaa55 comes back as 43605, not a negative
     * number.
     */
    public int getHead() {
        return m_u16Head;
    }

    public int getCommand() {
        return m_s32Command;
    }

    public int getLength() {
        return m_s32Length;
    }

    public int getSeq() {
        return m_s32Seq;
    }

    public void setSeq(int seq) {
        m_s32Seq = seq;
    }

    public void readObject(DataInput in) throws IOException {
        m_u16Head = in.readChar();
        m_u16Version = in.readChar();
        m_s32Command = in.readInt();
        m_s32Length = in.readInt();
        m_s32Seq = in.readInt();
        m_s32Reserved = in.readInt();
    }

    public void writeObject(DataOutput out) throws IOException {
        out.writeChar(m_u16Head);
        out.writeChar(m_u16Version);
        out.writeInt(m_s32Command);
        out.writeInt(m_s32Length);
        out.writeInt(m_s32Seq);
        out.writeInt(m_s32Reserved);
    }

    public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        writeObject(new ReverseDataOutput(new DataOutputStream(b)));
        return b;
    }

    @Override
    public String toString() {
        return "StructHeader{head=0x" + Integer.toHexString(m_u16Head)
                + ", command=0x" + Integer.toHexString(m_s32Command)
                + ", length=" + m_s32Length + "}";
    }
}
