/*
 * Holds an image width and height as two ints and moves them to and from binary streams.
 * readObject and writeObject use the caller's DataInput or DataOutput, while
 * getByteArrayOutputStream builds a new buffer and writes the same two ints through a
 * ReverseDataOutput.
 */
package com.tech.struct;

import com.tech.io.ReverseDataOutput;
import com.tech.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class StructAiInputImageSize {

    private int width = 0;
    private int height = 0;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void writeObject(DataOutput out) throws IOException {
        out.writeInt(width);
        out.writeInt(height);
    }

    public void readObject(DataInput in) throws IOException {
        // Width is read before height, the same order both write paths use.
        width = in.readInt();
        height = in.readInt();
        LogUtil.e("Recv : " + toString());
    }

    public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutput out;
        // Unlike writeObject, which writes straight to the stream it is given, this path wraps the
        // buffer in ReverseDataOutput before writing.
        out = new ReverseDataOutput(new DataOutputStream(baos));
        out.writeInt(width);
        out.writeInt(height);
        LogUtil.e("Send : " + toString());
        return baos;
    }

    @Override
    public String toString() {
        return "StructAiInputImageSize{" +
                "width=" + width +
                ", height=" + height +
                '}';
    }
}
