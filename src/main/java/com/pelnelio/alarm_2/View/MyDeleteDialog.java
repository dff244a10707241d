/*
 * A confirmation dialog whose title is built from a string resource, a plain string, or both.
 * setTitle and setStrTitle only store values; initData applies them once, when onCreate runs on
 * the first show, so both must be called before that to have any effect. The sure and cancel
 * buttons call the listeners set at click time and never dismiss the dialog themselves.
 */
package com.pelnelio.alarm_2.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelnelio.alarm_2.R;

public class MyDeleteDialog extends Dialog {

    private onNoOnclickListener noOnclickListener;//取消按钮被点击了的监听器
    private onYesOnclickListener yesOnclickListener;//确定按钮被点击了的监听器

    private TextView yes;//确定按钮
    private TextView no;//取消按钮
    private TextView titleTv;
    private String titleStr = null;
    /**
     * 0 means no resource title has been set.
     */
    private int titleID;
    private Context mContext;

    public MyDeleteDialog(Context context) {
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
        setContentView(R.layout.dialog_my_delete);

        setCanceledOnTouchOutside(false);
        initView();
        // Must follow initView, which finds titleTv, and reads the title fields stored before the
        // first show.
        initData();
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
    private void initData() {
        // With both set, the resource text comes first and the string is appended, so a resource
        // "Delete " and a string "alarm 1" give "Delete alarm 1".
        if(titleID != 0){
            if(titleStr != null){
                titleTv.setText(mContext.getResources().getString(titleID) + titleStr);
            }else{
                titleTv.setText(titleID);
            }

        }else{
            // With no resource id only the plain string is shown, and it is still null if neither
            // setter was called.
            titleTv.setText(titleStr);
        }

    }
    /**
     * 初始化界面控件
     */
    private void initView() {
        yes = (TextView) findViewById(R.id.dialog_sure);
        no = (TextView) findViewById(R.id.dialog_cancel);
        titleTv = (TextView) findViewById(R.id.dialog_delete_tv);
    }

    /**
     * 设置dialog标题
     * @param title 标题资源ID
     */
    @Override
    public void setTitle(int title) {
        titleID = title;
    }
    public void setStrTitle(String title) {
        titleStr = title;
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

}
