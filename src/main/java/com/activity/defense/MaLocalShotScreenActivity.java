/*
 * Shows local screenshots in a grid and lets the user delete them or copy them out through a
 * multi-select mode. Thumbnails are decoded from m_strWriteDir, while the full-size files with the
 * same names in m_strReadDir are opened for viewing, deleted or copied. Nothing is set up until
 * PermissionHelper reports that both storage permissions were granted; init then lists the
 * thumbnail directory into m_listZoomPicsName, whose order defines every grid position. The "more"
 * dialog sets m_position and calls toSelectState to enter selection mode, and the bottom-bar
 * button then applies delete or save to the indices in m_listSelectedPicsIndex and leaves
 * selection mode.
 */
package com.activity.defense;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterDialogList;
import com.midelin.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.DailogUtil;
import com.util.FileUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MaLocalShotScreenActivity extends MaBaseActivity implements View.OnClickListener, PermissionInterface {
	/**
	 * While true, grid taps toggle selection instead of opening the big image, and the adapter
	 * draws the tick icons.
	 */
	private boolean m_bIsSelectState;
	private boolean m_bIsSelectAll;
	private MyAdapter m_adapter;
	private TextView m_ibBack, m_tvCancel, m_tvDelete;
	private ImageView m_ivDelete, m_ivSava;
	private Button m_btnSelectAll;
	private List<String> m_listZoomPicsName;
	/**
	 * Holds grid positions, that is, indexes into m_listZoomPicsName rather than file names; they
	 * only stay meaningful until the name list is rebuilt.
	 */
	private List<Integer> m_listSelectedPicsIndex;
	private String[] m_strArrayPicsName;
	public String m_strWriteDir;// 压缩图片的保存路径
	public String m_strReadDir;// 原图的保存路径,用于查看大图
	private ArrayList<String> m_filePaths;
	private LinearLayout m_layoutDelete;
	/**
	 * Action picked in the "more" dialog: 0 means delete and any other value means save, matching
	 * the order the dialog list is built in onClick. It stays 0 until a dialog choice is made, so
	 * a long press before that enters delete mode.
	 */
	private int m_position;
	private PermissionHelper m_permissionHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ma_local_shot_screen);
		m_permissionHelper = new PermissionHelper(this, this);
		// The rest of the screen is built in init, which runs only from requestPermissionsSuccess;
		// if the permissions are refused, the activity finishes instead.
		m_permissionHelper.requestPermissions();
	}

	private void init() {
		m_filePaths = new ArrayList<String>();
		setTitle(R.string.setting_screen_shot);
		// 设置文件路径
		m_strReadDir = FileUtil.getPicPath();
		m_strWriteDir = FileUtil.getZoomPicture();
		GridView gvImage = (GridView) findViewById(R.id.gv_image);
		m_ibBack = (TextView) ViewUtil.setViewListener(this, R.id.ib_left, this);
		m_btnSelectAll = ButtonUtil.setButtonListener(this, R.id.btn_right, this);
		m_tvCancel = (TextView) ViewUtil.setViewListener(this, R.id.tv_left, this);
		m_ivDelete = (ImageView) ViewUtil.setViewListener(this, R.id.iv_more, this);
		m_ivDelete.setImageResource(R.drawable.all_more_black);
		m_ivDelete.setVisibility(View.VISIBLE);
		m_layoutDelete = (LinearLayout) findViewById(R.id.layout_delete);
		m_tvDelete = (TextView) findViewById(R.id.tv_delete);
		ViewUtil.setViewListener(this, R.id.iv_delete, this);
		m_ivSava = (ImageView) findViewById(R.id.iv_delete);
		m_listZoomPicsName = new ArrayList<String>();
		m_listSelectedPicsIndex = new ArrayList<Integer>();
		// The names in the thumbnail directory, in the order File.list returns them, become the
		// grid order.
		m_strArrayPicsName = new File(m_strWriteDir).list();
		m_listZoomPicsName.addAll(Arrays.asList(m_strArrayPicsName));
		gvImage.setAdapter(m_adapter = new MyAdapter());
		// 网格视图点击事件
		gvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (m_bIsSelectState) {
					imageSelectedState(view, position);
				} else {
					Intent intent = new Intent(MaLocalShotScreenActivity.this, MaViewBigImageActivity.class);
					// The same file name is looked up in the original-picture directory, so a
					// thumbnail and its original must share a name.
					intent.putExtra("IT_DATA_KEY", m_strReadDir + m_listZoomPicsName.get(position));
					startActivity(intent);
				}
			}
		});
		// 网格视图长按监听，开启多选模式
		gvImage.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Long press enters selection mode using whichever action m_position last held.
				toSelectState();
				return true;
			}
		});
	}

	/** 设置图片选择状态 */
	private void imageSelectedState(View view, Integer position) {
		ImageView ivSelected = (ImageView) view.findViewById(R.id.iv_image_selected_state);
		if (m_listSelectedPicsIndex.contains(position)) {
			ivSelected.setImageResource(R.drawable.image_no_selected);
			// Because position is an Integer, this calls remove(Object) and drops the matching
			// value, not the element at that index; with [0, 3] selected, tapping position 3
			// leaves [0].
			m_listSelectedPicsIndex.remove(position);
		} else {
			ivSelected.setImageResource(R.drawable.image_selected);
			m_listSelectedPicsIndex.add(position);
		}
	}

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.btn_right) {
			// Select-all fills the index list with 0 to size-1, so 5 pictures give [0,1,2,3,4];
			// toggling again empties it. Both branches repaint through the adapter because the
			// ticks are drawn from this list.
			if (!m_bIsSelectAll) {
				m_bIsSelectAll = true;
				m_listSelectedPicsIndex.clear();
				for (int i = 0; i < m_listZoomPicsName.size(); i++) {
					m_listSelectedPicsIndex.add(i);
				}
				m_adapter.notifyDataSetChanged();
				m_btnSelectAll.setText(R.string.all_not_select_all);
			} else {
				m_bIsSelectAll = false;
				m_listSelectedPicsIndex.clear();
				m_adapter.notifyDataSetChanged();
				m_btnSelectAll.setText(R.string.all_select_all);
			}
		} else if (arg0.getId() == R.id.iv_delete) {

			// Delete mode removes each selected name from both directories, then rebuilds the name
			// list from the thumbnail directory, so the deleted entries disappear and the
			// remaining pictures are renumbered.
			if (m_position == 0) {
				if (m_listSelectedPicsIndex.size() != 0) {
					for (Integer i : m_listSelectedPicsIndex) {
						String fileName = m_listZoomPicsName.get(i);
						File fileZoom = new File(m_strWriteDir + fileName);
						fileZoom.delete();
						File fileRead = new File(m_strReadDir + fileName);
						fileRead.delete();
					}
					// The selected indexes refer to the old order, so they are cleared below once
					// the list has been rebuilt.
					m_listZoomPicsName.clear();
					m_strArrayPicsName = new File(m_strWriteDir).list();
					for (String imageName : m_strArrayPicsName) {
						m_listZoomPicsName.add(imageName);
					}
					// 删除图片后，退出选择，回到此界面的初始状态
					m_tvCancel.setVisibility(View.GONE);
					m_ibBack.setVisibility(View.VISIBLE);
					m_ivDelete.setVisibility(View.VISIBLE);
					m_btnSelectAll.setVisibility(View.GONE);
					m_layoutDelete.setVisibility(View.GONE);
					m_bIsSelectState = false;
					m_listSelectedPicsIndex.clear();
					m_adapter.notifyDataSetChanged();
				} else {
					ToastUtil.showTips(R.string.video_select_hint);
				}
			} else {
				// Save mode turns each selected index into a full-size path and appends it to
				// m_filePaths, which is then handed to FileUtil.copyImage; toSelectState empties
				// m_filePaths when save mode is entered.
				for (int i = 0; i < m_listSelectedPicsIndex.size(); i++) {
					String path = m_strReadDir + m_listZoomPicsName.get(m_listSelectedPicsIndex.get(i));
					m_filePaths.add(path);
				}
				FileUtil.copyImage(MaLocalShotScreenActivity.this, m_filePaths);
				// 关闭选择模式
				m_tvCancel.setVisibility(View.GONE);
				m_ibBack.setVisibility(View.VISIBLE);
				m_ivDelete.setVisibility(View.VISIBLE);
				m_btnSelectAll.setVisibility(View.GONE);
				m_layoutDelete.setVisibility(View.GONE);
				m_bIsSelectState = false;
				m_listSelectedPicsIndex.clear();
				m_adapter.notifyDataSetChanged();
			}
		} else if (arg0.getId() == R.id.tv_left) {
			// 关闭选择模式
			m_bIsSelectAll = false;
			m_bIsSelectState = false;
			m_tvCancel.setVisibility(View.GONE);
			m_ibBack.setVisibility(View.VISIBLE);
			m_ivDelete.setVisibility(View.VISIBLE);
			m_btnSelectAll.setText(R.string.all_select_all);
			m_btnSelectAll.setVisibility(View.GONE);
			m_layoutDelete.setVisibility(View.GONE);
			m_listSelectedPicsIndex.clear();
			m_adapter.notifyDataSetChanged();

		} else if (arg0.getId() == R.id.ib_left) {
			finish();
		} else if (arg0.getId() == R.id.iv_more) {
			// The order here fixes the positions later read back as m_position: index 0 is delete
			// and index 1 is save.
			ArrayList<String> list = new ArrayList<String>();
			list.add(getResources().getString(R.string.all_del));
			list.add(getResources().getString(R.string.all_save_phone));
			showDialogSelect(list);
		}
	}

	private void showDialogSelect(ArrayList list) {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
		AdapterDialogList adapter = new AdapterDialogList(this, list);
		final Dialog dialog = new Dialog(this, R.style.myAlarmTypeDialog);
		dialog.setContentView(view);
		ListView listview = (ListView) view.findViewById(R.id.listview);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The choice is stored before toSelectState reads it to pick the delete or save
				// label and icon.
				m_position = position;
				toSelectState();
				dialog.dismiss();
			}
		});

		dialog.show();
		DailogUtil dailogUtil = new DailogUtil();
		dailogUtil.setDailog(dialog, view);
	}

	private void toSelectState() {
		// Both branches enter the same selection mode with an empty selection. They differ only in
		// the action label and icon on the bottom bar, and save mode also empties m_filePaths.
		if (m_position == 0) {
			m_bIsSelectState = true;
			m_bIsSelectAll = false;
			m_listSelectedPicsIndex.clear();
			// 开启多选模式
			m_ibBack.setVisibility(View.GONE);
			m_ivDelete.setVisibility(View.GONE);
			m_tvCancel.setVisibility(View.VISIBLE);
			m_tvCancel.setText(R.string.all_cancel);
			m_btnSelectAll.setVisibility(View.VISIBLE);
			m_btnSelectAll.setText(R.string.all_select_all);
			m_layoutDelete.setVisibility(View.VISIBLE);
			m_adapter.notifyDataSetChanged();
			m_tvDelete.setText(R.string.all_del);
			m_ivSava.setImageResource(R.drawable.all_delete);
		} else {
			m_bIsSelectState = true;
			m_bIsSelectAll = false;
			m_listSelectedPicsIndex.clear();
			// 开启多选模式
			m_ibBack.setVisibility(View.GONE);
			m_ivDelete.setVisibility(View.GONE);
			m_tvCancel.setVisibility(View.VISIBLE);
			m_tvCancel.setText(R.string.all_cancel);
			m_btnSelectAll.setVisibility(View.VISIBLE);
			m_btnSelectAll.setText(R.string.all_select_all);
			m_layoutDelete.setVisibility(View.VISIBLE);
			m_tvDelete.setText(R.string.all_save);
			m_ivSava.setImageResource(R.drawable.ptz_down_sel);
			m_adapter.notifyDataSetChanged();
			m_filePaths.clear();

		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Results go on to the base class only when the helper returns false for them.
		if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
			return;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public String[] getPermissions() {
		return new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
	}

	@Override
	public void requestPermissionsSuccess() {
		init();
	}

	@Override
	public void requestPermissionsFail() {
		finish();
	}

	@Override
	public int getPermissionsRequestCode() {
		return 10000;
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return m_listZoomPicsName.size();
		}

		@Override
		public Object getItem(int arg0) {
			return m_listZoomPicsName.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View view = convertView;
			// Rows are recycled through convertView with a ViewHolder stored in the tag, so every
			// field below must be set on each bind to avoid showing a previous row's state.
			if (view == null) {
				view = View.inflate(MaLocalShotScreenActivity.this, R.layout.item_local_shot_screen, null);
				holder = new ViewHolder();
				holder.flImage = (FrameLayout) view.findViewById(R.id.fl_image);
				holder.ivLocalShotScreen = (ImageView) view.findViewById(R.id.iv_local_shot_screen);
				holder.ivImageSelectedState = (ImageView) view.findViewById(R.id.iv_image_selected_state);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// Every bind decodes the thumbnail file again; nothing is cached between calls.
			Bitmap bitmap = BitmapFactory.decodeFile(m_strWriteDir + m_listZoomPicsName.get(position));
			holder.flImage.setPadding(4, 2, 4, 2);
			holder.ivLocalShotScreen.setImageBitmap(bitmap);
			// The tick icon follows the selected index list; single picks are also drawn directly in
			// imageSelectedState.
			holder.ivImageSelectedState.setVisibility(m_bIsSelectState ? View.VISIBLE : View.GONE);
			if (m_bIsSelectState) {
				holder.ivImageSelectedState.setImageResource(m_listSelectedPicsIndex.contains(position)
						? R.drawable.image_selected : R.drawable.image_no_selected);
			}
			return view;
		}
	}

	static class ViewHolder {
		private FrameLayout flImage;
		private ImageView ivLocalShotScreen;
		private ImageView ivImageSelectedState;
	}
}
