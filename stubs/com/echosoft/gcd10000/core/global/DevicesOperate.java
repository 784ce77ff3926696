// Stand-in for the echosoft gcd10000 P2P camera SDK: holds the listener that turns camera replies into broadcasts.
package com.echosoft.gcd10000.core.global;

import com.echosoft.gcd10000.core.ReceiveSettingListener;

public class DevicesOperate {
    private static final DevicesOperate s_instance = new DevicesOperate();
    private ReceiveSettingListener m_callBack;

    public static DevicesOperate getInstance() {
        return s_instance;
    }

    public void setCallBack(ReceiveSettingListener callBack) {
        m_callBack = callBack;
    }

    public ReceiveSettingListener getCallBack() {
        return m_callBack;
    }
}
