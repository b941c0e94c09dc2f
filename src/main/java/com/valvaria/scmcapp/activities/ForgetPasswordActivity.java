/*
 * Resets a forgotten password by collecting a phone number, a verification code and a new
 * password, and sending them in two server requests. The send-code click checks the phone with
 * ResetPasswordBiz, posts it, and starts a one-minute TimeCount that locks codeBtn and shows the
 * remaining seconds until it unlocks it again. The submit click checks all three inputs and posts
 * them. On a non-null response it sets Cons.RESULTCODE1 and finishes, so the calling screen can
 * react. The phone, code and pwd fields hold the values read at the last click, and the parameter
 * builders put those values into each request.
 */
package com.valvaria.scmcapp.activities;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.base.BaseActivity;
import com.valvaria.scmcapp.business.ResetPasswordBiz;
import com.valvaria.scmcapp.entity.RootEntity;
import com.valvaria.scmcapp.utils.callback.ObjectCallback;
import com.norvino.ioc.core.annotation.ContentView;
import com.norvino.ioc.core.annotation.InjectView;
import com.norvino.ioc.core.annotation.event.OnClick;
import com.norvino.ioc.utils.Cons;
import com.norvino.ioc.utils.other.ToastUtils;
import com.norvino.ioc.utils.other.ViewUtils;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_forget_password)
public class ForgetPasswordActivity extends BaseActivity {

    private static final int SECOND = 1000;
    /**
     * COUNT is 1 * 60 * 1000 = 60000 ms. With SECOND as the tick interval, the countdown lasts one
     * minute.
     */
    private static final int COUNT = 1 * 60 * SECOND;

    @InjectView(R.id.container)
    private CoordinatorLayout container;
    @InjectView(R.id.username)
    private EditText phoneEt;
    @InjectView(R.id.verifyCode)
    private EditText codeEt;
    @InjectView(R.id.newPwd)
    private EditText newPwdEt;
    @InjectView(R.id.sendVerifyCodeBtn)
    private Button codeBtn;

    private TimeCount time;
    private String phone;
    private String code;
    private String pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The timer is created once so onDestroy can cancel the same instance that sendCode
        // starts.
        time = new TimeCount(COUNT, SECOND);
        setTitleContent(R.string.pwd_submit);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from writing to codeBtn after the activity is gone.
        time.cancel();
        super.onDestroy();
    }

    @OnClick(R.id.sendVerifyCodeBtn)
    public void sendCode(View btn) {
        phone = ViewUtils.getViewValue(phoneEt);
        boolean phoneValid = ResetPasswordBiz.checkPhone(container, phone);

        if (phoneValid) {
            // The countdown starts right after the request is posted and does not wait for the
            // response.
            postCode();
            time.start();
        } else {
            // For an invalid number the field is cleared, and no request or countdown starts.
            phoneEt.setText("");
        }

    }

    @OnClick(R.id.resetSubmitBtn)
    public void resetSubmit(View btn) {
        phone = ViewUtils.getViewValue(phoneEt);
        code = ViewUtils.getViewValue(codeEt);
        pwd = ViewUtils.getViewValue(newPwdEt);
        // Only a true result from checkForgetPWD leads to a request. The container is passed along
        // with the three values.
        boolean formValid = ResetPasswordBiz.checkForgetPWD(container, phone, code, pwd);
        if (formValid) {
            submit();
        }
    }

    /**
     * 发送验证码
     */
    private void postCode() {
        mHttpManager.postAsync(
                "http://server.example/superscmc/personal/verificationCode/send_verification_code.action",
                getCodeParams(),
                new ObjectCallback<RootEntity>(ForgetPasswordActivity.this, RootEntity.class) {
                    @Override
                    public void onResponse(RootEntity response, int id) {
                        // A null response gives no toast, and nothing else happens.
                        if (response != null) {
                            ToastUtils.show(ForgetPasswordActivity.this.getApplicationContext(), "验证码发送成功");
                        }

                    }
                });
    }

    /**
     * 提交修改密码申请
     */
    private void submit() {
        mHttpManager.postAsync(
                "http://server.example/superscmc/personal/newUpdatePwd/update_Password.action",
                getResetParams(),
                new ObjectCallback<RootEntity>(ForgetPasswordActivity.this, RootEntity.class) {
                    @Override
                    public void onResponse(RootEntity response, int id) {
                        if (response != null) {
                            // LoginActivity.onActivityResult checks for RESULTCODE1 before showing
                            // its success toast.
                            setResult(Cons.RESULTCODE1);
                            finish();
                        }
                    }
                });
    }


    private Map<String, String> getCodeParams() {
        Map<String, String> params = new HashMap<>();
        // Reads the phone field that sendCode set just before calling postCode.
        params.put("mobile", phone);

        return params;
    }

    private Map<String, String> getResetParams() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("newPwd", pwd);
        params.put("code", code);

        return params;
    }

    /**
     * 倒计时
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            codeBtn.setText("重新发送验证码");
            // Restores the button once the full minute has passed, so the user can ask for another
            // code.
            codeBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabled again on every tick. Integer division gives whole seconds, so 59000 ms
            // remaining shows 59 before the suffix.
            codeBtn.setClickable(false);
            codeBtn.setText(millisUntilFinished / SECOND + "秒");
        }
    }
}
