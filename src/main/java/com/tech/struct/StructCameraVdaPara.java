/*
 * Maps a settings block of 32 MdSetup records, then 32 OdSetup records, then two change-info ints,
 * to and from binary streams. Each inner class reads and writes its own fields and passes on to
 * nested records. MdSetup and OdSetup descend into a VdaScheduleTask, OdSetup also into four
 * odArea entries, and each VdaScheduleTask into eight VdaDaySchedule entries. The constructors
 * allocate the whole tree up front and every read fills it in place, so arrays handed out or set
 * must keep their fixed lengths. getSize gives the total length these layouts add up to.
 */
package com.tech.struct;

import com.tech.io.ReverseDataOutput;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class StructCameraVdaPara extends StructBase {
    /**
     * Number of records in each of the two channel arrays; the constructor and every loop use it.
     */
    private int STR_SIZE = 32;

    MdSetup[] mdChn;
    OdSetup[] odChn;

    int changeinfo1;
    int changeinfo2;

    /**
     * Builds all 64 top-level records and their nested arrays now, because readObject only fills
     * existing objects and never allocates.
     */
    public StructCameraVdaPara() {
        mdChn = new MdSetup[STR_SIZE];
        for (int i = 0; i < STR_SIZE; i++) {
            mdChn[i] = new MdSetup();
        }

        odChn = new OdSetup[STR_SIZE];
        for (int i = 0; i < STR_SIZE; i++) {
            odChn[i] = new OdSetup();
        }
    }

    /**
     * Returns the live array; there is no matching getter for odChn.
     */
    public MdSetup[] getMdChn() {
        return mdChn;
    }

    public void setMdChn(MdSetup[] mdChn) {
        this.mdChn = mdChn;
    }

    public int getChangeinfo1() {
        return changeinfo1;
    }

    public void setChangeinfo1(int changeinfo1) {
        this.changeinfo1 = changeinfo1;
    }

    /**
     * Same parse as the DataInput overload below, after the base class helper wraps buf; both must
     * change together if the layout does.
     */
    public void readObject(byte[] buf) throws IOException {
        DataInput in = getDataInput(buf);
        for (int i = 0; i < STR_SIZE; i++) {
            mdChn[i].readObject(in);
        }

        for (int i = 0; i < STR_SIZE; i++) {
            odChn[i].readObject(in);
        }

        changeinfo1 = in.readInt();
        changeinfo2 = in.readInt();
    }

    public void readObject(DataInput in) throws IOException {
        // Every MdSetup is consumed before the first OdSetup, so the two kinds are not interleaved
        // per channel.
        for (int i = 0; i < STR_SIZE; i++) {
            mdChn[i].readObject(in);
        }

        for (int i = 0; i < STR_SIZE; i++) {
            odChn[i].readObject(in);
        }

        changeinfo1 = in.readInt();
        changeinfo2 = in.readInt();
    }

    public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutput out;
        // Writes in the same grouped order as readObject: all MdSetup records, then all OdSetup
        // records, then the two ints.
        out = new ReverseDataOutput(new DataOutputStream(baos));
        for (int i = 0; i < STR_SIZE; i++) {
            mdChn[i].writeObject(out);
        }
        for (int i = 0; i < STR_SIZE; i++) {
            odChn[i].writeObject(out);
        }
        out.writeInt(changeinfo1);
        out.writeInt(changeinfo2);
        return baos;
    }

    /**
     * Fixed record: 12 shorts, 18 ints, four single bytes, two ints, two more bytes and two
     * reserved bytes, 112 bytes in all, followed by a 160-byte eight-entry schedule.
     */
    public class MdSetup {
        /**
         * The loops run to STR_SIZE_AREA and STR_SIZE_FLAG, but the constructor sizes the arrays
         * with the literals 12 and 18, so changing either constant means changing the matching
         * allocation too.
         */
        private int STR_SIZE_AREA = 12;
        private int STR_SIZE_FLAG = 18;
        short[] mdArea;
        int mdAreaFlag[];
        byte mdSwitch;
        byte mdSensitive;
        byte validType;
        byte alarmOutPutSel;
        int recChn;
        int alarmOutMode;
        byte mdIntervalTime;
        byte mdAlarmDelayTime;
        byte[] reserved;

        VdaScheduleTask mdSchedule;

        public MdSetup(){
            mdArea = new short[12];
            mdAreaFlag = new int[18];
            reserved = new byte[2];
            mdSchedule = new VdaScheduleTask();
        }

        public byte getMDSwitch() {
            return mdSwitch;
        }

        public void setMDSwitch(byte mdSwitch) {
            this.mdSwitch = mdSwitch;
        }

        public int getAlarmOutMode() {
            return alarmOutMode;
        }

        public void setAlarmOutMode(int alarmOutMode) {
            this.alarmOutMode = alarmOutMode;
        }

        public byte getValidType() {
            return validType;
        }

        public void setValidType(byte validType) {
            this.validType = validType;
        }

        public void readObject(DataInput in) throws IOException {
            for (int i = 0; i < STR_SIZE_AREA; i++) {
                mdArea[i] = in.readShort();
            }
            for (int i = 0; i < STR_SIZE_FLAG; i++) {
                mdAreaFlag[i] = in.readInt();
            }
            mdSwitch = in.readByte();
            mdSensitive = in.readByte();
            validType = in.readByte();
            alarmOutPutSel = in.readByte();
            recChn = in.readInt();
            alarmOutMode = in.readInt();
            mdIntervalTime = in.readByte();
            mdAlarmDelayTime = in.readByte();
            // readFully reads exactly reserved.length bytes, two here, and throws EOFException if
            // the stream ends first.
            in.readFully(reserved);
            // The schedule is nested inside each record, so its 160 bytes sit between this record
            // and the next.
            mdSchedule.readObject(in);
        }

        public void writeObject(DataOutput out) throws IOException {
            for (int i = 0; i < STR_SIZE_AREA; i++) {
                out.writeShort(mdArea[i]);
            }
            for (int i = 0; i < STR_SIZE_FLAG; i++) {
                out.writeInt(mdAreaFlag[i]);
            }
            out.writeByte(mdSwitch);
            out.writeByte(mdSensitive);
            out.writeByte(validType);
            out.writeByte(alarmOutPutSel);
            out.writeInt(recChn);
            out.writeInt(alarmOutMode);
            out.writeByte(mdIntervalTime);
            out.writeByte(mdAlarmDelayTime);
            out.write(reserved);
            mdSchedule.writeObject(out);
        }

    }

    /**
     * Same shape as MdSetup, except the area is four odArea entries of 8 bytes each, giving 48
     * bytes before the 160-byte schedule.
     */
    public class OdSetup {
        private int STR_SIZE_AREA = 4;
        odArea[] odArea;
        byte odSwitch;
        byte odSensitive;
        byte validType;
        byte alarmOutPutSel;
        int recChn;
        int alarmOutMode;
        byte odIntervalTime;
        byte odAlarmDelayTime;
        byte[] reserved;
        VdaScheduleTask odSchedule;

        public OdSetup(){
            odArea = new odArea[STR_SIZE_AREA];
            for (int i = 0; i < STR_SIZE_AREA; i++) {
                odArea[i] = new odArea();
            }
            reserved = new byte[2];
            odSchedule = new VdaScheduleTask();
        }

        public void readObject(DataInput in) throws IOException {
            for (int i = 0; i < STR_SIZE_AREA; i++) {
                odArea[i].readObject(in);
            }
            odSwitch = in.readByte();
            odSensitive = in.readByte();
            validType = in.readByte();
            alarmOutPutSel = in.readByte();
            recChn = in.readInt();
            alarmOutMode = in.readInt();
            odIntervalTime = in.readByte();
            odAlarmDelayTime = in.readByte();
            in.readFully(reserved);
            odSchedule.readObject(in);
        }

        public void writeObject(DataOutput out) throws IOException {
            for (int i = 0; i < STR_SIZE_AREA; i++) {
                odArea[i].writeObject(out);
            }
            out.writeByte(odSwitch);
            out.writeByte(odSensitive);
            out.writeByte(validType);
            out.writeByte(alarmOutPutSel);
            out.writeInt(recChn);
            out.writeInt(alarmOutMode);
            out.writeByte(odIntervalTime);
            out.writeByte(odAlarmDelayTime);
            out.write(reserved);
            odSchedule.writeObject(out);
        }
    }

    /**
     * Four signed 16-bit values in x, y, width, height order, 8 bytes per area.
     */
    public class odArea {
        short x;
        short y;
        short width;
        short height;

        public void readObject(DataInput in) throws IOException {
            x = in.readShort();
            y = in.readShort();
            width = in.readShort();
            height = in.readShort();
        }

        public void writeObject(DataOutput out) throws IOException {
            out.writeShort(x);
            out.writeShort(y);
            out.writeShort(width);
            out.writeShort(height);
        }
    }

    /**
     * Eight VdaDaySchedule entries of 20 bytes each make 160 bytes per schedule; this STR_SIZE
     * shadows the outer class's value of 32.
     */
    public class VdaScheduleTask {
        private int STR_SIZE = 8;
        VdaDaySchedule[] stDaySchedule;

        public VdaScheduleTask() {
            stDaySchedule = new VdaDaySchedule[STR_SIZE];
            for (int i = 0; i < STR_SIZE; i++) {
                stDaySchedule[i] = new VdaDaySchedule();
            }
        }

        public void readObject(DataInput in) throws IOException {
            for (int i = 0; i < STR_SIZE; i++) {
                stDaySchedule[i].readObject(in);
            }
        }

        public void writeObject(DataOutput out) throws IOException {
            for (int i = 0; i < STR_SIZE; i++) {
                stDaySchedule[i].writeObject(out);
            }
        }
    }

    /**
     * The wire order differs from the field declaration order: four start shorts, four end shorts,
     * then valid and three reserved bytes, 20 bytes in all.
     */
    public class VdaDaySchedule {
        private int STR_SIZE_TIME = 4;
        byte valid;
        short[] startTime;
        short[] endTime;
        byte[] reserved;

        public VdaDaySchedule(){
            startTime = new short[STR_SIZE_TIME];
            endTime = new short[STR_SIZE_TIME];
            reserved = new byte[3];
        }

        public void readObject(DataInput in) throws IOException {
            for (int i = 0; i < STR_SIZE_TIME; i++) {
                startTime[i] = in.readShort();
            }

            for (int i = 0; i < STR_SIZE_TIME; i++) {
                endTime[i] = in.readShort();
            }
            valid = in.readByte();
            // The reserved bytes are kept and written back as read, so unknown padding survives a
            // read followed by a write.
            in.readFully(reserved);
        }

        public void writeObject(DataOutput out) throws IOException {
            for (int i = 0; i < STR_SIZE_TIME; i++) {
                out.writeShort(startTime[i]);
            }

            for (int i = 0; i < STR_SIZE_TIME; i++) {
                out.writeShort(endTime[i]);
            }
            out.writeByte(valid);
            out.write(reserved);
        }
    }

    /**
     * Per channel, one MdSetup is 112 + 160 = 272 bytes and one OdSetup is 48 + 160 = 208. So 32 ×
     * 480 = 15360, and the two trailing ints bring it to 15368; any layout change must update
     * this.
     */
    public static int getSize() {
        return 15368;
    }
}
