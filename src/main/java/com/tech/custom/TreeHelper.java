/*
 * Turns a list of annotated beans into linked TreeNode objects and orders them for display.
 * convertData2Node reads the annotated fields by reflection and links parents to children by
 * matching pId to id. getSortedNodes then walks depth first from each root, so every node follows
 * its parent, and expands the upper levels. filterVisibleNode picks from such a list the nodes
 * whose ancestors are all expanded.
 */
package com.tech.custom;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 把带 @TreeNodeId/@TreeNodePid/@TreeNodeLabel/@TreeNodeData 注解的 Bean 列表转换为按树序排列的节点.
 */
public class TreeHelper {

    /**
     * 返回先序排列的全部节点; 层级小于 defaultExpandLevel 的节点默认展开.
     */
    public static <T> List<TreeNode> getSortedNodes(List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        List<TreeNode> result = new ArrayList<>();
        List<TreeNode> nodes = convertData2Node(datas);
        for (TreeNode node : nodes) {
            if (node.isRoot()) {
                // Roots start at level 1 here, unlike TreeNode.getLevel. With defaultExpandLevel
                // 1, roots are expanded and their children stay collapsed; with 0 nothing is
                // expanded. Nodes whose chain of parents never reaches a root are left out.
                addNode(result, node, defaultExpandLevel, 1);
            }
        }
        return result;
    }

    /**
     * 过滤出当前可见的节点.
     */
    public static List<TreeNode> filterVisibleNode(List<TreeNode> nodes) {
        List<TreeNode> result = new ArrayList<>();
        for (TreeNode node : nodes) {
            // Keeps input order, so a sorted list gives a sorted visible list. Icons are refreshed
            // because expansion may have changed.
            if (node.isRoot() || node.isParentExpand()) {
                setNodeIcon(node);
                result.add(node);
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static <T> List<TreeNode> convertData2Node(List<T> datas)
            throws IllegalArgumentException, IllegalAccessException {
        List<TreeNode> nodes = new ArrayList<>();
        if (datas == null) {
            return nodes;
        }
        for (T t : datas) {
            // A bean with no @TreeNodeId or @TreeNodePid field gets -1. Only fields declared on
            // the bean's own class are read, not inherited ones.
            int id = -1;
            int pId = -1;
            String label = null;
            HashMap<String, Object> data = null;
            for (Field f : t.getClass().getDeclaredFields()) {
                if (f.getAnnotation(TreeNodeId.class) != null) {
                    f.setAccessible(true);
                    // getInt throws IllegalArgumentException unless the field converts to int. The
                    // label and data casts below throw ClassCastException on other types.
                    id = f.getInt(t);
                } else if (f.getAnnotation(TreeNodePid.class) != null) {
                    f.setAccessible(true);
                    pId = f.getInt(t);
                } else if (f.getAnnotation(TreeNodeLabel.class) != null) {
                    f.setAccessible(true);
                    label = (String) f.get(t);
                } else if (f.getAnnotation(TreeNodeData.class) != null) {
                    f.setAccessible(true);
                    data = (HashMap<String, Object>) f.get(t);
                }
            }
            nodes.add(new TreeNode(id, pId, label, data));
        }
        // 建立父子关系
        for (TreeNode n : nodes) {
            for (TreeNode m : nodes) {
                if (m != n && m.getpId() == n.getId()) {
                    n.getChildren().add(m);
                    m.setParent(n);
                }
            }
        }
        // Runs after all links exist, since the icon depends on whether a node has children. No
        // node is expanded yet, so every node with children gets the down arrow.
        for (TreeNode n : nodes) {
            setNodeIcon(n);
        }
        return nodes;
    }

    private static void addNode(List<TreeNode> result, TreeNode node, int defaultExpandLevel, int currentLevel) {
        result.add(node);
        // setExpand(true) also switches the node's icon to the up arrow.
        if (defaultExpandLevel >= currentLevel) {
            node.setExpand(true);
        }
        for (TreeNode child : node.getChildren()) {
            addNode(result, child, defaultExpandLevel, currentLevel + 1);
        }
    }

    /**
     * 有子节点时显示展开/收起箭头, 叶子节点无图标.
     */
    static void setNodeIcon(TreeNode node) {
        if (node.isLeaf()) {
            // -1 means no icon.
            node.setIcon(-1);
        } else {
            node.setIcon(node.isExpand() ? android.R.drawable.arrow_up_float
                    : android.R.drawable.arrow_down_float);
        }
    }
}
