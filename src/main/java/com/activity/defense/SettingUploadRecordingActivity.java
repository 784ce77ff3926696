/*
 * Offers eight recording slots for a device. Tapping a slot image opens an options dialog for that
 * index, 0 to 7, from which the user can record, play or download from the device; each option
 * starts another activity with the slot index, the device id and this screen's title. When
 * recording returns RESULT_OK, an upload prompt appears, and declining it offers playback instead.
 * The selected slot is kept in m_s32SelectIndex and the open options dialog in m_dialogSettings,
 * and both are shared between the listener and the dialog methods. The UploadRecordUtil singleton
 * is initialised in onCreate and closed in onDestroy.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.midelin.R;
import com.tech.util.ViewUtil;
import com.util.UploadRecordUtil;

/**
 * 设备上传录像 Activity
 */
public class SettingUploadRecordingActivity extends MaBaseActivity
{

    private String m_strDevId;

    /**
     * The slot picked by the last tap. showSettingsDialog sets it; the dialog options and the
     * later upload prompt read it.
     */
    private int m_s32SelectIndex;
    /**
     * The most recently shown options dialog. The listener dismisses it when one of its options is
     * clicked.
     */
    private AlertDialog m_dialogSettings;

    /**
     * Of these request codes, only REQUEST_CODE_RECORDING is acted on in onActivityResult.
     */
    private final int REQUEST_CODE_RECORDING = 100;
    private final int REQUEST_CODE_PLAY = 101;
    private final int REQUEST_CODE_UPLOAD = 102;
    private TextView tv_title;
    private String tv_title_text;
    private TextView textView;

    /**
     * 初始化Activity
     * 
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_upload_record);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.setting_recording_upload);
        // The title text is read after setText so it can be passed to child screens as their
        // IT_NEXT_BACK back label.
        tv_title_text = tv_title.getText().toString();

        Intent intent = getIntent();

        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));

        // 设置返回按钮
        setBackButton();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        // 初始化控件监听
        ViewUtil.setViewListener(this, R.id.iv_recording_0, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.iv_recording_1, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.iv_recording_2, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.iv_recording_3, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.iv_recording_4, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.iv_recording_5, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.iv_recording_6, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.iv_recording_7, m_onClickListener);

        // 初始化录像上传工具
        UploadRecordUtil.getSingleton().init();
    }

    /**
     * 返回RESULT回调
     * 
     * @param requestCode
     * @param resultCode
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        // Only a successful return from recording leads to the upload prompt. Results from play
        // and download, and cancelled recordings, are ignored.
        if (RESULT_OK == resultCode && REQUEST_CODE_RECORDING == requestCode)
        {
            // 显示上传录像前对话框选择
            showUploadDialog();
        }

    }

    /**
     * Closes the upload helper that onCreate initialised, pairing the two calls over the
     * activity's lifetime.
     */
    @Override
    protected void onDestroy()
    {
        // 退出离线录像上传界面

        UploadRecordUtil.getSingleton().close();
        super.onDestroy();
    }

