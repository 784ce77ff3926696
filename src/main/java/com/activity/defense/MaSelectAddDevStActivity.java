package com.activity.defense;

/**
 * Smart 品牌主界面右上角的添加设备: 与 MaSelectAddDevActivity 相同的三种方式(扫码, 局域网搜索, 蓝牙配网)
 */
public class MaSelectAddDevStActivity extends MaSelectAddDevActivity {
}
