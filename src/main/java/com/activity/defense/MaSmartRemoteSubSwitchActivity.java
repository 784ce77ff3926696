/*
 * Shows the switch endpoints passed in by the caller as a grid of identical cells. It also offers
 * two buttons that open the task and rule screens for the switch. The grid is filled once from the
 * intent extras and never refreshed. Both buttons pass the device id and the id of the first
 * endpoint, so the passed list must hold at least one entry before either is pressed.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.RspDevLstInfo;
import com.midelin.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;

import java.util.List;

/**
 * 开关子设备页面
 *
 */
public class MaSmartRemoteSubSwitchActivity extends MaBaseActivity {
    private String m_strDevId;//设备id

    private DevAdapter m_devAdapter;//适配器
    /**
     * Taken from the SUB_DEVS extra, and its order decides which endpoint the buttons use.
     */
    private List<RspDevLstInfo.DataBean.RspDevLstBean.DevBean.EpBean> m_listSwitchDevs;//子设备列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_smart_remote_sub_switch);//主布局文件
        setBackButton();
        setTitle("开关");//显示标题

        //1.初始化布局
        GridView gv_dev = (GridView) findViewById(R.id.gv_dev);//获取设备列表

        // Both buttons share one listener that dispatches on the view id.
        ButtonUtil.setButtonListener(this, R.id.btn_task, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_rule, m_onClickListener);

        //2.获取实例
        Intent intent = getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");//获取设备id
        m_listSwitchDevs = (List<RspDevLstInfo.DataBean.RspDevLstBean.DevBean.EpBean>) intent.getSerializableExtra("SUB_DEVS");
        m_devAdapter = new DevAdapter();
        gv_dev.setAdapter(m_devAdapter);
    }


    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_task) {
                Intent intent=new Intent(MaSmartRemoteSubSwitchActivity.this,
                        MaSmartRemoteSubSwitchTaskActivity.class);
                intent.putExtra("IT_DEV_ID", m_strDevId);
                // Only the first endpoint's id is passed, however many cells the grid shows.
                intent.putExtra("SUB_DEV_ID", m_listSwitchDevs.get(0).getId());
                startActivity(intent);
            } else if (id == R.id.btn_rule) {
                Intent intent2=new Intent(MaSmartRemoteSubSwitchActivity.this,
                        MaSmartRemoteSubSwitchRuleActivity.class);
                intent2.putExtra("IT_DEV_ID", m_strDevId);
                intent2.putExtra("SUB_DEV_ID", m_listSwitchDevs.get(0).getId());
                startActivity(intent2);
            }
        }
    };

    class DevAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return m_listSwitchDevs.size();
        }

        @Override
        public RspDevLstInfo.DataBean.RspDevLstBean.DevBean.EpBean getItem(int position) {
            return m_listSwitchDevs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Every cell looks the same because the label and icon are fixed and the endpoint at
            // this position is never read.
            View view = View.inflate(MaSmartRemoteSubSwitchActivity.this, R.layout.item_ma_remotel_sub_switch, null);
            TextView tv_name = (TextView)view.findViewById(R.id.tv_name);
            ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);

            tv_name.setText("开关");
            iv_icon.setImageResource(R.drawable.device_default_on);
            return view;
        }

    }

}
