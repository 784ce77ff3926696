/*
 * Shows a flat list of source records as a collapsible tree in a ListView, one row per visible
 * node. The constructor and updateList build two lists through TreeHelper: every node, and the
 * visible subset derived from it. Every row position the ListView reports is an index into that
 * visible subset. A row click flips the node's expansion flag, re-derives the visible subset,
 * refreshes the list and only then calls the optional external click listener. getView draws nodes
 * without a data map as group header rows, and nodes with one as device rows whose icons and
 * status text come from string entries in the map.
 */
package com.tech.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import java.util.HashMap;
import java.util.List;

/**
 * T is the source record type handed to TreeHelper.getSortedNodes; the adapter itself only ever
 * exposes TreeNode items.
 */
public class TreeListViewAdapterNew<T> extends BaseAdapter
{
    /** 树节点列表（所有节点） **/
    private List<TreeNode> m_listAllNodes;
    /** 树节点列表（经过处理后的节点） **/
    private List<TreeNode> m_listNodes;
    // 设备报警状态----设备离线
    private final int ALARM_STATE_DEV_OFFLINE = 0;
    private LayoutInflater   m_inflater;
    /**
     * Kept so updateList can rebuild the node list with the same initial expansion depth the
     * constructor used.
     */
    private int m_s32DefaultExpandLevel;
    /**
     * Optional; while null, a row click still expands or collapses but nothing else is notified.
     */
    private OnTreeNodeClickListener onTreeNodeClickListener;
    private OnTreeNodeLongClickListener onTreeNodeLongClickListener;
    /**
     * Needed in getView to resolve strings and colors for each row.
     */
    private Context m_context;

    /**
     * Called after the clicked node's expansion has already been toggled and the visible list
     * re-filtered, so the node is looked up in the new visible list at the same position.
     */
    public interface OnTreeNodeClickListener
    {
        void onClick(TreeNode node, int position);
    }

    /**
     * Called on long press with the node at that visible position; expansion is not changed by a
     * long press.
     */
    public interface OnTreeNodeLongClickListener
    {
        void onLongClick(TreeNode node, int position);
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener listener)
    {
        this.onTreeNodeClickListener = listener;
    }

    public void setOnTreeNodeLongClickListener(OnTreeNodeLongClickListener listener)
    {
        this.onTreeNodeLongClickListener = listener;
    }

