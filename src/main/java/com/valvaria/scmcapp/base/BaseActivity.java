/*
 * Base activity that sets its layout and fills annotated fields through
 * SimonManager.initViewInject() in onCreate. It wires the title bar's back button to goBack and
 * owns one reusable loading dialog. Subclasses must call super.onCreate before touching injected
 * views or setTitleContent.
 */
package com.valvaria.scmcapp.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.utils.HttpManager;
import com.norvino.ioc.SimonManager;
import com.norvino.ioc.core.annotation.InjectView;

/**
 * 界面基类：注入布局和控件，标题栏（返回、标题、右侧文字），加载框
 */
public class BaseActivity extends AppCompatActivity {

    protected Context context;
    protected HttpManager mHttpManager = HttpManager.getInstance();

    @InjectView(R.id.left)
    private ImageButton leftBtn;
    @InjectView(R.id.title)
    private TextView titleTv;
    @InjectView(R.id.right)
    private TextView rightTv;

    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before injection; subclasses and their callbacks use context as this activity.
        context = this;
        SimonManager.initViewInject().injectView(this);
        // The title views are null when a layout has no title bar, so every setter below checks
        // for null first.
        if (leftBtn != null) {
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // goBack finishes the activity by default; subclasses can override it to
                    // change what the back button does.
                    goBack();
                }
            });
        }
    }

    public void setTitleContent(int resId) {
        setTitleContent(getString(resId));
    }

    public void setTitleContent(String title) {
        if (titleTv != null) {
            titleTv.setText(title);
        }
    }

    public void setLeftImageButtonVisible(boolean visible) {
        if (leftBtn != null) {
            leftBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setRightText(String text) {
        if (rightTv != null) {
            rightTv.setText(text);
            rightTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 标题栏返回键
     */
    protected void goBack() {
        finish();
    }

    public void showLoading() {
        if (loadingDialog == null) {
            // Built once on first use and reused after that. setCancelable(false) stops the back
            // key from closing it, so only dismissLoading hides it.
            loadingDialog = new Dialog(this, R.style.ActionDialogStyle);
            loadingDialog.setContentView(R.layout.dialog_loading);
            loadingDialog.setCancelable(false);
        }
        // Skipped while finishing or already showing, so repeated calls never stack a second show.
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window is not left attached to a
        // destroyed activity.
        dismissLoading();
        super.onDestroy();
    }
}
