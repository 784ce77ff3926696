/*
 * JSON bean for temperature and humidity limits: four int bounds and four boolean switches, plus
 * the common reply fields.
 */
package com.core.struct;

/**
 * 温湿度参数: A/B 温度上下限, E/F 湿度上下限, C/D/G/H 对应的报警开关.
 */
public class StructCmdTemHum extends StructCmdRes {
    private int A;
    private int B;
    /**
     * Every field defaults to 0 or false until set, so an absent key reads as a zero limit or a
     * switched-off alarm.
     */
    private boolean C;
    private boolean D;
    private int E;
    private int F;
    private boolean G;
    private boolean H;

    public int getA() {
        return A;
    }

    public void setA(int a) {
        this.A = a;
    }

    public int getB() {
        return B;
    }

    public void setB(int b) {
        this.B = b;
    }

    /**
     * These boolean fields use get-prefixed getters rather than is-prefixed ones, unlike isEnable
     * in StructCmdPIRParametRes.
     */
    public boolean getC() {
        return C;
    }

    public void setC(boolean c) {
        this.C = c;
    }

    public boolean getD() {
        return D;
    }

    public void setD(boolean d) {
        this.D = d;
    }

    public int getE() {
        return E;
    }

    public void setE(int e) {
        this.E = e;
    }

    public int getF() {
        return F;
    }

    public void setF(int f) {
        this.F = f;
    }

    public boolean getG() {
        return G;
    }

    public void setG(boolean g) {
        this.G = g;
    }

    public boolean getH() {
        return H;
    }

    public void setH(boolean h) {
        this.H = h;
    }
}
