/*
 * Frames a message as 4 magic bytes, a 16-bit data size, a 16-bit message id and a trailing data
 * block. The constructor presets the magic to AA 55 AA 55, the size to 0 and the id to
 * MsgDefined.CMD_ble_msg_json_req. writeObject emits the full frame, getByteArrayOutputStream only
 * the 8-byte header, and readObject fills the existing arrays in place.
 */
package com.tech.struct;

import android.util.Log;

import com.tech.define.MsgDefined;
import com.tech.io.ReverseDataOutput;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class StructHeaderBlue {

    /**
     * Built from the runtime class name, so a subclass logs under its own name.
     */
    private final String TAG = "StructNew_" + getClass().getSimpleName();

    private byte[] au8Magic = new byte[4];
    private short data_size;
    private char msgid;
    private byte[] data = new byte[0];

    public StructHeaderBlue() {
        au8Magic[0] = (byte) 0xAA;
        au8Magic[1] = 0x55;
        au8Magic[2] = (byte) 0xAA;
        au8Magic[3] = 0x55;
        data_size = 0;
        msgid = MsgDefined.CMD_ble_msg_json_req;
    }

    /**
     * Returns the internal array, so changes by the caller alter what is written next.
     */
    public byte[] getAu8Magic() {
        return au8Magic;
    }

    public void setAu8Magic(byte[] au8Magic) {
        this.au8Magic = au8Magic;
    }

    public short getData_size() {
        return data_size;
    }

    public void setData_size(short data_size) {
        this.data_size = data_size;
    }

    public char getMsgid() {
        return msgid;
    }

    public void setMsgid(char msgid) {
        this.msgid = msgid;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getTAG() {
        return TAG;
    }

    public void writeObject(DataOutput out) throws IOException {
        int i;
        for (i = 0; i < au8Magic.length; i++) {
            out.writeByte(au8Magic[i]);
        }
        // data_size is written as given, not derived from data.length, so the caller keeps the two
        // consistent.
        out.writeShort(data_size);
        out.writeChar(msgid);
        for (i = 0; i < data.length; i++) {
            out.writeByte(data[i]);
        }
    }


    public void readObject(DataInput in) throws IOException {
        int i;
        for (i = 0; i < au8Magic.length; i++) {
            au8Magic[i] = in.readByte();
        }
        data_size = in.readShort();
        msgid = in.readChar();
        // Reads data.length bytes, not data_size. With the default empty array nothing is read, so
        // a caller wanting the payload sets an array of the right length first.
        for (i = 0; i < data.length; i++) {
            data[i] = in.readByte();
        }
        Log.d(TAG, "Recv : " + toString());

    }

    /**
     * Stops after msgid; data is not written here.
     */
    public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutput out = new ReverseDataOutput(new DataOutputStream(b));
        int i;
        for (i = 0; i < au8Magic.length; i++) {
            out.writeByte(au8Magic[i]);
        }
        out.writeShort(data_size);
        out.writeChar(msgid);
        return b;
    }


    @Override
    public String toString() {
        // The arrays print with Java's default toString, showing type and hash, not their bytes.
        return "{ " +
                au8Magic +
                ", " + data_size +
                "," + (int) msgid +
                ", " + data +
                " }";
    }
}
