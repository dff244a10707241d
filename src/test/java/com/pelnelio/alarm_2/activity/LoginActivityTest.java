package com.pelnelio.alarm_2.activity;

import android.content.Intent;

import com.pelnelio.alarm_2.AppTest;
import com.pelnelio.alarm_2.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LoginActivityTest extends AppTest {

    @Test
    public void loginOpensDeviceList() {
        signIn("13800000000", "pass1");
        LoginActivity login = start(LoginActivity.class).get();
        type(login, R.id.account, "13800000000");
        type(login, R.id.password, "pass1");
        click(login, R.id.login);
        idle();
        assertEquals(text(R.string.Common_LoginSuc), toast());
        Intent next = nextStarted(login);
        assertEquals(DeviceListActivity.class.getName(), next.getComponent().getClassName());
    }
}
