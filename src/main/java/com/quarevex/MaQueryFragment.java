/*
 * Shows a statistics screen: a top grid of three counts (area, user, device), a middle grid of six
 * menu entries that open alarm and device screens, and a chart of seven-day alarm numbers. Once
 * registerHandler puts m_handler on the NetManage singleton, it sends five JSON requests. Replies
 * come back as CMD_JSON messages, and their Cmd field routes each one to a count field or to the
 * chart list. Each count reply rebuilds the three count strings, refills m_listMapTop in place
 * through initTop and notifies the top adapter. The two day-alarm replies are gathered in m_dayNum
 * and handed to the chart once both have arrived.
 */
package com.quarevex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import com.MaApplication;
import com.activity.defense.MaAlarmFilterInfoActivity;
import com.activity.defense.MaAlarmInfoActivity;
import com.activity.defense.MaDeviceArmActivity;
import com.activity.defense.MaDeviceDisarmActivity;
import com.activity.defense.MaDeviceFaultActivity;
import com.activity.defense.MaDeviceOfflineActivity;
import com.activity.defense.MaDeviceOnlineActivity;
import com.activity.defense.MaMainBaseActivity;
import com.core.struct.StructServerDayAlarmRes;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DateUtil;
import com.util.DeviceUtil;
import com.util.JsonUtil;
import com.util.SharedPreferencesUtil;
import com.view.ChartView;
import com.view.PullAbleLoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @FileName: com.quarevex.MaQueryFragment.java
 * @Description: 查询Fragment
 */

public class MaQueryFragment extends MaBaseFragment {

    /**
     * Every call returns the same instance, so counts persist across attaches; views, adapters and
     * the context are released in onDestroyView and onDetach. Double-checked locking on the
     * volatile field creates it at most once.
     */
    private static volatile MaQueryFragment m_fragment = null;
    public static MaQueryFragment newInstance() {
        if (m_fragment == null) {
            synchronized(MaQueryFragment.class) {
                if (m_fragment == null){
                    m_fragment = new MaQueryFragment();
                }
            }
        }

        return m_fragment;
    }

    /**
     * Set in onAttach and cleared in onDetach. It is the Context for both adapters and for the
     * Intents the menu starts.
     */
    private MaMainBaseActivity m_context;              // 上下文
    private GridView m_gridViewTop;                    // 顶部gridview
    private GridView m_gridViewMiddle;                 // 中部gridview
    private String[] m_arrayIconNameMiddle;            // 菜单文字
    /**
     * Index j pairs with m_arrayIconNameMiddle[j] in initMiddle, and each entry's position is the
     * value the middle grid's click listener switches on. Reordering one array means changing the
     * others and the switch as well.
     */
    private int[] m_arrayIconMiddle = { R.drawable.menu_01, R.drawable.menu_02, R.drawable.menu_03,
            R.drawable.menu_04, R.drawable.menu_05, R.drawable.menu_06 };  // 菜单图标
    private String[] m_arrayIconNameTop;               // 统计菜单文字
    /**
     * Has three entries to match the three labels and three counts. initTop loops over this
     * array's length, so all three arrays must stay the same size.
     */
    private int[] m_arrayIconTop = { R.drawable.statistical_report_pic0, R.drawable.statistical_report_pic0,
            R.drawable.statistical_report_pic0};           // 统计菜单图标
    /**
     * Count strings in the order area, user, device. They start at "0", so the top grid shows
     * zeros until replies arrive. Each count reply replaces the whole array.
     */
    private String[] m_arrayInforNameTop = { "0", "0", "0"};           // 统计数
    /**
     * These lists are the data the two SimpleAdapters hold. They are cleared and refilled in place
     * rather than replaced, so each adapter keeps working with the same list object.
     */
    private ArrayList<Map<String, Object>> m_listMapTop;
    private ArrayList<Map<String, Object>> m_listMapMiddle;
    private SimpleAdapter m_simpleAdapterTop;
    private SimpleAdapter m_simpleAdapterMiddle;
    private int m_s32CountDev = 0;                     // 设备总数量
    private int m_s32CountArea = 0;                    // 区域总数量
    private int m_s32CountUser = 0;                    // 用户总数量
    /**
     * Collects one reversed seven-day list per day-alarm reply. The chart receives it when it
     * holds exactly two entries.
     */
    private List m_dayNum;                             // 七天各时段报警数统计
    private ChartView m_chartView;                     // 图表控件
    private int [] alarmweek = new int[7];             // 每个星期的告警状态
    private int m_s32CountAlarm = 0;                   // 告警总数
    private boolean m_bIsFirstTime = false;                  // 是否第一次进登录
    private int m_s32Total;                            // 状态列表总数
    private int m_s32Offset;                           // 状态列表释放索引
    private ProgressBar m_pbProgress;                  // 状态条
    private String m_strDevId;                         // 设备编号
    private PullAbleLoadMoreListView m_lvList;         // 加载listview
    private List<HashMap<String, Object>> m_listAlarmInfo; // 设防信息listview数据集合
    private String m_strEndTime;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a MaMainBaseActivity; any other host throws
        // ClassCastException.
        m_context = (MaMainBaseActivity)context;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("onResume()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views and adapters are dropped along with the view. The singleton instance keeps its
        // count fields and data lists for the next onCreateView.
        m_gridViewTop = null;
        m_gridViewMiddle = null;
        m_chartView = null;
        m_simpleAdapterTop = null;
        m_simpleAdapterMiddle = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        m_context = null;
    }

