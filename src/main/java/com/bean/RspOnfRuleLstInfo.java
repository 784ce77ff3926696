/*
 * Holds the reply listing the delayed on/off rules stored on a switch device. Each Data entry
 * carries the reply Type, the device's rule limit and a RspOnfRuleLstBean whose Rules list has one
 * Rule per stored rule. Comparing the size of Rules with OnOffRuleMax tells whether another rule
 * can be added. Every level is Serializable.
 */
package com.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 开关延时规则列表回复 (Type 0x82120004), OnOffRuleMax 为规则上限
 * Rule: Index, Name, OnOff (1 开/0 关), Sec 延时秒数
 */
public class RspOnfRuleLstInfo implements Serializable {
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
         * Kept as a long because the reply code in the class comment exceeds Integer.MAX_VALUE.
         */
        private long Type;
        /**
         * Limit reported by the device. It is 0 when unset and is not enforced against Rules here.
         */
        private int OnOffRuleMax;
        private RspOnfRuleLstBean RspOnfRuleLst;

        public long getType() {
            return Type;
        }

        public void setType(long value) {
            Type = value;
        }

        public int getOnOffRuleMax() {
            return OnOffRuleMax;
        }

        public void setOnOffRuleMax(int value) {
            OnOffRuleMax = value;
        }

        public RspOnfRuleLstBean getRspOnfRuleLst() {
            return RspOnfRuleLst;
        }

        public void setRspOnfRuleLst(RspOnfRuleLstBean value) {
            RspOnfRuleLst = value;
        }

        public static class RspOnfRuleLstBean implements Serializable {
            /**
             * Null when never set. Otherwise it has the rules in the order the reply gave them.
             */
            private List<Rule> Rules;

            public List<Rule> getRules() {
                return Rules;
            }

            public void setRules(List<Rule> value) {
                Rules = value;
            }

            public static class Rule implements Serializable {
                private int Index;
                private String Name;
                /**
                 * An int, not a boolean, so values outside the two listed in the class comment are
                 * kept as they are.
                 */
                private int OnOff;
                /**
                 * Delay as a whole number of seconds; for example, 90 means one and a half minutes
                 * before the switch acts.
                 */
                private int Sec;

                public int getIndex() {
                    return Index;
                }

                public void setIndex(int value) {
                    Index = value;
                }

                public String getName() {
                    return Name;
                }

                public void setName(String value) {
                    Name = value;
                }

                public int getOnOff() {
                    return OnOff;
                }

                public void setOnOff(int value) {
                    OnOff = value;
                }

                public int getSec() {
                    return Sec;
                }

                public void setSec(int value) {
                    Sec = value;
                }
            }
        }
    }
}
