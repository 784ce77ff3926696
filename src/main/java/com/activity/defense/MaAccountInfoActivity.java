/*
 * Shows the account info screen and reveals extra rows when conditions hold: the QR code row when
 * the stored user type is 9, and the map row when the account equals a fixed value. The activity
 * is the click listener for both rows, but only the QR code row starts an activity.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.MaApplication;
import com.midelin.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.util.SharedPreferencesUtil;

public class MaAccountInfoActivity extends MaBaseActivity implements View.OnClickListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_account_info);
        setTitle(R.string.account_info);
        setBackButton();
        if (SharedPreferencesUtil.getUserType() == 9)
        {
            ButtonUtil.setRelativeLayout(this, R.id.rl_qr_code, this).setVisibility(View.VISIBLE);
        }
        if ("20172017".equals(MaApplication.getAccount()))
        {
            ButtonUtil.setRelativeLayout(MaAccountInfoActivity.this, R.id.rl_map, MaAccountInfoActivity.this).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = null;
        switch (v.getId())
        {
            case R.id.rl_qr_code:
                intent = new Intent(MaAccountInfoActivity.this, MaAccountInfoQrCodeActivity.class);
                break;

            default:
                break;
        }

        // Any id without a case, the map row included, leaves intent null, so nothing starts.
        if (intent != null)
        {
            startActivity(intent);
        }
    }
}
