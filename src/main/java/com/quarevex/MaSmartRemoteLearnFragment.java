/*
 * Shows the learned remotes under one device as a grid with a trailing tile for adding one, and
 * talks to the device through JSON requests sent by NetManage. Each action (list, add, rename,
 * delete) builds a request and shows the loading dialog. The reply comes back as a CMD_JSON
 * message on m_handler. The handler cancels the dialog, picks a response class by the numeric Type
 * of the first Data entry, and after a successful change asks for the list again. The list reply
 * rebuilds m_listDev and the device limit, which DevAdapter draws from. setDevId and setSubDevId
 * must be called before the view is created, because onCreateView sends the first list request at
 * once.
 */
package com.quarevex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaSmartRemoteSubRemoteInfoActivity;
import com.bean.RspDefInfo;
import com.bean.RspInfo;
import com.bean.RspIrStyDelInfo;
import com.bean.RspIrStyLstInfo;
import com.bean.RspIrStyNameInfo;
import com.bean.RspIrStyNewInfo;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.JsonUtil;
import com.view.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 智能遥控器学习界面
 */
public class MaSmartRemoteLearnFragment extends MaBaseFragment {

    private DevAdapter m_devAdapter;
    /**
     * Devices from the last list reply, followed by one null entry that stands for the add tile.
     * The click, long-click and adapter code all treat the last position as that tile, so a list
     * reply must always append the null after the devices.
     */
    private List<RspIrStyLstInfo.DataBean.RspIrStyLstBean.DevBean> m_listDev;
    /**
     * Kept as a field so the item listener built inside the dialog can dismiss it.
     */
    private AlertDialog m_selectTypeDialog;
    /**
     * Kept as a field so the shared m_onClickListener can close the dialog after any of its three
     * actions.
     */
    private AlertDialog m_editDeviceDialog;
    private String m_strDevId;
    private String m_strSubDevId;

    /**
     * Limit taken from the list reply. It stays 0 until a reply arrives, but the add tile only
     * exists once a reply has filled the list.
     */
    private int m_s32MaxDev;
    private LoadingDialog m_loadingDialog;
    /**
     * Parallel to arrayDevIcom by index. A type's index plus one is the Type sent when adding and
     * read back to pick the icon.
     */
    private String[] arrayDevType;
    private int[] arrayDevIcom;

