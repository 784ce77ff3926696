/*
 * Maps the reply to sending an infrared key: an Id plus entries that each hold a long Type and a
 * body with one boolean Status. Field names are spelled as the keys in the sample.
 */
package com.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 发送红外按键的回复 (Type 0x82100018)
 * {"Id":..,"Data":[{"Type":..,"RspIrStyKeySend":{"Status":true}}]}
 */
public class RspIrStyKeySendInfo implements Serializable {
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
         * Uses long because 0x82100018 is 2182086680, more than the int maximum of 2147483647.
         */
        private long Type;
        private RspIrStyKeySendBean RspIrStyKeySend;

        public long getType() {
            return Type;
        }

        public void setType(long value) {
            Type = value;
        }

        public RspIrStyKeySendBean getRspIrStyKeySend() {
            return RspIrStyKeySend;
        }

        public void setRspIrStyKeySend(RspIrStyKeySendBean value) {
            RspIrStyKeySend = value;
        }

        public static class RspIrStyKeySendBean implements Serializable {
            /**
             * True in the sample. As a primitive it defaults to false, so false also appears when
             * the body was never filled in.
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
