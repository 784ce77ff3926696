/*
 * Decodes a 32-byte detection result from a byte array: id, score, label, image width and height,
 * then the left, top, right and bottom box edges. readObject wraps the buffer in ReverseDataInput
 * and assigns the fields in that order. The getters expose them and toString feeds the log line.
 */
package com.tech.struct;

import com.tech.io.ReverseDataInput;
import com.tech.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

public class StructFaceBodyDetectResult {
    private int id = 0;
    private float score = 0;
    private int label = 0;
    /**
     * Read with readShort, which is signed, so stored values above 32767 come back negative.
     */
    private short imgWidth = 0;
    private short imgHeight = 0;
    /**
     * The four box edges sit at byte offsets 16, 20, 24 and 28, after the two shorts at 12 and 14.
     */
    private int left = 0;
    private int top = 0;
    private int right = 0;
    private int bottom = 0;

    public void readObject(byte[] buffer){
        ByteArrayInputStream bi = new ByteArrayInputStream(buffer);
        DataInput in = new ReverseDataInput(new DataInputStream(bi));
        // A buffer shorter than 32 bytes ends the reads with an exception caught below. Fields
        // before the break hold new values and the rest keep old ones, and the method still
        // returns normally and logs.
        try {
            id = in.readInt();
            score = in.readFloat();
            label = in.readInt();
            imgWidth = in.readShort();
            imgHeight = in.readShort();
            left = in.readInt();
            top = in.readInt();
            right = in.readInt();
            bottom = in.readInt();
        } catch (IOException e){
            e.printStackTrace();
        }
        LogUtil.e("Recv : " + toString());
    }

    public int getId() {
        return id;
    }

    public float getScore() {
        return score;
    }

    public int getLabel() {
        return label;
    }

    public short getImgWidth() {
        return imgWidth;
    }

    public short getImgHeight() {
        return imgHeight;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    @Override
    public String toString() {
        return "StructFaceBodyDetectResult{" +
                "id=" + id +
                ", score=" + score +
                ", label=" + label +
                ", imgWidth=" + imgWidth +
                ", imgHeight=" + imgHeight +
                ", left=" + left +
                ", top=" + top +
                ", right=" + right +
                ", bottom=" + bottom +
                '}';
    }
}
