/*
 * Decodes a device information payload into a software version record, a run of block device
 * entries and a trailing 32-bit status. Both readObject overloads read the version first. They
 * then work out how many block entries fit in the bytes left after the version and the 4-byte
 * status, read that many entries in order, and finish with the status int.
 */
package com.tech.struct;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StructDeviceInfo extends StructBase{

    StructEavsSoftwareVersion eavsSoftwareVersion;
    /**
     * Filled by readObject, with entries appended in the order they appear in the payload.
     */
    List<StructEavsBlockDevInfo> listEavsBlockDevInfo;
    /**
     * readObject replaces this with a new array sized to the derived entry count.
     */
    StructEavsBlockDevInfo[] eavsBlockDevInfo;
    /**
     * Last int of the payload, read right after the final whole block entry.
     */
    int enReadStatus;

    public StructDeviceInfo() {
        super();
        eavsSoftwareVersion = new StructEavsSoftwareVersion();
        listEavsBlockDevInfo = new ArrayList<StructEavsBlockDevInfo>();
    }

    public StructEavsSoftwareVersion getEavsSoftwareVersion() {
        return eavsSoftwareVersion;
    }

    public void setEavsSoftwareVersion(StructEavsSoftwareVersion eavsSoftwareVersion) {
        this.eavsSoftwareVersion = eavsSoftwareVersion;
    }

    public List<StructEavsBlockDevInfo> getListEavsBlockDevInfo() {
        return listEavsBlockDevInfo;
    }

    public void setListEavsBlockDevInfo(List<StructEavsBlockDevInfo> listEavsBlockDevInfo) {
        this.listEavsBlockDevInfo = listEavsBlockDevInfo;
    }

    public StructEavsBlockDevInfo[] getEavsBlockDevInfo() {
        return eavsBlockDevInfo;
    }

    public void setEavsBlockDevInfo(StructEavsBlockDevInfo[] eavsBlockDevInfo) {
        this.eavsBlockDevInfo = eavsBlockDevInfo;
    }

    public int getEnReadStatus() {
        return enReadStatus;
    }

    public void setEnReadStatus(int enReadStatus) {
        this.enReadStatus = enReadStatus;
    }

    /**
     * The buffer length alone decides the entry count, since the DataInput from
     * StructBase.getDataInput covers the whole buffer.
     */
    public void readObject(byte[] t_buffer) throws IOException {
        DataInput in = getDataInput(t_buffer);
        eavsSoftwareVersion.readObject(in);
        // The 4 reserves room for the status int, and integer division drops any partial entry.
        // For example, with a 24-byte version and 16-byte entries, 100 bytes give (100 - 24 - 4) /
        // 16 = 4. A negative result makes the array allocation throw NegativeArraySizeException.
        int u32BlockDevNum = (t_buffer.length - StructEavsSoftwareVersion.getSize() - 4) / StructEavsBlockDevInfo.getSize();
        eavsBlockDevInfo = new StructEavsBlockDevInfo[u32BlockDevNum];
        for (int i = 0; i < u32BlockDevNum; i++) {
            StructEavsBlockDevInfo structEavsBlockDevInfo = new StructEavsBlockDevInfo();
            structEavsBlockDevInfo.readObject(in);
            // The list is not cleared first, so reading into the same instance twice keeps the
            // earlier entries ahead of the new ones.
            listEavsBlockDevInfo.add(structEavsBlockDevInfo);
        }
        enReadStatus = in.readInt();
    }

    /**
     * Same layout as the byte-array overload, but the caller supplies the stream and the payload
     * length. len must cover the version, the entries and the 4-byte status.
     */
    public void readObject(DataInput in, int len) throws IOException {
        eavsSoftwareVersion.readObject(in);
        int u32BlockDevNum = (len - StructEavsSoftwareVersion.getSize() - 4) / StructEavsBlockDevInfo.getSize();
        eavsBlockDevInfo = new StructEavsBlockDevInfo[u32BlockDevNum];
        for (int i = 0; i < u32BlockDevNum; i++) {
            StructEavsBlockDevInfo structEavsBlockDevInfo = new StructEavsBlockDevInfo();
            structEavsBlockDevInfo.readObject(in);
            listEavsBlockDevInfo.add(structEavsBlockDevInfo);
        }
        enReadStatus = in.readInt();
    }


    @Override
    public String toString() {
        return "{" +
                eavsSoftwareVersion +
                listEavsBlockDevInfo +
                ", enReadStatus = " + enReadStatus +
                '}';
    }


    /**
     * Fixed value, independent of the parsed entry count.
     */
    public static int getSize() {
        return 160;
    }

}
