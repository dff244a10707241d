/*
 * One alarm log record, saved by MessageCenter and shown and deleted by LogAdapter; FinalDb maps
 * its fields to the columns of alarm_log.
 */
package com.pelnelio.alarm_2.Bean;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 报警日志：某台设备（mac）的一条报警内容（msg）和收到的时间（time），存在表 alarm_log 中。
 */
@Table(name = "alarm_log")
public class LogItem {

    /**
     * LogAdapter passes this to deleteById, so it must hold the record's key as read back from
     * FinalDb.
     */
    private int id;
    private String mac;
    private String msg;
    private String time;

    public int getId() {
        return id;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
