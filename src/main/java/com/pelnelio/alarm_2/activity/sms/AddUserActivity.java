/*
 * Stores a new user (name, phone, password) as a UserItem row through FinalDb when the button is
 * pressed. onCreate sets the layout, then initView looks up the views, and only after that can
 * initEvent attach the click listener. In onClick, the name and phone must both be non-empty, the
 * phone may have at most 20 characters, and no stored row may already use that phone. If all
 * checks pass, the row is saved and the screen closes; otherwise a toast names the problem and the
 * screen stays open.
 */
package com.pelnelio.alarm_2.activity.sms;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelnelio.alarm_2.Base.BaseActivity;
import com.pelnelio.alarm_2.Bean.UserItem;
import com.pelnelio.alarm_2.R;
import com.pelnelio.alarm_2.Utils.SingletonCommon;

import net.tsz.afinal.FinalDb;

import java.util.List;

public class AddUserActivity extends BaseActivity implements View.OnClickListener{
    private Button sureBtn;
    /**
     * The password field is read but never validated, so an empty password is saved as an empty
     * string.
     */
    private EditText phoneEdit,userEdit,userPwd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user);
        initView();
        initEvent();
    }

    private void initView() {
        sureBtn = (Button)findViewById(R.id.add_user_btn);
        phoneEdit = (EditText)findViewById(R.id.phone_edit);
        userEdit = (EditText)findViewById(R.id.user_edit);
        userPwd = (EditText)findViewById(R.id.phone_pwd);
    }

    private void initEvent() {
        sureBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_user_btn:
                String phone = phoneEdit.getText().toString();
                String user = userEdit.getText().toString();
                String pwd = userPwd.getText().toString();
                // Only the name and phone are required; the password may be blank.
                if(user.isEmpty() || phone.isEmpty()){
                    SingletonCommon.getInstance(this).showToast(R.string.Common_AllNotEmpty,false);
                }else {
                    // Length counts characters, so a 20-digit number passes and a 21-digit one is
                    // rejected.
                    if (phone.length() > 20){
                        SingletonCommon.getInstance(this).showToast(R.string.Common_PhoneLen,false);
                    }else {
                        FinalDb db = FinalDb.create(getApplicationContext());
                        // double quotes inside the quoted value are escaped by doubling them
                        List<UserItem> list = db.findAllByWhere(UserItem.class,"userPhone=\"" + phone.replace("\"", "\"\"") + "\"");
                        // An empty result means no row has this phone yet; any match blocks the
                        // insert, even if its name differs.
                        if(list.isEmpty()) {
                            UserItem item = new UserItem();
                            item.setUserName(user);
                            item.setUserPhone(phone);
                            item.setUserPwd(pwd);
                            db.save(item);
                            // The screen closes only after a successful save, so on any error the
                            // typed input stays in place to be corrected.
                            finish();
                        }else {
                            SingletonCommon.getInstance(this).showToast(R.string.GSM_Add_PhoneExit,false);
                        }
                    }
                }
                break;
        }
    }
}
