/*
 * Builds the statistics event parameters from the stored user id and hospital id, each put under
 * its own Constance key.
 */
package com.valvaria.scmcapp.utils;

import android.content.Context;

import com.norvino.ioc.utils.other.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟统计事件的参数：当前用户及其医院
 */
public class UmengUtils {

    public static Map<String, String> getEventParams(Context context) {
        // A HashMap, so the two entries have no fixed order.
        Map<String, String> params = new HashMap<>();
        params.put(Constance.KEY_USER_ID, PreferencesUtils.getString(context, Constance.KEY_USER_ID));
        params.put(Constance.HOSPITAL_ID, PreferencesUtils.getString(context, Constance.HOSPITAL_ID));
        return params;
    }
}
