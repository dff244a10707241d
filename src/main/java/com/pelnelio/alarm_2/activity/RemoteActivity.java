/*
 * Shows how many remotes a device has learned and lets the user add more or delete them all. The
 * device arrives as the "GizWifiDevice" parcelable extra and holds gizWifiDeviceListener only
 * between onResume and onPause, so device reports reach didReceiveData while the screen is in
 * front. Confirming the delete dialog sends Remote_Del and raises IsDelete. The next successful
 * report then either hides the list after a confirmed delete or shows the reported count.
 */
package com.pelnelio.alarm_2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnelio.alarm_2.Base.ControlBaseActivity;
import com.pelnelio.alarm_2.R;
import com.pelnelio.alarm_2.View.MyDeleteDialog;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.concurrent.ConcurrentHashMap;

public class RemoteActivity extends ControlBaseActivity implements View.OnClickListener {

    /**
     * Read once in onCreate and used without a null check in onResume and onPause, so the extra
     * must be present.
     */
    private GizWifiDevice mDevice;

    private ImageView addImage;

    private LinearLayout delRemote, remoteLayout;

    private TextView remoteNum;

    private Button goLearn;

    /**
     * True from the delete confirmation until a report with data_Remote_Del equal to 1 arrives or
     * the screen resumes.
     */
    private Boolean IsDelete = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote);

        initDevice();
        initView();
        initEvent();
    }

    private void initDevice() {
        mDevice = getIntent().getParcelableExtra("GizWifiDevice");
    }

    private void initView() {
        addImage = (ImageView) findViewById(R.id.add_remote);
        delRemote = (LinearLayout) findViewById(R.id.del_remote);
        remoteNum = (TextView) findViewById(R.id.remote_num);
        remoteLayout = (LinearLayout) findViewById(R.id.remote_layout);
        goLearn = (Button) findViewById(R.id.go_learn_btn);
    }

    private void initEvent() {
        addImage.setOnClickListener(this);
        delRemote.setOnClickListener(this);
        goLearn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_remote:
                goLearnRemote();
                break;
            case R.id.del_remote:
                showDelDialog();
                break;
            case R.id.go_learn_btn:
                goLearnRemote();
                break;

        }
    }


    /**
     * 跳转到学习遥控器页面
     */
    private void goLearnRemote() {
        // The same device is forwarded under the same key, so AddRemoteActivity can read it the
        // same way.
        Intent intent = new Intent(RemoteActivity.this, AddRemoteActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("GizWifiDevice", mDevice);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * 显示删除的dialog
     */
    private void showDelDialog() {

        final MyDeleteDialog selfDialog = new MyDeleteDialog(this);
        selfDialog.setTitle(R.string.Remote_DeleteAllStr);
        selfDialog.setYesOnclickListener(new MyDeleteDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                // Sends Remote_Del with value 0; IsDelete is raised right after, so the next
                // matching reply is read as a delete result.
                sendCommand(mDevice, "Remote_Del", 0);
                IsDelete = true;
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

    @Override
    protected void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
        // The base class handles the report first; DialogCancel then closes any pending dialog
        // whatever the result.
        super.didReceiveData(result, device, dataMap, sn);
        DialogCancel();

        System.out.println("RemoteActivity接收到数据...." + dataMap);
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS
                && dataMap.get("data") != null) {
            // Parsing has to come before the checks below, which read data_Remote_Del and
            // data_Remote_Num.
            getDataFromReceiveDataMap(dataMap);
            // Without a pending delete, or when data_Remote_Del is not 1, the report is treated as
            // a count update.
            if (IsDelete&&data_Remote_Del==1) {//如果是删除则隐藏
                IsDelete = false;
                System.out.println("遥控器删除..." + data_Remote_Del);
                remoteLayout.setVisibility(View.INVISIBLE);

            } else {//其他直接显示数量
                System.out.println("遥控器数量..." + data_Remote_Num);
                remoteNum.setText(data_Remote_Num + "");
                // A count of 0 still writes "0" into remoteNum but hides the whole remote layout;
                // a count of 3 shows "3" with the layout visible.
                if (data_Remote_Num == 0) {
                    remoteLayout.setVisibility(View.INVISIBLE);
                } else {
                    remoteLayout.setVisibility(View.VISIBLE);
                }
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        mDevice.setListener(gizWifiDeviceListener);
        // Resetting IsDelete drops a delete still pending from before the pause, so the next
        // report counts as a count update.
        IsDelete=false;
        checkState(mDevice);//检查
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaching stops device callbacks while this screen is not in front.
        mDevice.setListener(null);
    }


}
