/*
 * Holds the parsed reply to an IR learning device's RspIrStyNew request. Data lists entries that
 * each wrap one RspIrStyNewBean, and its Status flag is the only result kept. The reply's Id and
 * Type have no field in this class.
 */
package com.bean;

import java.util.List;

/**
 * 红外学习设备的回复 RspIrStyNew: {"Id":..,"Data":[{"Type":..,"RspIrStyNew":{"Status":true}}]}
 */
public class RspIrStyNewInfo {
    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> data) {
        Data = data;
    }

    public static class DataBean {
        private RspIrStyNewBean RspIrStyNew;

        public RspIrStyNewBean getRspIrStyNew() {
            return RspIrStyNew;
        }

        public void setRspIrStyNew(RspIrStyNewBean bean) {
            RspIrStyNew = bean;
        }
    }

    public static class RspIrStyNewBean {
        /**
         * Status that was never set stays false, which is indistinguishable from a reported
         * failure.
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
