/*
 * Lets a user set a password and mobile phone number, then moves on to the web home screen. A
 * click on the confirm button reads and trims the three inputs, and check() validates them. A
 * worker thread then posts them to "personal/init_user_info.action". If the response contains
 * "exception", mHandler shows the server's error text on the main thread. Otherwise it stores the
 * login data, saves the password in preferences named after userId, and opens WebMainActivity with
 * netStatus true. The launching intent must carry "responseStr" and "isAutoLogin" extras.
 */
package com.valvaria.scmcapp.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.utils.HttpClientInstance;
import com.valvaria.scmcapp.utils.MyApplication;
import com.valvaria.scmcapp.utils.base.MyBaseActivity;
import com.valvaria.scmcapp.utils.storageutils.UserInfoStoreUtil;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SetActivity extends MyBaseActivity implements View.OnClickListener{
	
	private EditText edit_pwd,edit_pwdConfirm,edit_tel;
	private String pwd,pwd_confirm,tel;
	private Button btn_confirm;
	private String responseStr,result;
	private boolean isAutoLogin;
	private String userId;
	
	/**
	 * Created on the main thread, so handleMessage runs there. Message 1 is posted by the worker
	 * when the response contains "exception". It reads the "exception" field of the JSON in
	 * result. If result is not a JSON object with that key, the JSONException is only printed and
	 * no toast appears.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) { 
			switch (msg.what) { 
			case 1:
				try {
					String err=new JSONObject(result).getString("exception");
					Toast.makeText(SetActivity.this, err, Toast.LENGTH_SHORT).show();
				}catch (JSONException e){
					e.printStackTrace();
				}
				break;													   	
			} 
		}			
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		edit_pwd=(EditText)findViewById(R.id.edittext_set_pwd);
		edit_pwdConfirm=(EditText)findViewById(R.id.edittext_set_pwdconfirm);
		edit_tel=(EditText)findViewById(R.id.edittext_set_tel);
		btn_confirm=(Button)findViewById(R.id.btn_set_confirm);
		btn_confirm.setOnClickListener(this);
		
		// Both values are passed unchanged to UserInfoStoreUtil after a successful save. A missing
		// boolean extra reads as false.
		responseStr=getIntent().getExtras().getString("responseStr");
		isAutoLogin=getIntent().getExtras().getBoolean("isAutoLogin");
		MyApplication mApp=(MyApplication)getApplication();
		// userId names the SharedPreferences file that receives the new password.
		userId=mApp.getCurrentUserId();
	}

	@Override
	protected boolean updateData() throws Exception {
		
		return false;
	}

	@Override
	protected void showData() throws Exception {
		
	}

	@Override
	public void onClick(View v) {
		// Fields are filled before the switch so that check() and the worker thread read the same
		// trimmed values.
		pwd=edit_pwd.getText().toString().trim();
		pwd_confirm=edit_pwdConfirm.getText().toString().trim();
		tel=edit_tel.getText().toString().trim();
		
		switch(v.getId()){
		case R.id.btn_set_confirm:
			if(check()){
				new Thread(new Runnable(){
					@Override
					public void run() {
						HttpClientInstance hci=HttpClientInstance.getInstance();
						NameValuePair[] params={ new NameValuePair("password", pwd),
								new NameValuePair("mobilephone", tel)};
						
						// Stored in a field rather than a local so the handler can read it after
						// the empty message arrives.
						result=hci.getHttpPostResult("personal/init_user_info.action", params);
						Log.e("result", "result:"+result);
						// A plain substring test, so any response text containing "exception"
						// anywhere counts as a failure.
						if(result.contains("exception")){
							mHandler.sendEmptyMessage(1);
						}else{
							UserInfoStoreUtil.storeUserInfoF(SetActivity.this, responseStr, tel, pwd, isAutoLogin);
							getSharedPreferences(userId, MODE_PRIVATE).edit().putString("password", pwd).commit();
							Intent intent=new Intent(SetActivity.this,WebMainActivity.class);
							Bundle bundle=new Bundle();
							bundle.putBoolean("netStatus", true);
							bundle.putString("userId", userId);
							intent.putExtras(bundle);
							startActivity(intent);
							// Removes this screen from the back stack so Back from the web screen
							// does not return here.
							finish();
						}
					}
				}).start();
			}
			break;
		}		
	}

	/**
	 * Rules are tested in order and only the first failure is toasted. Example: pwd "a1", confirm
	 * "a2", tel filled: the three empty checks pass, the equality check fails, "密码确认不一致" is shown,
	 * and false is returned. Values are compared after trimming.
	 */
	private boolean check() {
		boolean isValid=false;
		if(TextUtils.isEmpty(pwd)){
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(pwd_confirm)){
			Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(tel)){
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		}else if(!pwd.equals(pwd_confirm)){
			Toast.makeText(this, "密码确认不一致", Toast.LENGTH_SHORT).show();
		}else{
			isValid=true;
		}
		return isValid;
	}

}
