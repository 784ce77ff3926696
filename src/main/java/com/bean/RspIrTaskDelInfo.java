/*
 * Holds the reply to a delete-IR-timer-task request: the request Id and a Data list whose entries
 * pair the reply Type with a RspIrTaskDelBean holding Status. All nested classes implement
 * Serializable along with the outer class, so the reply can be Java-serialized as one object
 * graph.
 */
package com.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 删除红外定时任务的回复 (Type 0x8210002A)
 * {"Id":..,"Data":[{"Type":..,"RspIrTaskDel":{"Status":true}}]}
 */
public class RspIrTaskDelInfo implements Serializable {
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
         * A long is needed here: the reply code in the class comment is larger than
         * Integer.MAX_VALUE, so as an int it would turn negative and stop matching the constant.
         */
        private long Type;
        private RspIrTaskDelBean RspIrTaskDel;

        public long getType() {
            return Type;
        }

        public void setType(long value) {
            Type = value;
        }

        public RspIrTaskDelBean getRspIrTaskDel() {
            return RspIrTaskDel;
        }

        public void setRspIrTaskDel(RspIrTaskDelBean value) {
            RspIrTaskDel = value;
        }

        public static class RspIrTaskDelBean implements Serializable {
            /**
             * Never-set Status reads false, indistinguishable from a failed delete.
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
