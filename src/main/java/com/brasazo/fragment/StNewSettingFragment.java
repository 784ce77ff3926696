/*
 * Builds the settings screen for the main activity: it shows the account name and a round avatar
 * loaded from a saved picture path, and wires each row either to a settings activity or to a
 * dialog. Taps from the layout and from the Wi-Fi dialog go through one onClick, which maps the
 * view id to an Intent and starts it at the end. The avatar flow launches the camera or the
 * gallery for a result, and onActivityResult turns the chosen image into a file path, stores it
 * and redraws the logo. Push toggling and logout both send a push-enable request and wait in
 * m_handler for a reply whose last label is PushEnable; on logout, a 5-second timeout exits to the
 * login screen even if no reply comes. onAttach must run before onCreateView, because the layout
 * code reads the account and user type from the attached activity.
 */
package com.brasazo.fragment;

import android.Manifest;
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
import com.brasazo.activity.MaNewCodeSettingWifiActivity;
import com.brasazo.activity.MaNewDeleteUserActivity;
import com.brasazo.activity.MaNewLoginActivity;
import com.brasazo.activity.MaNewSearchBlueConnwifiActivity;
import com.brasazo.activity.MaNewShareAppActivity;
import com.brasazo.activity.SettingNewSoundActivity;
import com.brasazo.activity.StNewMainActivity;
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

/**
 * Settings fragment that also supplies the permission list and the callbacks used by
 * PermissionHelper.
 */
public class StNewSettingFragment extends MaBaseFragment implements View.OnClickListener, PermissionInterface {

    /**
     * Holds the one shared fragment; volatile makes other threads see it only after it is fully
     * constructed by the double-checked locking below.
     */
    private static volatile StNewSettingFragment m_fragment;

    /**
     * Returns the same fragment on every call after the first, so fields such as the push flags
     * and dialogs carry over between uses.
     */
    public static StNewSettingFragment newInstance() {
        if (m_fragment == null) {
            synchronized (StNewSettingFragment.class) {
                if (m_fragment == null) {
                    m_fragment = new StNewSettingFragment();
                }
            }
        }
        return m_fragment;
    }

    /**
     * Set in onAttach; typed as StNewMainActivity so getUserType and getAccount can be called, and
     * attaching to any other activity type throws ClassCastException.
     */
    private StNewMainActivity m_context;
    private ImageView         m_ivPushSwitch, m_ivPushSwitchFace;
    private ImageView         m_ivLogo;
    private View              vi_setting;
    private ScrollView m_lyPay;

    // 超时时间
    private final int TIMEOUT_TIME = 5000;
    /**
     * Message code of the logout timeout; the same value is used to send it and to remove it when
     * a reply or a cancel comes first.
     */
    private final int HANDLE_WHAT  = 100;

