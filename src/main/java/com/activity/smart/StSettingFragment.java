/*
 * Settings screen shown inside StMainActivity. Taps on its rows open other activities, open
 * dialogs that pick a Wi-Fi setup method, flip the push and face switches, or log out. The push
 * toggle and the logout both show a loading dialog and send a push-enable request through
 * PushUtil. The reply comes back as a CMD_XML message to m_handler, which is registered with
 * NetManage, and m_bIsLogout decides whether that reply ends the session or only shows a result
 * toast. Logout also arms a five-second message on m_timeoutHandler that exits to the login screen
 * if no reply arrives first.
 */
package com.activity.smart;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.activity.defense.MaAboutActivity;
import com.activity.defense.MaAccountInfoActivity;
import com.activity.defense.MaApConfigActivity;
import com.activity.defense.MaApConfigColorHostActivity;
import com.activity.defense.MaChangePasswordActivity;
import com.activity.defense.MaIpcAcousticCommunicationExActivity;
import com.activity.defense.MaLocalShotScreenActivity;
import com.activity.defense.MaLocalVideoActivity;
import com.activity.panel.MaGestureLockManageActivity;
import com.activity.panel.MaWifiSmartConfigEsptouchActivity;
import com.dorvobex.MaApConfigDorvoBexActivity;
import com.quarevex.MaBaseFragment;
import com.seldeto.manage.NetManage;
import com.brasazo.activity.MaNewLoginActivity;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.AppUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;

import org.w3c.dom.Document;

public class StSettingFragment extends MaBaseFragment implements View.OnClickListener {

    /**
     * Volatile so that the double-checked locking in newInstance never hands out a half-built
     * instance to another thread.
     */
    private static volatile StSettingFragment m_fragment = null;
    /**
     * Set in onAttach by a cast, so the host activity must be a StMainActivity or attaching throws
     * ClassCastException.
     */
    private StMainActivity m_context;

    private View vi_setting;
    private AlertDialog m_alertDialogConfigureWifi;
    private ImageView m_ivPushSwitch;
    /**
     * Loaded from the saved preference in getSwitchState, then flipped here on each tap before
     * being saved back.
     */
    private boolean m_bIsPushOn;
    private ImageView m_ivPushSwitchFace;
    private boolean m_bIsPushOnFace;
    private LoadingDialog m_loadingDialog;

    /**
     * 5000 ms: how long logout waits for the PushEnable reply before exiting anyway.
     */
    private final int TIMEOUT_TIME = 1000 * 5;
    /**
     * What code for the logout timeout; removeMessages must use the same value to cancel it.
     */
    private final int HANDLE_WHAT = 100;
    /**
     * True only while a logout request is pending; m_handler reads it to choose between ending the
     * session and showing a toast. The push toggle sets it back to false.
     */
    private boolean m_bIsLogout;

