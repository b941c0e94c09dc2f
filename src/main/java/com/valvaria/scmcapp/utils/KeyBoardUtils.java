/*
 * Shows or hides the soft keyboard for a given view through the InputMethodManager obtained from
 * the context.
 */
package com.valvaria.scmcapp.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardUtils
{
    /**
     * 打开软键盘
     *
     * @param mContext 上下文
     * @param view     输入框
     */
    public static void openKeybord(Context mContext, View view)
    {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Two requests run in a row: showSoftInput targets this view, while toggleSoftInput acts
        // on the keyboard's current state rather than on a view.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        //这个方法是开关
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 关闭软键盘
     *
     * @param mContext 上下文
     * @param view     输入框
     */
    public static void closeKeybord(Context mContext, View view)
    {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Relies on the view's window token, so the view must be attached to a window; flag 0
        // hides the keyboard with no extra conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
