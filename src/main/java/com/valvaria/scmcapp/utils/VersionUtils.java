/*
 * Decides whether a remote version string is newer than the installed app by comparing it, with
 * its dots removed, against the package's versionCode.
 */
package com.valvaria.scmcapp.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionUtils
{
    public static boolean compareVersion(Context context, String version)
    {//去掉版本号中的点后与本地versionCode比较,远端更新则返回true
        // Dots are stripped, so "2.1.3" becomes "213". Against a versionCode of 212, the check at
        // the return is 213 > 212, which gives true.
        String latestVersion = version.replace(".", "");
        int oldVersion;
        try
        {
            oldVersion = getApkVersion(context);
        } catch (Exception e)
        {
            // If the package lookup fails, 1 is used, so any stripped version above 1 counts as
            // newer.
            oldVersion = 1;
        }
        // A version string that is not numeric once its dots are removed makes Float.valueOf throw
        // NumberFormatException.
        return Float.valueOf(latestVersion) > oldVersion;
    }

    public static int getApkVersion(Context context) throws Exception
    {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        return pi.versionCode;
    }
}
