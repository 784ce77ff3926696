/*
 * Maps a reply whose entries each carry a Type and a nested RspDef holding an int Status. The
 * field names are spelled exactly as the keys in the sample reply.
 */
package com.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 控制结果回复 (Type 0x80000000), Status 为 0 表示成功
 * {"Id":..,"Data":[{"Type":2147483648,"RspDef":{"Status":0}}]}
 */
public class RspDefInfo implements Serializable {
    private String Id;
    private List<DataBean> Data;

    public String getId() {
        return Id;
    }

    public void setId(String value) {
        Id = value;
    }

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> value) {
        Data = value;
    }

    /**
     * Static, so a DataBean can be built without an enclosing RspDefInfo.
     */
    public static class DataBean implements Serializable {
        /**
         * Uses long, not int: 2147483648 is one more than Integer.MAX_VALUE (2147483647), so an
         * int could not hold it.
         */
        private long Type;
        private RspDefBean RspDef;

        public long getType() {
            return Type;
        }

        public void setType(long value) {
            Type = value;
        }

        public RspDefBean getRspDef() {
            return RspDef;
        }

        public void setRspDef(RspDefBean value) {
            RspDef = value;
        }

        public static class RspDefBean implements Serializable {
            /**
             * An int code, unlike the boolean Status in the infrared replies; 0 until set.
             */
            private int Status;

            public int getStatus() {
                return Status;
            }

            public void setStatus(int value) {
                Status = value;
            }
        }
    }
}
