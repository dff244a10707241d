/*
 * Builds an APN setup command for the alarm host and opens it in the device's SMS app; the host
 * number and password come from the "phone" and "pwd" extras. The four fields (APN, account,
 * password, dial number) can be typed by hand or filled by choosing an operator in showApnDialog.
 * That list is parsed from a bundled raw JSON resource. sendAPN assembles the command text and
 * sendSMSDialog asks for confirmation and prefixes the host password. sendSms then opens a compose
 * screen prefilled with the text, and the user sends it from there. initEvent records the screen
 * size, which later sizes the operator dialog.
 */
package com.pelnelio.alarm_2.activity.sms;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.alarm_2.Adapter.APNAdapter;
import com.pelnelio.alarm_2.Base.BaseActivity;
import com.pelnelio.alarm_2.Bean.AllOperators;
import com.pelnelio.alarm_2.R;
import com.pelnelio.alarm_2.Utils.GsonUtil;
import com.pelnelio.alarm_2.Utils.SingletonCommon;
import com.pelnelio.alarm_2.View.MyDeleteDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

public class SMSAPNActivity extends BaseActivity implements View.OnClickListener{
    private EditText apnEdit;
    private EditText userEdit;
    private EditText passwordEdit;
    private EditText dialEdit;
    private TextView selectApn;
    private Button setApnBtn;
    private ImageView setApnImage;
    private SmsManager smsManager;
    /**
     * phoneNumber is where every message is addressed; userPwd is the host password placed in
     * front of every command.
     */
    private String phoneNumber,userPwd;
    private MyDeleteDialog selfDialog;
    /**
     * Screen size in pixels, recorded once in initEvent and used only to size the operator list
     * dialog.
     */
    private int screenWidth,screenHeight;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_apn);
        initView();
        initEvent();
    }

    private void initView() {
        apnEdit =  (EditText)findViewById(R.id.enter_apn);
        userEdit =  (EditText)findViewById(R.id.enter_account);
        passwordEdit =  (EditText)findViewById(R.id.enter_password);
        dialEdit =  (EditText)findViewById(R.id.dial_number);
        selectApn =  (TextView) findViewById(R.id.select_apn);
        setApnImage = (ImageView)findViewById(R.id.set_sms_apn);
        setApnBtn = (Button)findViewById(R.id.send_apn_btn);
    }

    private void initEvent() {
        smsManager = SmsManager.getDefault();
        Intent intent = getIntent();
        phoneNumber = intent.getStringExtra("phone");
        userPwd = intent.getStringExtra("pwd");
        setApnImage.setOnClickListener(this);
        setApnBtn.setOnClickListener(this);
        selectApn.setOnClickListener(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The image and the button do the same thing.
            case R.id.set_sms_apn:
            case R.id.send_apn_btn:
                sendAPN();
                break;
            case R.id.select_apn:
                showApnDialog();
                break;
        }
    }
    protected void sendAPN(){
        String apn = apnEdit.getText().toString();
        String account = userEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        String dial = dialEdit.getText().toString();
        // The command is refused only when all four fields are empty; one filled field is enough
        // to send.
        if(apn.isEmpty() && account.isEmpty() && password.isEmpty() && dial.isEmpty()){
            SingletonCommon.getInstance(this).showToast(R.string.Apn_Error,false);
        }else {
            // Empty fields keep their commas, so positions stay fixed. For example, APN "internet"
            // with empty account and password and dial "*99#" gives "#*#6#1internet,,,*99#,".
            String smsMsg = "#*#6#1" + apn + "," + account + "," + password + "," + dial + ",";
            sendSMSDialog(smsMsg);
        }
    }
    private void sendSMSDialog(final String msg){
        // One dialog is created and reused. Its listeners are replaced on every call, so Yes
        // always sends the message passed in most recently.
        if(selfDialog == null){
            selfDialog = new MyDeleteDialog(SMSAPNActivity.this);
        }
        selfDialog.setTitle(R.string.GSM_Common_Send);
        selfDialog.setYesOnclickListener(new MyDeleteDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                // The password comes first. For example, "1234" with the command above gives
                // "1234#*#6#1internet,,,*99#,".
                sendSms(userPwd + msg);
                selfDialog.dismiss();
            }
        });
        selfDialog.setNoOnclickListener(new MyDeleteDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                selfDialog.dismiss();
            }
        });
        selfDialog.show();
    }
    public void sendSms(String msg){
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("smsto:" + phoneNumber));
        intent.putExtra("sms_body", msg);
        // When no installed app handles "smsto:", nothing is opened and no message tells the user.
        if(intent.resolveActivity(getPackageManager()) != null){
            startActivity(intent);
        }
    }

    public void showApnDialog(){
        // The resource is read and parsed again each time the dialog opens; getFromRaw yields an
        // empty string if reading fails.
        final List<AllOperators> alldata = GsonUtil.jsonToBeanList(getFromRaw(),AllOperators.class);
        View noNetView = LayoutInflater.from(this).inflate(R.layout.dialog_apn_list, null);
        ListView listView = (ListView)noNetView.findViewById(R.id.apn_listview);
        Button dialogBtn = (Button)noNetView.findViewById(R.id.dialog_btn);
        APNAdapter adapter = new APNAdapter(this,alldata);
        listView.setAdapter(adapter);
        // The size comes from the screen recorded in initEvent. On a 1080x1920 screen the window
        // is 10800/11 = 981 by 7680/5 = 1536 pixels, with integer division dropping the fractions.
        final AlertDialog  alertDialog = new AlertDialog.Builder(this).create();
        //不先调用show()，alertDialog设置不了setContentView
        alertDialog.show();
        //设置对话框布局大小
        alertDialog.getWindow().setLayout(screenWidth * 10 / 11,screenHeight * 4 / 5);
        alertDialog.setContentView(noNetView);
        dialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing an operator overwrites all four fields, including anything typed, then
                // closes the list. Nothing is sent until the user presses send.
                apnEdit.setText(alldata.get(position).getAPN());
                userEdit.setText(alldata.get(position).getUserName());
                passwordEdit.setText(alldata.get(position).getPassword());
                dialEdit.setText(alldata.get(position).getLoginNumber());
                alertDialog.dismiss();
            }
        });
    }
    /**
     * Reads the whole raw resource into memory and decodes it with the platform default charset.
     * Any exception is printed and an empty string is returned instead.
     */
    private String getFromRaw(){
        String result = "";
        try {
            InputStream inputStream = getResources().openRawResource(R.raw.juhealltour);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int len = 0;
            // read returns -1 at the end. Only len bytes are copied each time, so a short last
            // chunk adds no stale bytes from the buffer.
            while((len=inputStream.read(bytes))!=-1){
                byteArrayOutputStream.write(bytes,0,len);
            }
            byteArrayOutputStream.close();
            inputStream.close();
            result = byteArrayOutputStream.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }
}
