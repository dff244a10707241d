/*
 * Wraps the platform NumberPicker so that listeners receive this subclass instead of the base
 * picker, and lets the wheel be reloaded with a new list of labels whose indices become the
 * values. Each listener setter installs an adapter on the base picker that forwards every event
 * unchanged except for the picker argument.
 */
package com.pelnelio.alarm_2.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * 数字/文字选择器。滚轮本身由系统的 NumberPicker 实现，这里提供以 NumberPickerView 为参数的
 * 监听接口，以及用一组文字（序号 0..n-1）刷新显示内容的方法。
 */
public class NumberPickerView extends NumberPicker {

    public NumberPickerView(Context context) {
        super(context);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 选中值改变的回调
     */
    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    /**
     * 滚动状态改变的回调，scrollState 取 NumberPicker.OnScrollListener 的 SCROLL_STATE_* 值
     */
    public interface OnScrollListener {
        void onScrollStateChange(NumberPickerView view, int scrollState);
    }

    /**
     * Replaces any listener set before. The given listener must not be null, because the adapter
     * calls it without checking.
     */
    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        super.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(NumberPickerView.this, oldVal, newVal);
            }
        });
    }

    public void setOnScrollListener(final OnScrollListener listener) {
        super.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                listener.onScrollStateChange(NumberPickerView.this, scrollState);
            }
        });
    }

    /**
     * 显示 values 中的文字，值的范围变为 0..values.length-1
     */
    public void refreshByNewDisplayedValues(String[] values) {
        // 先去掉旧的文字，否则改范围时旧数组可能比新范围短
        setDisplayedValues(null);
        setMinValue(0);
        // For example, three labels give the values 0, 1 and 2.
        setMaxValue(values.length - 1);
        // The labels are set after the range, so the array length already matches max - min + 1
        // when the picker takes it.
        setDisplayedValues(values);
    }
}
