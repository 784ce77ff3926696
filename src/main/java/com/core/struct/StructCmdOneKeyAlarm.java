/*
 * JSON bean with three phone numbers as strings and three int channel codes, one pair each for
 * fire, emergency and assistance, plus the common reply fields.
 */
package com.core.struct;

/**
 * 一键报警参数 (7063): 火警/紧急/求助电话及其报警通道.
 */
public class StructCmdOneKeyAlarm extends StructCmdRes {
    /**
     * Phone numbers are kept as strings, so leading zeros and symbols survive unchanged.
     */
    private String FireTel;
    private String EmergencyTel;
    private String AssistanceTel;
    /**
     * Each Uion int pairs with the Tel string that has the same prefix; the codes are not
     * interpreted here.
     */
    private int FireUion;
    private int EmergencyUion;
    private int AssistanceUion;

    public String getFireTel() {
        return FireTel;
    }

    public void setFireTel(String firetel) {
        this.FireTel = firetel;
    }

    public String getEmergencyTel() {
        return EmergencyTel;
    }

    public void setEmergencyTel(String emergencytel) {
        this.EmergencyTel = emergencytel;
    }

    public String getAssistanceTel() {
        return AssistanceTel;
    }

    public void setAssistanceTel(String assistancetel) {
        this.AssistanceTel = assistancetel;
    }

    public int getFireUion() {
        return FireUion;
    }

    public void setFireUion(int fireuion) {
        this.FireUion = fireuion;
    }

    public int getEmergencyUion() {
        return EmergencyUion;
    }

    public void setEmergencyUion(int emergencyuion) {
        this.EmergencyUion = emergencyuion;
    }

    public int getAssistanceUion() {
        return AssistanceUion;
    }

    public void setAssistanceUion(int assistanceuion) {
        this.AssistanceUion = assistanceuion;
    }
}
