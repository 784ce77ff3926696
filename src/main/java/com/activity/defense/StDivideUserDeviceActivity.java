/*
 * Shows a grid of two tiles, user management and area management, and opens StUserManActivity or
 * StAreaManActivity when a tile is tapped. The fragment is created lazily and kept in a static
 * field. onAttach stores the host activity, which later serves as the intent context. onCreateView
 * sets the names, creates a new list and adapter, then getData appends one icon-and-name map per
 * icon. registerHandler gives NetManage a handler that ignores every message.
 */
package com.activity.defense;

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
import android.widget.SimpleAdapter;

import com.quarevex.MaBaseFragment;
import com.seldeto.manage.NetManage;
import com.brasazo.activity.MaNewMainActivity;
import com.midelin.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 防区划分，分为用户管理和地区管理两个功能
public class StDivideUserDeviceActivity extends MaBaseFragment{
    /**
     * Created on the first newInstance call and returned by every later one.
     */
    private static StDivideUserDeviceActivity m_fragment;
    private MaNewMainActivity m_context;
    private String[] m_arrayIconName;
    private List<Map<String, Object>> m_listMap;
    private GridView m_gridView;
    private SimpleAdapter m_simpleAdapter;
    /**
     * The icon array sets the tile count; m_arrayIconName needs a name at each icon's index, since
     * getData reads both arrays by i.
     */
    private int[] m_arrayIcon = {R.drawable.tab_st_home, R.drawable.tap_st_security};

    public static StDivideUserDeviceActivity newInstance() {
        if (m_fragment == null) {
            synchronized (StDivideUserDeviceActivity.class) {
                if (m_fragment == null) {
                    m_fragment = new StDivideUserDeviceActivity();
                }
            }
        }
        return m_fragment;
    }

    /**
     * Grid positions map to screens by index: 0 opens user management and 1 opens area management.
     */
    AdapterView.OnItemClickListener m_onItemClickListenerArea = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            // 根据点击位置，启动对应的Activity
            switch (position){
                case 0:
                    intent.setClass(m_context, StUserManActivity.class);
                    break;
                case 1:
                    intent.setClass(m_context, StAreaManActivity.class);
                    break;
            }
            startActivity(intent);
        }

    };

    /**
     * Appends to m_listMap rather than replacing it, so each call adds two more maps; it relies on
     * onCreateView having just created the list and set the names.
     */
    public List<Map<String, Object>> getData(){
        for(int i=0;i<m_arrayIcon.length;i++){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("imageView", m_arrayIcon[i]);
            map.put("textView", m_arrayIconName[i]);
            m_listMap.add(map);
        }
        return m_listMap;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means the host must be a MaNewMainActivity; any other host throws
        // ClassCastException.
        m_context = (MaNewMainActivity)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        m_arrayIconName = new String[m_arrayIcon.length];
        m_arrayIconName[0] = getString(R.string.user_management);
        m_arrayIconName[1] = getString(R.string.area_management);
        String[] arrayKey = {"imageView" , "textView"};
        int[] arrayViewId = {R.id.imageView, R.id.textView};

        View view = inflater.inflate(R.layout.fragment_st_user_device, container, false);

        // A new list on each view creation keeps repeated onCreateView calls from stacking tiles,
        // since getData only appends.
        m_listMap = new ArrayList<>();//防止重复数据
        m_gridView = view.findViewById(R.id.gv_user_devices);
        //载入适配器
        m_simpleAdapter = new SimpleAdapter(view.getContext(), m_listMap, R.layout.grindview_function,
                arrayKey, arrayViewId);
        m_gridView.setAdapter(m_simpleAdapter);
        m_gridView.setOnItemClickListener(m_onItemClickListenerArea);

        // Runs after setAdapter and fills the list the adapter was built with.
        getData();
        return view;
    }

    /**
     * Returning false leaves each message to the Handler's own handleMessage.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    @Override
    public void registerHandler() {
        NetManage.getSingleton().registerHandler(m_handler);
    }

}
