/*
 * Shows the account's area tree in a swipe-to-refresh list and lets the user add, rename or delete
 * areas through dialogs. Every request is a JSON command built with the account and sent through
 * the NetManage singleton, and replies come back as strings to m_handler, which is registered in
 * onCreate and again in onResume. A query reply with Ack 0 rebuilds the tree lists, publishes them
 * to MaApplication and the database, and rebuilds the adapter. A successful add, edit or delete
 * reply triggers a new query. A busy flag and two 10 s delayed messages on m_handlerUi block new
 * queries while one is in flight and stop a stuck refresh spinner.
 */
package com.brasazo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.database.MaDataBase;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.custom.TreeBean;
import com.tech.custom.TreeListViewAdapter;
import com.tech.custom.TreeNode;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.AppUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：区域管理界面
 */
public class StNewAreaManActivity extends MaBaseActivity {

    private ListView m_lvArea;
    private SwipeRefreshLayout m_srlAreaDev;     //下拉刷新
    /**
     * Rebuilt from each successful query reply in server order; its entries are then copied into
     * m_listTreeBeanAreaData, the list each adapter is built on.
     */
    private List<TreeBean> m_listTreeBeanArea;    // TreeBean(id,parentId,name)
    private ArrayList<TreeBean> m_listTreeBeanAreaData;    //展示的tree数据
    /**
     * All values in each map are strings, so AreaId 5 is stored as "5"; this list object itself is
     * passed to MaApplication.setMainAreaList and to insertAreaInfo.
     */
    private List<HashMap<String, Object>> m_listMapMainArea;      // <区域名称，区域Id，父区域Id，深度>
    private TreeListViewAdapter<TreeBean> m_adapterAreaTree;      // 列表界面的Adapter
    /**
     * Application context, passed to every adapter built in updateList.
     */
    private Context m_context;

