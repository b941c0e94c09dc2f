/*
 * Tests the login screen under Robolectric against StandInServer, which is reset before each test.
 * Each test launches the screen through the manifest's launcher intent, drives it as a user would
 * by typing into fields and clicking, and then waits for toasts, dialogs or started screens.
 * Results are checked on the screen, in the server's live state, in the saved preferences and in
 * the notifications. The version tests edit the server's "version" object before launching,
 * because the screen checks the version as it starts.
 */
package com.valvaria.scmcapp.activities;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.TestSupport;
import com.valvaria.scmcapp.activities.home.MainActivity;
import com.valvaria.scmcapp.utils.PathUtil;
import com.norvino.ioc.utils.other.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * A fresh server per test keeps password resets and sent codes from leaking into later tests.
     */
    @Before
    public void setUp() {
        TestSupport.freshServer();
    }

    /**
     * Asserts that the manifest's launcher really is LoginActivity, so each test starts where a
     * user does.
     */
    private LoginActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
    }

    /**
     * Fills both fields and clicks without waiting. Callers wait for whatever outcome they expect.
     */
    private void login(LoginActivity login, String username, String password) {
        TestSupport.type(login, R.id.username, username);
        TestSupport.type(login, R.id.password, password);
        login.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void startShowsTheLoginScreenAndTheNextStartFillsTheRememberedUser() {
        LoginActivity login = launch();
        // Empty fields appear as their hints in brackets, which is how TestSupport.texts reports
        // them.
        assertTrue(TestSupport.texts(login).containsAll(java.util.Arrays.asList("[工号/手机号]", "[密码]", "登录")));

        login(login, "N001", "123456");
        TestSupport.opened(login, MainActivity.class);

        // The second launch in the same test sees what the first successful login stored, so both
        // fields come back filled.
        LoginActivity again = launch();
        assertEquals("N001", ((EditText) again.findViewById(R.id.username)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.password)).getText().toString());
    }

    @Test
    public void loginBindsThePushChannelStoresTheUserAndOpensTheHomeTab() {
        LoginActivity login = launch();
        login(login, "N001", "123456");
        MainActivity main = TestSupport.opened(login, MainActivity.class);

        assertTrue(login.isFinishing());
        // The server's first user record is read after the login to see what the app sent. The
        // preference values are then checked against the seeded user.
        JSONObject user = StandInServer.state().getJSONArray("users").getJSONObject(0);
        assertEquals("3", user.getString("deviceType"));
        assertEquals("101", PreferencesUtils.getString(app, "userId"));
        assertFalse(PreferencesUtils.getString(app, "sessionId").isEmpty());
        assertEquals("张敏", PreferencesUtils.getString(app, "nickname"));
        assertEquals("H1", PreferencesUtils.getString(app, "hospitalId"));
        assertTrue(PreferencesUtils.getString(app, "userHeader").startsWith("http://"));
        // The home tab's label takes colorPrimaryDark, which is how the test sees that the home
        // tab is the one selected.
        assertEquals(main.getResources().getColor(R.color.colorPrimaryDark),
                ((android.widget.TextView) main.findViewById(R.id.bottom_home_tv)).getCurrentTextColor());
    }

    @Test
    public void theMobilePhoneLogsInToo() {
        LoginActivity login = launch();
        login(login, "13800000001", "123456");
        TestSupport.opened(login, MainActivity.class);
    }

    @Test
    public void anEmptyPasswordIsRefusedWithoutARequest() {
        LoginActivity login = launch();
        // Settling first lets the launch-time version request finish, so the later null dialog
        // check is not racing it.
        TestSupport.settle();
        login(login, "N001", "");
        TestSupport.settle();

        assertTrue(TestSupport.texts(login).contains(login.getString(R.string.login_empty)));
        // No dialog at all, not even the loading one, shows that the screen never sent a request.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStays() {
        final LoginActivity login = launch();
        login(login, "N001", "654321");
        TestSupport.waitFor("the server's message", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused login must not save the password.
        assertTrue(PreferencesUtils.getString(app, "password", "").isEmpty());
    }

    private void waitForDialog() {
        TestSupport.waitFor("a dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
    }

    /**
     * The APK the server hands out is not this app, so the download must end with an error and no
     * file kept.
     */
    @Test
    public void aNewerVersionIsDownloadedWithProgressAndAPackageThatIsNotThisAppIsRefused() {
        StandInServer.state().getJSONObject("version").put("lastest", "2.4.0");
        LoginActivity login = launch();
        waitForDialog();
        assertTrue(TestSupport.dialogTexts().containsAll(java.util.Arrays.asList("版本更新提示", "发现新版本，是否更新？")));

        ShadowDialog.getLatestDialog().findViewById(R.id.confirmTxt).performClick();
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        final List<String> progress = new ArrayList<>();
        // Records each notification text only when it differs from the last one recorded, so
        // progress ends up as the ordered list of distinct texts, from the first percentage to the
        // final message.
        Runnable probe = () -> {
            Notification notification = shadowOf(notifications).getNotification(0);
            String text = notification == null ? null : notification.extras.getString(Notification.EXTRA_TEXT);
            if (text != null && (progress.isEmpty() || !progress.get(progress.size() - 1).equals(text))) {
                progress.add(text);
            }
        };
        // Catches a notification already posted by the click before any task runs.
        probe.run();
        // Runs one looper task at a time with the probe after each, because idling the whole
        // looper at once would skip the intermediate progress texts. The download ends when
        // notification 0 is removed.
        TestSupport.stepUntil("the download", () -> shadowOf(notifications).getNotification(0) == null, probe);
        assertEquals("下载进度: 0%", progress.get(0));
        assertEquals("下载完成", progress.get(progress.size() - 1));
        assertEquals("不好意思，app文件下载错误", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(PathUtil.getInstance().getFilePath(), "scmc_2.4.0.apk").exists());
    }

    @Test
    public void belowTheMinimumVersionLaterClosesTheLoginScreen() {
        // With both the latest and the minimum version set to 2.4.0, the update is required: the
        // dialog shows the forced message and login stays disabled.
        StandInServer.state().getJSONObject("version").put("lastest", "2.4.0");
        StandInServer.state().getJSONObject("version").put("min", "2.4.0");
        LoginActivity login = launch();
        waitForDialog();
        assertTrue(TestSupport.dialogTexts().contains("当前应用版本小于最低要求版本，请立即更新。"));
        assertFalse(login.findViewById(R.id.login_btn).isEnabled());

        ShadowDialog.getLatestDialog().findViewById(R.id.cancelTxt).performClick();
        assertTrue(login.isFinishing());
    }

    @Test
    public void theSameVersionShowsNoDialogAndEnablesLogin() {
        LoginActivity login = launch();
        // Settling first lets the version answer arrive before the test asserts that it raised no
        // dialog.
        TestSupport.settle();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(login.findViewById(R.id.login_btn).isEnabled());
    }

    private void waitForToast(final String text) {
        TestSupport.waitFor("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void aForgottenPasswordIsResetWithTheCodeSentToThePhone() {
        LoginActivity login = launch();
        TestSupport.settle();
        login.findViewById(R.id.forget_btn).performClick();
        ForgetPasswordActivity forget = TestSupport.opened(login, ForgetPasswordActivity.class);
        // This is the server's live state, so codes the server stores later appear in it.
        JSONObject codes = StandInServer.state().getJSONObject("codes");

        // A nine-digit number must be refused on the screen before any code is generated, which
        // the empty codes object confirms.
        TestSupport.type(forget, R.id.username, "138000001");
        forget.findViewById(R.id.sendVerifyCodeBtn).performClick();
        TestSupport.settle();
        assertTrue(TestSupport.texts(forget).contains(forget.getString(R.string.phone_error)));
        assertTrue(codes.isEmpty());

        TestSupport.type(forget, R.id.username, "13800000001");
        forget.findViewById(R.id.sendVerifyCodeBtn).performClick();
        waitForToast("验证码发送成功");
        android.widget.Button codeBtn = (android.widget.Button) forget.findViewById(R.id.sendVerifyCodeBtn);
        // After a code is sent, the button counts down in seconds and cannot be clicked.
        assertTrue(codeBtn.getText().toString().matches("\\d+秒"));
        assertFalse(codeBtn.isClickable());

        String code = codes.getString("13800000001");
        // Picks a code that surely differs from the real one: if the real code is 000000, it uses
        // 111111, otherwise 000000.
        TestSupport.type(forget, R.id.verifyCode, code.equals("000000") ? "111111" : "000000");
        TestSupport.type(forget, R.id.newPwd, "abc123");
        forget.findViewById(R.id.resetSubmitBtn).performClick();
        waitForToast("验证码错误");
        assertFalse(forget.isFinishing());

        TestSupport.type(forget, R.id.verifyCode, code);
        forget.findViewById(R.id.resetSubmitBtn).performClick();
        TestSupport.waitFor("the screen closes", forget::isFinishing);
        // Passes the forgot-password screen's result code and intent back to the login screen,
        // which then shows the success toast.
        TestSupport.returnResult(login, forget);
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());

        // The old password must now fail and the new one must open the main screen.
        login(login, "N001", "123456");
        waitForToast("用户名或密码错误");
        login(login, "N001", "abc123");
        TestSupport.opened(login, MainActivity.class);
    }
}
