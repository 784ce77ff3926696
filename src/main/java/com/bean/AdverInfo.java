/*
 * Read-only advertisement holder: the scalar fields have only getters, while the two URL lists
 * start empty and are handed out live.
 */
package com.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告信息：标题、推送时间、内容、图片地址与点击地址，modelType 即列表项布局类型
 */
public class AdverInfo {
    private int m_s32ModelType;
    private String m_strTitle;
    private String m_strPushTime;
    private String m_strAdverCon;
    /**
     * Both getters return these lists themselves, so callers fill or clear them in place. The
     * class never reassigns them, so they are never null.
     */
    private List<String> m_listPicUrl = new ArrayList<>();
    private List<String> m_listClickPicUrl = new ArrayList<>();

    public int getModelType() {
        return m_s32ModelType;
    }

    public String getTitle() {
        return m_strTitle;
    }

    public String getPushTime() {
        return m_strPushTime;
    }

    public String getAdverCon() {
        return m_strAdverCon;
    }

    public List<String> getPicUrlList() {
        return m_listPicUrl;
    }

    public List<String> getAlClickPicUrl() {
        return m_listClickPicUrl;
    }
}
