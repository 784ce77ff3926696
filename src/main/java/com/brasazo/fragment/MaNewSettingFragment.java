/*
 * Runs the settings screen shown inside the main activity. Every row and the exit button report to
 * one onClick, which opens an activity, shows a dialog or flips a switch. A profile picture taken
 * with the camera or picked from the gallery comes back through onActivityResult, and its path is
 * saved in shared preferences so onCreateView can show it again. Turning push on or off, and
 * logging out, both send a PushEnable request through PushUtil. The reply reaches m_handler, which
 * closes the loading dialog and, when m_bIsLogout is set, goes to the login screen;
 * m_timeoutHandler does the same after five seconds if no reply comes.
 */
package com.brasazo.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.MaApplication;
import com.activity.defense.MaAboutActivity;
import com.activity.defense.MaAccountInfoActivity;
import com.activity.defense.MaApConfigActivity;
import com.activity.defense.MaApConfigColorHostActivity;
import com.activity.defense.MaChangePasswordActivity;
import com.activity.defense.MaIpcAcousticCommunicationExActivity;
import com.activity.defense.MaLocalShotScreenActivity;
import com.activity.defense.MaLocalVideoActivity;
import com.activity.defense.MaSendProbleActivity;
import com.activity.panel.MaGestureLockManageActivity;
import com.activity.panel.MaWifiSmartConfigActivity;
import com.activity.panel.MaWifiSmartConfigEsptouchActivity;
import com.dorvobex.MaApConfigDorvoBexActivity;
import com.quarevex.MaBaseFragment;
import com.seldeto.manage.NetManage;
import com.brasazo.activity.MaNewDeleteUserActivity;
import com.brasazo.activity.MaNewLoginActivity;
import com.brasazo.activity.MaNewMainActivity;
import com.brasazo.activity.MaNewSearchBlueConnwifiActivity;
import com.brasazo.activity.MaNewShareAppActivity;
import com.brasazo.activity.SettingNewSoundActivity;
import com.mimetor.activity.MaSmsPhoneCenterActivity;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.AppUtil;
import com.util.BitmapUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;

import org.w3c.dom.Document;

/******************************************************************************
 **Description: 设置界面新样式
 *****************************************************************************/
public class MaNewSettingFragment extends MaBaseFragment implements View.OnClickListener, PermissionInterface {
    /**
     * Milliseconds to wait for the PushEnable reply after logout before leaving anyway; 5000 is
     * five seconds.
     */
    private final int TIMEOUT_TIME = 5000;
    /**
     * The only message sent to m_timeoutHandler, so removing messages with this code cancels the
     * pending forced logout.
     */
    private final int HANDLE_WHAT = 100;
    private LoadingDialog m_loadingDialog;
    /**
     * Tells m_handler what a PushEnable reply means. It is set true only by the exit dialog and
     * set false by the push toggle, so the same reply leads either to logout or to a result toast.
     */
    private boolean      m_bIsLogout     = false;
    /**
     * In-memory copy of the stored push switch; each click flips it and writes it back, so it must
     * be loaded by getSwitchState first.
     */
    private boolean      m_bIsPushOn;
    private boolean      m_bIsPushOnFace;
    /**
     * Kept so each option click can dismiss it before moving on; it is rebuilt every time
     * showConfigureWifiDialog runs.
     */
    private AlertDialog  m_alertDialogConfigureWifi;// 选择配置Wifi AP 或SmartConfig
    private ScrollView   m_lyPay;
    private ImageView    m_ivLogo;
    private ImageView    m_ivPushSwitch;
    private ImageView    m_ivPushSwitchFace;
    private View         vi_setting;
    private Dialog       m_Picdialog;
    /**
     * Set by the cast in onAttach, so attaching this fragment to any other activity type throws
     * ClassCastException.
     */
    private MaNewMainActivity m_context = null;
    /**
     * Volatile so the instance written inside the lock in newInstance is seen by every thread.
     */
    private static volatile MaNewSettingFragment m_fragment = null;
    /**
     * Request codes passed to startActivityForResult and compared again in onActivityResult.
     */
    private final int SELECT_PIC_BY_TACK_PHOTO = 1;
    private final int SELECT_PIC_BY_PICK_PHOTO = 2;
    /**
     * For the camera it is the MediaStore row made before launch, which the camera writes into;
     * for the gallery it is replaced by the URI returned in the result.
     */
    private Uri m_photoUri;
    private PermissionHelper m_permissionHelper;

