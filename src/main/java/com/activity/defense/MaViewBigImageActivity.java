/*
 * Decodes the image file named by IT_DATA_KEY, shows it, and uses the file name as the title.
 */
package com.activity.defense;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.midelin.R;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;

import java.io.File;

/**
 * 查看一张本地截图的大图, IT_DATA_KEY 为图片完整路径, 标题为文件名
 */
public class MaViewBigImageActivity extends MaBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_view_big_image);
		setBackButton();

		String strPath = getIntent().getStringExtra("IT_DATA_KEY");
		LogUtil.d("path = " + strPath);
		Bitmap bitmap = strPath == null ? null : BitmapFactory.decodeFile(strPath);
		// A missing path or a file that cannot be decoded shows the failure tip and closes the
		// screen before the title is taken from the path.
		if (bitmap == null) {
			ToastUtil.showTips(R.string.all_ctrl_fail);
			finish();
			return;
		}
		setTitle(new File(strPath).getName());
		((ImageView) findViewById(R.id.iv_image)).setImageBitmap(bitmap);
	}
}