    /**
     * Checks once without the lock and again inside it, so at most one instance is built; every
     * later call returns that same fragment.
     */
    public static StSettingFragment newInstance() {
        if (m_fragment == null) {
            synchronized (StSettingFragment.class) {
                if (m_fragment == null) {
                    m_fragment = new StSettingFragment();
                }
            }
        }
        return m_fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        m_context = (StMainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_st_setting, container, false);
        // 1. 本地视频
        ButtonUtil.setRelativeLayout(view, R.id.rl_local_video, this);
        // 2. 本地截屏
        ButtonUtil.setRelativeLayout(view, R.id.rl_local_shot_screen, this);
        // 3. Wi-Fi配置
        ButtonUtil.setRelativeLayout(view, R.id.rl_wifi, this);
        // 5. 推送开关
        ButtonUtil.setRelativeLayout(view, R.id.rl_push_switch, this);
        // 8. 修改密码
        ButtonUtil.setRelativeLayout(view, R.id.rl_change_pwd, this);
        // 11. 关于
        ButtonUtil.setRelativeLayout(view, R.id.rl_about, this);
        // 12. 退出登录
        ButtonUtil.setButtonListener(view, R.id.btn_exit, this);

        // *.背景
        vi_setting = view.findViewById(R.id.vi_setting);
        // 7. 管理员
        if (m_context.getUserType() == 9 || "20172017".equals(m_context.getAccount())) {
            // setRelativeLayout returns the row, which is made visible only for user type 9 or one
            // fixed account string.
            ButtonUtil.setRelativeLayout(view, R.id.rl_account_info, this).setVisibility(View.VISIBLE);
        }
        // The background view is shown when at least one of these two rows is visible; this code
        // never changes the face row's visibility, so that comes from the layout.
        if (view.findViewById(R.id.rl_account_info).getVisibility() == View.VISIBLE
                || view.findViewById(R.id.rl_push_switch_face).getVisibility() == View.VISIBLE) {
            vi_setting.setVisibility(View.VISIBLE);
        }

        // *.显示当前登录用户帐号
        ((TextView) view.findViewById(R.id.tv_account)).setText(m_context.getAccount());

        // *.Push开关状态
        m_ivPushSwitch = view.findViewById(R.id.iv_push_switch);
        // *.活体检测状态
        m_ivPushSwitchFace = view.findViewById(R.id.iv_push_switch_face);
        // Must run after the switch views are looked up, because getSwitchState writes to
        // m_ivPushSwitch.
        getSwitchState();

        // *.等待提示框
        m_loadingDialog = new LoadingDialog(m_context);
        m_loadingDialog.setCanceledOnTouchOutside(false);
        // m_handler also calls cancel() on a reply, so this listener runs then too. Either way the
        // pending logout timeout is removed, and a user who cancels the wait stops the forced
        // exit.
        m_loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (m_timeoutHandler != null) {
                    m_timeoutHandler.removeMessages(HANDLE_WHAT);
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * @brief 获取Push开关状态
     */
    private void getSwitchState() {
        m_bIsPushOn = SharedPreferencesUtil.isPushSwitch();
        m_ivPushSwitch.setImageResource(m_bIsPushOn ? R.drawable.switch_on : R.drawable.switch_off);
    }

    // *.获取活体检测状态
    private void getSwitchStateFace() {
        m_bIsPushOnFace = SharedPreferencesUtil.isPushSwitchFace();
        m_ivPushSwitchFace.setImageResource(m_bIsPushOnFace ? R.drawable.switch_on : R.drawable.switch_off);
    }

    @Override
    public void onClick(View v) {
        // Stays null for taps that only open a dialog or change a switch, so nothing is started at
        // the end.
        Intent it = null;
        int viewID = v.getId();
        if (viewID == R.id.rl_local_video) {
            it = new Intent(m_context, MaLocalVideoActivity.class);
        } else if (viewID == R.id.rl_local_shot_screen) {
            it = new Intent(m_context, MaLocalShotScreenActivity.class);
        } else if (viewID == R.id.rl_wifi) {
            showConfigureWifiDialog();
        } else if (viewID == R.id.rl_push_switch) {
            // The icon and the saved preference change at once, before any reply; m_handler later
            // only shows the result as a toast.
            m_bIsPushOn = !m_bIsPushOn;
            m_ivPushSwitch.setImageResource(m_bIsPushOn ? R.drawable.switch_on : R.drawable.switch_off);
            SharedPreferencesUtil.savePushSwitch(m_bIsPushOn);
            // Cleared so the reply counts as a toggle result, not a logout. No timeout is armed
            // here, so the loading dialog stays until a reply comes or the user cancels it.
            m_bIsLogout = false;
            m_loadingDialog.show();
            PushUtil.reqPushEnable(m_bIsPushOn);
        } else if (viewID == R.id.rl_push_switch_face) {

            // The face switch is only saved locally; no request is sent, so success is reported at
            // once.
            m_bIsPushOnFace = !m_bIsPushOnFace;
            m_ivPushSwitchFace.setImageResource(m_bIsPushOnFace ? R.drawable.switch_on : R.drawable.switch_off);
            SharedPreferencesUtil.savePushSwitchFace(m_bIsPushOnFace);
            ToastUtil.showTips(R.string.all_ctrl_success);
        } else if (viewID == R.id.rl_change_pwd) {
            it = new Intent(m_context, MaChangePasswordActivity.class);
        } else if (viewID == R.id.rl_change_gesture_lock_pwd) {
            it = new Intent(m_context, MaGestureLockManageActivity.class);
        } else if (viewID == R.id.rl_account_info) {
            // *.管理员专属信息
            it = new Intent(m_context, MaAccountInfoActivity.class);
        } else if (viewID == R.id.rl_about) {
            it = new Intent(m_context, MaAboutActivity.class);
        } else if (viewID == R.id.btn_exit) {
            quitDialog();
        } else if (viewID == R.id.tv_ap) {
            // The tv_* views live in the Wi-Fi dialog built by showConfigureWifiDialog, so each
            // branch dismisses that dialog before moving on.
            m_alertDialogConfigureWifi.dismiss();
            showSelectWifiApDialog();
        } else if (viewID == R.id.tv_smart) {
            m_alertDialogConfigureWifi.dismiss();
            showSelectWifiConfigDialog();
        } else if (viewID == R.id.tv_sound) {
            m_alertDialogConfigureWifi.dismiss();
            it = new Intent(m_context, MaIpcAcousticCommunicationExActivity.class);
        } else if (viewID == R.id.tv_Bluetooth) {
            m_alertDialogConfigureWifi.dismiss();
            it = new Intent(m_context, MaWifiBluetoothConfigEsptouchActivity.class);
        } else if (viewID == R.id.tv_ap_dorvobex) {
            m_alertDialogConfigureWifi.dismiss();
            it = new Intent(m_context, MaApConfigDorvoBexActivity.class);
        }

        if (it != null)
            startActivity(it);
    }

    /**
     * Builds a new dialog on each tap and keeps it in m_alertDialogConfigureWifi so onClick can
     * dismiss it. This fragment handles the option clicks.
     */
    private void showConfigureWifiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View inflate = View.inflate(m_context, R.layout.dialog_configure_wifi, null);
        ViewUtil.setViewListener(inflate, R.id.tv_ap, this);
        ViewUtil.setViewListener(inflate, R.id.tv_smart, this);
        ViewUtil.setViewListener(inflate, R.id.tv_Bluetooth, this);
        // The sound option is forced visible and the "no configure" entry is hidden.
        ViewUtil.setViewListener(inflate, R.id.tv_sound, this).setVisibility(View.VISIBLE);
        inflate.findViewById(R.id.tv_no_configure).setVisibility(View.GONE);
        m_alertDialogConfigureWifi = builder.create();
        m_alertDialogConfigureWifi.setView(inflate, 0, 0, 0, 0);
        m_alertDialogConfigureWifi.show();
    }

    private void showSelectWifiApDialog() {
        // Item order matters: which 0 opens MaApConfigActivity and which 1 opens
        // MaApConfigColorHostActivity.
        final String[] items = {getString(R.string.smartconfig_blue_host), getString(R.string.smartconfig_color_host)};
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle(R.string.smartconfig_dialog_select_title);
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        startActivity(new Intent(m_context, MaApConfigActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(m_context, MaApConfigColorHostActivity.class));
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void showSelectWifiConfigDialog() {
        final String[] items = {getString(R.string.smartconfig_blue_host), getString(R.string.smartconfig_color_host)};
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle(R.string.smartconfig_dialog_select_title);
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both host types open the same Esptouch activity.
                switch (which) {
                    case 0:
                    case 1:
                        startActivity(new Intent(m_context, MaWifiSmartConfigEsptouchActivity.class));
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void quitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setMessage(R.string.all_decided_to_quit);
        builder.setTitle(R.string.all_tips);
        builder.setPositiveButton(R.string.all_sure, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                // The timeout is armed and m_bIsLogout set before the request goes out, so a fast
                // reply is already treated as a logout.
                dialog.cancel();
                m_loadingDialog.show();
                m_timeoutHandler.sendEmptyMessageDelayed(HANDLE_WHAT, TIMEOUT_TIME);
                m_bIsLogout = true;
                PushUtil.reqPushEnable(false);
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        builder.show();
    }

    /**
     * Runs only if the PushEnable reply has not arrived within TIMEOUT_TIME. It exits the app
     * state and opens the login screen, the same steps m_handler takes on a reply.
     */
    private Handler m_timeoutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            AppUtil.exitApp(m_context);
            startActivity(new Intent(m_context, MaNewLoginActivity.class));
            return false;
        }
    });

    @Override
    public void onDestroyView() {
        // Dismisses a loading dialog still showing so it does not outlive the fragment's view.
        if (m_loadingDialog.isShowing())
            m_loadingDialog.dismiss();
        super.onDestroyView();
    }

    @Override
    public void registerHandler() {
        // Hooks m_handler into NetManage so server XML replies reach this fragment.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML: {
                    StructDocument struct = (StructDocument) msg.obj;
                    Document doc = struct.getDocument();
                    String[] elements = struct.getArrayLabels();
                    // Only replies whose last label is PushEnable are handled; every other CMD_XML
                    // message is ignored.
                    if ("PushEnable".equals(elements[elements.length - 1])) {
                        if (m_loadingDialog.isShowing()) {
                            m_loadingDialog.cancel();
                        }
                        if (m_bIsLogout) {
                            // Removes the pending timeout first so the exit and the login screen
                            // do not run a second time.
                            m_timeoutHandler.removeMessages(HANDLE_WHAT);
                            AppUtil.exitApp(m_context);
                            startActivity(new Intent(m_context, MaNewLoginActivity.class));
                        } else {
                            XmlDevice.showXmlResultToastTips(doc, elements);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            return false;
        }
    });
}
