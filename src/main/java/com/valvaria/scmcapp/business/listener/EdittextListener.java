/*
 * Checks an EditText's length on every change and shows or clears an error on its TextInputLayout.
 */
package com.valvaria.scmcapp.business.listener;

import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 *
 * 添加输入框监听器
 */
public class EdittextListener {
    private TextInputLayout textInputLayout;
    private EditText edit;

    public EdittextListener(TextInputLayout textInputLayout, EditText edit) {
        this.textInputLayout = textInputLayout;
        this.edit = edit;
    }

    /**
     * Nothing is checked until this is called; each call adds another watcher to the same field.
     */
    public void setListener(){

        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lengths 0 to 4 show the short error, 16 or more show the long one, and 5 to 15
                // pass: 4 characters fail, 15 pass, 16 fail.
                if (s.length() <= 4) {
                    textInputLayout.setErrorEnabled(true);
                    textInputLayout.setError("输入少于5位");
                } else if(s.length() > 15) {
                    textInputLayout.setErrorEnabled(true);
                    textInputLayout.setError("输入超过15位");
                } else {
                    // Clearing both removes a message left by an earlier invalid length.
                    textInputLayout.setErrorEnabled(false);
                    textInputLayout.setError(null);
                }
            }
        });

    }
}
