/*
 * Collects one face record as six editable rows and sends it to a device through the NetManage
 * singleton. In add mode the record is new and carries a feature vector from the intent; in edit
 * mode an existing FaceDbInfo can be saved or deleted. The row positions are fixed: 0 list type
 * (or ID when editing), 1 name, 2 gender, 3 age, 4 address, 5 user ID. Row clicks open choice or
 * text dialogs that write back into the adapter, and the buttons read those rows by index to build
 * the request. Replies arrive on m_handler, which closes the wait dialog, shows a tip and, on
 * success, finishes with a result for the caller.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.MaApplication;
import com.adapter.AdapterSimpleEdit;
import com.bean.FaceDbInfo;
import com.seldeto.manage.NetManage;
import com.calvadex.FaceDb;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructCmsUserInfo;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructInt;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加人脸信息
 */
public class MaAiAddFaceBasicActivity extends MaBaseActivity {
	/**
	 * Holds the six rows. Every request builder reads them by fixed index, so reordering the rows
	 * changes which field each value is sent as.
	 */
	private AdapterSimpleEdit m_adapterSimpleEdit;
	private LoadingDialog m_dialogWait;

	private String m_strDevId;
	/**
	 * Position of the record in the caller's list. It is returned unchanged in the edit and delete
	 * results so the caller can update that entry.
	 */
	private int m_s32Position;
	/**
	 * Read from IT_DATA_KEY. 0 selects the white-list edit and delete commands; any other value
	 * selects the black-list ones.
	 */
	private int m_s32ListFaceType;	// 白名单/警告名单
	/**
	 * True only when IT_RESULT_DATA_KEY_2 equals 2. In that case the row 0 click is ignored.
	 */
	private boolean m_bIsEdit;
	/**
	 * Set only in edit mode. The save and delete buttons that use it are made visible only in that
	 * mode.
	 */
	private FaceDbInfo m_faceInfo;

