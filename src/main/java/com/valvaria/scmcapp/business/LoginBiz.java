/*
 * Signs the user out to the login screen, blanking the saved password. The task is cleared, so
 * back does not return to the old screens.
 */
package com.valvaria.scmcapp.business;

import android.app.Activity;
import android.content.Intent;

import com.norvino.ioc.utils.other.PreferencesUtils;
import com.valvaria.scmcapp.activities.LoginActivity;

/**
 * 回到登录界面，关闭其它界面；记住的密码不再填入
 */
public class LoginBiz {

    public static void goToLoginActivity(Activity activity) {
        PreferencesUtils.put(activity, "password", "");
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
