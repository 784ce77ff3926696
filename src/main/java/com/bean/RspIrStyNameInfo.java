/*
 * Holds the parsed reply to an IR learning device's RspIrStyName request. Data is a list of
 * entries, and each entry wraps one RspIrStyNameBean whose Status flag carries the outcome. Only
 * Data and the nested Status have fields here, so the reply's Id and Type are not kept.
 */
package com.bean;

import java.util.List;

/**
 * 红外学习设备的回复 RspIrStyName: {"Id":..,"Data":[{"Type":..,"RspIrStyName":{"Status":true}}]}
 */
public class RspIrStyNameInfo {
    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> data) {
        Data = data;
    }

    public static class DataBean {
        private RspIrStyNameBean RspIrStyName;

        public RspIrStyNameBean getRspIrStyName() {
            return RspIrStyName;
        }

        public void setRspIrStyName(RspIrStyNameBean bean) {
            RspIrStyName = bean;
        }
    }

    public static class RspIrStyNameBean {
        /**
         * An instance whose Status was never set reports false, which reads the same as a failed
         * reply.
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
