/*
 * Wraps a single reserved int that is sent as 4 bytes and read back as 4 bytes. It can be written
 * through the caller's DataOutput or through ReverseDataOutput into a fresh buffer.
 */
package com.tech.struct;

import com.tech.io.ReverseDataOutput;
import com.tech.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class StructGetBodyDetectAlarmConfig {

    private int reserved = 0;

    public int getReserved() {
        return reserved;
    }

    /**
     * Takes a char, so only values 0 to 65535 can be set; the value widens to the int field.
     */
    public void setReserved(char reserved) {
        this.reserved = reserved;
    }

    public void writeObject(DataOutput out) throws IOException {
        out.writeInt(reserved);
    }

    public void readObject(DataInput in) throws IOException {
        reserved = in.readInt();
        LogUtil.e("Recv : " + toString());
    }

    /**
     * Produces the same 4 bytes as writeObject, but through ReverseDataOutput.
     */
    public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutput out = new ReverseDataOutput(new DataOutputStream(b));
        out.writeInt(reserved);
        LogUtil.e("Send : " + toString());
        return b;
    }

    @Override
    public String toString() {
        return "StructGetBodyDetectAlarmConfig{" +
                "reserved=" + reserved +
                '}';
    }
}