    private LoadingDialog m_loadingDialog;
    /**
     * Chooses how the PushEnable reply ends: true exits to login, false only shows the result
     * toast.
     */
    private boolean       m_bIsLogout;       // 是否点击的注销
    private boolean       m_bIsPushOn;       // 推送开关打开
    private boolean       m_bIsPushOnFace;   // 推送开关打开
    /**
     * For the camera, this is the MediaStore row inserted before capture; for the gallery, it is
     * replaced by the returned URI. onActivityResult reads it in both cases.
     */
    private Uri           m_photoUri;
    private final int SELECT_PIC_BY_TACK_PHOTO = 1;
    private final int SELECT_PIC_BY_PICK_PHOTO = 2;
    /**
     * Created in showConfigureWifiDialog; the Wi-Fi option branches of onClick dismiss it, so they
     * rely on that dialog having been shown first.
     */
    private AlertDialog   m_alertDialogConfigureWifi;
    /**
     * Recreated on each ShowPicture call; both photo buttons dismiss it before launching their
     * activity.
     */
    private Dialog        m_Picdialog;
    private PermissionHelper m_permissionHelper;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_st_setting_new, container, false);
        m_ivLogo = (ImageView) view.findViewById(R.id.iv_logo);
        // decodeFile gives null when the stored path is missing or is not an image, and the
        // layout's default logo then stays.
        Bitmap bitmaplogo = BitmapFactory.decodeFile(SharedPreferencesUtil.getPicture());
        if (bitmaplogo != null) {
            m_ivLogo.setImageBitmap(BitmapUtil.createCircleImage(bitmaplogo));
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

        // 体验账号
        if (MaApplication.getAccount().equals("20172017")) {
            view.findViewById(R.id.rl_change_pwd).setVisibility(View.GONE);
            view.findViewById(R.id.rl_push_switch).setVisibility(View.GONE);
            view.findViewById(R.id.rl_alarm_sound).setVisibility(View.GONE);
            view.findViewById(R.id.rl_feedback).setVisibility(View.GONE);
            view.findViewById(R.id.rl_delete_app).setVisibility(View.VISIBLE);
        }
        // 屏蔽分享信息
        view.findViewById(R.id.rl_share_app).setVisibility(View.GONE);
        m_lyPay = (ScrollView) view.findViewById(R.id.sv_pay);

        // The pay area follows a stored flag, so it is shown or hidden on each view creation.
        if(SharedPreferencesUtil.isServeNbPay())
        {
            m_lyPay.setVisibility(View.VISIBLE);
        }
        else
        {
            m_lyPay.setVisibility(View.GONE);
        }

        ButtonUtil.setRelativeLayout(view, R.id.rl_about, this);
        ButtonUtil.setButtonListener(view, R.id.btn_exit, this);
        vi_setting = view.findViewById(R.id.vi_setting);

        // ButtonUtil returns the row it wired, so the account info row gets its listener and is
        // made visible in one step, for user type 9 or the fixed account.
        if (m_context.getUserType() == 9 || "20172017".equals(m_context.getAccount())) {
            ButtonUtil.setRelativeLayout(view, R.id.rl_account_info, this).setVisibility(View.VISIBLE);
        }
        // The separator is shown only when at least one of the rows it sits beside is visible;
        // this code never changes the face push row, so that row's visibility comes from the
        // layout.
        if (view.findViewById(R.id.rl_account_info).getVisibility() == View.VISIBLE || view.findViewById(R.id.rl_push_switch_face).getVisibility() == View.VISIBLE) {
            vi_setting.setVisibility(View.VISIBLE);
        }
        TextView tv_account = (TextView) view.findViewById(R.id.tv_account);
        TextView tv_edit_picture = (TextView) view.findViewById(R.id.tv_edit_picture);
        tv_account.setText(m_context.getAccount());
        tv_edit_picture.setOnClickListener(this);

        TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
        tv_type.setOnClickListener(this);

        m_ivPushSwitch = (ImageView) view.findViewById(R.id.iv_push_switch);
        m_ivPushSwitchFace = (ImageView) view.findViewById(R.id.iv_push_switch_face);
        // Must come after m_ivPushSwitch is found, because getSwitchState sets its image.
        getSwitchState();

        m_loadingDialog = new LoadingDialog(m_context);
        m_loadingDialog.setCanceledOnTouchOutside(false);
        // Cancelling the loading dialog, for example with the back key, removes a pending logout
        // timeout so a cancelled logout does not exit later.
        m_loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (m_timeoutHandler != null) {
                    m_timeoutHandler.removeMessages(HANDLE_WHAT);
                }
            }
        });
        // Asks for the storage and camera permissions from getPermissions as soon as the view is
        // built; the outcome is only logged.
        m_permissionHelper = new PermissionHelper(m_context, this);
        m_permissionHelper.requestPermissions();
        return view;
    }

    // 点击选择添加图片
    View.OnClickListener m_onclickLister = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_tack_photo) {
                m_Picdialog.dismiss();
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                ContentValues values = new ContentValues();
                // Inserts an empty image row to get a URI that the camera writes the photo to
                // through EXTRA_OUTPUT; onActivityResult then queries that same URI for its file
                // path.
                m_photoUri = m_context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, m_photoUri);
                startActivityForResult(cameraIntent, SELECT_PIC_BY_TACK_PHOTO);
            } else if (id == R.id.tv_pick_photo) {
                m_Picdialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
            }
        }
    };

    /**
     * Receives network messages once registered with NetManage; only CMD_XML replies whose last
     * label is PushEnable are acted on, and everything else passes through untouched.
     */
    private Handler m_handler           = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    StructDocument structDoc = (StructDocument) msg.obj;
                    Document doc = structDoc.getDocument();
                    String[] labels = structDoc.getArrayLabels();
                    // The label path names the reply; its last element identifies a push-enable
                    // answer, e.g. a path ending in PushEnable.
                    if ("PushEnable".equals(labels[labels.length - 1])) {
                        if (m_loadingDialog.isShowing()) {
                            m_loadingDialog.cancel();
                        }
                        if (m_bIsLogout) {
                            // Removes the pending timeout first, so that a reply arriving within 5
                            // seconds causes only one exit and one login screen.
                            m_timeoutHandler.removeMessages(HANDLE_WHAT);
                            AppUtil.exitApp(m_context);
                            startActivity(new Intent(m_context, MaNewLoginActivity.class));
                        } else {
                            // For a plain toggle, the reply document decides which result toast is
                            // shown.
                            XmlDevice.showXmlResultToastTips(doc, labels);
                        }
                    }

                    break;
                default:
                    break;
            }
            return false;
        }
    });
    /**
     * Fires TIMEOUT_TIME after logout is confirmed when no PushEnable reply has removed it, and
     * then performs the same exit as the reply path.
     */
    private Handler             m_timeoutHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            AppUtil.exitApp(m_context);
            startActivity(new Intent(m_context, MaNewLoginActivity.class));
            return false;
        }
    });

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the whole fragment; onCreateView, the dialogs and the handlers all use it as
        // their context.
        m_context = (StNewMainActivity) context;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        String picturePath = "";
        // Registers m_handler again on return from the camera, the gallery or another activity, so
        // later push replies still reach this fragment.
        NetManage.getSingleton().registerHandler(m_handler);

        // A cancelled or failed result skips everything, with no toast.
        if (resultCode == Activity.RESULT_OK) {
            // 从系统相册选取照片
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
            // 查询选择图片
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // 获取内容提供商
            ContentResolver resolver = getContext().getContentResolver();
            // Cursor返回一行一列
            Cursor cursor = null;
            // This query overload exists only from API 26, so on older devices the cursor stays
            // null, picturePath stays empty and the error toast is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                cursor = resolver.query(m_photoUri, filePathColumn, null, null);
            }
            if (cursor != null) {
                int colum = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                // Reads the DATA column of the first row, which is the image's file path.
                cursor.moveToFirst();
                picturePath = cursor.getString(colum);
            }
            // Accepts only paths ending in .jpg or .JPG: for example, ".../IMG_1.png" or an empty
            // path leads to the toast. The saved path is what onCreateView decodes next time.
            if ((picturePath != null) && (picturePath.endsWith(".jpg") || picturePath.endsWith(".JPG"))) {
                SharedPreferencesUtil.savePicture(picturePath);
                Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
                if (bitmap != null) {
                    m_ivLogo.setImageBitmap(BitmapUtil.createCircleImage(bitmap));
                }
            } else {
                Toast.makeText(m_context, getString(R.string.tip_edit_picture), Toast.LENGTH_LONG).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 获取本地推送开关设置
     */
    private void getSwitchState() {
        // Shows the locally stored push state; onClick flips this same flag, so both must stay in
        // step.
        m_bIsPushOn = SharedPreferencesUtil.isPushSwitch();
        m_ivPushSwitch.setImageResource(m_bIsPushOn ? R.drawable.switch_on : R.drawable.switch_off);

    }

    /**
     * 获取本地推送开关设置
     */
    private void getSwitchStateFace() {
        // Same as getSwitchState, for the face push switch and its own stored value.
        m_bIsPushOnFace = SharedPreferencesUtil.isPushSwitchFace();
        m_ivPushSwitchFace.setImageResource(m_bIsPushOnFace ? R.drawable.switch_on : R.drawable.switch_off);

    }

    @Override
    public void onClick(View v) {
        // Branches that open an activity only set it; the single startActivity at the end launches
        // it, and branches that open dialogs leave it null.
        Intent it = null;
        int id = v.getId();
        if (id == R.id.rl_local_video) {
            it = new Intent(m_context, MaLocalVideoActivity.class);
        }
        else if (id == R.id.rl_local_shot_screen) {
            it = new Intent(m_context, MaLocalShotScreenActivity.class);
        }
        else if (id == R.id.rl_wifi) {
            showConfigureWifiDialog();
        }
        else if (id == R.id.rl_push_switch) {
            // Flips the flag, icon and stored value at once, then sends the request; the loading
            // dialog stays until the PushEnable reply cancels it or the user cancels it.
            m_bIsPushOn = !m_bIsPushOn;
            m_ivPushSwitch.setImageResource(m_bIsPushOn ? R.drawable.switch_on : R.drawable.switch_off);
            SharedPreferencesUtil.savePushSwitch(m_bIsPushOn);
            // Cleared so the reply only shows a toast and cannot trigger the logout exit.
            m_bIsLogout = false;
            m_loadingDialog.show();
            PushUtil.reqPushEnable(m_bIsPushOn);
        }
        else if (id == R.id.rl_push_switch_face) {
            // The face switch is only stored locally, with no network request, so success is shown
            // straight away.
            m_bIsPushOnFace = !m_bIsPushOnFace;
            m_ivPushSwitchFace.setImageResource(m_bIsPushOnFace ? R.drawable.switch_on : R.drawable.switch_off);
            SharedPreferencesUtil.savePushSwitchFace(m_bIsPushOnFace);
            ToastUtil.showTips(R.string.all_ctrl_success);
        }
        else if (id == R.id.rl_change_pwd) {
            it = new Intent(m_context, MaChangePasswordActivity.class);
        }
        else if (id == R.id.tv_type) {
            it = new Intent(m_context, MaNewDeleteUserActivity.class);
        }
        else if (id == R.id.rl_pay) {
            it = new Intent(m_context,  MaSmsPhoneCenterActivity.class);
            // Passes the current account under the extra key the opened screen reads.
            it.putExtra("IT_DEV_ID", MaApplication.getAccount());
        }
        else if (id == R.id.rl_delete_app) {
            it = new Intent(m_context, MaNewDeleteUserActivity.class);
            it.putExtra("IT_DEV_ID", MaApplication.getAccount());
        }
        else if (id == R.id.rl_feedback) {
            it = new Intent(m_context, MaSendProbleActivity.class);
        }
        else if (id == R.id.rl_share_app) {
            it = new Intent(m_context, MaNewShareAppActivity.class);
        }
        else if (id == R.id.rl_alarm_sound) {
            it = new Intent(m_context, SettingNewSoundActivity.class);
        }
        else if (id == R.id.rl_change_gesture_lock_pwd) {
            it = new Intent(m_context, MaGestureLockManageActivity.class);
        }
        else if (id == R.id.rl_account_info) {
            it = new Intent(m_context, MaAccountInfoActivity.class);
        }

        else if (id == R.id.rl_about) {
            it = new Intent(m_context, MaAboutActivity.class);
        }
        else if (id == R.id.btn_exit) {
            quitDialog();
        }
        else if (id == R.id.tv_ap) {
            // The following options come from the Wi-Fi dialog; each one closes that dialog before
            // it opens the next step.
            m_alertDialogConfigureWifi.dismiss();
            showSelectWifiApDialog();
        }
        else if (id == R.id.tv_smart) {
            m_alertDialogConfigureWifi.dismiss();
            showSelectWifiConfigDialog();
        }
        else if (id == R.id.tv_Bluetooth) {
            m_alertDialogConfigureWifi.dismiss();
            it = new Intent(m_context, MaNewSearchBlueConnwifiActivity.class);
        }
        else if (id == R.id.tv_code) {
            m_alertDialogConfigureWifi.dismiss();
            it = new Intent(m_context, MaNewCodeSettingWifiActivity.class);
        }
        else if (id == R.id.tv_sound) {
            m_alertDialogConfigureWifi.dismiss();
            it = new Intent(m_context, MaIpcAcousticCommunicationExActivity.class);
        }
        else if (id == R.id.tv_ap_dorvobex) {
            m_alertDialogConfigureWifi.dismiss();
            it = new Intent(m_context, MaApConfigDorvoBexActivity.class);
        }

        //点击设置图片弹出来对话框
        else if (id == R.id.tv_edit_picture) {
            ShowPicture();

        }
        //拍照
        else if (id == R.id.tv_tack_photo) {
            // Mirrors the camera branch of m_onclickLister, using the same URI preparation and
            // request code.
            m_Picdialog.dismiss();
            it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues();
            m_photoUri = m_context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            it.putExtra(MediaStore.EXTRA_OUTPUT, m_photoUri);
            startActivityForResult(it, SELECT_PIC_BY_TACK_PHOTO);
        }
        //选照片
        else if (id == R.id.tv_pick_photo) {
            m_Picdialog.dismiss();
            it = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            startActivityForResult(it, SELECT_PIC_BY_PICK_PHOTO);
        }

        // Single launch point for every branch that set an Intent.
        if (it != null) {
            startActivity(it);
        }
    }

    /**
     * 显示配置wifi方式
     */
    private void showConfigureWifiDialog() {
        // The options' listeners point back to this fragment's onClick, which handles each id and
        // dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_configure_wifi, null);
        ViewUtil.setViewListener(view, R.id.tv_ap, this);
        ViewUtil.setViewListener(view, R.id.tv_smart, this);
        ViewUtil.setViewListener(view, R.id.tv_Bluetooth, this);
        ViewUtil.setViewListener(view, R.id.tv_code, this);
        // The sound option is forced visible and the "no configure" option hidden, whatever the
        // layout's defaults are.
        ViewUtil.setViewListener(view, R.id.tv_sound, this).setVisibility(View.VISIBLE);
        view.findViewById(R.id.tv_no_configure).setVisibility(View.GONE);

        m_alertDialogConfigureWifi = builder.create();
        // Zero spacing lets the custom layout fill the dialog.
        m_alertDialogConfigureWifi.setView(view, 0, 0, 0, 0);
        m_alertDialogConfigureWifi.show();
    }

    private void ShowPicture() {
        // A new dialog replaces the previous reference on every call, so the dismiss calls always
        // act on the latest one.
        m_Picdialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
        View view = View.inflate(m_context, R.layout.dialog_select_pictures, null);
        m_Picdialog.setContentView(view);

        Window window = m_Picdialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Width is fixed at 220 dp, converted to pixels; height wraps the content.
        layoutParams.width = ViewUtil.dp2px(220);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        // A transparent background lets the layout's own drawing show instead of the default
        // dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(0));
        view.findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        TextView tv_tack_photo = (TextView) view.findViewById(R.id.tv_tack_photo);
        TextView tv_pick_photo = (TextView) view.findViewById(R.id.tv_pick_photo);

        tv_tack_photo.setOnClickListener(m_onclickLister);
        tv_pick_photo.setOnClickListener(m_onclickLister);

        m_Picdialog.show();

    }

    /**
     * 显示选择ap配置方式
     */
    private void showSelectWifiApDialog() {
        // Item 0 opens MaApConfigActivity and item 1 opens MaApConfigColorHostActivity; any other
        // index opens nothing, and the dialog is dismissed either way.
        String[] item = { getString(R.string.smartconfig_blue_host), getString(R.string.smartconfig_color_host) };

        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle(R.string.smartconfig_dialog_select_title);
        builder.setItems(item, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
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

    /**
     * 显示选择smartconfig配置方式
     */
    private void showSelectWifiConfigDialog() {
        // Same labels as the AP chooser, but item 0 opens MaWifiSmartConfigActivity and item 1
        // opens MaWifiSmartConfigEsptouchActivity.
        String[] item = { getString(R.string.smartconfig_blue_host), getString(R.string.smartconfig_color_host) };

        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle(R.string.smartconfig_dialog_select_title);
        builder.setItems(item, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        startActivity(new Intent(m_context, MaWifiSmartConfigActivity.class));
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

    /**
     * 显示是否注销提示
     */
    private void quitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setMessage(R.string.all_decided_to_quit);
        builder.setTitle(R.string.all_tips);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // The timeout is scheduled and the flag set before push is disabled, so a reply or
                // the 5-second timeout, whichever comes first, ends in login.
                m_loadingDialog.show();
                m_timeoutHandler.sendEmptyMessageDelayed(HANDLE_WHAT, TIMEOUT_TIME);
                m_bIsLogout = true;
                PushUtil.reqPushEnable(false);
            }
        });
        // A null listener means the cancel button only closes the dialog.
        builder.setNegativeButton(R.string.all_cancel, null);
        builder.show();
    }

    @Override
    public void onDestroyView() {
        // Dismisses a loading dialog that is still showing, so its window does not outlive the
        // destroyed view.
        if (m_loadingDialog.isShowing()) {
            m_loadingDialog.dismiss();
        }
        super.onDestroyView();
    }

    // --------------------------------Base重要方法----------------------------------

    @Override
    public void registerHandler() {
        // Called by the base fragment to connect m_handler to NetManage, so that CMD_XML replies
        // arrive here.
        NetManage.getSingleton().registerHandler(m_handler);
    }

	@Override
	public String[] getPermissions() {
		// Permissions that PermissionHelper requests in onCreateView, needed to store and read
		// pictures and to use the camera.
		return new String[]{
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA
		};
	}

	@Override
	public void requestPermissionsSuccess() {
		// Success is only logged; nothing in the screen changes.
		LogUtil.e("requestPermissionsSuccess");
	}

	@Override
	public void requestPermissionsFail() {
		// A refusal is only logged; the picture actions stay available.
		LogUtil.e("requestPermissionsFail");
	}

	@Override
	public int getPermissionsRequestCode() {
		// Request code that marks this fragment's permission result.
		return 10000;
	}
}
