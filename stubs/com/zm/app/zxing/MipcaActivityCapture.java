/* Stand-in for the QR scanner screen (com.zm.app.zxing), which scans over the camera, a device this
 * build has no use of: the code is typed in instead. OK returns RESULT_OK with the text under both
 * extra keys the callers read ("scan.result@mail.example" for DeviceListActivity,
 * "qr.result@mail.example" for AddSocketActivity); Cancel and back return RESULT_CANCELED. */
package com.zm.app.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MipcaActivityCapture extends Activity {

    private EditText codeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);

        TextView tip = new TextView(this);
        tip.setText("Type the code shown on the device's QR label:");

        codeEdit = new EditText(this);
        codeEdit.setHint("QR code");
        codeEdit.setSingleLine(true);

        Button ok = new Button(this);
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = codeEdit.getText().toString();
                Intent data = new Intent();
                data.putExtra("scan.result@mail.example", text);
                data.putExtra("qr.result@mail.example", text);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(cancel);
        buttons.addView(ok);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.addView(tip);
        root.addView(codeEdit);
        root.addView(buttons);
        // 返回键走 Activity 默认的 finish，结果码默认就是 RESULT_CANCELED
        setContentView(root);
    }
}
