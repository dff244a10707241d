/*
 * Two flags for one socket slot, both false on a new item. SocketAdapter reads isExist for the
 * state text and isOpen for the switch label.
 */
package com.pelnelio.alarm_2.Bean;

/**
 * 一路无线插座：是否已添加（isExist）以及是否打开（isOpen）。
 */
public class SocketItem {

    private boolean isExist;
    private boolean isOpen;

    public boolean isIsExist() {
        return isExist;
    }

    public void setIsExist(boolean isExist) {
        this.isExist = isExist;
    }

    public boolean isIsOpen() {
        return isOpen;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }
}
