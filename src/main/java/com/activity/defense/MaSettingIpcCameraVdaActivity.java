/*
 * Shows and edits one on/off setting for motion detection on the camera's first channel. onCreate
 * asks NetManage for the camera parameter block, passing m_handler, and shows the loading
 * animation. When the block arrives, the handler turns channel 0's MDSwitch byte into a single
 * "BOL|T"/"BOL|F" row. The adapter callback copies row changes into m_s8Switch. Save writes that
 * byte back into the stored block, sets bit 0 of its change flags and sends the whole block back
 * to the device.
 */
package com.activity.defense;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.custom.CallBackListener;
import com.tech.define.MsgDefined;
import com.tech.struct.StructCameraVdaPara;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MaSettingIpcCameraVdaActivity extends MaBaseActivity {
    /** 列表页下划线的布局 **/
    private ListView m_lvSetting;

    /** 下划线页面适配器  **/
    private AdapterXmlParam m_adapterXmlParam;
    /** 下划线实体类  **/
    private List<StructXmlParam> m_listStructXmlParam;

    /**
     * Row label shown in the list; it uses the same string resource as the screen title.
     */
    private String m_strLabelName;
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;
    private Button m_btnSave;
    /**
     * Last parameter block received; savePara edits and resends this same object, so a read reply
     * must have arrived before saving.
     */
    private StructCameraVdaPara m_stCameraVdaPara;
    /**
     * Pending switch value, 1 for on and 0 for off; it is seeded from the loaded block and then
     * overwritten by row edits.
     */
    private byte m_s8Switch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d( "onCreate()");
        setContentView(R.layout.activity_module_list_para);

        //设置 标题
        setTitle(R.string.setting_motion_detection);
        setBackButton();

        m_ivLoading = (ImageView)findViewById(R.id.iv_more);
        // Clearing the foreground image leaves the background, which carries the animation, as the
        // only thing drawn.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        // This cast holds only when loading_anim resolves to an AnimationDrawable; changeState
        // starts and stops it.
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        m_btnSave.setText(R.string.all_save);

        m_lvSetting = (ListView)findViewById(R.id.lv_setting_system);
        m_strLabelName = getString(R.string.setting_motion_detection);
        m_listStructXmlParam = new ArrayList<>();
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        m_lvSetting.setAdapter(m_adapterXmlParam);

        // Only channel 0 is tracked. Any value other than exactly "BOL|T" counts as off, so
        // "BOL|F" gives 0.
        m_adapterXmlParam.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int nChn, int nAlarm, String strXmlVal) {
                if (nChn != 0)
                    return;

                if (strXmlVal.equals("BOL|T")) {
                    m_s8Switch = 1;
                } else {
                    m_s8Switch = 0;
                }
            }
        });

        // The reply comes back to m_handler as CMD_R_DEV_PART_PARA; save stays hidden until a
        // message arrives.
        NetManage.getSingleton().reqGetCameraVdaPara(m_handler);
        changeState(1);
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_right:
                    savePara();
                    break;

            }
        }
    };

    @Override
    protected void onResume() {
        // Registering again on each resume lets replies keep reaching this screen after it comes
        // back to the foreground.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    // 1: 加载中, 2: 加载完成
    private void changeState(int nState){
        switch (nState){
            case 1:
                m_ivLoading.setVisibility(View.VISIBLE);
                m_btnSave.setVisibility(View.INVISIBLE);
                m_loadAnim.start();
                break;
            case 2:
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                m_btnSave.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void savePara() {
        // Only the first channel's entry is changed; every other channel keeps the values it was
        // read with.
        StructCameraVdaPara.MdSetup[] ast_MdSetups = m_stCameraVdaPara.getMdChn();
        ast_MdSetups[0].setMDSwitch(m_s8Switch);
        LogUtil.d("m_s8Switch=" + m_s8Switch);

        m_stCameraVdaPara.setMdChn(ast_MdSetups);
        int s32ChangeInfo = m_stCameraVdaPara.getChangeinfo1();
        // The OR sets bit 0 and keeps any other bits already set. For example, 0x4 becomes 0x5.
        m_stCameraVdaPara.setChangeinfo1(s32ChangeInfo | 1);

        NetManage.getSingleton().reqSetCameraVdaPara(m_handler, m_stCameraVdaPara);

        changeState(1);
    }


    /***************************************************************
     * 控件逻辑处理Handler
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            // Any message, whatever its id, ends the loading state and shows save again.
            changeState(2);
            int nMsgId = msg.what;
            if (nMsgId == MsgDefined.CMD_R_DEV_PART_PARA) {  // 0x9101
                // Clearing first means a repeated read replaces the single row instead of adding a
                // second one.
                m_listStructXmlParam.clear();

                m_stCameraVdaPara = (StructCameraVdaPara)msg.obj;

                StructCameraVdaPara.MdSetup MdSetup0 = m_stCameraVdaPara.getMdChn()[0];
                byte s8MDSwitch = MdSetup0.getMDSwitch();
                m_s8Switch = s8MDSwitch;

                StructXmlParam stXmlParam = new StructXmlParam();
                stXmlParam.setOptionName(m_strLabelName);
                // Any byte other than 1 is shown as off.
                if(s8MDSwitch == 1) {
                    stXmlParam.setXmlVal("BOL|T");
                }else{
                    stXmlParam.setXmlVal("BOL|F");
                }
                m_listStructXmlParam.add(stXmlParam);
                m_adapterXmlParam.notifyDataSetChanged();
            }else if(nMsgId == MsgDefined.CMD_S_DEV_PART_PARA){
                // arg1 0 means the set succeeded; any other value shows the failure tip.
                int nResult = msg.arg1;
                if(nResult == 0)
                    ToastUtil.showTips(R.string.all_ctrl_success);
                else
                    ToastUtil.showTips(R.string.all_ctrl_fail);
            }
            // Returning false also lets the Handler's own handleMessage run, as Handler.Callback
            // defines.
            return false;
        }
    });

}
