/*
 * Shows a short Snackbar with the given string resource, anchored to the given view.
 */
package com.valvaria.scmcapp.utils;

import android.support.design.widget.Snackbar;
import android.view.View;

public class SnackbarUtils {

    public static void showSnackbar(View view, int resId) {
        Snackbar.make(view, resId, Snackbar.LENGTH_SHORT).show();
    }
}
