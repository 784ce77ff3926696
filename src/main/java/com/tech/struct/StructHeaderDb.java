/*
 * Encodes and decodes a 16-byte header: head, length, command type, result, command and an 8-byte
 * user data value. writeObject and readObject use the same field order, and
 * getByteArrayOutputStream runs writeObject through ReverseDataOutput. head starts at
 * MsgDefined.DB_HEAD, and readObject overwrites it with whatever arrives.
 */
package com.tech.struct;

import com.tech.define.MsgDefined;
import com.tech.io.ReverseDataOutput;
import com.tech.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class StructHeaderDb {
    /**
     * Matches the encoded layout: 2 + 2 + 1 + 1 + 2 + 8 = 16 bytes.
     */
    public static char size = 16;
    private char head = MsgDefined.DB_HEAD;
    private char length = 0;
    private byte cmdType = 0;
    private byte result = 0;
    private char cmd = 0;
    private long userData = 0;

    public char getHead() {
        return head;
    }

    public void setHead(char head) {
        this.head = head;
    }

    public char getLength() {
        return length;
    }

    public void setLength(char length) {
        this.length = length;
    }

    public byte getCmdType() {
        return cmdType;
    }

    public void setCmdType(byte cmdType) {
        this.cmdType = cmdType;
    }

    public byte getResult() {
        return result;
    }

    public void setResult(byte result) {
        this.result = result;
    }

    public char getCmd() {
        return cmd;
    }

    public void setCmd(char cmd) {
        this.cmd = cmd;
    }

    public long getUserData() {
        return userData;
    }

    public void setUserData(long userData) {
        this.userData = userData;
    }

    public void writeObject(DataOutput out) throws IOException {
        // The char fields go out through writeShort, which keeps their low 16 bits, and come back
        // through readChar as unsigned values 0 to 65535.
        out.writeShort(head);
        out.writeShort(length);
        out.writeByte(cmdType);
        out.writeByte(result);
        out.writeShort(cmd);
        out.writeLong(userData);
    }

    /**
     * No check is made on head or length. A stream that ends early throws from the DataInput read,
     * with the earlier fields already replaced.
     */
    public void readObject(DataInput in) throws IOException {
        head = in.readChar();
        length = in.readChar();
        cmdType = in.readByte();
        result = in.readByte();
        cmd = in.readChar();
        userData = in.readLong();
        LogUtil.d("Recv: " + toString());
    }

    public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutput out = new ReverseDataOutput(new DataOutputStream(b));
        writeObject(out);
        return b;
    }

    @Override
    public String toString() {
        // head and cmd print in hex, length as a decimal int.
        return "StructPkgHeader { " +
                "head = 0x" + Integer.toHexString(head) +
                ", length = " + (int) length +
                ", cmdType = " + cmdType +
                ", result = " + result +
                ", command = 0x" + Integer.toHexString(cmd) +
                ", userData = " + userData +
                " }";
    }
}
