/*
 * Holds process-wide settings in static fields of the nested Operation class. Its setters write
 * those fields, and the outer static getters read them. On first read, a missing app name,
 * preferences name, log tag or version code is filled with a default built from Cons constants.
 * Cons copies several of these values into its own static fields once, when it is first loaded.
 * Setters must therefore run before Cons is touched for the new values to show up there.
 */
package com.norvino.ioc;

import com.norvino.ioc.utils.Cons;

/*
 * 配置信息管理
 */
public class SimonManager {
	
	/**
	 * 配置信息操作
	 */
	public static class Operation {
		/**SharedPreferences的存储名*/
		private static String spName;
		/**app名称*/
		private static String appName;
		/**版本号*/
		private static String versionCode;
		/**log是否输出*/
		private static boolean debug;
		/**是否显示toast*/
		private static boolean isShow;
		/**log输出的标识*/
		private static String tag;
		/**ViewInject注入接口*/
		private static Inject viewInjector;
		
		/**
		 * Private constructor: Operation only exposes static setters and is never instantiated.
		 */
		private Operation() {}
		
		/**
		 * 设置log开关
		 * @param isShowLog
		 */
		public static void setDebug(boolean isShowLog) {
			SimonManager.Operation.debug = isShowLog;
		}
		
		/**
		 * 设置log前缀
		 * @param logName
		 */
		public static void setLogTag(String logName) {
			SimonManager.Operation.tag = logName;
		}
		
		/**
		 * 设置toast是否显示
		 * @param isShow
		 */
		public static void setToastShow(boolean isShow) {
			SimonManager.Operation.isShow = isShow;
		}
		
		/**
		 * 设置获取SharedPreferences的xml配置名
		 * @param spName 配置名
		 */
		public static void setPreferencesFileName(String spName) {
			// Null or empty names are ignored, so the earlier value stays in effect, or the
			// default that getSharedPreferencesName fills in.
			if (spName != null && !("".equals(spName))) {
				SimonManager.Operation.spName = spName;
			}
		}
		
		/**
		 * 自定义app名称，用于存放到SD卡地址
		 * @param appName
		 */
		public static void setAppName(String appName) {
			if (appName != null && !("".equals(appName))) {
				SimonManager.Operation.appName = appName;
			}
		}
		
		/**
		 * 写入version code
		 * @param code
		 */
		public static void setVersionCode(String code) {
			// No check here: passing null makes getVersionCode fall back to the Cons default
			// version on its next call.
			SimonManager.Operation.versionCode = code;
		}

		/**
		 * The field is typed as Inject, so the assignment only compiles because InjectViewImpl
		 * implements Inject.
		 */
		public static void setViewInjector(InjectViewImpl viewInjector) {
			SimonManager.Operation.viewInjector = viewInjector;
		}

	}
	
	//-------------------------------------------
	//	静态方法
	//-------------------------------------------
	/**获取简称*/
	public static String getAppName() {
		if (Operation.appName == null) {
			Operation.appName = Cons.AUTHOR;
		}
		return SimonManager.Operation.appName;
	}
	
	/**获取SharedPreferences的xml配置名*/
	public static String getSharedPreferencesName() {
		if (Operation.spName == null) {
			Operation.spName = "com." + Cons.AUTHOR;	
		}
		return SimonManager.Operation.spName;
	}
	
	/**获取log输出开关*/
	public static boolean isDebug() {
		// Stays false until setDebug is called, because the field has no initializer; isToastShow
		// behaves the same way.
		return SimonManager.Operation.debug;
	}
	
	/**获取log标记*/
	public static String getLogTag() {
		if (Operation.tag == null) {
			Operation.tag = Cons.AUTHOR + " >>> ";
		}
		return SimonManager.Operation.tag;
	}
	
	/**获取toast是否显示*/
	public static boolean isToastShow() {
		return SimonManager.Operation.isShow;
	}
	
	/**获取版本号*/
	public static String getVersionCode() {
		if (Operation.versionCode == null) {
			Operation.versionCode = Cons.DEFAULT_APK_VERSION;
		}
		return SimonManager.Operation.versionCode;
	}

	/**获取View注入实现，未注册时先注册*/
	public static Inject initViewInject() {
		// Registration is attempted only when the field is empty. The returned value is whatever
		// the field holds after InjectViewImpl.registerInstance() has run.
		if (Operation.viewInjector == null) {
			InjectViewImpl.registerInstance();
		}
		return SimonManager.Operation.viewInjector;
	}
}
