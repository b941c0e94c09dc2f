/*
 * Loads assets/scmc.properties once and returns the value for a key, or null when the key is
 * absent.
 */
package com.valvaria.scmcapp.utils;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取assets/scmc.properties中的配置（下载路径、请求地址、缓存key）
 */
public class PropertiesUtil {

	static Properties properties;

	public static String getPropertiesURL(Context context, String key) {
		if (properties == null) {
			Properties p = new Properties();
			try {
				InputStream is = context.getAssets().open("scmc.properties");
				p.load(is);
				is.close();
			} catch (IOException e) {
				Log.e("PropertiesUtil", "load failed:" + e.getMessage());
			}
			// Cached even when loading failed, so later calls get null without retrying.
			properties = p;
		}
		return properties.getProperty(key);
	}
}
