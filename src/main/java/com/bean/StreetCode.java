/*
 * Serializable holder of a street name and code and a community name and code. These are stored as
 * public strings that callers may set directly or through the setters. Both routes share the same
 * fields.
 */
package com.bean;

import java.io.Serializable;

public class StreetCode implements Serializable {

    /**
     * All four public strings are null until assigned, since no constructor sets them.
     */
    public  String StreetName;
    public  String   StreetCodes ;
    public  String CommName;
    public  String CommCodes;
    private  String[]  m_StreetName,m_StreetCodes;
    private  String[]  m_CommName,m_CommCodes;

    public void initdata(){

    }
    public String getStreetName() {
        return StreetName;
    }

    public void setStreetName(String streetName) {
        StreetName = streetName;
    }

    public String getStreetCodes() {
        return StreetCodes;
    }

    public void setStreetCodes(String streetCodes) {
        StreetCodes = streetCodes;
    }

    public String getCommName() {
        return CommName;
    }

    public void setCommName(String commName) {
        CommName = commName;
    }

    public String getCommCodes() {
        return CommCodes;
    }

    public void setCommCodes(String commCodes) {
        CommCodes = commCodes;
    }
}
