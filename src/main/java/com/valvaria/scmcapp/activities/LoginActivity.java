/*
 * Login screen that first asks the server for the minimum and latest app versions. The login
 * button stays disabled unless VersionUtils.compareVersion returns false for the minimum version.
 * When the latest-version check returns true, a dialog offers an update. Accepting it downloads
 * the APK with progress shown in an ongoing notification, checks that the package name and
 * signatures match the installed app, and opens the system installer. A login posts the
 * credentials, saves them and selected user fields to preferences, then calls bindBaidu, which
 * posts the push channel id and opens MainActivity. The screen also opens ForgetPasswordActivity
 * for a result and reports page events to MobclickAgent.
 */
package com.valvaria.scmcapp.activities;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.activities.home.MainActivity;
import com.valvaria.scmcapp.base.BaseActivity;
import com.valvaria.scmcapp.business.AlertBiz;
import com.valvaria.scmcapp.business.listener.SimpleDialogCallback;
import com.valvaria.scmcapp.entity.UserEntity;
import com.valvaria.scmcapp.entity.VersionEntity;
import com.valvaria.scmcapp.okhttp.callback.FileCallBack;
import com.valvaria.scmcapp.utils.Constance;
import com.valvaria.scmcapp.utils.KeyBoardUtils;
import com.valvaria.scmcapp.utils.PathUtil;
import com.valvaria.scmcapp.utils.SnackbarUtils;
import com.valvaria.scmcapp.utils.UmengUtils;
import com.valvaria.scmcapp.utils.VersionUtils;
import com.valvaria.scmcapp.utils.callback.ObjectCallback;
import com.norvino.ioc.core.annotation.ContentView;
import com.norvino.ioc.core.annotation.InjectView;
import com.norvino.ioc.core.annotation.event.OnClick;
import com.norvino.ioc.utils.Cons;
import com.norvino.ioc.utils.other.PreferencesUtils;
import com.norvino.ioc.utils.other.ToastUtils;
import com.norvino.ioc.utils.other.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    private String username, password;
    /**
     * Holds compareVersion's result for the minimum version. While it is true the login button
     * stays disabled, and choosing "later" in the update dialog closes this screen.
     */
    private boolean isMinVersionCode;
    /**
     * Notification
     */
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * Percentage (0 to 100) of the current download. postDownloadApk resets it to 0 for each
     * download.
     */
    private int currentProgress = 0;
    /**
     * Last percentage written to the notification, used to skip updates smaller than one point.
     */
    private int lastRate = 0;

    @InjectView(R.id.container)
    private CoordinatorLayout container;
    @InjectView(R.id.username)
    private EditText usernameEt;
    @InjectView(R.id.password)
    private EditText passwordEt;
    @InjectView(R.id.login_btn)
    private Button login_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setTitleContent(R.string.login_title);
        super.setLeftImageButtonVisible(false);
        initView();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Disabled until the version response arrives, because only postAppVersion's callback can
        // enable it.
        login_btn.setEnabled(false);
        // The builder must exist before postAppVersion runs, because its callback can start a
        // download that calls setUpNotification.
        initNotify();
        postAppVersion();
    }

    /**
     * 输入框显示上次记住的内容
     */
    private void initView() {
        // Prefills the form with credentials saved by the last login callback. Missing or empty
        // values leave the field as it is.
        String username = PreferencesUtils.getString(context, "username");
        String password = PreferencesUtils.getString(context, "password");
        if (!TextUtils.isEmpty(username)) {
            ViewUtils.setText(usernameEt, username);
        }
        if (!TextUtils.isEmpty(password)) {
            ViewUtils.setText(passwordEt, password);
        }
    }

    private void initNotify() {
        mBuilder = new NotificationCompat.Builder(this);
        // Marked ongoing so the user cannot swipe the download notification away. Its content
        // intent wraps an empty Intent.
        mBuilder.setWhen(System.currentTimeMillis())
                .setContentIntent(getDefaultIntent(0))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setOngoing(true)
                .setSmallIcon(R.mipmap.ic_launcher);
    }

    /**
     * 获取默认的pendingIntent
     */
    public PendingIntent getDefaultIntent(int flags) {
        // Request code 1 with a blank Intent. The flags are passed straight through, and
        // initNotify passes 0.
        return PendingIntent.getActivity(this, 1,
                new Intent(), flags);
    }

    @OnClick(R.id.forget_btn)
    public void jumpForget(View btn) {
        // REQUESTCODE1 is matched in onActivityResult to show the reset-success toast.
        startActivityForResult(new Intent(LoginActivity.this, ForgetPasswordActivity.class), Cons.REQUESTCODE1);
    }

    /**
     * 登陆system
     */
    @OnClick(R.id.login_btn)
    public void loginBtn(View btn) {

        // Hides the soft keyboard before validating, so a snackbar is not covered by it.
        KeyBoardUtils.closeKeybord(LoginActivity.this, getWindow().getDecorView());
        username = ViewUtils.getViewValue(usernameEt);
        password = ViewUtils.getViewValue(passwordEt);
        // If either field is empty, only a snackbar is shown and no request is sent.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            SnackbarUtils.showSnackbar(container, R.string.login_empty);
        } else {
            mHttpManager.postAsync(
                    "http://server.example/superscmc/login.action",
                    getLoginParams(),
                    new ObjectCallback<UserEntity>(LoginActivity.this, UserEntity.class) {
                        @Override
                        public void onResponse(UserEntity response, int id) {
                            //保存用户名和密码到本地
                            PreferencesUtils.put(context, "username", username);
                            PreferencesUtils.put(context, "password", password);

                            // Each user field is stored only when it is non-empty, so a blank
                            // value leaves any earlier stored value in place. The nickname is
                            // trimmed before saving.
                            if (response != null && response.getUser() != null) {
                                if (!TextUtils.isEmpty(response.getUser().getUserId())) {
                                    PreferencesUtils.put(context, "userId", response.getUser().getUserId());
                                }
                                if (!TextUtils.isEmpty(response.getUser().getSessionId())) {
                                    PreferencesUtils.put(context, "sessionId", response.getUser().getSessionId());
                                }
                                if (!TextUtils.isEmpty(response.getUser().getPhotoShow())) {
                                    PreferencesUtils.put(context, "userHeader", response.getUser().getPhotoShow());
                                }
                                if (!TextUtils.isEmpty(response.getUser().getTrueName())) {
                                    PreferencesUtils.put(context, "nickname", response.getUser().getTrueName().trim());
                                }
                                if (!TextUtils.isEmpty(response.getUser().getHospitalId())) {
                                    PreferencesUtils.put(context, "hospitalId", response.getUser().getHospitalId());
                                }
                            }

                            // Called whether or not the response carried a user. getPushParams
                            // then reads whatever userId is currently in preferences.
                            bindBaidu();

                        }
                    });
        }
    }

    private void bindBaidu() {
        mHttpManager.postAsync(
                "http://server.example/superscmc/personal/set_channelId.action",
                getPushParams(),
                new ObjectCallback<UserEntity>(LoginActivity.this, UserEntity.class){
                    @Override
                    public void onResponse(UserEntity response, int id) {
                        // MainActivity opens regardless of the response body. Finishing removes
                        // the login screen from the back stack.
                        startActivity(new Intent(context, MainActivity.class));
                        finish();
                    }
                });
    }

    /**
     * 获取登陆参数
     */
    private Map<String, String> getLoginParams() {
        Map<String, String> params = new HashMap<>();
        // The server expects the keys j_username and j_password.
        params.put("j_username", username);
        params.put("j_password", password);
        return params;
    }

    private Map<String, String> getPushParams() {
        String channelId = PreferencesUtils.getString(this, "channelId");
        Map<String, String> params = new HashMap<>();
        // With no stored channelId, the literal text shown is sent instead of an empty value.
        if (TextUtils.isEmpty(channelId)) {
            params.put("channelId", "unknow bind fail");
        } else {
            params.put("channelId", channelId);
        }
        params.put("deviceType", "3");
        // This userId was written by the login callback just before bindBaidu ran.
        params.put("userId", PreferencesUtils.getString(this, "userId"));
        return params;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The toast appears only for the request started in jumpForget combined with the result
        // set by ForgetPasswordActivity.submit.
        if (requestCode == Cons.REQUESTCODE1 && resultCode == Cons.RESULTCODE1) {
            ToastUtils.show(getApplicationContext(), "重置密码成功");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts an event on every resume. onPageStart here pairs with onPageEnd in onPause.
        MobclickAgent.onEvent(this, "LoginCount", UmengUtils.getEventParams(this));
        MobclickAgent.onPageStart("LoginCount");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LoginCount");
        MobclickAgent.onPause(this);
    }

    /**
     * 检查app版本
     */
    private void postAppVersion() {
        // Sent with no parameters. A non-null response is dereferenced directly in the callback.
        mHttpManager.postAsync("http://server.example/superscmc/get_app_version.action",
                null,
                new ObjectCallback<VersionEntity>(LoginActivity.this, VersionEntity.class, false) {
                    @Override
                    public void onResponse(final VersionEntity response, int id) {
                        isMinVersionCode = VersionUtils.compareVersion(context, response.getMin());
                        if (!isMinVersionCode) {
                            login_btn.setEnabled(true);
                        }

                        // A separate comparison against the latest version decides whether the
                        // update dialog appears at all.
                        if (VersionUtils.compareVersion(context, response.getLastest())) {
                            final File apkFile = new File(PathUtil.getInstance().getFilePath(),
                                    response.getAppFileName());

                            String msg = (isMinVersionCode) ?
                                    "当前应用版本小于最低要求版本，请立即更新。"
                                    : "发现新版本，是否更新？";
                            // The ids 100 and 101 are handed to AlertBiz, and the callback
                            // receives them back as index.
                            AlertBiz.centerDoubleDialog(context,
                                    "版本更新提示", msg, "稍后再说", "立即更新",
                                    100, 101, new SimpleDialogCallback() {
                                        @Override
                                        public void dialogCallback(int index) {
                                            // Index 100 ("later") closes the activity only when
                                            // the installed version is below the minimum;
                                            // otherwise the dialog simply goes away. Index 101
                                            // starts the download.
                                            if (index == 100) {
                                                if (isMinVersionCode) {
                                                    finish();
                                                }
                                            } else if (index == 101) {
                                                postDownloadApk(response);
                                            }

                                        }
                                    });
                        }
                    }

                }

        );

    }

    /**
     * 下载app新版本
     */
    private void postDownloadApk(final VersionEntity response) {
        // Resets progress tracking so each download starts its notification at 0%.
        currentProgress = 0;
        lastRate = 0;
        setUpNotification();

        final File apkFile = new File(PathUtil.getInstance().getFilePath(),
                response.getAppFileName());

        // Writes to the same directory and file name as apkFile, which is the path onResponse
        // installs.
        FileCallBack fileCallBack = new FileCallBack(
                PathUtil.getInstance().getFilePath().getAbsolutePath(),
                response.getAppFileName()) {

            @Override
            public void onError(Call call, Exception e, int id) {
                // Removes the progress notification before reporting the error.
                mNotificationManager.cancel(Constance.NOTIFY_ID);
                Toast.makeText(LoginActivity.this.context, "不好意思，app文件下载错误", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onResponse(File response, int id) {
                mNotificationManager.cancel(Constance.NOTIFY_ID);
                installApk(apkFile.getAbsolutePath());
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                super.inProgress(progress, total, id);
                // Converts the 0..1 fraction to a whole percent. For example, with lastRate 23, a
                // progress of 0.239 gives 23 and is skipped, while 0.241 gives 24 and updates the
                // notification.
                currentProgress = (int) (100 * progress);
                if (currentProgress >= lastRate + 1) {
                    setNotify(currentProgress);
                    lastRate = currentProgress;
                }

            }
        };
        mHttpManager.downloadFileAsync(response.getAppDownloadUrl(), fileCallBack);
    }

    private void setUpNotification() {
        mBuilder.setContentTitle("移动临床在线更新")
                .setContentText("下载进度: 0%")
                .setTicker("移动临床在线下载更新");
        // Maximum 100 with a determinate bar, starting at currentProgress, which is 0 after the
        // reset.
        mBuilder.setProgress(100, currentProgress, false); // 开启一个带进度条的通知
        mNotificationManager.notify(Constance.NOTIFY_ID, mBuilder.build());
    }

    /**
     * 通过调整进度状态，改变进度样式的方法
     */
    public void setNotify(int progress) {
        // At exactly 100 the text changes to the completion message instead of a percentage.
        if (progress == 100) {
            mBuilder.setContentText("下载完成")
                    .setProgress(100, 100, false);
        } else {
            mBuilder.setProgress(100, progress, false)
                    .setContentText("下载进度: " + progress + "%");
        }
        mNotificationManager.notify(Constance.NOTIFY_ID, mBuilder.build());
    }

    /**
     * 安装Apk
     */
    private void installApk(String fileName) {
        File apkfile = new File(fileName);
        // If the file does not exist, nothing happens and no message is shown.
        if (apkfile.exists()) {
            // A package mismatch deletes the downloaded file and shows the same error toast used
            // for download failures.
            if (!isSignedAsInstalledApp(apkfile.getAbsolutePath())) {
                apkfile.delete();
                Toast.makeText(LoginActivity.this.context, "不好意思，app文件下载错误", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }

    /**
     * 检查下载的Apk与当前应用的包名和签名是否一致
     */
    private boolean isSignedAsInstalledApp(String apkPath) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        // getPackageArchiveInfo returns null when the file cannot be parsed as a package. The
        // package name must also equal this app's own.
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the arrays element by element in order, so both must have the
            // same signatures in the same order. An empty installed list fails the check.
            return installed.signatures != null && installed.signatures.length > 0
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // Any lookup failure is treated as a mismatch, which blocks installation.
            return false;
        }
    }
}
