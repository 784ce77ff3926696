/*
 * Holds the reply to an add-switch-timer-task request: the request Id and a Data list whose
 * entries each hold the reply Type and a RspOnfTaskAddBean with the Status result. The outer and
 * nested classes are all Serializable, so the reply can be passed as one serialized object.
 */
package com.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 添加开关定时任务的回复 (Type 0x82120001)
 * {"Id":..,"Data":[{"Type":..,"RspOnfTaskAdd":{"Status":true}}]}
 */
public class RspOnfTaskAddInfo implements Serializable {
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
         * The reply code in the class comment is larger than Integer.MAX_VALUE; a long keeps it
         * positive so it still equals that constant.
         */
        private long Type;
        private RspOnfTaskAddBean RspOnfTaskAdd;

        public long getType() {
            return Type;
        }

        public void setType(long value) {
            Type = value;
        }

        public RspOnfTaskAddBean getRspOnfTaskAdd() {
            return RspOnfTaskAdd;
        }

        public void setRspOnfTaskAdd(RspOnfTaskAddBean value) {
            RspOnfTaskAdd = value;
        }

        public static class RspOnfTaskAddBean implements Serializable {
            /**
             * Status never set reports false, which looks the same as a refused add.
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
