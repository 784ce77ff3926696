/*
 * Shows a tree of nodes in a ListView as an indented, expandable list. The constructor turns the
 * input data into a full node list and a displayed subset, and installs click handlers on the
 * ListView itself, so this adapter handles that list's item clicks. A click first toggles
 * expansion of a non-leaf node and rebuilds the displayed subset, then passes the node to an
 * optional callback. Rows are bound through a view holder and indented by node level when the node
 * carries a device map; rows without a map act as plain headers.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midelin.R;
import com.tech.custom.TreeHelper;
import com.tech.custom.TreeNode;
import com.tech.xml.XmlDevice;

import java.util.List;

public class ShareTreeListViewAdapter<T> extends BaseAdapter
{
    private LayoutInflater m_inflater;

    private Context m_context;

    /** 存储所有的Node */
    private List<TreeNode> m_listAllNodes;
    /** 需要显示的Node */
    private List<TreeNode> m_listNodes;

    /** 回调监听 */
    private OnShareTreeNodeClickListener onTreeNodeClickListener;

    /**
     * Optional; when it is null a long press is still consumed but nothing else happens.
     */
    private OnShareTreeNodeLongClickListener onTreeNodeLongClickListener;

    public interface OnShareTreeNodeClickListener
    {
        void onClick(TreeNode node, int position);
    }

    public void setOnShareTreeNodeClickListener(
            OnShareTreeNodeClickListener onTreeNodeClickListener)
    {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    public interface OnShareTreeNodeLongClickListener
    {
        void onLongClick(TreeNode node, int position);
    }

    public void setOnShareTreeNodeLongClickListener(
            OnShareTreeNodeLongClickListener onTreeNodeLongClickListener)
    {
        this.onTreeNodeLongClickListener = onTreeNodeLongClickListener;
    }

    /**
     * @param defaultExpandLevel
     *            默认展开几级树
     */
    public ShareTreeListViewAdapter(ListView mTree, Context context,
                                    List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException
    {
        m_context = context;
        m_inflater = LayoutInflater.from(context);
        /**
         * 对所有的Node进行排序
         */
        m_listAllNodes = TreeHelper.getSortedNodes(datas, defaultExpandLevel);

        /**
         * 过滤出可见的Node
         */
        m_listNodes = TreeHelper.filterVisibleNode(m_listAllNodes);

        // ListView positions index m_listNodes, because getCount and getItem read that list.
        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Expansion is toggled before the callback runs, so the callback reads m_listNodes
                // after the rebuild and gets whichever node now sits at that position.
                expandOrCollapse(position);

                if (onTreeNodeClickListener != null) {
                    onTreeNodeClickListener.onClick(m_listNodes.get(position),
                                                    position);
                }
            }
        });

        // Returning true marks the long press as consumed, so the ListView does not also deliver
        // an item click and the node is not expanded or collapsed.
        mTree.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                if (onTreeNodeLongClickListener != null)
                {
                    onTreeNodeLongClickListener.onLongClick(
                            m_listNodes.get(position), position);
                }

                return true;
            }
        });
    }

    /**
     * 响应用户的点击
     * @param position 被点击的item position
     */
    public void expandOrCollapse(int position) {
        // position must be within m_listNodes; otherwise get throws before the null check is
        // reached.
        TreeNode n = m_listNodes.get(position);

        if (n != null) // 排除传入参数错误异常
        {
            // Leaves have no children to show or hide, so they skip the rebuild and refresh.
            if (!n.isLeaf()) {
                n.setExpand(!n.isExpand());
                // Expansion is stored on the node, so the displayed list must be derived again
                // from the full list after the toggle; notifyDataSetChanged alone would redraw the
                // old subset.
                m_listNodes = TreeHelper.filterVisibleNode(m_listAllNodes);
                notifyDataSetChanged();// 刷新视图
            }
        }
    }

    @Override
    public int getCount() {
        return m_listNodes.size();
    }

    @Override
    public TreeNode getItem(int position) {
        return m_listNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the current displayed list, so the same id can name a different
        // node after an expand or collapse.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TreeNode node = getItem(position);
        View v = getView(node, position, convertView, parent);
        // Padding is set on every bind because rows are recycled: a data node at level 2 gets 80
        // px of left padding, and a header that later reuses that view is reset to 0.
        if (node.getHmData() != null)
        {
            v.setPadding(node.getLevel() * 40, 3, 3, 3);
        }
        else
        {
            v.setPadding(0, 3, 3, 3);
        }
        return v;
    }

    /**
     * Public refresh for when nodes or expansion flags are changed elsewhere: derives the
     * displayed list again and redraws.
     */
    public void myNotifyDataSetChanged() {

        m_listNodes = TreeHelper.filterVisibleNode(m_listAllNodes);
        notifyDataSetChanged();
    }

    /**
     * 将节点数据绑定到列表项视图
     */
    private View getView(TreeNode nodeData, int position, View convertView,
                         ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when the ListView offers no recycled row; a recycled row carries its
        // ViewHolder in its tag, which saves the findViewById lookups.
        if (convertView == null) {
            convertView = m_inflater.inflate(R.layout.item_ma_share_dev_tree,
                    parent, false);

            holder = new ViewHolder();
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tvDevAlias = (TextView) convertView.findViewById(R.id.tv_dev_alias);

            holder.layoutAreaDevTree = (RelativeLayout) convertView
                    .findViewById(R.id.layout_area_dev_tree);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 设置内容
        if (nodeData.getHmData() == null) {
            // Header rows, which have no device map, show the node name in dark gray with a fixed
            // icon. Both branches set the text, color, icon, icon background and row background,
            // so nothing from an earlier binding remains on a recycled row.
            holder.tvDevAlias.setText(nodeData.getName());
            holder.tvDevAlias.setTextColor(Color.DKGRAY);

            holder.ivIcon.setImageResource(R.drawable.add_name);
            holder.ivIcon.setBackgroundResource(android.R.color.transparent);

            holder.layoutAreaDevTree
                    .setBackgroundResource(R.drawable.selector_main_listview_item_bg);
        } else {
            // The alias is the map's "DevAlias" entry passed through XmlDevice.getStrValue; when
            // that result is empty, the node name is shown instead.
            String strDevAlias = XmlDevice
                    .getStrValue((String) nodeData.getHmData().get("DevAlias"));
                    holder.tvDevAlias
                            .setText(TextUtils.isEmpty(strDevAlias) ? nodeData
                                    .getName() : strDevAlias);

            holder.tvDevAlias.setTextColor(m_context.getResources().getColor(
                    R.color.st_green_ex));

            // getIcon is used as a drawable resource id. Zero or less shows a transparent color
            // instead, which replaces any image left by a recycled row.
            if (nodeData.getIcon() > 0) {
                holder.ivIcon.setImageResource(nodeData.getIcon());
            } else {
                holder.ivIcon.setImageResource(android.R.color.transparent);
            }
            holder.ivIcon.setBackgroundResource(android.R.color.transparent);
            holder.layoutAreaDevTree
                    .setBackgroundResource(R.drawable.selector_main_listview_title_bg);
            }

        return convertView;
    }

    /**
     * Caches the child views of one row and is stored as that row's tag.
     */
    private final class ViewHolder {
        ImageView ivIcon;
        TextView tvDevAlias;
        RelativeLayout layoutAreaDevTree;
    }

}
