/*
 * Holds the reply listing the on/off timer tasks stored on a switch device. Each Data entry has
 * the reply Type, the device's task limit and a RspOnfTaskLstBean whose Tasks list holds one Task
 * per timer, each with its own on time, off time and weekday flags. Comparing the size of Tasks
 * with OnOffTaskMax shows whether room remains. Every level is Serializable.
 */
package com.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 开关定时任务列表回复 (Type 0x82120003), OnOffTaskMax 为任务上限
 * Task: Index, Name, OnTime/OffTime "时:分", Wday 周一..周日 (1 生效)
 */
public class RspOnfTaskLstInfo implements Serializable {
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
         * A long, because the reply code in the class comment exceeds Integer.MAX_VALUE.
         */
        private long Type;
        /**
         * Device-reported limit. It is 0 when unset, and this class never checks Tasks against it.
         */
        private int OnOffTaskMax;
        private RspOnfTaskLstBean RspOnfTaskLst;

        public long getType() {
            return Type;
        }

        public void setType(long value) {
            Type = value;
        }

        public int getOnOffTaskMax() {
            return OnOffTaskMax;
        }

        public void setOnOffTaskMax(int value) {
            OnOffTaskMax = value;
        }

        public RspOnfTaskLstBean getRspOnfTaskLst() {
            return RspOnfTaskLst;
        }

        public void setRspOnfTaskLst(RspOnfTaskLstBean value) {
            RspOnfTaskLst = value;
        }

        public static class RspOnfTaskLstBean implements Serializable {
            /**
             * Null if the reply had none set; otherwise it keeps the order of the reply.
             */
            private List<Task> Tasks;

            public List<Task> getTasks() {
                return Tasks;
            }

            public void setTasks(List<Task> value) {
                Tasks = value;
            }

            public static class Task implements Serializable {
                private int Index;
                private String Name;
                /**
                 * Both times are stored as raw text from the reply. Nothing here parses them, or
                 * checks that OffTime is later than OnTime.
                 */
                private String OnTime;
                private String OffTime;
                /**
                 * Seven flags in the weekday order of the class comment; for example,
                 * {0,0,0,0,0,1,1} runs on weekends only. The same array object is stored and
                 * returned, so edits to the returned array change this Task.
                 */
                private int[] Wday;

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

                public String getOnTime() {
                    return OnTime;
                }

                public void setOnTime(String value) {
                    OnTime = value;
                }

                public String getOffTime() {
                    return OffTime;
                }

                public void setOffTime(String value) {
                    OffTime = value;
                }

                public int[] getWday() {
                    return Wday;
                }

                public void setWday(int[] value) {
                    Wday = value;
                }
            }
        }
    }
}
