/*
 * Gives one shared object for showing toasts and for reading and writing int, boolean and string
 * values in a private SharedPreferences file. Every use goes through getInstance, which also sets
 * the context that both toasts and preferences use.
 */
package com.pelnelio.alarm_2.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

/**
 * 公共单例：弹出提示和保存应用数据 (one SharedPreferences file).
 */
public class SingletonCommon {

	private static final String SP_NAME = "alarm_2_data";

	/**
	 * Created lazily by getInstance under the class lock.
	 */
	private static SingletonCommon instance;

	private Context context;

	private SingletonCommon() {
	}

	/**
	 * Every call takes the given context's application context, so a new Application replaces
	 * the one kept before.
	 */
	public static synchronized SingletonCommon getInstance(Context context) {
		if (instance == null) {
			instance = new SingletonCommon();
		}
		// The application context outlives activities, so keeping it in a static instance does not
		// hold a screen in memory.
		instance.context = context.getApplicationContext();
		return instance;
	}

	/** 显示资源文字提示，true为长提示 */
	public void showToast(int resId, boolean longToast) {
		Toast.makeText(context, resId, longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	/** 显示文字提示，true为长提示 */
	public void showStrToast(String str, boolean longToast) {
		Toast.makeText(context, str, longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	private SharedPreferences getSp() {
		// MODE_PRIVATE limits the file to this app. One file serves all three value kinds, so
		// reading a key as a different kind throws ClassCastException.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public boolean getAppBoolData(String key, boolean defValue) {
		return getSp().getBoolean(key, defValue);
	}

	public void saveAppBoolData(String key, boolean value) {
		// apply updates the in-memory values at once and writes to disk in the background, so a
		// following get already sees the new value.
		getSp().edit().putBoolean(key, value).apply();
	}

	public String getAppStringData(String key, String defValue) {
		return getSp().getString(key, defValue);
	}

	public void saveAppStringData(String key, String value) {
		getSp().edit().putString(key, value).apply();
	}

	public int getIntData(String key, int defValue) {
		return getSp().getInt(key, defValue);
	}

	public void saveIntData(String key, int value) {
		getSp().edit().putInt(key, value).apply();
	}
}
