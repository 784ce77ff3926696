/*
 * Shows a settings screen for StMainActivity and routes every tap through one click listener: to
 * screen launches, Wi-Fi setup dialogs, two push switches or logout. Toggling the main push switch
 * stores the new state and sends a push-enable request while a loading dialog shows. The reply
 * comes back as a CMD_XML message to m_handler, which reaches it only after registerHandler hands
 * it to NetManage. Logout first turns push off, then exits the app when the PushEnable reply
 * arrives, or when m_timeoutHandler fires after five seconds. m_bIsLogout tells the reply handler
 * which of these cases it is in.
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

public class StNewSettingFragment extends MaBaseFragment implements View.OnClickListener {

    /**
     * Volatile, so the double-checked locking in newInstance publishes a fully built instance to
     * other threads; every caller shares this one fragment.
     */
    private volatile static StNewSettingFragment m_fragment;

    /**
     * Handles only CMD_XML replies, and of those only the PushEnable answer.
     */
    private Handler m_handler;
    /**
     * Posts HANDLE_WHAT after TIMEOUT_TIME during logout, so the app still exits if no PushEnable
     * reply comes back.
     */
    private Handler m_timeoutHandler;
    /**
     * Kept so the option branches in onClick can dismiss the Wi-Fi method dialog; it is null until
     * showConfigureWifiDialog has run.
     */
    private AlertDialog m_alertDialogConfigureWifi;
    /**
     * True from a confirmed quit onward and set false on each push toggle, so a PushEnable reply
     * either exits the app or only shows a result toast.
     */
    private boolean m_bIsLogout;
    private boolean m_bIsPushOn;
    private boolean m_bIsPushOnFace;
    private ImageView m_ivPushSwitch;
    private ImageView m_ivPushSwitchFace;
    private LoadingDialog m_loadingDialog;
    private View vi_setting;

    /**
     * 5 * 1000 = 5000 ms, the longest logout waits for the push reply.
     */
    private final int TIMEOUT_TIME = 5 * 1000;
    private final int HANDLE_WHAT = 100;
    private StMainActivity m_context;

    public StNewSettingFragment() {
        // Both handlers are built in the constructor, so they run on the looper of the thread that
        // creates the fragment.
        m_handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MsgDefined.CMD_XML:
                        StructDocument structDocument = (StructDocument) msg.obj;
                        Document rtnDoc = structDocument.getDocument();
                        String[] arrayLabels = structDocument.getArrayLabels();

                        // The last label names the request the reply answers; replies to other
                        // requests fall through untouched.
                        String sLabel = arrayLabels[arrayLabels.length - 1];
                        if ("PushEnable".equals(sLabel)) {
                            if (m_loadingDialog.isShowing()) {
                                // Cancel rather than dismiss, so the OnCancelListener set in
                                // onCreateView also removes any pending timeout.
                                m_loadingDialog.cancel();
                            }
                            if (m_bIsLogout) {
                                // Removes the timer so exitApp is not called a second time from
                                // m_timeoutHandler.
                                m_timeoutHandler.removeMessages(HANDLE_WHAT);
                                AppUtil.exitApp(m_context);
                            } else {
                                XmlDevice.showXmlResultToastTips(rtnDoc, arrayLabels);
                            }
                        }
                        break;
                }
                // Returning false also lets the Handler's own handleMessage run.
                return false;
            }
        });
        m_timeoutHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Reached only when neither the PushEnable reply nor a cancel of the loading
                // dialog removed HANDLE_WHAT within TIMEOUT_TIME.
                AppUtil.exitApp(m_context);
                return false;
            }
        });
    }

    /**
     * 单例模式
     */
    public static StNewSettingFragment newInstance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two threads from each creating one.
        if (m_fragment == null) {
            synchronized (StNewSettingFragment.class) {
                if (m_fragment == null) {
                    m_fragment = new StNewSettingFragment();
                }
            }
        }
        return m_fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a StMainActivity; onCreateView and every
        // handler rely on m_context set here.
        m_context = (StMainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_st_setting, container, false);
        ButtonUtil.setRelativeLayout(view, R.id.rl_local_video, this);
        ButtonUtil.setRelativeLayout(view, R.id.rl_local_shot_screen, this);
        ButtonUtil.setRelativeLayout(view, R.id.rl_wifi, this);
        ButtonUtil.setRelativeLayout(view, R.id.rl_push_switch, this);
        ButtonUtil.setRelativeLayout(view, R.id.rl_change_pwd, this);
        ButtonUtil.setRelativeLayout(view, R.id.rl_about, this);
        ButtonUtil.setButtonListener(view, R.id.btn_exit, this);

        vi_setting = view.findViewById(R.id.vi_setting);
        // The account info row is wired and shown only for user type 9 or that exact account
        // string; otherwise it keeps its layout visibility.
        if (m_context.getUserType() == 9 || "20172017".equals(m_context.getAccount())) {
            ButtonUtil.setRelativeLayout(view, R.id.rl_account_info, this).setVisibility(View.VISIBLE);
        }
        // The divider appears when either optional row is visible; rl_push_switch_face keeps
        // whatever visibility the layout gives it.
        if (view.findViewById(R.id.rl_account_info).getVisibility() == View.VISIBLE ||
                view.findViewById(R.id.rl_push_switch_face).getVisibility() == View.VISIBLE) {
            vi_setting.setVisibility(View.VISIBLE);
        }
        ((TextView) view.findViewById(R.id.tv_account)).setText(m_context.getAccount());
        m_ivPushSwitch = (ImageView) view.findViewById(R.id.iv_push_switch);
        m_ivPushSwitchFace = (ImageView) view.findViewById(R.id.iv_push_switch_face);
        // Has to come after m_ivPushSwitch is found, since getSwitchState sets its image.
        getSwitchState();
        m_loadingDialog = new LoadingDialog(m_context);
        m_loadingDialog.setCanceledOnTouchOutside(false);
        // Any cancel, including a back press during logout, stops the timer, so after that exit
        // depends only on the PushEnable reply.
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
     * Rereads the stored flag so the icon matches it each time the view is created.
     */
    private void getSwitchState() {
        m_bIsPushOn = SharedPreferencesUtil.isPushSwitch();
        m_ivPushSwitch.setImageResource(m_bIsPushOn ? R.drawable.switch_on : R.drawable.switch_off);
    }

    private void getSwitchStateFace() {
        m_bIsPushOnFace = SharedPreferencesUtil.isPushSwitchFace();
        m_ivPushSwitchFace.setImageResource(m_bIsPushOnFace ? R.drawable.switch_on : R.drawable.switch_off);
    }

    @Override
    public void onClick(View v) {
        // Branches that open a screen only set intent, and the one startActivity at the end
        // launches it; dialog branches leave it null.
        Intent intent = null;
        int id = v.getId();
        if (id == R.id.rl_local_video) {
            intent = new Intent(m_context, MaLocalVideoActivity.class);

        } else if (id == R.id.rl_local_shot_screen) {
            intent = new Intent(m_context, MaLocalShotScreenActivity.class);

        } else if (id == R.id.rl_wifi) {
            showConfigureWifiDialog();

        } else if (id == R.id.rl_push_switch) {
            // Flag, icon and stored preference change before the request is sent, so the reply
            // only closes the loading dialog and shows its result toast.
            m_bIsPushOn = !m_bIsPushOn;
            m_ivPushSwitch.setImageResource(m_bIsPushOn ? R.drawable.switch_on : R.drawable.switch_off);
            SharedPreferencesUtil.savePushSwitch(m_bIsPushOn);
            // Clears any logout state so the coming reply is treated as a toggle result.
            m_bIsLogout = false;
            m_loadingDialog.show();
            PushUtil.reqPushEnable(m_bIsPushOn);

        } else if (id == R.id.rl_push_switch_face) {
            // The face switch is only stored locally: no request, and the success toast shows at
            // once.
            m_bIsPushOnFace = !m_bIsPushOnFace;
            m_ivPushSwitchFace.setImageResource(m_bIsPushOnFace ? R.drawable.switch_on : R.drawable.switch_off);
            SharedPreferencesUtil.savePushSwitchFace(m_bIsPushOnFace);
            ToastUtil.showTips(R.string.all_ctrl_success);

        } else if (id == R.id.rl_change_pwd) {
            intent = new Intent(m_context, MaChangePasswordActivity.class);

        } else if (id == R.id.rl_change_gesture_lock_pwd) {
            intent = new Intent(m_context, MaGestureLockManageActivity.class);

        } else if (id == R.id.rl_account_info) {
            intent = new Intent(m_context, MaAccountInfoActivity.class);

        } else if (id == R.id.rl_about) {
            intent = new Intent(m_context, MaAboutActivity.class);

        } else if (id == R.id.btn_exit) {
            quitDialog();

        } else if (id == R.id.tv_ap) {
            // These tv_* ids live in the Wi-Fi dialog view, whose listeners point back here, so
            // m_alertDialogConfigureWifi is already set.
            m_alertDialogConfigureWifi.dismiss();
            showSelectWifiApDialog();

        } else if (id == R.id.tv_smart) {
            m_alertDialogConfigureWifi.dismiss();
            showSelectWifiConfigDialog();

        } else if (id == R.id.tv_sound) {
            m_alertDialogConfigureWifi.dismiss();
            intent = new Intent(m_context, MaIpcAcousticCommunicationExActivity.class);

        } else if (id == R.id.tv_Bluetooth) {
            m_alertDialogConfigureWifi.dismiss();
            startActivity(new Intent(m_context, MaWifiBluetoothConfigEsptouchActivity.class));

        } else if (id == R.id.tv_ap_dorvobex) {
                m_alertDialogConfigureWifi.dismiss();
                intent = new Intent(m_context, MaApConfigDorvoBexActivity.class);
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Builds a new dialog on each call and replaces the stored reference.
     */
    private void showConfigureWifiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_configure_wifi, null);
        ViewUtil.setViewListener(view, R.id.tv_ap, this);
        ViewUtil.setViewListener(view, R.id.tv_smart, this);
        ViewUtil.setViewListener(view, R.id.tv_Bluetooth, this);
        // The sound option is forced visible and the no-configure entry hidden, whatever the
        // layout says.
        ViewUtil.setViewListener(view, R.id.tv_sound, this).setVisibility(View.VISIBLE);
        view.findViewById(R.id.tv_no_configure).setVisibility(View.GONE);
        m_alertDialogConfigureWifi = builder.create();
        // Zero padding lets the custom layout fill the dialog.
        m_alertDialogConfigureWifi.setView(view, 0, 0, 0, 0);
        m_alertDialogConfigureWifi.show();
    }

    private void showSelectWifiApDialog() {
        String[] choices = {getString(R.string.smartconfig_blue_host), getString(R.string.smartconfig_color_host)};
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle(R.string.smartconfig_dialog_select_title);
        builder.setItems(choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped index in choices: 0 opens the blue-host setup, 1 the
                // colour-host setup.
                switch (which) {
                    case 0:
                        startActivity(new Intent(m_context, MaApConfigActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(m_context, MaApConfigColorHostActivity.class));
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void showSelectWifiConfigDialog() {
        String[] choices = {getString(R.string.smartconfig_blue_host), getString(R.string.smartconfig_color_host)};
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle(R.string.smartconfig_dialog_select_title);
        builder.setItems(choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both choices open the same Esptouch setup screen.
                switch (which) {
                    case 0:
                        startActivity(new Intent(m_context, MaWifiSmartConfigEsptouchActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(m_context, MaWifiSmartConfigEsptouchActivity.class));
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
        // 设置按钮
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Loading dialog, timer and flag are all set before the request goes out, so the
                // reply finds m_bIsLogout true and exits instead of toasting.
                dialog.cancel();
                m_loadingDialog.show();
                m_timeoutHandler.sendEmptyMessageDelayed(HANDLE_WHAT, TIMEOUT_TIME);
                m_bIsLogout = true;
                // Turns push off on the server side only; the stored switch preference is left as
                // it was.
                PushUtil.reqPushEnable(false);
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        builder.show();
    }

    @Override
    public void onDestroyView() {
        // Dismiss does not fire the OnCancelListener, so a pending logout timeout stays scheduled.
        if (m_loadingDialog.isShowing()) {
            m_loadingDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void registerHandler() {
        // Without this call m_handler never sees the reply, and a toggle's loading dialog stays up
        // until the user cancels it.
        NetManage.getSingleton().registerHandler(m_handler);
    }
}
