/*
 * Shows a tree of groups and devices in a ListView; device rows show online state, alarm state, a
 * type icon and extra indicators. The constructor and updateList build a full node list from the
 * data and a displayed subset, and every position indexes that subset. The constructor installs
 * item handlers on the ListView: a click toggles a non-leaf node, rebuilds the subset, then calls
 * an optional callback. Binding reads each device node's map of string fields and, for some device
 * types, writes values back into it, so that map is mutable state shared between this adapter and
 * the code that built the nodes.
 */
package com.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midelin.R;
import com.tech.custom.TreeHelper;
import com.tech.custom.TreeNode;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import java.util.HashMap;
import java.util.List;

public class TreeListViewStAdapter<T> extends BaseAdapter
{
    private LayoutInflater m_inflater;

    private Context m_context;

    /** 存储所有的Node */
    private List<TreeNode> m_listAllNodes;
    /** 需要显示的Node */
    private List<TreeNode> m_listNodes;
    /**
     * Kept so that updateList rebuilds the tree with the same expand depth the constructor used.
     */
    private final int m_s32DefaultExpandLevel;

    /**
     * Compared with the parsed "DevState" value, not with the alarm state; 0 means the device is
     * offline.
     */
    private final int ALARM_STATE_DEV_OFFLINE = 0;

    /** 回调监听 */
    private OnTreeNodeClickListener onTreeNodeClickListener;

    /**
     * Optional; when it is null a long press is still consumed but does nothing.
     */
    private OnTreeNodeLongClickListener onTreeNodeLongClickListener;

    public interface OnTreeNodeClickListener
    {
        void onClick(TreeNode node, int position);
    }