    /**
     * 创建查询
     *
     * @param inflater 对象
     * @param container 容器
     * @param savedInstanceState 状态
     *
     * @return View view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        LogUtil.d("onCreateView()");
        View view = inflater.inflate(R.layout.fragment_query, container, false);

        // 菜单的名字
        m_arrayIconNameMiddle = new String[6];
        // Six labels, one per drawable in m_arrayIconMiddle. getString needs the fragment to be
        // attached, which is the case in onCreateView, and the labels must be set before
        // initMiddle reads them.
        m_arrayIconNameMiddle[0] = getString(R.string.query_item_0);
        m_arrayIconNameMiddle[1] = getString(R.string.query_item_1);
        m_arrayIconNameMiddle[2] = getString(R.string.query_item_2);
        m_arrayIconNameMiddle[3] = getString(R.string.query_item_3);
        m_arrayIconNameMiddle[4] = getString(R.string.query_item_4);
        m_arrayIconNameMiddle[5] = getString(R.string.query_item_5);
        // 查询的名字
        m_arrayIconNameTop = new String[3];
        m_arrayIconNameTop[0] = getString(R.string.query_item_6); // 区域
        m_arrayIconNameTop[1] = getString(R.string.query_item_7); // 用户
        m_arrayIconNameTop[2] = getString(R.string.query_item_8); // 设备

        m_gridViewTop = view.findViewById(R.id.gv_top);
        m_listMapTop = new ArrayList<>();
        m_gridViewMiddle =  view.findViewById(R.id.gv_middle);
        m_listMapMiddle = new ArrayList<>();
        m_dayNum = new ArrayList<>();
        // 第一个参数是数据源,即一个Map<String,?>的一个List集合;
        // 第二个参数指定一个布局,该布局中应该包含to中指定的控件;
        // 第三个参数是一个长度为2的数组,对应与Map中的两个键
        // 第四个参数表示数组绑定到的控件
        String [] from = new String[]{"imageView","textView"};
        int [] to = new int[]{R.id.imageView_table,R.id.textView_table};
        // The top items bind three keys: the icon, the count string under "textViews" and the
        // label under "textView". initTop must write these same keys.
        String [] fromTop = new String[]{"imageView","textViews", "textView"};
        int [] toTop = new int[]{R.id.imageView_table,R.id.textView_number, R.id.textView_table};

        new Intent();
        m_chartView = view.findViewById(R.id.alarm_num);
        // 第一个参数是上下文对象,一般传入this即可;
        // 第二个参数表示要传入的数据源,这里传入ListData数据源;
        // 第三个参数表示要传入的适配器布局,该布局作为适配器的内容显示;
        // 第四个参数表示该布局中对应first中的键,表示第一个键值显示;
        // 第五个参数表示to中的控件
        SimpleAdapter simpleAdapterMiddle = new SimpleAdapter(m_context, m_listMapMiddle, R.layout.item_query_middle, from, to);
        // Both adapters are handed the list fields themselves. Filling those lists below through
        // initTop and initMiddle is therefore what gives the grids their content.
        SimpleAdapter simpleAdapterTop= new SimpleAdapter(m_context, m_listMapTop, R.layout.item_query_top, fromTop,
                toTop);
        m_simpleAdapterMiddle = simpleAdapterMiddle;
        m_simpleAdapterTop = simpleAdapterTop;

        // 添加适配器
        m_gridViewMiddle.setAdapter(m_simpleAdapterMiddle);
        m_gridViewTop.setAdapter(m_simpleAdapterTop);
        // 跳转到其他界面的点击事件
        m_gridViewMiddle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position p is the p-th entry built in initMiddle. Each case starts one activity,
                // and positions outside 0 to 5 do nothing.
                switch (position){
                    case 0:
                        // 报警信息，如果是单位用户，点击跳转过滤过的报警信息界面
                        if (SharedPreferencesUtil.getUserType() == 4 && SharedPreferencesUtil.getOperatorType() == 2) {
                            startActivity(new Intent(m_context, MaAlarmFilterInfoActivity.class));
                        } else {
                            startActivity(new Intent(m_context, MaAlarmInfoActivity.class));
                        }
                        break;
                    case 1:
                        // 布防设备
                        startActivity(new Intent(m_context, MaDeviceArmActivity.class));
                        break;
                    case 2:
                        // 撤防设备
                        startActivity(new Intent(m_context, MaDeviceDisarmActivity.class));
                        break;
                    case 3:
                        startActivity(new Intent(m_context, MaDeviceOnlineActivity.class));
                        break;
                    case 4:
                        startActivity(new Intent(m_context, MaDeviceOfflineActivity.class));
                        break;
                    case 5:
                        // 故障设备
                        startActivity(new Intent(m_context, MaDeviceFaultActivity.class));
                        break;
                }
            }
        });

        // Filling the bound lists now makes the grids show the default zero counts and the menu
        // before any reply arrives.
        initTop();
        initMiddle();

        return view;
    }

    /**
     * 请求告警区域数量
     */
    private void reqServerCountArea() {
        try {
            // The reply carries the same Cmd value, which handleMessage uses to route its Count
            // into m_s32CountArea. Id and Account both carry the logged-in account.
            JSONObject json = new JSONObject();
            json.put("Cmd",  MsgDefined.JSON_SERVER_COUNT_AREA);
            json.put("Id", MaApplication.getAccount());
            json.put("User", 0);
            json.put("Def", "JSON_SERVER_COUNT_AREA");
            json.put("Account", MaApplication.getAccount());
            byte[] strJson = json.toString().getBytes();
            //发送消息
            NetManage.getSingleton().reqServerJson(strJson, MsgDefined.CMD_CMS_JSON);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求账号数量
     */
    private void reqServerCountUser() {
        try {
            JSONObject json = new JSONObject();
            json.put("Cmd",  MsgDefined.JSON_SERVER_COUNT_ACCOUNT);
            json.put("Id", MaApplication.getAccount());
            json.put("User", 0);
            json.put("Def", "JSON_SERVER_COUNT_ACCOUNT");
            json.put("Account", MaApplication.getAccount());
            // Every filter field is sent as an empty string, and UserType is sent as 0.
            json.put("CreateTimeE", "");
            json.put("CreateTimeS", "");
            json.put("EndDateE", "");
            json.put("EndDateS", "");
            json.put("Name", "");
            json.put("UserId", "");
            json.put("UserType", 0);
            byte[] strJson = json.toString().getBytes();
            //发送消息
            NetManage.getSingleton().reqServerJson(strJson, MsgDefined.CMD_CMS_JSON);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求设备数量
     */
    private void reqServerCountDev() {
        try {
            JSONObject json = new JSONObject();
            json.put("Cmd",  MsgDefined.JSON_SERVER_COUNT_DEV);
            json.put("Id", MaApplication.getAccount());
            json.put("User", 0);
            json.put("Def", "JSON_SERVER_COUNT_DEV");
            json.put("Account", MaApplication.getAccount());
            byte[] strJson = json.toString().getBytes();
            //发送消息
            NetManage.getSingleton().reqServerJson(strJson, MsgDefined.CMD_CMS_JSON);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求报警数量
     * @param alarmTypeId  报警类型
     */
    private void reqServerCountAlarm(int alarmTypeId) {
        try {
            JSONObject json = new JSONObject();
            // handleMessage matches this same value, so replies for both alarm types land in one
            // branch. They are told apart only by the order in which they arrive.
            json.put("Cmd",  8487);
            if (alarmTypeId == 0) {// 报警统计，查询账号数量
                json.put("Id", MaApplication.getAccount());
            } else {// 故障统计，查询服务器数量
                json.put("Id", 0);
            }
            json.put("User", 0);
            json.put("Def", "JSON_SERVER_DAY_FAULT");
            json.put("Account", MaApplication.getAccount());
            json.put("AlarmState", -1);
            json.put("AlarmTypeId", alarmTypeId);
            json.put("DevId", "");
            json.put("DevName", "");
            // The end of today in local time is converted to UTC before sending, and Day asks for
            // seven days. This matches the seven entries the reply branch reverses.
            json.put("StartTime", DateUtil.local2UTC(DateUtil.getTodayEndTime()));
            json.put("Day", 7);
            byte[] strJson = json.toString().getBytes();
            //发送消息
            NetManage.getSingleton().reqServerJson(strJson, MsgDefined.CMD_CMS_JSON);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新数据
     */
    private void updateData() {
        // The paging counters go back to zero at the same time m_listAlarmInfo is cleared, so no
        // index from the old data carries into the next load.
        m_s32Total = 0;
        m_s32Offset = 0;
        m_pbProgress.setVisibility(View.VISIBLE);
        m_lvList.setVisibility(View.INVISIBLE);
        m_listAlarmInfo.clear();
        m_lvList.changeState(0);
    }

    /**
     * 更新数据
     */
    public void updateAlarmData() {
        // The end time is stamped first, so it is already current when updateData clears the list.
        m_strEndTime = DateUtil.getCurrentTime();
        updateData();
    }

    /**
     * 初始化顶部按钮数据内容
     */
    public List<Map<String, Object>> initTop() {
        // Clearing first keeps exactly three rows however often this runs. Each count reply calls
        // it again after replacing m_arrayInforNameTop.
        m_listMapTop.clear();
        // 遍历集合,并将相应的数据填入到Map中;
        // 最终结果相当于每个Map存放了一列数据
        for(int j=0;j<m_arrayIconTop.length;j++){
            Map<String, Object> mapTop = new HashMap<>();
            mapTop.put("imageView", m_arrayIconTop[j]);
            mapTop.put("textViews", m_arrayInforNameTop[j]);
            mapTop.put("textView", m_arrayIconNameTop[j]);
            m_listMapTop.add(mapTop);
        }

        return m_listMapTop;
    }

    /**
     * 初始化中部按钮数据内容
     */
    public List<Map<String, Object>> initMiddle() {
        // Clears the list and rebuilds the six menu rows from the icon and label arrays. It
        // returns the same list the middle adapter is bound to.
        m_listMapMiddle.clear();
        // 遍历集合,并将相应的数据填入到Map中;
        // 最终结果相当于每个Map存放了一列数据
        for(int j=0;j<m_arrayIconMiddle.length;j++){
            Map<String, Object> mapMiddle = new HashMap<>();
            mapMiddle.put("imageView", m_arrayIconMiddle[j]);
            mapMiddle.put("textView", m_arrayIconNameMiddle[j]);
            m_listMapMiddle.add(mapMiddle);
        }

        return m_listMapMiddle;
    }

    /**
     * 消息的处理
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            LogUtil.d("handleMessage()");
            switch(msg.what) {
                case MsgDefined.CMD_JSON:
                    // msg.obj holds the whole reply text. It is parsed here for Cmd and Ack, and
                    // parsed again below as a typed object for the day-alarm reply.
                    String strJson = (String)msg.obj;
                    LogUtil.d("strJson = " + strJson);
                    try {
                        // 解析Json数据
                        JSONObject jsonObject = new JSONObject(strJson);
                        int s32Cmd = jsonObject.getInt("Cmd");
                        int s32Ack = jsonObject.getInt("Ack");
                        switch(s32Cmd) {
                            case MsgDefined.JSON_SERVER_COUNT_AREA:
                                // Ack 0 means success. Any other code is turned into a message by
                                // DeviceUtil.getCmdResultJson and shown, and the stored count
                                // stays as it was.
                                if (s32Ack == 0) {
                                    m_s32CountArea = jsonObject.getInt("Count");
                                    // All three strings are rebuilt from the current fields, so an
                                    // area reply keeps the user and device counts already
                                    // received. For example, area 3, user 0 and device 12 give
                                    // {"3","0","12"}.
                                    m_arrayInforNameTop = new String[]{String.valueOf(m_s32CountArea),
                                            String.valueOf(m_s32CountUser), String.valueOf(m_s32CountDev)};
                                    initTop();
                                    m_simpleAdapterTop.notifyDataSetChanged();
                                    LogUtil.d("MsgDefined.JSON_SERVER_COUNT_AREA");
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                                }
                                break;
                            case MsgDefined.JSON_SERVER_COUNT_ACCOUNT:
                                if (s32Ack  == 0) {
                                    m_s32CountUser = jsonObject.getInt("Count");
                                    // Same rebuild as the area case, with only the user slot
                                    // changed.
                                    m_arrayInforNameTop = new String[]{String.valueOf(m_s32CountArea),
                                            String.valueOf(m_s32CountUser), String.valueOf(m_s32CountDev)};
                                    initTop();
                                    m_simpleAdapterTop.notifyDataSetChanged();
                                    LogUtil.d("MsgDefined.JSON_SERVER_COUNT_ACCOUNT");
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                                }
                                break;
                            case MsgDefined.JSON_SERVER_COUNT_DEV:
                                if (s32Ack == 0) {
                                    m_s32CountDev = jsonObject.getInt("Count");
                                    // Same rebuild again, with only the device slot changed.
                                    m_arrayInforNameTop = new String[]{String.valueOf(m_s32CountArea),
                                            String.valueOf(m_s32CountUser), String.valueOf(m_s32CountDev)};
                                    initTop();
                                    m_simpleAdapterTop.notifyDataSetChanged();
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                                }
                                break;
                            case 8487:
                                if (s32Ack == 0) {
                                    List day = new ArrayList();
                                    StructServerDayAlarmRes structServerDayAlarmRes = JsonUtil.
                                            stringToClass((String) msg.obj,StructServerDayAlarmRes.class);
                                    // Entry 6-i is taken for i counting up from 0, so a
                                    // seven-entry DayCount [d0..d6] is stored as [d6, d5, ...,
                                    // d0]. For i = 0, the element at index 6 comes first.
                                    for (int i = 0; i < structServerDayAlarmRes.getDayCount().size(); i++) {
                                        day.add(structServerDayAlarmRes.getDayCount().get(6-i));
                                    }
                                    // One list is added per 8487 reply. The type 0 and type 4
                                    // replies can arrive in either order, and the chart gets them
                                    // in arrival order.
                                    m_dayNum.add(day);
                                    // 只有在收到两次返回后，刷新控件
                                    if (m_dayNum.size() == 2) {
                                        m_chartView.setData(m_dayNum);
                                    }
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                                }
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        // A missing key or malformed JSON ends handling here. The message still
                        // counts as handled because true is returned below.
                        e.printStackTrace();
                    }
                    return true;
                default:
                    break;
            }

            // Messages other than CMD_JSON return false, which leaves them to the Handler's own
            // handleMessage.
            return false;
        }
    });

    /**
     * 注册消息对象
     */
    @Override
    public void registerHandler() {
        LogUtil.d("registerHandler()");
        // The handler must be registered before the requests go out so that their replies reach
        // it.
        NetManage.getSingleton().registerHandler(m_handler);
        // 第一次进入时请求统计数据
        if (!m_bIsFirstTime) {
            // 请求告警区域相关数据
            reqServerCountArea();
            // 请求账号数量
            reqServerCountUser();
            // 请求设备数量
            reqServerCountDev();
            // 请求报警数量
            reqServerCountAlarm(0);
            // 请求报警数量
            reqServerCountAlarm(4);
        } else {
            // When m_bIsFirstTime is true, no requests are sent, and the counts and chart keep
            // whatever they already show.
            LogUtil.d("registerHandler() not the first");
        }
    }
}
