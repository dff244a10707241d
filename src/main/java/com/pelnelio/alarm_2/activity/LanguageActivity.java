/*
 * Screen for choosing a device's system language from eight radio buttons. The chosen button
 * becomes an index from 0 to 7 that is sent as the "SystemLanguage" data point. Incoming device
 * reports map the index back to a checked button. The device comes from the intent's
 * "GizWifiDevice" extra, and reports are received only between onResume and onPause.
 */
package com.pelnelio.alarm_2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.pelnelio.alarm_2.Base.ControlBaseActivity;
import com.pelnelio.alarm_2.R;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Description 语言设置
 */
public class LanguageActivity extends ControlBaseActivity {

    /**
     * Each button stands for one index, in this field order from 0 (en) to 7 (fr); both the send
     * and display mappings rely on that order.
     */
    private RadioButton enRadio, chRadio, geRadio, ruRadio, spRadio, poRadio, itRadio, frRadio;
    private GizWifiDevice mDevice;
    private ImageView setLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        initDevice();
        initView();
        initEvent();
    }


    private void initDevice() {
        // The extra is required: onResume and the send handler both use mDevice.
        mDevice = getIntent().getParcelableExtra("GizWifiDevice");
    }

    private void initView() {
        setLanguage = (ImageView) findViewById(R.id.set_language);

        enRadio = (RadioButton) findViewById(R.id.radio_en);
        chRadio = (RadioButton) findViewById(R.id.radio_ch);
        geRadio = (RadioButton) findViewById(R.id.radio_ge);
        ruRadio = (RadioButton) findViewById(R.id.radio_ru);
        spRadio = (RadioButton) findViewById(R.id.radio_sp);
        poRadio = (RadioButton) findViewById(R.id.radio_po);
        itRadio = (RadioButton) findViewById(R.id.radio_it);
        frRadio = (RadioButton) findViewById(R.id.radio_fr);

        // Labels are set here in each language's own name, so they read the same whatever the
        // phone's locale.
        enRadio.setText("English");
        chRadio.setText("中文");
        geRadio.setText("Deutsch");
        ruRadio.setText("русский");
        spRadio.setText("Español");
        poRadio.setText("Polski");
        itRadio.setText("Italiano");
        frRadio.setText("Français");
    }

    private void initEvent() {
        setLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button order maps to an index, for example the fourth button (ru) gives 3;
                // if no button is checked, data_SystemLanguage keeps its previous value and that
                // is sent again.
                if (enRadio.isChecked()) {
                    data_SystemLanguage = 0;
                } else if (chRadio.isChecked()) {
                    data_SystemLanguage = 1;
                } else if (geRadio.isChecked()) {
                    data_SystemLanguage = 2;
                } else if (ruRadio.isChecked()) {
                    data_SystemLanguage = 3;
                } else if (spRadio.isChecked()) {
                    data_SystemLanguage = 4;
                } else if (poRadio.isChecked()) {
                    data_SystemLanguage = 5;
                } else if (itRadio.isChecked()) {
                    data_SystemLanguage = 6;
                } else if (frRadio.isChecked()) {
                    data_SystemLanguage = 7;
                }
                // The chosen index is stored in the shared base class field before sending, so it
                // is also what showLanguage reads until a new report arrives.
                sendCommand(mDevice, "SystemLanguage", data_SystemLanguage);
            }
        });
    }

    @Override
    protected void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
        super.didReceiveData(result, device, dataMap, sn);

        // Only a successful report that contains a "data" entry refreshes the selection and closes
        // the dialog.
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS && dataMap.get("data") != null) {
            getDataFromReceiveDataMap(dataMap);
            showLanguage();
            DialogCancel();
        }
    }

    /**
     * This is the reverse of the send mapping; an index outside 0–7 leaves the current selection
     * unchanged.
     */
    private void showLanguage() {
        if (data_SystemLanguage == 0) {
            enRadio.setChecked(true);
        } else if (data_SystemLanguage == 1) {
            chRadio.setChecked(true);
        } else if (data_SystemLanguage == 2) {
            geRadio.setChecked(true);
        } else if (data_SystemLanguage == 3) {
            ruRadio.setChecked(true);
        } else if (data_SystemLanguage == 4) {
            spRadio.setChecked(true);
        } else if (data_SystemLanguage == 5) {
            poRadio.setChecked(true);
        } else if (data_SystemLanguage == 6) {
            itRadio.setChecked(true);
        } else if (data_SystemLanguage == 7) {
            frRadio.setChecked(true);
        }
    }

    protected void onResume() {
        super.onResume();
        // Registering on resume and clearing on pause keeps updates from reaching this screen
        // while it is hidden; checkState is called with the device after the listener is set.
        mDevice.setListener(gizWifiDeviceListener);
        checkState(mDevice);
    }

    protected void onPause() {
        super.onPause();
        mDevice.setListener(null);
    }

}
