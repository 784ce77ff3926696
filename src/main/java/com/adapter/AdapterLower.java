/*
 * Shows parameter rows from StructXmlParam entries. Each XmlVal is split on '|': the first part
 * starts with a comma-separated type tag and the second part is the value shown. A null XmlVal
 * gives a title-only row, display type 101 gives a two-row text item, and anything else gives a
 * one-row item with an arrow. Every path sets the entry's type to 1 while rendering.
 * m_bIsNumberPage controls how S32 values are shown, m_bIsEditMode controls the arrow, and every
 * call inflates a new view.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midelin.R;
import com.tech.struct.StructXmlParam;
import com.util.StringUtil;

import java.util.List;

public class AdapterLower extends BaseAdapter {

    private LayoutInflater m_layoutInflater;
    private List<StructXmlParam> m_listXmlParam;
    private Context m_context;
    private boolean m_bIsNumberPage;//解析时是否在数字型的界面中
    /**
     * Starts true; setContentEditMode(false) hides the arrow on every one-row item.
     */
    private boolean m_bIsEditMode=true;

    public AdapterLower(Context context, List<StructXmlParam> list) {
        this.m_context = context;
        this.m_layoutInflater = LayoutInflater.from(context);
        this.m_listXmlParam = list;
        m_bIsNumberPage = false;
    }

    public void setIsNumberPage(boolean flag) {
        m_bIsNumberPage = flag;
    }

    public void setContentEditMode(boolean isEditMode){
        this.m_bIsEditMode=isEditMode;
    }

    @Override
    public int getCount() {
        return m_listXmlParam.size();
    }

    @Override
    public Object getItem(int arg0) {
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        View view;
        //数据类型
        int nOptionType = m_listXmlParam.get(position).getType();
        String[] strParam;
        if (m_listXmlParam.get(position).getXmlVal() == null) {
            return displayXmlValueEmptyType(nOptionType,convertView,position);
        }
        // The '|' is escaped because split takes a regex. For example, "S32|25" gives ["S32",
        // "25"], with tag "S32" and value "25".
        strParam = m_listXmlParam.get(position).getXmlVal().split("\\|");
        // Display type 101 selects the two-row layout, and every other value uses the single-row
        // layout.
        if (m_listXmlParam.get(position).getDisplayType() == 101) {//两行显示
            return displayTwoParaTwoRow(strParam, nOptionType, position,convertView);
        } else {//一行显示
            return displayTwoParaOneRow(strParam, nOptionType, position,convertView);
        }
    }


    /** xml解析的值为空的情况*/
    private View displayXmlValueEmptyType(int nOptionType,View convertView,int position){
        // Even with no value, the entry is marked as type 1, and only its option name is shown.
        m_listXmlParam.get(position).setType(1);
        View subView = m_layoutInflater.inflate(R.layout.item_ma_simple_edit_new, null);
        TextView tvTitleName = subView.findViewById(R.id.tv_title);
        ImageView ivNext = subView.findViewById(R.id.iv_next);
        if(!m_bIsEditMode){
            ivNext.setVisibility(View.GONE);
        }
        tvTitleName.setText(m_listXmlParam.get(position).getOptionName());
        return subView;
    }

    /** 两个参数的解析，一行显示 */
    private View displayTwoParaOneRow(String[] strParam, int nOptionType, int position,View convertView){
        // The S32 handling applies only on a number page; elsewhere S32 entries go through the
        // general branch below.
        if (strParam[0].split(",")[0].equals("S32") && m_bIsNumberPage) {
            m_listXmlParam.get(position).setType(1);
            View subView = m_layoutInflater.inflate(R.layout.item_ma_simple_edit_new, null);
            TextView tvTitleName = subView.findViewById(R.id.tv_title);
            TextView tvContent = subView.findViewById(R.id.tv_content);
            ImageView ivNext = subView.findViewById(R.id.iv_next);
            if(!m_bIsEditMode){
                ivNext.setVisibility(View.GONE);
            }
            tvTitleName.setText(m_listXmlParam.get(position).getOptionName());
            // The content is filled only when there are exactly two parts; otherwise the layout's
            // default text stays.
            if (strParam.length == 2) {
                //处理有数字缩放的情况
                if (m_listXmlParam.get(position).isNumScale()) {
                    int nScale = m_listXmlParam.get(position).getNumScale();
                    // With scaling on, the value must parse as an int, or parseInt throws; for
                    // example, "25" is formatted by StringUtil.formatNumScale with the entry's
                    // scale.
                    int nVal = Integer.parseInt(strParam[1]);
                    tvContent.setText(StringUtil.formatNumScale(nVal, nScale));
                } else {
                    tvContent.setText(strParam[1]);
                }
            }
            return subView;
        } else {
            m_listXmlParam.get(position).setType(1);
            View subView = m_layoutInflater.inflate(R.layout.item_ma_simple_edit_new, null);
            TextView tvTitleName = subView.findViewById(R.id.tv_title);
            TextView tvContentInfo = subView.findViewById(R.id.tv_content);
            ImageView ivNext = subView.findViewById(R.id.iv_next);
            // In the general branch, the arrow is also hidden when the entry itself is not
            // editable.
            if(!m_bIsEditMode||!m_listXmlParam.get(position).isEdit()){
                ivNext.setVisibility(View.GONE);
            }
            tvTitleName.setText(m_listXmlParam.get(position).getOptionName());
            if (strParam.length == 2) {
                tvContentInfo.setText(strParam[1]);
            }
            return subView;
        }
    }

    /** 两个参数的解析，两行显示 */
    private View displayTwoParaTwoRow(String[] strParam, int nOptionType, int position,View convertView) {
        // The type tag is the text before the first comma of the first part.
        String strZoneType = strParam[0].split(",")[0];
        View subView = m_layoutInflater.inflate(R.layout.item_two_row_text, null);
        TextView tvTitleName = subView.findViewById(R.id.tv_title);
        TextView tvContent = subView.findViewById(R.id.tv_content);
        // Both branches fill the row the same way: the option name as title and the second part as
        // content when exactly two parts exist.
        if ((strZoneType.equals("S32") && m_bIsNumberPage)
                || strZoneType.equals("NUM")) {
            m_listXmlParam.get(position).setType(1);
            tvTitleName.setText(m_listXmlParam.get(position).getOptionName());
            if (strParam.length == 2) {
                tvContent.setText(strParam[1]);
            }
            return subView;
        } else {
            m_listXmlParam.get(position).setType(1);
            tvTitleName.setText(m_listXmlParam.get(position).getOptionName());
            if (strParam.length == 2) {
                tvContent.setText(strParam[1]);
            }
            return subView;
        }
    }

}
