/*
 * Lists eight socket channels of the device passed in the "GizWifiDevice" extra and toggles them.
 * On each successful report, getDataFromReceiveDataMap runs, data_Wireless_Device_List is turned
 * into a string by HexStrUtils.detectorToString, and initData rebuilds socketList and a new
 * SocketAdapter from it. Tapping a row opens AddSocketActivity for that position. Tapping a switch
 * inside a row goes through SwitchListener, which sends a Wireless_Device_Ctrl command. The device
 * listener is bound in onResume and cleared in onPause.
 */
package com.pelnelio.alarm_2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelnelio.alarm_2.Adapter.SocketAdapter;
import com.pelnelio.alarm_2.Base.ControlBaseActivity;
import com.pelnelio.alarm_2.Bean.SocketItem;
import com.pelnelio.alarm_2.R;
import com.pelnelio.alarm_2.Utils.HexStrUtils;
import com.pelnelio.alarm_2.Utils.SingletonCommon;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class SocketActivity extends ControlBaseActivity {

    private GizWifiDevice mDevice;
    private ListView mListView;
    private SocketAdapter socketAdapter;
    /**
     * Replaced with a new list on every initData call. SwitchListener indexes it by the clicked
     * view's tag.
     */
    public List<SocketItem> socketList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_socket);

        initDevice();
        initView();
    }

    private void initView(){

        mListView = (ListView) findViewById(R.id.socket_listview);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                Intent intent = new Intent(SocketActivity.this, AddSocketActivity.class);
                // The row index goes out under the "Postion" key, together with the device under
                // "GizWifiDevice".
                intent.putExtra("Postion",position);
                intent.putExtra("GizWifiDevice",mDevice);
                startActivity(intent);

            }
        });

    }

    private void initDevice(){
        mDevice = getIntent().getParcelableExtra("GizWifiDevice");
    }

    //监听SDK回调
    @Override
    protected void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
        super.didReceiveData(result, device, dataMap, sn);

        System.out.println("智能插座Activity接收到数据...." + dataMap);

        // Reports with a failing code or without a "data" entry are ignored, and the list stays as
        // it was. An exception while parsing is printed, and DialogCancel is then skipped.
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS && dataMap.get("data") != null) {

            try {

                getDataFromReceiveDataMap(dataMap);
                String treeInfo = HexStrUtils.detectorToString(data_Wireless_Device_List);
                System.out.println("智能插座..."+ treeInfo);
                initData(treeInfo);
                DialogCancel();
            }catch (Exception e){
                e.printStackTrace();
            }

        }

    }

    private void initData(String treeInfo){

        socketList = new ArrayList<>();

        // Only a string of exactly 32 characters is parsed. Any other length leaves socketList
        // empty, and the adapter is still rebuilt with that empty list.
        if(treeInfo.length() == 32){

            // 8 路插座，每路 4 个十六进制字符：前 2 位为模式，后 2 位为状态
            for (int i = 0; i < 8; i++) {
                SocketItem socketItem = new SocketItem();

                String modeStr = treeInfo.substring(i * 4, i * 4 + 2);
                String statusStr = treeInfo.substring(i * 4 + 2, i * 4 + 4);
                // Mode "00" marks a channel as absent. A channel counts as on only when both mode
                // and status are "01". Example: channel 2 covers characters 8 to 11; "0101" is
                // present and on, "0201" is present and off, "0001" is absent.
                if (modeStr.equals("00")) {
                    socketItem.setIsExist(false);
                } else {
                    socketItem.setIsExist(true);
                }
                if (modeStr.equals("01") && statusStr.equals("01")) {
                    socketItem.setIsOpen(true);
                } else {
                    socketItem.setIsOpen(false);
                }
                socketList.add(socketItem);
            }


        }

        socketAdapter = new SocketAdapter(this, socketList, SwitchListener);
        mListView.setAdapter(socketAdapter);

    }



    /**
     * 单击事件监听器，对所有按钮的单击事件进行监听捕捉
     */
    private View.OnClickListener SwitchListener = new View.OnClickListener() {
        public void onClick(View v) {

            // The tag holds the row position as text. It is parsed back to an index into
            // socketList.
            int position = Integer.parseInt(v.getTag().toString());
            if(socketList.get(position).isIsExist()){
                String sendStr;
                if(socketList.get(position).isIsOpen()){
                    // The command text is the position followed by "0" to turn off or "1" to turn
                    // on. For example, channel 3 that is currently off gives "31", which is then
                    // converted through str2HexStr and hexStringToBytes. socketList itself changes
                    // only when the next report arrives.
                    sendStr = position + "0";
                }else{
                    sendStr = position + "1";
                }

                System.out.println("sendStr......" + sendStr);

                sendCommand(mDevice, "Wireless_Device_Ctrl", HexStrUtils.hexStringToBytes(HexStrUtils.str2HexStr(sendStr)));

            }else{
                SingletonCommon.getInstance(SocketActivity.this).showToast(R.string.Socket_FirstAddSocket,false);
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        //绑定监听
        mDevice.setListener(gizWifiDeviceListener);

        //检查设备连接状态，并设置主题
        checkState(mDevice);

    }


    @Override
    protected void onPause() {
        super.onPause();
        //取消监听
        mDevice.setListener(null);

    }
}
