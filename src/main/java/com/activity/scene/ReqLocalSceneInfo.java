/*
 * Plain holder for one scene entry. The nested Scene class keeps four private fields, each reached
 * only through its own getter and setter. Unset fields keep the Java defaults: null, false and 0.
 */
package com.activity.scene;

/**
 * 本地场景: 每个场景(Scene) N 名称, E 启用, K 类型(1 联动, 2 手动, 其它定时), B 背景编号
 */
public class ReqLocalSceneInfo {
    public static class Scene {
        private String N;
        private boolean E;
        private int K;
        private String B;

        public String getN() {
            return N;
        }

        public void setN(String n) {
            N = n;
        }

        public boolean isE() {
            return E;
        }

        public void setE(boolean e) {
            E = e;
        }

        public int getK() {
            return K;
        }

        public void setK(int k) {
            K = k;
        }

        public String getB() {
            return B;
        }

        public void setB(String b) {
            B = b;
        }
    }
}
