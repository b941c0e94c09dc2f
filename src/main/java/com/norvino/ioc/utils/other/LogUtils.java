/*
 * Logging over android.util.Log that does nothing unless isDebug is true. The (msg) and (tag, msg)
 * overloads log under TAG or the given tag, and put a fixed placeholder in place of a null or
 * empty message. The (content, Throwable) overloads build a tag from the calling frame through
 * generateTag and pass the throwable on, so its stack trace is logged.
 */
package com.norvino.ioc.utils.other;

import android.text.TextUtils;
import android.util.Log;

import com.norvino.ioc.SimonManager;

/**
 * 日志工具类
 * 
 */
public class LogUtils{
	/**
	 * Both fields are read from SimonManager once, when the class is initialized, so later changes
	 * there are not seen unless these public fields are reassigned.
	 */
	public static boolean isDebug = SimonManager.isDebug();// 是否需要打印log
	public static String TAG = SimonManager.getLogTag();

	/**
	 * 不能被实例化
	 * 
	 * @throws UnsupportedOperationException
	 */
	public LogUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}
	
	private static String generateTag() {
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String tag = "%s.%s(L:%d)";
        String clazzName = caller.getClassName();
        clazzName = clazzName.substring(clazzName.lastIndexOf(".") + 1);
        tag = String.format(tag, clazzName, caller.getMethodName(), caller.getLineNumber());
        if(!TextUtils.isEmpty(TAG)){
        	tag = TAG + ":" + tag;
        }
        return tag;
    }
	
	public static void i(String msg){
		if(isDebug){
			Log.i(TAG, TextUtils.isEmpty(msg)?"打印信息为：null":msg);
		}
	}
	
	public static void v(String msg){
		if(isDebug){
			Log.v(TAG, TextUtils.isEmpty(msg)?"打印信息为：null":msg);
		}
	}
	
	public static final void d(String msg){
		if(isDebug){
			Log.d(TAG, TextUtils.isEmpty(msg)?"打印信息为：null":msg);
		}
	}
	
	/**
	 * 打印e类型的log
	 * 
	 * @param msg
	 */
	public static final void e(String msg) {
		if (isDebug) {
			Log.e(TAG, TextUtils.isEmpty(msg)?"打印信息为：null":msg);
		}
	}
	
	/**
	 * A null or empty tag falls back to TAG, so callers may pass null to log under the shared tag.
	 */
	public static final void i(String tag, String msg){
		if(isDebug){
			Log.i(TextUtils.isEmpty(tag)?TAG:tag, TextUtils.isEmpty(msg)?"打印信息为：null":msg);
		}
	}

	public static final void d(String tag, String msg){
		if(isDebug){
			Log.d(TextUtils.isEmpty(tag)?TAG:tag, TextUtils.isEmpty(msg)?"打印信息为：null":msg);
		}
	}
	
	public static final void v(String tag, String msg){
		if(isDebug){
			Log.v(TextUtils.isEmpty(tag)?TAG:tag, TextUtils.isEmpty(msg)?"打印信息为：null":msg);
		}
	}
	
	/**
	 * 打印e类型的log
	 * 
	 * @param msg
	 */
	public static final void e(String tag, String msg) {
		if (isDebug) {
			Log.e(TextUtils.isEmpty(tag)?TAG:tag, TextUtils.isEmpty(msg)?"打印信息为：null":msg);
		}
	}

	public static void i(String content, Throwable tr) {
		if (isDebug) {
			String tag = generateTag();
			Log.i(tag, content, tr);
		}
	}

	public static void d(String content, Throwable tr) {
		if (isDebug) {
			String tag = generateTag();
			Log.d(tag, content, tr);
		}
	}

	public static void v(String content, Throwable tr) {
		if (isDebug) {
			String tag = generateTag();
			Log.v(tag, content, tr);
		}
	}

	public static void w(String content, Throwable tr) {
		if (isDebug) {
			String tag = generateTag();
			Log.w(tag, content, tr);
		}
	}

	/**
	 * 打印e类型的log
	 * 
	 * @param content
	 *            打印的信息
	 * @param tr
	 *            打印异常信息错误信息
	 */
	public static void e(String content, Throwable tr) {
		if (isDebug) {
			String tag = generateTag();
			Log.e(tag, content, tr);
		}
	}


}