    /**
     * Checks once without the lock and again inside it, so two threads racing here still create
     * only one fragment and both get the same one.
     */
    public static MaNewSettingFragment newInstance() {
        if (m_fragment == null) {
            synchronized (MaNewSettingFragment.class) {
                if (m_fragment == null) {
                    m_fragment = new MaNewSettingFragment();
                }
            }
        }
        return m_fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        m_context = (MaNewMainActivity) context;
    }

    /**
     * Only RESULT_OK results are handled. A gallery pick must return a non-null data URI, while a
     * camera shot reuses the URI stored before launch. The image file path is read from the DATA
     * column and kept only if it ends in .jpg or .JPG. For example, "/a/b.png" or an empty path
     * gets the toast instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {
                if (data == null) {
                    Toast.makeText(m_context, getString(R.string.tip_edit_picture), Toast.LENGTH_LONG).show();
                    return;
                }
                m_photoUri = data.getData();
                if (m_photoUri == null) {
                    Toast.makeText(m_context, getString(R.string.tip_edit_picture), Toast.LENGTH_LONG).show();
                    return;
                }
            }
            String[] pojo = {MediaStore.Images.Media.DATA};
            ContentResolver contentResolver = getContext().getContentResolver();
            @SuppressLint("Recycle") Cursor cursor = null;
            // The query overload that takes a Bundle exists only from API 26, so on older systems
            // the cursor stays null, the path stays empty and the toast is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                cursor = contentResolver.query(m_photoUri, pojo, null, null);
            }
            String imgPath = "";
            if (cursor != null) {
                int colunm_index = cursor.getColumnIndexOrThrow(pojo[0]);
                // Reads the first row, the one record the single image URI points to.
                cursor.moveToFirst();
                imgPath = cursor.getString(colunm_index);
            }
            // The null check covers a DATA value that is missing from the row.
            if (imgPath != null && (imgPath.endsWith(".jpg") || imgPath.endsWith(".JPG"))) {
                // The path is stored before decoding, so onCreateView can show the same picture
                // after the view is rebuilt.
                SharedPreferencesUtil.savePicture(imgPath);
                Bitmap orc_bitmap = BitmapFactory.decodeFile(imgPath);
                if (orc_bitmap != null) {
                    m_ivLogo.setImageBitmap(BitmapUtil.createCircleImage(orc_bitmap));
                }
            } else {
                Toast.makeText(m_context, getString(R.string.tip_edit_picture), Toast.LENGTH_LONG).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the view in this order: restore the picture, wire the rows, hide or show rows by
        // account and user type, load the push switch, create the loading dialog, then request
        // permissions.
        View view = inflater.inflate(R.layout.fragment_st_setting_new, container, false);
        m_ivLogo = view.findViewById(R.id.iv_logo);
        // decodeFile returns null for a missing or unreadable path, and then the layout's default
        // image stays.
        Bitmap temp = BitmapFactory.decodeFile(SharedPreferencesUtil.getPicture());
        if (temp != null) {
            m_ivLogo.setImageBitmap(BitmapUtil.createCircleImage(temp));
        }
        ButtonUtil.setRelativeLayout(view, R.id.rl_local_video, this);
        ButtonUtil.setRelativeLayout(view, R.id.rl_local_shot_screen, this);
        ButtonUtil.setRelativeLayout(view, R.id.rl_wifi, this);
        ButtonUtil.setRelativeLayout(view, R.id.rl_push_switch, this);
        ButtonUtil.setRelativeLayout(view, R.id.rl_change_pwd, this);
        ButtonUtil.setRelativeLayout(view, R.id.rl_alarm_sound, this);
        ButtonUtil.setRelativeLayout(view, R.id.rl_share_app, this);
        ButtonUtil.setRelativeLayout(view, R.id.rl_feedback, this);
        ButtonUtil.setRelativeLayout(view, R.id.rl_pay, this);
        ButtonUtil.setRelativeLayout(view, R.id.rl_delete_app, this);
        // For the account literal "20172017", four rows are hidden and the delete row is shown.
        if (MaApplication.getAccount().equals("20172017")) {
            view.findViewById(R.id.rl_change_pwd).setVisibility(View.GONE);
            view.findViewById(R.id.rl_push_switch).setVisibility(View.GONE);
            view.findViewById(R.id.rl_alarm_sound).setVisibility(View.GONE);
            view.findViewById(R.id.rl_feedback).setVisibility(View.GONE);
            view.findViewById(R.id.rl_delete_app).setVisibility(View.VISIBLE);
        }
        // This runs after the account check, so the share row is hidden for every account.
        view.findViewById(R.id.rl_share_app).setVisibility(View.GONE);
        m_lyPay = view.findViewById(R.id.sv_pay);
        // The pay section is visible only while the stored flag isServeNbPay is true.
        if (SharedPreferencesUtil.isServeNbPay()) {
            m_lyPay.setVisibility(View.VISIBLE);
        } else {
            m_lyPay.setVisibility(View.GONE);
        }
        ButtonUtil.setRelativeLayout(view, R.id.rl_about, this);
        ButtonUtil.setButtonListener(view, R.id.btn_exit, this);
        vi_setting = view.findViewById(R.id.vi_setting);
        // The account-info row gets a listener and is shown only for user type 9 or the literal
        // account; this check reads the account from the activity rather than MaApplication.
        if (m_context.getUserType() == 9 || "20172017".equals(m_context.getAccount())) {
            ButtonUtil.setRelativeLayout(view, R.id.rl_account_info, this).setVisibility(View.VISIBLE);
        }
        // Neither this method nor any other in the class changes the face-switch row's visibility,
        // so that part of the test depends on the layout alone.
        if (view.findViewById(R.id.rl_account_info).getVisibility() == View.VISIBLE||view.findViewById(R.id.rl_push_switch_face).getVisibility() == View.VISIBLE ) {//账号信息布局或(人脸推送开关)显示，则显示垂直系线
            vi_setting.setVisibility(View.VISIBLE);
        }
        TextView tx_account = view.findViewById(R.id.tv_account);
        TextView tx_change_picture = view.findViewById(R.id.tv_edit_picture);
        tx_account.setText(m_context.getAccount());
        tx_change_picture.setOnClickListener(this);
        TextView tv_type = view.findViewById(R.id.tv_type);
        // Only types 3, 5 and 1 get a label; any other type keeps the text from the layout.
        if (m_context.getUserType() == 3) {
            tv_type.setText(R.string.user_oper_management);
        } else if (m_context.getUserType() == 5) {
            tv_type.setText(R.string.all_user_type_terminal);
        } else if (m_context.getUserType() == 1) {
            tv_type.setText(R.string.all_user_type_super);
        }
        tv_type.setOnClickListener(this);
        m_ivPushSwitch = view.findViewById(R.id.iv_push_switch);
        m_ivPushSwitchFace = view.findViewById(R.id.iv_push_switch_face);
        // Must run before any toggle click, because the click flips the field this loads.
        getSwitchState();
        m_loadingDialog = new LoadingDialog(m_context);
        m_loadingDialog.setCanceledOnTouchOutside(false);
        // Cancelling the dialog removes the pending timeout message. m_handler also closes it with
        // cancel(), so a PushEnable reply stops the forced logout here as well.
        m_loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (m_timeoutHandler != null) {
                    m_timeoutHandler.removeMessages(HANDLE_WHAT);
                }
            }
        });
        // Storage and camera permissions are requested every time the view is built; the outcome
        // is only logged.
        m_permissionHelper = new PermissionHelper(m_context, this);
        m_permissionHelper.requestPermissions();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Loads the stored push flag into the field and picks the matching switch image.
     */
    private void getSwitchState() {
        m_bIsPushOn = SharedPreferencesUtil.isPushSwitch();
        if (m_bIsPushOn) {
            m_ivPushSwitch.setImageResource(R.drawable.switch_on);
        } else {
            m_ivPushSwitch.setImageResource(R.drawable.switch_off);
        }
    }

