/*
 * Shows a tree of device groups and devices in a RecyclerView. The constructor uses TreeHelper to
 * turn the input list into sorted TreeNodes and keeps the currently visible ones, whose order
 * gives the adapter positions. Each bind takes the node at that position and fills one shared row
 * layout in getView. getView switches between a header form for nodes without hmData and a device
 * form driven by the strings in hmData. Because holders are reused, each form sets the visibility
 * of every optional view, and onBindViewHolder then sets the row height and indent for the same
 * two forms.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.midelin.R;
import com.tech.custom.TreeHelper;
import com.tech.custom.TreeNode;
import com.tech.util.LogUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import java.util.HashMap;
import java.util.List;

/**
 * T is only the element type of the list handed to TreeHelper; rows are bound from TreeNode
 * objects.
 */
public class AdapterRecyclerTree<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context m_context;
    /**
     * Every node in sorted tree order, as returned by TreeHelper.getSortedNodes.
     */
    private List<TreeNode> m_listTreeNodeAll;
    /**
     * Nodes currently shown; an adapter position indexes into this list and getItemCount returns
     * its size.
     */
    private List<TreeNode> m_listTreeNodeVisible;

    /**
     * DevState value that getView treats as offline.
     */
    private final int ALARM_STATE_DEV_OFFLINE = 0;

    /**
     * Caches the views of one item_ma_area_dev_tree row. RecyclerView reuses a holder for other
     * nodes, so getView must reset every view that either row form changes.
     */
    class ViewHolderNormal extends RecyclerView.ViewHolder {
        View viewConvert;
        ImageView ivIcon;
        ImageView ivGprs;
        ImageView ivDevPrivacy;
        ImageView ivDevItemArrow;
        TextView tvDevAlias;
        TextView tvExplain;
        TextView tvDevId;
        TextView tvDevState;
        RelativeLayout layoutAreaDevTree;

        public ViewHolderNormal(View convertView) {
            super(convertView);
            LogUtil.d("ViewHolderNormal()");

            viewConvert = convertView;
            ivIcon = (ImageView) viewConvert.findViewById(R.id.iv_icon);
            ivGprs = (ImageView) viewConvert.findViewById(R.id.iv_gprs);
            ivDevPrivacy = (ImageView) viewConvert.findViewById(R.id.iv_dev_privacy);
            ivDevItemArrow = (ImageView) viewConvert.findViewById(R.id.iv_dev_item_arrow);
            tvDevAlias = (TextView) viewConvert.findViewById(R.id.tv_dev_alias);
            tvExplain = (TextView) viewConvert.findViewById(R.id.tv_explain);
            tvDevId = (TextView) viewConvert.findViewById(R.id.tv_dev_id);
            tvDevState = (TextView) viewConvert.findViewById(R.id.tv_dev_state);
            layoutAreaDevTree = (RelativeLayout) viewConvert.findViewById(R.id.layout_area_dev_tree);
        }
    }

    /**
     * Builds the full sorted node list, expanded to defaultExpandLevel, then derives the visible
     * list from it; within this class the visible list is computed only here.
     * IllegalAccessException is passed on from the TreeHelper calls.
     */
    public AdapterRecyclerTree(Context context, List<T> listDatas,
                               int defaultExpandLevel) throws IllegalAccessException {
        this.m_context = context;
        m_listTreeNodeAll = TreeHelper.getSortedNodes(listDatas, defaultExpandLevel);
        m_listTreeNodeVisible = TreeHelper.filterVisibleNode(m_listTreeNodeAll);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // the layout params.
        View convertView = LayoutInflater.from(m_context).inflate(R.layout.item_ma_area_dev_tree, parent, false);

        // There is a single view type, so viewType is ignored and every holder is a
        // ViewHolderNormal.
        return new ViewHolderNormal(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ViewHolderNormal.
        ViewHolderNormal holderNormal = (ViewHolderNormal) holder;

        TreeNode node = m_listTreeNodeVisible.get(position);
        View itemView = getView(node, position, holderNormal.viewConvert, holderNormal);
        // Header rows are 40dp tall and indented by level times 40 pixels, so a level 2 header
        // gets 80 px of left padding; device rows are 80dp tall with no indent.
        if(node.getHmData() == null) {
            itemView.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    ViewUtil.dp2px(40)));
            itemView.setPadding(node.getLevel() * 40, 3, 3, 3);
        } else {
            itemView.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    ViewUtil.dp2px(80)));
            itemView.setPadding(0, 3, 3, 3);
        }
    }

    /**
     * Fills the holder's views for node and returns the holder's root view; position only matters
     * for the header at position 0.
     */
    private View getView(TreeNode node, int position, View convertView, ViewHolderNormal holderNormal) {

        // Nodes without hmData are group headers: the name is shown in the theme color, with no
        // arrow, device id or state.
        if (node.getHmData() == null) {
            holderNormal.tvDevAlias.setText(node.getName());
            holderNormal.tvDevAlias.setTextColor(m_context.getResources().getColor(R.color.theme));

            holderNormal.ivDevItemArrow.setVisibility(View.GONE);

            // A positive value is used as a drawable resource id; otherwise a transparent image
            // clears any icon left by an earlier bind of this holder.
            if (node.getIcon() > 0) {
                holderNormal.ivIcon.setImageResource(node.getIcon());
            } else {
                holderNormal.ivIcon.setImageResource(android.R.color.transparent);
            }

            holderNormal.ivIcon.setBackgroundResource(android.R.color.transparent);

            // The explanatory text appears only on the first visible row and is hidden again when
            // the holder is reused lower down.
            if(position == 0) {
                holderNormal.tvExplain.setVisibility(View.VISIBLE);
            } else {
                holderNormal.tvExplain.setVisibility(View.GONE);
            }

            holderNormal.layoutAreaDevTree.setBackgroundResource(R.drawable.selector_main_listview_title_bg);

            // Hides device-only views that a previous device bind may have shown.
            holderNormal.tvDevId.setVisibility(View.GONE);
            holderNormal.tvDevState.setVisibility(View.GONE);
            holderNormal.ivGprs.setVisibility(View.GONE);
            holderNormal.ivDevPrivacy.setVisibility(View.GONE);

            return convertView;
        }

        // Device rows read every field as a String from hmData; DevState, AlarmState and DevType
        // are converted with XmlDevice helpers.
        HashMap<String, Object> hmData = node.getHmData();

            int devState = XmlDevice.changeStrToS32((String) hmData.get("DevState"));
            int alarmState = XmlDevice.changeStrToS32((String) hmData.get("AlarmState"));

            String devAlias = (String) hmData.get("DevAlias");
            String devId = (String) hmData.get("DevId");

            String privacy = (String) hmData.get("Privacy");

            long devType = XmlDevice.changeStrToS64((String) hmData.get("DevType"));

            holderNormal.layoutAreaDevTree.setBackgroundResource(R.drawable.selector_main_listview_item_bg);

            holderNormal.tvExplain.setVisibility(View.GONE);
            holderNormal.ivDevItemArrow.setVisibility(View.VISIBLE);
            holderNormal.tvDevId.setVisibility(View.VISIBLE);
            holderNormal.tvDevState.setVisibility(View.VISIBLE);

            // The icon comes from the first DeviceUtil check that matches devType, in this order;
            // unmatched types get ic_evas.
            if (DeviceUtil.checkIsGsS2(devType)) {
                holderNormal.ivIcon.setImageResource(R.drawable.ic_evas);
            } else if (DeviceUtil.checkIsFishEye(devType) || DeviceUtil.checkIsIpc(devType) ||
                    DeviceUtil.checkIs99H265(devType)) {
                holderNormal.ivIcon.setImageResource(R.drawable.ic_ipc);
            } else if (DeviceUtil.checkIsWiFiGdHostPanel(devType)) {
                holderNormal.ivIcon.setImageResource(R.drawable.ic_panel);
            } else if (DeviceUtil.checkIsPanel(devType)) {
                holderNormal.ivIcon.setImageResource(R.drawable.ic_panel);
            } else if (DeviceUtil.checkIsGlnk(devType) || DeviceUtil.checkIsDorvoBex(devType)) {
                holderNormal.ivIcon.setImageResource(R.drawable.ic_ipc);
                // These types are shown with state 1 for both values. The strings are also written
                // back into the node's hmData, so the map kept by the node holds these values for
                // later binds and any other reader.
                devState = 1;
                alarmState = 1;

                hmData.put("DevState", "1");
                hmData.put("AlarmState", "1");
            } else {
                holderNormal.ivIcon.setImageResource(R.drawable.ic_evas);
            }

            // Offline shows only the offline background and text and hides the GPRS and privacy
            // icons, whatever AlarmState says.
            if (devState == ALARM_STATE_DEV_OFFLINE) {
                holderNormal.ivIcon.setBackgroundResource(R.drawable.bg_dev_arm_off_line);
                holderNormal.tvDevState.setText(R.string.all_dev_offline);

                holderNormal.ivGprs.setVisibility(View.GONE);
                holderNormal.ivDevPrivacy.setVisibility(View.GONE);
            } else {
                // Alarm states 1, 2 and 3 select the disarmed, stay and armed background and text;
                // any other value, such as 0, shows the unknown state.
                if (alarmState == 1) {
                    holderNormal.ivIcon.setBackgroundResource(R.drawable.bg_dev_arm_disarmed);
                    holderNormal.tvDevState.setText(R.string.all_system_disarm);
                } else if(alarmState == 2) {
                    holderNormal.ivIcon.setBackgroundResource(R.drawable.bg_dev_arm_stay);
                    holderNormal.tvDevState.setText(R.string.all_system_stay);
                } else if(alarmState == 3) {
                    holderNormal.ivIcon.setBackgroundResource(R.drawable.bg_dev_arm_arm);
                    holderNormal.tvDevState.setText(R.string.all_system_arm);
                } else {
                    holderNormal.ivIcon.setBackgroundResource(R.drawable.bg_dev_arm_unknown);
                    holderNormal.tvDevState.setText(R.string.all_state_unknow);
                }

                int sourceType = XmlDevice.changeStrToS32((String) hmData.get("SourceType"));
                // The GPRS icon is hidden for source types 0, 1 and 99 and shown for any other
                // value, for example 4.
                if (sourceType == 0 || sourceType == 1 || sourceType == 99) {
                    holderNormal.ivGprs.setVisibility(View.GONE);
                } else {
                    holderNormal.ivGprs.setVisibility(View.VISIBLE);
                }

                // Only the exact string "1" shows the privacy icon; a missing Privacy value is
                // null and fails equals, so the icon is hidden.
                if ("1".equals(privacy)) {
                    holderNormal.ivDevPrivacy.setVisibility(View.VISIBLE);
                } else {
                    holderNormal.ivDevPrivacy.setVisibility(View.GONE);
                }
            }

            holderNormal.tvDevAlias.setText(devAlias);
            // Dark gray replaces the theme color that a header bind may have left on this reused
            // TextView.
            holderNormal.tvDevAlias.setTextColor(Color.DKGRAY);
            holderNormal.tvDevId.setText(devId);

        return convertView;
    }

    @Override
    public int getItemCount() {
        return m_listTreeNodeVisible.size();
    }
}
