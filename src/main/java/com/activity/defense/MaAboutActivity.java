/*
 * Shows the app description with its version name, plus a line naming the P2P NAT type that
 * NetManageAll reports. Holding the logo opens a dialog whose rows show the push token and number,
 * open LogcatActivity, or close the dialog. m_onClickListener handles those rows and dismisses
 * m_dialogAppInfo before acting. onDestroy dismisses that dialog if it is still showing.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.seldeto.manage.NetManageAll;
import com.midelin.R;
import com.tech.util.LogUtil;
import com.tech.util.ViewUtil;
import com.util.AppUtil;
import com.util.PermissionUtil;
import com.view.LongTouchImageView;

public class MaAboutActivity extends MaBaseActivity {
    /**
     * Set by showEditDeviceDialog and read by m_onClickListener and onDestroy; it stays null until
     * the logo has been held.
     */
    private AlertDialog m_dialogAppInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_about);
        setBackButton();
        setTitle(R.string.setting_about_us);

        LongTouchImageView iv_logo = (LongTouchImageView) findViewById(R.id.iv_logo);
        TextView tv_p2pStatus = (TextView) findViewById(R.id.tv_p2p_status);
        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content.setText(getString(R.string.app_description) + AppUtil.getVersionName());
        // The listener fires only after the logo is held for the click time set here, 5000, which
        // LongTouchImageView interprets.
        iv_logo.setClickTime(5000);
        iv_logo.setMyLongTouchListener(new LongTouchImageView.OnMyLongTouchListener()
        {
            @Override
            public void onMyLongTouch() {
                showEditDeviceDialog();
            }
        });

        int nat = NetManageAll.getSingleton().getNatType();
        // Values 0 to 3 map to the labels below; any other value leaves the text the layout gave
        // the view.
        switch (nat)
        {
            case 0:
                tv_p2pStatus.setText("P2P unknown");
                break;
            case 1:
                tv_p2pStatus.setText("P2P IP-Restricted Cone type");
                break;
            case 2:
                tv_p2pStatus.setText("P2P Port-Restricted Cone type");
                break;
            case 3:
                tv_p2pStatus.setText("P2P Symmetric  Cone type");
                break;
        }

        TextView tv_agreement = (TextView) findViewById(R.id.tv_agreement);

        // The agreement link is hidden, though the listener below is still attached to it.
        tv_agreement.setVisibility(View.GONE);

        tv_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionUtil.showUserDialog(MaAboutActivity.this);
            }
        });
    }

    /**
     * Asks for confirmation, and on the positive button opens the dialer with the number in the
     * tel: URI filled in; ACTION_DIAL does not place the call itself.
     */
    private void showTechnicalSupportDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(R.string.dialog_call_technical_support);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5550100"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        builder.show();
    }

    private View.OnClickListener m_onClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            // Each handled row dismisses m_dialogAppInfo before acting, which relies on
            // showEditDeviceDialog having created it.
            switch (v.getId())
            {
                case R.id.tv_push_info:
                {
                    m_dialogAppInfo.dismiss();
                    showPushInfoDialog();
                    break;
                }

                case R.id.tv_log_info:
                {
                    m_dialogAppInfo.dismiss();
                    startActivity(new Intent(MaAboutActivity.this, LogcatActivity.class));
                    break;
                }

                case R.id.tv_cancel:
                {
                    m_dialogAppInfo.dismiss();
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * Each long press builds a new dialog from dialog_app_info, wires its three rows to
     * m_onClickListener and replaces m_dialogAppInfo.
     */
    private void showEditDeviceDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_app_info, null);
        ViewUtil.setViewListener(view, R.id.tv_push_info, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.tv_log_info, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.tv_cancel, m_onClickListener);

        m_dialogAppInfo = builder.create();
        // Zero spacing on all sides lets the inflated layout fill the dialog.
        m_dialogAppInfo.setView(view, 0, 0, 0, 0);
        m_dialogAppInfo.show();
    }

    private void showPushInfoDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The token and number come straight from AppUtil and are shown as plain text.
        builder.setMessage("PushToken = " + AppUtil.getPushToken() + "\nPem = " + AppUtil.getPushNum());
        builder.setTitle(R.string.all_tips);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onDestroy()
    {
        // Dismissing before super.onDestroy keeps the dialog from outliving the activity's window.
        if (m_dialogAppInfo != null && m_dialogAppInfo.isShowing())
        {
            m_dialogAppInfo.dismiss();
        }

        super.onDestroy();
    }
}
