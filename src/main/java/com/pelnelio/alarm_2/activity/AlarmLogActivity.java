/*
 * Shows the stored alarm log of one device, whose GizWifiDevice arrives in the launching intent
 * under the key "GizWifiDevice". On creation it first trims that device's rows in the local
 * FinalDb table to the newest 50. It then loads the remaining rows by MAC address, newest id
 * first, into a swipeable list adapter. DeleteAll empties both the shown list and the stored rows
 * for the current MAC once the user confirms. initDevice must run before trimming and loading,
 * since both read the MAC from mDevice.
 */
package com.pelnelio.alarm_2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelnelio.alarm_2.Adapter.LogAdapter;
import com.pelnelio.alarm_2.Base.BaseActivity;
import com.pelnelio.alarm_2.Bean.LogItem;
import com.pelnelio.alarm_2.R;
import com.pelnelio.alarm_2.Utils.DateUtil;
import com.pelnelio.alarm_2.View.MyDeleteDialog;
import com.pelnelio.alarm_2.View.MyListView;
import com.daimajia.swipe.util.Attributes;
import com.gizwits.gizwifisdk.api.GizWifiDevice;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

//日志界面
public class AlarmLogActivity extends BaseActivity {

    private TextView timeTv;
    private TextView dataTv;
    private MyListView logListView;
    /**
     * Rows of the current device, newest first. The list is handed to the adapter, and DeleteAll
     * clears it and then notifies the adapter so the view empties.
     */
    private List<LogItem> mDatas;
    private LogAdapter mAdapter;
    private GizWifiDevice mDevice;
    private MyDeleteDialog selfDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_log);

        initDevice();
        initView();
        initEvent();
    }

    private void initDevice() {
        Intent intent = getIntent();
        // delExcessData, getData and DeleteAll all read the MAC from this device, so it has to be
        // set before initEvent runs.
        mDevice = intent.getParcelableExtra("GizWifiDevice");
    }

    private void initView() {
        timeTv = (TextView) findViewById(R.id.time_tv);
        dataTv = (TextView) findViewById(R.id.data_tv);

        logListView = (MyListView) findViewById(R.id.log_listview);
        logListView.setFocusable(false);
    }

    private void initEvent() {
        // Trimming runs before loading, so the loaded list holds at most 50 rows of this device.
        delExcessData();//先删除超过50条的数据
        getData();
        mAdapter = new LogAdapter(AlarmLogActivity.this,mDatas);
        // Multiple mode lets more than one swiped row stay open at the same time; onResume closes
        // them all again.
        mAdapter.setMode(Attributes.Mode.Multiple);
        logListView.setAdapter(mAdapter);
    }

    //删除日志超过50条的日志信息
    private void delExcessData(){
        FinalDb db = FinalDb.create(getApplicationContext());
        String currentMac = mDevice.getMacAddress();
        // Of this mac's rows, every one but the 50 newest ids is deleted. For example, with 70
        // rows of this mac, the 20 with the lowest id go, and other devices' rows stay.
        db.deleteByWhere(LogItem.class,"mac=\""+currentMac+"\" and id not in (select kept.id from alarm_log kept where kept.mac=alarm_log.mac order by kept.id desc limit 50)");
    }

    //获取当前设备的全部日志信息
    private void getData(){
        FinalDb db = FinalDb.create(getApplicationContext());
        mDatas = new ArrayList<LogItem>();
        String currentMac = mDevice.getMacAddress();
        // Descending id order puts the newest entry first, which matches the 50 highest ids kept
        // by delExcessData.
        mDatas = db.findAllByWhere(LogItem.class,"mac=\"" +currentMac+"\"", "id DESC");
        System.out.println("报警条数..."+mDatas.size());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAdapter.closeAllItems();//当activity活动恢复时，将日志条目展开状态合并
        // Time, date and weekday are refreshed on every resume, not only on creation, so they are
        // current when the user comes back.
        timeTv.setText(DateUtil.getSystime());
        dataTv.setText(DateUtil.getSysDate() + "\n" + DateUtil.getWeek(this));
    }

    /**
     * Takes a View so it can be wired as a click handler. The dialog is built once and reused,
     * while its title and both listeners are set again on each call.
     */
    public void  DeleteAll(View view){
        if (selfDialog == null) {
            selfDialog = new MyDeleteDialog(AlarmLogActivity.this);
        }

        selfDialog.setTitle(R.string.Alarm_DeleteAllAlter);

        selfDialog.setYesOnclickListener(new MyDeleteDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                // Only this MAC's rows are removed, from the screen and from the database; other
                // devices' logs stay.
                mDatas.clear();
                mAdapter.notifyDataSetChanged();
                //清空数据库中当前网卡的数据
                FinalDb db = FinalDb.create(getApplicationContext());

                String currentMac = mDevice.getMacAddress();
                db.deleteByWhere(LogItem.class, "mac=\"" + currentMac + "\"");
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
}