	/**
	 * Feature vector passed in add mode. Each value is appended to the face_info message when the
	 * add button is pressed.
	 */
	private float[] m_feature;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ai_add_face_basic);
		setBackButton();
		// Also registered in onResume and initHandler, so replies keep reaching this activity's
		// handler.
		NetManage.getSingleton().registerHandler(m_handler);     //通用反馈
		//取参数
		Intent intent = getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s32Position = intent.getIntExtra("IT_POSITION", 0);
		
		m_s32ListFaceType = intent.getIntExtra("IT_DATA_KEY", 0);
		// 2 selects edit mode. Any other value, including the default 0 when the extra is absent,
		// means add mode.
		int s32IntentType = intent.getIntExtra("IT_RESULT_DATA_KEY_2", 0);

		setTitle(R.string.face_data);
		//控件
		ListView lv_setting = (ListView) findViewById(R.id.lv_setting);
		Button btn_left = ButtonUtil.setButtonListener(this, R.id.btn_last, m_onClickListener);
		Button btnRight = ButtonUtil.setButtonListener(this, R.id.btn_add, m_onClickListener);
		//数据
		List<StructEditItem> lists = new ArrayList<StructEditItem>();
		if (s32IntentType == 2) {	//编辑
			m_bIsEdit = true;
			//取查询对象
			m_faceInfo = (FaceDbInfo)intent.getSerializableExtra("IT_RESULT_DATA_KEY");
			// The stored JPEG is decoded and shown only when its bytes are non-empty; otherwise
			// the icon keeps its layout visibility.
			if (!m_faceInfo.getJpeg().isEmpty()) {
				byte[] bt = m_faceInfo.getJpeg().toByteArray();
				ImageView iv_icon = (ImageView) findViewById(R.id.iv_icon);
				iv_icon.setVisibility(View.VISIBLE);
				iv_icon.setImageBitmap(BitmapFactory.decodeByteArray(bt, 0, bt.length));
			}

			// In edit mode row 0 shows the record ID instead of the list type.
			lists.add(new StructEditItem(getString(R.string.all_id), m_faceInfo.id + "", 13));
			lists.add(new StructEditItem(getString(R.string.all_name), m_faceInfo.getName(), 7));
			lists.add(new StructEditItem(getString(R.string.face_basic_gender),
					getString(m_faceInfo.getSex()==FaceDb.face_info.enum_sex.enum_sex_female ? R.string.face_basic_gender_woman
							: R.string.face_basic_gender_man),
					7));
			// Status mirrors the gender dialog's index order: 1 is female, 0 is male. The save
			// button turns that status back into the enum.
			lists.get(2).setStatus(m_faceInfo.getSex()==FaceDb.face_info.enum_sex.enum_sex_female ? 1 : 0);
			lists.add(new StructEditItem(getString(R.string.face_basic_age), m_faceInfo.getAge() + "", 7));
			lists.add(new StructEditItem(getString(R.string.all_address), m_faceInfo.getAddress(), 7));
			lists.add(new StructEditItem(getString(R.string.face_basic_user_id), m_faceInfo.getUserId(), 7));
			
			// Edit mode shows save and delete and hides the back and add buttons.
			Button btn_right = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
			btn_right.setText(R.string.all_save);
			btn_right.setVisibility(View.VISIBLE);
			Button btn_delete = ButtonUtil.setButtonListener(this, R.id.btn_delete, m_onClickListener);
			btn_delete.setVisibility(View.VISIBLE);

			btn_left.setVisibility(View.GONE);
			btnRight.setVisibility(View.GONE);
		} else {		//从添加按钮点击过来
			m_feature = intent.getFloatArrayExtra("IT_RESULT_DATA_KEY");	//人脸识别特征码
			// Row 0 and row 2 statuses are not set here. The add request therefore uses each
			// item's initial status until a choice dialog changes it.
			lists.add(new StructEditItem(getString(R.string.face_basic_add), getString(R.string.face_white), 7));
			lists.add(new StructEditItem(getString(R.string.all_name), "hcg", 7));
			lists.add(new StructEditItem(getString(R.string.face_basic_gender), getString(R.string.face_basic_gender_man), 7));
			lists.add(new StructEditItem(getString(R.string.face_basic_age), "25", 7));
			lists.add(new StructEditItem(getString(R.string.all_address), "hcg", 7));
			lists.add(new StructEditItem(getString(R.string.face_basic_user_id), "hcg", 7));
		}

		m_adapterSimpleEdit = new AdapterSimpleEdit(this, lists);
		lv_setting.setAdapter(m_adapterSimpleEdit);
		lv_setting.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Rows 0 and 2 pick from fixed lists; rows 1, 3, 4 and 5 take free text.
				switch (position) {
					case 0: {	// 白名单/警告名单
						if(!m_bIsEdit) {
							String[] lists = {getString(R.string.face_white), getString(R.string.face_black)};
							showSelectDialog(position, lists, 0);
						}
						break;
					}
					case 1:
					case 3:
					case 4:
					case 5:	{
						showEditDialog(position, m_adapterSimpleEdit.getItem(position).getContent());
						break;
					}
					case 2: {	// 性别
						String[] lists = {getString(R.string.face_basic_gender_man), getString(R.string.face_basic_gender_woman)};
						showSelectDialog(position, lists, 0);
						break;
					}
				}

			}
		});

		//显示dialog
		m_dialogWait = new LoadingDialog(this);
	}

	/**
	 * Choosing an entry stores its text as the row content and its index as the row status. The
	 * add and save handlers later map that status to a list type or a gender. For example, picking
	 * the second entry on row 2 sets status 1, which is sent as female.
	 */
	private void showSelectDialog(int position, String[] lists, int defaultIndex) {
		final int finalPosition = position;
		final String[] finalLists = lists;
		new AlertDialog.Builder(this).setSingleChoiceItems(lists, defaultIndex, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				m_adapterSimpleEdit.getItem(finalPosition).setContent(finalLists[which]);
				m_adapterSimpleEdit.getItem(finalPosition).setStatus(which);
				m_adapterSimpleEdit.notifyDataSetChanged();
				dialog.dismiss();
			}
		}).create().show();
	}

	/**
	 * The text field is prefilled with the current content and the caret is placed at its end.
	 * Only a positive button exists, so dismissing the dialog leaves the row unchanged.
	 */
	private void showEditDialog(int position, String content) {
		final EditText editText = new EditText(this);
		if(!TextUtils.isEmpty(content)) {
			editText.setText(content);
			editText.setSelection(content.length());
		}
		final int finalPosition = position;
		AlertDialog.Builder build = new AlertDialog.Builder(this).setView(editText).setTitle(R.string.all_edit);
		build.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Trimmed text is stored, so an input of " 30 " becomes "30" before row 3 is
				// converted to an age.
				String temp = editText.getText().toString().trim();
				m_adapterSimpleEdit.getItem(finalPosition).setContent(temp);
				m_adapterSimpleEdit.notifyDataSetChanged();
			}
		}).create().show();
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_last: {
					finish();
					break;
				}
				// The wait dialog stays open until m_handler receives the add reply.
				case R.id.btn_add: {
					//显示dialog
					m_dialogWait.show();
					//添加人脸
					final FaceDb.face_info.Builder builder = FaceDb.face_info.newBuilder();
					builder.setName(m_adapterSimpleEdit.getItem(1).getContent());
					builder.setSex(m_adapterSimpleEdit.getItem(2).getStatus()==1 ?
							FaceDb.face_info.enum_sex.enum_sex_female : FaceDb.face_info.enum_sex.enum_sex_male);
					// Age text is converted to an int by XmlDevice.changeStrToS32 before it is
					// sent.
					builder.setAge(XmlDevice.changeStrToS32(m_adapterSimpleEdit.getItem(3).getContent()));
					builder.setAddress(m_adapterSimpleEdit.getItem(4).getContent());
					builder.setUserId(m_adapterSimpleEdit.getItem(5).getContent());
					for (float ft : m_feature) {
						builder.addFaceFeature(ft);
					}
					// Sets the account and device ID on NetManage before the add request. The save
					// and delete paths do not call it.
					initHandler();
					//开始请求数据
					NetManage.getSingleton().reqAiData(m_handler,
							m_adapterSimpleEdit.getItem(0).getStatus()==0 ? MsgDefined.ENUM_EXT_CMD_ADD_FACE_TO_WHITE_LIST : MsgDefined.ENUM_EXT_CMD_ADD_FACE_TO_BLACK_LIST,
							builder.build().toByteArray());

					break;
				}
				case R.id.btn_right: {
					//修改人脸

					final FaceDb.face_info.Builder builder = FaceDb.face_info.newBuilder();
					// ID, features and JPEG are copied from the stored record, so only the five
					// editable fields can change.
					builder.setId(m_faceInfo.getId());
					builder.setName(m_adapterSimpleEdit.getItem(1).getContent());
					builder.setSex(m_adapterSimpleEdit.getItem(2).getStatus()==1 ?
							FaceDb.face_info.enum_sex.enum_sex_female : FaceDb.face_info.enum_sex.enum_sex_male);
					builder.setAge(XmlDevice.changeStrToS32(m_adapterSimpleEdit.getItem(3).getContent()));
					builder.setAddress(m_adapterSimpleEdit.getItem(4).getContent());
					builder.setUserId(m_adapterSimpleEdit.getItem(5).getContent());
					builder.addAllFaceFeature(m_faceInfo.getFaceFeature());
					builder.setJpeg(m_faceInfo.getJpeg());

					// The local record takes the edited values before the reply arrives. The
					// success branch then returns this updated object to the caller.
					m_faceInfo.name = builder.getName();
					m_faceInfo.sex = builder.getSex();
					m_faceInfo.age = builder.getAge();
					m_faceInfo.address = builder.getAddress();
					m_faceInfo.userId = builder.getUserId();

					//开始请求数据
					NetManage.getSingleton().reqAiData(m_handler, m_s32ListFaceType == 0 ?
							MsgDefined.ENUM_EXT_CMD_EDIT_FACE_IN_WHITE_LIST : MsgDefined.ENUM_EXT_CMD_EDIT_FACE_IN_BLACK_LIST,
							builder.build().toByteArray());

					m_dialogWait.show();
					break;
				}
				case R.id.btn_delete: {
					//删除
					StructInt structInt = new StructInt();
					// Delete sends only the record ID, packed by StructInt.
					structInt.setData(m_faceInfo.getId()); 
					//开始请求数据
					NetManage.getSingleton().reqAiData(m_handler, m_s32ListFaceType == 0 ?
							MsgDefined.ENUM_EXT_CMD_DEL_FACE_IN_WHITE_LIST : MsgDefined.ENUM_EXT_CMD_DEL_FACE_IN_BLACK_LIST,
							structInt.getByteArray());
					m_dialogWait.show();
					break;
				}
			}
		}
	};

	//handler
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			//收到添加反馈
			if (msg.what == MsgDefined.ENUM_EXT_CMD_ADD_FACE_RESULT) {
				m_dialogWait.dismiss();
				if (0 == msg.arg1) {		//获取成功
					ToastUtil.showTips(R.string.face_add_success);
					//刷新列表
					setResult(RESULT_OK);
					finish();
				} else {
					LogUtil.e("message.arg1=" + msg.arg1);
					ToastUtil.showTips(R.string.all_ctrl_fail);
				}
			} else if (msg.what == -268369908) {				// 编辑反馈
				// This is the reply to the edit command. On success the caller gets the list
				// position and type, the action code 2 and the updated record.
				m_dialogWait.dismiss();
				if (0 == msg.arg1) {		//设置成功
					ToastUtil.showTips(R.string.all_ctrl_success);
					Intent it = new Intent();
					it.putExtra("IT_POSITION", m_s32Position);
					it.putExtra("IT_DATA_KEY", m_s32ListFaceType);
					it.putExtra("IT_RESULT_DATA_KEY", 2);  // 2为编辑
					it.putExtra("IT_RESULT_DATA_KEY_2", m_faceInfo);

					setResult(RESULT_OK, it);
					finish();
				} else {
					LogUtil.e("message.arg1=" + msg.arg1);
					ToastUtil.showTips(R.string.all_ctrl_fail);
				}
			} else if (msg.what == -268369907) {		// 删除反馈
				m_dialogWait.dismiss();
				if (0 == msg.arg1) {		//设置成功
					ToastUtil.showTips(R.string.all_ctrl_success);
					//刷新列表
					Intent it = new Intent();
					it.putExtra("IT_POSITION", m_s32Position);
					it.putExtra("IT_DATA_KEY", m_s32ListFaceType);
					it.putExtra("IT_RESULT_DATA_KEY", 1);  // 1为删除
					it.putExtra("IT_RESULT_DATA_KEY_2", m_faceInfo);

					setResult(RESULT_OK, it);
					finish();
				} else {
					LogUtil.e("message.arg1=" + msg.arg1);
					ToastUtil.showTips(R.string.all_ctrl_fail);
				}
			}
			// Returning false lets Handler fall through to its own handleMessage after this
			// callback.
			return false;
		}
	});

	/**
	 * Stores the current account as the user ID and this screen's device ID on the shared
	 * NetManage, then re-registers m_handler so the add reply reaches this activity.
	 */
	private void initHandler() {
		StructCmsUserInfo stCmsUserInfo = new StructCmsUserInfo();
		stCmsUserInfo.setUserId(MaApplication.getAccount());
		NetManage.getSingleton().setCmsUserInfo(stCmsUserInfo);
		NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().registerHandler(m_handler);
	}
	
}
