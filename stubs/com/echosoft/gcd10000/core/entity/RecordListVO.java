// Stand-in for the echosoft gcd10000 P2P camera SDK: one recording on the camera's SD card ("yyyyMMdd HH:mm:ss" times).
package com.echosoft.gcd10000.core.entity;

import java.io.Serializable;

public class RecordListVO implements Serializable {
    private final String start_time;
    private final String end_time;

    public RecordListVO(String startTime, String endTime) {
        start_time = startTime;
        end_time = endTime;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }
}
