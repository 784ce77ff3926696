/*
 * Shows the server's area tree as an expandable list and lets the user add, rename and delete
 * areas. Every request is a JSON object sent through NetManage, and m_handler reads each JSON
 * reply by its Cmd field. A successful query reply rebuilds the bean lists, hands the flat map
 * list to MaApplication and the database, then recreates the adapter in updateList. Add, edit and
 * delete replies with Ack 0 trigger a new query. m_bIsDevListUpdating and m_bIsPullDownRefresh are
 * shared by both handlers and the pull-to-refresh listener to block overlapping queries and to
 * stop the spinner.
 */
package com.activity.defense;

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

public class StAreaManActivity extends MaBaseActivity {
    private Context m_context;
    private ListView m_lvArea;
    /**
     * Beans built from the latest query reply, then copied into m_listTreeBeanAreaData, which is
     * the list the adapter is built from.
     */
    private List<TreeBean> m_listTreeBeanArea;
    private ArrayList<TreeBean> m_listTreeBeanAreaData;
    private TreeListViewAdapter<TreeBean> m_adapterAreaTree;
    /**
     * One map per area, with NodeName, NodeId, ParentId and Depth stored as strings; this list is
     * handed to MaApplication and MaDataBase after each successful query.
     */
    private List<HashMap<String, Object>> m_listMapMainArea;
    private MaDataBase m_dataBase;
    private SwipeRefreshLayout m_srlAreaDev;
    /**
     * Set only by the pull-to-refresh listener; it tells the query reply and the UI timeout that a
     * spinner is showing and must be stopped.
     */
    private boolean m_bIsPullDownRefresh;
    /**
     * True while a tree query is outstanding; getTreetData returns early while it is set.
     */
    private boolean m_bIsDevListUpdating;
    /**
     * Handles only CMD_JSON messages, whose payload is a JSON string: Cmd selects the branch and
     * Ack 0 means success.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            LogUtil.d("handleMessage()");
            switch (msg.what) {
                case MsgDefined.CMD_JSON:
                    String strJson = (String) msg.obj;
                    LogUtil.d("strJson = " + strJson);

                    try {
                        JSONObject object = new JSONObject(strJson);
                        // getInt throws JSONException when Cmd or Ack is missing, which lands in
                        // the catch below and releases the query flag.
                        int nCmd = object.getInt("Cmd");
                        int nAck = object.getInt("Ack");

                        switch(nCmd) {
                            case MsgDefined.JSON_SERVER_QUERY_AREA:
                                // Cleared before the Ack check, so a failed query still allows the
                                // next one; the pending message 1 timeout then only clears a flag
                                // that is already false.
                                m_bIsDevListUpdating = false;
                                if(0 == nAck){

                                    // All three lists are cleared first so each reply replaces the
                                    // tree instead of appending to it; an empty L array therefore
                                    // gives an empty tree.
                                    m_listTreeBeanAreaData.clear();
                                    m_listTreeBeanArea.clear();
                                    m_listMapMainArea.clear();
                                    JSONArray jsonArea = object.getJSONArray("L");
                                    for (int i = 0; i < jsonArea.length(); i++) {
                                        JSONObject jsonItem = jsonArea.getJSONObject(i);
                                        String strNodeName = jsonItem.getString("Name");
                                        int nDepth = jsonItem.getInt("Depth");
                                        int nAreaId = jsonItem.getInt("AreaId");
                                        int nParentId = jsonItem.getInt("ParentId");

                                        HashMap<String, Object> map = new HashMap<>();
                                        map.put("NodeName", strNodeName);
                                        // The map keeps ids and depth as strings, while TreeBean
                                        // below gets them as ints.
                                        map.put("NodeId", Integer.toString(nAreaId));
                                        map.put("ParentId", Integer.toString(nParentId));
                                        map.put("Depth", Integer.toString(nDepth));
                                        m_listMapMainArea.add(map);

                                        // Parent links in the tree come from ParentId; null is
                                        // passed as the last TreeBean argument.
                                        TreeBean treeBean = new TreeBean(nAreaId, nParentId, strNodeName, null);
                                        m_listTreeBeanArea.add(treeBean);
                                    }

                                    // The flat map list goes to MaApplication and then to the
                                    // database before the list view is rebuilt.
                                    MaApplication.setMainAreaList(m_listMapMainArea);
                                    MaApplication.setIsUpdateAreaDevList(true);

                                    m_dataBase.insertAreaInfo(m_listMapMainArea);

                                    m_listTreeBeanAreaData.addAll(m_listTreeBeanArea);

                                    // updateList builds a new adapter from m_listTreeBeanAreaData
                                    // on every successful query.
                                    updateList();

                                    // A successful reply stops the pull-to-refresh spinner at
                                    // once; message 0, queued by onRefresh, later finds the flag
                                    // false and does nothing.
                                    if(m_bIsPullDownRefresh){
                                        m_bIsPullDownRefresh = false;
                                        m_srlAreaDev.setRefreshing(false);
                                    }
                                }
                                break;

                            case MsgDefined.JSON_SERVER_EDIT_AREA:
                                if (nAck == 0) {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                    // Re-reads the tree after a successful change; if a query is
                                    // already pending, this call returns without sending.
                                    getTreetData();
                                }else
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                break;

                            case MsgDefined.JSON_SERVER_DEL_AREA:
                                if (nAck == 0) {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                    getTreetData();
                                }else
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                break;

                            case MsgDefined.JSON_SERVER_ADD_AREA:
                                if (nAck == 0) {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                    getTreetData();
                                }else
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                break;
                        }
                    } catch (JSONException e) {
                        // A malformed reply must still release the busy flag, or no query could be
                        // sent until the 10-second timeout.
                        m_bIsDevListUpdating = false;
                        e.printStackTrace();
                    }
                    break;
            }
            return false;
        }
    });
    /**
     * Handles the two delayed timeouts, each 10000 ms: what 1 is queued by getTreetData and what 0
     * by onRefresh.
     */
    private Handler m_handlerUi = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (1 == msg.what) {
                // Timeout of a tree query that got no reply.
                m_bIsDevListUpdating = false;
                return false;
            }
            // For message 0: if the spinner still shows after 10 seconds, the query is treated as
            // finished so the next pull can send again. The pull flag is then cleared either way.
            if (m_bIsPullDownRefresh) {
                if (m_srlAreaDev.isRefreshing()) {
                    m_bIsDevListUpdating = false;
                    m_srlAreaDev.setRefreshing(false);
                }
                m_bIsPullDownRefresh = false;
            }
            return false;
        }
    });


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_user_mana);

        setTitle(R.string.area_management);

        // The layout holds two refresh containers; this screen shows srl_area and hides
        // srl_area_dev, and it looks up the list view lv_area_dev directly.
        findViewById(R.id.srl_area_dev).setVisibility(View.GONE);
        findViewById(R.id.srl_area).setVisibility(View.VISIBLE);
        m_lvArea = findViewById(R.id.lv_area_dev);

        // 数据库操作的实例
        m_dataBase = new MaDataBase();
        setBackButton();

        // initData uses m_lvArea, so the lookup above must come first.
        initData();
        // The reply arrives through m_handler, registered before the request goes out.
        NetManage.getSingleton().registerHandler(m_handler);
        getTreetData();

        ((TextView)findViewById(R.id.tv_tips)).setText(R.string.tip_edit_del);
        // m_context is the application context, later given to the tree adapter.
        m_context = MaApplication.getContext();
        m_listTreeBeanAreaData = new ArrayList<>();
        m_listTreeBeanArea = new ArrayList<>();
        m_listMapMainArea = new ArrayList<>();
    }

    /**
     * 获取服务器上地区树
     */
    public void getTreetData() {
        // Skips the query while one is still pending. The flag is cleared by any 8496 reply,
        // an unparsable reply, or the timeouts in m_handlerUi.
        if(m_bIsDevListUpdating)
            return;

        // Each call replaces any earlier timeout with a new 10-second one, so this path keeps at
        // most one message 1 queued.
        m_bIsDevListUpdating = true;
        m_handlerUi.removeMessages(1);
        m_handlerUi.sendEmptyMessageDelayed(1, 10000);

        try {
            JSONObject object = new JSONObject();
            // The query carries Offset 0 and Count 1000 in a single request; no later page is
            // requested here.
            object.put("Cmd", MsgDefined.JSON_SERVER_QUERY_AREA);
            object.put("Id", MaApplication.getAccount());
            object.put("User", 0);
            object.put("Def", "JSON_SERVER_QUERY_AREA");
            object.put("Account", MaApplication.getAccount());
            object.put("Offset", 0);
            object.put("Count", 1000);

            // getBytes() with no argument encodes with the platform default charset; the add, edit
            // and delete requests use the same pattern.
            byte[] szOut = object.toString().getBytes();
            NetManage.getSingleton().reqServerJson(szOut, MsgDefined.CMD_CMS_JSON);
        } catch (Exception e) {
            // Failures are only printed; the busy flag stays set until a reply or the message 1
            // timeout clears it.
            e.printStackTrace();
        }
    }

    /**
     * 请求添加地区
     */
    public void getAddArea(String addAreaName, int parentId){
        // Sends the typed name with the parent area id; the reply comes back to m_handler as
        // JSON_SERVER_ADD_AREA.
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", MsgDefined.JSON_SERVER_ADD_AREA);
            object.put("Id", MaApplication.getAccount());
            object.put("User", 0);
            object.put("Def", "JSON_SERVER_ADD_AREA");
            object.put("Account", MaApplication.getAccount());
            object.put("Name", addAreaName);
            object.put("ParentId", parentId);

            byte[] szOut = object.toString().getBytes();
            NetManage.getSingleton().reqServerJson(szOut, MsgDefined.CMD_CMS_JSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求删除地区
     */
    public void getDelArea(int areaId) {
        // Deletes by area id; the dialog item calls this directly, with no confirmation step.
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", MsgDefined.JSON_SERVER_DEL_AREA);
            object.put("Id", MaApplication.getAccount());
            object.put("User", 0);
            object.put("Def", "JSON_SERVER_DEL_AREA");
            object.put("Account", MaApplication.getAccount());
            object.put("AreaId", areaId);

            byte[] szOut = object.toString().getBytes();
            NetManage.getSingleton().reqServerJson(szOut, MsgDefined.CMD_CMS_JSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求修改地区名称
     */
    public void getEditArea(String addAreaName, int areaId) {
        // Sends only the area id and the new name; the tree is re-read after an Ack 0 reply.
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", MsgDefined.JSON_SERVER_EDIT_AREA);
            object.put("Id", MaApplication.getAccount());
            object.put("User", 0);
            object.put("Def", "JSON_SERVER_EDIT_AREA");
            object.put("Account", MaApplication.getAccount());
            object.put("AreaId", areaId);
            object.put("Name", addAreaName);

            byte[] szOut = object.toString().getBytes();
            NetManage.getSingleton().reqServerJson(szOut, MsgDefined.CMD_CMS_JSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void initData() {
        LogUtil.d("initData()");
        m_srlAreaDev = findViewById(R.id.srl_area);
        m_srlAreaDev.setColorSchemeResources(android.R.color.holo_blue_light,android.R.color.holo_red_light,
                android.R.color.holo_orange_light,android.R.color.holo_green_light);
        // 为SwipeRefreshLayout添加下拉监听器
        m_srlAreaDev.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag is set before getTreetData so the reply to this query stops the
                // spinner. If a query is already pending, nothing new is sent, and that reply or
                // message 0 ends the spinner.
                m_bIsPullDownRefresh = true;
                getTreetData();//刷新地区树
                m_handlerUi.sendEmptyMessageDelayed(0, 10000); // 10秒后关闭下拉刷新
            }
        });

        // 设置子控件滚动监听器
        m_lvArea.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // 保存列表(ListView)的当前可见位置
                MaApplication.setMainListViewPosition(absListView.getFirstVisiblePosition());
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Rebuilds the adapter from scratch each time, reattaches both listeners and restores the
     * saved scroll position.
     */
    private void updateList() {
        LogUtil.d("updateList()");
        try {
            // 创建适配器
            m_adapterAreaTree = new TreeListViewAdapter<TreeBean>(m_lvArea, m_context, m_listTreeBeanAreaData, 10);
        } catch (Exception e) {
            // If the adapter constructor throws, the list keeps its previous adapter and
            // listeners.
            e.printStackTrace();
            return;
        }

        m_lvArea.setAdapter(m_adapterAreaTree);

        // 设置点击监听
        m_adapterAreaTree.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
            // Clicks less than one second after the last accepted click are dropped. Example:
            // after a click accepted at 5000 ms, a tap at 5800 ms is ignored because 800 is not
            // above 1000, and lastClickTime stays 5000, so a tap at 6001 ms is accepted.
            private final int MIN_CLICK_DELAY_TIME = 1000; // 最小点击时间间隔
            private long lastClickTime = 0;

            @Override
            public void onClick(TreeNode node, int position) {
                // 开启事件处理,目前就是点击时间处理和判断网络错误类型
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTime;

                    // The network check runs only for clicks that pass the time gate.
                    if (!AppUtil.isNetworkConnected()) {
                        ToastUtil.showTips(R.string.alert_network_connect_fail);
                        return;
                    }

                    node.getHmData();
                }
            }
        });

        // 设置长按监听
        m_adapterAreaTree.setOnTreeNodeLongClickListener(new TreeListViewAdapter.OnTreeNodeLongClickListener() {
            @Override
            public void onLongClick(TreeNode node, int position) {
                // Root nodes, which have no parent, get only the add menu (type 1); every other
                // node gets edit and delete (type 2).
                if (node.getParent() == null) {
                    showDialogSelect(1, node.getId(), node.getName());
                } else {
                    showDialogSelect(2, node.getId(), node.getName());
                }
                LogUtil.d("onLongClick() " + node.getName() + " " + node.getId());
            }
        });

        // The position is saved by the scroll listener in initData. Example: a saved position of
        // 12 with 10 beans is not restored, while 8 with 10 beans is.
        int nPosition = MaApplication.getMainListViewPosition();
        // 如果当前列表可见位置不为默认值0,且集合索引大小合法,则设置到该位置
        if (nPosition != 0 && m_listTreeBeanAreaData.size() >= nPosition)
            m_lvArea.setSelection(nPosition);
    }

    /*
    对地区树进行增加，编辑，删除的操作的选择总汇
     */
    private void showDialogSelect(int i, int nodeCode, String name) {
        // Type 1 offers one item that adds a child under nodeCode. Type 2 opens the rename dialog
        // for item 0 and deletes at once for any other item. Any other type shows a dialog with no
        // items.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (i == 1) {
            String items[] = {getString(R.string.all_add)};
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showDialogAdd(nodeCode);
                }
            });
        }
        if (i == 2) {
            String items[] = {getString(R.string.all_edit), getString(R.string.all_del)};
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        showDialogEdit(nodeCode, name);
                    } else {
                        getDelArea(nodeCode);
                    }
                }
            });
        }
        builder.show();
    }

    /*
    添加地区的选择的Dialog
     */
    private void showDialogAdd(int nodeCode) {
        // The text entered in add_area becomes the new area's name, and nodeCode becomes its
        // parent id.
        View addDialog = getLayoutInflater().inflate(R.layout.item_dialog_add, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(addDialog);
        final EditText editText = addDialog.findViewById(R.id.add_area);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String addArea = editText.getText().toString();
                getAddArea(addArea, nodeCode);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /*
    修改地区的命名Dialog
     */
    private void showDialogEdit(int nodeCode, String v) {
        // Reuses the add-dialog layout; the text entered in add_area is sent as the new name for
        // nodeCode.
        View editDialog = getLayoutInflater().inflate(R.layout.item_dialog_add, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(editDialog);
        final EditText editText = editDialog.findViewById(R.id.add_area);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String addArea = editText.getText().toString();
                getEditArea(addArea, nodeCode);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    protected void onResume() {
        // Repeats the registration from onCreate each time the screen returns to the foreground,
        // before the base class's onResume runs.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }
}
