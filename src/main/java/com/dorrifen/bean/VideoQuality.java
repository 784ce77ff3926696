/*
 * Provides two quality codes as strings: VIDEO_SD is "5" and VIDEO_HD is "6".
 */
package com.dorrifen.bean;

public class VideoQuality {
    public static String VIDEO_SD = "5";
    public static String VIDEO_HD = "6";
}
