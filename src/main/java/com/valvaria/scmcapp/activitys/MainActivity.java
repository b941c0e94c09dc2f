/*
 * Logs a user in either against the server or, when no network is available, against account
 * records cached in the "user_list" preferences. onCreate restores the auto-login checkbox. If it
 * was set, it fills the fields from the last user's cached record and logs in at once; otherwise
 * login waits for the button. Online login posts the credentials on a worker thread, saves userId,
 * sessionId and password in preferences named after the userId, and opens SetActivity or
 * WebMainActivity. Failures go through mHandler, which runs on the main thread. The static
 * netStatus and mUserName record which mode the last successful login used.
 */
package com.valvaria.scmcapp.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.utils.HttpClientInstance;
import com.valvaria.scmcapp.utils.MyApplication;
import com.valvaria.scmcapp.utils.base.MyBaseActivity;
import com.valvaria.scmcapp.utils.storageutils.UserInfoStoreUtil;
import com.valvaria.scmcapp.utils.vo.UserInfoVo;

import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends MyBaseActivity implements View.OnClickListener{

	private EditText edit_userName;
	private EditText edit_password;
	private Button btn_login;
	private MyApplication myApplication;
	/**
	 * Written by the worker thread in login and read back on the main thread, as is result by
	 * mHandler case 1.
	 */
	private String userId;
	private String result;
	private TextView tv_forget;
	/**
	 * Static, so the value outlives finish() and is shared by every instance of this activity.
	 */
	public static String netStatus = "online";  //online / offline
	/**
	 * Set only by a successful offline login.
	 */
	public static String mUserName = "";
	private SharedPreferences sp;
	private CheckBox checkBox;
	/**
	 * Forwarded to SetActivity or to UserInfoStoreUtil when the login succeeds online.
	 */
	private boolean is_AutoLogin = false;
	private String password;
	private String userName;
	private JSONArray array;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_old);
		myApplication = (MyApplication) getApplication();
		edit_userName = (EditText) findViewById(R.id.edittext_userName);
		edit_password = (EditText) findViewById(R.id.edittext_pwd);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_forget = (TextView) findViewById(R.id.tv_forget_pwd);
	    checkBox = (CheckBox) findViewById(R.id.cb_autoLogin);
		tv_forget.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// "user_list" holds a JSON array of UserInfoVo under "userInfo" and the last login name
		// under "lastUser".
		sp = this.getSharedPreferences("user_list", Context.MODE_PRIVATE);
		boolean isAutoLogin = sp.getBoolean("isAutoLogin", false);
		checkBox.setChecked(isAutoLogin);
		if(isAutoLogin){
			is_AutoLogin = isAutoLogin;
			String userList = sp.getString("userInfo", "");
			String lastUser = sp.getString("lastUser", "");
			List<UserInfoVo> list = JSON.parseArray(userList, UserInfoVo.class);
			// A record matches by mobile phone, job number or true name; the loop does not break,
			// so the last matching record wins.
			for (UserInfoVo vo : list) {
				if(vo.getMobilephone().equals(lastUser) || vo.getJobNum().equals(lastUser) || vo.getTrueName().equals(lastUser)){
					userId = vo.getUserId();
					password = vo.getPassword();
				}
			}
			edit_userName.setText(lastUser);
			edit_password.setText(password);
			// Auto-login runs before the click listeners are attached.
			login(lastUser, password);
		}
		btn_login.setOnClickListener(this);
		tv_forget.setOnClickListener(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the screen becomes visible, so the offline toast can repeat.
		if(!isOpenNetwork()){
			Toast.makeText(MainActivity.this, "您正处于离线模式", Toast.LENGTH_SHORT).show();
		}
		Log.e("internet", "is open internet:"+isOpenNetwork());
	}
	
	//检查网络链接
	private boolean isOpenNetwork(){
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no connection at all.
		if(connManager.getActiveNetworkInfo()!=null){
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}

	//登陆
	private void login(final String userName,final String password){
		// The mode is chosen by connectivity at the moment of the call, not by netStatus.
		if(isOpenNetwork()){ 
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Message 9 goes to the inherited handler before the request, and message 10
					// after each outcome is handled.
					handler.sendEmptyMessage(9);
					HttpClientInstance httpClient = HttpClientInstance.getInstance();
					NameValuePair[] formparams = {
							new NameValuePair("j_username", userName),
							new NameValuePair("j_password", password),
					};
					//1，发送post请求 ,得到响应字符串result
					result = httpClient.getHttpPostResult("login.action?", formparams);
					Log.e("result", "result empty:"+TextUtils.isEmpty(result));
					// There are three outcomes. An empty response sends message 2, a response
					// containing "exception" sends message 1, and anything else is parsed as the
					// user record.
					if(TextUtils.isEmpty(result)){
						mHandler.sendEmptyMessage(2);
					}else if(result.contains("exception")){
						mHandler.sendEmptyMessage(1);
					}else{
						try {
							//2，解析响应
							JSONObject jsonObject = new JSONObject(result);
							String userRes = jsonObject.getString("user");
							JSONObject user_obj = new JSONObject(userRes);
							Log.e("useAppTime", "useAppTime:"+user_obj.isNull("initTime"));
							// getString throws when userId or sessionId is missing; the catch
							// below turns that into message 2.
							userId = user_obj.getString("userId");
							String trueName,jobNum,mobilphone,sessionId;
							if(!user_obj.isNull("trueName")){
								trueName = user_obj.getString("trueName");
							}
							if(!user_obj.isNull("jobNum")){
								jobNum = user_obj.getString("jobNum");
							}
							if(!user_obj.isNull("mobilephone")){
								mobilphone = user_obj.getString("mobilephone");
							}
						    sessionId =	user_obj.getString("sessionId");
						    myApplication.setUserId(userId);
							netStatus = "online";
							// Reassigns the field to per-user preferences, so later reads of sp
							// here no longer see "user_list".
							sp = getSharedPreferences(userId, Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("userId", userId);
							editor.putString("sessionId", sessionId);
							editor.putString("password", password);
							editor.commit();
							editor.clear();
							Bundle bundle = new Bundle();
							Intent intent;
							// A null initTime sends the raw user JSON to SetActivity; otherwise
							// WebMainActivity opens and the user info is stored for later offline
							// logins.
							if(user_obj.isNull("initTime")){ 
								//尚未初始化，进入设置页面
								intent = new Intent(MainActivity.this,SetActivity.class);
								bundle.putString("responseStr", userRes);
								bundle.putBoolean("isAutoLogin", is_AutoLogin);
								intent.putExtras(bundle);
							}else{
								intent = new Intent(MainActivity.this,WebMainActivity.class);
								bundle.putBoolean("netStatus", true);
								bundle.putString("userId", userId);
								intent.putExtras(bundle);
								UserInfoStoreUtil.storeUserInfo(MainActivity.this, userRes,userName,password,is_AutoLogin);
							}
							startActivity(intent);
							handler.sendEmptyMessage(10);
							// Removes the login screen from the back stack.
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(2);
						}
					}
				}
			}).start();
		}else{ //离线登陆
			// This local variable shadows the field and always reads "user_list".
			SharedPreferences sp = getSharedPreferences("user_list", Context.MODE_PRIVATE);
			String userList = sp.getString("userInfo", "");
			Log.e("offline login", "userList empty:"+TextUtils.isEmpty(userList));
			if(TextUtils.isEmpty(userList)){
				Toast.makeText(MainActivity.this, "您的手机从未成功登陆过任何账号，请在网络正常的状态下使用", Toast.LENGTH_SHORT).show();
			}else{
				// A cheap substring test on the raw JSON. A name that only appears inside some
				// other value still reaches the loop and ends in the wrong-credentials toast.
				if(userList.contains(userName)){
					List<UserInfoVo> vos = JSON.parseArray(userList, UserInfoVo.class);
					// Cleared so an id left over from an earlier attempt cannot pass the check
					// below.
					userId = null;
					for (UserInfoVo vo : vos) {
						// Accepts only when the name matches one of the three fields and the
						// password matches too; TextUtils.equals treats two nulls as equal.
						if((vo.getMobilephone().equals(userName) || vo.getJobNum().equals(userName) || vo.getTrueName().equals(userName))
								&& TextUtils.equals(password, vo.getPassword())){
							userId = vo.getUserId();
						}
					}
					if(userId == null){
						Toast.makeText(MainActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
						return;
					}
					netStatus = "offline";
					mUserName = userName;
					Intent intent = new Intent(MainActivity.this,WebMainActivity.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("netStatus", false);
					bundle.putString("userId", userId);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}else{
					Toast.makeText(MainActivity.this, "该账号从未成功登陆该设备，请在网络正常的状态下使用", Toast.LENGTH_SHORT).show();
				}
				
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// Both values are trimmed and also kept in the fields.
			userName = edit_userName.getText().toString().trim();
			password = edit_password.getText().toString().trim();
			is_AutoLogin = checkBox.isChecked();
			login(userName,password);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Created on the main thread, so toasts raised from the worker thread are shown here.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			JSONObject jsTmp;
			switch (msg.what) {
			case 1:
				try {
					// Re-parses result to confirm the "exception" key. If result is not valid JSON
					// or lacks the key, message 2 shows the generic failure toast instead.
					jsTmp = new JSONObject(result);
					jsTmp.getString("exception");
					handler.sendEmptyMessage(10);
					Toast.makeText(MainActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
					sendEmptyMessage(2);
				}
				break;
			case 2:
				handler.sendEmptyMessage(10);
				Toast.makeText(MainActivity.this, "登陆失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected boolean updateData() throws Exception {
		return false;
	}

	@Override
	protected void showData() throws Exception {
		
	}
}
