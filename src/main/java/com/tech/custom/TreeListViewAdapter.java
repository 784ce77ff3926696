/*
 * Shows a list of beans as an expandable tree inside a ListView. TreeHelper.getSortedNodes turns
 * the beans into a sorted list of every node, and TreeHelper.filterVisibleNode takes from it only
 * the rows that should show. The two lists are the state that all methods share. Any change to a
 * node's expand flag must be followed by rebuilding m_listNodes and then calling
 * notifyDataSetChanged. Rows with no data map are drawn as indented group headers, and rows with a
 * map are drawn as devices with a type icon, state text and status badges.
 */
package com.tech.custom;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
 * 树列表数据适配器类
 */
public class TreeListViewAdapter<T> extends BaseAdapter {

    /**
     * This is compared with DevState, not AlarmState. A DevState of 0 marks the device offline,
     * and the alarm-state badges are then skipped.
     */
    private final int ALARM_STATE_DEV_OFFLINE = 0;    //离线

    private Context m_context;

    /**
     * 默认不展开
     */
    private int m_s32DefaultExpandLevel = 0;
    private LayoutInflater m_inflater;
    /**
     * 存储所有的Node
     */
    private List<TreeNode> m_listAllNodes;
    /**
     * 经过整理之后的List
     */
    private List<TreeNode> m_listNodes;

    /**
     * 回掉接口；点击树节点时回调
     */
    public interface OnTreeNodeClickListener {
        /**
         * position indexes the visible list m_listNodes, not the full node list.
         */
        void onClick(TreeNode node, int position);
    }

    /**
     * 回掉接口；长按树节点时回调
     */
    public interface OnTreeNodeLongClickListener {
        void onLongClick(TreeNode node, int position);
    }

    /**
     * Both listeners are optional. When they are null, a tap only expands or collapses the node,
     * and a long press does nothing except consume the event.
     */
    private OnTreeNodeClickListener onTreeNodeClickListener;
    private OnTreeNodeLongClickListener onTreeNodeLongClickListener;

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    public void setOnTreeNodeLongClickListener(OnTreeNodeLongClickListener onTreeNodeLongClickListener) {
        this.onTreeNodeLongClickListener = onTreeNodeLongClickListener;
    }

