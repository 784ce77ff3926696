/*
 * Carries one page of monthly-card payment records: an offset, a result count, a total count and a
 * list of ServerPayCard entries. ServerPayCard is a non-static inner class, so each record needs
 * an enclosing StructServerPayCardRes instance to be created, as in res.new ServerPayCard(). Every
 * value passes through plain getters and setters with no checks.
 */
package com.mimetor.struct;

import com.core.struct.StructCmdRes;

import java.util.List;

/**
 * 月卡查询返回数据
 */
public class StructServerPayCardRes extends StructCmdRes {
    /**
     * 偏移
     */
    private int Offset = 0;
    /**
     * 结果数目
     */
    private int Count = 0;
    /**
     * 所有数目
     */
    private int Total = 0;
    /**
     * 记录数组
     */
    private List<ServerPayCard> L;

    /**
     * Offset, Count and Total start at zero and are set independently. A reply with Offset 20,
     * Count 10 and Total 45 is held as given, since nothing checks them against each other or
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

    /**
     * Returns null until setL is called.
     */
    public List<ServerPayCard> getL() {
        return L;
    }

    public void setL(List<ServerPayCard> payCards) {
        // Keeps the caller's list itself, not a copy, so later changes to that list show through
        // getL.
        L = payCards;
    }

    /**
     * 月卡流水记录结构体
     */
    public class ServerPayCard {
        /**
         * 支付用户帐号
         */
        private String UserId = "";
        /**
         * 目标Iccid
         */
        private String Iccid = "";
        /**
         * 美卡月饼数
         */
        private int Coin = 0;
        /**
         * 美卡月数
         */
        private int Cycle = 0;
        /**
         * 状态
         */
        private int Status = 0;
        /**
         * 订单ID
         */
        private int OrderId = 0;
        /**
         * 时间戳
         */
        private String Time = "";

        /**
         * String fields start as empty strings and int fields at zero, so an unfilled record
         * returns "" or 0 rather than null.
         */
        public String getUserId() {
            return UserId;
        }

        public void setUserId(String userId) {
            UserId = userId;
        }

        public String getIccid() {
            return Iccid;
        }

        public void setIccid(String iccid) {
            Iccid = iccid;
        }

        public int getCoin() {
            return Coin;
        }

        public void setCoin(int coin) {
            Coin = coin;
        }

        public int getCycle() {
            return Cycle;
        }

        public void setCycle(int cycle) {
            Cycle = cycle;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int status) {
            Status = status;
        }

        public int getOrderId() {
            return OrderId;
        }

        public void setOrderId(int orderId) {
            OrderId = orderId;
        }

        public String getTime() {
            return Time;
        }

        public void setTime(String time) {
            Time = time;
        }
    }
}
