/*
 * Shows a face-recognition push as a dialog page. The title is the device alias from MaDataBase,
 * or the device id when the alias is empty; the body has one line per map in the IT_DATA_KEY
 * extra, and the cancel button closes the page.
 */
package com.activity.defense;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.database.MaDataBase;
import com.midelin.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 人脸识别推送对话框: 设备名称和推送带来的人脸图片路径
 */
public class MaFaceDialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.dialog_face);
		String strDevId = getIntent().getStringExtra("IT_DEV_ID");
		// An empty or null alias makes the title fall back to the raw device id.
		String strAlias = new MaDataBase().getDevAlias(strDevId);
		((TextView) findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(strAlias) ? strDevId : strAlias);

		ArrayList<HashMap<String, String>> listPath =
				(ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("IT_DATA_KEY");
		StringBuilder sbPath = new StringBuilder();
		// Without the extra the body stays empty.
		if (listPath != null) {
			for (HashMap<String, String> hmPath : listPath) {
				// Only the map values are used, joined by spaces: a map holding "a" and "b" gives
				// the line "a b", in HashMap iteration order.
				sbPath.append(TextUtils.join(" ", hmPath.values())).append("\n");
			}
		}
		((TextView) findViewById(R.id.tv_content)).setText(sbPath.toString());
		ButtonUtil.setButtonListener(this, R.id.btn_cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
