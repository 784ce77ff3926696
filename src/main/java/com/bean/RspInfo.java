/*
 * Header-only view of a reply: each Data entry keeps just its Type. The nested class shares the
 * name Data with the list field, which Java allows because fields and types are looked up
 * separately.
 */
package com.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 网关/遥控器 JSON 回复的公共头, 先读出 Id 和 Type 再按 Type 解析成具体的类
 * {"Id":"设备ID","Data":[{"Type":2182086672,...}]}
 */
public class RspInfo implements Serializable {
    private String Id;
    private List<Data> Data;

    public String getId() {
        return Id;
    }

    public void setId(String value) {
        Id = value;
    }

    public List<Data> getData() {
        return Data;
    }

    public void setData(List<Data> value) {
        Data = value;
    }

    public static class Data implements Serializable {
        /**
         * Uses long because a value such as 2182086672 is above Integer.MAX_VALUE (2147483647).
         */
        private long Type;

        public long getType() {
            return Type;
        }

        public void setType(long value) {
            Type = value;
        }
    }
}
