/*
 * Holds one system status word and four area status words decoded from a binary stream. The
 * constructor allocates every inner object in advance, so readObject can fill them in place. It
 * reads the system int first and then each area int in index order, consuming five ints, or 20
 * bytes in DataInput.readInt's big-endian form. toString joins the same parts in the same order
 * for logging.
 */
package com.activity.scene;

import java.io.DataInput;
import java.io.IOException;

public class StructHostStatus {
	static final int SIZE_AREA = 4;

    HostSysStatus hostSysStatus;
    HostAreaStatus[] hostAreaStatus;

    public StructHostStatus() {
        hostSysStatus = new HostSysStatus();
        hostAreaStatus = new HostAreaStatus[SIZE_AREA];
        for(int i = 0; i < SIZE_AREA; i++) {
            hostAreaStatus[i] = new HostAreaStatus();
        }
    }

    public HostSysStatus getHostSysStatus() {
        return hostSysStatus;
    }

    public void setHostSysStatus(HostSysStatus hostSysStatus) {
        this.hostSysStatus = hostSysStatus;
    }

    public HostAreaStatus[] getHostAreaStatus() {
        return hostAreaStatus;
    }

    /**
     * readObject and toString both index SIZE_AREA entries, so a replacement array needs at least
     * four non-null elements or they throw.
     */
    public void setHostAreaStatus(HostAreaStatus[] hostAreaStatus) {
        this.hostAreaStatus = hostAreaStatus;
    }

    /**
     * Fills the existing objects rather than creating new ones, so the read order must match the
     * sender's layout: the system word, then areas 0 to 3.
     */
    public void readObject(DataInput oIs) throws IOException {

        hostSysStatus.readObject(oIs);
        for (int i = 0; i < SIZE_AREA; i++) {
            hostAreaStatus[i].readObject(oIs);
        }
    }

    @Override
    public String toString() {
        String s = hostSysStatus.toString();
        for (int i = 0; i < SIZE_AREA; i++) {
            s += " " + hostAreaStatus[i].toString();
        }
        return this.getClass().getSimpleName() + "{" + s + "}";
    }

    class HostSysStatus {
        int sysStatus;


        public void readObject(DataInput oIs) throws IOException {
            sysStatus = oIs.readInt();
        }

        @Override
        public String toString() {
            return this.getClass().getSimpleName() + "{sysStatus = " + sysStatus + "}";
        }
    }

    public class HostAreaStatus {
        /**
         * areaStatus keeps whatever int arrives from the stream; nothing checks it against these
         * values.
         */
        public static final int STATUS_DISARM = 1;
        public static final int STATUS_STAY = 2;
        public static final int STATUS_ARM = 3;

        int areaStatus;

        public int getAreaStatus() {
            return areaStatus;
        }

        public void setAreaStatus(int areaStatus) {
            this.areaStatus = areaStatus;
        }

        public void readObject(DataInput oIs) throws IOException {
            areaStatus = oIs.readInt();
        }

        @Override
        public String toString() {
            return this.getClass().getSimpleName() + "{areaStatus = " + areaStatus + "}";
        }

    }

}
