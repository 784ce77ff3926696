package com.bean;

import java.io.Serializable;

/**
 * 门禁授权信息: 一扇门(门口机)的 id、名称和所属单元 unitId (GetAppGrantInfo 的回复项)
 */
public class AccessInfo implements Serializable {
    public String id;
    public String name;
    public String unitId;
}