    /**
     * @param tree
     * @param context
     * @param datas
     * @param defaultExpandLevel 默认展开层数,0则全不展开
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     */
    public TreeListViewAdapter(ListView tree, Context context, List<T> datas,
                               int defaultExpandLevel) throws IllegalArgumentException,
            IllegalAccessException {
        m_context = context;
        m_inflater = LayoutInflater.from(context);
        m_s32DefaultExpandLevel = defaultExpandLevel;
        // The full list is built first, because the visible list is always derived from it using
        // each node's expand flag.
        m_listAllNodes = TreeHelper.getSortedNodes(datas, m_s32DefaultExpandLevel);
        m_listNodes = TreeHelper.filterVisibleNode(m_listAllNodes);

        tree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The expand flag is toggled before the listener runs, so the listener sees the
                // new state. Toggling only adds or removes rows below this one, so position still
                // points at the clicked node afterward.
                expandOrCollapse(position);

                if (onTreeNodeClickListener != null) {
                    onTreeNodeClickListener.onClick(m_listNodes
                            .get(position), position);
                }
            }

        });

        tree.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (onTreeNodeLongClickListener != null) {
                    onTreeNodeLongClickListener.onLongClick(m_listNodes.get(position), position);
                }
                // Returning true consumes the long press, so the item click handler does not also
                // toggle the node.
                return true;
            }
        });
    }

    /**
     * 更新树列表
     *
     * @param datas
     */
    public void updateList(List<T> datas) {
        // Nothing here calls notifyDataSetChanged, so the caller must refresh the view after this.
        // If getSortedNodes throws IllegalAccessException, the stack trace is printed and the
        // previous lists stay in place.
        try {
            m_listAllNodes = TreeHelper.getSortedNodes(datas, m_s32DefaultExpandLevel);
            m_listNodes = TreeHelper.filterVisibleNode(m_listAllNodes);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 相应ListView的点击事件，展开或关闭某节点
     *
     * @param position
     */
    private void expandOrCollapse(int position) {
        // Leaf rows change nothing and trigger no refresh. Only a non-leaf row toggles and
        // rebuilds the visible list.
        TreeNode n = m_listNodes.get(position);

        if (n != null) {//排除传入参数错误异常
            if (!n.isLeaf()) {
                n.setExpand(!n.isExpand());
                m_listNodes = TreeHelper.filterVisibleNode(m_listAllNodes);
                notifyDataSetChanged();//刷新视图
            }
        }
    }

    /**
     * For callers that change expand flags or node data outside this adapter. It rebuilds the
     * visible rows from the full list before refreshing.
     */
    public void myNotifyDataSetChanged() {
        m_listNodes = TreeHelper.filterVisibleNode(m_listAllNodes);
        notifyDataSetChanged();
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
        // The id is just the row position, so the same node gets a different id once rows above it
        // expand or collapse.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TreeNode node = getItem(position);
        // The private overload fills the row's contents. This method then sets the row height and
        // indentation depending on whether the node carries device data.
        View lineView = getView(node, position, convertView, parent);

        // 判断是否已经被关联到某个设备
        HashMap<String, Object> data = node.getHmData();

        // Group rows are 40 dp tall and indented by level times 40 pixels, so a level 2 node gets
        // 80 px of left padding. Device rows are 80 dp tall and not indented.
        if (data == null) {
            lineView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, ViewUtil
                    .dp2px(40)));
            lineView.setPadding(node.getLevel() * 40, 3, 3, 3);
        } else {
            lineView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, ViewUtil
                    .dp2px(80)));
            lineView.setPadding(0, 3, 3, 3);
        }

        return lineView;
    }

    private View getView(TreeNode node, int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // Rows are recycled, and a ViewHolder stored in the view's tag avoids repeated
        // findViewById calls. Because a reused row may have been the other kind, every branch
        // below has to set each view's visibility, image and background again.
        if (convertView == null) {
            view = m_inflater.inflate(R.layout.item_ma_area_dev_tree, parent, false);
            holder = new ViewHolder();

            holder.ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
            holder.ivGprs = (ImageView) view.findViewById(R.id.iv_gprs);
            holder.ivDevPrivacy = (ImageView) view.findViewById(R.id.iv_dev_privacy);
            holder.ivDevItemArrow = (ImageView) view.findViewById(R.id.iv_dev_item_arrow);
            holder.tvDevAlias = (TextView) view.findViewById(R.id.tv_dev_alias);
            holder.tvExplain = (TextView) view.findViewById(R.id.tv_explain);
            holder.tvDevId = (TextView) view.findViewById(R.id.tv_dev_id);
            holder.tvDevState = (TextView) view.findViewById(R.id.tv_dev_state);
            holder.layoutAreaDevTree = (RelativeLayout) view.findViewById(R.id.layout_area_dev_tree);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // A node with no data map is drawn as a group header in the theme color, with the
        // device-only views hidden.
        if (node.getHmData() == null) {

            holder.tvDevAlias.setText(node.getName());
            holder.tvDevAlias.setTextColor(m_context.getResources().getColor(R.color.theme));
            holder.ivDevItemArrow.setVisibility(View.GONE);
            // A positive icon value is used as a drawable resource id. Anything else shows a
            // transparent image.
            if (node.getIcon() > 0) {
                holder.ivIcon.setImageResource(node.getIcon());
            } else {
                holder.ivIcon.setImageResource(android.R.color.transparent);
            }
            holder.ivIcon.setBackgroundResource(android.R.color.transparent);

            // The explanation text shows only on the first visible row.
            if (position == 0) {
                holder.tvExplain.setVisibility(View.VISIBLE);
            } else {
                holder.tvExplain.setVisibility(View.GONE);
            }
            holder.layoutAreaDevTree.setBackgroundResource(R.drawable.selector_main_listview_title_bg);
            holder.tvDevId.setVisibility(View.GONE);
            holder.tvDevState.setVisibility(View.GONE);
            holder.ivGprs.setVisibility(View.GONE);
            holder.ivDevPrivacy.setVisibility(View.GONE);

        } else {
            HashMap<String, Object> mapSrc = node.getHmData();
            int s32DevState = XmlDevice.changeStrToS32((String) mapSrc.get("DevState"));
            int s32AlarmState = XmlDevice.changeStrToS32((String) mapSrc.get("AlarmState"));
            String devAlias = (String) mapSrc.get("DevAlias");
            String devId = (String) mapSrc.get("DevId");
            String devPrivacy = (String) mapSrc.get("Privacy");
            // String.valueOf lets DevType be stored as any object, not only a String.
            long s64DevType = XmlDevice.changeStrToS64(String.valueOf(mapSrc.get("DevType")));

            holder.layoutAreaDevTree.setBackgroundResource(R.drawable.selector_main_listview_item_bg);
            holder.tvExplain.setVisibility(View.GONE);
            holder.ivDevItemArrow.setVisibility(View.VISIBLE);
            holder.tvDevId.setVisibility(View.VISIBLE);
            holder.tvDevState.setVisibility(View.VISIBLE);

            // The checks run in order and the first match sets the icon. A type that matches none
            // of them falls back to ic_evas.
            if (DeviceUtil.checkIsGsS2(s64DevType)) {
                holder.ivIcon.setImageResource(R.drawable.ic_evas);
            } else if (DeviceUtil.checkIsFishEye(s64DevType)) {
                holder.ivIcon.setImageResource(R.drawable.ic_ipc);
            } else if (DeviceUtil.checkIsIpc(s64DevType)) {
                holder.ivIcon.setImageResource(R.drawable.ic_ipc);
            } else if (DeviceUtil.checkIs99H265(s64DevType)) {
                holder.ivIcon.setImageResource(R.drawable.ic_ipc);
            } else if (DeviceUtil.checkIsWiFiGdHostPanel(s64DevType)) {
                holder.ivIcon.setImageResource(R.drawable.ic_panel);
            } else if (DeviceUtil.checkIsPanel(s64DevType)) {
                holder.ivIcon.setImageResource(R.drawable.ic_panel);
            } else if (DeviceUtil.checkIsGlnk(s64DevType) ||
                    DeviceUtil.checkIsDorvoBex(s64DevType)) {
                holder.ivIcon.setImageResource(R.drawable.ic_ipc);
                //这几个设备状态默认为1
                s32DevState = 1;
                s32AlarmState = 1;
                mapSrc.put("DevState", "1");
                mapSrc.put("AlarmState", "1");
            }  else {
                holder.ivIcon.setImageResource(R.drawable.ic_evas);
            }

            // An offline device hides the GPRS and privacy badges and shows the offline text
            // instead of its alarm state.
            if (s32DevState == ALARM_STATE_DEV_OFFLINE) {
                holder.ivIcon.setBackgroundResource(R.drawable.bg_dev_arm_off_line);
                holder.tvDevState.setText(R.string.all_dev_offline);
                holder.ivGprs.setVisibility(View.GONE);
                holder.ivDevPrivacy.setVisibility(View.GONE);
            } else {
                // Any alarm state other than disarm, stay or arm is shown as unknown.
                if (s32AlarmState == MsgDefined.ARM_STATUS_DISARM) {
                    holder.ivIcon.setBackgroundResource(R.drawable.bg_dev_arm_disarmed);
                    holder.tvDevState.setText(R.string.all_system_disarm);
                } else if (s32AlarmState == MsgDefined.ARM_STATUS_STAY) {
                    holder.ivIcon.setBackgroundResource(R.drawable.bg_dev_arm_stay);
                    holder.tvDevState.setText(R.string.all_system_stay);
                } else if (s32AlarmState == MsgDefined.ARM_STATUS_ARM) {
                    holder.ivIcon.setBackgroundResource(R.drawable.bg_dev_arm_arm);
                    holder.tvDevState.setText(R.string.all_system_arm);
                } else {
                    holder.ivIcon.setBackgroundResource(R.drawable.bg_dev_arm_unknown);
                    holder.tvDevState.setText(R.string.all_state_unknow);
                }

                int s32SourceType = XmlDevice.changeStrToS32((String) mapSrc.get("SourceType"));

                // 来源类型 0、1、99 不显示GPRS图标
                if (s32SourceType == 0) {
                    holder.ivGprs.setVisibility(View.GONE);
                } else if (s32SourceType == 1) {
                    holder.ivGprs.setVisibility(View.GONE);
                } else if (s32SourceType == 99) {
                    holder.ivGprs.setVisibility(View.GONE);
                } else {
                    holder.ivGprs.setVisibility(View.VISIBLE);
                }


                // The privacy icon shows only when Privacy is exactly "1". A missing value hides
                // it.
                if ("1".equals(devPrivacy)) {
                    holder.ivDevPrivacy.setVisibility(View.VISIBLE);
                } else {
                    holder.ivDevPrivacy.setVisibility(View.GONE);
                }
            }

            // Alias and id are set for every device row, whether or not the device is online.
            holder.tvDevAlias.setText(devAlias);
            holder.tvDevAlias.setTextColor(Color.DKGRAY);
            holder.tvDevId.setText(devId);
        }

        return view;
    }

    /**
     * Caches a row's child views once, at inflation, so that recycled rows can be filled without
     * looking the views up again.
     */
    private final class ViewHolder {
        ImageView ivIcon;
        ImageView ivGprs;
        ImageView ivDevPrivacy;
        ImageView ivDevItemArrow;
        TextView tvDevAlias;
        TextView tvExplain;
        TextView tvDevId;
        TextView tvDevState;
        RelativeLayout layoutAreaDevTree;
    }
}
