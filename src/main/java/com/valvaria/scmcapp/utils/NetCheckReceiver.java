/*
 * Reacts to connectivity-change broadcasts by starting or stopping QueueService. If a network
 * appears while the app is in offline mode, it first logs in again in the background. It uses the
 * stored credentials of the user matching MainActivity.mUserName and starts the service only after
 * that login succeeds. If the app is not offline, the service starts at once, and when no network
 * is available it is stopped.
 */
package com.valvaria.scmcapp.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.valvaria.scmcapp.activitys.MainActivity;
import com.valvaria.scmcapp.utils.vo.UserInfoVo;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

public class NetCheckReceiver extends BroadcastReceiver {
    private static final String netACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    private ConnectivityManager connectivityManager;
    private NetworkInfo info;
    /**
     * Written by the login thread and holds the last login response.
     */
    private String result;
    
    @Override
    public void onReceive(final Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (intent.getAction().equals(netACTION)) {
            Log.e("mark", "网络状态已经改变");
 
            connectivityManager = (ConnectivityManager) context.
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            info = connectivityManager.getActiveNetworkInfo();
            Intent queueServiceIntent = new Intent(context, QueueService.class);
            if (info != null && info.isAvailable()) {
                String name = info.getTypeName();
                Log.e("mark", "当前网络名称：" + name);
                //当与离线状态时执行登陆，其他状态就啥也不管了
                if(MainActivity.netStatus.equals("offline")){
                	//从sharedpreference中取出所有存储的用户信息
                	SharedPreferences userSp = context.getSharedPreferences("user_list", Context.MODE_PRIVATE);
                	// The stored user list is a JSON array of UserInfoVo, parsed with fastjson.
                	String userList = userSp.getString("userInfo", "");
                	List<UserInfoVo> users = JSON.parseArray(userList, UserInfoVo.class);
                	//用登录名在手机号、工号和姓名中查询到Id
                	String userId = "";
                	Iterator<UserInfoVo> iterator = users.iterator();
                	// The login name may be a phone number, job number or real name. The loop does
                	// not stop at the first match, so the last matching user wins.
                	while (iterator.hasNext()) {
                		UserInfoVo userInfoVo = iterator.next();
                		if(userInfoVo.getMobilephone().equals(MainActivity.mUserName) || userInfoVo.getJobNum().equals(MainActivity.mUserName)
                			||userInfoVo.getTrueName().equals(MainActivity.mUserName)){
                			userId = userInfoVo.getUserId();
                		}
                	}
                	// The chosen id goes to QueueService and also names the preferences file that
                	// holds the password.
                	queueServiceIntent.putExtra("userId", userId);
                	SharedPreferences sp = context.getSharedPreferences(userId, Context.MODE_PRIVATE);
                	String password = sp.getString("password", "");
                	final NameValuePair[] pairs = new NameValuePair[] {
                			new NameValuePair("j_username", MainActivity.mUserName),
                			new NameValuePair("j_password", password),
                	};
                	//开始执行登陆
                	new Thread(new Runnable() {
                		
                		@Override
                		public void run() {
                			HttpClientInstance client = HttpClientInstance.getInstance();
                			// This runs off the main thread because the HTTP call blocks, and it
                			// waits behind any other request on the shared client.
                			result = client.getHttpPostResult("login.action?", pairs);
                			Log.e("netCheckReceive", "login result:" + result);
                			if(TextUtils.isEmpty(result)){
                				showLoginFailed(context);
                			}else{
                				// An empty response, or any response containing "exception",
                				// counts as a failed login, and the app stays offline.
                				if(result.contains("exception")){
                					showLoginFailed(context);
                				}else{
                					// Once the mode is online, later connectivity changes start
                					// the service directly and skip the login.
                					MainActivity.netStatus = "online";
                					context.startService(queueServiceIntent); //登陆成功后再发送队列
                				}
                			}
                		}
                	}).start();
                }else{
                	// When the app is already online, the service starts without a userId extra.
                	context.startService(queueServiceIntent);
                }
            } else {
                Log.e("mark", "没有可用网络");
                // Losing the network stops queued sending until a later broadcast starts the
                // service again.
                context.stopService(queueServiceIntent);
            }
        }
    }

    // Toast须在主线程中显示
    private void showLoginFailed(final Context context) {
        // Called from the login thread, so the toast is posted to the main looper to run there.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(context, "登陆失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
 
}
