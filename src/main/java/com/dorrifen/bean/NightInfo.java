/*
 * Holds three String settings, Mode, ImageMode and other, which start as empty strings rather than
 * null, so the getters return non-null values until a setter is given null.
 */
package com.dorrifen.bean;

public class NightInfo {

    private String Mode = "";

    private String ImageMode = "";

    private String other = "";

    public String getMode() {
        return Mode;
    }

    public void setMode(String mode) {
        Mode = mode;
    }

    public String getImageMode() {
        return ImageMode;
    }

    public void setImageMode(String imageMode) {
        ImageMode = imageMode;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }
}
