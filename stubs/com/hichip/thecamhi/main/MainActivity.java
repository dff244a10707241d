/* Stand-in for the cameras' own module (com.hichip.thecamhi), a separate module that is not part of
 * this build: opened from DeviceControlActivity and SMSControlActivity, it only says so. */
package com.hichip.thecamhi.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        TextView text = new TextView(this);
        text.setPadding(pad, pad, pad, pad);
        text.setText("Cameras: the camera module is not part of this build.");
        setContentView(text);
    }
}