    /**
     * 构造树形控件
     * @param mTree 树形列表控件
     * @param context
     * @param datas 源数据
     * @param defaultExpandLevel 默认的展开层级
     */
    public TreeListViewAdapterNew(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
    {
        // getSortedNodes declares IllegalAccessException; if it throws, the trace is printed, both
        // lists stay unassigned and the ListView listeners below are not installed.
        try
        {
            this.m_context = context;
            // One inflater is created here and reused for every row inflated in getView.
            m_inflater = LayoutInflater.from(context);
            // 设置默认展开的层数
            m_s32DefaultExpandLevel = defaultExpandLevel;
            // 对所有的节点进行排序
            m_listAllNodes       = TreeHelper.getSortedNodes(datas, m_s32DefaultExpandLevel);
            // 过滤出可见的节点
            m_listNodes          = TreeHelper.filterVisibleNode(m_listAllNodes);
            // 设置节点点击时，可以展开以及关闭；并且将ItemClick事件继续往外公布
            mTree.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                // Toggles expansion before the external callback, so the listener sees the updated
                // tree state.
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // 设置展开
                    expandOrCollapse(position);
                    // 外部再设置点击回调
                    if (onTreeNodeClickListener != null)
                    {
                        onTreeNodeClickListener.onClick(m_listNodes.get(position), position);
                    }
                }
            });
            mTree.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
            {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
                {
                    if (onTreeNodeLongClickListener != null)
                    {
                        onTreeNodeLongClickListener.onLongClick(m_listNodes.get(position), position);
                    }
                    return true;
                }
            });
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 更新数据
     *
     */
    public void updateList(List<T> datas) {
        // Rebuilds both lists from the new data with the stored default expand level; it does not
        // call notifyDataSetChanged, so the ListView only redraws after myNotifyDataSetChanged or
        // notifyDataSetChanged is called.
        try {
            m_listAllNodes       = TreeHelper.getSortedNodes(datas, m_s32DefaultExpandLevel);
            // 过滤出可见的节点
            m_listNodes          = TreeHelper.filterVisibleNode(m_listAllNodes);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 响应用户点击
     */
    private void expandOrCollapse(int position)
    {
        // position comes from the ListView, so it is an index into the visible list, not into
        // m_listAllNodes.
        TreeNode node = m_listNodes.get(position);
        if (node != null)// 排除传入参数错误异常
        {
            // Leaf nodes have no children to show or hide, so clicking them changes nothing here
            // and triggers no refresh.
            if (!node.isLeaf())
            {
                // 切换展开状态
                node.setExpand(!node.isExpand());
                // 获得被展开的节点的所有可见子节点列表
                m_listNodes = TreeHelper.filterVisibleNode(m_listAllNodes);
                // 更新界面
                notifyDataSetChanged();
            }
        }
    }

    /**
     * For callers that change node expansion flags themselves: re-derives the visible list from
     * all nodes and then redraws, the same two steps expandOrCollapse performs.
     */
    public void myNotifyDataSetChanged() {
        // 获得被展开的节点的所有可见子节点列表
        m_listNodes = TreeHelper.filterVisibleNode(m_listAllNodes);
        // 更新界面
        notifyDataSetChanged();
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
        // The id is just the visible position, so it changes whenever an expand or collapse shifts
        // the rows above.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Binds the row contents first, then overrides its size and indentation according to the
        // row kind.
        TreeNode node = getItem(position);
        View mView = getView(node, position, convertView, parent);
        if (node.getHmData() == null) {
            // Group rows get a fixed height of ViewUtil.dp2px(40), while device rows wrap their
            // content.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ViewUtil.dp2px(40));
            mView.setLayoutParams(lp);
            // Indentation grows with tree depth: the left padding is level times
            // ViewUtil.dp2px(20), so a level 2 header gets twice the indent of a level 1 header
            // and a level 0 header gets none.
            mView.setPadding(node.getLevel() * ViewUtil.dp2px(20), -10, 0, 0);
        } else {
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            mView.setLayoutParams(lp);
            // Device rows always get a single ViewUtil.dp2px(20) indent, whatever their level.
            mView.setPadding(ViewUtil.dp2px(20), 0, 0, 0);
        }
        return mView;
    }

    private View getView(TreeNode node, int position, View convertView, ViewGroup parent)
    {
        // Both row kinds share one layout and recycled views can come from either kind, so each
        // branch below sets the visibility, colors and backgrounds the other branch changes.
        ViewHolder vHolder = null;
        if (convertView == null)
        {
            // Inflated with attachToRoot false because the ListView attaches the returned row
            // itself; the looked-up views are cached in a ViewHolder stored as the view tag.
            convertView = m_inflater.inflate(R.layout.item_ma_area_dev_tree_new, parent, false);
            vHolder = new ViewHolder();
            vHolder.layoutAreaDev = (LinearLayout) convertView.findViewById(R.id.ly_area_dev);
            // -----------------------------------------------------中间----------------------------------------------//
            vHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            vHolder.viStatus = (ImageView) convertView.findViewById(R.id.vi_status);
            // -----------------------------------------------------右侧信息----------------------------------------------//
            vHolder.ivDevPrivacy = (ImageView) convertView.findViewById(R.id.iv_dev_privacy);
            vHolder.tvDevAlias = (TextView) convertView.findViewById(R.id.tv_dev_alias);
            vHolder.tvDevId = (TextView) convertView.findViewById(R.id.tv_dev_id);
            vHolder.tvDevState = (TextView) convertView.findViewById(R.id.tv_dev_state);
            vHolder.viNetType = (ImageView) convertView.findViewById(R.id.iv_dev_connect_type);
            // -----------------------------------------------------其他----------------------------------------------//
            vHolder.layoutAreaDevTree = (RelativeLayout) convertView.findViewById(R.id.layout_area_dev_tree);
            vHolder.layoutDevSates = (LinearLayout) convertView.findViewById(R.id.ly_dev_state);
            vHolder.layoutDevInfo = (LinearLayout) convertView.findViewById(R.id.ly_dev_info);
            vHolder.ivNext = (ImageView) convertView.findViewById(R.id.iv_dev_item_arrow);
            convertView.setTag(vHolder);
        }
        else
        {
            vHolder = (ViewHolder) convertView.getTag();
        }

        // A node with no data map is treated as a group header and shows only its name and
        // optional icon.
        if (node.getHmData() == null)
        {
            vHolder.tvDevAlias.setText(node.getName());
            vHolder.tvDevAlias.setTextColor(m_context.getResources().getColor(R.color.new_register_bg));
            // An icon value above zero is used as a drawable resource; otherwise a transparent
            // image clears any icon left over from a recycled device row.
            if (node.getIcon() > 0)
                vHolder.ivIcon.setImageResource(node.getIcon());
            else
            {
                vHolder.ivIcon.setImageResource(android.R.color.transparent);
            }
            vHolder.ivIcon.setBackgroundResource(android.R.color.transparent);
            vHolder.layoutAreaDev.setBackgroundResource(R.color.video_bottom);
            vHolder.layoutAreaDevTree.setBackgroundResource(R.drawable.selector_main_listview_title_bg);
            vHolder.tvDevId.setVisibility(View.GONE);
            vHolder.tvDevState.setVisibility(View.GONE);
            vHolder.ivDevPrivacy.setVisibility(View.GONE);
            vHolder.viNetType.setVisibility(View.GONE);
            vHolder.layoutDevSates.setVisibility(View.GONE);
        }
        else
        {
            // Every map value is read as a String; numeric fields are converted with
            // XmlDevice.changeStrToS32 and changeStrToS64.
            HashMap<String, Object> hmData = node.getHmData();
            int devState = XmlDevice.changeStrToS32((String) hmData.get("DevState"));
            int alarmState = XmlDevice.changeStrToS32((String) hmData.get("AlarmState"));// 报警状态
            int sourceType = XmlDevice.changeStrToS32((String) hmData.get("SourceType"));// 连接类型
            String name = (String) hmData.get("DevAlias");
            String devId = (String) hmData.get("DevId");
            String privacy = (String) hmData.get("Privacy");
            long devType = XmlDevice.changeStrToS64((String) hmData.get("DevType"));

            // -----------------------------------------------------中间部分---图标----------------------------------------------//
            vHolder.layoutAreaDevTree.setBackgroundResource(R.drawable.selector_main_listview_item_bg);
            vHolder.layoutAreaDev.setBackgroundResource(R.color.transparent);
            vHolder.tvDevId.setVisibility(View.VISIBLE);
            vHolder.tvDevAlias.setTextColor(m_context.getResources().getColor(R.color.black));
            vHolder.tvDevState.setVisibility(View.VISIBLE);
            vHolder.viNetType.setVisibility(View.VISIBLE);
            vHolder.layoutDevSates.setVisibility(View.VISIBLE);
            vHolder.ivNext.setVisibility(View.VISIBLE);

            // Fresh layout params on every bind give the device icon a ViewUtil.dp2px(20) end
            // margin.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMarginEnd(ViewUtil.dp2px(20));
            vHolder.ivIcon.setLayoutParams(params);

            // The icon is picked by the first family check that matches, in this order, so a type
            // that passes checkIsNb gets an NB icon even if a later check would also match it.
            if (DeviceUtil.checkIsNb(devType))
            {
                if(DeviceUtil.checkIs4gLight(devType))//4g门灯
                {
                    vHolder.ivIcon.setImageResource(R.drawable.new_light_switch);
                }
                else if (DeviceUtil.checkIs4gDoor(devType) || DeviceUtil.checkIsNbD3(devType) || DeviceUtil.checkIsNbDD(devType) || DeviceUtil.checkIsNbE7(devType))//门磁
                {
                    vHolder.ivIcon.setImageResource(R.drawable.new_nb_door);
                }
                else if (DeviceUtil.checkIs4gSos(devType) || DeviceUtil.checkIsNbD0(devType) || DeviceUtil.checkIsNbDA(devType) || DeviceUtil.checkIsNbE4(devType))//紧急按钮
                {
                    vHolder.ivIcon.setImageResource(R.drawable.new_health_sos);
                }
                else if (DeviceUtil.checkIsNbD1(devType) || DeviceUtil.checkIsNbDB(devType) || DeviceUtil.checkIsNbEF(devType))//红外
                {
                    vHolder.ivIcon.setImageResource(R.drawable.new_nb_infrared);
                }
                else if (DeviceUtil.checkIsNbD2(devType) || DeviceUtil.checkIsNbDC(devType) || DeviceUtil.checkIsNbDE(devType) || DeviceUtil.checkIsNbDF(devType) || DeviceUtil.checkIsNbE1(devType) || DeviceUtil.checkIsNbE6(devType))//烟感
                {
                    vHolder.ivIcon.setImageResource(R.drawable.new_nb_smoke);
                }
                else if (DeviceUtil.checkIsNbD4(devType) || DeviceUtil.checkIsNbD9(devType) || DeviceUtil.checkIsNbE8(devType) || DeviceUtil.checkIs4gGas(devType))  //燃气
                {
                    vHolder.ivIcon.setImageResource(R.drawable.new_nb_gas);
                }
                else if (DeviceUtil.checkIsNbD5(devType) || DeviceUtil.checkIsNbD8(devType))  //水浸
                {
                    vHolder.ivIcon.setImageResource(R.drawable.new_nb_water);
                }
                else if (DeviceUtil.checkIsNbD6(devType))  //温湿度
                {
                    vHolder.ivIcon.setImageResource(R.drawable.new_nb_tem);
                }
                else if (DeviceUtil.checkIsNbD7(devType))
                {
                    vHolder.ivIcon.setImageResource(R.drawable.new_nb_mono);
                }
                else//默认
                {
                    vHolder.ivIcon.setImageResource(R.drawable.new_nb_infrared);
                }
            }
            else if (DeviceUtil.checkIsHost(devType))
            {
                vHolder.ivIcon.setImageResource(R.drawable.new_gateway_industry);
            }
            else if (DeviceUtil.checkIsNvr(devType))
            {
                vHolder.ivIcon.setImageResource(R.drawable.new_gateway_function);
            }
            else if (DeviceUtil.checkIsDvrJsonB8(devType) || DeviceUtil.checkIsDvrJsonB9(devType) || DeviceUtil.checkIsDvrJsonC8(devType) || DeviceUtil.checkIsDvrJsonC9(devType) || DeviceUtil.checkIs9fAi(devType))
            {
                vHolder.ivIcon.setImageResource(R.drawable.new_ipc_spheroidal);
            }
            else if (DeviceUtil.checkIsFishEye(devType) || DeviceUtil.checkIsDvrJsonC4(devType))
            {
                vHolder.ivIcon.setImageResource(R.drawable.new_ipc_full);
            }
            else
            {
                vHolder.ivIcon.setImageResource(R.drawable.new_ipc_gun_type);
            }
            // An offline device shows the offline status text and the offline badge and hides the
            // privacy icon; arm state and privacy are only evaluated when the device is online.
            if (devState == 0) {// 图标-----离线
                vHolder.tvDevState.setText(m_context.getString(R.string.all_status) + ":" + m_context.getString(R.string.all_dev_offline));
                vHolder.tvDevState.setTextColor(m_context.getResources().getColor(R.color.popu_hint));
                vHolder.ivDevPrivacy.setVisibility(View.GONE);
                vHolder.viStatus.setImageResource(R.drawable.bg_dev_arm_off_line);
                // sourceType 0 shows the TCP icon only for non-NB devices; for example, a 4G light
                // reporting sourceType 0 skips this branch and gets the 4G icon from the
                // sourceType 3 branch below.
                if (sourceType == 0 & !DeviceUtil.checkIsNb(devType)) {// 网络类型-----离线
                    vHolder.viNetType.setImageResource(R.drawable.new_style_ic_net_tcp_ex_offline);
                } else if (sourceType == 1) {
                    vHolder.viNetType.setImageResource(R.drawable.new_style_ic_net_wifi_offline);
                } else if (sourceType == 2) {
                    vHolder.viNetType.setImageResource(R.drawable.new_style_ic_net_nb_offline);
                } else if (sourceType == 3 || DeviceUtil.checkIs4gLight(devType) || DeviceUtil.checkIs4gDoor(devType) || DeviceUtil.checkIs4gSos(devType)) {
                    vHolder.viNetType.setImageResource(R.drawable.new_style_ic_net_4g_offline);
                } else if (sourceType == 4) {
                    vHolder.viNetType.setImageResource(R.drawable.new_style_ic_net_gprs_offline);
                } else if (sourceType == 5) {
                    vHolder.viNetType.setImageResource(R.drawable.new_style_ic_net_wifi5_offline);
                } else if (sourceType == 6) {
                    vHolder.viNetType.setImageResource(R.drawable.new_style_ic_net_wifi6_offline);
                }
            } else {// 网络类型---在线
                // Same connection-type mapping as the offline branch, but with the online icons.
                if (sourceType == 0 & !DeviceUtil.checkIsNb(devType)) {
                    vHolder.viNetType.setImageResource(R.drawable.new_style_ic_net_tcp_ex);
                } else if (sourceType == 1) {
                    vHolder.viNetType.setImageResource(R.drawable.new_style_ic_net_wifi);
                } else if (sourceType == 2) {
                    vHolder.viNetType.setImageResource(R.drawable.new_style_ic_net_nb);
                } else if (sourceType == 3 || DeviceUtil.checkIs4gLight(devType) || DeviceUtil.checkIs4gDoor(devType) || DeviceUtil.checkIs4gSos(devType)) {
                    vHolder.viNetType.setImageResource(R.drawable.new_style_ic_net_4g);
                } else if (sourceType == 4) {
                    vHolder.viNetType.setImageResource(R.drawable.new_style_ic_net_gprs);
                } else if (sourceType == 5) {
                    vHolder.viNetType.setImageResource(R.drawable.new_style_ic_net_wifi5);
                } else if (sourceType == 6) {
                    vHolder.viNetType.setImageResource(R.drawable.new_style_ic_net_wifi6);
                }
                // 布撤防状态
                if (alarmState == MsgDefined.ARM_STATUS_DISARM) {
                    vHolder.tvDevState.setText(m_context.getString(R.string.all_status) + ":" + m_context.getString(R.string.all_system_disarm));
                    vHolder.viStatus.setImageResource(R.drawable.bg_dev_arm_disarmed);
                    vHolder.tvDevState.setTextColor(m_context.getResources().getColor(R.color.bg_disarm));
                } else if (alarmState == MsgDefined.ARM_STATUS_STAY) {
                    vHolder.tvDevState.setText(m_context.getString(R.string.all_status) + ":" + m_context.getString(R.string.all_system_stay));
                    vHolder.viStatus.setImageResource(R.drawable.bg_dev_arm_stay);
                    vHolder.tvDevState.setTextColor(m_context.getResources().getColor(R.color.bg_stay));
                } else if (alarmState == MsgDefined.ARM_STATUS_ARM) {
                    vHolder.tvDevState.setText(m_context.getString(R.string.all_status) + ":" + m_context.getString(R.string.all_system_arm));
                    vHolder.viStatus.setImageResource(R.drawable.bg_dev_arm_arm);
                    vHolder.tvDevState.setTextColor(m_context.getResources().getColor(R.color.new_register_bg));
                } else {
                    vHolder.tvDevState.setText(m_context.getString(R.string.all_status) + ":" + m_context.getString(R.string.all_state_unknow));
                    vHolder.viStatus.setImageResource(R.drawable.bg_dev_arm_unknown);
                    vHolder.tvDevState.setTextColor(m_context.getResources().getColor(R.color.dev_arm_unknown));
                }
                // 隐私模式
                if ("1".equals(privacy)) {
                    vHolder.ivDevPrivacy.setVisibility(View.VISIBLE);
                } else {
                    vHolder.ivDevPrivacy.setVisibility(View.GONE);
                }
            }
            // 设备名称
            vHolder.tvDevAlias.setText(name);
            // 设备ID
            vHolder.tvDevId.setText(m_context.getString(R.string.all_ids) + devId);
        }
        return convertView;
    }

    /**
     * Cached in the row's tag so recycled rows skip the findViewById lookups.
     */
    private final class ViewHolder {
        LinearLayout layoutAreaDev;
        // -----------------------------------------------------图标----------------------------------------------//
        ImageView ivIcon;       // 图标
        ImageView viStatus;     // 图标状态
        // -----------------------------------------------------右侧信息----------------------------------------------//
        ImageView ivDevPrivacy; // 设备隐私
        TextView tvDevAlias;    // 设备别名
        TextView tvDevId;       // 设备Id
        TextView tvDevState;    // 设备状态
        ImageView viNetType;    // 网络类型(TCP/NB/GPRS/WIFI)
        // -----------------------------------------------------其他----------------------------------------------//
        RelativeLayout layoutAreaDevTree;
        LinearLayout layoutDevSates;
        /**
         * Looked up when a row is inflated but never read in this adapter.
         */
        LinearLayout layoutDevInfo;
        /**
         * Made visible for device rows only; the header branch leaves its visibility as it was.
         */
        ImageView ivNext;       // 进入
    }
}
