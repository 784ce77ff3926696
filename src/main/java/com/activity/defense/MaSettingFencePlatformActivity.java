package com.activity.defense;

/**
 * 脉冲控制键盘的平台(中心)连接设置: 控制键盘走与 JSON 主机相同的 7003/7004 平台参数,
 * 界面和请求沿用 MaSettingPlatformJsonActivity
 */
public class MaSettingFencePlatformActivity extends MaSettingPlatformJsonActivity {
}
