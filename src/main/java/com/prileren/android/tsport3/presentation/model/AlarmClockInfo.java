package com.prileren.android.tsport3.presentation.model;

/**
 * 闹钟信息
 */
public class AlarmClockInfo {
    public byte action; // 0:删除 1:新增或修改
    public byte index; // 闹钟索引ID 1-6
    public byte mode; // 闹钟模式 0x01:对象模式(DO模式)，0x02:智能模式(睡眠模式检测)，0x03: 设备原来移动闹钟
    public int time; // 闹钟时间 单位秒: 从00:00到当前时刻所经历的秒数
    public byte repeat; // 闹钟重复次数
    public byte toggle; // 闹钟开关 0为关闭，1为开启
    /**
     * Index 0 is Sunday, 1 to 6 are Monday to Saturday; the array always holds seven entries.
     */
    public boolean[] activeDays = new boolean[7]; //周日，周一到周六，激活的日设为true

}
