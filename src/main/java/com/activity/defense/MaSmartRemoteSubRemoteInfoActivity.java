/*
 * Shows the learned keys of one infrared remote sub-device as a list and lets the user send, add
 * and delete them. Each action builds a JSON command with the same device id, sub-device id and
 * index. It then shows the loading dialog and hands the bytes to NetManage.reqJson. The answer
 * comes back later to m_handler, which closes the loading dialog, picks the reply kind by its
 * Type, and then updates the list or shows a toast. After a successful add or delete the key list
 * is requested again, so the screen list is rebuilt only from key-list replies.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bean.RspDefInfo;
import com.bean.RspInfo;
import com.bean.RspIrStyKeyDelInfo;
import com.bean.RspIrStyKeyInfo;
import com.bean.RspIrStyKeyLstInfo;
import com.bean.RspIrStyKeySendInfo;
import com.bean.RspIrStyLstInfo;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.JsonUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 智能遥控模块
 */
public class MaSmartRemoteSubRemoteInfoActivity extends MaBaseFragmentActivity {
    private String m_strDevId;//设备id
    private String m_strSubDevId;//子设备id
    private RspIrStyLstInfo.DataBean.RspIrStyLstBean.DevBean m_SubDev;//子设备对象

    /**
     * Starts empty and is filled only by a key-list reply. The index size minus one then holds
     * null, so getItem and both click listeners must treat that position separately.
     */
    private List<RspIrStyKeyLstInfo.DataBean.RspIrStyKeyLstBean.KeyBean> m_listKey;//按键列表，末尾为“添加”占位项
    private KeyAdapter m_keyAdapter;//适配器
    /**
     * Stays zero until the first key-list reply arrives. It is compared with the number of real
     * keys, which is size minus one, before the add dialog is offered.
     */
    private int m_s32MaxKey;//支持最大的按键量
    /**
     * Replaced by each showAddKeyDialog call and kept so the add reply can dismiss it.
     */
    private AlertDialog m_addKeyDialog;//添加按键对话框
    /**
     * Shared with m_onClickListener, which closes it from either of its buttons.
     */
    private AlertDialog m_editKeyDialog;//编辑按键对话框

