/*
 * Shows a device's alarm state as an icon and two texts, sends arm, stay, disarm and clear
 * requests, and opens the alarm log, peripheral and add-device screens. An arm-type click records
 * the state it expects in a pending field, starts a waiting spinner with a 15-second timeout, and
 * sends a SetAlarmState request through the NetManage singleton. The reply or the timeout comes
 * back through one Handler, which stops the spinner. Only a successful reply copies the pending
 * state into the confirmed state and redraws the view.
 */
package com.activity.wpro;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.activity.defense.MaPeripheralDevActivity;
import com.quarevex.MaArmBaseFragment;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;

public class WpArmFragment extends MaArmBaseFragment {
    private ImageView m_ivDefense;
    private ImageView m_ivWaiting;
    /**
     * Pulled from the background of m_ivWaiting in onCreateView; started and stopped only through
     * changeState.
     */
    private AnimationDrawable m_animWaiting;
    private TextView m_tvDefense;
    private TextView m_tvDefenseInfo;

    /**
     * Set in onAttach only when the host is a WpBaseVideoActivity; both click listeners read the
     * device id and other device data from it.
     */
    private WpBaseVideoActivity m_videoActivity;

    /**
     * The timer and its task exist only while a request is waiting; stopTimeTask cancels both and
     * sets both to null.
     */
    private Timer m_timer;
    private TimeoutTask m_timeoutTask;

    /**
     * Confirmed state, changed only by setAlarmState or a successful SetAlarmState reply; the view
     * codes are 1 disarm, 2 stay, 3 arm, and any other value shows as unknown.
     */
    private int m_s32AlarmState;
    /**
     * State to apply if the pending request succeeds; each arm-type click overwrites it before
     * sending.
     */
    private int m_s32AlarmStateTemp;

    @Override
    public void onAttach(Context context) {
        if (context instanceof WpBaseVideoActivity) {
            m_videoActivity = (WpBaseVideoActivity) context;
        }
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wp_arm, container, false);

        /* 注册监听 */
        NetManage.getSingleton().registerHandler(m_handler);

        m_ivDefense = view.findViewById(R.id.iv_defense);
        m_tvDefense = view.findViewById(R.id.tv_defense);
        m_tvDefenseInfo = view.findViewById(R.id.tv_defense_info);
        m_ivWaiting = view.findViewById(R.id.iv_waiting);
        // The image is made transparent and the animation goes in the background, so getBackground
        // returns the AnimationDrawable cast on the next lines.
        m_ivWaiting.setImageResource(android.R.color.transparent);
        m_ivWaiting.setBackgroundResource(R.drawable.loading_anim);
        m_animWaiting = (AnimationDrawable)m_ivWaiting.getBackground();

        ViewUtil.setViewListener(view, R.id.ll_leaveDefense, m_onClickListenerArm);
        ViewUtil.setViewListener(view, R.id.ll_stayDefense, m_onClickListenerArm);
        ViewUtil.setViewListener(view, R.id.ll_cancelDefense, m_onClickListenerArm);
        ViewUtil.setViewListener(view, R.id.ll_clear, m_onClickListenerArm);
        ViewUtil.setViewListener(view, R.id.ll_alarm_log, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.ll_switch, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.ll_add_dev, m_onClickListener);

