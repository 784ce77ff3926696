/*
 * Maps the key-list reply for one device: each entry carries a long Type and a body with a key
 * limit and a list of numbered, named keys. Field names match the sample keys.
 */
package com.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 某个从设备的按键列表回复 (Type 0x82100013)
 * {"Id":..,"Data":[{"Type":2182086675,"RspIrStyKeyLst":{"MaxStyKeys":16,"Keys":[{"Key":1,"Name":".."}]}}]}
 */
public class RspIrStyKeyLstInfo implements Serializable {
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
         * Uses long because the sample's 2182086675 is above Integer.MAX_VALUE (2147483647).
         */
        private long Type;
        private RspIrStyKeyLstBean RspIrStyKeyLst;

        public long getType() {
            return Type;
        }

        public void setType(long value) {
            Type = value;
        }

        public RspIrStyKeyLstBean getRspIrStyKeyLst() {
            return RspIrStyKeyLst;
        }

        public void setRspIrStyKeyLst(RspIrStyKeyLstBean value) {
            RspIrStyKeyLst = value;
        }

        public static class RspIrStyKeyLstBean implements Serializable {
            /**
             * A limit reported alongside the list, separate from its length: the sample has 16
             * here and only one entry in Keys.
             */
            private int MaxStyKeys;
            /**
             * Stays null until set, so an entry without a key list gives null here rather than an
             * empty list.
             */
            private List<KeyBean> Keys;

            public int getMaxStyKeys() {
                return MaxStyKeys;
            }

            public void setMaxStyKeys(int value) {
                MaxStyKeys = value;
            }

            public List<KeyBean> getKeys() {
                return Keys;
            }

            public void setKeys(List<KeyBean> value) {
                Keys = value;
            }

            public static class KeyBean implements Serializable {
                /**
                 * The int key number, 1 in the sample, kept apart from its display name.
                 */
                private int Key;
                private String Name;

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
            }
        }
    }
}
