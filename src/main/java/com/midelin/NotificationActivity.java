/*
 * Handles a tapped notification by reading the data query parameter from the launching intent's
 * URI and passing it to PushUtil.goToMain, then closes itself.
 */
package com.midelin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.util.PushUtil;

/**
 * @description 获取点击用户通知对象的内容，跳转至相应页面
 **/
public class NotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        Intent intent = getIntent();
        getIntentData(intent);
    }

    /**
     * @description 解析Uri获取通知内容，携带数据至主页面
     * @param intent
     */
    private void getIntentData(Intent intent){
        Uri uri = intent.getData();
        if(uri != null) {
            PushUtil.goToMain(this,uri.getQueryParameter("data"));
        }
        // Runs even when the intent has no URI, so this screen never stays open.
        finish();
    }
}
