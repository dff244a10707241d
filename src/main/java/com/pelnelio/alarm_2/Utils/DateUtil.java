/*
 * Formats the current moment in three ways, building a new SimpleDateFormat on every call because
 * one instance must not be shared between threads.
 */
package com.pelnelio.alarm_2.Utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

	/** 当前时间 "HH:mm" */
	public static String getSystime() {
		return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
	}

	/** 当前日期 "yyyy-MM-dd" */
	public static String getSysDate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
	}

	/** 今天是星期几，用context的语言显示 */
	public static String getWeek(Context context) {
		// The weekday follows the locale of the context's resources rather than the default
		// locale, so an app shown in English gives "Monday" whatever the phone's default.
		Locale locale = context.getResources().getConfiguration().locale;
		return new SimpleDateFormat("EEEE", locale).format(new Date());
	}
}
