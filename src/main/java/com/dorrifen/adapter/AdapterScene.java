/*
 * Shows a fixed grid of six scene tiles, each labelled with a scene number and a thumbnail decoded
 * from the file path stored under its index. A tap in setting mode reports the index. Otherwise,
 * once the Monitor set through setView has a frame, a tile with a saved image either toggles its
 * mark in the delete list (delete mode) or reports "move". An empty tile saves the current frame
 * as a JPEG and reports "add". Tile size follows screen width and channel count.
 */
package com.dorrifen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.echosoft.gcd10000.core.device.custom.Monitor;
import com.midelin.R;
import com.tech.custom.CallBackListener;
import com.tech.util.ViewUtil;
import com.util.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterScene extends BaseAdapter {
	private Context m_context;
	/**
	 * Maps a tile index to the image file path for that scene.
	 */
	private HashMap<Integer, String> m_listName;
	private CallBackListener callback;
	private Monitor m_monitor;
	private boolean m_isDelete, m_isSetting;
	/**
	 * Two or more gives 16:9 tiles; less gives 13:9 tiles.
	 */
	private int m_s32Size;
	/**
	 * Indexed by tile position: an entry equal to its position marks the tile, and -1 clears it.
	 * It needs at least six entries, because taps overwrite slots with set(position, ...).
	 */
	private ArrayList m_listDelete;

	public ArrayList getDeleteList() {
		return m_listDelete;
	}

	public void setDeleteList(ArrayList listDelete) {
		m_listDelete = listDelete;
	}

	public void setView(Monitor monitor) {
		m_monitor = monitor;
	}

	public void setDelete(boolean isDelete) {
		m_isDelete = isDelete;
	}

	public void setSetting(boolean isSetting) {
		m_isSetting = isSetting;
	}

	public void setChSize(int s32Size) {
		m_s32Size = s32Size;
	}

	public boolean getDelete() {
		return m_isDelete;
	}

	public AdapterScene(Context context, HashMap<Integer, String> listName) {
		m_listName = listName;
		m_context = context;
	}

	public void setList(HashMap<Integer, String> listName) {
		m_listName = listName;
	}

	@Override
	public int getCount() {
		// The count is fixed at six, whatever the number of stored names.
		return 6;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		convertView = LayoutInflater.from(m_context).inflate(
				R.layout.item_ruishi_scene, null);

		ImageView ivIco = (ImageView) convertView.findViewById(R.id.iv_ico);
		final ImageView ivSelect = (ImageView) convertView
				.findViewById(R.id.iv_select);
		FrameLayout flScene = (FrameLayout) convertView
				.findViewById(R.id.fl_scene_add);

		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		// Numbers are one-based, so position 0 shows the scene label followed by " 1".
		tvName.setText(m_context.getString(R.string.all_scene) + " "
				+ (position + 1));

		// Outside delete mode, the mark stays as the layout inflates it.
		if (m_isDelete) {
			// contains compares boxed values, so it is true when any entry equals this position.
			if (null != m_listDelete && m_listDelete.contains(position)) {
				ivSelect.setVisibility(View.VISIBLE);
			} else {
				ivSelect.setVisibility(View.GONE);
			}
		}

		if (null != m_listName && !m_listName.isEmpty()
				&& m_listName.size() > position) {
			String name = m_listName.get(position).toString();
			Bitmap bm = BitmapFactory.decodeFile(name);
			ivIco.setImageBitmap(bm);
		}

		flScene.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (m_isSetting) {
					if (null != callback) {
						callback.onVideoCallBack(position, position, "");
					}
				} else {
					// Nothing happens until the monitor holds a decoded frame, so setView must be
					// called first.
					if (null != m_monitor.m_yuvDatas) {
						if (m_listName.size() > position
								&& !m_listName.get(position).isEmpty()) {
							if (m_isDelete) {
								// Toggles the mark: a marked tile has its slot reset to -1 and its
								// mark hidden; otherwise the slot is set to the position and the
								// mark shown.
								if (m_listDelete.contains(position)) {
									m_listDelete.set(position, -1);
									ivSelect.setVisibility(View.INVISIBLE);
								} else {
									m_listDelete.set(position, position);
									ivSelect
											.setBackgroundResource(R.drawable.image_selected);
									ivSelect.setVisibility(View.VISIBLE);
								}
							} else {
								if (null != callback) {
									callback.onVideoCallBack(position,
											position, "move");
								}
							}
						} else {
							// Tapping an empty tile in delete mode does nothing.
							if (!m_isDelete) {
								// Capture the current frame as the scene thumbnail
								Bitmap bmp = Monitor.convertBitmap(
										m_monitor.m_yuvDatas,
										m_monitor.m_width, m_monitor.m_height);
								// The file name is the scene path plus the index plus ".jpeg", so
								// slot 2 saves as "2.jpeg" under that path.
								FileUtil.saveImage(bmp, FileUtil
										.getScenePath()
										+ position + ".jpeg");
								if (null != callback) {
									callback.onVideoCallBack(position,
											position, "add");
								}
							}
						}
					}
				}
			}
		});

		// Fits three tiles across after a 40dp margin. For a 1080px window, with dp2px(40)
		// returning 120, each tile is (1080 - 120) / 3 = 320 wide, and 180 high with two or more
		// channels, otherwise 2880 / 13 = 221 after integer division.
		int width = (ViewUtil.getWindowWidth() - ViewUtil.dp2px(40)) / 3;
		int height = m_s32Size >= 2 ? (width * 9 / 16) : (width * 9 / 13);
		flScene.setLayoutParams(new LinearLayout.LayoutParams(width, height));

		return convertView;
	}

	public void setCallback(CallBackListener callback) {
		this.callback = callback;
	}
}
