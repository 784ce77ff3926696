package com.quarevex;

/**
 * 3536D 录像机自带报警主机的布撤防页: 与 SIA 主机相同, 按区域读取和布撤防
 */
public class MaArm3536dFragment extends MaArmMaxFragment {
}
