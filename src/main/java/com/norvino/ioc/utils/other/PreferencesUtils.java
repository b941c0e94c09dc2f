/*
 * Stores and reads values in one private SharedPreferences file named by
 * SimonManager.getSharedPreferencesName(). The typed setter or getter is chosen from the runtime
 * type of the value or the default.
 */
package com.norvino.ioc.utils.other;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvino.ioc.SimonManager;

/**
 * SharedPreferences存取工具，文件名取自SimonManager
 */
public class PreferencesUtils {

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(SimonManager.getSharedPreferencesName(), Context.MODE_PRIVATE);
	}

	/**
	 * 按值的类型保存
	 */
	public static void put(Context context, String key, Object value) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		// Integer, Boolean, Float and Long are stored typed; anything else, such as a Double 1.5,
		// is stored as its toString "1.5".
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			// A null value is passed to putString as null, which SharedPreferences treats as
			// removing the key.
			editor.putString(key, value == null ? null : value.toString());
		}
		// apply updates the in-memory copy at once and writes to disk in the background.
		editor.apply();
	}

	/**
	 * 未保存时返回""，不返回null
	 */
	public static String getString(Context context, String key) {
		return getString(context, key, "");
	}

	public static String getString(Context context, String key, String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}

	/**
	 * 按默认值的类型读取
	 */
	public static Object get(Context context, String key, Object defaultValue) {
		SharedPreferences sp = getPreferences(context);
		// The default must match the stored type: reading a key saved as an Integer with a String
		// default makes SharedPreferences throw ClassCastException.
		if (defaultValue instanceof Integer) {
			return sp.getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultValue);
		} else if (defaultValue instanceof Float) {
			return sp.getFloat(key, (Float) defaultValue);
		} else if (defaultValue instanceof Long) {
			return sp.getLong(key, (Long) defaultValue);
		}
		return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
	}
}