    /**
     * Same as getSwitchState, but for the face switch; it is not called from within this class.
     */
    private void getSwitchStateFace() {
        m_bIsPushOnFace = SharedPreferencesUtil.isPushSwitchFace();
        if (m_bIsPushOnFace) {
            m_ivPushSwitchFace.setImageResource(R.drawable.switch_on);
        } else {
            m_ivPushSwitchFace.setImageResource(R.drawable.switch_off);
        }
    }

    @Override
    public void onClick(View v) {
        // Stays null for the dialog and toggle cases, and only a non-null intent is started after
        // the switch.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.rl_local_video:
                intent = new Intent(m_context, MaLocalVideoActivity.class);
                break;
            case R.id.rl_local_shot_screen:
                intent = new Intent(m_context, MaLocalShotScreenActivity.class);
                break;
            case R.id.rl_wifi:
                showConfigureWifiDialog();
                break;
            // The switch image and stored value change at once, before the server answers.
            // m_bIsLogout is cleared so the reply shows a toast, and no timeout is queued, so the
            // loading dialog closes only on the reply or when the user cancels it.
            case R.id.rl_push_switch:
                m_bIsPushOn = !m_bIsPushOn;
                m_ivPushSwitch.setImageResource(m_bIsPushOn ? R.drawable.switch_on : R.drawable.switch_off);
                SharedPreferencesUtil.savePushSwitch(m_bIsPushOn);
                m_bIsLogout = false;
                m_loadingDialog.show();
                PushUtil.reqPushEnable(m_bIsPushOn);
                break;
            // The face switch is only saved locally: no request is sent and success is shown right
            // away.
            case R.id.rl_push_switch_face: {
                m_bIsPushOnFace = !m_bIsPushOnFace;
                m_ivPushSwitchFace.setImageResource(m_bIsPushOnFace ? R.drawable.switch_on : R.drawable.switch_off);
                SharedPreferencesUtil.savePushSwitchFace(m_bIsPushOnFace);
                ToastUtil.showTips(R.string.all_ctrl_success);
                break;
            }
            case R.id.rl_change_pwd:
                intent = new Intent(m_context, MaChangePasswordActivity.class);
                break;
            case R.id.tv_type:
                intent = new Intent(m_context, MaNewDeleteUserActivity.class);
                break;
            case R.id.rl_pay:
                intent = new Intent(m_context, MaSmsPhoneCenterActivity.class);
                // The current account goes along as IT_DEV_ID.
                intent.putExtra("IT_DEV_ID", MaApplication.getAccount());
                break;
            case R.id.rl_delete_app:
                intent = new Intent(m_context, MaNewDeleteUserActivity.class);
                intent.putExtra("IT_DEV_ID", MaApplication.getAccount());
                break;
            case R.id.rl_feedback:
                intent = new Intent(m_context, MaSendProbleActivity.class);
                break;
            case R.id.rl_share_app:
                intent = new Intent(m_context, MaNewShareAppActivity.class);
                break;
            case R.id.rl_alarm_sound:
                intent = new Intent(m_context, SettingNewSoundActivity.class);
                break;
            case R.id.rl_change_gesture_lock_pwd:
                intent = new Intent(m_context, MaGestureLockManageActivity.class);
                break;
            case R.id.rl_account_info:
                intent = new Intent(m_context, MaAccountInfoActivity.class);
                break;
            case R.id.rl_about:
                intent = new Intent(m_context, MaAboutActivity.class);
                break;
            case R.id.btn_exit:
                quitDialog();
                break;
            // These ids live only in the Wi-Fi dialog view, so the dialog field is already set
            // when they fire; each first dismisses it.
            case R.id.tv_ap:
                m_alertDialogConfigureWifi.dismiss();
                showSelectWifiApDialog();
                break;
            case R.id.tv_smart:
                m_alertDialogConfigureWifi.dismiss();
                showSelectWifiConfigDialog();
                break;
            case R.id.tv_Bluetooth:
                m_alertDialogConfigureWifi.dismiss();
                intent = new Intent(m_context, MaNewSearchBlueConnwifiActivity.class);
                break;
            case R.id.tv_sound://声波配网
                m_alertDialogConfigureWifi.dismiss();
                intent = new Intent(m_context, MaIpcAcousticCommunicationExActivity.class);
                break;
            case R.id.tv_ap_dorvobex:
                m_alertDialogConfigureWifi.dismiss();
                intent = new Intent(m_context, MaApConfigDorvoBexActivity.class);
                break;
            case R.id.tv_edit_picture:
                ShowPicture();
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Uses this fragment as the listener for every option, so the choices come back through
     * onClick. The sound option is made visible and the no-configure option is hidden.
     */
    @SuppressLint("InflateParams")
    private void showConfigureWifiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_configure_wifi, null);
        ViewUtil.setViewListener(view, R.id.tv_ap, this);
        ViewUtil.setViewListener(view, R.id.tv_smart, this);
        ViewUtil.setViewListener(view, R.id.tv_Bluetooth, this);
        ViewUtil.setViewListener(view, R.id.tv_sound, this).setVisibility(View.VISIBLE);
        view.findViewById(R.id.tv_no_configure).setVisibility(View.GONE);
        m_alertDialogConfigureWifi = builder.create();
        // Sets the content view with zero padding on all four sides.
        m_alertDialogConfigureWifi.setView(view, 0, 0, 0, 0);
        m_alertDialogConfigureWifi.show();
    }

    @SuppressLint("InflateParams")
    private void ShowPicture() {
        m_Picdialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
        View view = View.inflate(m_context, R.layout.dialog_select_pictures, null);
        m_Picdialog.setContentView(view);
        Window dialogWindow = m_Picdialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewUtil.dp2px(220);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        View dissmiss = view.findViewById(R.id.tv_cancel);
        dissmiss.setVisibility(View.GONE);
        TextView Tackphoto = view.findViewById(R.id.tv_tack_photo);
        TextView Pickphoto = view.findViewById(R.id.tv_pick_photo);
        Tackphoto.setOnClickListener(m_onclickLister);
        Pickphoto.setOnClickListener(m_onclickLister);
        m_Picdialog.show();
    }

    /**
     * The camera choice inserts an empty MediaStore image row and passes its URI as EXTRA_OUTPUT,
     * so the photo is written there and onActivityResult reads it through m_photoUri. The gallery
     * choice uses ACTION_PICK on external images, and its URI comes back in the result data.
     */
    View.OnClickListener m_onclickLister = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_tack_photo:
                    m_Picdialog.dismiss();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    ContentValues values = new ContentValues();
                    m_photoUri = m_context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, m_photoUri);
                    startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
                    break;
                case R.id.tv_pick_photo: {
                    m_Picdialog.dismiss();
                    Intent intent1 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent1, SELECT_PIC_BY_PICK_PHOTO);
                }
                break;
                default:
                    break;
            }
        }
    };


    /**
     * Item 0 opens MaApConfigActivity and item 1 opens MaApConfigColorHostActivity; the list
     * dialog is then dismissed.
     */
    private void showSelectWifiApDialog() {
        //创建一个资源数组
        // 创建AlertDialog的builder，并且传递一个Context对象
        String[] smartConfigArr = new String[]{
                getString(R.string.smartconfig_blue_host),
                getString(R.string.smartconfig_color_host)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        // 设置标题
        builder.setTitle(R.string.smartconfig_dialog_select_title);
        // 为列表设置条目点击事件
        builder.setItems(smartConfigArr, new DialogInterface.OnClickListener() {
            /**
             * 点击列表中的条目会触发此方法
             * @param dialog 点击条目所在的dialog
             * @param which 点击的条目的索引
             */
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // 蓝色模块 Host
                        startActivity(new Intent(m_context, MaApConfigActivity.class));
                        break;
                    case 1:
                        // 彩色模块 Host
                        startActivity(new Intent(m_context, MaApConfigColorHostActivity.class));
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
        // 创建并且显示对话框
        builder.show();
    }

    /**
     * Same two labels as the AP dialog, but item 0 opens MaWifiSmartConfigActivity and item 1
     * opens MaWifiSmartConfigEsptouchActivity.
     */
    private void showSelectWifiConfigDialog() {
        //创建一个资源数组
        // 创建AlertDialog的builder，并且传递一个Context对象
        String[] smartConfigArr = new String[]{
                getString(R.string.smartconfig_blue_host),
                getString(R.string.smartconfig_color_host)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        // 设置标题
        builder.setTitle(R.string.smartconfig_dialog_select_title);
        // 为列表设置条目点击事件
        builder.setItems(smartConfigArr, new DialogInterface.OnClickListener() {
            /**
             * 点击列表中的条目会触发此方法
             * @param dialog 点击条目所在的dialog
             * @param which 点击的条目的索引
             */
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        startActivity(new Intent(m_context, MaWifiSmartConfigActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(m_context, MaWifiSmartConfigEsptouchActivity.class));
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
        // 创建并且显示对话框
        builder.show();
    }

    /**
     * On confirm, the loading dialog is shown and the timeout is queued. m_bIsLogout is set before
     * push is disabled, so the reply handler already sees a logout when the answer comes. Cancel
     * only closes the dialog.
     */
    private void quitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setMessage(R.string.all_decided_to_quit);
        builder.setTitle(R.string.all_tips);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                m_loadingDialog.show();
                // Queued before the request, so with no reply within 5000 ms the user still
                // reaches the login screen.
                m_timeoutHandler.sendEmptyMessageDelayed(HANDLE_WHAT, TIMEOUT_TIME);
                m_bIsLogout = true;// 点击退出按钮后，设为true
                PushUtil.reqPushEnable(false);
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        builder.show();
    }

    @Override
    public void onDestroyView() {
        // Closes the loading dialog so it does not stay on screen after its view is gone.
        if (m_loadingDialog.isShowing()) {
            m_loadingDialog.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Runs the same exit and login step as the reply path. The reply path removes this message
     * first, so only one of them runs for a single logout.
     */
    private Handler m_timeoutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            //退出后jump到登录页面
            AppUtil.exitApp(m_context);
            startActivity(new Intent(m_context, MaNewLoginActivity.class));
            return false;
        }
    });

    /**
     * Attaches m_handler to the NetManage singleton, which is how PushEnable replies reach this
     * fragment.
     */
    @Override
    public void registerHandler() {
        NetManage.getSingleton().registerHandler(m_handler);
    }

    /**
     * Only CMD_XML messages are read, and the last entry of the label array names the reply; for
     * example, labels ending in "PushEnable" are handled and all others are ignored.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    StructDocument structDocument = (StructDocument) msg.obj;
                    Document document = structDocument.getDocument();
                    String[] arrLabel = structDocument.getArrayLabels();
                    String lastLabel = arrLabel[arrLabel.length - 1];
                    if ("PushEnable".equals(lastLabel)) {
                        if (m_loadingDialog.isShowing()) {
                            m_loadingDialog.cancel();
                        }
                        // After a logout the pending timeout is removed before exiting. Otherwise
                        // the server's result is shown as a toast by XmlDevice.
                        if (m_bIsLogout) {
                            m_timeoutHandler.removeMessages(HANDLE_WHAT);
                            AppUtil.exitApp(m_context);
                            startActivity(new Intent(m_context, MaNewLoginActivity.class));
                        } else {
                            XmlDevice.showXmlResultToastTips(document, arrLabel);
                        }
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Storage permissions for reading picture files and camera permission for the photo option.
     */
    @Override
    public String[] getPermissions() {
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };

    }

    @Override
    public void requestPermissionsSuccess() {
        LogUtil.e("requestPermissionsSuccess");
    }

    @Override
    public void requestPermissionsFail() {
        LogUtil.e("requestPermissionsFail");
    }

    @Override
    public int getPermissionsRequestCode() {
        // Request code 10000 keeps the permission request apart from picture request codes 1 and
        // 2.
        return 10000;
    }
}
