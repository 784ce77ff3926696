package com.tech.struct;

import java.util.ArrayList;
import java.util.List;

/**
 * 一天的回放时间轴: 日期(年月日时分秒)及录像时间段(当天零点起的秒数).
 */
public class StructReplayTimeLine {
    private int m_s32Year;
    private int m_s32Mon;
    private int m_s32Day;
    private int m_s32Hour;
    private int m_s32Min;
    private int m_s32Second;
    private List<StructTime> m_listTime = new ArrayList<>();

    public static class StructTime {
        private int m_s32TimeS;
        private int m_s32TimeE;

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

    public int getYear() {
        return m_s32Year;
    }

    public void setYear(int year) {
        m_s32Year = year;
    }

    public int getMon() {
        return m_s32Mon;
    }

    public void setMon(int mon) {
        m_s32Mon = mon;
    }

    public int getDay() {
        return m_s32Day;
    }

    public void setDay(int day) {
        m_s32Day = day;
    }

    public int getHour() {
        return m_s32Hour;
    }

    public void setHour(int hour) {
        m_s32Hour = hour;
    }

    public int getMin() {
        return m_s32Min;
    }

    public void setMin(int min) {
        m_s32Min = min;
    }

    public int getSecond() {
        return m_s32Second;
    }

    public void setSecond(int second) {
        m_s32Second = second;
    }
}
