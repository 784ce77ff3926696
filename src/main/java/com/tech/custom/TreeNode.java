/*
 * Holds one tree node's id, parent id, name and data, along with its links and display state.
 * TreeHelper creates the nodes and sets their parent, children and icon. Expansion state decides,
 * through isParentExpand, whether a node is shown.
 */
package com.tech.custom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 树的一个节点: id/pId 来自 Bean 的 @TreeNodeId/@TreeNodePid, 名称和数据来自 @TreeNodeLabel/@TreeNodeData.
 */
public class TreeNode {
    private int m_s32Id;
    private int m_s32PId;
    private String m_strName;
    private HashMap<String, Object> m_hmData;
    private int m_s32Icon;
    private boolean m_bIsExpand;
    private TreeNode m_parent;
    /**
     * Filled by TreeHelper through getChildren, which returns this same list.
     */
    private List<TreeNode> m_listChildren = new ArrayList<>();

    public TreeNode(int id, int pId, String name, HashMap<String, Object> hmData) {
        m_s32Id = id;
        m_s32PId = pId;
        m_strName = name;
        m_hmData = hmData;
    }

    public int getId() {
        return m_s32Id;
    }

    public int getpId() {
        return m_s32PId;
    }

    public String getName() {
        return m_strName;
    }

    public HashMap<String, Object> getHmData() {
        return m_hmData;
    }

    public int getIcon() {
        return m_s32Icon;
    }

    public void setIcon(int icon) {
        m_s32Icon = icon;
    }

    public TreeNode getParent() {
        return m_parent;
    }

    public void setParent(TreeNode parent) {
        m_parent = parent;
    }

    public List<TreeNode> getChildren() {
        return m_listChildren;
    }

    public boolean isRoot() {
        return m_parent == null;
    }

    public boolean isLeaf() {
        return m_listChildren.isEmpty();
    }

    /**
     * 根节点层级为 0.
     */
    public int getLevel() {
        // Counts parent links recursively, so a root gives 0 and its child gives 1.
        return m_parent == null ? 0 : m_parent.getLevel() + 1;
    }

    public boolean isExpand() {
        return m_bIsExpand;
    }

    /**
     * 收起时同时收起所有子节点.
     */
    public void setExpand(boolean isExpand) {
        m_bIsExpand = isExpand;
        // Collapsing spreads down recursively, while expanding affects only this node, so children
        // reopen collapsed.
        if (!isExpand) {
            for (TreeNode node : m_listChildren) {
                node.setExpand(false);
            }
        }
        // The icon follows the new state; leaves keep no icon.
        TreeHelper.setNodeIcon(this);
    }

    /**
     * 所有上级节点都展开时可见.
     */
    public boolean isParentExpand() {
        // Every ancestor up to the root must be expanded. A node under a collapsed grandparent is
        // hidden even if its parent is expanded.
        return m_parent == null || (m_parent.isExpand() && m_parent.isParentExpand());
    }
}
