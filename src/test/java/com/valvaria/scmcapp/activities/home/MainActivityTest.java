/*
 * Robolectric tests of the main screen after a login as N001. They cover switching tabs and
 * highlighting the tab labels, the fragment state after recreation, and the two-press back exit.
 * They also cover the hotline dial intent from the user tab and a password change that returns to
 * the login screen. Each test starts with TestSupport.freshServer() and a new login in setUp.
 * userTab() is the shared way into the user center and hands back its fragment for further clicks.
 */
package com.valvaria.scmcapp.activities.home;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.TestSupport;
import com.valvaria.scmcapp.activities.LoginActivity;
import com.valvaria.scmcapp.activities.home.frags.HomeFragment;
import com.valvaria.scmcapp.activities.home.frags.UserCenterFragment;
import com.valvaria.scmcapp.activities.personal.UpdatePasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The main screen returned by the login in setUp; every test and helper reads views and
     * fragments from it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.freshServer();
        main = TestSupport.login("N001", "123456");
    }

    /**
     * Clicks the user tab and drains the main looper so the fragment transaction runs, then
     * searches the fragment manager for the UserCenterFragment; the AssertionError means the click
     * produced no such fragment.
     */
    private UserCenterFragment userTab() {
        main.findViewById(R.id.tab_user).performClick();
        // Without idling, the click's pending fragment commit may not have run and the search
        // below could miss the fragment.
        ShadowLooper.idleMainLooper();
        for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UserCenterFragment) {
                return (UserCenterFragment) fragment;
            }
        }
        throw new AssertionError("no user center");
    }

    /**
     * Reads the current text colour of a tab label, the value the highlight assertions compare.
     */
    private int color(int id) {
        return ((TextView) main.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void theTabsSwitchFragmentsAndHighlightTheirTab() {
        // The colour a selected tab's label is expected to take.
        int selected = main.getResources().getColor(R.color.colorPrimaryDark);
        UserCenterFragment user = userTab();
        assertTrue(user.isVisible());
        assertEquals(selected, color(R.id.bottom_user_tv));
        // The unselected label only has to differ from the selected colour; its exact colour is
        // not checked.
        assertFalse(selected == color(R.id.bottom_home_tv));

        main.findViewById(R.id.tab_home).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(user.isHidden());
        // Index 0 is taken as the home fragment; the cast fails if the manager lists another
        // fragment first.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().get(0);
        assertTrue(home.isVisible());
        assertEquals(selected, color(R.id.bottom_home_tv));
        assertFalse(selected == color(R.id.bottom_user_tv));
    }

    @Test
    public void aRecreatedMainScreenShowsItsRestoredHomeTabAlone() {
        // Showing the user tab first makes both fragments exist before recreation, so the check
        // below also covers a restored user fragment that must stay hidden.
        userTab();
        MainActivity again = TestSupport.recreated(main);
        java.util.List<android.support.v4.app.Fragment> fragments = again.getSupportFragmentManager().getFragments();
        // Exactly two fragments means recreation restored the existing ones instead of adding
        // more; only the HomeFragment may be visible.
        assertEquals(2, fragments.size());
        for (android.support.v4.app.Fragment fragment : fragments) {
            assertEquals(fragment instanceof HomeFragment, fragment.isVisible());
        }
    }

    @Test
    public void oneBackShowsTheExitHintAndASecondWithinTwoSecondsCloses() {
        // The same down event is sent twice with no delay, so the second press falls well inside
        // the two-second window.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(main.getString(R.string.index_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void theHotlineDialsTheServiceNumber() {
        userTab().getView().findViewById(R.id.jump2Call).performClick();
        // The hotline must start a dial intent rather than a call, with the number taken from
        // R.string.telephone.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + main.getString(R.string.telephone), dial.getDataString());
    }

    @Test
    public void aChangedPasswordLeadsBackToTheLoginScreenAndLogsIn() {
        userTab().getView().findViewById(R.id.jumpUpdatePassword).performClick();
        final UpdatePasswordActivity update = TestSupport.opened(main, UpdatePasswordActivity.class);

        // First attempt uses a wrong old password; the test waits for the server's toast because
        // the reply arrives asynchronously.
        TestSupport.type(update, R.id.oldPwd, "111111");
        TestSupport.type(update, R.id.newPwd, "abc123");
        TestSupport.type(update, R.id.againPwd, "abc123");
        update.findViewById(R.id.resetBtn).performClick();
        TestSupport.waitFor("the server's message", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

        // Second attempt has the right old password but a mismatched confirmation; the mismatch
        // text must appear while the latest toast is still the earlier server message, so no new
        // server reply was shown.
        TestSupport.type(update, R.id.oldPwd, "123456");
        TestSupport.type(update, R.id.againPwd, "abc124");
        update.findViewById(R.id.resetBtn).performClick();
        TestSupport.settle();
        assertTrue(TestSupport.texts(update).contains(update.getString(R.string.pwd_not_same)));
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());

        // Third attempt with matching fields succeeds; right after the success toast no activity
        // has started yet, and the login screen opens only once the looper advances 1500 ms.
        TestSupport.type(update, R.id.againPwd, "abc123");
        update.findViewById(R.id.resetBtn).performClick();
        TestSupport.waitFor("密码修改成功", () -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(update).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        LoginActivity login = TestSupport.opened(update, LoginActivity.class);
        assertTrue(update.isFinishing());
        // The login screen comes back filled with the job number and an empty password.
        assertEquals("N001", ((EditText) login.findViewById(R.id.username)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.password)).getText().toString()); // the user types the new one

        // Logging in with the new password confirms the change reached the server.
        TestSupport.login("N001", "abc123");
    }
}
