/*
 * Describes one settings entry as a name, a parameter string, an int settingSrc and a HasSrc flag.
 * The name and parameter start empty, settingSrc starts at 0 and HasSrc starts at true, so HasSrc
 * is true even while settingSrc is still 0.
 */
package com.dorrifen.bean;

public class SettingInfo {
    private String settingName = "";
    private String settingPara = "";
    private int settingSrc = 0;



    private boolean HasSrc = true;

    public String getSettingPara() {
        return settingPara;
    }

    public void setSettingPara(String settingPara) {
        this.settingPara = settingPara;
    }

    public int getSettingSrc() {
        return settingSrc;
    }

    public void setSettingSrc(int settingSrc) {
        this.settingSrc = settingSrc;
    }

    public String getSettingName() {
        return settingName;
    }

    public void setSettingName(String settingName) {
        this.settingName = settingName;
    }

    public boolean isHasSrc() {
        return HasSrc;
    }

    public void setHasSrc(boolean hasSrc) {
        HasSrc = hasSrc;
    }
}
