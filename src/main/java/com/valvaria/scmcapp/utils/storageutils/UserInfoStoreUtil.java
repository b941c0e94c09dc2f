/*
 * Saves user records into the "user_list" preferences as a JSON array under "userInfo", together
 * with an auto-login flag and the last user name. Both static methods read the stored array and
 * build one record from fields of the given user JSON plus the password, then commit all three
 * keys together. storeUserInfo updates a matching record in place, while storeUserInfoF drops any
 * match and appends a fresh record at the end. The static fields hold working objects that both
 * methods share and overwrite on each call.
 */
package com.valvaria.scmcapp.utils.storageutils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valvaria.scmcapp.utils.bean.UserInfoBean;
import com.valvaria.scmcapp.utils.vo.UserInfoVo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息及多账号信息存取
 */
public class UserInfoStoreUtil {

	private static UserInfoVo vo;

	private static List<UserInfoVo> list;

	private static UserInfoBean bean;

	private static JSONObject object;

	private static JSONArray array;

	@SuppressLint("NewApi")
	public static void storeUserInfo(Context mContext, String userJson,
			String userName, String password, boolean isAutoLogin) {
		SharedPreferences sp = mContext.getSharedPreferences("user_list",
				Context.MODE_PRIVATE);
		String userList = sp.getString("userInfo", "");

		try {
			// A missing userId, trueName, jobNum or mobilephone makes getString throw, and the
			// catch then skips saving entirely.
			JSONObject user_obj = new JSONObject(userJson);
			String userId = user_obj.getString("userId");
			String trueName = user_obj.getString("trueName");
			String jobNum = user_obj.getString("jobNum");
			String mobilephone = user_obj.getString("mobilephone");

			if (TextUtils.isEmpty(userList)) {
				// 首次存储
				// 初始化
				array = new JSONArray();
				object = new JSONObject();

				object.put("userId", userId);
				object.put("trueName", trueName);
				object.put("jobNum", jobNum);
				object.put("mobilephone", mobilephone);
				object.put("password", password);

				array.put(object);

			} else {
				array = new JSONArray(userList);
				// The user is found by a text search for "userId":"<id>", which matches the
				// compact form that array.toString writes.
				if (userList.contains("\"userId\":\"" + userId + "\"")) {
					// 已经存在该用户
					for (int i = 0; i < array.length(); i++) {
						object = array.getJSONObject(i);
						if (object.getString("userId").equals(userId)) {
							// 是当前用户
							object.put("trueName", trueName);
							object.put("jobNum", jobNum);
							object.put("mobilephone", mobilephone);
							object.put("password", password);
						}
					}
				} else {
					// 不存在该用户信息
					object = new JSONObject();

					object.put("userId", userId);
					object.put("trueName", trueName);
					object.put("jobNum", jobNum);
					object.put("mobilephone", mobilephone);
					object.put("password", password);

					array.put(object);
				}
			}

			SharedPreferences.Editor editor = sp.edit();
			editor.putString("userInfo", array.toString());
			editor.putBoolean("isAutoLogin", isAutoLogin);
			// lastUser is taken from the userName argument here.
			editor.putString("lastUser", userName);
			editor.commit();
			editor.clear();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void storeUserInfoF(Context mContext, String userJson,
			String mobilePhone, String password, boolean isAutoLogin) {
		SharedPreferences sp = mContext.getSharedPreferences("user_list",
				Context.MODE_PRIVATE);
		String userList = sp.getString("userInfo", "");

		try {
			JSONObject user_obj = new JSONObject(userJson);
			String userId = user_obj.getString("userId");
			String trueName = user_obj.getString("trueName");
			String jobNum = user_obj.getString("jobNum");

			if (TextUtils.isEmpty(userList)) {
				// 首次存储

				array = new JSONArray();
			} else {
				array = new JSONArray(userList);
				// 已经存在该用户时，去掉旧的信息
				for (int i = array.length() - 1; i >= 0; i--) {
					if (array.getJSONObject(i).getString("userId").equals(userId)) {
						array.remove(i);
					}
				}
			}

			object = new JSONObject();

			object.put("userId", userId);
			object.put("trueName", trueName);
			object.put("jobNum", jobNum);
			// The phone number comes from the mobilePhone argument, not from the user JSON.
			object.put("mobilephone", mobilePhone);
			object.put("password", password);

			array.put(object);

			SharedPreferences.Editor editor = sp.edit();
			editor.putString("userInfo", array.toString());
			editor.putBoolean("isAutoLogin", isAutoLogin);
			// lastUser here is the jobNum read from the user JSON.
			editor.putString("lastUser", jobNum);
			editor.commit();
			editor.clear();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
