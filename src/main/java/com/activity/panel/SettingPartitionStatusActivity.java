/*
 * Reads the status of each area from a device and lets the user change it through a spinner per
 * row. onCreate sends one GetArea request at offset 0 and starts the loading animation. The
 * handler fills listAreaStatus from the reply's Ln entries and refreshes the adapter. When a
 * spinner moves to a value different from the stored one, the adapter updates the list and calls
 * MaAdapterListener. That listener sends SetArea with Pos and Status, and the SetArea reply stops
 * the animation and shows a result toast. changeState(1) and changeState(2) start and stop the
 * animation around each request.
 */
package com.activity.panel;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class SettingPartitionStatusActivity extends MaBaseActivity {

    private ListView m_lvArea;

    private ImageView m_loadingView;
    private AnimationDrawable m_loadAnim;

    private String m_strDevId;
    private long m_s64DevType;

    /**
     * Replies are told apart by comparing their last label with these two values.
     */
    private String thirdLabelGet = "GetArea";
    private String thirdLabelSet = "SetArea";

    /**
     * Status per area, indexed by zero-based row position, where each value is also the spinner
     * index.
     */
    private ArrayList<Integer> listAreaStatus;
    /**
     * Stays false until the last row's spinner reports its first selection, which marks the end of
     * the initial fill.
     */
    private boolean m_bIsFirstLoadingFinish;
    private AdapterAreaStatus m_adapterAreaStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_partition_status);
        setBackButton();
        setTitle(R.string.setting_area_status_set);

        NetManage.getSingleton().registerHandler(m_handler);

        Intent intent = getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);

        m_loadingView = (ImageView) findViewById(R.id.iv_more);
        m_lvArea = (ListView) findViewById(R.id.lv_area);

        m_loadingView.setBackgroundResource(R.drawable.loading_anim);
        m_loadingView.setImageResource(android.R.color.transparent);
        // The animation lives in the background, and the transparent image keeps the foreground
        // from covering it.
        m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();

        listAreaStatus = new ArrayList<Integer>();
        m_adapterAreaStatus = new AdapterAreaStatus(SettingPartitionStatusActivity.this);
        m_lvArea.setAdapter(m_adapterAreaStatus);

        m_adapterAreaStatus.setOnAdapterListener(new MaAdapterListener() {

            @Override
            public void onAdapterCallBack(int position, int state) {
                HashMap<String, String> hmPairs = new HashMap<String, String>();

                //设置分区状态
                hmPairs.put("Pos", XmlDevice.setS32Value(position));
                hmPairs.put("Status", XmlDevice.setS32Value(state));

                byte[] arrReq = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host",
                        thirdLabelSet, hmPairs, new String[]{"Pos", "Status"});
                NetManage.getSingleton().reqTap(arrReq, MsgDefined.CMD_CMS_SMART_CMD);
                changeState(1);
            }
        });

        //请求分区状态数据
        HashMap<String, String> hmGet = new HashMap<String, String>();

        // Only this single request at offset 0 is sent; the list shows only the rows in its reply.
        hmGet.put("Offset", XmlDevice.setS32Value(0));

        byte[] arrReq = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host",
                thirdLabelGet, hmGet, new String[]{"Total", "Offset", "Ln"});
        NetManage.getSingleton().reqTap(arrReq, MsgDefined.CMD_CMS_SMART_CMD);
        changeState(1);
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);

        super.onResume();
    }

    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            // Every message is cast to StructDocument whatever its what value; those with other
            // last labels are ignored.
            StructDocument stDocument = (StructDocument) msg.obj;
            Document document = stDocument.getDocument();
            String[] arrLabel = stDocument.getArrayLabels();

            String lastLabel = arrLabel[arrLabel.length - 1];
            if (thirdLabelGet.equals(lastLabel)) {

                // The animation stops before the success check, so a failed reply also hides it.
                changeState(2);
                if (!XmlDevice.parseReqIsSuccess(document, arrLabel)) {
                    LogUtil.d(thirdLabelGet + " is fail !");
                    return false;
                }

                HashMap<String, Object> hmBack = XmlDevice.parseLnListLabel(document, arrLabel);
                // A missing or null Ln leaves the list as it was.
                if (hmBack.containsKey("Ln") && null != hmBack.get("Ln")) {

                    List<HashMap<String, String>> listMap = (List<HashMap<String, String>>) hmBack.get("Ln");
                    for (HashMap<String, String> map : listMap) {
                        // Each Status string is turned into an int, and each reply appends its
                        // rows to the list.
                        listAreaStatus.add(XmlDevice.getS32Value(map.get("Status")));
                    }
                    m_adapterAreaStatus.notifyDataSetChanged();
                } else {
                    LogUtil.d("Ln is null !");
                    return false;
                }
            } else if (thirdLabelSet.equals(lastLabel)) {
                changeState(2);
                XmlDevice.showXmlResultToastTips(document, arrLabel);
            }

            return false;
        }
    });

    /**
     * 1 shows the loading view and starts the animation, 2 stops it and hides the view, and any
     * other value does nothing.
     */
    private void changeState(int i) {
        switch (i) {
            case 1:
                m_loadingView.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                break;
            case 2:
                m_loadAnim.stop();
                m_loadingView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    public class AdapterAreaStatus extends BaseAdapter {

        private LayoutInflater m_inflater;
        private MaAdapterListener m_adapterListener;

        public AdapterAreaStatus(Context context) {
            this.m_inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return listAreaStatus.size();
        }

        @Override
        public Object getItem(int i) {
            return listAreaStatus.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int s32Position, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call, with a new spinner and listener each time.
            view = m_inflater.inflate(R.layout.item_area_status, null);

            TextView tvAreaNum = (TextView) view.findViewById(R.id.tv_area);
            Spinner spAreaStatus = (Spinner) view.findViewById(R.id.spinner_area_status);

            // Row labels are one-based, so position 0 shows as area 1.
            tvAreaNum.setText(SettingPartitionStatusActivity.this.getResources().getString(R.string.setting_area) + " " + (s32Position + 1));
            // The stored status selects the spinner entry directly, e.g. status 2 selects the
            // third entry, without animation.
            spAreaStatus.setSelection(listAreaStatus.get(s32Position), false);

            spAreaStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Selection events from the initial fill are dropped until the one from the
                    // last row, which marks the fill done; a selection that matches the stored
                    // status is not sent, and any other is stored and sent to the device.
                    if (!m_bIsFirstLoadingFinish && null != listAreaStatus && s32Position == listAreaStatus.size() - 1) {
                        m_bIsFirstLoadingFinish = true;
                        return;
                    }

                    // Example: stored 1 and the user picks 1 sends nothing; picking 2 stores 2 and
                    // reports this row with state 2.
                    if (position == listAreaStatus.get(s32Position)) {
                        return;
                    }
                    listAreaStatus.set(s32Position, position);
                    // The listener is null until setOnAdapterListener is called, which onCreate
                    // does right after creating the adapter.
                    if (null != m_adapterListener) {
                        m_adapterListener.onAdapterCallBack(s32Position, position);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            return view;
        }

        public void setOnAdapterListener(final MaAdapterListener adapterListener) {
            this.m_adapterListener = adapterListener;
        }
    }

    /**
     * Receives the row position and the newly chosen spinner index when a user changes an area.
     */
    public interface MaAdapterListener {
        void onAdapterCallBack(int position, int state);
    }
}
