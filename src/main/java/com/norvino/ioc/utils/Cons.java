/*
 * Central constants for request, result, dialog, handler and photo codes, HTTP method names,
 * response keys, preference keys, messages and storage paths. Many fields are not final, so other
 * code can reassign them. Values built from the app name, the version code or the external storage
 * directory are computed once, in declaration order, when the class first loads. They take
 * whatever SimonManager holds at that moment, and later SimonManager changes never reach them.
 */
package com.norvino.ioc.utils;

import android.os.Environment;

import com.norvino.ioc.SimonManager;

/*
 * 配置信息
 */
public class Cons {
	
	/**配置信息，从SimonManager获取配置的内容*/
	public static String APP_NAME				= SimonManager.getAppName();//app名
	/**
	 * SimonManager fills in a default name on first read and its setter rejects null or empty, so
	 * this value is not null.
	 */
	public static String SP_XML_NAME			= SimonManager.getSharedPreferencesName();//sp名
	/**
	 * Unlike SimonManager.getLogTag(), this tag is built from "com.", the app name and a longer
	 * arrow, and is fixed at class load.
	 */
	public static String LOG_TAG				= "com." + SimonManager.getAppName() + " >>>>>>";//log标签
	/**app的版本号*/
	public static String APK_VERSION 			= SimonManager.getVersionCode();
	
	/**常量*/
	public static final String DEFAULT_APK_VERSION		= "234";//默认版本号
	/**
	 * AUTHOR and DEFAULT_APK_VERSION are compile-time constants. SimonManager's default getters,
	 * called while Cons is still initializing, therefore get them inlined rather than reading a
	 * field that is not yet set.
	 */
	public static final String AUTHOR					= "rowan";//作者名
	
	/*登录信息*/
	public static final String CLIENT_ID				= "client_id";
	public static final String CLIENT_ACCOUNT			= "client_account";
	public static final String CLIENT_PWD				= "client_pwd";
	public static final String CLIENT_NAME				= "client_name";
	public static final String CLIENT_PHONE			= "client_phone";
	public static final String CLIENT_EMAIL			= "client_email";
	public static final String CLIENT_ADDRESS			= "client_address";
	public static final String CLIENT_HEADER			= "client_header";
	public static final String CLIENT_IMID			= "client_imid";
	public static final String CLIENT_NICK			= "client_nick";
	
	
	/**HTTP反馈处理码*/
	public static final int HTTP_OK						= 200;//正确的处理
	public static final int HTTP_FAIL					= 404;//客户端错误的请求
	public static final int HTTP_ERR					= 500;//服务端错误的请求
	
	public static final int REQUESTCODE1				= 661;//请求码
	public static final int REQUESTCODE2				= 662;//请求码
	public static final int REQUESTCODE3				= 663;//请求码
	public static final int REQUESTCODE4				= 664;//请求码
	public static final int REQUESTCODE5				= 665;//请求码
	public static final int REQUESTCODE6				= 666;//请求码
	
	public static final int RESULTCODE1				= 771;//返回码
	public static final int RESULTCODE2				= 772;//返回码
	public static final int RESULTCODE3				= 773;//返回码
	public static final int RESULTCODE4				= 774;//返回码
	public static final int RESULTCODE5				= 775;//返回码
	public static final int RESULTCODE6				= 776;//返回码
	public static final int RESULTCODE7				= 777;//返回码
	public static final int RESULTCODE8				= 778;//返回码
	
	public static final String ISLOGINED				= "isLogined";//用于判断是否已经登录
	public static final String ISFIRST					= "isFirstEnter";//用于判断是否初次登录
	
	/**拍照**/
	public static final int PHOTO_NONE 				= 0;  //默认值
	public static final int PHOTO_GRAPH 				= 1;  //拍摄
	public static final int PHOTO_ZOOM 				= 2;	 //缩放
	public static final int PHOTO_RESULT 			= 3;  //结果
	public static final String IMAGE_UNSPECIFIED 		= "image/*"; //图片类型
	
	public static final String METHOD_POST				= "POST";//请求方式：POST
	public static final String METHOD_GET				= "GET";//请求方式：GET
	public static final String METHOD_PUT				= "PUT";//请求方式：PUT
	public static final String METHOD_DELETE			= "DELETE";//请求方式：DELETE

