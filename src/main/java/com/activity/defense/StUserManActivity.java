/*
 * Shows a list of user accounts loaded page by page from a server, and lets the user add, edit,
 * delete, search and open them. SharedPreferencesUtil.getOperatorType() decides the command
 * family: the value 97 selects the account commands, and any other value selects the isolate
 * commands. Each load is a cycle. reqGetData sends a count request; m_handler stores the reply's
 * Count in m_s32Total and calls reqGetUserList; each page reply is appended to m_listNameId and
 * asks for the next page until the stored list matches the total. m_bIsDevListUpdating guards the
 * cycle, m_s32Offset tracks where the next page starts, and m_handlerUi ends a stalled pull-down
 * refresh after ten seconds.
 */
package com.activity.defense;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.MaApplication;
import com.adapter.AdapterUser;
import com.core.struct.StructServerQueryAccountRes;
import com.core.struct.StructServerQueryIsolateRes;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructUserId;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.JsonUtil;
import com.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StUserManActivity extends MaBaseActivity {
    /**
     * Intent extra key that carries the selected user's id to the detail and device screens.
     */
    private static final String USER_ID = "UID";
    /**
     * Intent extra key, set to true when a detail screen is opened for an existing user instead of
     * for adding one.
     */
    private static final String USER_EDIT = "EDIT";
    /**
     * Page size for requests made outside search mode. Example: a total of 25 is loaded as
     * requests at offsets 0, 10 and 20, and the last page returns 5 entries.
     */
    private int MAX_SIZE = 10;
    private SwipeRefreshLayout m_srlAreaDev;
    /**
     * Application context from MaApplication, used for the adapter and as the context of every
     * Intent built here.
     */
    private Context m_context;

    /**
     * True while a count-then-pages cycle is in flight. reqGetData returns at once while this is
     * set.
     */
    private boolean m_bIsDevListUpdating;
    /**
     * Set by a swipe gesture. It tells the reply paths and the timeout to stop the spinner, and is
     * cleared once they do.
     */
    private boolean m_bIsPullDownRefresh;
    /**
     * Adapter over m_listNameId. The handler calls notifyDataSetChanged after appending a page.
     */
    private AdapterUser m_adapterUserId;
    /**
     * The list the adapter shows. Click and long-click positions index into it, so it must hold
     * the row the user touched.
     */
    private ArrayList<StructUserId> m_listNameId;

    /**
     * Number of entries received so far in the current cycle, sent as the Offset of the next page
     * request. It is reset to 0 before a reload and by any page reply whose Offset is 0.
     */
    private int m_s32Offset;
    private int m_s32Count;
    /**
     * Count from the last successful count reply. Paging stops once the raw list for the current
     * mode reaches this size.
     */
    private int m_s32Total;

    private LinearLayout m_search;
    private ImageView m_add;
    private Button m_shCancel;
    /**
     * Set by every edit of the search box. While true, each request sends the box text as UserId,
     * and a count reply is followed by a single page request for all matches.
     */
    private boolean m_isSearch = false;
    private EditText m_editTextSearch;
    RecyclerView m_recyclerView;
    /**
     * Raw account entries from page replies. Their size, not m_s32Offset, is compared with
     * m_s32Total.
     */
    List<StructServerQueryAccountRes.StructServerQueryAccountSub> m_listServerQueryAccountSub;
    /**
     * Raw isolate entries from page replies, used the same way as the account list for the other
     * operator type.
     */
    List<StructServerQueryIsolateRes.StructServerQueryIsolatetSub> m_listServerQueryIsolatetSub;

    /**
     * Receives server replies as JSON strings in CMD_JSON messages and branches on the Cmd field.
     * In every branch, an Ack of 0 means success.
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
                        // If the string is not valid JSON, or lacks Cmd or Ack, a JSONException is
                        // thrown and is only printed. No state changes in that case.
                        JSONObject jsonObject = new JSONObject(strJson);
                        int s32Cmd = jsonObject.getInt("Cmd");
                        int s32Ack = jsonObject.getInt("Ack");
                        switch (s32Cmd) {
                            case MsgDefined.JSON_SERVER_QUERY_ACCOUNT: {
                                // The whole reply is mapped to the response class; its L list
                                // holds this page's entries.
                                StructServerQueryAccountRes structServerQueryAccountRes = JsonUtil.stringToClass(strJson, StructServerQueryAccountRes.class);
                                if (s32Ack == 0) {
                                    // A reply for offset 0 starts a fresh list, so the shown and
                                    // raw entries are cleared before this page is appended.
                                    // Replies for later offsets only append.
                                    if (structServerQueryAccountRes.getOffset() == 0) {
                                        m_s32Offset = 0;
                                        m_listNameId.clear();
                                        m_listServerQueryAccountSub.clear();
                                    }
                                    if (structServerQueryAccountRes.getL().size() > 0) {
                                        for (int i = 0; i < structServerQueryAccountRes.getL().size(); i++) {
                                            StructUserId structUserId = new StructUserId();
                                            structUserId.setName(structServerQueryAccountRes.getL().get(i).getName());
                                            structUserId.setId(structServerQueryAccountRes.getL().get(i).getUserId());
                                            structUserId.setAreaId(structServerQueryAccountRes.getL().get(i).getAreaId());
                                            m_listNameId.add(structUserId);
                                            m_listServerQueryAccountSub.add(structServerQueryAccountRes.getL().get(i));
                                        }
                                        // The offset advances by the number of entries actually
                                        // returned, not by MAX_SIZE. A short page therefore still
                                        // produces the correct next offset.
                                        m_s32Offset += structServerQueryAccountRes.getL().size();

                                        LogUtil.d("m_s32Offset = " + m_s32Offset + " m_s32Total = " + m_s32Total);

                                        m_adapterUserId.notifyDataSetChanged();
                                        // Example: total 25, pages of 10, 10 and 5 give a raw size
                                        // of 25, so the cycle ends here. If the size is still
                                        // below the total, the next page is requested from the new
                                        // offset.
                                        if (m_s32Total != m_listServerQueryAccountSub.size()) {//不相等获取下一组数据
                                            reqGetUserList(m_s32Offset, MAX_SIZE);
                                        } else {
                                            // End of cycle: clearing the flag lets the next
                                            // reqGetData run, and the spinner is stopped only if a
                                            // swipe started it.
                                            m_bIsDevListUpdating = false;
                                            if (m_bIsPullDownRefresh) {
                                                m_bIsPullDownRefresh = false;
                                                m_srlAreaDev.setRefreshing(false);
                                            }
                                        }
                                    } else {
                                        // An empty page also ends the cycle. This covers a total
                                        // of zero and a server that returns fewer entries than it
                                        // counted.
                                        m_bIsDevListUpdating = false;
                                        if (m_bIsPullDownRefresh) {
                                            m_bIsPullDownRefresh = false;
                                            m_srlAreaDev.setRefreshing(false);
                                        }
                                    }

                                } else {
                                    // A failed page reply clears the busy flag so a later load can
                                    // start. The spinner is left for the ten-second timeout to
                                    // stop.
                                    m_bIsDevListUpdating = false;
                                }
                            }
                            break;
                            // Isolate replies follow the same paging steps as the account branch,
                            // but fill the isolate raw list.
                            case MsgDefined.JSON_SERVER_QUERY_ISOLATE: {
                                StructServerQueryIsolateRes structServerQueryIsolateRes = JsonUtil.stringToClass(strJson, StructServerQueryIsolateRes.class);
                                if (s32Ack == 0) {
                                    if (structServerQueryIsolateRes.getOffset() == 0) {
                                        m_s32Offset = 0;
                                        m_listNameId.clear();
                                        m_listServerQueryIsolatetSub.clear();
                                    }
                                    if (structServerQueryIsolateRes.getL().size() > 0) {
                                        for (int i = 0; i < structServerQueryIsolateRes.getL().size(); i++) {
                                            StructUserId structUserId = new StructUserId();
                                            structUserId.setName(structServerQueryIsolateRes.getL().get(i).getName());
                                            structUserId.setId(structServerQueryIsolateRes.getL().get(i).getUserId());
                                            structUserId.setAreaId(structServerQueryIsolateRes.getL().get(i).getAreaId());
                                            m_listNameId.add(structUserId);
                                            m_listServerQueryIsolatetSub.add(structServerQueryIsolateRes.getL().get(i));
                                        }
                                        m_s32Offset += structServerQueryIsolateRes.getL().size();

                                        LogUtil.d("m_s32Offset = " + m_s32Offset + " m_s32Total = " + m_s32Total);

                                        m_adapterUserId.notifyDataSetChanged();
                                        if (m_s32Total != m_listServerQueryIsolatetSub.size()) {//不相等获取下一组数据
                                            reqGetUserList(m_s32Offset, MAX_SIZE);
                                        } else {
                                            m_bIsDevListUpdating = false;
                                            if (m_bIsPullDownRefresh) {
                                                m_bIsPullDownRefresh = false;
                                                m_srlAreaDev.setRefreshing(false);
                                            }
                                        }
                                    } else {
                                        m_bIsDevListUpdating = false;
                                        if (m_bIsPullDownRefresh) {
                                            m_bIsPullDownRefresh = false;
                                            m_srlAreaDev.setRefreshing(false);
                                        }
                                    }

                                } else {
                                    m_bIsDevListUpdating = false;
                                }
                            }
                            break;
                            case MsgDefined.JSON_SERVER_DEL_ACCOUNT:
                            case MsgDefined.JSON_SERVER_DEL_ISOLATE: {
                                // After a successful delete, the offset is reset and a new count
                                // cycle reloads the list. If another cycle is still running,
                                // reqGetData drops this call.
                                if (s32Ack == 0) {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                    m_s32Offset = 0;
                                    reqGetData();
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                            }
                            break;
                            case MsgDefined.JSON_SERVER_COUNT_ISOLATE:
                            case MsgDefined.JSON_SERVER_COUNT_ACCOUNT://获取用户总数后请求用户列表
                                if (s32Ack == 0) {
                                    // Count is read with getInt, so a success reply without that
                                    // field throws and reaches the catch block.
                                    m_s32Total = jsonObject.getInt("Count");
                                    // Outside search mode, paging starts at m_s32Offset in steps
                                    // of MAX_SIZE. In search mode, all m_s32Total matches are
                                    // requested at offset 0 in one page.
                                    if (!m_isSearch) {
                                        reqGetUserList(m_s32Offset, MAX_SIZE);
                                    } else {
                                        reqGetUserList(0, m_s32Total);
                                    }

                                } else {
                                    m_bIsDevListUpdating = false;
                                }
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return false;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Builds the views and wires the swipe, search, add and item listeners. It then registers
     * m_handler with NetManage and starts the first count cycle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_user_mana);

        setTitle(R.string.user_management);
        setBackButton();
        m_context = MaApplication.getContext();

        m_srlAreaDev = (SwipeRefreshLayout) findViewById(R.id.srl_area_dev);
        // Colors used by the pull-down spinner animation.
        m_srlAreaDev.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // A swipe marks the refresh as user-started, so the end of the cycle or the delayed
        // m_handlerUi message will hide the spinner.
        m_srlAreaDev.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                m_bIsPullDownRefresh = true;
                // When no cycle is running, resetting the offset first makes the next page request
                // start at 0. The reply for offset 0 then clears the old entries.
                if (!m_bIsDevListUpdating) {
                    m_s32Offset = 0;
                }
                reqGetData();
                //延长10秒后，如果数据还没到或者网络请求出错情况取消正在显示的刷新动画
                m_handlerUi.sendEmptyMessageDelayed(0, 10000);
            }
        });

        m_recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        m_search = findViewById(R.id.ly_search);
        m_search.setVisibility(View.VISIBLE);
        m_shCancel = findViewById(R.id.btn_cancel);
        // Cancel leaves search mode, empties the box and requests the list again.
        m_shCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_isSearch = false;
                m_editTextSearch.setText("");
                reqGetData();
            }
        });
        m_editTextSearch = (EditText) findViewById(R.id.et_search);
        // Only afterTextChanged does work. Every edit sets search mode, but a request goes out
        // only when the trimmed text is non-empty. Each keystroke can start a cycle, and a
        // keystroke made while a cycle runs is dropped by reqGetData.
        m_editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                m_isSearch = true;

                if (m_editTextSearch.getText().toString().trim().length() > 0) {
                    reqGetData();
                }
            }
        });
        // The adapter is given m_listNameId. The handler refreshes it with notifyDataSetChanged
        // after filling the list.
        m_listNameId = new ArrayList<StructUserId>();
        m_adapterUserId = new AdapterUser(m_context, m_listNameId);
        m_recyclerView.setAdapter(m_adapterUserId);


        TextView textView = (TextView) findViewById(R.id.tv_tips);
        textView.setTextColor(getResources().getColor(R.color.bottom_text));
        // The same operator type check used for the request commands also picks the tip text shown
        // under the list.
        if (SharedPreferencesUtil.getOperatorType() == 97) {
            m_search.setVisibility(View.VISIBLE);
            textView.setText(R.string.oper_user_tip);
        } else {
            textView.setText("隔离账号提示：长按可编辑用户信息，点击可查看所属设备！");
        }
        m_add = (ImageView) findViewById(R.id.iv_more_add);
        m_add.setVisibility(View.VISIBLE);
        m_add.setImageResource(R.drawable.add_user);
        // Adding a user opens the detail screen for the current operator type with request code
        // 1000. A RESULT_OK return reloads the list in onActivityResult.
        m_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (SharedPreferencesUtil.getOperatorType() == 97) {
                    intent.setClass(m_context, MaOperUserDetailInfoActivity.class);
                } else {
                    intent.setClass(m_context, MaUserDetailInfoActivity.class);
                }
                startActivityForResult(intent, 1000);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        m_recyclerView.setLayoutManager(layoutManager);
        // m_handler receives the server replies parsed above. It is registered here, before the
        // first request, and again in every onResume.
        NetManage.getSingleton().registerHandler(m_handler);
        // First load of the screen. m_s32Offset is still 0 here, so paging starts from the first
        // entry.
        reqGetData();
        // A long press opens the two-entry dialog from R.array.SelectDelete; showDialogSelect maps
        // index 0 to edit and index 1 to delete.
        m_adapterUserId.setOnItemLongClickListener(new AdapterUser.onItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                //编辑或删除用户
                showDialogSelect(getResources().getStringArray(R.array.SelectDelete), position);
            }
        });
        // A tap opens the detail screen in edit mode for operator type 97, and the user's device
        // list otherwise. Both put the id under "IT_USER_INFO" and USER_ID, plus the area id.
        if (SharedPreferencesUtil.getOperatorType() == 97) {
            m_adapterUserId.setOnItemClickListner(new AdapterUser.onItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    //查看用户信息
                    Intent intent = new Intent();
                    intent.putExtra("IT_USER_INFO", m_listNameId.get(position).getId());
                    intent.putExtra(USER_ID, m_listNameId.get(position).getId());
                    intent.setClass(m_context, MaOperUserDetailInfoActivity.class);
                    intent.putExtra("IT_AREA_ID", m_listNameId.get(position).getAreaId());
                    intent.putExtra(USER_EDIT, true);
                    startActivityForResult(intent, 1000);
                }
            });
        } else {
            m_adapterUserId.setOnItemClickListner(new AdapterUser.onItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    //查看用户所属设备
                    Intent intent = new Intent();
                    intent.putExtra("IT_USER_INFO", m_listNameId.get(position).getId());
                    intent.putExtra(USER_ID, m_listNameId.get(position).getId());
                    intent.setClass(m_context, MaDeviceListActivity.class);
                    intent.putExtra("IT_AREA_ID", m_listNameId.get(position).getAreaId());
                    startActivityForResult(intent, 1000);
                }
            });
        }
        // Raw page lists for the two modes; the handler clears and fills them.
        m_listServerQueryAccountSub = new ArrayList<>();
        m_listServerQueryIsolatetSub = new ArrayList<>();
    }

    /**
     * A reload happens only for request code 1000 with RESULT_OK. A cancelled or other result
     * leaves the list as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("onActivityResult() = " + resultCode);

        if (resultCode == Activity.RESULT_OK) {
            LogUtil.d("onActivityResult() s32RequestCode = " + requestCode);

            switch (requestCode) {
                case 1000:
                    // Resetting the offset first makes the count reply ask for the page at offset
                    // 0. That page then clears the old entries before new ones are added.
                    m_s32Offset = 0;
                    reqGetData();
                    break;
            }
        }
    }

    /**
     * Sends a delete request for the user at position in m_listNameId; the reply is handled in
     * m_handler's delete case. If position is not a valid index, get throws and the catch block
     * only prints the exception.
     */
    public void reqDelUser(int position) {
        if (SharedPreferencesUtil.getOperatorType() == 97) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Cmd", MsgDefined.JSON_SERVER_DEL_ACCOUNT);
                jsonObject.put("Id", 0);
                jsonObject.put("User", 0);
                jsonObject.put("Def", "JSON_SERVER_DEL_ACCOUNT");
                jsonObject.put("Account", MaApplication.getAccount());
                jsonObject.put("UserId", m_listNameId.get(position).getId());
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                byte[] bytes = jsonObject.toString().getBytes();
                NetManage.getSingleton().reqServerJson(bytes, MsgDefined.CMD_CMS_JSON);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Cmd", MsgDefined.JSON_SERVER_DEL_ISOLATE);
                jsonObject.put("Id", 0);
                jsonObject.put("User", 0);
                jsonObject.put("Def", "JSON_SERVER_DEL_ISOLATE");
                jsonObject.put("Account", MaApplication.getAccount());
                jsonObject.put("UserId", m_listNameId.get(position).getId());
                byte[] bytes = jsonObject.toString().getBytes();
                NetManage.getSingleton().reqServerJson(bytes, MsgDefined.CMD_CMS_JSON);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the count request that starts a load cycle. Its reply in m_handler stores the total
     * and sends the first page request.
     */
    public void reqGetData() {
        // Only one count-then-pages cycle runs at a time. A call made while m_bIsDevListUpdating
        // is set is dropped, not queued. The flag is cleared when a cycle finishes on a full or
        // empty page, when a count or page reply has a nonzero Ack, or by the pull-down timeout
        // in m_handlerUi.
        if (m_bIsDevListUpdating) {
            return;
        }
        m_bIsDevListUpdating = true;
        try {
            // Account mode sends empty time and name filters plus UserType. Isolate mode sends
            // only the UserId filter.
            if (SharedPreferencesUtil.getOperatorType() == 97) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Cmd", MsgDefined.JSON_SERVER_COUNT_ACCOUNT);
                jsonObject.put("Id", MaApplication.getAccount());
                jsonObject.put("User", 0);
                jsonObject.put("Def", "JSON_SERVER_COUNT_ACCOUNT");
                jsonObject.put("Account", MaApplication.getAccount());
                jsonObject.put("CreateTimeE", "");
                jsonObject.put("CreateTimeS", "");
                jsonObject.put("EndDateE", "");
                jsonObject.put("EndDateS", "");
                jsonObject.put("Name", "");
                if (m_isSearch) {
                    jsonObject.put("UserId", m_editTextSearch.getText());
                } else {
                    jsonObject.put("UserId", "");
                }
                jsonObject.put("UserType", SharedPreferencesUtil.getUserType());
                byte[] bytes = jsonObject.toString().getBytes();
                NetManage.getSingleton().reqServerJson(bytes, MsgDefined.CMD_CMS_JSON);
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Cmd", MsgDefined.JSON_SERVER_COUNT_ISOLATE);
                jsonObject.put("Id", MaApplication.getAccount());
                jsonObject.put("User", 0);
                jsonObject.put("Def", "JSON_SERVER_COUNT_ISOLATE");
                jsonObject.put("Account", MaApplication.getAccount());
                if (m_isSearch) {
                    jsonObject.put("UserId", m_editTextSearch.getText());
                } else {
                    jsonObject.put("UserId", "");
                }
                byte[] bytes = jsonObject.toString().getBytes();
                NetManage.getSingleton().reqServerJson(bytes, MsgDefined.CMD_CMS_JSON);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests s32Count entries starting at s32Offset. It sends the same mode and UserId filter as
     * the count request, so the page and the total describe the same set.
     */
    public void reqGetUserList(int s32Offset, int s32Count) {
        if (SharedPreferencesUtil.getOperatorType() == 97) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Cmd", MsgDefined.JSON_SERVER_QUERY_ACCOUNT);
                jsonObject.put("Id", MaApplication.getAccount());
                jsonObject.put("User", 0);
                jsonObject.put("Def", "JSON_SERVER_QUERY_ACCOUNT");
                jsonObject.put("Account", MaApplication.getAccount());
                jsonObject.put("CreateTimeE", "");
                jsonObject.put("CreateTimeS", "");
                jsonObject.put("EndDateE", "");
                jsonObject.put("EndDateS", "");
                jsonObject.put("Name", "");
                if (m_isSearch) {
                    jsonObject.put("UserId", m_editTextSearch.getText());
                } else {
                    jsonObject.put("UserId", "");
                }
                jsonObject.put("UserType", SharedPreferencesUtil.getUserType());
                // Offset and Count are what the reply echoes back; an Offset of 0 makes the
                // handler clear the list.
                jsonObject.put("Offset", s32Offset);
                jsonObject.put("Count", s32Count);
                byte[] bytes = jsonObject.toString().getBytes();
                LogUtil.d("jsonObject.toString() = " + jsonObject.toString());
                NetManage.getSingleton().reqServerJson(bytes, MsgDefined.CMD_CMS_JSON);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Cmd", MsgDefined.JSON_SERVER_QUERY_ISOLATE);
                jsonObject.put("Id", MaApplication.getAccount());
                jsonObject.put("User", 0);
                jsonObject.put("Def", "JSON_SERVER_QUERY_ISOLATE");
                jsonObject.put("Account", MaApplication.getAccount());
                if (m_isSearch) {
                    jsonObject.put("UserId", m_editTextSearch.getText());
                } else {
                    jsonObject.put("UserId", "");
                }
                jsonObject.put("Offset", s32Offset);
                jsonObject.put("Count", s32Count);
                LogUtil.d("jsonObject.toString() = " + jsonObject.toString());
                byte[] bytes = jsonObject.toString().getBytes();
                NetManage.getSingleton().reqServerJson(bytes, MsgDefined.CMD_CMS_JSON);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 编辑或删除用户
     */
    private void showDialogSelect(String[] strings, int position) {
        // The builder takes this activity rather than the application context, because a dialog
        // needs an activity window to show in.
        AlertDialog.Builder builder = new AlertDialog.Builder(StUserManActivity.this);
        builder.setItems(strings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Entry 0 opens the detail screen for editing, using the same operator type check
                // as the add button.
                if (which == 0) {
                    //编辑
                    Intent intent = new Intent();
                    intent.putExtra(USER_ID, m_listNameId.get(position).getId());
                    intent.putExtra(USER_EDIT, true);
                    if (SharedPreferencesUtil.getOperatorType() == 97) {
                        intent.setClass(m_context, MaOperUserDetailInfoActivity.class);
                    } else {
                        intent.setClass(m_context, MaUserDetailInfoActivity.class);
                    }
                    // Request code 1000, so saving and returning with RESULT_OK reloads the list.
                    startActivityForResult(intent, 1000);
                }
                // Entry 1 sends the delete request at once, with no further confirmation.
                if (which == 1) {
                    //删除
                    reqDelUser(position);
                }
            }
        });
        builder.show();
    }


    /**
     * Handles the message sent ten seconds after a swipe. If that refresh is still spinning, it
     * clears the busy flag and stops the spinner so a later reqGetData can run. If the cycle
     * already ended, m_bIsPullDownRefresh is false and nothing happens.
     */
    private Handler m_handlerUi = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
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

    /**
     * Registers m_handler with NetManage again on every resume, including the return from screens
     * this activity starts, before the base class resume runs.
     */
    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

}
