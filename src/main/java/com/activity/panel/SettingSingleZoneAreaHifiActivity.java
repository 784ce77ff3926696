package com.activity.panel;

/**
 * HiFi(高配键盘)主机的单个防区设置: 与普通面板相同的 Host/SetZone 标签和关联摄像机, 由防区列表按设备类型选用.
 */
public class SettingSingleZoneAreaHifiActivity extends SettingSingleZoneAreaActivity {
}
