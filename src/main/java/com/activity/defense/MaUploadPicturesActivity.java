/*
 * Lets the user pick an image with ACTION_GET_CONTENT, turns the returned Uri into a file path,
 * and sends it through ContractUtil as the next contract page for the logged-in account. The path
 * is appended to m_listPath right after the request is sent. m_handler then reads the reply, drops
 * the last appended path on failure and refreshes the list in both cases. Page numbers therefore
 * follow the list length at the moment of each pick.
 */
package com.activity.defense;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.MaApplication;
import com.midelin.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.ContractUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传设备(IT_DEV_ID)的安装/合同图片: 从相册选一张, 作为下一页合同图片经 ContractUtil 上传
 */
public class MaUploadPicturesActivity extends MaBaseActivity {
    /**
     * Request code that ties onActivityResult to the picker started from the confirm button.
     */
    private static final int REQ_PICK = 1;
    private final List<String> m_listPath = new ArrayList<>();
    private ArrayAdapter<String> m_adapter;
    protected String m_strDevId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_upload_pictures);
        setBackButton();
        setTitle(R.string.frag_upload_pictures);
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        ListView lvList = findViewById(R.id.lv_list);
        m_adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, m_listPath);
        lvList.setAdapter(m_adapter);
        ButtonUtil.setButtonListener(this, R.id.btn_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQ_PICK);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a Uri are ignored silently; a Uri that cannot be
        // turned into a path shows the failure tip and adds nothing.
        if (requestCode == REQ_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String strPath = getPath(data.getData());
            LogUtil.d("dev = " + m_strDevId + ", path = " + strPath);
            if (strPath == null) {
                ToastUtil.showTips(R.string.frag_upload_fail);
                return;
            }
            // 页号从 1 开始, 每张图片一页
            ContractUtil.getSingleton().reqUpdateUserContractReq(m_handler, MaApplication.getAccount(),
                    m_listPath.size() + 1, strPath);
            // The adapter is not refreshed here; the new row appears when m_handler handles the
            // upload reply and calls notifyDataSetChanged.
            m_listPath.add(strPath);
        }
    }

    /**
     * File Uris give their path directly; other Uris are queried for the DATA column, a row whose
     * DATA is null is copied into the cache, and no cursor or no row falls back to uri.getPath().
     */
    private String getPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] columns = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(uri, columns, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String strPath = cursor.getString(0);
                return strPath != null ? strPath : copyToCache(uri);
            }
        }
        return uri.getPath();
    }

    /**
     * Copies the content into a cache file named by the current time in milliseconds, 8192 bytes
     * at a time until read returns no more data; returns null when the stream cannot be opened or
     * any read or write fails.
     */
    private String copyToCache(Uri uri) {
        File file = new File(getCacheDir(), "contract_" + System.currentTimeMillis());
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    private final Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean bIsOk = false;
            try {
                // Success means the reply string parses as JSON with response.ret equal to 0; a
                // null obj, unparsable text or missing keys all count as failure, and the last two
                // also log the raw reply.
                bIsOk = msg.obj != null
                        && new JSONObject((String) msg.obj).getJSONObject("response").getInt("ret") == 0;
            } catch (Exception e) {
                LogUtil.d("upload reply: " + msg.obj);
            }
            if (bIsOk) {
                ToastUtil.showTips(R.string.frag_upload_success);
            } else {
                // 上传失败的图片从列表去掉
                if (!m_listPath.isEmpty()) {
                    m_listPath.remove(m_listPath.size() - 1);
                }
                ToastUtil.showTips(R.string.frag_upload_fail);
            }
            m_adapter.notifyDataSetChanged();
            return true;
        }
    });
}
