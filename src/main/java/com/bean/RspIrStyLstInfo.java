/*
 * Maps the reply that lists learned devices: each entry carries a long Type and a body with a
 * device limit and a list of devices, each with an index, a name and an int type. Field names are
 * spelled as the sample keys.
 */
package com.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 红外学习的从设备列表回复 (Type 0x82100010)
 * {"Id":..,"Data":[{"Type":2182086672,"RspIrStyLst":{"MaxStyDevs":8,"Devs":[{"Index":1,"Name":"..","Type":0}]}}]}
 */
public class RspIrStyLstInfo implements Serializable {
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
         * Uses long because the sample's 2182086672 is above Integer.MAX_VALUE (2147483647).
         */
        private long Type;
        private RspIrStyLstBean RspIrStyLst;

        public long getType() {
            return Type;
        }

        public void setType(long value) {
            Type = value;
        }

        public RspIrStyLstBean getRspIrStyLst() {
            return RspIrStyLst;
        }

        public void setRspIrStyLst(RspIrStyLstBean value) {
            RspIrStyLst = value;
        }

        public static class RspIrStyLstBean implements Serializable {
            /**
             * A limit reported with the list, separate from its length: the sample has 8 here and
             * one entry in Devs.
             */
            private int MaxStyDevs;
            /**
             * Stays null until set, so a reply body without devices gives null here rather than an
             * empty list.
             */
            private List<DevBean> Devs;

            public int getMaxStyDevs() {
                return MaxStyDevs;
            }

            public void setMaxStyDevs(int value) {
                MaxStyDevs = value;
            }

            public List<DevBean> getDevs() {
                return Devs;
            }

            public void setDevs(List<DevBean> value) {
                Devs = value;
            }

            public static class DevBean implements Serializable {
                /**
                 * The device's index, 1 in the sample, kept as an int beside its name.
                 */
                private int Index;
                private String Name;
                /**
                 * An int describing the device, distinct from the long reply Type in DataBean even
                 * though both are named Type.
                 */
                private int Type;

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

                public int getType() {
                    return Type;
                }

                public void setType(int value) {
                    Type = value;
                }
            }
        }
    }
}
