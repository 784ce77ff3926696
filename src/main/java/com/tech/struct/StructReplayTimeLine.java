/*
 * Holds one day's playback timeline: a date and time kept in narrowed fields, plus an ordered list
 * of recorded segments, each a start/end pair. Callers fill it through the int setters and
 * addReplayTimeLine, then read the same live list back through getListTime.
 */
package com.tech.struct;

import java.util.ArrayList;
import java.util.List;

/**
 * 一天的回放时间轴: 日期(年 16 位, 月日时分秒 8 位)及录像时间段(当天零点起的秒数).
 */
public class StructReplayTimeLine {
    private short m_s16Year;
    private byte m_s8Mon;
    private byte m_s8Day;
    private byte m_s8Hour;
    private byte m_s8Min;
    private byte m_s8Second;
    /**
     * Segments keep insertion order, and duplicates are kept. getListTime returns this list
     * itself, so anything added through it shows up here too.
     */
    private List<StructTime> m_listTime = new ArrayList<>();

    public static class StructTime {
        private int m_s32TimeS;
        private int m_s32TimeE;

        /**
         * Start and end are stored exactly as given, with no check that start comes before end.
         */
        public StructTime(int timeS, int timeE) {
            m_s32TimeS = timeS;
            m_s32TimeE = timeE;
        }

        public int getTimeS() {
            return m_s32TimeS;
        }

        public int getTimeE() {
            return m_s32TimeE;
        }
    }

    public void addReplayTimeLine(int timeS, int timeE) {
        m_listTime.add(new StructTime(timeS, timeE));
    }

    public List<StructTime> getListTime() {
        return m_listTime;
    }

    public short getYear() {
        return m_s16Year;
    }

    public void setYear(int year) {
        // The cast keeps only the low 16 bits, so 2024 fits but any value above 32767 wraps to a
        // negative number.
        m_s16Year = (short) year;
    }

    public byte getMon() {
        return m_s8Mon;
    }

    public void setMon(int mon) {
        // Narrowed to a signed byte, so values up to 127 survive and larger ints wrap. The other
        // date and time setters below narrow the same way.
        m_s8Mon = (byte) mon;
    }

    public byte getDay() {
        return m_s8Day;
    }

    public void setDay(int day) {
        m_s8Day = (byte) day;
    }

    public byte getHour() {
        return m_s8Hour;
    }

    public void setHour(int hour) {
        m_s8Hour = (byte) hour;
    }

    public byte getMin() {
        return m_s8Min;
    }

    public void setMin(int min) {
        m_s8Min = (byte) min;
    }

    public byte getSecond() {
        return m_s8Second;
    }

    public void setSecond(int second) {
        m_s8Second = (byte) second;
    }
}
