/*
 * Holds one tree entry: its own id, its parent's id, a display label and an optional map of extra
 * data, plus a user name that only the second constructor sets; the annotations mark which field
 * plays each of the id, parent id, label and data roles.
 */
package com.tech.custom;

import java.util.HashMap;

/**
 * Description: 树JavaBean对象
 */
public class TreeBean {
    @TreeNodeId
    private int nodeId;
    @TreeNodePid
    private int parentId;
    @TreeNodeLabel
    private String name;
    @TreeNodeData
    HashMap<String, Object> mapData;
    String userName;


    public TreeBean(int nodeId, int parentId, String name, HashMap<String, Object> mapData) {
        this.nodeId = nodeId;
        this.parentId = parentId;
        this.name = name;
        this.mapData = mapData;
    }

    public TreeBean(int nodeId, int parentId, String name, HashMap<String, Object> mapData, String userName) {
        this.nodeId = nodeId;
        this.parentId = parentId;
        this.name = name;
        this.mapData = mapData;
        this.userName = userName;
    }

    public String getName() {
        return name;
    }

    public String getUserName() {
        return userName;
    }

    public HashMap<String, Object> getMapData() {
        return mapData;
    }
}
