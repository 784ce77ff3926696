/*
 * Describes one 12-byte metadata entry made of three ints: type, offset and size. It can be read
 * from a caller's stream or from a byte array through ReverseDataInput. It can be written to a
 * caller's stream or into a new buffer through ReverseDataOutput. Every one of these paths uses
 * the order type, offset, size.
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

public class StructMetaDataInfo {

    private int type = 0;
    private int offset = 0;
    private int size = 0;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public  int getSize(){
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Writes through the given DataOutput as is; getByteArrayOutputStream is the variant that
     * wraps ReverseDataOutput itself.
     */
    public void writeObject(DataOutput out) throws IOException {
        out.writeInt(type);
        out.writeInt(offset);
        out.writeInt(size);
    }

    public void readObject(DataInput in) throws IOException {
        type = in.readInt();
        offset = in.readInt();
        size = in.readInt();
        LogUtil.e("Recv : " + toString());
    }

    /**
     * A buffer under 12 bytes stops the reads with a caught exception. Fields already read change,
     * the others keep old values, and the method returns normally and still logs.
     */
    public void readObject(byte[] buffer){
        ByteArrayInputStream bi = new ByteArrayInputStream(buffer);
        DataInput in =  new ReverseDataInput(new DataInputStream(bi));
        try {
            type = in.readInt();
            offset = in.readInt();
            size = in.readInt();
        } catch (IOException e){
            e.printStackTrace();
        }
        LogUtil.e("Recv : " + toString());
    }

    public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutput out = new ReverseDataOutput(new DataOutputStream(b));
        out.writeInt(type);
        out.writeInt(offset);
        out.writeInt(size);
        LogUtil.e("Send : " + toString());
        return b;
    }

    @Override
    public String toString() {
        return "StructMetaDataInfo{" +
                "type=" + type +
                ", offset=" + offset +
                ", size=" + size +
                '}';
    }

    /**
     * Fixed encoded length of the entry, independent of the size field.
     */
    public int getLength(){
        return 12;
    }
}
