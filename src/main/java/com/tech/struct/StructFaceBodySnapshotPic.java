/*
 * Carries a snapshot picture record made of a magic value, an id and a JPEG byte count, plus score
 * and feature values held only in memory. The byte-array readObject decodes a 16-byte header and
 * then copies size JPEG bytes. The stream readObject, writeObject and getByteArrayOutputStream
 * cover just the three ints, 12 bytes. getType/setType and getOffset/setOffset read and write
 * magic and id respectively.
 */
package com.tech.struct;

import com.tech.io.ReverseDataInput;
import com.tech.io.ReverseDataOutput;
import com.tech.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class StructFaceBodySnapshotPic {
    private int magic = 0;
    private int id = 0;
    private int size = 0;

    private byte[] jpeg;
    private float score;
    private float[] feature;

    /**
     * Three header ints, 12 bytes, plus the JPEG byte count; for example, size 5000 gives 5012.
     */
    public int getLength(){
        return 12 + size;
    }

    public int getType(){
        return magic;
    }

    public void setType(int type) {
        this.magic = type;
    }

    public int getOffset() {
        return id;
    }

    public void setOffset(int offset) {
        this.id = offset;
    }
    public  int getSize(){
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public byte[] getJpeg() {
        return jpeg;
    }

    public int getId() {
        return id;
    }

    public int getMagic() {
        return magic;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float[] getFeature() {
        return feature;
    }

    /**
     * Copies element by element, so later changes to the caller's array are not seen. A null
     * argument throws NullPointerException at feature.length.
     */
    public void setFeature(float[] feature) {
        this.feature = new float[feature.length];
        for (int i = 0;i<feature.length;i++){
            this.feature[i] = feature[i];
        }
    }

    public void writeObject(DataOutput out) throws IOException {
        out.writeInt(magic);
        out.writeInt(id);
        out.writeInt(size);
    }

    public void readObject(DataInput in) throws IOException {
        magic = in.readInt();
        id = in.readInt();
        size = in.readInt();
        LogUtil.e("Recv : " + toString());
    }

    public void readObject(byte[] buffer){
        ByteArrayInputStream bi = new ByteArrayInputStream(buffer);
        DataInput in =  new ReverseDataInput(new DataInputStream(bi));
        try {
        magic = in.readInt();
        id = in.readInt();
        size = in.readInt();
        // The fourth header int is read and discarded, so the JPEG starts at offset 16.
        in.readInt();
        // Rejects a negative size or one larger than the bytes after the 16-byte header; for
        // example, a 1016-byte buffer allows at most 1000. Without this check, a bad size could
        // allocate a huge array or run past the data.
        if (size < 0 || size > buffer.length - 16) {
            throw new IOException("jpeg size " + size + " exceeds buffer length " + buffer.length);
        }
        jpeg = new byte[size];
        for (int i = 0; i < size; i++){
            jpeg[i] = in.readByte();
        }
        } catch (IOException e){
            e.printStackTrace();
        }
        LogUtil.e("Recv : " + toString());
    }

    /**
     * Writes only the 12-byte header, through ReverseDataOutput; jpeg, score and feature are not
     * sent.
     */
    public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutput out = new ReverseDataOutput(new DataOutputStream(b));
        out.writeInt(magic);
        out.writeInt(id);
        out.writeInt(size);
        LogUtil.e("Send : " + toString());
        return b;
    }

    @Override
    public String toString() {
        return "StructFaceBodySnapshotPic{" +
                "magic=" + magic +
                ", id=" + id +
                ", size=" + size +
                '}';
    }
}
