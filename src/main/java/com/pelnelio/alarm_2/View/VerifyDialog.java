/*
 * Builds and immediately shows an alert dialog that asks for a username and password, then reports
 * to a listener whether they match the stored verification values. The constructor inflates the
 * layout, wires both buttons and sizes the window. The "no" tap and a completed "yes" check both
 * go only to the listener, so the listener decides whether to close the dialog through cancel().
 */
package com.pelnelio.alarm_2.View;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelio.alarm_2.R;
import com.pelnelio.alarm_2.Utils.SingletonCommon;

public class VerifyDialog {
    private AlertDialog mDialog;
    private OnBtnClickListener onBtnClickListener;

    /**
     * The dialog is already visible when the constructor returns; show() is only needed again
     * after cancel().
     */
    public VerifyDialog(Context context, String TltleData) {
        mDialog = new AlertDialog.Builder(context).create();
        View contenView = LayoutInflater.from(context).inflate(R.layout.verify_dialog, null);
        TextView tv_title = (TextView) contenView.findViewById(R.id.verify_dialog_tv_tltle);
        final TextView tv_no = (TextView) contenView.findViewById(R.id.verify_dialog_text_no);
        final TextView tv_yes = (TextView) contenView.findViewById(R.id.verify_dialog_text_yes);
        final EditText verify_dialog_tv_username = (EditText) contenView.findViewById(R.id.verify_dialog_tv_username);
        final EditText verify_dialog_tv_password = (EditText) contenView.findViewById(R.id.verify_dialog_tv_password);
        tv_title.setText(TltleData);
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping "no" does not close the dialog; that is left to the listener.
                if (onBtnClickListener != null) {
                    onBtnClickListener.onNoClick();
                }

            }
        });
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without a listener, a "yes" tap does nothing at all, not even the empty-field
                // toast.
                if (onBtnClickListener != null){
                    String name = verify_dialog_tv_username.getText().toString();
                    String password = verify_dialog_tv_password.getText().toString();
                    // If either field is empty, a toast is shown and the listener is not called.
                    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
                        Toast.makeText(context, context.getString(R.string.Login_NameNotEmpty), Toast.LENGTH_SHORT).show();
                    } else {
                        // 核对设置 "VerifyName" / "VerifyPassword"（默认 admin），区分大小写
                        SingletonCommon common = SingletonCommon.getInstance(context);
                        if(name.equals(common.getAppStringData("VerifyName", "admin")) && password.equals(common.getAppStringData("VerifyPassword", "admin"))){
                            // The listener gets true only when both the name and the password
                            // match; a mismatch passes false and leaves the dialog open.
                            onBtnClickListener.onYesClick(true);
                        }else{
                            onBtnClickListener.onYesClick(false);
                        }
                    }
                }

            }
        });

        mDialog.setView(contenView);
        mDialog.show();

        //修改dialog的大小
        int width = context.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        // Example: on a screen 1080 pixels wide, the dialog window becomes 864 pixels wide.
        lp.width = (int) (width * 0.8);
        mDialog.getWindow().setAttributes(lp);
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }

    public void show() {
        mDialog.show();
    }

    public void cancel() {
        mDialog.cancel();
    }

    public interface OnBtnClickListener {
        void onNoClick();

        void onYesClick(boolean isCheck);
    }
}
