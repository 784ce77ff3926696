/*
 * Holds one page of a server reply that lists accounts: the total count, this page's offset, and a
 * list of entries, each with a name, user id and area id as strings; it has only getters and
 * setters.
 */
package com.core.struct;

import java.util.List;

/**
 * 服务器隔离账号分页: Total/Offset, L 为账号(Name, UserId, AreaId).
 */
public class StructServerQueryIsolateRes extends StructCmdRes {
    private int Total;
    private int Offset;
    /**
     * Null until setL is called, so a reader must handle a reply that carried no list.
     */
    private List<StructServerQueryIsolatetSub> L;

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

    public List<StructServerQueryIsolatetSub> getL() {
        return L;
    }

    public void setL(List<StructServerQueryIsolatetSub> l) {
        this.L = l;
    }

    /**
     * 一个账号.
     */
    public static class StructServerQueryIsolatetSub {
        /**
         * All three values, the ids included, are kept as strings and are neither parsed nor
         * checked here.
         */
        private String Name;
        private String UserId;
        private String AreaId;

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
    }
}
