/*
 * Shows the current account as text and as a QR code drawn into an image view. onCreate posts the
 * permission request to the image view, so it runs after onCreate returns and after the view has
 * been laid out. PermissionHelper answers through requestPermissionsSuccess, which draws the code,
 * or requestPermissionsFail, which leaves the image empty. showQrCode encodes "account:" plus the
 * account at the view's measured size and turns the bit matrix into a bitmap pixel by pixel.
 */
package com.activity.defense;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.MaApplication;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.midelin.R;
import com.tech.util.LogUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;

import java.util.Hashtable;

public class MaAccountInfoQrCodeActivity extends MaBaseActivity implements PermissionInterface
{
    private String m_strAccount;
    private TextView m_tvAccount;
    private ImageView m_ivQrCode;
    private int m_s32QrCodeWidth;
    private int m_s32QrCodeHeight;

    private PermissionHelper m_permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_account_info_qr_code);
        setTitle(R.string.account_info_qr_code);
        setBackButton();
        m_strAccount = MaApplication.getAccount();

        m_tvAccount = (TextView) findViewById(R.id.tv_account);
        m_tvAccount.setText(m_strAccount);

        m_permissionHelper = new PermissionHelper(this, this);

        m_ivQrCode = (ImageView) findViewById(R.id.iv_qr_code);
        // The request goes through the view's message queue, so the drawing that follows its
        // success reads the view's measured size rather than running during onCreate.
        m_ivQrCode.post(new Runnable()
        {
            @Override
            public void run()
            {
                m_permissionHelper.requestPermissions();
            }
        });
    }

    private void showQrCode()
    {
        // The bitmap matches the view's measured size in pixels, so the code fills the view
        // without scaling.
        m_s32QrCodeWidth = m_ivQrCode.getMeasuredWidth();
        m_s32QrCodeHeight = m_ivQrCode.getMeasuredHeight();
        try
        {
            Hashtable<EncodeHintType, String> hint = new Hashtable<EncodeHintType, String>();
            // The encoder is set to UTF-8 so that non-ASCII account text is encoded correctly.
            hint.put(EncodeHintType.CHARACTER_SET, "utf-8");
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix bitMatrix = writer.encode("account:" + m_strAccount,
                    BarcodeFormat.QR_CODE, m_s32QrCodeWidth, m_s32QrCodeHeight, hint);
            int[] pixels = new int[m_s32QrCodeWidth * m_s32QrCodeHeight];
            // Row-major fill: row i, column j goes to index i*width+j, so with a width of 300 the
            // module at column 5 of row 2 lands at index 605; set modules become opaque black and
            // the rest opaque white.
            for (int i = 0; i < m_s32QrCodeHeight; i++)
            {
                for (int j = 0; j < m_s32QrCodeWidth; j++)
                {
                    if (bitMatrix.get(j, i))
                    {
                        pixels[i * m_s32QrCodeWidth + j] = 0xff000000;
                    }
                    else
                    {
                        pixels[i * m_s32QrCodeWidth + j] = 0xffffffff;
                    }
                }
            }
            // RGB_565 has no alpha channel, which the opaque black and white pixels do not need.
            Bitmap bitmap = Bitmap.createBitmap(m_s32QrCodeWidth, m_s32QrCodeHeight, Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, m_s32QrCodeWidth, 0, 0,
                    m_s32QrCodeWidth, m_s32QrCodeHeight);
            m_ivQrCode.setImageBitmap(bitmap);
        }
        catch (Exception exception)
        {
            // Any failure in encoding or building the bitmap is only printed, and the image view
            // stays unchanged.
            exception.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // The helper returns true when it has handled the result of its own request, so only other
        // results reach super.
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults))
        {
            return;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 权限请求成功
     */
    @Override
    public void requestPermissionsSuccess()
    {
        showQrCode();
    }

    /**
     * 权限请求失败
     */
    @Override
    public void requestPermissionsFail()
    {
    }

    /**
     * 权限请求码
     */
    @Override
    public int getPermissionsRequestCode()
    {
        // A fixed code that identifies this helper's permission request among results passed to
        // onRequestPermissionsResult.
        return 10000;
    }

    /**
     * 需要进行检测的权限数组
     */
    @Override
    public String[] getPermissions()
    {
        // showQrCode is reached only through requestPermissionsSuccess, so the code appears only
        // after the helper reports these storage permissions as granted.
        return new String[]
        {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
    }
}
