package com.activity.defense;

/**
 * Max 主机与 SIA 摄像机的外设: 与 MaPeripheralDevActivity 同样经 Home/DevList 列出外设, 点一个开或关 (Home/CtrlDev)
 */
public class MaPeripheralDevMaxActivity extends MaPeripheralDevActivity {
}