    /**
     * 点击控件监听
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            // Dispatches on view id; for example, tapping iv_recording_3 opens the options dialog
            // with index 3.
            int id = v.getId();

            if (id == R.id.iv_recording_0)
            {
                showSettingsDialog(0);
            }
            else if (id == R.id.iv_recording_1)
            {
                showSettingsDialog(1);
            }
            else if (id == R.id.iv_recording_2)
            {
                showSettingsDialog(2);
            }
            else if (id == R.id.iv_recording_3)
            {
                showSettingsDialog(3);
            }
            else if (id == R.id.iv_recording_4)
            {
                showSettingsDialog(4);
            }
            else if (id == R.id.iv_recording_5)
            {
                showSettingsDialog(5);
            }
            else if (id == R.id.iv_recording_6)
            {
                showSettingsDialog(6);
            }
            else if (id == R.id.iv_recording_7)
            {
                showSettingsDialog(7);
            }
            // 开始录像
            else if (id == R.id.tv_recording)
            {
                // The option branches are reached only from views inside a shown dialog, so
                // m_dialogSettings is set whenever they run.
                m_dialogSettings.dismiss();
                Intent intent = new Intent(SettingUploadRecordingActivity.this,
                        MaDeviceRecordingActivity.class);
                // The child screen receives the selected slot, the device and this screen's title.
                intent.putExtra("IT_DATA_KEY", m_s32SelectIndex);
                intent.putExtra("IT_DEV_ID", m_strDevId);
                intent.putExtra("IT_NEXT_BACK", tv_title_text);
                startActivityForResult(intent, REQUEST_CODE_RECORDING);
            }
            // 播放录像
            else if (id == R.id.tv_play)
            {
                m_dialogSettings.dismiss();
                Intent intent = new Intent(SettingUploadRecordingActivity.this,
                        MaDeviceRecordPlayActivity.class);

                intent.putExtra("IT_DATA_KEY", m_s32SelectIndex);
                intent.putExtra("IT_DEV_ID", m_strDevId);
                intent.putExtra("IT_NEXT_BACK", tv_title_text);
                // The play screen is started under REQUEST_CODE_PLAY, which onActivityResult does
                // not act on.
                startActivityForResult(intent, REQUEST_CODE_PLAY);
            }
            // 从设备下载录像
            else if (id == R.id.tv_download_from_device)
            {
                m_dialogSettings.dismiss();
                Intent intent = new Intent(SettingUploadRecordingActivity.this,
                        MaDeviceRecordDownloadActivity.class);
                intent.putExtra("IT_NEXT_BACK", tv_title_text);
                intent.putExtra("IT_DATA_KEY", m_s32SelectIndex);
                intent.putExtra("IT_DEV_ID", m_strDevId);
                // The download screen is started under the upload request code, which
                // onActivityResult also ignores.
                startActivityForResult(intent, REQUEST_CODE_UPLOAD);
                m_dialogSettings.dismiss();
            }
            // 取消
            else if (id == R.id.tv_settings_cancel)
            {
                m_dialogSettings.dismiss();
            }
        }
    };

    /**
     * 录像前显示dialog
     * 
     * @param s32Index
     */
    private void showSettingsDialog(int s32Index)
    {

        // A new dialog is built on every tap from an inflated layout, and its four options are
        // wired to the shared listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_upload_recording_settings, null);

        // 初始化控件监听
        ViewUtil.setViewListener(view, R.id.tv_recording, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.tv_play, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.tv_download_from_device, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.tv_settings_cancel, m_onClickListener);

        // The index is stored before the dialog is shown so that whichever option is chosen reads
        // the right slot.
        m_s32SelectIndex = s32Index;

        m_dialogSettings = builder.create();
        // setView设置dialog的布局,并传入了4个参数,左上右下距离边框的间距 像素
        m_dialogSettings.setView(view, 0, 0, 0, 0);
        m_dialogSettings.show();
    }

    /**
     * 上传录像前对话框
     */
    private void showUploadDialog()
    {
        // Confirming opens the upload screen for the selected slot and device.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.dialog_upload_recording);
        builder.setTitle(R.string.all_tips);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Intent intent = new Intent(SettingUploadRecordingActivity.this,
                        MaDeviceRecordUploadActivity.class);
                intent.putExtra("IT_DATA_KEY", m_s32SelectIndex);
                intent.putExtra("IT_DEV_ID", m_strDevId);
                startActivityForResult(intent, REQUEST_CODE_UPLOAD);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // 显示播放录像
                showPlayDialog();
                // Declining the upload moves on to the playback prompt.
                dialog.dismiss();
            }
        });

        builder.create().show();
    };

    /**
     * 播放录像 对话框
     */
    private void showPlayDialog()
    {
        // Confirming opens the play screen. Unlike the slot-based calls, this intent carries no
        // device id or back label; cancelling only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.dialog_play_recording);
        builder.setTitle(R.string.all_tips);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Intent intent = new Intent(SettingUploadRecordingActivity.this,
                        MaDeviceRecordPlayActivity.class);
                // 跳转到播放界面，下标为8
                intent.putExtra("IT_DATA_KEY", 8);
                startActivityForResult(intent, REQUEST_CODE_PLAY);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        builder.create().show();
    };

}