	/**
	 * Final but not a compile-time constant, because APP_NAME is a mutable static. The key is
	 * built from APP_NAME as it stood at class load, which is why APP_NAME is declared above it.
	 */
	public static final String AUTH_TOKEN 				= APP_NAME + "_token";//存放在SharedPreferences中的token
	/**
	 * 28 * 60 * 1000 + 20 * 1000 = 1,680,000 + 20,000 = 1,700,000 ms, that is 28 minutes 20
	 * seconds.
	 */
	public static long TOKEN_TIMEOUT					= 28 * 60 * 1000 + 20 * 1000;//token超时时间（毫秒）
	
	/**
	 * Not final, so the JSON key names can be reassigned at runtime.
	 */
	public static String HTTP_MARK				= "success";//HTTP请求响应列标识
	public static String HTTP_MESSAGE			= "errMsg";//HTTP请求响应失败信息
	public static String HTTP_SOURCE			= "data";//HTTP请求响应信息
	
	public static final String APP_FIRST_UUID			= APP_NAME + "_first_uuid";//第一次用户唯一标识
	public static final String APP_UNIQUEID 			= APP_NAME + "_app_uniqueid";//应用APP唯一标识
	public static final String APP_VERSIONNAME			= APP_NAME + "_app_versionname";//应用APP名称
	public static final String APP_VERSIONCODE		= APP_NAME + "_app_versioncode";//应用APP版本号
	public static final String APP_DB_NAME			= APP_NAME + "_dbname";//数据库名
	public static final String APP_DB_VERSION			= APP_NAME + "_dbcode";//数据库版本号
	
	/**提示XX相关*/
	public static long TOAST_SHORT					= 2 * 1000;//2秒
	public static long TOAST_MIDDLE					= 3 * 1000;//3秒
	public static long TOAST_LONG						= 5 * 1000;//5秒
	public static final int CLICK						= 5;//点击次数
	public static final int REFRESH					= 94;//下拉刷新数据
	public static final int BACKPRESS					= 24;//检测返回键次数
	
	/**dialog标识*/
	public static final int DIALOG_ADD				= 881;//添加
	public static final int DIALOG_UPDATE			= 882;//更改
	public static final int DIALOG_DELETE				= 883;//删除
	public static final int DIALOG_SINGLE				= 884;//单一备注Dialog
	public static final int DIALOG_DOUBLE				= 885;//双项备注Dialog
	public static final int DIALOG_SHOW				= 886;//纯标题Dialog
	public static final int DIALOG_SAVE				= 887;//保存,正在登录中XXdialog
	public static final int DIALOG_OKAY				= 888;//确定
	public static final int DIALOG_CANCEL				= 889;//取消
	
	/**Handler标识*/
	public static final int HAND_NUM1					= 81;//handler message
	public static final int HAND_NUM2					= 82;//handler message
	public static final int HAND_NUM3					= 83;//handler message
	public static final int HAND_NUM4					= 84;//handler message
	public static final int HAND_NUM5					= 85;//handler message
	public static final int HAND_NUM6					= 86;//handler message
	
	/**异常提示信息*/
	public static final String NO_DATA					= "暂无数据";//无数据
	public static final String CONNECT_ERROR			= "网络连接不可用";//网络错误
	public static final String CONNECT_TIMEOUT		= "连接超时，请稍后尝试";//网络连接超时
	public static final String SERVER_ERROR			= "服务端无响应，请稍后尝试";//服务端无响应
	
	/**App存放路径*/
	public static String SD_IMAGE_CACHE_DIR			= APP_NAME + "/image_cache";//SD卡存放图片地址
	/**
	 * These cache, download and APK paths carry no SDCARD_ROOT prefix, unlike SD_FILE_CRASH_DIR,
	 * so they must be joined to a root before use.
	 */
	public static String SD_FILE_CACHE_DIR			= APP_NAME + "/download";//SD卡软件存放地址
	public static String SAVE_APK_PATH				= APP_NAME + "/updateApplication/";//apk的保存路径
	/**
	 * Reads Cons.APK_VERSION by qualified name. Moving this line above APK_VERSION's declaration
	 * would still compile, but the file name would contain the text null.
	 */
	public static String SAVE_APK_NAME				= APP_NAME + "_android_" + Cons.APK_VERSION + ".apk";//存在sdcard上apk的文件名
	
	/**
	 * Resolved once at class load and ends with '/', so the following path can be appended
	 * directly.
	 */
	public static String SDCARD_ROOT 					= Environment.getExternalStorageDirectory().getAbsolutePath() + "/";//SD卡根目录路径
	/**
	 * With an app name of demo, this becomes the storage root followed by demo/crash/.
	 */
	public static String SD_FILE_CRASH_DIR			= SDCARD_ROOT + APP_NAME + "/" + "crash" + "/";//存放crash地址

}
