/*
 * Lists a device's zones with their bypass values and names, and sends a bypass command when the
 * user toggles one. The list and grid views share m_listByway and m_listName through two adapters,
 * and the mode buttons only switch which view is visible. Loading begins when the pull list calls
 * onLoad. reqData asks for GetByWayEx records from an offset, and processXmlGetData appends each
 * page and keeps requesting from the new count until the device's total is reached. A toggle from
 * the list adapter sends SetByWay and shows the loading animation; the SetByWay reply stops it
 * and, on success, flips the local state of the returned position.
 */
package com.activity.panel.greece;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.activity.defense.MaBaseActivity;
import com.adapter.MaSettingZoneBypassAdapter;
import com.adapter.MaSettingZoneBypassAdapter2;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.custom.CallBackListener;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMuxList;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.view.PullAbleLoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/**
 * @category 希腊， 防区旁路 控制界面 , 区域 GetByWayEx  SetByWay(有获取且显示名称)
 */
public class SettingBypassExActivity extends MaBaseActivity implements
        PullAbleLoadMoreListView.OnLoadListener {

    /**
     * Column header container; it is shown only in list mode and hidden in grid mode by
     * m_onClickListener.
     */
    private LinearLayout m_layoutPullHeadView; // 防区名称 显示 Head view
    private PullAbleLoadMoreListView m_lvZoneBypass; // 防区旁路控制列表控件
    private MaSettingZoneBypassAdapter m_zoneBypassAdapter;
    /**
     * Accumulates the raw record strings of every page received; its size is the offset of the
     * next request, and its total is the count the device reported.
     */
    private StructMuxList m_stMuxData; // 获取到的防区数据结构
    private String m_strDevId; // 设备ID
    /**
     * Label order from R.array.GetByWay, passed to setSimpleParaOrderly along with the field map
     * of each page request.
     */
    private String[] m_arrayLabel; // 协议标签数组
    /**
     * reqData sets m_bIsLoading, and it is cleared once the last page has arrived. m_bIsFirstLoad
     * becomes true after the first request, so onLoad stops treating later calls as the initial
     * load.
     */
    private boolean m_bIsLoading, m_bIsFirstLoad; // 是否正在加载、是否已第一次加载列表

    private GridView m_gvZoneBypass;// 网格显示模式
    /**
     * Grid adapter built over the same two lists as m_zoneBypassAdapter, so notifying each adapter
     * after a change keeps both views in step.
     */
    private MaSettingZoneBypassAdapter2 m_zoneBypassAdapter2;

    // 列表数据对应的选项标题
    private List<String> m_listName;

    /**
     * Converted value per zone, paired by index with m_listName; entries are only appended, page
     * after page in arrival order.
     */
    private List<Integer> m_listByway;

    /**
     * Third-level label used both to build page requests and to recognize their replies in
     * m_handler.
     */
    private String GET_LABEL = "GetByWayEx";

    // 获取防区状态过程的载入 显示控件
    private ImageView m_loadingView;
    private AnimationDrawable m_loadAnim;

    /**
     * 监听 列表显示 还是 网格显示
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                // List mode shows the header and the list, and removes the grid from the layout.
                case R.id.btn_mode_1:
                    m_layoutPullHeadView.setVisibility(View.VISIBLE);
                    m_lvZoneBypass.setVisibility(View.VISIBLE);
                    m_gvZoneBypass.setVisibility(View.GONE);
                    break;

                // Grid mode hides the header and the list with GONE, so they take no space.
                case R.id.btn_mode_2:
                    m_layoutPullHeadView.setVisibility(View.GONE);
                    m_lvZoneBypass.setVisibility(View.GONE);
                    m_gvZoneBypass.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_setting_bypass_ex);

        setTitle(R.string.setting_bypass_ctrl_zone_bypass);
        setBackButton();

        NetManage.getSingleton().registerHandler(m_handler);

        Intent intent = this.getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");

        m_stMuxData = new StructMuxList();
        m_listByway = new ArrayList<Integer>();
        m_listName = new ArrayList<String>();

        m_layoutPullHeadView = (LinearLayout) findViewById(R.id.ll_pull_head);

        /*
         * 添加列表第一条 防区ID 显示头
         */
        View head = LayoutInflater.from(this).inflate(
                R.layout.item_setting_bypass_head, null);

        head.findViewById(R.id.ll_log_name).setVisibility(View.VISIBLE);

        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height for the header row.
        m_layoutPullHeadView.addView(head,new LinearLayout.LayoutParams(-1,-2)
                 );
        // 找出载入图片资源，动画的
        m_loadingView = (ImageView) this.findViewById(R.id.iv_more);
        m_loadingView.setImageResource(android.R.color.transparent);
        m_loadingView.setBackgroundResource(R.drawable.loading_anim);
        // The cast needs loading_anim to inflate as an AnimationDrawable.
        m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();

        ButtonUtil.setButtonListener(this, R.id.btn_mode_1, m_onClickListener);

        ButtonUtil.setButtonListener(this, R.id.btn_mode_2, m_onClickListener);

        m_lvZoneBypass = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);

        m_gvZoneBypass = (GridView) findViewById(R.id.gv_grid);

        m_arrayLabel = this.getResources().getStringArray(R.array.GetByWay);

        m_zoneBypassAdapter = new MaSettingZoneBypassAdapter(this, m_listByway,
                m_listName, true);
        m_zoneBypassAdapter2 = new MaSettingZoneBypassAdapter2(this,
                m_listByway, m_listName);

        m_gvZoneBypass.setAdapter(m_zoneBypassAdapter2);

        // The first page is not requested in onCreate; it is requested when the list calls onLoad
        // through the listener set just below.
        m_lvZoneBypass.setAdapter(m_zoneBypassAdapter);
        // init data
        m_lvZoneBypass.setOnLoadListener(this);

        m_zoneBypassAdapter.setCallBackListener(new CallBackListener() {

            @Override
            public void onVideoCallBack(int nPosition, int nCallBackParam,
                    String strCallBackParam) {
                // Only a callback whose first argument is 0 sends a command. The other two
                // arguments go to XmlDevice.setByway unchanged, and the result is recognized later
                // by the SetByWay label.
                switch (nPosition) {
                    case 0:
                        // 发送 控制 命令
                        byte[] buffSend = XmlDevice.setByway(m_strDevId,
                                nCallBackParam, strCallBackParam);
                        NetManage.getSingleton().reqTap(buffSend, MsgDefined.CMD_CMS_SMART_CMD);
                        // 改变显示状态 加载显示
                        changeState(1);
                        break;

                    default:
                        break;
                }
            }
        });

    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(this.m_handler);
        super.onResume();
    }

    /**
     * @param offSet 指定类型数据查询起始点、偏移
     * @category 发送请求 获取 数据
     */
    private void reqData(int offSet) {
        // Marks a fetch in progress so onLoad does not start another one; it stays true through
        // the chained page requests until processXmlGetData sees that the total has been reached.
        m_bIsLoading = true;
        HashMap<String, String> temp = new HashMap<String, String>();
        // set data
        temp.put("Total", null);
        temp.put("Offset", XmlDevice.setS32Value(offSet));
        temp.put("Ln", null);
        byte[] iobuff = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host",
                GET_LABEL, temp, m_arrayLabel);
        NetManage.getSingleton().reqTap(iobuff, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * @category 改变加载状态显示
     */
    private void changeState(int nState) {
        // Value 0 hides the view and stops the animation, and 1 shows and starts it; anything else
        // changes nothing.
        switch (nState) {
            case 0:
                m_loadAnim.stop();
                m_loadingView.setVisibility(View.INVISIBLE);
                break;
            case 1:
                m_loadingView.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                break;
            default:
                return;
        }
    }

    /**
     * @category 获取更多数据 有没有加载数据监听
     */
    @Override
    public void onLoad(PullAbleLoadMoreListView AbsListView) {
        // Records fetched so far, which is also the offset for the next request.
        int nCurCnt = m_stMuxData.getStringData().size();

        // The very first call always requests from offset 0. Later calls request more only when no
        // fetch is running and fewer records are held than the total; for example, with 8 of 20
        // held and no fetch running, reqData(8) is sent.
        if (!m_bIsFirstLoad
                || (!m_bIsLoading && nCurCnt < m_stMuxData.getTotal())) {
            reqData(nCurCnt);
            m_bIsFirstLoad = true;
            return;
        }
        // Otherwise, the list is set to state 1 while a fetch runs, and to state 2 when idle with
        // everything loaded.
        if (m_bIsLoading) {
            m_lvZoneBypass.changeState(1);
        } else {
            m_lvZoneBypass.changeState(2);
            m_bIsLoading = false;
        }
    }

    /**
     * @category 回调处理
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    StructDocument stDocument = (StructDocument) msg.obj;
                    Document xmlResult = stDocument.getDocument();
                    String[] ArrayLabels = stDocument.getArrayLabels();
                    String strTemp = ArrayLabels[ArrayLabels.length - 1];
                    // Replies are routed by their last label: page data goes to processXmlGetData,
                    // a bypass command result is handled here, and anything else is ignored.
                    if (strTemp.equals(GET_LABEL)) { // 获取防区信息
                        processXmlGetData(xmlResult);
                    } else if (strTemp.equals("SetByWay")) {

                        // The loading animation stops on any SetByWay reply, whether or not it
                        // succeeded.
                        changeState(0);

                        if (XmlDevice.parseReqIsSuccess(xmlResult,ArrayLabels)) {
                            HashMap<String, String> temp = XmlDevice
                                    .parseThird(xmlResult);
                            // 解析这个请求获取的数据
                            if (temp.containsKey("Pos")
                                    && temp.get("Pos") != null) {
                                // 存在该数组下标的实例
                                int nPos = XmlDevice.getS32Value(temp
                                        .get("Pos"));

                                // byway项
                                int Divert = m_zoneBypassAdapter.getList().get(
                                        nPos);
                                // The bit with value 4 of the stored entry is read, and the
                                // opposite state is written back. For example, a stored 5 gives 5
                                // & 4 = 4, so bBy is true and updateCheckStatus receives false.
                                boolean bBy = (Divert & 4) == 4;
                                // 更新本地状态
                                m_zoneBypassAdapter
                                        .updateCheckStatus(nPos, !bBy);
                                // 刷新显示
                                m_zoneBypassAdapter.notifyDataSetChanged();

                            }
                        } else {
                            // 设置失败了，提示
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * @category 解析获取的数据
     */
    private void processXmlGetData(Document xmlResult) {

        StructMuxList stMuxData = XmlDevice.parseListDataThirdLabelEx(
                xmlResult, "Host", GET_LABEL);

        // A null parse result makes the list finish all loading and ends the chain of page
        // requests.
        if (stMuxData == null) {
            m_lvZoneBypass.finishAllLoading();
            return;
        }

        if (stMuxData.getStringData() != null) {
            // 得到数据，转换后加入列表
            List<String> recodes = stMuxData.getStringData();
            List<String> values = stMuxData.getStringName();
            // Value and name lists are read at the same index; an exception while converting one
            // entry is printed, and the loop moves on to the next index.
            for (int i = 0; i < recodes.size(); i++) {
                try {
                    // 转换
                    int n0 = XmlDevice.getS32Value(recodes.get(i));
                    m_listByway.add(n0);
                    String s0=XmlDevice.getStrValue(values.get(i));
                    m_listName.add(s0);
                } catch (Exception e) {
                     e.printStackTrace();
                }
            }
        }

        // The raw strings are kept so that the size of m_stMuxData counts fetched records; total
        // and offset are taken from the latest page.
        m_stMuxData.getStringData().addAll(stMuxData.getStringData());
        m_stMuxData.setTotal(stMuxData.getTotal());
        m_stMuxData.setOffset(stMuxData.getOffset());

        m_lvZoneBypass.changeState(2);
        m_zoneBypassAdapter.notifyDataSetChanged();
        m_zoneBypassAdapter2.notifyDataSetChanged();

        // Pages are requested one after another from here. With a total of 20 and pages of 8,
        // requests run at offsets 0, 8 and 16, and after the third reply the 20 records held end
        // the chain with list state 3.
        if (m_stMuxData.getTotal() <= m_stMuxData.getStringData().size()) {
            m_bIsLoading = false;
            m_lvZoneBypass.changeState(3);
        } else {
            reqData(m_stMuxData.getStringData().size());
        }
    }
}
