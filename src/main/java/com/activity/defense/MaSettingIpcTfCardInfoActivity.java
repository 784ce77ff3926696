/*
 * Shows the device's storage card as a single list row and lets the user format it with a long
 * press. onCreate adds a three-column header, builds the adapter, prepares a prompt TextView
 * without attaching it, requests the device info and starts the loading animation. When m_handler
 * receives CMD_R_DEV_INFO, it inserts the prompt into the root layout and builds one row from the
 * first block device's capacity, free space and status. A long press asks for confirmation and
 * then calls NetManage.formatHdd.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDeviceInfo;
import com.tech.struct.StructEavsBlockDevInfo;
import com.tech.struct.StructXmlParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Ipc SD卡信息设置
 */
public class MaSettingIpcTfCardInfoActivity extends MaBaseActivity{
    
    /** 存结构体对象的链表 **/
    private List<StructXmlParam> m_listStructXmlParam;
    
    /** 用于ListView的Adapter **/
    private AdapterXmlParam m_adapterXmlParam;
    
    /** 装载ListView的控件  **/
    private ListView m_lvSettingSystem;
    
    /** Loading Image  加载图片 **/
    private ImageView m_ivLoading;
    
    /** Loading Animation  加载动画 **/
    private AnimationDrawable m_loadAnim;
    
    /** APP HDD Info  SD卡信息 **/
    private StructDeviceInfo m_stDeviceInfo;
    
    /** 根布局 **/
    private LinearLayout m_llRoot;
    
    /** 提示信息    **/
    private TextView m_tvPrompt;
    
    /***
     * 长按Item监听
     */
    AdapterView.OnItemLongClickListener m_onLongClickListener = new AdapterView.OnItemLongClickListener()
    {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
        {
           // Because a header view is added before setAdapter, the ListView wraps AdapterXmlParam,
           // so the id comes from that wrapper for the pressed position rather than being the raw
           // position. Returning true consumes the press.
           showUserDialog(parent.getAdapter().getItemId(position));
            return true;
        }
    };
    

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_list_para);
        setTitle(R.string.setting_save_info);
        setBackButton();
        
        //加载
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable)m_ivLoading.getBackground();
        
        m_llRoot = (LinearLayout)findViewById(R.id.ll_root);
        
        m_lvSettingSystem = (ListView)findViewById(R.id.lv_setting_system);
        // The header is inflated without a parent and added before setAdapter so it sits above the
        // data rows.
        View head = LayoutInflater.from(this).inflate(R.layout.item_head_three_column, null);
        m_lvSettingSystem.addHeaderView(head);
        
        m_listStructXmlParam = new ArrayList<StructXmlParam>();
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        m_lvSettingSystem.setAdapter(m_adapterXmlParam);
        
        m_lvSettingSystem.setOnItemLongClickListener(m_onLongClickListener);
        
        // The prompt is built here with 20-pixel side margins, but it is only placed into the
        // layout when the device info reply arrives.
        m_tvPrompt = new TextView(this);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
            LinearLayout.LayoutParams.WRAP_CONTENT);
        lParams.setMargins(20, 0, 20, 0);//左 上 右 下
        m_tvPrompt.setLayoutParams(lParams);
        m_tvPrompt.setText(R.string.setting_tf_card_info_prompt);
        m_tvPrompt.setGravity(Gravity.CENTER);
        m_tvPrompt.setTextSize(14);
        m_tvPrompt.setBackgroundResource(R.color.transparent);

        // The reply comes back to m_handler as CMD_R_DEV_INFO, and the spinner runs until any
        // message arrives.
        NetManage.getSingleton().reqGetDevInfo(m_handler);
        changeState(1);

    }
    

    @Override
    protected void onResume()
    {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }
    
    
    /**
     * 显示格式化确认对话框
     */
    private void showUserDialog(final long id)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        // The number shown is id plus one, so id 0 reads as "1?".
        builder.setMessage(getString(R.string.setting_tf_tips_format)+ " " + (id+1) + "?");
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
               // formatHdd
                NetManage.getSingleton().formatHdd();
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        builder.create().show();
    }
    
    /**
     * 【事件处理】-- Handler事件对应的函数
     * 处理通过Handler发送过来的消息
     */
    private Handler m_handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {

            // Any incoming message stops the loading animation, even one this handler ignores.
            changeState(2);
            switch (msg.what)
            {
                case MsgDefined.CMD_R_DEV_INFO://获取设备信息
                    m_listStructXmlParam.clear();
                    // Index 1 places the prompt as the second child of the root layout, between
                    // the first child and whatever followed it.
                    m_llRoot.addView(m_tvPrompt, 1);
                    m_stDeviceInfo = (StructDeviceInfo)msg.obj;
                    // Only the first block device is read, so its list must not be empty. Its
                    // exist value indexes the HddStatusName array to pick the status text.
                    List<StructEavsBlockDevInfo> listStructBlockDevInfo = m_stDeviceInfo.getListEavsBlockDevInfo();
                    
                    //  设置列表
                    StructXmlParam structXmlParam = new StructXmlParam();
                    // 容量
                    structXmlParam.setTitle(listStructBlockDevInfo.get(0).getCapacity()+"");
                    // 剩余空间空间
                    structXmlParam.setContent(listStructBlockDevInfo.get(0).getFreeSpace()+"");
                    // 状态
                    structXmlParam.setContent2(getResources().getStringArray(R.array.HddStatusName)[listStructBlockDevInfo.get(0).getExist()]);
                    // Type 24 marks this as a three-value row for AdapterXmlParam, separate from
                    // the type-1 editable rows of the network screen.
                    structXmlParam.setType(24);
                    m_listStructXmlParam.add(structXmlParam);
                    m_adapterXmlParam.notifyDataSetChanged();
                    break;
               
                    
                    
                default:
                    break;
            }
            
            return false;
        }
    });
    
    /***
   * 改变状态
   * @param state 状态：1 加载中，2 加载完成
   */
    private void changeState(int state)
    {
        // Same states as the network screen, minus the save button: 1 starts the spinner, 2 stops
        // and hides it, and other values are ignored.
        switch (state)
        {
            case 1:
                m_ivLoading.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                break;
            case 2:
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

}
