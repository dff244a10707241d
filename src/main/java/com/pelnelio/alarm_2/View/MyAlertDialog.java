/*
 * A message dialog with OK and cancel buttons that builds its views in the constructor, so its
 * chained setters can be called right after construction and before show. Each button first runs
 * its listener, if one is set, and then closes the dialog itself: cancel through cancel() and OK
 * through dismiss(). The back key and outside taps are disabled, so the two buttons are the only
 * way the user can close it.
 */
package com.pelnelio.alarm_2.View;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pelnelio.alarm_2.R;

public class MyAlertDialog extends Dialog {

    private TextView okView, cancelView, textView;

    private View lineView;

    private OnCancelClickListener onCancelClickListener;

    private OnOkClickListener onOkClickListener;

    public MyAlertDialog(Context context) {
        super(context);
        init();
        initView();
    }
    private void init() {
        // With the next line, neither the back key nor a tap outside can close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Window features must be requested before setContentView, which is why this comes before
        // the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_dialog);
    }

    private void initView() {
        textView = findViewById(R.id.renameView);
        cancelView = findViewById(R.id.cancelView);
        okView = findViewById(R.id.okView);
        lineView = findViewById(R.id.lineView);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onCancelClickListener != null){
                    onCancelClickListener.onCancel();
                }
                // cancel() also notifies any OnCancelListener registered on the Dialog before
                // dismissing, while the OK path below only dismisses.
                MyAlertDialog.this.cancel();
            }
        });

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onOkClickListener != null){
                    onOkClickListener.onOk();
                }
                // Runs after the callback, so the listener still sees the dialog open.
                MyAlertDialog.this.dismiss();
            }
        });
    }

    /**
     * 设置提示内容 ；
     * @param resID 消息内容
     */
    public MyAlertDialog setMessage(int resID){
        // The resource id is turned into text through the dialog's own context.
        textView.setText(getContext().getText(resID));
        return this;
    }

    /**
     * 设置提示内容 ；
     * @param msg 消息内容
     */
    public MyAlertDialog setMessage(String msg){
        textView.setText(msg);
        return this;
    }
    /**
     * 设置提示内容 对齐方式；
     * @param gravity 对齐方式
     */
    public MyAlertDialog setMessageGravity(int gravity){
        textView.setGravity(gravity);
        return this;
    }
    /**
     * 设置取消按钮的文字；
     * @param resID 文字内容
     */
    public MyAlertDialog setCancelText(int resID){
        cancelView.setText(resID);
        return this;
    }

    /**
     * 设置确定按钮的文字；
     * @param resID 文字内容
     */
    public MyAlertDialog setOkText(int resID){
        okView.setText(resID);
        return this;
    }

    /**
     * 设置取消按钮的显示隐藏；
     * @param visibility 显示隐藏
     */
    public MyAlertDialog setVisibilityCancelView(boolean visibility){
        // GONE rather than INVISIBLE, so the hidden button and its divider take no space in the
        // layout.
        int visibilityInt = visibility ? View.VISIBLE : View.GONE;
        cancelView.setVisibility(visibilityInt);
        lineView.setVisibility(visibilityInt);
        return this;
    }

    public MyAlertDialog setOnOkClickListener(OnOkClickListener onOkClickListener) {
        this.onOkClickListener = onOkClickListener;
        return this;
    }

    public MyAlertDialog setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
        return this;
    }

    public interface OnOkClickListener{
        void onOk();
    }

    public interface OnCancelClickListener{
        void onCancel();
    }

}
