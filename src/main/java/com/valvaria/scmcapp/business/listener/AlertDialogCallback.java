/*
 * Declares four dialog callback overloads, each taking an int selector plus an optional Object,
 * String or int payload.
 */
package com.valvaria.scmcapp.business.listener;

/**
 *
 * Dialog回调接口
 */
public interface AlertDialogCallback {
    /**
     * 回调
     * @param which
     * @param value
     */
    void dialogCallback(int which, Object value);

    void dialogCallback(int which, String value);

    void dialogCallback(int which);

    void dialogCallback(int which, int cancel);
}
