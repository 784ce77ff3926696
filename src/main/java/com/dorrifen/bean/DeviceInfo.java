/*
 * Groups shared constants: DeviceStatus gives the int codes a device status may take, and
 * DeviceReturn gives the string keys did, channel and status.
 */
package com.dorrifen.bean;

public class DeviceInfo {

    public static class DeviceStatus {
        public static final int DEVICE_CONN = 0;//连接中
        public static final int DEVICE_ONLINE = 1;//在线
        public static final int DEVICE_OFFLINE = 2;//离线
        /**
         * The codes jump from 2 to 5, and no constant is defined for 3 or 4.
         */
        public static final int DEVICE_WRONGPWD = 5;//密码错误
        public static final int DEVICE_TOO_MANY = 6;//连接数太多
    }

    public static class DeviceReturn {
        public static final String DEVICE_DID = "did";
        public static final String DEVICE_CHANNEL = "channel";
        public static final String DEVICE_STATUS ="status";
    }
}
