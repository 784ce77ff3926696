/*
 * Immutable value holding one recorded segment's start and end, each split into separate year,
 * month, day, hour, minute and second integers. The constructor sets every field once, and each
 * field has its own getter to read it back. Nothing is validated or ordered, so an end earlier
 * than the start, or an out-of-range month, is stored exactly as given.
 */
package com.zenratro;

/**
 * 远程录像的一段: 开始和结束的年月日时分秒 (月份 1-12)
 */
public class PlayBackTime {
    private final int m_s32StartYear, m_s32StartMonth, m_s32StartDay, m_s32StartHour, m_s32StartMin, m_s32StartSecond;
    private final int m_s32EndYear, m_s32EndMonth, m_s32EndDay, m_s32EndHour, m_s32EndMin, m_s32EndSecond;

    /**
     * Arguments follow the field order: the six start parts, then the six end parts. Swapping two
     * of these int arguments still compiles, so callers must keep the order.
     */
    public PlayBackTime(int startYear, int startMonth, int startDay, int startHour, int startMin, int startSecond,
                        int endYear, int endMonth, int endDay, int endHour, int endMin, int endSecond) {
        m_s32StartYear = startYear;
        m_s32StartMonth = startMonth;
        m_s32StartDay = startDay;
        m_s32StartHour = startHour;
        m_s32StartMin = startMin;
        m_s32StartSecond = startSecond;
        m_s32EndYear = endYear;
        m_s32EndMonth = endMonth;
        m_s32EndDay = endDay;
        m_s32EndHour = endHour;
        m_s32EndMin = endMin;
        m_s32EndSecond = endSecond;
    }

    public int getStartYear() { return m_s32StartYear; }
    public int getStartMonth() { return m_s32StartMonth; }
    public int getStartDay() { return m_s32StartDay; }
    public int getStartHour() { return m_s32StartHour; }
    public int getStartMin() { return m_s32StartMin; }
    public int getStartSecond() { return m_s32StartSecond; }
    public int getEndYear() { return m_s32EndYear; }
    public int getEndMonth() { return m_s32EndMonth; }
    public int getEndDay() { return m_s32EndDay; }
    public int getEndHour() { return m_s32EndHour; }
    public int getEndMin() { return m_s32EndMin; }
    public int getEndSecond() { return m_s32EndSecond; }
}
