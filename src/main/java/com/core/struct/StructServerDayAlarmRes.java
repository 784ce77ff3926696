/*
 * JSON reply bean carrying a list of boxed Integer day counts, in list order, along with the
 * common reply fields.
 */
package com.core.struct;

import java.util.List;

/**
 * 服务器按天报警统计: DayCount 为最近七天每天的数量.
 */
public class StructServerDayAlarmRes extends StructCmdRes {
    private List<Integer> DayCount;

    public List<Integer> getDayCount() {
        return DayCount;
    }

    public void setDayCount(List<Integer> daycount) {
        this.DayCount = daycount;
    }
}
