/*
 * Validates phone, code and password inputs in order and stops at the first failure. That failure
 * is shown as a Snackbar on the given view, and the method returns false.
 */
package com.valvaria.scmcapp.business;

import android.text.TextUtils;
import android.view.View;

import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.utils.SnackbarUtils;

/**
 * 找回密码、修改密码的输入校验，不通过时以Snackbar提示
 */
public class ResetPasswordBiz {

    public static boolean checkPhone(View view, String phone) {
        if (TextUtils.isEmpty(phone)) {
            SnackbarUtils.showSnackbar(view, R.string.phone_empty);
            return false;
        }
        // The whole string must be 1 followed by ten digits: "12345678901" passes, while the
        // ten-digit "1234567890" fails.
        if (!phone.matches("1\\d{10}")) {
            SnackbarUtils.showSnackbar(view, R.string.phone_error);
            return false;
        }
        return true;
    }

    public static boolean checkForgetPWD(View view, String phone, String code, String pwd) {
        if (!checkPhone(view, phone)) {
            return false;
        }
        if (TextUtils.isEmpty(code)) {
            SnackbarUtils.showSnackbar(view, R.string.code_empty);
            return false;
        }
        if (TextUtils.isEmpty(pwd)) {
            SnackbarUtils.showSnackbar(view, R.string.pwd_empty);
            return false;
        }
        return true;
    }

    public static boolean checkUpdatePWD(View view, String old, String pwd, String again) {
        // The old password is checked first, so an empty one is reported even if the other inputs
        // are also wrong.
        if (TextUtils.isEmpty(old)) {
            SnackbarUtils.showSnackbar(view, R.string.old_pwd_empty);
            return false;
        }
        if (TextUtils.isEmpty(pwd)) {
            SnackbarUtils.showSnackbar(view, R.string.pwd_empty);
            return false;
        }
        // A null confirmation also fails here, since equals(null) is false; pwd cannot be empty at
        // this point.
        if (!pwd.equals(again)) {
            SnackbarUtils.showSnackbar(view, R.string.pwd_not_same);
            return false;
        }
        return true;
    }
}
