/*
 * Checks ResetPasswordBiz's form checks against the container view of a new
 * ForgetPasswordActivity. Each check must return false for one empty field and leave that field's
 * message among the screen's texts. A filled form must pass both checkForgetPWD and
 * checkUpdatePWD.
 */
package com.valvaria.scmcapp.business;

import android.view.View;

import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.TestSupport;
import com.valvaria.scmcapp.activities.ForgetPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.Predicate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordBizTest {

    /**
     * A new screen for each case keeps an earlier message from satisfying the texts check; idling
     * the main looper lets the posted message appear first.
     */
    private static void assertRefused(int message, Predicate<View> check) {
        ForgetPasswordActivity screen = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        assertFalse(check.test(screen.findViewById(R.id.container)));
        ShadowLooper.idleMainLooper();
        assertTrue(TestSupport.texts(screen).contains(screen.getString(message)));
    }

    @Test
    public void eachMissingFieldIsRefusedWithItsMessageAndAFullFormPasses() {
        assertRefused(R.string.phone_empty, v -> ResetPasswordBiz.checkForgetPWD(v, "", "123456", "abc123"));
        assertRefused(R.string.code_empty, v -> ResetPasswordBiz.checkForgetPWD(v, "13800000001", "", "abc123"));
        assertRefused(R.string.pwd_empty, v -> ResetPasswordBiz.checkForgetPWD(v, "13800000001", "123456", ""));
        // In checkUpdatePWD an empty old password is reported first, while empty new and confirm
        // fields give pwd_empty.
        assertRefused(R.string.old_pwd_empty, v -> ResetPasswordBiz.checkUpdatePWD(v, "", "abc123", "abc123"));
        assertRefused(R.string.pwd_empty, v -> ResetPasswordBiz.checkUpdatePWD(v, "123456", "", ""));

        View view = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get().findViewById(R.id.container);
        assertTrue(ResetPasswordBiz.checkForgetPWD(view, "13800000001", "123456", "abc123"));
        assertTrue(ResetPasswordBiz.checkUpdatePWD(view, "123456", "abc123", "abc123"));
    }
}
