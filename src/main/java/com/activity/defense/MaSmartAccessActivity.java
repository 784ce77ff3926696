/*
 * Door station home menu built from the resource menu items plus two added items, a temporary
 * password and do-not-disturb. Positions 0 and 1 open the video screen or the device detail screen
 * directly, passing the device id. Positions 2 and above first store the target class, then ask
 * AccessUtil for the app's grant info. m_handlerGrant opens that class only if the reply lists a
 * door whose doorId equals this device's DevId; otherwise it shows the no-grant tip.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bean.AccessInfo;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.AccessUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 门口机首页: 监视(MaSmartAccessVideoActivity, 按设备通道), 设备详情, 临时密码, 免打扰
 */
public class MaSmartAccessActivity extends MaBaseActivity {
    private HashMap<String, Object> m_hmData;
    /** 取到授权后要打开的界面 */
    private Class<?> m_grantClass;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frag_menu);
        setBackButton();
        // The map supplies DevAlias for the title, and DevId and Channels for the menu actions.
        m_hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
        setTitle((String) m_hmData.get("DevAlias"));
        ListView lvMenu = findViewById(R.id.lv_list);
        // 菜单末尾加临时密码和免打扰, 两者要先从门禁服务器取到这扇门的授权
        List<String> listMenu = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.frag_access_menu)));
        listMenu.add(getString(R.string.def2_access_password));
        listMenu.add(getString(R.string.def2_access_no_disturb));
        lvMenu.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listMenu));
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 2 maps to the password screen and any later position to do-not-disturb.
                // The class is kept in a field because the grant reply arrives later, on
                // m_handlerGrant.
                if (position >= 2) {
                    m_grantClass = position == 2 ? MaSmartAccessOpenDoorPasswordActivity.class
                            : MaSmartAccessNoDisturbingActivity.class;
                    AccessUtil.getSingleton().reqGetAppGrantInfo(m_handlerGrant);
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("IT_DEV_ID", (String) m_hmData.get("DevId"));
                if (position == 0) {
                    intent.setClass(MaSmartAccessActivity.this, MaSmartAccessVideoActivity.class);
                    intent.putExtra("IT_DEV_ALIAS", (String) m_hmData.get("DevAlias"));
                    // The channel count is passed only when it is positive. For example, Channels
                    // "4" adds IT_DEV_CH 4, while a value that parses to 0 or less leaves the
                    // extra out.
                    int s32Chs = XmlDevice.changeStrToS32((String) m_hmData.get("Channels"));
                    if (s32Chs > 0) {
                        intent.putExtra("IT_DEV_CH", s32Chs);
                    }
                } else {
                    intent.setClass(MaSmartAccessActivity.this, MaDevDetailInfoActivity.class);
                }
                startActivity(intent);
            }
        });
    }

    /** 授权回复 (GetAppGrantInfo): 找到本设备这扇门, 带着它打开选中的界面 */
    private final Handler m_handlerGrant = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Ignores messages of other kinds, as well as replies that arrive before any
            // grant-gated item has been chosen.
            if (msg.what != MsgDefined.CMD_JSON || m_grantClass == null) {
                return false;
            }
            try {
                JSONArray array = new JSONObject((String) msg.obj).getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject grant = array.getJSONObject(i);
                    // A door matches when its doorId equals this device's DevId. The first match
                    // opens m_grantClass with an AccessInfo built from the door's id, name and
                    // unit id, then returns before the tip below.
                    if (grant.optString("doorId").equals(m_hmData.get("DevId"))) {
                        AccessInfo info = new AccessInfo();
                        info.id = grant.optString("doorId");
                        info.name = grant.optString("doorName");
                        info.unitId = grant.optString("unitId");
                        Intent intent = new Intent(MaSmartAccessActivity.this, m_grantClass);
                        intent.putExtra("IT_DATA_KEY", info);
                        startActivity(intent);
                        return false;
                    }
                }
            } catch (Exception e) {
                LogUtil.e("GetAppGrantInfo " + e);
            }
            // Reached when no door matches, when the data array is empty, or when parsing fails.
            // Each of these cases shows the same no-grant tip.
            ToastUtil.showTips(R.string.def2_access_no_grant);
            return false;
        }
    });
}
