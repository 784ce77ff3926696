/*
 * JSON reply bean for one page of sub-accounts: Total and Offset locate the page and L holds its
 * entries, plus the common reply fields.
 */
package com.core.struct;

import java.util.List;

/**
 * 服务器子账号分页: Total/Offset, L 为账号(Name, UserId, AreaId, EndDate).
 */
public class StructServerQueryAccountRes extends StructCmdRes {
    private int Total;
    /**
     * Offset, the size of L and Total together tell how many entries remain: offset 20 with 10
     * entries and Total 35 leaves 5.
     */
    private int Offset;
    /**
     * Entries are StructServerQueryAccountSub. Only that class implements Serializable, so an
     * entry can be serialized without its enclosing reply, which does not.
     */
    private List<StructServerQueryAccountSub> L;

    public int getTotal() {
        return Total;
    }

    public void setTotal(int total) {
        this.Total = total;
    }

    public int getOffset() {
        return Offset;
    }

    public void setOffset(int offset) {
        this.Offset = offset;
    }

    public List<StructServerQueryAccountSub> getL() {
        return L;
    }

    public void setL(List<StructServerQueryAccountSub> l) {
        this.L = l;
    }

    /**
     * 一个账号.
     */
    public static class StructServerQueryAccountSub implements java.io.Serializable {
        private String Name;
        private String UserId;
        private String AreaId;
        /**
         * EndDate is kept as the string sent; no date parsing happens here.
         */
        private String EndDate;

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            this.Name = name;
        }

        public String getUserId() {
            return UserId;
        }

        public void setUserId(String userid) {
            this.UserId = userid;
        }

        public String getAreaId() {
            return AreaId;
        }

        public void setAreaId(String areaid) {
            this.AreaId = areaid;
        }

        public String getEndDate() {
            return EndDate;
        }

        public void setEndDate(String enddate) {
            this.EndDate = enddate;
        }
    }
}
