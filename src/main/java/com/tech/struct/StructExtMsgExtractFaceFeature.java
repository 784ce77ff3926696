/*
 * Serializes a JPEG as a 4-byte length followed by its bytes, and on receipt reads back only the
 * length. The writers loop over jpeg for jpegSize bytes, so setJpeg sets both together.
 */
package com.tech.struct;

import com.tech.io.ReverseDataOutput;
import com.tech.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class StructExtMsgExtractFaceFeature {

    /**
     * Holds its own copy, so later changes to the caller's array do not affect what is sent.
     */
    private byte[] jpeg;
    private int jpegSize = 0;

    public void setJpeg(byte[] jpeg) {
        this.jpeg = new byte[jpeg.length];
        System.arraycopy(jpeg, 0, this.jpeg, 0, jpeg.length);
        jpegSize = jpeg.length;
    }

    /**
     * With no setJpeg call jpegSize is 0, so only the length is written and jpeg is never touched.
     */
    public void writeObject(DataOutput out) throws IOException {
        out.writeInt(jpegSize);
        for (int i = 0; i < jpegSize; i++) {
            out.writeByte(jpeg[i]);
        }
    }

    /**
     * Reads just the length int; any JPEG bytes after it stay in the stream for the caller.
     */
    public void readObject(DataInput in) throws IOException {
        jpegSize = in.readInt();
        LogUtil.e("Recv : " + toString());
    }

    public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // Unlike writeObject, which uses whatever DataOutput it is given, this path goes through
        // ReverseDataOutput.
        DataOutput out = new ReverseDataOutput(new DataOutputStream(b));
        out.writeInt(jpegSize);
        for (int i = 0; i < jpegSize; i++) {
            out.writeByte(jpeg[i]);
        }
        LogUtil.e("Send : " + toString());
        return b;
    }

    @Override
    public String toString() {
        return "StructExtMsgExtractFaceFeature{" +
                "jpegSize=" + jpegSize +
                '}';
    }
}
