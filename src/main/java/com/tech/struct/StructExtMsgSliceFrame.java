/*
 * Parses a 24-byte slice frame header from a stream: four ints for command, total size, slice size
 * and end flag, then an 8-byte token. The fields have no setters and keep their zero defaults
 * until readObject runs.
 */
package com.tech.struct;

import com.tech.util.LogUtil;

import java.io.DataInput;
import java.io.IOException;

public class StructExtMsgSliceFrame {

    private int cmd = 0;
    private int totalSize = 0;
    private int sliceSize = 0;
    private int endFlag = 0;
    private long token = 0;

    public int getCmd() {
        return cmd;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public int getSliceSize() {
        return sliceSize;
    }

    public int getEndFlag() {
        return endFlag;
    }

    public long getToken() {
        return token;
    }

    /**
     * The field order must match the sender's layout. A stream that ends early throws from the
     * DataInput read, leaving the fields already read updated and the rest unchanged.
     */
    public void readObject(DataInput in) throws IOException {
        cmd = in.readInt();
        totalSize = in.readInt();
        sliceSize = in.readInt();
        endFlag = in.readInt();
        token = in.readLong();
        LogUtil.e("Recv : " + toString());
    }

    @Override
    public String toString() {
        return "StructExtMsgSliceFrame{" +
                "cmd=" + cmd +
                ", totalSize=" + totalSize +
                ", sliceSize=" + sliceSize +
                ", endFlag=" + endFlag +
                ", token=" + token +
                '}';
    }
}
