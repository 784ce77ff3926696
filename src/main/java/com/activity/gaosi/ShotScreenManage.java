/*
 * Process-wide registry of per-channel playback objects kept in two parallel lists, where name i
 * belongs to object i. Every method is synchronized on the single instance.
 */
package com.activity.gaosi;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前打开的各通道截屏/播放对象, 按加入顺序编号, 视频界面按位置取用
 */
public class ShotScreenManage {
    private static final ShotScreenManage s_manage = new ShotScreenManage();
    private final List<String> m_listName = new ArrayList<>();
    private final List<SingleShotScreen> m_listShotScreen = new ArrayList<>();

    public static ShotScreenManage getSingleton() {
        return s_manage;
    }

    /** 同名的通道替换原来的 */
    public synchronized void add(String strName, SingleShotScreen shotScreen) {
        // Re-adding a name replaces the object but keeps its position: adding A, B, then A again
        // leaves A's new object at 0 and B at 1.
        int s32Index = m_listName.indexOf(strName);
        if (s32Index >= 0) {
            m_listShotScreen.set(s32Index, shotScreen);
        } else {
            m_listName.add(strName);
            m_listShotScreen.add(shotScreen);
        }
    }

    public synchronized SingleShotScreen get(int s32Position) {
        return m_listShotScreen.get(s32Position);
    }

    public synchronized void clear() {
        m_listName.clear();
        m_listShotScreen.clear();
    }
}
