/*
 * Carries one page of coin records: an offset, a result count, a total count and a list of
 * StructServerPayCoin entries. That entry type is a non-static inner class, created through an
 * enclosing instance. It shares its simple name with a different inner class in
 * StructServerPayDedtRes, so imports must name the outer class. Accessors store and return values
 * without checks.
 */
package com.mimetor.struct;

import com.core.struct.StructCmdRes;

import java.util.List;

/**
 * 月饼查询返回数据
 */
public class StructServerPayCoinRes extends StructCmdRes {
    /**
     * 偏移
     */
    private int Offset = 0;
    /**
     * 结果数
     */
    private int Count = 0;
    /**
     * 所有数
     */
    private int Total = 0;
    /**
     * 记录数组
     */
    private List<StructServerPayCoin> L;

    /**
     * All three counters start at zero and are stored as given; none is checked against another or
     * against L's size.
     */
    public int getOffset() {
        return Offset;
    }

    public void setOffset(int offset) {
        Offset = offset;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int total) {
        Total = total;
    }

    public List<StructServerPayCoin> getL() {
        return L;
    }

    /**
     * Stores the caller's list reference; L stays null until this is called.
     */
    public void setL(List<StructServerPayCoin> payCoins) {
        L = payCoins;
    }

    /**
     * 月饼流水记录结构体
     */
    public class StructServerPayCoin {
        /**
         * 订单ID
         */
        private int OrderId = 0;
        /**
         * 事件类型
         */
        private int Event = 0;
        /**
         * 使用月饼数（操作增量）
         */
        private int CoinUsed = 0;
        /**
         * 剩余月饼数（快照）
         */
        private int CoinRemain = 0;
        /**
         * 时间戳
         */
        private String Time = "";

        public int getOrderId() {
            return OrderId;
        }

        public void setOrderId(int orderId) {
            OrderId = orderId;
        }

        public int getEvent() {
            return Event;
        }

        public void setEvent(int event) {
            Event = event;
        }

        public int getCoinUsed() {
            return CoinUsed;
        }

        public void setCoinUsed(int coinUsed) {
            CoinUsed = coinUsed;
        }

        /**
         * CoinUsed and CoinRemain are set separately; nothing here derives one from the other or
         * checks the remaining values across records in L.
         */
        public int getCoinRemain() {
            return CoinRemain;
        }

        public void setCoinRemain(int coinRemain) {
            CoinRemain = coinRemain;
        }

        public String getTime() {
            return Time;
        }

        public void setTime(String time) {
            Time = time;
        }
    }
}
