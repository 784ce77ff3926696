/*
 * Holds a 12-byte metadata tail of three ints, entry count, magic and CRC value, read and written
 * in that order. The stream methods use the caller's DataInput or DataOutput. The byte-array read
 * wraps the buffer in ReverseDataInput, and getByteArrayOutputStream writes through
 * ReverseDataOutput.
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

public class StructMetaDataTail {
    private int metaDataCount = 0;
    private int magic = 0;
    /**
     * Stored and sent as set; no CRC is computed or checked in this class.
     */
    private int crcVal = 0;

    public int getMetaDataCount() {
        return metaDataCount;
    }

    public void setMetaDataCount(int metaDataCount) {
        this.metaDataCount = metaDataCount;
    }

    public int getMagic() {
        return magic;
    }

    public void setMagic(int magic) {
        this.magic = magic;
    }

    public int getCrcVal() {
        return crcVal;
    }

    public void setCrcVal(int crcVal) {
        this.crcVal = crcVal;
    }

    public void writeObject(DataOutput out) throws IOException {
        out.writeInt(metaDataCount);
        out.writeInt(magic);
        out.writeInt(crcVal);
    }

    /**
     * Consumes exactly 12 bytes and leaves the stream right after the tail.
     */
    public void readObject(DataInput in) throws IOException {
        metaDataCount = in.readInt();
        magic = in.readInt();
        crcVal = in.readInt();
        LogUtil.e("Recv : " + toString());
    }

    /**
     * A buffer shorter than 12 bytes ends the reads with a caught exception, and the fields not
     * reached keep their old values. The call still logs and returns normally.
     */
    public void readObject(byte[] buffer){
        ByteArrayInputStream bi = new ByteArrayInputStream(buffer);
        DataInput in =  new ReverseDataInput(new DataInputStream(bi));
        try {
            metaDataCount = in.readInt();
            magic = in.readInt();
            crcVal = in.readInt();
        } catch (IOException e){
            e.printStackTrace();
        }
        LogUtil.e("Recv : " + toString());
    }

    public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutput out = new ReverseDataOutput(new DataOutputStream(b));
        out.writeInt(metaDataCount);
        out.writeInt(magic);
        out.writeInt(crcVal);
        LogUtil.e("Send : " + toString());
        return b;
    }

    @Override
    public String toString() {
        return "StructMetaDataTail{" +
                "metaDataCount=" + metaDataCount +
                ", magic=" + magic +
                ", crcVal=" + crcVal +
                '}';
    }

    /**
     * Fixed encoded length, matching the three ints that writeObject writes.
     */
    public int getLength(){
        return 12;
    }
}
