/*
 * Carries one page of deduction query results: an offset, a total and a list of per-user records.
 * Each record holds daily SMS and call limits and counters, a time window and two flags. Unlike
 * the other paged replies it has no Count field, so the number of records is known only from the
 * size of L. Its inner StructServerPayCoin is a different type from the one in
 * StructServerPayCoinRes despite the same simple name. As a non-static inner class, it needs an
 * enclosing instance to be created.
 */
package com.mimetor.struct;

import com.core.struct.StructCmdRes;

import java.util.List;

/**
 * 扣减查询返回
 */
public class StructServerPayDedtRes extends StructCmdRes {

    /**
     * 偏移
     */
    private int Offset = 0;
    /**
     * 所有数
     */
    private int Total = 0;
    /**
     * 记录数组
     */
    private List<StructServerPayCoin> L;

    /**
     * Offset and Total start at zero and are held as given, with no check against L.
     */
    public int getOffset() {
        return Offset;
    }

    public void setOffset(int offset) {
        Offset = offset;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int total) {
        Total = total;
    }

    /**
     * Returns null until setL is called; setL keeps the caller's list itself, not a copy.
     */
    public List<StructServerPayCoin> getL() {
        return L;
    }

    public void setL(List<StructServerPayCoin> deductions) {
        L = deductions;
    }

    public class StructServerPayCoin {
        /**
         * 用户帐号
         */
        private String UserId = "";
        /**
         * 用户名称
         */
        private String Name = "";
        /**
         * 权重值
         */
        private int SmsCount = 0;
        /**
         * 权重值
         */
        private int TelCount = 0;
        /**
         * 另一用户帐号
         */
        private String OtherId = "";
        /**
         * 日短信限额
         */
        private int MaxSms = 0;
        /**
         * 当日剩余短信扣减
         */
        private int CntSms = 0;
        /**
         * 日电话限额
         */
        private int MaxTel = 0;
        /**
         * 当日剩余电话扣减
         */
        private int CntTel = 0;
        /**
         * 已日扣减短信
         */
        private int DaySms = 0;
        /**
         * 已日销短信
         */
        private int UseSms = 0;
        /**
         * 已日扣减电话
         */
        private int DayTel = 0;
        /**
         * 已日销电话
         */
        private int UseTel = 0;
        /**
         * 启用时限
         */
        private boolean UseTime = true;
        /**
         * 有效时间起点
         */
        private String StartTime = "";
        /**
         * 有效时间终点
         */
        private String EndTime = "";
        /**
         * 另一帐户优先
         */
        private boolean OtherPrioriy = true;

        /**
         * Strings start empty, ints at zero and both booleans true, so an unfilled record returns
         * no null strings unless a setter is given null.
         */
        public String getUserId() {
            return UserId;
        }

        public void setUserId(String userId) {
            UserId = userId;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        /**
         * SmsCount and TelCount are plain ints, set independently of the limit and counter fields
         * below.
         */
        public int getSmsCount() {
            return SmsCount;
        }

        public void setSmsCount(int smsCount) {
            SmsCount = smsCount;
        }

        public int getTelCount() {
            return TelCount;
        }

        public void setTelCount(int telCount) {
            TelCount = telCount;
        }

        public String getOtherId() {
            return OtherId;
        }

        public void setOtherId(String otherId) {
            OtherId = otherId;
        }

        /**
         * MaxSms and CntSms, like MaxTel and CntTel, are stored apart; nothing here keeps a
         * remaining count within its limit or updates it when DaySms, UseSms, DayTel or UseTel
         * change.
         */
        public int getMaxSms() {
            return MaxSms;
        }

        public void setMaxSms(int maxSms) {
            MaxSms = maxSms;
        }

        public int getCntSms() {
            return CntSms;
        }

        public void setCntSms(int cntSms) {
            CntSms = cntSms;
        }

        public int getMaxTel() {
            return MaxTel;
        }

        public void setMaxTel(int maxTel) {
            MaxTel = maxTel;
        }

        public int getCntTel() {
            return CntTel;
        }

        public void setCntTel(int cntTel) {
            CntTel = cntTel;
        }

        public int getDaySms() {
            return DaySms;
        }

        public void setDaySms(int daySms) {
            DaySms = daySms;
        }

        public int getUseSms() {
            return UseSms;
        }

        public void setUseSms(int useSms) {
            UseSms = useSms;
        }

        public int getDayTel() {
            return DayTel;
        }

        public void setDayTel(int dayTel) {
            DayTel = dayTel;
        }

        public int getUseTel() {
            return UseTel;
        }

        public void setUseTel(int useTel) {
            UseTel = useTel;
        }

        /**
         * UseTime defaults to true, so an unfilled record reads as having its time window on while
         * StartTime and EndTime are still empty strings.
         */
        public boolean isUseTime() {
            return UseTime;
        }

        public void setUseTime(boolean useTime) {
            UseTime = useTime;
        }

        /**
         * Start and end are kept as strings with no parsing, so their format and order are not
         * checked here.
         */
        public String getStartTime() {
            return StartTime;
        }

        public void setStartTime(String startTime) {
            StartTime = startTime;
        }

        public String getEndTime() {
            return EndTime;
        }

        public void setEndTime(String endTime) {
            EndTime = endTime;
        }

        /**
         * Bean tools derive the property name otherPrioriy from this is-prefixed getter, so any
         * mapping by property name must use that spelling.
         */
        public boolean isOtherPrioriy() {
            return OtherPrioriy;
        }

        public void setOtherPrioriy(boolean otherPrioriy) {
            OtherPrioriy = otherPrioriy;
        }
    }
}
