/*
 * Arm, stay, disarm and clear page for the host's device. A click stores the state expected on
 * success in m_s32AlarmStateTemp and sends Pat/SetAlarmState through NetManage. The reply reaches
 * m_handler, registered in onResume; only a success copies the expected state into m_s32AlarmState
 * and redraws. Subclasses change how the request is built through reqAlarmState and get every
 * other XML reply through onDocument. The privacy button flips the host's flag, stores it in
 * MaDataBase and redraws the button.
 */
package com.quarevex;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.activity.defense.MaBaseVideoActivity;
import com.database.MaDataBase;
import com.midelin.R;
import com.seldeto.manage.NetManage;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;

import java.util.HashMap;

/**
 * 视频界面的布撤防页: 布防/留守/撤防/消警(Pat/SetAlarmState), 以及隐私模式开关
 */
public class MaArmFragment extends MaArmBaseFragment {
    /**
     * Set only when the host is a MaBaseVideoActivity; reqAlarmState and the privacy click read it
     * directly.
     */
    protected MaBaseVideoActivity m_videoActivity;
    private TextView m_tvDefense, m_tvPrivacy;
    /** 已确认的状态和请求中的状态(1 撤防, 2 留守, 3 布防) */
    protected int m_s32AlarmState, m_s32AlarmStateTemp;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MaBaseVideoActivity) {
            m_videoActivity = (MaBaseVideoActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ma_arm, container, false);
        m_tvDefense = view.findViewById(R.id.tv_defense);
        m_tvPrivacy = (TextView) ViewUtil.setViewListener(view, R.id.tv_privacy, m_onClickListenerPrivacy);
        ViewUtil.setViewListener(view, R.id.ll_leaveDefense, m_onClickListenerArm);
        ViewUtil.setViewListener(view, R.id.ll_stayDefense, m_onClickListenerArm);
        ViewUtil.setViewListener(view, R.id.ll_cancelDefense, m_onClickListenerArm);
        ViewUtil.setViewListener(view, R.id.ll_clear, m_onClickListenerArm);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume, so this page's handler gets the NetManage replies while it
        // is shown; the SetAlarmState reply is matched by its label, not tied to a particular
        // click.
        NetManage.getSingleton().registerHandler(m_handler);
        // Redraws from the confirmed state, so a state given through setAlarmState before the view
        // existed appears now.
        setAlarmStateView(m_s32AlarmState);
        updatePrivacyFunction();
    }

    @Override
    public void setAlarmState(int s32State) {
        // Also resets the expected state, so a success reply that arrives with no pending click
        // confirms this state and not an older request.
        m_s32AlarmState = s32State;
        m_s32AlarmStateTemp = s32State;
    }

    @Override
    public void setAlarmStateView(int s32State) {
        // Also overwrites the expected state: if a push arrives while a request is pending, a
        // success reply then confirms the pushed state. It returns after storing when the view is
        // not built yet.
        m_s32AlarmStateTemp = s32State;
        if (m_tvDefense == null) {
            return;
        }
        // Display codes: 1 disarm, 2 stay, 3 arm. Anything else, including the initial 0, shows
        // unknown.
        switch (s32State) {
            case 1:
                m_tvDefense.setText(R.string.all_status_disarm);
                break;
            case 2:
                m_tvDefense.setText(R.string.all_status_stay);
                break;
            case 3:
                m_tvDefense.setText(R.string.all_status_arm);
                break;
            default:
                m_tvDefense.setText(R.string.all_state_unknow);
                break;
        }
    }

    /** 宿主的隐私状态变了(比如从设置页回来)后刷新开关 */
    public void updatePrivacyFunction() {
        if (m_tvPrivacy != null && m_videoActivity != null) {
            m_tvPrivacy.setText(m_videoActivity.isDevPrivacy() ? R.string.frag_privacy_on : R.string.frag_privacy_off);
        }
    }

    /** 发送布撤防请求; 子类可按区域发送 */
    protected void reqAlarmState(int s32Type) {
        HashMap<String, String> mapParams = new HashMap<>();
        // Area 0 is always sent here; MaArmMaxFragment overrides this method to target a chosen
        // area.
        mapParams.put("DevId", XmlDevice.setStrValue(m_videoActivity.getDevId()));
        mapParams.put("Area", XmlDevice.setS32Value(0));
        mapParams.put("State", XmlDevice.setS32Value(s32Type));
        NetManage.getSingleton().reqTap(XmlDevice.setSimplePara("Pat", "SetAlarmState", mapParams), 3850);
    }

    private final View.OnClickListener m_onClickListenerArm = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 请求码: 0 布防, 1 留守, 2 撤防, 3 消警; 显示状态: 3 布防, 2 留守, 1 撤防
            int id = v.getId();
            // Each branch sets the display state expected on success before sending: request 0
            // expects display 3, request 1 expects 2, request 2 expects 1.
            if (id == R.id.ll_leaveDefense) {
                m_s32AlarmStateTemp = 3;
                reqAlarmState(0);
            } else if (id == R.id.ll_stayDefense) {
                // Checks the confirmed state, not the pending one, so a stay tap made while an arm
                // request is unanswered is still sent.
                if (m_s32AlarmState == 3) {
                    // 布防中不能直接留守
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                    return;
                }
                m_s32AlarmStateTemp = 2;
                reqAlarmState(1);
            } else if (id == R.id.ll_cancelDefense) {
                m_s32AlarmStateTemp = 1;
                reqAlarmState(2);
            } else {
                // 消警保持当前状态
                m_s32AlarmStateTemp = m_s32AlarmState;
                reqAlarmState(3);
            }
        }
    };

    private final View.OnClickListener m_onClickListenerPrivacy = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Order: the database first, then the host's flag, then the button text, which is read
            // back from the host.
            boolean bIsPrivacy = !m_videoActivity.isDevPrivacy();
            // Stored as "1" or "0" for this device id.
            new MaDataBase().updateDevPrivacy(m_videoActivity.getDevId(), bIsPrivacy ? "1" : "0");
            m_videoActivity.setDevPrivacy(bIsPrivacy);
            updatePrivacyFunction();
        }
    };

    protected final Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only CMD_XML documents are handled; returning false passes other messages to this
            // Handler's default handleMessage.
            if (msg.what != MsgDefined.CMD_XML) {
                return false;
            }
            StructDocument structDoc = (StructDocument) msg.obj;
            String[] arrayLabels = structDoc.getArrayLabels();
            // The last label names the command, for example "SetAlarmState" for a
            // Pat/SetAlarmState reply.
            String strLabel = arrayLabels[arrayLabels.length - 1];
            if ("SetAlarmState".equals(strLabel)) {
                if (XmlDevice.parseReqIsSuccess(structDoc.getDocument(), arrayLabels)) {
                    ToastUtil.showTips(R.string.all_ctrl_success);
                    // Only a success commits the expected state; after a failure the view keeps
                    // the last confirmed state.
                    m_s32AlarmState = m_s32AlarmStateTemp;
                    setAlarmStateView(m_s32AlarmState);
                } else {
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                }
                return true;
            }
            // Every other XML reply goes to subclasses; the base version returns false, so those
            // replies stay unhandled here.
            return onDocument(strLabel, structDoc);
        }
    });

    /** 子类处理其它回复 */
    protected boolean onDocument(String strLabel, StructDocument structDoc) {
        return false;
    }
}
