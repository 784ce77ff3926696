/*
 * Holds the reply listing the IR timer tasks stored on a device. Each Data entry carries the reply
 * Type, the device's task limit and a RspIrTaskLstBean whose Tasks list holds one Task per stored
 * timer. A caller can compare the size of Tasks with IrTaskMax to see whether another task fits.
 * Every level is Serializable, so the list can be Java-serialized as a whole.
 */
package com.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 红外定时任务列表回复 (Type 0x82100028), IrTaskMax 为任务上限
 * Task: Index 任务号, Type 0 单次/1 每周, Number 从设备号, Key 按键, Name, Time "时:分", Wday 周一..周日 (1 生效)
 */
public class RspIrTaskLstInfo implements Serializable {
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
         * Reply code as a long, because the value in the class comment is above Integer.MAX_VALUE.
         */
        private long Type;
        /**
         * Upper bound on stored tasks, reported by the device; nothing in this class checks the
         * Tasks list against it, and an unset value is 0.
         */
        private int IrTaskMax;
        private RspIrTaskLstBean RspIrTaskLst;

        public long getType() {
            return Type;
        }

        public void setType(long value) {
            Type = value;
        }

        public int getIrTaskMax() {
            return IrTaskMax;
        }

        public void setIrTaskMax(int value) {
            IrTaskMax = value;
        }

        public RspIrTaskLstBean getRspIrTaskLst() {
            return RspIrTaskLst;
        }

        public void setRspIrTaskLst(RspIrTaskLstBean value) {
            RspIrTaskLst = value;
        }

        public static class RspIrTaskLstBean implements Serializable {
            /**
             * Null if never set. Otherwise it has one element per task as listed by the device, in
             * the order given.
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
                /**
                 * This Type is the task's repeat mode, an int kept on each Task. It is separate
                 * from the long reply code DataBean.Type, and the two must not be confused.
                 */
                private int Type;
                private int Number;
                private int Key;
                private String Name;
                /**
                 * Kept as the raw text from the reply; no class here parses or checks the hour and
                 * minute.
                 */
                private String Time;
                /**
                 * One int flag per weekday in the order given in the class comment, so a
                 * Monday-and-Friday task reads {1,0,0,0,1,0,0}. The array is stored and returned
                 * by reference, so changing the returned array changes this Task.
                 */
                private int[] Wday;

                public int getIndex() {
                    return Index;
                }

                public void setIndex(int value) {
                    Index = value;
                }

                public int getType() {
                    return Type;
                }

                public void setType(int value) {
                    Type = value;
                }

                public int getNumber() {
                    return Number;
                }

                public void setNumber(int value) {
                    Number = value;
                }

                public int getKey() {
                    return Key;
                }

                public void setKey(int value) {
                    Key = value;
                }

                public String getName() {
                    return Name;
                }

                public void setName(String value) {
                    Name = value;
                }

                public String getTime() {
                    return Time;
                }

                public void setTime(String value) {
                    Time = value;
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
