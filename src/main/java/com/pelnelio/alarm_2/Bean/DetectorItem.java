/*
 * Plain holder for one detector type, filled in with setters and shown by DetectorAdapter. The
 * adapter prints the name and, through Row_DetectorCount, the number.
 */
package com.pelnelio.alarm_2.Bean;

/**
 * 一类探测器：名称、类型序号（detector_list 中的位置）和已学习的数量。
 */
public class DetectorItem {

    private String name;
    private int type;
    private int number;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
