/*
 * Lists the detectors registered on a Gizwits alarm device in a slide list, and deletes either one
 * detector type or all of them. dealData reads the detector list from each successful device
 * report, turned into a hex string by HexStrUtils, as 12 two-digit counts. There is one count per
 * type, named by the detector_list string array, and each non-zero count becomes a row. The
 * adapter asks for a row's deletion through a Delete message on the handler, which opens a
 * confirmation dialog. Confirming sends "Detector_Del" with that type's index, or 12 from the
 * delete-all button. The add icon opens AddDetectorActivity with the same device.
 */
package com.pelnelio.alarm_2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.pelnelio.alarm_2.Adapter.DetectorAdapter;
import com.pelnelio.alarm_2.Base.ControlBaseActivity;
import com.pelnelio.alarm_2.Bean.DetectorItem;
import com.pelnelio.alarm_2.R;
import com.pelnelio.alarm_2.Utils.HexStrUtils;
import com.pelnelio.alarm_2.View.MyDeleteDialog;
import com.pelnelio.alarm_2.View.SlideListView;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DetectorActivity extends ControlBaseActivity implements View.OnClickListener {

    private GizWifiDevice mDevice;
    private ImageView addImage;
    private SlideListView slvDetector;
    private DetectorAdapter detectorAdapter;
    private List<DetectorItem> detectorList;
    private String[] mDetector;
    private Button deleteAllBtn;
    /**
     * Message code the handler treats as a delete request for the DetectorItem in msg.obj.
     */
    protected static final int Delete = 112;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detector);

        initDevice();
        initView();
        initEvent();
    }

    private void initDevice() {
        mDevice = getIntent().getParcelableExtra(GizWifiDevice.class.getSimpleName());
        // Indexed by type 0 to 11 in dealData, so it needs at least 12 entries.
        mDetector = getResources().getStringArray(R.array.detector_list);
    }

    private void initView() {
        addImage = (ImageView) findViewById(R.id.add_detector);
        slvDetector = (SlideListView) findViewById(R.id.detector_listview);
        deleteAllBtn = (Button) findViewById(R.id.delete_all_btn);
        slvDetector.initSlideMode(SlideListView.MOD_RIGHT);
    }

    private void initEvent() {
        addImage.setOnClickListener(this);
        deleteAllBtn.setOnClickListener(this);
    }

    private void initData() {
        // Called only after dealData has rebuilt detectorList, so the list is not null here. The
        // delete-all button is hidden when no type has a non-zero count.
        if (detectorList.isEmpty()) {
            deleteAllBtn.setVisibility(View.GONE);
        }else {
            deleteAllBtn.setVisibility(View.VISIBLE);
        }
        // A new adapter is built for each report. The handler is passed in so that rows can post
        // Delete messages back to this activity.
        detectorAdapter = new DetectorAdapter(DetectorActivity.this, detectorList);
        detectorAdapter.setHandler(handler);
        slvDetector.setAdapter(detectorAdapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_detector:
                Intent intent = new Intent(DetectorActivity.this, AddDetectorActivity.class);
                Bundle data = new Bundle();
                data.putParcelable(GizWifiDevice.class.getSimpleName(),mDevice);
                intent.putExtras(data);
                startActivity(intent);
                break;

            case R.id.delete_all_btn:
                //删除所有探测器
                showDelDialog(R.string.Dector_DeleteAllStr, 12);
                break;
        }
    }

    @Override
    protected void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
        super.didReceiveData(result, device, dataMap, sn);
        // Dismisses the waiting dialog on every callback, including failed ones.
        DialogCancel();
        System.out.println("探测器Activity接收到数据...."+dataMap);
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS && dataMap.get("data") != null) {
            getDataFromReceiveDataMap(dataMap);
            System.out.println("探测器列表..." + data_DetectorList);
            if (data_DetectorList != null) {
                dealData(HexStrUtils.detectorToString(data_DetectorList));
            }
        }
    }

    private void dealData(String detList) {
        System.out.println("探测器列表22.." + detList);
        try {
            // Replaced on each report rather than cleared, so rows of types that are now zero
            // disappear.
            detectorList = new ArrayList<DetectorItem>();
            for (int i = 0; i < 12; i++) {
                // Type i takes characters 2i and 2i+1 as one hex byte. For example, "0A" at
                // positions 4 and 5 gives type 2 a count of 10, so the string needs at least 24
                // characters.
                int DetNumber = Integer.parseInt(detList.substring(2*i, 2 * i + 2), 16);
                if (DetNumber > 0) {
                    DetectorItem item = new DetectorItem();
                    item.setName(mDetector[i]);
                    item.setType(i);
                    item.setNumber(DetNumber);
                    detectorList.add(item);
                }
            }
            // Not reached when parsing throws, so the list already on screen stays as it was.
            initData();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDevice.setListener(gizWifiDeviceListener);
        checkState(mDevice);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mDevice.setListener(null);
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Other message codes are ignored.
            if (msg.what == Delete) {
                DetectorItem item = (DetectorItem) msg.obj;
                String str = String.format(
                        getResources().getString(R.string.Dector_DeleteSingleStr),
                        item.getName());
                // The type index from the item becomes the Detector_Del value if the user
                // confirms.
                showOneDelDialog(str,item.getType());
            }
        }
    };

    private void showDelDialog(int titleID,final int type) {

        final MyDeleteDialog selfDialog = new MyDeleteDialog(this);
        selfDialog.setTitle(titleID);
        selfDialog.setYesOnclickListener(new MyDeleteDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {

                // Sends the type captured when the dialog was opened, then closes the dialog. The
                // list is only refreshed by a later device report.
                sendCommand(mDevice, "Detector_Del", type);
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

    private void showOneDelDialog(String title,final int type) {

        final MyDeleteDialog selfDialog = new MyDeleteDialog(this);
        // Takes an already formatted string, unlike showDelDialog, which passes a string resource
        // id.
        selfDialog.setStrTitle(title);
        selfDialog.setYesOnclickListener(new MyDeleteDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {

                sendCommand(mDevice, "Detector_Del", type);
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
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending Delete messages so none reach the handler after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
