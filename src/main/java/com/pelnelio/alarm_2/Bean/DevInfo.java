/*
 * Read-only camera record with only getters for its device id and status.
 */
package com.pelnelio.alarm_2.Bean;

/**
 * 一台摄像机：设备号（devid）和状态（stats，1 或 2 为在线）。
 */
public class DevInfo {

    private String devid;
    private int stats;

    public String getDevid() {
        return devid;
    }

    public int getStats() {
        return stats;
    }
}