    /**
     * Busy flag for the area query; while it is true, getTreetData sends nothing.
     */
    private boolean m_bIsDevListUpdating;      //设备列表是否更新中
    /**
     * Set only by the swipe listener; cleared by a successful query reply or by message 0 on
     * m_handlerUi.
     */
    private boolean m_bIsPullDownRefresh;      // 是否下拉刷新，以便提示更新成功
    private MaDataBase m_dataBase;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_user_mana);
        setTitle(R.string.area_management);   //设置标题

        // The layout holds two swipe containers; this screen uses srl_area and hides the other.
        findViewById(R.id.srl_area_dev).setVisibility(View.GONE);
        findViewById(R.id.srl_area).setVisibility(View.VISIBLE);
        m_lvArea = (ListView) findViewById(R.id.lv_area_dev);

        //数据库
        m_dataBase = new MaDataBase();

        setBackButton();//返回
        initData();
        // Registered before the first query is sent.
        NetManage.getSingleton().registerHandler(m_handler);
        getTreetData();//获取区域

        ((TextView) findViewById(R.id.tv_tips)).setText("提示：长按可以编辑/删除区域！不可越级操作！");

        m_context = MaApplication.getContext();
        // m_handler was created on the main thread, so messages sent to it are handled only after
        // onCreate returns, by which time these three lists exist for the reply code to clear and
        // fill.
        m_listTreeBeanAreaData = new ArrayList<>();
        m_listTreeBeanArea = new ArrayList<>();
        m_listMapMainArea = new ArrayList<>();
        NetManage.getSingleton().registerHandler(m_handler);
    }


    /**
     * 查询区域树
     */
    public void getTreetData(){
        // This flag is cleared by any 8496 reply or by the 10 s timeouts in m_handlerUi. Until
        // then, every call returns here without sending, including the reloads that follow add,
        // edit and delete.
        if (m_bIsDevListUpdating) {
            return;
        }
        m_bIsDevListUpdating = true;
        // Any older timeout is dropped first so only one message 1 is pending. If building or
        // sending the request throws, the flag stays set until this timeout fires.
        m_handlerUi.removeMessages(1);
        m_handlerUi.sendEmptyMessageDelayed(1, 10000);
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", MsgDefined.JSON_SERVER_QUERY_AREA);
            object.put("Id", MaApplication.getAccount());
            object.put("User", 0);
            object.put("Def", "JSON_SERVER_QUERY_AREA");
            object.put("Account", MaApplication.getAccount());
            object.put("Offset", 0);
            // Asks for up to 1000 areas from offset 0 in one request; no later page is ever
            // requested.
            object.put("Count", 1000);
            byte[] channelMsgBytes = object.toString().getBytes();
            NetManage.getSingleton().reqServerJson(channelMsgBytes, MsgDefined.CMD_CMS_JSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加区域
     * @param Name：要添加的区域名字
     * @param ParentId：父区域
     */
    public void getAddArea(String Name, int ParentId){
        // Unlike getTreetData this sets no busy flag or timeout. The outcome arrives as an Ack in
        // m_handler, which shows a toast and reloads the tree on success.
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", MsgDefined.JSON_SERVER_ADD_AREA);
            object.put("Id", MaApplication.getAccount());
            object.put("User", 0);
            object.put("Def", "JSON_SERVER_ADD_AREA");
            object.put("Account", MaApplication.getAccount());
            object.put("Name", Name);
            object.put("ParentId", ParentId);
            byte[] channelMsgBytes = object.toString().getBytes();
            NetManage.getSingleton().reqServerJson(channelMsgBytes, MsgDefined.CMD_CMS_JSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除区域
     * @param AreaId
     */
    public void getDelArea(int AreaId){
        // Same envelope as the other commands with only AreaId added. It is called straight from
        // the select dialog, so the delete goes out with no confirmation step.
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", MsgDefined.JSON_SERVER_DEL_AREA);
            object.put("Id", MaApplication.getAccount());
            object.put("User", 0);
            object.put("Def", "JSON_SERVER_DEL_AREA");
            object.put("Account", MaApplication.getAccount());
            object.put("AreaId", AreaId);
            byte[] channelMsgBytes = object.toString().getBytes();
            NetManage.getSingleton().reqServerJson(channelMsgBytes, MsgDefined.CMD_CMS_JSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 编辑区域
     * @param Name
     * @param AreaId
     */
    public void getEditArea(String Name, int AreaId){
        // AreaId names the area to rename and Name is sent exactly as passed.
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", MsgDefined.JSON_SERVER_EDIT_AREA);
            object.put("Id", MaApplication.getAccount());
            object.put("User", 0);
            object.put("Def", "JSON_SERVER_EDIT_AREA");
            object.put("Account", MaApplication.getAccount());
            object.put("AreaId", AreaId);
            object.put("Name", Name);
            byte[] channelMsgBytes = object.toString().getBytes();
            NetManage.getSingleton().reqServerJson(channelMsgBytes, MsgDefined.CMD_CMS_JSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化界面控件
     */
    void initData() {
        // Must run after m_lvArea has been looked up, since the scroll listener is attached to it
        // here.
        LogUtil.d("initData()");

        //区域设备
        m_srlAreaDev = (SwipeRefreshLayout) findViewById(R.id.srl_area);
        m_srlAreaDev.setColorSchemeResources(   //SwipeRefreshLayout中所有子控件有效
                android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        m_srlAreaDev.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag lets a successful query reply stop the spinner. Message 0 below stops
                // it after 10 s otherwise, including when getTreetData returned early because a
                // query was already pending.
                m_bIsPullDownRefresh = true;
                getTreetData();//刷新
                m_handlerUi.sendEmptyMessageDelayed(0,10000);

            }
        });
        m_lvArea.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Saves the first visible row whenever the scroll state changes, for example 12;
                // updateList reads it back after each rebuild.
                MaApplication.setMainListViewPosition(view.getFirstVisiblePosition());
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }


    /**
     * desc:设置展示的tree数据
     */
    private void updateList(){
        LogUtil.d("updateList()");
        try {
            // A new adapter is built on every reload over m_listTreeBeanAreaData. If the
            // constructor throws, the list keeps its previous adapter and no click listeners are
            // attached.
            m_adapterAreaTree = new TreeListViewAdapter<>(
                    m_lvArea, m_context, m_listTreeBeanAreaData, 10);
        }catch (Exception e){
            e.printStackTrace();
            return;
        }

        m_lvArea.setAdapter(m_adapterAreaTree);

        // 单击事件（2次点击无效！）
        m_adapterAreaTree.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
            private final int MIN_CLICK_DELAY_TIME = 1000;
            // Held inside this listener, so it starts at 0 again each time updateList builds a new
            // adapter.
            private long s64LastClickTime = 0;

            @Override
            public void onClick(TreeNode node, int position) {
                long s64CurClickTime = Calendar.getInstance().getTimeInMillis();
                // Example: last accepted click at 5000 ms and a new one at 5800 gives 800, which
                // is ignored; a click at 6001 gives 1001 and is accepted.
                if ((s64CurClickTime - s64LastClickTime) <= MIN_CLICK_DELAY_TIME) {
                    // 两次点击间隔不能少于1000ms
                    return;
                }
                s64LastClickTime = s64CurClickTime;
                if (!AppUtil.isNetworkConnected()) {
                    ToastUtil.showTips(R.string.alert_network_connect_fail);
                    return;
                }
                // 无意义，可以不要
                node.getHmData();
            }
        });

        // 长按事件
        m_adapterAreaTree.setOnTreeNodeLongClickListener(new TreeListViewAdapter.OnTreeNodeLongClickListener() {
            // Nodes with no parent only offer adding a child area, with their id as the parent.
            // Every other node offers edit and delete, so a root area cannot be renamed or deleted
            // from here.
            @Override
            public void onLongClick(TreeNode node, int position) {
                //父结点0
                if (node.getParent()==null){
                    showDialogSelect(1,node.getId(),node.getName());
                }
                //子结点
                else {
                    showDialogSelect(2,node.getId(),node.getName());
                }
                LogUtil.d("onLongClick() " + node.getName() + " " + node.getId());
            }
        });

        // Restores the saved row only when it is non-zero and not above the list size: saved 12
        // with 15 areas scrolls to row 12, while saved 20 with 15 areas leaves the new list
        // unscrolled.
        int s32MainListViewPosition = MaApplication.getMainListViewPosition();
        if (s32MainListViewPosition != 0) {
            if (m_listTreeBeanAreaData.size() >= s32MainListViewPosition) {
                m_lvArea.setSelection(s32MainListViewPosition);
            }
        }
    }

    /**
     * desc：弹儿窗口[添加，编辑、删除]
     * @param s32Type 1-添加区域；
                      2-编辑/删除区域；
     * @param s32Id：区域ID
     */
    private void showDialogSelect(int s32Type, final int s32Id, final String Name) {
        // Type 1 shows a single add item, so any tap opens the add dialog with s32Id as the new
        // area's parent. Type 2 maps item 0 to edit and any other index to delete.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //内容项
        if (s32Type==1){
            final String items[] = {getString(R.string.all_add)};
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showDialogAdd(s32Id);
                }
            });
        }
        if (s32Type==2) {
            final String items[] = {getString(R.string.all_edit), getString(R.string.all_del)};
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(which == 0){
                        showDialogEdit(s32Id,Name);
                    }
                    else{
                        // The delete request is sent at once; the tree reloads only after a
                        // successful reply.
                        getDelArea(s32Id);
                    }
                }
            });
        }
        //显示
        builder.show();
    }

    /**
     * 弹儿窗口内容【添加】
     * @param NodeCode:所在区域ID
     */
    private void showDialogAdd(final int NodeCode) {
        // Get the layout inflater
        final View bindView = getLayoutInflater().inflate(R.layout.item_dialog_add, null);
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(bindView);
        // The typed text is read when the positive button is pressed and sent unchanged, with
        // NodeCode as ParentId.
        final EditText editText = ((EditText) bindView.findViewById(R.id.add_area));
        //确定按钮
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                getAddArea(editText.getText().toString(),NodeCode);
                dialog.dismiss();
            }
        });
        //取消按钮
        builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        //显示
        builder.show();
    }

    /**
     * 弹儿窗口内容【编辑】
     * @param NodeCode自身区域ID
     * @param Name原区域名字
     */
    private void showDialogEdit(final int NodeCode,final String Name) {
        // Get the layout inflater
        final View bindView = getLayoutInflater().inflate(R.layout.item_dialog_add, null);
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(bindView);
        // Reuses the add layout and its add_area field; the text typed there is sent as the new
        // name for area NodeCode.
        final EditText editText = ((EditText) bindView.findViewById(R.id.add_area));
        //确定按钮
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                getEditArea(editText.getText().toString(),NodeCode);
                dialog.dismiss();
            }
        });
        //取消按钮
        builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        //显示
        builder.show();
    }

    @Override
    protected void onResume() {
        // Registers m_handler again on every resume, in addition to the registrations in onCreate.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * 网络通知处理
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        // Only CMD_JSON messages are handled. msg.obj is cast to String and must parse to an
        // object with integer Cmd and Ack, otherwise the JSONException is printed and the message
        // is dropped.
        @Override
        public boolean handleMessage(Message msg) {
            LogUtil.d("handleMessage()");
            switch (msg.what) {
                case MsgDefined.CMD_JSON: {
                    String strJson = (String) msg.obj;
                    LogUtil.d("strJson = " + strJson);
                    try {
                        JSONObject jsonObject = new JSONObject(strJson);
                        int s32Cmd = jsonObject.getInt("Cmd");
                        int s32Ack = jsonObject.getInt("Ack");
                        switch (s32Cmd) {
                            case MsgDefined.JSON_SERVER_QUERY_AREA: {   //区域树
                                // The updating flag is cleared for any reply. If Ack is non-zero,
                                // the lists and the spinner stay as they were.
                                m_bIsDevListUpdating = false;
                                m_handlerUi.removeMessages(1);
                                if (s32Ack == 0) {
                                    // The lists are cleared before parsing. A JSONException
                                    // partway through, such as a missing L or field, leaves them
                                    // partly filled, and nothing is published or redrawn.
                                    m_listTreeBeanAreaData.clear();
                                    m_listTreeBeanArea.clear();
                                    m_listMapMainArea.clear();
                                    //数组:存放的区域和分类内容
                                    JSONArray jsonArray = jsonObject.getJSONArray("L");
                                    for(int i = 0; i < jsonArray.length(); i++) {
                                        //区域JSON
                                        JSONObject ListObject = jsonArray.getJSONObject(i);
                                        String Name = ListObject.getString("Name");
                                        int Depth = ListObject.getInt("Depth");
                                        int AreaId = ListObject.getInt("AreaId");
                                        int ParentId = ListObject.getInt("ParentId");
                                        HashMap<String, Object> mapMain = new HashMap<>();
                                        mapMain.put("NodeName", Name);
                                        // The map keeps ids and depth as strings, so AreaId 7
                                        // becomes "7", while the TreeBean keeps the ints.
                                        mapMain.put("NodeId", Integer.toString(AreaId));
                                        mapMain.put("ParentId", Integer.toString(ParentId));
                                        mapMain.put("Depth", Integer.toString(Depth));
                                        m_listMapMainArea.add(mapMain);
                                        m_listTreeBeanArea.add(new TreeBean(AreaId, ParentId, Name,null));
                                    }
                                    MaApplication.setMainAreaList(m_listMapMainArea);
                                    MaApplication.setIsUpdateAreaDevList(true);//设备树标志
                                    m_dataBase.insertAreaInfo(m_listMapMainArea);//数据库更新
                                    m_listTreeBeanAreaData.addAll(m_listTreeBeanArea);
                                    updateList();

                                    // Stops the spinner only for a pull-down; a reload after add,
                                    // edit or delete never started it.
                                    if (m_bIsPullDownRefresh) {
                                        m_bIsPullDownRefresh = false;
                                        m_srlAreaDev.setRefreshing(false);
                                    }
                                }
                            } break;
                            case MsgDefined.JSON_SERVER_DEL_AREA:   //删除区域
                            case MsgDefined.JSON_SERVER_EDIT_AREA:   //编辑区域
                            case MsgDefined.JSON_SERVER_ADD_AREA:   //添加区域
                            {
                                // Success shows a toast and queries the tree again; failure shows
                                // a toast and leaves the list unchanged.
                                if (s32Ack == 0) {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                    getTreetData();
                                } else
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                            } break;
                            default:break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            // Returning false lets the Handler also call its own handleMessage, which does nothing
            // here.
            return false;
        }
    });

    /**
     * 检测刷新状态
     */
    private Handler m_handlerUi = new Handler(new Handler.Callback() {
        // Message 1 is the query timeout from getTreetData and only frees the busy flag. Message 0
        // is the pull-down timeout from the refresh listener.
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                m_bIsDevListUpdating = false;
                return false;
            }
            // For the pull-down, this only acts if it is still pending. A successful 8496 reply
            // has already cleared m_bIsPullDownRefresh.
            if(m_bIsPullDownRefresh) {
                //修复刷新状态失败
                if(m_srlAreaDev.isRefreshing()) {
                    // Clearing the busy flag here lets the next pull-down send a query even if no
                    // query reply ever came.
                    m_bIsDevListUpdating = false;
                    m_srlAreaDev.setRefreshing(false);
                }
                m_bIsPullDownRefresh = false;
            }
            return false;
        }
    });
}
