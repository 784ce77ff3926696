/*
 * Maps only the Data list and each entry's RspIrStyDel status. Unlike the sibling replies, it has
 * no Id or Type field and does not implement Serializable.
 */
package com.bean;

import java.util.List;

/**
 * 红外学习设备的回复 RspIrStyDel: {"Id":..,"Data":[{"Type":..,"RspIrStyDel":{"Status":true}}]}
 */
public class RspIrStyDelInfo {
    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> data) {
        Data = data;
    }

    public static class DataBean {
        private RspIrStyDelBean RspIrStyDel;

        public RspIrStyDelBean getRspIrStyDel() {
            return RspIrStyDel;
        }

        public void setRspIrStyDel(RspIrStyDelBean bean) {
            RspIrStyDel = bean;
        }
    }

    public static class RspIrStyDelBean {
        /**
         * A boolean status, not the int code used in RspDefInfo. It is false until set, so an
         * unset value cannot be told apart from false.
         */
        private boolean Status;

        public boolean isStatus() {
            return Status;
        }

        public void setStatus(boolean status) {
            Status = status;
        }
    }
}
