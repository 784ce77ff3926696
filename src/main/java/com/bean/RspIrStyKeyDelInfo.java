/*
 * Maps the key-delete reply: an Id plus entries that each hold a long Type and a body with a
 * boolean Status. Field names are spelled as the sample keys.
 */
package com.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 删除按键的回复 (Type 0x82100016)
 * {"Id":..,"Data":[{"Type":..,"RspIrStyKeyDel":{"Status":true}}]}
 */
public class RspIrStyKeyDelInfo implements Serializable {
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
         * Uses long because 0x82100016 is 2182086678, above Integer.MAX_VALUE (2147483647).
         */
        private long Type;
        private RspIrStyKeyDelBean RspIrStyKeyDel;

        public long getType() {
            return Type;
        }

        public void setType(long value) {
            Type = value;
        }

        public RspIrStyKeyDelBean getRspIrStyKeyDel() {
            return RspIrStyKeyDel;
        }

        public void setRspIrStyKeyDel(RspIrStyKeyDelBean value) {
            RspIrStyKeyDel = value;
        }

        public static class RspIrStyKeyDelBean implements Serializable {
            /**
             * True in the sample. A primitive left unset reads as false, so false alone does not
             * show whether the field was filled in.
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
