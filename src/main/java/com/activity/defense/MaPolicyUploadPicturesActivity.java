/*
 * Shows the inherited picture upload screen with only its title changed, set after the parent's
 * onCreate has run.
 */
package com.activity.defense;

import android.os.Bundle;

import com.midelin.R;

/**
 * 保单图片上传(Smart 品牌的设备菜单): 与 MaUploadPicturesActivity 相同, 标题不同
 */
public class MaPolicyUploadPicturesActivity extends MaUploadPicturesActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.frag_policy_upload_pictures);
    }
}
