/*
 * Maps the sub-device list reply as a chain of Data, RspDevLst, Devs and Eps, where each endpoint
 * gives an id and an int App type. Every nested class is an inner class, so each object keeps a
 * reference to the enclosing instance it was created from. Serializing an endpoint therefore also
 * writes every enclosing object up to RspDevLstInfo.
 */
package com.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 子设备列表回复 (Type 0x82020004): 每个设备有若干端点, App 为端点的应用类型
 * {"Id":..,"Data":[{"Type":2181169156,"RspDevLst":{"Devs":[{"Id":..,"Eps":[{"Id":..,"App":512}]}]}}]}
 * 内部类不是 static 的: 调用者用 new RspDevLstInfo().new DataBean()... 造一个端点
 */
public class RspDevLstInfo implements Serializable {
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

    /**
     * Building one needs an RspDevLstInfo instance. An RspDevLstBean then needs a DataBean, a
     * DevBean needs an RspDevLstBean, and an EpBean needs a DevBean.
     */
    public class DataBean implements Serializable {
        /**
         * Uses long because the sample's 2181169156 is above Integer.MAX_VALUE (2147483647).
         */
        private long Type;
        private RspDevLstBean RspDevLst;

        public long getType() {
            return Type;
        }

        public void setType(long value) {
            Type = value;
        }

        public RspDevLstBean getRspDevLst() {
            return RspDevLst;
        }

        public void setRspDevLst(RspDevLstBean value) {
            RspDevLst = value;
        }

        public class RspDevLstBean implements Serializable {
            private List<DevBean> Devs;

            public List<DevBean> getDevs() {
                return Devs;
            }

            public void setDevs(List<DevBean> value) {
                Devs = value;
            }

            public class DevBean implements Serializable {
                /**
                 * The device id is a string. Each endpoint in EpBean has its own string id,
                 * separate from this one.
                 */
                private String Id;
                private List<EpBean> Eps;

                public String getId() {
                    return Id;
                }

                public void setId(String value) {
                    Id = value;
                }

                public List<EpBean> getEps() {
                    return Eps;
                }

                public void setEps(List<EpBean> value) {
                    Eps = value;
                }

                public class EpBean implements Serializable {
                    private String Id;
                    /**
                     * The endpoint's application type, 512 in the sample and 0 until set.
                     */
                    private int App;

                    public String getId() {
                        return Id;
                    }

                    public void setId(String value) {
                        Id = value;
                    }

                    public int getApp() {
                        return App;
                    }

                    public void setApp(int value) {
                        App = value;
                    }
                }
            }
        }
    }
}