    public void setOnTreeNodeClickListener(
            OnTreeNodeClickListener onTreeNodeClickListener)
    {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    public interface OnTreeNodeLongClickListener
    {
        void onLongClick(TreeNode node, int position);
    }

    public void setOnTreeNodeLongClickListener(
            OnTreeNodeLongClickListener onTreeNodeLongClickListener)
    {
        this.onTreeNodeLongClickListener = onTreeNodeLongClickListener;
    }

    /**
     * @param defaultExpandLevel
     *            默认展开几级树
     */
    public TreeListViewStAdapter(ListView mTree, Context context,
                                 List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException
    {
        m_context = context;
        m_inflater = LayoutInflater.from(context);
        m_s32DefaultExpandLevel = defaultExpandLevel;

        /**
         * 对所有的Node进行排序
         */
        m_listAllNodes = TreeHelper.getSortedNodes(datas, defaultExpandLevel);

        /**
         * 过滤出可见的Node
         */
        m_listNodes = TreeHelper.filterVisibleNode(m_listAllNodes);

        // ListView positions index m_listNodes, because getCount and getItem read that list.
        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {
                // The toggle runs first, so the callback reads m_listNodes after the rebuild and
                // gets the node now at that position in the refreshed list.
                expandOrCollapse(position);

                if (onTreeNodeClickListener != null)
                {
                    onTreeNodeClickListener.onClick(
                            m_listNodes.get(position), position);
                }
            }
        });
        mTree.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id)
            {
                if (onTreeNodeLongClickListener != null)
                {
                    onTreeNodeLongClickListener.onLongClick(
                            m_listNodes.get(position), position);
                }
                // Returning true consumes the long press, so no item click follows and the node's
                // expansion does not change.
                return true;
            }
        });
    }

    /**
     * 用新数据重新构建节点列表
     */
    public void updateList(List<T> datas)
    {
        // No notifyDataSetChanged is called here; the caller must call it, or
        // myNotifyDataSetChanged, before the ListView shows the new tree.
        try
        {
            // If getSortedNodes throws IllegalAccessException, neither list is reassigned and the
            // old tree stays. IllegalArgumentException is unchecked and reaches the caller.
            m_listAllNodes = TreeHelper.getSortedNodes(datas,
                                                       m_s32DefaultExpandLevel);
            /**
             * 过滤出可见的Node
             */
            m_listNodes = TreeHelper.filterVisibleNode(m_listAllNodes);
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 响应用户的点击
     * @param position 被点击的item position
     */
    private void expandOrCollapse(int position)
    {
        // position must be valid for m_listNodes, or get throws before the null check.
        TreeNode n = m_listNodes.get(position);

        if (n != null) // 排除传入参数错误异常
        {
            // Leaves skip the rebuild. For other nodes the displayed list must be derived again
            // from the full list, because expansion is stored on the node.
            if (!n.isLeaf())
            {
                n.setExpand(!n.isExpand());
                m_listNodes = TreeHelper.filterVisibleNode(m_listAllNodes);
                notifyDataSetChanged();// 刷新视图
            }
        }
    }

    @Override
    public int getCount()
    {
        return m_listNodes.size();
    }

    @Override
    public TreeNode getItem(int position)
    {
        return m_listNodes.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are positions in the current displayed list, so they shift after an expand, a
        // collapse or updateList.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final TreeNode node = getItem(position);
        return getView(node, position, convertView, parent);
    }

    public void myNotifyDataSetChanged()
    {

        // Public refresh after changes to nodes or expansion flags made elsewhere, and after
        // updateList.
        m_listNodes = TreeHelper.filterVisibleNode(m_listAllNodes);
        notifyDataSetChanged();
    }

    /**
     * 将节点数据绑定到列表项视图
     */
    private View getView(TreeNode nodeData, int position, View convertView,
                         ViewGroup parent)
    {
        ViewHolder holder;
        // Inflates only when there is no recycled row; recycled rows carry their ViewHolder as
        // their tag.
        if (convertView == null)
        {
            convertView = m_inflater.inflate(R.layout.item_st_area_dev_tree,
                                             parent, false);

            holder = new ViewHolder();
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.ivGprs = (ImageView) convertView.findViewById(R.id.iv_gprs);
            holder.ivDevPrivacy = (ImageView) convertView.
                    findViewById(R.id.iv_dev_privacy);
            holder.ivDevItemArrow = (ImageView) convertView.
                    findViewById(R.id.iv_dev_item_arrow);

            holder.tvDevAlias = (TextView) convertView.findViewById(R.id.tv_dev_alias);
            holder.tvDevId = (TextView) convertView.findViewById(R.id.tv_dev_id);
            holder.tvDevState = (TextView) convertView.findViewById(R.id.tv_dev_state);

            holder.layoutAreaDevTree = (LinearLayout) convertView.
                    findViewById(R.id.layout_area_dev_tree);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // 设置内容
        if (nodeData.getHmData() == null)
        {
            // Group rows have no device map. They hide the arrow, ID, state, ivGprs and
            // ivDevPrivacy views, which device rows make visible, so a recycled device row shows
            // no stale details here.
            holder.tvDevAlias.setText(nodeData.getName());
            holder.tvDevAlias.setTextColor(m_context.getResources().getColor(
                    R.color.st_green_ex));

            holder.ivDevItemArrow.setVisibility(View.GONE);

            // getIcon is used as a drawable resource id. Zero or less shows a transparent color
            // instead of an image left by a recycled row.
            if (nodeData.getIcon() > 0)
            {
                holder.ivIcon.setImageResource(nodeData.getIcon());
            } else
            {
                holder.ivIcon.setImageResource(android.R.color.transparent);
            }
            holder.ivIcon.setBackgroundResource(android.R.color.transparent);

            holder.layoutAreaDevTree
                    .setBackgroundResource(R.drawable.selector_main_listview_item_st_bg);

            holder.tvDevId.setVisibility(View.GONE);
            holder.tvDevState.setVisibility(View.GONE);
            holder.ivGprs.setVisibility(View.GONE);
            holder.ivDevPrivacy.setVisibility(View.GONE);
        }
        else
        {
            HashMap hmDevInfo = nodeData.getHmData();

            // Device rows parse "DevState", "AlarmState" and "DevType" from the node's map.
            // "DevType" must be present, because toString is called on it directly.
            int s32DevState = XmlDevice.changeStrToS32(
                    (String) hmDevInfo.get("DevState"));
            int s32AlarmState = XmlDevice.changeStrToS32(
                    (String) hmDevInfo.get("AlarmState"));

            String strDevAlias = (String) hmDevInfo.get("DevAlias");
            String strDevId = (String) hmDevInfo.get("DevId");
            String strPrivacy = (String) hmDevInfo
                    .get("Privacy");

            long s64DevType = XmlDevice.changeStrToS64(
                    hmDevInfo.get("DevType").toString());

            holder.layoutAreaDevTree
                    .setBackgroundResource(R.drawable.selector_main_listview_item_st_bg);
            // Only the arrow, ID and state views are made visible here; ivGprs and ivDevPrivacy
            // are set in each branch below.
            holder.ivDevItemArrow.setVisibility(View.VISIBLE);
            holder.tvDevId.setVisibility(View.VISIBLE);
            holder.tvDevState.setVisibility(View.VISIBLE);

            // Online path: any DevState other than 0.
            if (s32DevState != ALARM_STATE_DEV_OFFLINE)
            {
                int s32DevImage;

                // The first matching type check picks the icon; a type that matches none of them
                // falls back to st_eavs.
                if (DeviceUtil.checkIsGsS2(s64DevType))
                {
                    s32DevImage = R.drawable.st_eavs;
                }
                else if (DeviceUtil.checkIsFishEye(s64DevType)
                         || DeviceUtil.checkIsIpc(s64DevType)
                         || DeviceUtil.checkIs99H265(s64DevType))
                {
                    s32DevImage = R.drawable.st_camera;
                }
                else if (DeviceUtil.checkIsWiFiGdHostPanel(s64DevType))
                {
                    s32DevImage = R.drawable.st_panel;
                }
                else if (DeviceUtil.checkIsPanel(s64DevType) )
                {
                    s32DevImage = R.drawable.st_panel;
                }
                else if (DeviceUtil.checkIsHiFiPanel(s64DevType)
                         || DeviceUtil.checkIsHiFiMiniPanel(s64DevType)
                         || DeviceUtil.checkIsHiFiVfdPanel(s64DevType))
                {
                    s32DevImage = R.drawable.st_hifi;
                }
                else if (DeviceUtil.checkIsGlnk(s64DevType)
                        || DeviceUtil.checkIsDorvoBex(s64DevType))
                {
                    s32DevImage = R.drawable.st_camera;

                    // 此类设备固定视为在线且撤防
                    s32DevState = 1;
                    s32AlarmState = 1;

                    // Writing "1" back into the node's map keeps the forced values in the shared
                    // data, so later binds and other readers of the map see them. The local values
                    // are overwritten too, so this bind shows the disarm text and an online ID
                    // line.
                    hmDevInfo.put("DevState", "1");
                    hmDevInfo.put("AlarmState", "1");
                }
                else
                {
                    s32DevImage = R.drawable.st_eavs;
                }

                holder.ivIcon.setImageResource(s32DevImage);

                int s32SourceType = XmlDevice.changeStrToS32((String) hmDevInfo
                        .get("SourceType"));

                // ivGprs is shown for any source type other than 0, 1 and 99; for example, 2 shows
                // it and 99 hides it.
                if (s32SourceType != 0
                        && s32SourceType != 1
                        && s32SourceType != 99)
                {
                    holder.ivGprs.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.ivGprs.setVisibility(View.GONE);
                }

                // Because the test is "1".equals, a missing "Privacy" entry hides the icon without
                // a null check.
                if ("1".equals(strPrivacy))
                {
                    holder.ivDevPrivacy.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.ivDevPrivacy.setVisibility(View.GONE);
                }

                // Alarm states 1, 2 and 3 choose the disarm, stay and arm text and drawables; any
                // other value shows the unknown-state text. Each branch sets both the text and the
                // left drawable, so a recycled row never keeps the drawable of an earlier state.
                if (s32AlarmState == 1)
                {
                    holder.tvDevState.setText(m_context.getString(R.string.all_status_tip)
                            + m_context.getString(R.string.all_system_disarm));

                    holder.tvDevState.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.bg_st_disarm, 0, 0, 0);
                }
                else if (s32AlarmState == 2)
                {
                    holder.tvDevState.setText(m_context.getString(R.string.all_status_tip)
                            + m_context.getString(R.string.all_system_stay));

                    holder.tvDevState.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.bg_st_stay, 0, 0, 0);
                }
                else if (s32AlarmState == 3)
                {
                    holder.tvDevState.setText(m_context.getString(R.string.all_status_tip)
                            + m_context.getString(R.string.all_system_arm));

                    holder.tvDevState.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.bg_st_arm, 0, 0, 0);
                }
                else
                {
                    holder.tvDevState.setText(m_context.getString(R.string.all_status_tip)
                            + m_context.getString(R.string.all_state_unknow));

                    holder.tvDevState.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.bg_st_unknown, 0, 0, 0);
                }
            }
            else
            {
                // The offline path uses the same icon chain but lacks the branch that forces
                // devices online, so those types fall back to st_eavs while offline.
                int s32DevImage;

                if (DeviceUtil.checkIsGsS2(s64DevType))
                {
                    s32DevImage = R.drawable.st_eavs;
                }
                else if (DeviceUtil.checkIsFishEye(s64DevType)
                         || DeviceUtil.checkIsIpc(s64DevType)
                         || DeviceUtil.checkIs99H265(s64DevType))
                {
                    s32DevImage = R.drawable.st_camera;
                }
                else if (DeviceUtil.checkIsWiFiGdHostPanel(s64DevType))
                {
                    s32DevImage = R.drawable.st_panel;
                }
                else if (DeviceUtil.checkIsPanel(s64DevType) )
                {
                    s32DevImage = R.drawable.st_panel;
                }
                else if (DeviceUtil.checkIsHiFiPanel(s64DevType)
                         || DeviceUtil.checkIsHiFiMiniPanel(s64DevType)
                         || DeviceUtil.checkIsHiFiVfdPanel(s64DevType))
                {
                    s32DevImage = R.drawable.st_hifi;
                }
                else
                {
                    s32DevImage = R.drawable.st_eavs;
                }

                // The icon is decoded from resources and converted to gray scale on each bind, so
                // a new bitmap is created every time an offline row is shown.
                holder.ivIcon.setImageBitmap(ViewUtil.toGrayScale(
                        BitmapFactory.decodeResource(m_context.getResources(),
                                                     s32DevImage)));

                holder.tvDevState.setText(m_context.getString(R.string.all_status_tip)
                        + m_context.getString(R.string.all_dev_offline));

                holder.tvDevState.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.bg_st_offline, 0, 0, 0);

                // Both indicators are hidden while a device is offline, whatever its source type
                // or privacy value.
                holder.ivGprs.setVisibility(View.GONE);
                holder.ivDevPrivacy.setVisibility(View.GONE);
            }

            // The alias is shown as stored, with no fallback to the node name when it is missing.
            holder.tvDevAlias.setText(strDevAlias);
            holder.tvDevAlias.setTextColor(Color.DKGRAY);

            // s32DevState may have been forced to 1 above, so this label follows the adjusted
            // value. For example, DevId "A1" with state 0 gives "ID: A1 (" plus the offline text
            // plus ")".
            holder.tvDevId.setText("ID: " + strDevId + " (" + (s32DevState
                    == 0
                    ? m_context.getString(R.string.all_dev_offline)
                    : m_context.getString(R.string.all_dev_online)) + ")");
        }

        return convertView;
    }

    /**
     * Holds one row's child views and is stored as the row's tag, so recycled rows skip the
     * findViewById lookups.
     */
    private final class ViewHolder
    {
        ImageView ivIcon;
        ImageView ivGprs;
        ImageView ivDevPrivacy;
        ImageView ivDevItemArrow;
        TextView tvDevAlias;
        TextView tvDevId;
        TextView tvDevState;
        LinearLayout layoutAreaDevTree;
    }

}
