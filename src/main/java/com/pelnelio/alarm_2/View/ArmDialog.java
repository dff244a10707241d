/*
 * Shows a dialog with a number picker filled from the arm_delayed string array and reports the
 * user's choice. When the dialog is first created, onCreate inflates the layout, finds the buttons
 * and the picker, and points the picker's callbacks back at this object. Each picker value change
 * stores the new index in armValue, and getArmMsg turns that index into the displayed string. The
 * sure and cancel buttons only call whatever listeners are set at click time and never close the
 * dialog themselves, so callers must dismiss it.
 */
package com.pelnelio.alarm_2.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelnelio.alarm_2.R;

public class ArmDialog extends Dialog implements NumberPickerView.OnScrollListener, NumberPickerView.OnValueChangeListener {

    private onNoOnclickListener noOnclickListener;//取消按钮被点击了的监听器
    private onYesOnclickListener yesOnclickListener;//确定按钮被点击了的监听器

    private TextView yes;//确定按钮
    private TextView no;//取消按钮
    private NumberPickerView mNumberPickerView;
    private String[] mDisplayValues;
    private Context mContext;
    /**
     * Index of the current picker choice; it stays 0, the first entry, if the user never scrolls.
     */
    private int armValue = 0;
    /**
     * Text of the selection, rewritten each time getArmMsg is called.
     */
    private String armMsg = "0";

    public ArmDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
    }

    /**
     * 设置取消按钮的监听
     * @param onNoOnclickListener 取消的回调
     */
    public void setNoOnclickListener(onNoOnclickListener onNoOnclickListener) {
        this.noOnclickListener = onNoOnclickListener;
    }

    /**
     * 设置确定按钮的监听
     * @param yesOnclickListener 确定的回调
     */
    public void setYesOnclickListener(onYesOnclickListener yesOnclickListener) {
        this.yesOnclickListener = yesOnclickListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_arm);

        // Outside taps do not close the dialog, so it ends only through the buttons, the back key
        // or a caller's dismiss.
        setCanceledOnTouchOutside(false);
        // initView must run first because initEvent attaches listeners to the views it finds.
        initView();
        initEvent();

    }


    private void initEvent() {
        //设置确定按钮被点击后，向外界提供监听
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
        //设置取消按钮被点击后，向外界提供监听
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        yes = findViewById(R.id.dialog_sure);
        no = findViewById(R.id.dialog_cancel);
        mNumberPickerView = findViewById(R.id.arm_picker);
        mNumberPickerView.setOnScrollListener(this);
        mNumberPickerView.setOnValueChangedListener(this);
        // getArmMsg indexes this same array, so the picker's entries and the returned text stay in
        // step.
        mDisplayValues = mContext.getResources().getStringArray(R.array.arm_delayed);
        mNumberPickerView.refreshByNewDisplayedValues(mDisplayValues);
    }

    /**
     * 取消按钮被点击了的回调
     */
    public interface onNoOnclickListener {
        public void onNoClick();
    }

    /**
     * 确定按钮被点击了的回调
     */
    public interface onYesOnclickListener {
        public void onYesClick();
    }

    @Override
    public void onScrollStateChange(NumberPickerView view, int scrollState) {

    }

    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        // newVal is kept unchanged and later used directly as an index into mDisplayValues.
        armValue = newVal;
        System.out.println("armValue..." + armValue);
    }

    public int getArmValue() {
        return armValue;
    }

    public String getArmMsg() {
        // mDisplayValues is only filled in initView, so this needs the dialog to have been shown
        // once before it is called.
        armMsg = mDisplayValues[armValue];
        return armMsg;
    }
}
