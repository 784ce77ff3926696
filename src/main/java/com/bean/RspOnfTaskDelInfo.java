/*
 * Holds the reply to a delete-switch-timer-task request: the request Id and Data entries pairing
 * the reply Type with a RspOnfTaskDelBean that carries Status. All levels implement Serializable,
 * so the reply can be Java-serialized whole.
 */
package com.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 删除开关定时任务的回复 (Type 0x82120005)
 * {"Id":..,"Data":[{"Type":..,"RspOnfTaskDel":{"Status":true}}]}
 */
public class RspOnfTaskDelInfo implements Serializable {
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
         * This must stay a long: the reply code in the class comment is over Integer.MAX_VALUE and
         * would turn negative as an int.
         */
        private long Type;
        private RspOnfTaskDelBean RspOnfTaskDel;

        public long getType() {
            return Type;
        }

        public void setType(long value) {
            Type = value;
        }

        public RspOnfTaskDelBean getRspOnfTaskDel() {
            return RspOnfTaskDel;
        }

        public void setRspOnfTaskDel(RspOnfTaskDelBean value) {
            RspOnfTaskDel = value;
        }

        public static class RspOnfTaskDelBean implements Serializable {
            /**
             * False by default, so an unset Status reads as a failed delete.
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
