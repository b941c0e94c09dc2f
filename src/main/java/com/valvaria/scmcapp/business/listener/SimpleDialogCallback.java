/*
 * Gives every AlertDialogCallback overload an empty body, so it can be passed where no reaction is
 * needed or subclassed to override chosen overloads.
 */
package com.valvaria.scmcapp.business.listener;

/**
 *
 * Dialog回调实现类
 */
public class SimpleDialogCallback implements AlertDialogCallback {
    @Override
    public void dialogCallback(int which, Object value) {
    }

    @Override
    public void dialogCallback(int which, String value) {
    }

    @Override
    public void dialogCallback(int index) {
    }

    @Override
    public void dialogCallback(int index, int cancel) {
    }

}
