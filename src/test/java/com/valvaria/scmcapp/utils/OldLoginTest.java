/*
 * Tests the older login screen (activitys.MainActivity) and SetActivity through the OldVersion
 * helpers. Each test starts from a fresh server, with cache and download paths inside a temporary
 * folder and the network on. A login types into the form and taps the button. The activity started
 * next, read through OldVersion.started, shows where the login went. The SharedPreferences files
 * "user_list" and "101" show what it kept. Offline cases switch connectivity off, and
 * networkReturns switches it back on and yields the QueueService intent. The static
 * MainActivity.netStatus carries the online or offline state between screens, which is why setUp
 * resets it.
 */
package com.valvaria.scmcapp.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.TestSupport;
import com.valvaria.scmcapp.activitys.MainActivity;
import com.valvaria.scmcapp.activitys.SetActivity;
import com.valvaria.scmcapp.activitys.WebMainActivity;
import com.valvaria.scmcapp.utils.storageutils.UserInfoStoreUtil;
import com.valvaria.scmcapp.utils.vo.UserInfoVo;
import com.alibaba.fastjson.JSON;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 and 2: the older login and its set screen, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OldLoginTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        OldVersion.setUp(folder.getRoot());
    }

    /**
     * user_list keeps the JSON array of users (userInfo), lastUser and the isAutoLogin flag.
     */
    private static SharedPreferences users() {
        return OldVersion.app().getSharedPreferences("user_list", Context.MODE_PRIVATE);
    }

    /**
     * Polls, because the toast may appear only after the login's background work; only the latest
     * toast is compared.
     */
    private static void toast(String text) {
        TestSupport.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginOnlineKeepsTheUserAndAutoLoginsNextTime() {
        // Phone number, name and job number all log in to the same account; only the last login,
        // N001, has auto login checked, so the flags read after the loop come from it.
        for (String name : new String[] {"13800000001", "张敏", "N001"}) {
            MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((CheckBox) login.findViewById(R.id.cb_autoLogin)).setChecked(name.equals("N001"));
            OldVersion.login(login, name, "123456");
            Intent web = OldVersion.started("WebMainActivity after " + name);
            assertEquals(WebMainActivity.class.getName(), web.getComponent().getClassName());
            assertTrue(web.getBooleanExtra("netStatus", false));
            TestSupport.waitFor("the older login closes", login::isFinishing); // finish() follows startActivity on the login thread
        }
        // lastUser holds the name as last typed, here the job number.
        assertTrue(users().getString("userInfo", "").contains("\"jobNum\":\"N001\""));
        assertEquals("N001", users().getString("lastUser", ""));
        assertTrue(users().getBoolean("isAutoLogin", false));
        // The password is kept in a preferences file named after the user id 101.
        assertEquals("123456", OldVersion.app().getSharedPreferences("101", 0).getString("password", ""));

        // the next start logs in by itself
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A new start fills userName from lastUser and starts WebMainActivity without a tap.
        assertEquals("N001", ((EditText) next.findViewById(R.id.edittext_userName)).getText().toString());
        assertEquals(WebMainActivity.class.getName(), OldVersion.started("auto login").getComponent().getClassName());
        // and keeps itself on for the start after that
        assertTrue(users().getBoolean("isAutoLogin", false));
        // A third start shows that auto login did not clear its own flag.
        Robolectric.buildActivity(MainActivity.class).setup();
        OldVersion.started("second auto login");
    }

    @Test
    public void wrongPasswordIsRefused() {
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A wrong password gives the refusal toast and leaves the login open.
        OldVersion.login(login, "N001", "000000");
        toast("用户名或密码错误");
        assertFalse(login.isFinishing());
    }

    @Test
    public void offlineLoginOpensTheDownloadListForAKeptUserOnly() {
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        OldVersion.login(login, "N001", "123456");
        OldVersion.started("online login");

        // The network goes off before the next screen is built, so it starts offline and toasts
        // that at creation.
        OldVersion.network(false);
        login = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("您正处于离线模式", ShadowToast.getTextOfLatestToast());
        // N002 never logged in on this device, so it is refused offline.
        OldVersion.login(login, "N002", "654321");
        toast("该账号从未成功登陆该设备，请在网络正常的状态下使用");
        // a wrong password, or a part of a kept name, opens nothing
        for (String[] wrong : new String[][] {{"N001", "000000"}, {"N00", "123456"}}) {
            OldVersion.login(login, wrong[0], wrong[1]);
            assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
            // Nothing was started for either wrong pair; only an exact kept name and password open
            // the offline screen.
            assertNull(shadowOf(login).getNextStartedActivity());
        }
        OldVersion.login(login, "N001", "123456");
        Intent web = OldVersion.started("offline login");
        assertFalse(web.getBooleanExtra("netStatus", true));
        // The offline intent carries netStatus false and the kept user's id, and the static
        // netStatus reads "offline".
        assertEquals("101", web.getStringExtra("userId"));
        assertEquals("offline", MainActivity.netStatus);

        WebMainActivity page = Robolectric.buildActivity(WebMainActivity.class, web).setup().get();
        // Offline, WebMainActivity loads the bundled home page at the download list instead of the
        // server.
        assertEquals("file:///android_asset/mobile/home.html#mobile/module/study-data/download-list.html",
                shadowOf((WebView) page.findViewById(R.id.webview_main)).getLastLoadedUrl());
    }

    @Test
    public void setScreenChecksItsFieldsThenInitialisesTheUser() {
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_autoLogin)).setChecked(true);
        // N002 is not yet initialised on the server, so the login opens SetActivity instead of
        // WebMainActivity.
        OldVersion.login(login, "N002", "654321");
        Intent set = OldVersion.started("SetActivity for a user not yet initialised");
        assertEquals(SetActivity.class.getName(), set.getComponent().getClassName());

        SetActivity screen = Robolectric.buildActivity(SetActivity.class, set).setup().get();
        // Each case is password, confirm, phone and the expected toast; fields are checked in that
        // order, and the last case fills all three with a mismatch.
        String[][] cases = {{"", "", "", "密码不能为空"}, {"abc123", "", "", "确认密码不能为空"},
                {"abc123", "abc123", "", "手机号不能为空"}, {"abc123", "abc124", "13800000002", "密码确认不一致"}};
        for (String[] c : cases) {
            fill(screen, c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        fill(screen, "abc123", "abc123", "13800000002");
        assertEquals(WebMainActivity.class.getName(), OldVersion.started("WebMainActivity after set").getComponent().getClassName());
        // Confirming writes the new password and an initTime for user 102 on the server, and keeps
        // N002 locally.
        assertEquals("abc123", OldVersion.user("102").getString("password"));
        assertTrue(OldVersion.user("102").getString("initTime") != null);
        assertTrue(users().getString("userInfo", "").contains("\"jobNum\":\"N002\""));

        // the new password logs in when the network returns after an offline start, then by itself
        OldVersion.network(false);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Offline, the kept N002 logs in by itself with netStatus false; the returning network
        // then starts QueueService for 102.
        assertFalse(OldVersion.started("offline auto login").getBooleanExtra("netStatus", true));
        assertEquals("102", OldVersion.networkReturns().getStringExtra("userId"));
        Robolectric.buildActivity(MainActivity.class).setup();
        // With the network back, the next start logs in by itself to the online web screen using
        // the new password.
        assertEquals(WebMainActivity.class.getName(), OldVersion.started("auto login after set").getComponent().getClassName());
    }

    @Test
    public void theKeptUserListHoldsEachUserOnce() throws Exception {
        String other = "{\"userId\":\"1011\",\"trueName\":\"王芳\",\"jobNum\":\"N011\",\"mobilephone\":\"13800001011\"}";
        String zhang = "{\"userId\":\"101\",\"trueName\":\"张敏\",\"jobNum\":\"N001\",\"mobilephone\":\"13800000001\"}";
        // User 1011 is stored first; user 101, whose id is part of 1011, must still be added,
        // giving two entries.
        UserInfoStoreUtil.storeUserInfo(OldVersion.app(), other, "N011", "111111", false);
        // 101 is a part of 1011, and is still a new user
        UserInfoStoreUtil.storeUserInfo(OldVersion.app(), zhang, "N001", "123456", false);
        assertEquals(2, keptUsers().size());
        // set up again: the entry is replaced, not added
        UserInfoStoreUtil.storeUserInfoF(OldVersion.app(), zhang, "13800000001", "abc123", false);
        List<UserInfoVo> kept = keptUsers();
        assertEquals(2, kept.size());
        assertEquals("101", kept.get(1).getUserId());
        assertEquals("abc123", kept.get(1).getPassword());
    }

    private static List<UserInfoVo> keptUsers() {
        return JSON.parseArray(users().getString("userInfo", ""), UserInfoVo.class);
    }

    /**
     * Sets all three fields, then taps confirm, where SetActivity runs its checks.
     */
    private static void fill(SetActivity screen, String pwd, String confirm, String tel) {
        ((EditText) screen.findViewById(R.id.edittext_set_pwd)).setText(pwd);
        ((EditText) screen.findViewById(R.id.edittext_set_pwdconfirm)).setText(confirm);
        ((EditText) screen.findViewById(R.id.edittext_set_tel)).setText(tel);
        screen.findViewById(R.id.btn_set_confirm).performClick();
    }
}