    /**
     * Passed to showEditNameDialog to choose between sending an add request and a rename request.
     */
    private final int MODE_ADD_SUB_DEV = 1;
    private final int MODE_EDIT_SUB_DEV_NAME = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ma_smart_remote_learn, container, false);
        // Registered here as well as in onResume, so the reply to the first list request below can
        // be received.
        NetManage.getSingleton().registerHandler(m_handler);
        GridView gridView = (GridView) view.findViewById(R.id.gv_dev);
        m_listDev = new ArrayList<RspIrStyLstInfo.DataBean.RspIrStyLstBean.DevBean>();
        m_devAdapter = new DevAdapter();
        m_loadingDialog = new LoadingDialog(getContext());
        gridView.setAdapter(m_devAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the last item is the "add device" entry
                if (m_listDev.size() == position + 1) {
                    // Discounts the trailing null before comparing. With a limit of 8 and 8
                    // devices the size is 9, 9 - 1 = 8 >= 8, so adding is refused.
                    if ((m_listDev.size() - 1) >= m_s32MaxDev) {
                        ToastUtil.showTips("添加设备已到达上限,请删除后再添加");
                        return;
                    }
                    showSelectTypeDialog();
                } else {
                    // Forwards both ids and the tapped DevBean to the detail screen.
                    Intent intent = new Intent(getContext(), MaSmartRemoteSubRemoteInfoActivity.class);
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    intent.putExtra("SUB_DEV_ID", m_strSubDevId);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("SUB_DEV_INFO", (Serializable) m_listDev.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The add tile has no edit menu.
                if (m_listDev.size() != position + 1) {
                    editDeviceDialog(m_listDev.get(position));
                }
                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }
        });
        // The order here must match arrayDevIcom and the Type numbering that DevAdapter relies on.
        arrayDevType = new String[]{"空调", "电视", "机顶盒", "IPTV", "DVD", "音响", "风扇", "灯具"};
        arrayDevIcom = new int[]{R.drawable.remote_device_air, R.drawable.remote_device_tv,
                R.drawable.remote_device_stb, R.drawable.remote_device_iptv,
                R.drawable.remote_device_dvd, R.drawable.remote_device_sound,
                R.drawable.remote_device_fans, R.drawable.remote_device_light};
        getSubDevList();
        return view;
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            LogUtil.d("handleMessage");
            // Any message other than a JSON reply is left unhandled.
            if (msg.what != MsgDefined.CMD_JSON) {
                return false;
            }
            // Any JSON reply closes the loading dialog, even one whose Id is later found not to
            // match.
            if (m_loadingDialog.isShowing()) {
                m_loadingDialog.cancel();
            }
            String result = (String) msg.obj;

            try {
                RspInfo rspInfo = JsonUtil.stringToClass(result, RspInfo.class);
                LogUtil.d("rsp=" + rspInfo.getId());
                // Replies for a different device Id are dropped without further parsing.
                if (m_strDevId.equals(rspInfo.getId())) {
                    // The same reply text is parsed once as RspInfo to read this Type, then again
                    // into the class that fits the branch.
                    long s64Type = rspInfo.getData().get(0).getType();
                    if (s64Type == 2147483648L) {
                        // generic control response
                        RspDefInfo defInfo = JsonUtil.stringToClass(result,
                                RspDefInfo.class);
                        int s32Status1 = defInfo.getData().get(0).getRspDef().getStatus();
                        if (s32Status1 == 0) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if (s64Type == 2182086672L) {
                        // sub device list
                        m_listDev.clear();
                        // The list is cleared before parsing, so if parsing fails below it stays
                        // empty until the adapter is next refreshed.
                        RspIrStyLstInfo rspIrStyLstInfo = JsonUtil.stringToClass(result,
                                RspIrStyLstInfo.class);
                        RspIrStyLstInfo.DataBean dataBean = rspIrStyLstInfo.getData().get(0);
                        m_listDev.addAll(dataBean.getRspIrStyLst().getDevs());
                        // Re-adds the add-tile placeholder after the server's devices.
                        m_listDev.add(null);
                        m_s32MaxDev = dataBean.getRspIrStyLst().getMaxStyDevs();
                        m_devAdapter.notifyDataSetChanged();
                    } else if (s64Type == 2182086673L) {
                        // add sub device
                        RspIrStyNewInfo rspIrStyNewInfo = JsonUtil.stringToClass(result,
                                RspIrStyNewInfo.class);
                        boolean isSuccess = rspIrStyNewInfo.getData().get(0).getRspIrStyNew().isStatus();
                        if (isSuccess) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            // A successful add reloads the whole list so the grid shows what the
                            // device now holds.
                            getSubDevList();
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if (s64Type == 2182086682L) {
                        // rename sub device
                        RspIrStyNameInfo rspIrStyNewInfo = JsonUtil.stringToClass(result,
                                RspIrStyNameInfo.class);
                        boolean isSuccess = rspIrStyNewInfo.getData().get(0).getRspIrStyName().isStatus();
                        if (isSuccess) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            // A successful rename also reloads the list rather than patching the
                            // local entry.
                            getSubDevList();
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if (s64Type == 2182086674L) {
                        // delete sub device
                        RspIrStyDelInfo rspIrStyNewInfo = JsonUtil.stringToClass(result,
                                RspIrStyDelInfo.class);
                        boolean isSuccess = rspIrStyNewInfo.getData().get(0).getRspIrStyDel().isStatus();
                        if (isSuccess) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            // A successful delete reloads the list so that indexes and the limit
                            // check follow the device's state.
                            getSubDevList();
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else {
                        LogUtil.d("s64Type" + s64Type);

                    }
                }
            } catch (Exception e) {
                // Parse failures and missing fields end up here and are only printed. The loading
                // dialog has already been closed above.
                e.printStackTrace();
            }

            // Returns false even for handled replies.
            return false;
        }
    });

    public void setDevId(String strDevId) {
        m_strDevId = strDevId;
    }

    public void setSubDevId(String strSubDevId) {
        m_strSubDevId = strSubDevId;
    }

    /**
     * Sends {"Id": device id, "Data": [{"Type": ..., "CmdIrStyLst": {"Id": sub-device id, "Type":
     * 255}}]}. The matching reply is the sub-device list branch in m_handler.
     */
    private void getSubDevList() {
        m_loadingDialog.show();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Id", m_strDevId);
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonOne = new JSONObject();
            jsonOne.put("Type", 34603024);
            JSONObject jsonTwo = new JSONObject();
            jsonTwo.put("Id", m_strSubDevId);
            jsonTwo.put("Type", 255);
            jsonOne.put("CmdIrStyLst", jsonTwo);
            jsonArray.put(jsonOne);
            jsonObject.put("Data", jsonArray);

            // getBytes() uses the platform default charset for the request body.
            byte[] sendBuff = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqJson(sendBuff);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * position is the row picked in the type list, so it is sent as Type position + 1. For
     * example, picking the third row (position 2) sends Type 3, which DevAdapter later draws as
     * arrayDevIcom[2].
     */
    private void addSubDev(int position, String strName) {
        m_loadingDialog.show();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Id", m_strDevId);
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonOne = new JSONObject();
            jsonOne.put("Type", 34603025);
            JSONObject jsonTwo = new JSONObject();
            jsonTwo.put("Id", m_strSubDevId);
            jsonTwo.put("Type", position + 1);
            jsonTwo.put("Name", strName);
            jsonOne.put("CmdIrStyNew", jsonTwo);
            jsonArray.put(jsonOne);
            jsonObject.put("Data", jsonArray);

            byte[] sendBuff = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqJson(sendBuff);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * s32Index is the Index field from the device's list entry, not its grid position.
     */
    private void deleteSubDev(int s32Index) {
        m_loadingDialog.show();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Id", m_strDevId);
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonOne = new JSONObject();
            jsonOne.put("Type", 34603026);
            JSONObject jsonTwo = new JSONObject();
            jsonTwo.put("Id", m_strSubDevId);
            jsonTwo.put("Index", s32Index);
            jsonOne.put("CmdIrStyDel", jsonTwo);
            jsonArray.put(jsonOne);
            jsonObject.put("Data", jsonArray);

            byte[] sendBuff = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqJson(sendBuff);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like deleteSubDev, this addresses the device by its Index field and carries the new name
     * alongside it.
     */
    private void editSubDevName(int s32Index, String strName) {
        m_loadingDialog.show();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Id", m_strDevId);
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonOne = new JSONObject();
            jsonOne.put("Type", 34603034);
            JSONObject jsonTwo = new JSONObject();
            jsonTwo.put("Id", m_strSubDevId);
            jsonTwo.put("Index", s32Index);
            jsonTwo.put("Name", strName);
            jsonOne.put("CmdIrStyName", jsonTwo);
            jsonArray.put(jsonOne);
            jsonObject.put("Data", jsonArray);

            byte[] sendBuff = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqJson(sendBuff);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the types with their icons. Picking one closes this dialog and opens the name dialog
     * in add mode with an empty name.
     */
    private void showSelectTypeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("请选择遥控器类型:");
        View view = View.inflate(getActivity(), R.layout.dialog_list, null);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(new AddDevAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                m_selectTypeDialog.dismiss();
                showEditNameDialog(MODE_ADD_SUB_DEV, position, "");
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        builder.setView(view);
        m_selectTypeDialog = builder.create();
        m_selectTypeDialog.setCanceledOnTouchOutside(false);
        m_selectTypeDialog.show();
    }

    /**
     * s32Index holds the type-list position in add mode and the device's Index in rename mode. The
     * OK handler passes it on unchanged.
     */
    private void showEditNameDialog(final int type, final int s32Index, String strName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        final EditText editText = new EditText(getContext());
        // Prefills the current name only in rename mode. Add mode passes an empty string, so the
        // field starts blank.
        if (!TextUtils.isEmpty(strName)) {
            editText.setText(strName);
        }
        builder.setTitle("请输入遥控器的名称:").setView(editText);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (type == MODE_ADD_SUB_DEV) {
                    // The entered name is trimmed before it is sent.
                    addSubDev(s32Index, editText.getText().toString().trim());
                } else {
                    editSubDevName(s32Index, editText.getText().toString().trim());
                }

            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Both action views carry the DevBean as their tag, so the shared m_onClickListener can tell
     * which device was long-pressed.
     */
    protected void editDeviceDialog(final RspIrStyLstInfo.DataBean.RspIrStyLstBean.DevBean devBean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getActivity(), R.layout.dialog_remote_edit, null);
        TextView tv_delete = (TextView) ViewUtil.setViewListener(view, R.id.tv_delete_dev, m_onClickListener);
        TextView tv_edit = (TextView) ViewUtil.setViewListener(view, R.id.tv_edit_dev, m_onClickListener);
        tv_delete.setTag(devBean);
        tv_edit.setTag(devBean);
        ViewUtil.setViewListener(view, R.id.tv_cancel, m_onClickListener);
        m_editDeviceDialog = builder.create();
        // Zero view spacing lets the custom layout fill the dialog.
        m_editDeviceDialog.setView(view, 0, 0, 0, 0);
        m_editDeviceDialog.setCanceledOnTouchOutside(false);
        m_editDeviceDialog.show();
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_delete_dev:
                    // 删除设备
                    m_editDeviceDialog.dismiss();
                    // The tag set in editDeviceDialog gives back the device to delete. The menu
                    // closes before the confirmation opens.
                    final RspIrStyLstInfo.DataBean.RspIrStyLstBean.DevBean bean = (RspIrStyLstInfo.DataBean.RspIrStyLstBean.DevBean) view.getTag();
                    showSureDeleteDialog(bean);
                    break;
                case R.id.tv_edit_dev:
                    // 修改名字
                    final RspIrStyLstInfo.DataBean.RspIrStyLstBean.DevBean bean2 = (RspIrStyLstInfo.DataBean.RspIrStyLstBean.DevBean) view.getTag();
                    m_editDeviceDialog.dismiss();
                    // The current name becomes the prefill, and the device's Index becomes the
                    // value sent with the rename.
                    showEditNameDialog(MODE_EDIT_SUB_DEV_NAME, bean2.getIndex(), bean2.getName());
                    break;
                case R.id.tv_cancel:
                    m_editDeviceDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Asks for confirmation. The delete request is sent only from the OK button, with the device's
     * Index.
     */
    private void showSureDeleteDialog(final RspIrStyLstInfo.DataBean.RspIrStyLstBean.DevBean devBean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.all_tips);
        builder.setMessage("是否要删除:" + devBean.getName());
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteSubDev(devBean.getIndex());
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Draws m_listDev. The last position is the add tile, and every other position is a device
     * whose Type picks its icon.
     */
    class DevAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return m_listDev.size();
        }

        @Override
        public RspIrStyLstInfo.DataBean.RspIrStyLstBean.DevBean getItem(int position) {
            return m_listDev.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on each call.
            View view = View.inflate(getActivity(), R.layout.item_ma_remotel, null);
            // The last position holds the null placeholder, so it is drawn as the add tile and
            // never passed to getItem.
            if (m_listDev.size() == position + 1) {
                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                tv_name.setText("添加设备");
                iv_icon.setImageResource(R.drawable.all_add_smart_remote);
            } else {
                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                tv_name.setText(getItem(position).getName());
                int type = getItem(position).getType();
                // Accepts Types 1 to arrayDevIcom.length and maps them to index Type - 1, so Type
                // 3 shows arrayDevIcom[2]. Type 0, 9 or any other out-of-range value falls back to
                // the generic learn icon.
                if (type <= arrayDevIcom.length && type >= 1) {
                    iv_icon.setImageResource(arrayDevIcom[type - 1]);
                } else {
                    iv_icon.setImageResource(R.drawable.remote_learn);
                }
            }
            return view;
        }
    }

    /**
     * Rows for the type picker, drawn from arrayDevType and arrayDevIcom at the same index. A
     * row's position is what addSubDev later turns into Type position + 1.
     */
    class AddDevAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return arrayDevType.length;
        }

        @Override
        public String getItem(int position) {
            return arrayDevType[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(getActivity(), R.layout.item_ma_remotel_select_type, null);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            tv_name.setText(arrayDevType[position]);
            iv_icon.setImageResource(arrayDevIcom[position]);
            return view;
        }
    }

    @Override
    public void onResume() {
        // Registers again on each resume, because onPause removes the handler.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    @Override
    public void onPause() {
        // While paused, replies are not delivered here, so a list reply that arrives during that
        // time is not shown.
        NetManage.getSingleton().unRegisterHandler(m_handler);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Closes a loading dialog left open by a request whose reply never came.
        if (m_loadingDialog.isShowing()) {
            m_loadingDialog.cancel();
        }
        super.onDestroy();
    }
}
