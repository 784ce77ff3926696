/*
 * JSON reply bean for PIR settings: an enable flag and two int alarm limits. It also holds a list
 * of PirTime windows, each with string bounds and its own on flag, plus the common reply fields.
 */
package com.core.struct;

import java.util.List;

/**
 * PIR 参数回复: 是否启用, 报警间隔, 每日报警次数, L 为布防时间段.
 */
public class StructCmdPIRParametRes extends StructCmdRes {
    private boolean Enable;
    private int AlarmInterval;
    private int AlarmCntPerDay;
    /**
     * PirTime is a static nested bean, so each window in L can be created on its own.
     */
    private List<PirTime> L;

    /**
     * The boolean uses an is-prefixed getter, the JavaBeans form a bean mapper looks for.
     */
    public boolean isEnable() {
        return Enable;
    }

    public void setEnable(boolean enable) {
        this.Enable = enable;
    }

    public int getAlarmInterval() {
        return AlarmInterval;
    }

    public void setAlarmInterval(int alarminterval) {
        this.AlarmInterval = alarminterval;
    }

    public int getAlarmCntPerDay() {
        return AlarmCntPerDay;
    }

    public void setAlarmCntPerDay(int alarmcntperday) {
        this.AlarmCntPerDay = alarmcntperday;
    }

    public List<PirTime> getL() {
        return L;
    }

    public void setL(List<PirTime> l) {
        this.L = l;
    }

    /**
     * 一个时间段.
     */
    public static class PirTime {
        /**
         * Start and End are strings in whatever format the sender uses; nothing here parses them
         * or checks their order.
         */
        private String Start;
        private String End;
        /**
         * Per-window switch, separate from the top-level Enable flag.
         */
        private boolean Work;

        public String getStart() {
            return Start;
        }

        public void setStart(String start) {
            this.Start = start;
        }

        public String getEnd() {
            return End;
        }

        public void setEnd(String end) {
            this.End = end;
        }

        public boolean isWork() {
            return Work;
        }

        public void setWork(boolean work) {
            this.Work = work;
        }
    }
}
