/*
 * Holds one operator's APN settings as filled in by Gson, which writes the private fields by
 * reflection. That is why there are no setters, and renaming a field breaks its match with the
 * JSON key.
 */
package com.pelnelio.alarm_2.Bean;

/**
 * 一个运营商的 APN 设置，由 Gson 从 res/raw/juhealltour 读出；字段名与 JSON 的键一致
 * （"name", "APN", "userName", "password", "loginNumber"）。
 */
public class AllOperators {

    private String name;
    private String APN;
    private String userName;
    private String password;
    private String loginNumber;

    /**
     * APNAdapter shows this name as the row text.
     */
    public String getName() {
        return name;
    }

    public String getAPN() {
        return APN;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getLoginNumber() {
        return loginNumber;
    }
}
