/*
 * Holds the reply to a delete-switch-delay-rule request: the request Id and Data entries that each
 * pair the reply Type with a RspOnfRuleDelBean carrying Status. Each nested class is Serializable,
 * like the outer one, so the reply can travel as one serialized object.
 */
package com.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 删除开关延时规则的回复 (Type 0x82120006)
 * {"Id":..,"Data":[{"Type":..,"RspOnfRuleDel":{"Status":true}}]}
 */
public class RspOnfRuleDelInfo implements Serializable {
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
         * The reply code in the class comment is above Integer.MAX_VALUE, which is why this field
         * is a long and not an int.
         */
        private long Type;
        private RspOnfRuleDelBean RspOnfRuleDel;

        public long getType() {
            return Type;
        }

        public void setType(long value) {
            Type = value;
        }

        public RspOnfRuleDelBean getRspOnfRuleDel() {
            return RspOnfRuleDel;
        }

        public void setRspOnfRuleDel(RspOnfRuleDelBean value) {
            RspOnfRuleDel = value;
        }

        public static class RspOnfRuleDelBean implements Serializable {
            /**
             * Unset Status is false and reads as a failed delete.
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
