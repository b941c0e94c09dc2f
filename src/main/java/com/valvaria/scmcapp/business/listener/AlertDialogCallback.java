package com.valvaria.scmcapp.business.listener;

/**
 *
 * Dialog回调接口
 */
public interface AlertDialogCallback {
    /**
     * 回调
     * @param which
     * @param view
     */
    void dialogCallback(int which, Object view);

    void dialogCallback(int which, String view);

    void dialogCallback(int which);

    void dialogCallback(int which, int cancel);
}
