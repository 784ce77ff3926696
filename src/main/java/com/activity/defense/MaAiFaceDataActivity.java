/*
 * Shows a device's face database as a grid that switches between white-list and black-list
 * entries, and lets the user refresh it from the device, clear it, edit or delete entries, and
 * save, load or delete local copies. Every device request goes through the NetManage singleton
 * with m_handler as the reply target, and initHandler must run first so the singleton holds the
 * account, device id and handler. Replies arrive in m_handler, which rebuilds the two lists, shows
 * toasts and dismisses the wait dialog. An import takes two steps: a start request carrying size
 * and CRC, then, after a zero result, the bytes kept in m_data. Entry edits go through
 * MaAiAddFaceBasicActivity under request code 101, whose result patches or removes the entry in
 * place.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.MaApplication;
import com.bean.FaceDbInfo;
import com.seldeto.manage.NetManage;
import com.calvadex.FaceDb;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructCmsUserInfo;
import com.tech.struct.StructExtMsgBodyStartImportFaceDb;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.FileUtil;
import com.view.LoadingDialog;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
*************************************************
 * Description   : 人脸数据界面
*************************************************
 */
public class MaAiFaceDataActivity extends MaBaseActivity {
	private TextView tv_title;
	private Button m_btnListType,m_btnFile;
	private String m_strDevId,tv_title_text;
	/**
	 * False shows the white list and true the black list; FaceAdapter and the grid click both pick
	 * their list by this flag, so each flip must be followed by notifyDataSetChanged.
	 */
	private boolean m_bIsBlackList;
	private FaceAdapter m_faceAdapter;
	private List<FaceDbInfo> m_listWhiteListFace, m_listBlackListFace;
	private LoadingDialog m_dialogWait;
	private TextView textView;
	/**
	 * Last database received from the device; null until the first transfer reply, and local
	 * export refuses to run while it is null.
	 */
	private FaceDb.face_db m_faceDb;
	/**
	 * Bytes of the file chosen for import, kept between the start-import request and its result so
	 * the second step can send them.
	 */
	private byte[] m_data;
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_list_type:
				m_bIsBlackList = !m_bIsBlackList;
				m_btnListType.setText(m_bIsBlackList ? R.string.face_black : R.string.face_white);
				m_faceAdapter.notifyDataSetChanged();
				break;
			case R.id.btn_right:
				showFileWindow();
				break;
			case R.id.ib_refresh:
				// Refresh asks the device to start an export with a four-byte zero body; the wait
				// dialog stays up until the export result message dismisses it.
				NetManage.getSingleton().reqAiData(m_handler, MsgDefined.ENUM_EXT_CMD_START_EXPORT_FACE_DB, FileUtil.intToByte4(0));
				m_dialogWait.show();
				break;
			case R.id.ib_clear:
				showClearDialog();
				break;
			}

		}
	};
	/**
	 * Only the cases below act; any other message falls through, and returning false lets the
	 * Handler's own handleMessage run as well.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.ENUM_EXT_CMD_FACE_DB_TRANSFER:
				// Both lists are emptied first so a repeated transfer replaces the entries rather
				// than appending to them; each face_info is copied field by field into a
				// FaceDbInfo.
				m_listWhiteListFace.clear();
				m_listBlackListFace.clear();
				m_faceDb = (FaceDb.face_db) msg.obj;

				FaceDbInfo whiteInfo;
				for (FaceDb.face_info info : m_faceDb.getWhiteListFaceList()) {
					whiteInfo = new FaceDbInfo();
					whiteInfo.id = info.getId();
					whiteInfo.userId = info.getUserId();
					whiteInfo.name = info.getName();
					whiteInfo.sex = info.getSex();
					whiteInfo.age = info.getAge();
					whiteInfo.address = info.getAddress();
					whiteInfo.faceFeature.addAll(info.getFaceFeatureList());
					whiteInfo.jpeg = info.getJpeg();
					m_listWhiteListFace.add(whiteInfo);
				}

				FaceDbInfo blackInfo;
				for (FaceDb.face_info info : m_faceDb.getBlackListFaceList()) {
					blackInfo = new FaceDbInfo();
					blackInfo.id = info.getId();
					blackInfo.userId = info.getUserId();
					blackInfo.name = info.getName();
					blackInfo.sex = info.getSex();
					blackInfo.age = info.getAge();
					blackInfo.address = info.getAddress();
					blackInfo.faceFeature.addAll(info.getFaceFeatureList());
					blackInfo.jpeg = info.getJpeg();
					m_listBlackListFace.add(blackInfo);
				}

				m_faceAdapter.notifyDataSetChanged();
				break;
			// Closes the wait dialog opened by a refresh; the transfer case itself never dismisses
			// it.
			case MsgDefined.ENUM_EXT_CMD_PUSH_EXPORT_FACE_DB_RESULT:
				m_dialogWait.dismiss();
				break;
			case MsgDefined.ENUM_EXT_CMD_CLEAR_FACE_DB_RESP:
				// An arg1 of 0 means success here and in both import result cases.
				if (msg.arg1 == 0) {
					ToastUtil.showTips(R.string.face_clear_success);
					m_listWhiteListFace.clear();
					m_listBlackListFace.clear();
					m_faceAdapter.notifyDataSetChanged();
				} else {
					ToastUtil.showTips(R.string.all_ctrl_fail);
				}
				m_dialogWait.dismiss();
				break;
			// First import step accepted: the stored file bytes are sent as the transfer body and
			// the dialog stays up until the push-import result; if m_data is empty the import
			// stops here with a failure toast.
			case MsgDefined.ENUM_EXT_CMD_START_IMPORT_FACE_DB_RESULT:
				if (msg.arg1 == 0) {
					ToastUtil.showTips(R.string.all_ctrl_success);
					if (null != m_data && m_data.length > 0) {
						NetManage.getSingleton().reqAiData(m_handler, MsgDefined.ENUM_EXT_CMD_FACE_DB_TRANSFER, m_data);
					} else {
						ToastUtil.showTips(R.string.all_ctrl_fail);
						m_dialogWait.dismiss();
					}
				} else {
					ToastUtil.showTips(R.string.all_ctrl_fail);
					m_dialogWait.dismiss();
				}
				break;
			case MsgDefined.ENUM_EXT_CMD_PUSH_IMPORT_FACE_DB_RESULT:
				if (msg.arg1 == 0) {
					ToastUtil.showTips(R.string.all_ctrl_success);
				} else {
					ToastUtil.showTips(R.string.all_ctrl_fail);
				}
				m_dialogWait.dismiss();
				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ai_face_data);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText(R.string.face_data);
		// The title text is kept so the edit screen can show it as its back label.
		tv_title_text=tv_title.getText().toString();
		Intent intent = getIntent();
		textView=(TextView)findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

		ViewUtil.setViewListener(this, R.id.ib_refresh, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ib_clear, m_onClickListener);
		m_btnListType = ButtonUtil.setButtonListener(this, R.id.btn_list_type, m_onClickListener);

		m_btnFile = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
		m_btnFile.setText(R.string.all_file);
		m_btnFile.setVisibility(View.VISIBLE);

		GridView gv_view = (GridView) findViewById(R.id.gv_face);
		m_listWhiteListFace = new ArrayList<FaceDbInfo>();
		m_listBlackListFace = new ArrayList<FaceDbInfo>();
		m_faceAdapter = new FaceAdapter();
		gv_view.setAdapter(m_faceAdapter);
		// Opens the edit screen with the grid position, the list flag as 1 for black and 0 for
		// white, the entry itself, and 2 under IT_RESULT_DATA_KEY_2; the result returns to
		// onActivityResult under code 101.
		gv_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(MaAiFaceDataActivity.this, MaAiAddFaceBasicActivity.class);
				intent.putExtra("IT_DEV_ID", m_strDevId);
				intent.putExtra("IT_NEXT_BACK", tv_title_text);
				intent.putExtra("IT_POSITION", position);
				intent.putExtra("IT_DATA_KEY", m_bIsBlackList ? 1 : 0);
				intent.putExtra("IT_RESULT_DATA_KEY", (Serializable) (m_bIsBlackList ? m_listBlackListFace : m_listWhiteListFace).get(position));
				intent.putExtra("IT_RESULT_DATA_KEY_2", 2);
				startActivityForResult(intent, 101);
			}
		});

		m_dialogWait = new LoadingDialog(this);

		// On every create the user is asked before any data is fetched from the device.
		showFaceDbDialog();
	}

	@Override
	protected void onResume() {
		// Re-registers m_handler each time the screen returns to the foreground, such as after the
		// edit screen closes, so replies reach this activity again.
		initHandler();
		super.onResume();
	}

	/**
	 * 获取数据
	 */
	private void showFaceDbDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.face_tip_get_data_new);
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				initHandler();
				NetManage.getSingleton().reqAiData(m_handler, MsgDefined.ENUM_EXT_CMD_START_EXPORT_FACE_DB, FileUtil.intToByte4(0));
				m_dialogWait.show();
			}
		});
		builder.setNegativeButton(R.string.all_cancel, null);
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or other results change nothing; only request code 101 is handled.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 101:
			int position = data.getIntExtra("IT_POSITION", 0);
			int dataKey = data.getIntExtra("IT_DATA_KEY", 0);// 0为白名单，1为黑名单
			int resultKey = data.getIntExtra("IT_RESULT_DATA_KEY", 0);// 1删除，2编辑
			FaceDbInfo info = (FaceDbInfo) data.getSerializableExtra("IT_RESULT_DATA_KEY_2");
			if (dataKey == 0) {
				if (resultKey == 1) {
					// List.remove(Object) drops the first element equal to the returned entry by
					// FaceDbInfo.equals; the position extra is not used for deletion.
					m_listWhiteListFace.remove(info);
					m_faceAdapter.notifyDataSetChanged();
				} else if (resultKey == 2) {
					// The position indexes the list chosen by dataKey, not by the current flag;
					// only name, sex, age, address and user id are copied, so id, features and
					// jpeg keep their loaded values.
					FaceDbInfo item = m_listWhiteListFace.get(position);
					item.name = info.getName();
					item.sex = info.getSex();
					item.age = info.getAge();
					item.address = info.getAddress();
					item.userId = info.getUserId();
					m_faceAdapter.notifyDataSetChanged();
				}
			} else {
				if (resultKey == 1) {
					m_listBlackListFace.remove(info);
					m_faceAdapter.notifyDataSetChanged();
				} else if (resultKey == 2) {
					FaceDbInfo item = m_listBlackListFace.get(position);
					item.name = info.getName();
					item.sex = info.getSex();
					item.age = info.getAge();
					item.address = info.getAddress();
					item.userId = info.getUserId();
					m_faceAdapter.notifyDataSetChanged();
				}
			}

			break;
		}
	}

	/**
	 * 显示本地文件操作
	 */
	private void showFileWindow() {
		View view = getLayoutInflater().inflate(R.layout.dialog_ai_list, null);
		ListView listview = (ListView) view.findViewById(R.id.listview);
		List<String> stringList = new ArrayList<String>();
		stringList.add(getResources().getString(R.string.face_file_out));
		stringList.add(getResources().getString(R.string.face_file_in));
		stringList.add(getResources().getString(R.string.face_file_clear));
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.item_simple_list_ai, stringList);
		listview.setAdapter(arrayAdapter);
		// The popup is focusable and is dismissed after any of its three choices.
		final PopupWindow mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					// Export needs a database already received; it writes the serialized m_faceDb
					// under the device id and reports the save result.
					if (null == m_faceDb) {
						ToastUtil.showTips(R.string.face_get_data);
					} else {
						if (FileUtil.saveFaceDataLocal(m_faceDb.toByteArray(), m_strDevId)) {
							ToastUtil.showTips(R.string.all_ctrl_success);
						} else {
							ToastUtil.showTips(R.string.all_ctrl_fail);
						}
					}
					break;
				case 1:
					showFaceDbListDialog();
					break;
				case 2:
					// The success toast follows the delete call regardless of what that call does.
					FileUtil.deleteFaceDataLocal(m_strDevId);
					ToastUtil.showTips(R.string.all_ctrl_success);
					break;
				}
				mPopWindow.dismiss();
			}
		});
		mPopWindow.setOutsideTouchable(true);
		mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopWindow.showAsDropDown(m_btnFile, 0, 0);
	}

	private void showFaceDbListDialog() {
		// Lists the locally saved file names for this device; the chosen name is used to read both
		// the bytes and their CRC32.
		final String[] paths = FileUtil.getFaceDataLocal(m_strDevId);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.face_data);
		builder.setItems(paths, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				int crcVal;
				try {
					m_data = FileUtil.getFaceDataByteArray(m_strDevId, paths[which]);
					// The CRC as a long is narrowed to int, keeping the low 32 bits; for example
					// 4294967295 becomes -1.
					crcVal = new Long(FileUtil.getCRC32(m_strDevId, paths[which]).longValue()).intValue();
				} catch (IOException e) {
					e.printStackTrace();
					// A failed read falls back to a CRC of 0.
					crcVal = 0;
				}

				// The start request carries only size and CRC; the bytes themselves go out in the
				// START_IMPORT_FACE_DB_RESULT case of m_handler.
				if (m_data != null && m_data.length > 0) {
					StructExtMsgBodyStartImportFaceDb structExtMsgBodyStartImportFaceDb = new StructExtMsgBodyStartImportFaceDb();
					structExtMsgBodyStartImportFaceDb.setSize(m_data.length);
					structExtMsgBodyStartImportFaceDb.setCrcVal(crcVal);
					NetManage.getSingleton().reqAiData(m_handler, MsgDefined.ENUM_EXT_CMD_START_IMPORT_FACE_DB, structExtMsgBodyStartImportFaceDb.getByteArray());
					m_dialogWait.show();
				} else {
					ToastUtil.showTips(R.string.all_ctrl_fail);
				}
			}
		});
		builder.show();
	}

	/**
	 * 清除对话框
	 */
	private void showClearDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.face_clear_tip).setMessage(R.string.face_clear_message).setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// On a successful clear reply both lists are emptied locally as well.
				NetManage.getSingleton().reqAiData(m_handler, MsgDefined.ENUM_EXT_CMD_CLEAR_FACE_DB_REQ, FileUtil.intToByte4(0));
				m_dialogWait.show();
			}
		}).setNegativeButton(R.string.all_cancel, null).create().show();
	}

	/**
	 * Sets the current account, the device id and the reply handler on the singleton; every
	 * request path calls this or onResume first.
	 */
	private void initHandler() {
		StructCmsUserInfo structCmsUserInfo = new StructCmsUserInfo();
		structCmsUserInfo.setUserId(MaApplication.getAccount());
		NetManage.getSingleton().setCmsUserInfo(structCmsUserInfo);
		NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().registerHandler(m_handler);
	}

	/**
	 * 
	*************************************************
	 * Description   : 人脸适配器
	*************************************************
	 */
	class FaceAdapter extends BaseAdapter {
		/**
		 * Count and items both read the list chosen by m_bIsBlackList, so one flag flip switches
		 * the whole grid.
		 */
		@Override
		public int getCount() {
			return (m_bIsBlackList ? m_listBlackListFace : m_listWhiteListFace).size();
		}

		@Override
		public FaceDbInfo getItem(int position) {
			return (m_bIsBlackList ? m_listBlackListFace : m_listWhiteListFace).get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder tag;
			// A new row is inflated only when none is recycled; its views are cached in a
			// ViewHolder tag so reused rows skip findViewById.
			if (null == convertView) {
				convertView = LayoutInflater.from(MaAiFaceDataActivity.this).inflate(R.layout.item_ai_face, null);
				tag = new ViewHolder();
				tag.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
				tag.tvId = (TextView) convertView.findViewById(R.id.tv_id);
				tag.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				tag.tvSex = (TextView) convertView.findViewById(R.id.tv_sex);
				convertView.setTag(tag);
			} else {
				tag = (ViewHolder) convertView.getTag();
			}
			FaceDbInfo info = getItem(position);
			// An empty jpeg skips decoding and clears the icon.
			if (!info.getJpeg().isEmpty()) {
				byte[] data = info.getJpeg().toByteArray();
				// decodeByteArray returns null for bytes it cannot decode, which leaves the icon
				// empty.
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				tag.ivIcon.setImageBitmap(bitmap);
			} else {
				tag.ivIcon.setImageDrawable(null);
			}

			tag.tvId.setText(info.getId() + "");
			tag.tvName.setText(info.getName());
			// Any sex other than female is shown with the man label.
			tag.tvSex.setText(info.getSex() == FaceDb.face_info.enum_sex.enum_sex_female ? R.string.face_basic_gender_woman : R.string.face_basic_gender_man);

			return convertView;
		}

		private class ViewHolder {
			private ImageView ivIcon;
			private TextView tvId, tvName, tvSex;
		}
	}
}