        return view;
    }

    @Override
    public void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);

        // Redraws from the confirmed state, which covers a setAlarmState call made before the
        // views existed.
        setAlarmStateView(m_s32AlarmState);
        super.onResume();
    }

    @Override
    public void onPause() {
        NetManage.getSingleton().unRegisterHandler(m_handler);
        super.onPause();
    }

    @Override
    public void setAlarmState(int s32State) {
        m_s32AlarmState = s32State;
        m_s32AlarmStateTemp = s32State;
    }

    @Override
    public void setAlarmStateView(int s32State) {
        // Also resets the pending state, and returns before drawing while the views are not yet
        // created.
        m_s32AlarmStateTemp = s32State;
        if (m_ivDefense == null) {
            return;
        }

        // Example: 2 shows the home icon, the stay text and the stay colour, while 0 or 7 both
        // fall to the unknown icon and text.
        switch (s32State) {
            case 1:
                m_ivDefense.setImageResource(R.drawable.wp_ic_video_head_disarm);
                m_tvDefense.setText(R.string.all_status_disarm);
                m_tvDefenseInfo.setText(R.string.alarm_info_disarm);
                m_tvDefenseInfo.setTextColor(getResources().getColor(R.color.bg_wp_disarm));
                break;

            case 2:
                m_ivDefense.setImageResource(R.drawable.wp_ic_video_head_home);
                m_tvDefense.setText(R.string.all_status_stay);
                m_tvDefenseInfo.setText(R.string.alarm_info_home);
                m_tvDefenseInfo.setTextColor(getResources().getColor(R.color.bg_wp_stay));
                break;

            case 3:
                m_ivDefense.setImageResource(R.drawable.wp_ic_video_head_arm);
                m_tvDefense.setText(R.string.all_status_arm);
                m_tvDefenseInfo.setText(R.string.alarm_info_arm);
                m_tvDefenseInfo.setTextColor(getResources().getColor(R.color.bg_wp_arm));
                break;

            case 0:
            case 4:
            case 5:
            case 6:
            default:
                m_ivDefense.setImageResource(R.drawable.wp_index_unknow);
                m_tvDefense.setText(R.string.all_state_unknow);
                m_tvDefenseInfo.setText(R.string.all_state_unknow);
                m_tvDefenseInfo.setTextColor(getResources().getColor(R.color.dev_wp_arm_unknown));
                break;
        }
    }

    /**
     * The request codes differ from the view codes: leave defense sends State 0 but expects view
     * state 3, stay sends 1 for 2, disarm sends 2 for 1, and clear sends 3.
     */
    View.OnClickListener m_onClickListenerArm = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int s32State = -1;
            final int Type_Arm = 0;
            final int Type_Home = 1;
            final int Type_Disarm = 2;
            final int Type_Clear = 3;
            int id = v.getId();
            if (id == R.id.ll_leaveDefense) {
                m_s32AlarmStateTemp = 3;
                s32State = Type_Arm;
            } else if (id == R.id.ll_stayDefense) {
                // Stay is refused while the confirmed state is armed (3): a failure toast is
                // shown, s32State stays -1, and the method returns without starting the spinner or
                // sending anything.
                if (m_s32AlarmState != 3) {
                    m_s32AlarmStateTemp = 2;
                    s32State = Type_Home;
                } else {
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                }
            } else if (id == R.id.ll_cancelDefense) {
                m_s32AlarmStateTemp = 1;
                s32State = Type_Disarm;
            } else if (id == R.id.ll_clear) {
                // Clear keeps the current alarm state, so a successful reply reapplies that state.
                m_s32AlarmStateTemp = m_s32AlarmState;
                s32State = Type_Clear;
            }

            if (s32State == -1) {
                return ;
            }
            // The spinner and timeout start before the request goes out, so a reply that never
            // comes still ends in the timeout message.
            changeState(1);
            HashMap<String, String> mapParams = new HashMap<>();
            // Area is always 0 here; the map is turned into a Pat/SetAlarmState XML buffer by
            // XmlDevice.
            mapParams.put("DevId", XmlDevice.setStrValue(m_videoActivity.getDevId()));
            mapParams.put("Area", XmlDevice.setS32Value(0));
            mapParams.put("State", XmlDevice.setS32Value(s32State));
            byte[] bBuffer = XmlDevice.setSimplePara("Pat", "SetAlarmState", mapParams);
            NetManage.getSingleton().reqTap(bBuffer, 3850);
        }
    };

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Every target screen gets the same device id, channel and type extras; a click from
            // any other view builds the intent but starts nothing.
            Intent itent = new Intent();
            itent.putExtra("IT_DEV_ID", m_videoActivity.getDevId());
            itent.putExtra("IT_DEV_CH", m_videoActivity.getVideoChs());
            itent.putExtra("IT_DEV_TYPE", m_videoActivity.getDevType());
            int id = view.getId();
            if (id == R.id.ll_alarm_log) {
                itent.setClass(m_videoActivity, WpAlarmInfoActivity.class);
                startActivity(itent);
            } else if (id == R.id.ll_switch) {
                itent.setClass(m_videoActivity, MaPeripheralDevActivity.class);
                startActivity(itent);
            } else if (id == R.id.ll_add_dev) {
                itent.setClass(m_videoActivity, WpAddDevActivity.class);
                startActivity(itent);
            }
        }
    };

    /**
     * State 1 shows the spinner and restarts the 15-second timeout, cancelling any earlier timer
     * first so only one can fire; state 2 hides the spinner and cancels the timer; other values do
     * nothing.
     */
    private void changeState(int state) {
        switch (state) {
            case 1: {
                m_ivWaiting.setVisibility(View.VISIBLE);
                m_animWaiting.start();
                if (m_timeoutTask != null || m_timer != null) {
                    stopTimeTask();
                }
                m_timer = new Timer();
                m_timeoutTask = new TimeoutTask();
                m_timer.schedule(m_timeoutTask, 15000);
            } break;

            case 2: {
                m_animWaiting.stop();
                m_ivWaiting.setVisibility(View.INVISIBLE);
                stopTimeTask();
            } break;

            default:
                break;
        }
    }

    /**
     * Runs on the Timer's own thread, so it only posts CMD_TIME_OUT and leaves the view changes to
     * m_handler.
     */
    class TimeoutTask extends TimerTask {
        @Override
        public void run() {
            m_handler.sendEmptyMessage(MsgDefined.CMD_TIME_OUT);
        }
    }

    private void stopTimeTask() {
        if (m_timeoutTask != null) {
            m_timeoutTask.cancel();
            m_timeoutTask = null;
        }

        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
    }

    /**
     * Built with no Looper argument, so its messages run on the thread that constructed the
     * fragment, which is also where the timeout message lands.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML: {
                    StructDocument structDoc = (StructDocument)msg.obj;
                    Document document = structDoc.getDocument();
                    String[] arrLabel = structDoc.getArrayLabels();
                    // Only replies whose last label is SetAlarmState are handled; other XML
                    // messages pass through untouched.
                    if ("SetAlarmState".equals(arrLabel[arrLabel.length - 1])) {
                        changeState(2);
                        // On failure the confirmed state and the view stay as they were; the stale
                        // pending state is overwritten by the next click.
                        if (XmlDevice.parseReqIsSuccess(document, arrLabel)) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            // A reply that comes after the timeout is still handled here, so a
                            // late success still updates the view.
                            m_s32AlarmState = m_s32AlarmStateTemp;
                            setAlarmStateView(m_s32AlarmState);
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    }
                } break;

                case MsgDefined.CMD_TIME_OUT: {
                    changeState(2);
                    ToastUtil.showTips(R.string.all_network_timeout);
                } break;

                default:break;
            }
            // Returning false means the message is not marked as consumed by this callback.
            return false;
        }
    });

    @Override
    public void onDestroyView() {
        // Stops the spinner and cancels the timer so no timeout message reaches a view that has
        // been torn down.
        changeState(2);
        super.onDestroyView();
    }
}