    private LoadingDialog m_loadingDialog;//加载框
    /**
     * Receives the asynchronous replies once registered with NetManage. Only CMD_JSON messages are
     * handled, and both paths return false.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            LogUtil.d("handleMessage");
            switch (msg.what) {
            case MsgDefined.CMD_JSON:

                // Any JSON reply closes the loading dialog, even one for another device or an
                // unknown type, because every request opens it.
                if (m_loadingDialog.isShowing()) {
                    m_loadingDialog.cancel();
                }

                String strRspJson = (String) msg.obj;
                try {
                    RspInfo rspInfo = JsonUtil.stringToClass(strRspJson, RspInfo.class);
                    LogUtil.d("rsp=" + rspInfo.getId());
                    // Replies for other devices are parsed only far enough to read their Id and
                    // are then dropped.
                    if (m_strDevId.equals(rspInfo.getId())) {
                        // Only the first element of Data is read, and its Type selects the branch
                        // below.
                        long s64Type = rspInfo.getData().get(0).getType();

                        if (s64Type == 2147483648L) {// 通用应答
                            RspDefInfo rspDefInfo = JsonUtil.stringToClass(strRspJson, RspDefInfo.class);
                            RspDefInfo.DataBean data = rspDefInfo.getData().get(0);
                            int status = data.getRspDef().getStatus();

                            // Status 0 means success here; any other value shows the failure
                            // toast.
                            if (status == 0) {

                                ToastUtil.showTips(R.string.all_ctrl_success);
                            } else {
                                ToastUtil.showTips(R.string.all_ctrl_fail);
                            }
                        }else if(s64Type==2182086675L){//查询某个模块的按键列表
                            // The list is rebuilt from scratch, so repeated list replies never
                            // duplicate keys.
                            m_listKey.clear();
                            RspIrStyKeyLstInfo mInfo = JsonUtil.stringToClass(strRspJson,
                                    RspIrStyKeyLstInfo.class);
                            RspIrStyKeyLstInfo.DataBean mData = mInfo.getData().get(0);
                            m_listKey.addAll(mData.getRspIrStyKeyLst().getKeys());
                            // Appends the null placeholder that the adapter draws as the add row.
                            // For example, 3 keys give a list of size 4 with null at index 3.
                            m_listKey.add(null);
                            m_s32MaxKey = mData.getRspIrStyKeyLst().getMaxStyKeys();
                            m_keyAdapter.notifyDataSetChanged();
                        }else if(s64Type==2182086676L){//添加按键
                            m_addKeyDialog.dismiss();
                            //解析
                            RspIrStyKeyInfo mInfo=JsonUtil.stringToClass(strRspJson,RspIrStyKeyInfo.class);
                            RspIrStyKeyInfo.DataBean mData = mInfo.getData().get(0);
                            // On failure the list is not reloaded and keeps its previous keys.
                            boolean mark = mData.getRspIrStyKey().isStatus();
                            if(mark){
                                ToastUtil.showTips(R.string.all_ctrl_success);
                                getSubDevKeyList();//重新获取下按键列表
                            }else{
                                ToastUtil.showTips(R.string.all_ctrl_fail);
                            }
                        }else if(s64Type==2182086680L){//发送红外代码
                            RspIrStyKeySendInfo mInfo=JsonUtil.stringToClass(strRspJson,
                                    RspIrStyKeySendInfo.class);
                            RspIrStyKeySendInfo.DataBean mData = mInfo.getData().get(0);
                            boolean mark=mData.getRspIrStyKeySend().isStatus();
                            if(mark){
                                ToastUtil.showTips(R.string.all_ctrl_success);
                            }else{
                                ToastUtil.showTips(R.string.all_ctrl_fail);
                            }
                        }else if(s64Type==2182086678L){//删除按键
                            RspIrStyKeyDelInfo mInfo=JsonUtil.stringToClass(strRspJson,RspIrStyKeyDelInfo.class);
                            RspIrStyKeyDelInfo.DataBean mData = mInfo.getData().get(0);
                            boolean mark=mData.getRspIrStyKeyDel().isStatus();
                            if(mark){
                                ToastUtil.showTips(R.string.all_ctrl_success);
                                getSubDevKeyList();//重新获取下按键列表
                            }else{
                                ToastUtil.showTips(R.string.all_ctrl_fail);
                            }
                        }else {
                            LogUtil.d("s64Type" + s64Type);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_smart_remote_sub_remote_info);//主布局文件
        setBackButton();
        //1.注册请求句柄
        NetManage.getSingleton().registerHandler(m_handler);//注册请求句柄
        //2.初始化布局
        ListView lv_keys = (ListView) findViewById(R.id.lv_keys);//获取按键列表
        m_loadingDialog = new LoadingDialog(this);//初始化对话框
        m_listKey = new ArrayList<>();
        m_keyAdapter=new KeyAdapter();
        lv_keys.setAdapter(m_keyAdapter);
        //3.获取实例
        Intent intent = getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");//获取设备id
        m_strSubDevId = intent.getStringExtra("SUB_DEV_ID");//获取子设备id
        // The sub-device bean must be present, because its name sets the title and its index goes
        // into every request.
        m_SubDev = (RspIrStyLstInfo.DataBean.RspIrStyLstBean.DevBean) intent.getSerializableExtra("SUB_DEV_INFO");

        setTitle(m_SubDev.getName());
        //4.发送具体的请求

        getSubDevKeyList();
        //5，注册监听器
        lv_keys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last row is the add placeholder, and real keys number size minus one. For
                // example, with a maximum of 8 and 8 keys the list holds 9; tapping position 8
                // gives 8 >= 8, so only the limit tip is shown.
                if (m_listKey.size() == position + 1) {
                    if(m_listKey.size()-1>=m_s32MaxKey){
                        ToastUtil.showTips("添加按键已到达上限,请删除后再添加");
                    }else {
                        showAddKeyDialog();
                    }
                    return;
                }
                // Any other row sends that key's code at once.
                keySend(m_listKey.get(position).getKey());//红外发送
            }
        });
        lv_keys.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press on the add row is ignored. Returning true consumes the press, so no
                // normal click follows.
                if (m_listKey.size() != position + 1) {
                    editKeyDialog(m_listKey.get(position));
                }
                return true;
            }
        });

    }

    @Override
    protected void onResume() {
        // Registers again on every resume, including the first one right after onCreate.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * 编辑按键对话框
     */
    protected void editKeyDialog(RspIrStyKeyLstInfo.DataBean.RspIrStyKeyLstBean.KeyBean mData) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View viewContent = View.inflate(this, R.layout.dialog_remote_key_edit, null);
        TextView tv_deleteKey = (TextView) ViewUtil.setViewListener(viewContent, R.id.tv_delete_dev, m_onClickListener);
        // The key bean rides on the delete view's tag, so the shared click listener knows which
        // key to delete.
        tv_deleteKey.setTag(mData);
        ViewUtil.setViewListener(viewContent, R.id.tv_cancel, m_onClickListener);
        m_editKeyDialog = builder.create();
        m_editKeyDialog.setView(viewContent, 0, 0, 0, 0);
        m_editKeyDialog.setCanceledOnTouchOutside(false);
        m_editKeyDialog.show();
    }

    /**
     * Serves both buttons of the edit dialog. Delete closes it and opens a confirmation instead of
     * deleting directly.
     */
    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_delete_dev) {//删除按键
                m_editKeyDialog.dismiss();
                RspIrStyKeyLstInfo.DataBean.RspIrStyKeyLstBean.KeyBean mData=(RspIrStyKeyLstInfo.DataBean.RspIrStyKeyLstBean.KeyBean)v.getTag();
                showSureDeleteDialog(mData);
            } else if (id == R.id.tv_cancel) {
                m_editKeyDialog.dismiss();//取消
            }

        }
    };

    /**
     * 添加按键
     */
    private void showAddKeyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final EditText editText = new EditText(this);
        builder.setTitle("请输入遥控器按键的昵称:").setView(editText);
        // The positive button starts code learning by sending the add request with the entered
        // name.
        builder.setPositiveButton("开始学码", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The trimmed name is sent as typed, and an empty name is not rejected here.
                String name = editText.getText().toString().trim();
                addKey(name);
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        m_addKeyDialog = builder.create();
        m_addKeyDialog.setCanceledOnTouchOutside(false);
        m_addKeyDialog.show();
    }

    /**
     * 发送添加按键的具体请求
     * @param name 按键昵称
     */
    private void addKey(String name) {
        // Stays visible until the next JSON reply reaches m_handler.
        m_loadingDialog.show();
        try {
            // Builds
            // {"Id":device,"Data":[{"Type":...,"CmdIrStyKey":{"Id":subdevice,"Index":index,"Name":name}}]}.
            // The other request builders use the same envelope with a different Type and body key.
            JSONObject cmdFather = new JSONObject();
            cmdFather.put("Id", m_strDevId);
            JSONArray array = new JSONArray();
            JSONObject cmdDes = new JSONObject();
            cmdDes.put("Type", 34603028);

            JSONObject data = new JSONObject();
            data.put("Id", m_strSubDevId);
            data.put("Index", m_SubDev.getIndex());
            data.put("Name", name);

            cmdDes.put("CmdIrStyKey", data);
            array.put(cmdDes);
            cmdFather.put("Data", array);
            // String.getBytes uses the platform default charset, which is UTF-8 on Android, so
            // Chinese names are sent as UTF-8.
            final byte[] buf = cmdFather.toString().getBytes();
            NetManage.getSingleton().reqJson(buf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送红外代码
     * @param key 按键值
     */
    private void keySend(int key) {
        m_loadingDialog.show();
        try {
            JSONObject cmdFather = new JSONObject();
            cmdFather.put("Id", m_strDevId);
            JSONArray array = new JSONArray();
            JSONObject cmdDes = new JSONObject();
            cmdDes.put("Type", 34603032);

            JSONObject data = new JSONObject();
            data.put("Id", m_strSubDevId);
            data.put("Index", m_SubDev.getIndex());
            // Key is the stored key value from the list, not the row position.
            data.put("Key", key);

            cmdDes.put("CmdIrStyKeySend", data);
            array.put(cmdDes);
            cmdFather.put("Data", array);
            final byte[] buf = cmdFather.toString().getBytes();
            NetManage.getSingleton().reqJson(buf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取按键列表
     */
    private void getSubDevKeyList() {
        m_loadingDialog.show();
        try {
            JSONObject cmdFather = new JSONObject();
            cmdFather.put("Id", m_strDevId);
            JSONArray array = new JSONArray();
            JSONObject cmdDes = new JSONObject();
            // The body only identifies the sub-device; the reply carries both the keys and the
            // maximum key count.
            cmdDes.put("Type", 34603027);

            JSONObject data = new JSONObject();
            data.put("Id", m_strSubDevId);
            data.put("Index", m_SubDev.getIndex());

            cmdDes.put("CmdIrStyKeyLst", data);
            array.put(cmdDes);
            cmdFather.put("Data", array);
            final byte[] buf = cmdFather.toString().getBytes();
            NetManage.getSingleton().reqJson(buf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 确认删除对话框
     * @param mData 要删除的按键
     */
    private void showSureDeleteDialog(final RspIrStyKeyLstInfo.DataBean.RspIrStyKeyLstBean.KeyBean mData) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.all_tips);
        builder.setMessage("是否要删除:" + mData.getName());
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletes by key value. The screen list changes only through the reload after a
                // successful reply.
                deleteKey(mData.getKey());
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * 删除具体按键
     * @param key 按键值
     */
    private void deleteKey(int key) {
        m_loadingDialog.show();
        try {
            JSONObject cmdFather = new JSONObject();
            cmdFather.put("Id", m_strDevId);
            JSONArray array = new JSONArray();
            JSONObject cmdDes = new JSONObject();
            cmdDes.put("Type", 34603030);

            JSONObject data = new JSONObject();
            data.put("Id", m_strSubDevId);
            data.put("Index", m_SubDev.getIndex());
            data.put("Key", key);

            cmdDes.put("CmdIrStyKeyDel", data);
            array.put(cmdDes);
            cmdFather.put("Data", array);
            final byte[] buf = cmdFather.toString().getBytes();
            NetManage.getSingleton().reqJson(buf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Adapts m_listKey including its trailing placeholder, so once loaded getCount is one more
     * than the number of real keys.
     */
    class KeyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return m_listKey.size();
        }

        @Override
        public RspIrStyKeyLstInfo.DataBean.RspIrStyKeyLstBean.KeyBean getItem(int position) {
            // Returns null for the last position.
            return m_listKey.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so nothing from
            // earlier rows carries over.
            View view = View.inflate(MaSmartRemoteSubRemoteInfoActivity.this, R.layout.item_ma_remotel_key, null);
            // The last position is the null placeholder and must not reach getName.
            if (m_listKey.size() == position + 1) {
                TextView tv_name = (TextView)view.findViewById(R.id.tv_name);
                ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);

                tv_name.setText("添加");
                iv_icon.setImageResource(R.drawable.all_add_smart_remote);
            } else {
                TextView tv_name = (TextView)view.findViewById(R.id.tv_name);
                ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);

                // Real keys show only their name, and the icon keeps the layout's default image.
                tv_name.setText(getItem(position).getName());
            }
            return view;
        }

    }

}
