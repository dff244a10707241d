/*
 * Edits an existing UserItem whose id, name and phone arrive as Intent extras, then writes the
 * changed values back through FinalDb. initEvent reads the extras, fills the name and phone fields
 * and leaves the password field empty. onClick runs the same checks as adding a user: name and
 * phone must be non-empty and the phone at most 20 characters. It then runs a uniqueness check
 * that still lets the row keep its own phone. On success, a UserItem carrying the same id is
 * passed to update and the screen closes.
 */
package com.pelnelio.alarm_2.activity.sms;

import android.content.Intent;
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

public class EditUserActivity extends BaseActivity implements View.OnClickListener{
    private Button sureBtn;
    private EditText phoneEdit,userEdit,userPwd;
    /**
     * Primary key of the row being edited. The update in onClick uses it to find the row.
     */
    private int dbId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user);
        initView();
        initEvent();
    }

    private void initView() {
        sureBtn = (Button)findViewById(R.id.edit_user_btn);
        phoneEdit = (EditText)findViewById(R.id.phone_edits);
        userEdit = (EditText)findViewById(R.id.user_edits);
        userPwd = (EditText)findViewById(R.id.phone_pwd);
    }

    private void initEvent() {
        Intent intent = getIntent();
        // If the caller passes no "ID" extra, this is 0, and the update then targets id 0.
        dbId = intent.getIntExtra("ID",0);
        userEdit.setText(intent.getStringExtra("UserName"));
        // The password is not filled in from the extras, so unless the user retypes it, the empty
        // text is written as the password.
        phoneEdit.setText(intent.getStringExtra("UserPhone"));
        sureBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.edit_user_btn:
                String phone = phoneEdit.getText().toString();
                String user = userEdit.getText().toString();
                String pwd = userPwd.getText().toString();
                // Only name and phone are required; a blank password is accepted.
                if(user.isEmpty() || phone.isEmpty()){
                    SingletonCommon.getInstance(this).showToast(R.string.Common_AllNotEmpty,false);
                }else {
                    // Same limit as adding: a 20-digit number passes and a 21-digit one is
                    // rejected.
                    if (phone.length() > 20){
                        SingletonCommon.getInstance(this).showToast(R.string.Common_PhoneLen,false);
                    }else {
                        FinalDb db = FinalDb.create(getApplicationContext());
                        // double quotes inside the quoted value are escaped by doubling them
                        List<UserItem> list = db.findAllByWhere(UserItem.class,"userPhone=\"" + phone.replace("\"", "\"\"") + "\"");
                        // The update proceeds only when the typed phone matches no stored row
                        // but the one being edited. Otherwise a toast is shown and the screen
                        // stays open.
                        if(list.isEmpty() || (list.size() == 1 && list.get(0).getId() == dbId)) {
                            // A new object carrying dbId lets update locate the stored row by id.
                            // All three text values replace the stored ones, including an empty
                            // password.
                            UserItem item = new UserItem();
                            item.setId(dbId);
                            item.setUserName(user);
                            item.setUserPhone(phone);
                            item.setUserPwd(pwd);
                            db.update(item);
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
