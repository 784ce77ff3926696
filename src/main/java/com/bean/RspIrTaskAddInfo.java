/*
 * Holds the reply to an add-IR-timer-task request: the request Id, plus a Data list whose entries
 * each carry the reply Type and a RspIrTaskAddBean with the Status flag. Every nested class is
 * Serializable as well, so the whole reply object graph can be Java-serialized, for example into
 * an Intent extra.
 */
package com.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 添加红外定时任务的回复 (Type 0x82100026)
 * {"Id":..,"Data":[{"Type":..,"RspIrTaskAdd":{"Status":true}}]}
 */
public class RspIrTaskAddInfo implements Serializable {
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
         * Type is a long because reply codes like the one in the class comment are above
         * Integer.MAX_VALUE, and an int field would hold them as negative numbers.
         */
        private long Type;
        private RspIrTaskAddBean RspIrTaskAdd;

        public long getType() {
            return Type;
        }

        public void setType(long value) {
            Type = value;
        }

        public RspIrTaskAddBean getRspIrTaskAdd() {
            return RspIrTaskAdd;
        }

        public void setRspIrTaskAdd(RspIrTaskAddBean value) {
            RspIrTaskAdd = value;
        }

        public static class RspIrTaskAddBean implements Serializable {
            /**
             * Status left unset reports false, the same as a refused add.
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
