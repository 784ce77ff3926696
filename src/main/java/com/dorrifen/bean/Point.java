/*
 * Holds one vertex of a detection area as float x and y plus an integer vertex number; no scaling
 * happens here, so the caller decides which coordinate space a value is in.
 */
package com.dorrifen.bean;

/**
 * 侦测区域的一个顶点: 坐标 (设备上为 0..10000 的比例, 界面上为像素) 和顶点序号
 */
public class Point {
    private float pointX;
    private float pointY;
    private int pointNum;

    public float getPointX() {
        return pointX;
    }

    public void setPointX(float pointX) {
        this.pointX = pointX;
    }

    public float getPointY() {
        return pointY;
    }

    public void setPointY(float pointY) {
        this.pointY = pointY;
    }

    public int getPointNum() {
        return pointNum;
    }

    public void setPointNum(int pointNum) {
        this.pointNum = pointNum;
    }
}
