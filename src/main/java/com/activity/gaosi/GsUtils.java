/*
 * Gives the picture directory from FileUtil with one trailing slash removed, so "a/b/" becomes
 * "a/b".
 */
package com.activity.gaosi;

import com.util.FileUtil;

/**
 * 高斯设备的文件路径
 */
public class GsUtils {

    /** 通道截图目录(不带结尾的 "/") */
    public static String getCameraPicturePath() {
        String strPath = FileUtil.getPicPath();
        return strPath.endsWith("/") ? strPath.substring(0, strPath.length() - 1) : strPath;
    }
}
