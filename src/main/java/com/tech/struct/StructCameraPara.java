/*
 * Maps a camera parameter block to and from binary streams: 32 per-channel records, then four
 * ints, a reserved string and two change-info ints. Each ChannelPara reads and writes its own
 * fields in one fixed order. The outer readObject and getByteArrayOutputStream loop over the 32
 * records before they handle the trailing fields, so reader and writer must keep the same field
 * order and widths. Byte-sized values are held in ints or shorts. getSize reports the total length
 * of the block.
 */
package com.tech.struct;

import com.tech.io.ReverseDataOutput;
import com.tech.util.LogUtil;
import com.tech.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class StructCameraPara extends StructBase {
    /**
     * Channel count: the constructor allocates this many ChannelPara records, and every read and
     * write loop runs over exactly this many entries.
     */
    private int STR_SIZE = 32;
    /**
     * Width handed to the string helpers for the reserved field.
     */
    private int STR_SIZE_RESERVED = 12;
    int channelValid;
    int audioValid;
    int liveVideo;
    int liveAudio;
    /**
     * Stays null until readObject fills it; getByteArrayOutputStream hands it to the string writer
     * as it is.
     */
    String reserved;
    int changeinfo1;
    int changeinfo2;

    /**
     * Must hold at least STR_SIZE non-null entries, because readObject and
     * getByteArrayOutputStream index slots 0 through 31 directly.
     */
    ChannelPara[] stChannelPara;

    /**
     * One channel's settings as a fixed-layout record: a title string of STR_SIZE_TITLE width,
     * then single bytes and 16-bit shorts in the order readObject and writeObject share.
     */
    public class ChannelPara {
        /**
         * Passed to both string helpers, so reader and writer must use the same value; otherwise
         * every field after the title, and every later channel, falls out of step.
         */
        private int STR_SIZE_TITLE = 63;
        String title;
        int mirror;
        int frameRate;
        int resolution;
        int quality;
        int encType;
        int subEncSwitch;
        int subFrameRate;
        int subRes;
        int subQuality;
        int subEncType;
        int titleSwitch;
        short titleX;
        short titleY;
        int titleColor;
        int timeSwitch;
        short timeX;
        short timeY;
        int timeColor;
        int preRecTime;
        short recDelay;
        int profile;
        int subProfile;
        int gop;
        int subGop;


        public ChannelPara() {
            // Starts the title as an empty string rather than null, so writeObject has a value to
            // pass to the string writer even before any read.
            title = "";
        }

        public int getSTR_SIZE_TITLE() {
            return STR_SIZE_TITLE;
        }

        public void setSTR_SIZE_TITLE(int STR_SIZE_TITLE) {
            this.STR_SIZE_TITLE = STR_SIZE_TITLE;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getMirror() {
            return mirror;
        }

        public void setMirror(int mirror) {
            this.mirror = mirror;
        }

        public int getFrameRate() {
            return frameRate;
        }

        public void setFrameRate(int frameRate) {
            this.frameRate = frameRate;
        }

        public int getResolution() {
            return resolution;
        }

        public void setResolution(int resolution) {
            this.resolution = resolution;
        }

        public int getQuality() {
            return quality;
        }

        public void setQuality(int quality) {
            this.quality = quality;
        }

        public int getEncType() {
            return encType;
        }

        public void setEncType(int encType) {
            this.encType = encType;
        }

        public int getSubEncSwitch() {
            return subEncSwitch;
        }

        public void setSubEncSwitch(int subEncSwitch) {
            this.subEncSwitch = subEncSwitch;
        }

        public int getSubFrameRate() {
            return subFrameRate;
        }

        public void setSubFrameRate(int subFrameRate) {
            this.subFrameRate = subFrameRate;
        }

        public int getSubRes() {
            return subRes;
        }

        public void setSubRes(int subRes) {
            this.subRes = subRes;
        }

        public int getSubQuality() {
            return subQuality;
        }

        public void setSubQuality(int subQuality) {
            this.subQuality = subQuality;
        }

        public int getSubEncType() {
            return subEncType;
        }

        public void setSubEncType(int subEncType) {
            this.subEncType = subEncType;
        }

        public int getTitleSwitch() {
            return titleSwitch;
        }

        public void setTitleSwitch(int titleSwitch) {
            this.titleSwitch = titleSwitch;
        }

        public short getTitleX() {
            return titleX;
        }

        public void setTitleX(short titleX) {
            this.titleX = titleX;
        }

        public short getTitleY() {
            return titleY;
        }

        public void setTitleY(short titleY) {
            this.titleY = titleY;
        }

        public int getTitleColor() {
            return titleColor;
        }

        public void setTitleColor(int titleColor) {
            this.titleColor = titleColor;
        }

        public int getTimeSwitch() {
            return timeSwitch;
        }

        public void setTimeSwitch(int timeSwitch) {
            this.timeSwitch = timeSwitch;
        }

        public short getTimeX() {
            return timeX;
        }

        public void setTimeX(short timeX) {
            this.timeX = timeX;
        }

        public short getTimeY() {
            return timeY;
        }

        public void setTimeY(short timeY) {
            this.timeY = timeY;
        }

        public int getTimeColor() {
            return timeColor;
        }

        public void setTimeColor(int timeColor) {
            this.timeColor = timeColor;
        }

        public int getPreRecTime() {
            return preRecTime;
        }

        public void setPreRecTime(int preRecTime) {
            this.preRecTime = preRecTime;
        }

        public short getRecDelay() {
            return recDelay;
        }

        public void setRecDelay(short recDelay) {
            this.recDelay = recDelay;
        }

        public int getProfile() {
            return profile;
        }

        public void setProfile(int profile) {
            this.profile = profile;
        }

        public int getSubProfile() {
            return subProfile;
        }

        public void setSubProfile(int subProfile) {
            this.subProfile = subProfile;
        }

        public int getGop() {
            return gop;
        }

        public void setGop(int gop) {
            this.gop = gop;
        }

        public int getSubGop() {
            return subGop;
        }

        public void setSubGop(int subGop) {
            this.subGop = subGop;
        }

        /**
         * DataInput.readByte sign-extends, so a stored byte above 127 comes back as a negative
         * int; for example, 200 reads as -56. writeByte keeps only the low eight bits, so writing
         * the value back restores the original byte.
         */
        public void readObject(DataInput in) throws IOException {
            title = StreamUtil.readString8859(in , STR_SIZE_TITLE);
            mirror = in.readByte();
            frameRate = in.readByte();
            resolution = in.readByte();
            quality = in.readByte();
            encType = in.readByte();
            subEncSwitch = in.readByte();
            subFrameRate = in.readByte();
            subRes = in.readByte();
            subQuality = in.readByte();
            subEncType = in.readByte();
            titleSwitch = in.readByte();
            // The four position values and recDelay are the only 16-bit fields, each read as a
            // signed short.
            titleX = in.readShort();
            titleY = in.readShort();
            titleColor = in.readByte();
            timeSwitch = in.readByte();
            timeX = in.readShort();
            timeY = in.readShort();
            timeColor = in.readByte();
            preRecTime = in.readByte();
            recDelay = in.readShort();
            profile = in.readByte();
            subProfile = in.readByte();
            gop = in.readByte();
            subGop = in.readByte();
        }

        public void writeObject(DataOutput out) throws IOException {
            // The field order here must mirror readObject exactly, because the layout has no tags
            // or lengths to resync on.
            StreamUtil.writeString8859(out , title , STR_SIZE_TITLE);
            out.writeByte(mirror);
            out.writeByte(frameRate);
            out.writeByte(resolution);
            out.writeByte(quality);
            out.writeByte(encType);
            out.writeByte(subEncSwitch);
            out.writeByte(subFrameRate);
            out.writeByte(subRes);
            out.writeByte(subQuality);
            out.writeByte(subEncType);
            out.writeByte(titleSwitch);
            out.writeShort(titleX);
            out.writeShort(titleY);
            out.writeByte(titleColor);
            out.writeByte(timeSwitch);
            out.writeShort(timeX);
            out.writeShort(timeY);
            out.writeByte(timeColor);
            out.writeByte(preRecTime);
            out.writeShort(recDelay);
            out.writeByte(profile);
            out.writeByte(subProfile);
            out.writeByte(gop);
            out.writeByte(subGop);
        }

        @Override
        public String toString() {
            return this.getClass().getSimpleName() + "{" +
                    "title = '" + title + '\'' +
                    ", mirror = " + mirror +
                    ", frameRate = " + frameRate +
                    ", resolution = " + resolution +
                    ", quality = " + quality +
                    ", encType = " + encType +
                    ", subEncSwitch = " + subEncSwitch +
                    ", subFrameRate = " + subFrameRate +
                    ", subRes = " + subRes +
                    ", subQuality = " + subQuality +
                    ", subEncType = " + subEncType +
                    ", titleSwitch = " + titleSwitch +
                    ", titleX = " + titleX +
                    ", titleY = " + titleY +
                    ", titleColor = " + titleColor +
                    ", timeSwitch = " + timeSwitch +
                    ", timeX = " + timeX +
                    ", timeY = " + timeY +
                    ", timeColor = " + timeColor +
                    ", preRecTime = " + preRecTime +
                    ", recDelay = " + recDelay +
                    ", profile = " + profile +
                    ", subProfile = " + subProfile +
                    ", gop = " + gop +
                    ", subGop = " + subGop +
                    "}, ";
        }
    }

    /**
     * Fills every slot at construction, because readObject and getByteArrayOutputStream call
     * methods on each entry and create none themselves.
     */
    public StructCameraPara() {
        stChannelPara = new ChannelPara[STR_SIZE];
        for (int i = 0; i < STR_SIZE; i++) {
            stChannelPara[i] = new ChannelPara();
        }
    }

    /**
     * Returns the live array, not a copy, so edits to its records change what the next write
     * sends.
     */
    public ChannelPara[] getChannelPara() {
        return stChannelPara;
    }

    public void setChannelPara(ChannelPara[] stChannelPara) {
        this.stChannelPara = stChannelPara;
    }

    public int getChangeInfo1() {
        return changeinfo1;
    }

    public void setChangeInfo1(int changeinfo1) {
        this.changeinfo1 = changeinfo1;
    }

    /**
     * changeinfo2 can be set here but has no getter; readObject fills it and
     * getByteArrayOutputStream writes it.
     */
    public void setChangeInfo2(int changeinfo2) {
        this.changeinfo2 = changeinfo2;
    }

    /**
     * Fills the existing ChannelPara objects in place rather than replacing them, so references
     * handed out by getChannelPara stay valid after a read.
     */
    public void readObject(DataInput in) throws IOException {
        for (int i = 0; i < STR_SIZE; i++) {
            stChannelPara[i].readObject(in);
        }

        channelValid = in.readInt();
        audioValid = in.readInt();
        liveVideo = in.readInt();
        liveAudio = in.readInt();
        // Read with a width of STR_SIZE_RESERVED and stored, so getByteArrayOutputStream can pass
        // it back to writeString8859 with the same width.
        reserved = StreamUtil.readString8859(in ,STR_SIZE_RESERVED);
        // The two change-info ints are the last eight bytes of the block.
        changeinfo1 = in.readInt();
        changeinfo2 = in.readInt();
    }

    /**
     * Turns a raw buffer into a DataInput with the base class helper and then parses it exactly as
     * the stream overload does.
     */
    public void readObject(byte[] buf) throws IOException {
        DataInput in = getDataInput(buf);
        readObject(in);
    }

    public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutput out;
        // Every write goes through ReverseDataOutput, while ChannelPara.writeObject sees only the
        // DataOutput interface, so the same channel code serves any stream passed to it.
        out = new ReverseDataOutput(new DataOutputStream(baos));
        for (int i = 0; i < STR_SIZE; i++) {
            stChannelPara[i].writeObject(out);
        }

        out.writeInt(channelValid);
        out.writeInt(audioValid);
        out.writeInt(liveVideo);
        out.writeInt(liveAudio);
        StreamUtil.writeString8859(out , reserved , STR_SIZE_RESERVED);
        out.writeInt(changeinfo1);
        out.writeInt(changeinfo2);
        // Only changeinfo1 is logged on send, not the whole record.
        LogUtil.d("changeinfo1:" + changeinfo1);
        return baos;
    }

    /**
     * Fixed block length. If the title and reserved strings take 63 and 12 bytes, each channel is
     * 63 + 29 = 92 bytes and 32 channels make 2944. The four ints, the reserved string and the two
     * ints add 16 + 12 + 8, for 2980. Changing any field width or STR_SIZE leaves this constant
     * out of step.
     */
    public static int getSize() {
        return 2980;
    }
}
