/*
 * Shows the device's live video under an overlay where the user edits a detection polygon, then
 * saves the polygon to the device. onCreate sizes the video frame, starts the stream, registers
 * for config broadcasts and sends a GET for the polygon. The reply's points are scaled from the
 * device's 0–10000 range to frame pixels and handed to the overlay. Saving scales the overlay's
 * points back and wraps them into XML with the point count and the detect tag kept from the reply.
 * It then sends a PUT, and a zero status closes the screen.
 */
package com.dorrifen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.echosoft.gcd10000.core.device.custom.Monitor;
import com.echosoft.gcd10000.core.global.DevicesManage;
import com.dorrifen.bean.P2pDevice;
import com.dorrifen.bean.Point;
import com.dorrifen.bean.ResponseStatus;
import com.dorrifen.http.HttpDataUtils;
import com.dorrifen.http.HttpUtils;
import com.midelin.R;
import com.tech.custom.CallBackListenerOther;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.view.CircleConnectView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingRuishiDetectAreaActivity extends MaBaseActivity {

    private P2pDevice m_RuishiDev;
    private CircleConnectView m_DetectView;
    /**
     * Holds the items from the GET reply: Point entries followed by one non-point detect tag as
     * the final element. Each save rebuilds it in the same layout, and save always reads the tag
     * from the last slot.
     */
    private ArrayList<Object> m_Arraylist;
    private Context m_context;
    private Monitor m_RuiVideo;
    private FrameLayout m_lyVideo;
    /**
     * Set from the overlay callback's third value; while true, the save button shows a failure tip
     * instead of sending.
     */
    private boolean m_isSave;


    /**
     * Used both in the GET/PUT paths and to recognise the reply type returned by
     * HttpUtils.getHttpXmlInfo and the status reply's request URL.
     */
    private final String REQ_GET_DETECT = "PolygonConfig";
    private String m_ReqGetCmd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_ruishi_detect_area);
        setBackButton();
        m_Arraylist = new ArrayList<>();

        setTitle(R.string.setting_ruishi_area_check);

        m_RuiVideo = (Monitor)this.findViewById(R.id.ruishi_video);
        m_lyVideo = (FrameLayout)this.findViewById(R.id.layout_video);
        m_DetectView = (CircleConnectView)this.findViewById(R.id.detect_area);
        m_DetectView.setCallBackListener(new CallBackListenerOther() {
            @Override
            public void onCallBack(Object value1, Object value2, Object value3) {
                m_isSave = (boolean) value3;
            }
        });

        LinearLayout setting = (LinearLayout) this.findViewById(R.id.ly_setting_area);
        LinearLayout save = (LinearLayout) this.findViewById(R.id.ly_sava_area);
        setting.setOnClickListener(m_OnclickLister);
        save.setOnClickListener(m_OnclickLister);
        m_RuiVideo.setTouchAble(false);
        m_RuishiDev = MaApplication.getCtrlRuiShiDev();
        // m_context must be assigned before onMeasure, which reads the display metrics through it.
        m_context = this;
        //设置阅览的尺寸
        onMeasure();
        //设置播放的参数
        setPlayVideo();

        //注册广播监听事件
        registerBroadcastReceiver();
        //发送请求检测区域得命令
        reqGetDetectArea();
    }

    private void onMeasure(){
        int widthPixels = m_context.getResources().getDisplayMetrics().widthPixels;
        // Integer math: a 1080-pixel-wide screen gives 1080*9/13 = 747 pixels of height; the
        // frame's measured size later scales polygon coordinates.
        int height = widthPixels*9/13;//视频播放的控件高度按宽度的9/13进行显示
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(widthPixels, height);
        m_lyVideo.setLayoutParams(param);
    }

    private void setPlayVideo() {
        // Needs m_RuishiDev from onCreate; the Monitor view is bound to the device ID and channel
        // before being registered as the A/V listener for them.
        m_RuiVideo.setDID(m_RuishiDev.did);
        m_RuiVideo.setMchannel(m_RuishiDev.channel);

        //向核心库注册视频、音频回调监听器
        DevicesManage.getInstance().regAVListener(m_RuishiDev.did, m_RuishiDev.channel,m_RuiVideo);
        DevicesManage.getInstance().openAudioDecode(m_RuishiDev.did);
        //通知核心库需要接收的音视频流
        DevicesManage.getInstance().openVideoStream(m_RuishiDev.did, String.valueOf(m_RuishiDev.channel), "1","");

    }

    private View.OnClickListener m_OnclickLister = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if(id == R.id.ly_setting_area){
                // Clears the overlay's points so a new area can be drawn.
                m_DetectView.resetPoint();
            }else if(id == R.id.ly_sava_area){
                //重新发送设置的命令
                if(!m_isSave){
                    reqSetDetectArea();
                }else {
                    ToastUtil.showTips(R.string.setting_ruishi_area_save_fail);
                }

            }
        }
    };

    private void reqGetDetectArea(){
        // The device path counts channels from one: channel 0 gives "GET /Alarm/1/PolygonConfig".
        int channel = m_RuishiDev.channel + 1;
        m_ReqGetCmd = "GET /Alarm/"+channel + "/" + REQ_GET_DETECT;
        // The reply arrives later as a GET_SET_CONFIG_BY_HTTP broadcast handled by
        // m_broadcastReceiver.
        DevicesManage.getInstance().cmd902(m_RuishiDev.did, m_ReqGetCmd, "");
    }

    private void reqSetDetectArea(){


        //需要发送给设备的点
        ArrayList<Point> points = m_DetectView.getPoints();
        // An empty list means no GET reply has been stored yet, so there is no detect tag to send
        // back and the save is refused.
        if (m_Arraylist.isEmpty()) {
            ToastUtil.showTips(R.string.setting_ruishi_area_save_fail);
            return;
        }
        Object o = m_Arraylist.get(m_Arraylist.size()-1);//先取出检测标签
        String detect = o.toString();
        // Cleared only after the tag is taken, so the list can be rebuilt as scaled points
        // followed by the tag.
        m_Arraylist.clear();


        int width = m_lyVideo.getWidth();
        int height = m_lyVideo.getHeight();


        // With no drawn points the payload carries only the tag.
        if(points.isEmpty()){
            m_Arraylist.add(detect);
        }else {
            for (int i =0; i < points.size();i++){
                Point point = new Point();
                float pointX = points.get(i).getPointX();//计算X*10000/视频播放的实际值
                // Converts pixels to device units. For example, x=540 in a 1080-wide frame gives
                // 540*10000/1080 = 5000. Point numbers start at 1.
                float x = pointX*10000/width;

                float pointY = points.get(i).getPointY();
                float y = pointY*10000/height;

                point.setPointX(x);
                point.setPointY(y);
                point.setPointNum(i+1);

                m_Arraylist.add(point);
                if (i == points.size()-1){
                    //最后一个需要添加检测的标签进来
                    m_Arraylist.add(detect);
                }
                // The scaled point replaces the pixel point in points, so RuishiDetectArea below
                // serialises device units.
                points.set(i,point);
            }
        }

        String key = "PolygonLineNum";
        HashMap<String, String> map = new HashMap<>();
        // The count equals the number of drawn points, zero when none.
        map.put(key, String.valueOf(points.size()));

        ArrayList<Object> list = new ArrayList<>();
        for(int i=0;i<m_Arraylist.size()-1;i++) {
            list.add(m_Arraylist.get(i));
        }
        String xmlPoint = XmlDevice.RuishiDetectArea(points);
        // The final argument is the list's last element, which both branches above set to the
        // detect tag.
        byte[] area = XmlDevice.setRuiShiPara(REQ_GET_DETECT, xmlPoint, "1.0", map,m_Arraylist.get(m_Arraylist.size()-1).toString());

        int channel = m_RuishiDev.channel + 1;
        String area_point = new String(area);
        // Header and XML body are separated by a blank line, on the same channel+1 path as the
        // GET.
        String setCmd = "PUT /Alarm/"+channel + "/" +REQ_GET_DETECT + "\r\n\r\n" + area_point;

        DevicesManage.getInstance().cmd902(m_RuishiDev.did, setCmd, "");
    }

    private void registerBroadcastReceiver() {
        String[] filterStrArr = new String[] {
                //SET GET配置信息
                "com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP"
        };

        BroadcastReceiverUtil.initBroadcastReceiver(this, filterStrArr,
                m_broadcastReceiver);
    }

    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            intent.getStringExtra("result");
            String did = intent.getStringExtra("DID");

            // Broadcasts naming another device are ignored; if either DID is missing or empty, the
            // broadcast is processed.
            if ((m_RuishiDev != null)
                    && (m_RuishiDev.did.length() > 0)
                    && (did != null)
                    && (did.length() > 0)
                    && !did.equals(m_RuishiDev.did)) {
                return;
            }

            if (action.equals("com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP")){

                String responseXML = HttpUtils.getResponseXML(intent.getStringExtra("http"));
                String httpXmlInfo = HttpUtils.getHttpXmlInfo(responseXML);
                // An empty reply type means the broadcast carries nothing this screen can use.
                if (TextUtils.isEmpty(httpXmlInfo)){
                    return;
                }

                if (httpXmlInfo.equalsIgnoreCase(REQ_GET_DETECT)){
                    List<Object> arrayList = HttpDataUtils.GetDetectArea(responseXML);

                    // Reply items are appended to m_Arraylist. The last item is the detect tag, so
                    // the loop stops one short of it and casts every earlier item to Point.
                    m_Arraylist.addAll(arrayList);
                    ArrayList<Point> points = new ArrayList<>();
                    int width = m_lyVideo.getWidth();
                    int height = m_lyVideo.getHeight();

                    for (int i = 0;i< m_Arraylist.size()-1;i++){
                        Point point = (Point)m_Arraylist.get(i);
                        float pointX = point.getPointX();
                        float pointY = point.getPointY();
                        // Inverse of the save scaling: 5000 in a 1080-wide frame becomes
                        // 5000*1080/10000 = 540 pixels. The Point objects held in m_Arraylist are
                        // changed in place.
                        float dpintX = pointX*width/10000;
                        float dpintY = pointY*height/10000;
                        point.setPointX(dpintX);
                        point.setPointY(dpintY);
                        point.setPointNum(i+1);
                        points.add(point);
                    }

                    m_DetectView.setinitData(points);
                }else if (httpXmlInfo.equalsIgnoreCase("ResponseStatus")){
                    ResponseStatus responseStatus = HttpUtils.parseResponse(responseXML);
                    // A status reply counts only when its request URL names PolygonConfig. Status
                    // "0" closes the screen; any other status shows a failure tip.
                    if (responseStatus.requestURL.contains(REQ_GET_DETECT)){
                        if ("0".equals(responseStatus.statusCode)) {

                            finish();

                        } else {

                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener and audio decoding from onCreate are released here. The stream stays open:
        // it is the live screen's channel, which that screen shows again on return.
        DevicesManage.getInstance().unregAVListener(m_RuishiDev.did, m_RuishiDev.channel, m_RuiVideo);
        DevicesManage.getInstance().closeAudioDecode(m_RuishiDev.did);
        // Releases the receiver registered in onCreate.
        if (m_broadcastReceiver != null) {
            unregisterReceiver(m_broadcastReceiver);
        }
    }

}
