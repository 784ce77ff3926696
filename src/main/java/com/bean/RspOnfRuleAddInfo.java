/*
 * Holds the reply to an add-switch-delay-rule request: the request Id and a Data list of entries,
 * each with the reply Type and a RspOnfRuleAddBean whose Status gives the outcome. All levels are
 * Serializable, so the reply can be Java-serialized as one object graph.
 */
package com.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 添加开关延时规则的回复 (Type 0x82120002)
 * {"Id":..,"Data":[{"Type":..,"RspOnfRuleAdd":{"Status":true}}]}
 */
public class RspOnfRuleAddInfo implements Serializable {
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
         * Declared long since the reply code in the class comment exceeds Integer.MAX_VALUE; as an
         * int it would read back negative.
         */
        private long Type;
        private RspOnfRuleAddBean RspOnfRuleAdd;

        public long getType() {
            return Type;
        }

        public void setType(long value) {
            Type = value;
        }

        public RspOnfRuleAddBean getRspOnfRuleAdd() {
            return RspOnfRuleAdd;
        }

        public void setRspOnfRuleAdd(RspOnfRuleAddBean value) {
            RspOnfRuleAdd = value;
        }

        public static class RspOnfRuleAddBean implements Serializable {
            /**
             * Defaults to false when unset, so a missing Status looks like a refused add.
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
