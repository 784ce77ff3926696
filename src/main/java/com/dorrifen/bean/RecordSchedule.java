/*
 * Holds one schedule entry: an enable flag, RecordType and StreamType strings, a ChannelID, and a
 * single TimeBlock_0 string. Every field starts at the Java default of false, null or 0.
 */
package com.dorrifen.bean;

public class RecordSchedule {

    private boolean enable;
    private String RecordType;
    private String StreamType;
    private int ChannelID;
    /**
     * TimeBlock_0 is stored as an opaque String with no parsing, so its format is whatever the
     * caller supplies.
     */
    private String TimeBlock_0;

    public int getChannelID() {
        return ChannelID;
    }

    public void setChannelID(int channelID) {
        ChannelID = channelID;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getRecordType() {
        return RecordType;
    }

    public void setRecordType(String recordType) {
        RecordType = recordType;
    }

    public String getStreamType() {
        return StreamType;
    }

    public void setStreamType(String streamType) {
        StreamType = streamType;
    }

    public String getTimeBlock_0() {
        return TimeBlock_0;
    }

    public void setTimeBlock_0(String timeBlock_0) {
        TimeBlock_0 = timeBlock_0;
    }

}
