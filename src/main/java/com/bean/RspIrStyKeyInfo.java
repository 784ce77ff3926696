/*
 * Maps the reply to adding or learning a key: an Id plus entries that each pair a long Type with a
 * body holding one boolean Status. Field names follow the sample keys.
 */
package com.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 添加(学习)按键的回复 (Type 0x82100014)
 * {"Id":..,"Data":[{"Type":..,"RspIrStyKey":{"Status":true}}]}
 */
public class RspIrStyKeyInfo implements Serializable {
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

    public static class DataBean implements Serializable {
        /**
         * Uses long because 0x82100014 is 2182086676, which does not fit in an int (maximum
         * 2147483647).
         */
        private long Type;
        private RspIrStyKeyBean RspIrStyKey;

        public long getType() {
            return Type;
        }

        public void setType(long value) {
            Type = value;
        }

        public RspIrStyKeyBean getRspIrStyKey() {
            return RspIrStyKey;
        }

        public void setRspIrStyKey(RspIrStyKeyBean value) {
            RspIrStyKey = value;
        }

        public static class RspIrStyKeyBean implements Serializable {
            /**
             * True in the sample. Left unset, it stays false, so a false value does not show
             * whether the reply filled it in.
             */
            private boolean Status;

            public boolean isStatus() {
                return Status;
            }

            public void setStatus(boolean value) {
                Status = value;
            }
        }
    }
}
