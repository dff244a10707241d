/*
 * Plain holder for one SMS user saved through FinalDb, with a getter and setter for every column,
 * including the key.
 */
package com.pelnelio.alarm_2.Bean;

/**
 * 短信用户：一台主机的名称、号码和密码，由 FinalDb 保存（id 为自增主键）。
 */
public class UserItem {

    private int id;
    private String userName;
    private String userPhone;
    private String userPwd;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * The phone number is kept as a String, so leading zeros and a leading plus sign stay as
     * typed.
     */
    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }
}
