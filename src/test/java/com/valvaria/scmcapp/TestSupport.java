package com.valvaria.scmcapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.valvaria.scmcapp.activities.LoginActivity;
import com.valvaria.scmcapp.activities.home.MainActivity;
import com.valvaria.scmcapp.activities.resource.ResourceDetailActivity;
import com.valvaria.scmcapp.activities.search.SearchActivity;
import com.valvaria.scmcapp.okhttp.OkHttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the backend stand-in, waiting for answers that arrive on OkHttp's threads, and
 * reading what a screen shows.
 */
public final class TestSupport {

    /**
     * Weak keys let finished activities be collected. Only activities from opened or recreated are
     * present, and returnTo and recreated need such an entry.
     */
    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new WeakHashMap<>();

    private TestSupport() {
    }

    /**
     * Starts the stand-in once per JVM and puts its state back to the seed. Also drops Glide's
     * singletons: an image load still under way when an earlier test ended never delivers (the main
     * looper is cleared between tests) and would hold every later load of the same image.
     */
    public static void freshServer() {
        StandInServer.start();
        StandInServer.reset();
        // Both members are private, hence the reflection. If either is missing, every test fails
        // here with IllegalStateException.
        try {
            Method tearDown = Glide.class.getDeclaredMethod("tearDown");
            tearDown.setAccessible(true);
            tearDown.invoke(null);
            Field manager = RequestManagerRetriever.class.getDeclaredField("applicationManager");
            manager.setAccessible(true);
            // Clearing the cached application manager makes the next load build a new one on the
            // new Glide.
            manager.set(RequestManagerRetriever.get(), null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The names of the stand-in's materials that have the value under the key. */
    public static List<String> materials(String key, Object value) {
        List<String> names = new ArrayList<>();
        // Compares with equals, so the value's type must match the JSON's: 1 (Integer) does not
        // equal "1". A material without the key never matches.
        for (Object material : StandInServer.state().getJSONArray("materials")) {
            if (value.equals(((JSONObject) material).get(key))) {
                names.add(((JSONObject) material).getString("name"));
            }
        }
        return names;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(String what, Callable<Boolean> condition) {
        // The condition is checked after each idle, so one that already holds returns after a
        // single pass. An exception from it fails at once rather than being retried.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                // The sleep gives OkHttp's threads time to post their answers to the main looper.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        throw new AssertionError("timed out waiting for: " + what);
    }

    /** Runs the main looper one task at a time until the condition holds, calling the probe after each task. */
    public static void stepUntil(String what, Callable<Boolean> condition, Runnable probe) {
        long end = System.currentTimeMillis() + 10000;
        try {
            // Tasks run one by one, so the probe sees every state in between, such as each
            // progress notification. The timeout is checked before each step.
            while (!Boolean.TRUE.equals(condition.call())) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for: " + what);
                }
                // An idle looper means the next task has not yet been posted from another thread,
                // so wait briefly instead of spinning.
                if (shadowOf(Looper.getMainLooper()).isIdle()) {
                    Thread.sleep(5);
                } else {
                    shadowOf(Looper.getMainLooper()).runOneTask();
                    probe.run();
                }
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
    }

    /** Runs the main looper until no request of the app is under way. */
    public static void settle() {
        waitFor("the requests under way", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0;
            }
        });
        // Calls that have left the dispatcher may still have callbacks waiting on the main looper,
        // so those run here.
        ShadowLooper.idleMainLooper();
    }

    /** The texts of the visible TextViews (buttons and fields too, an empty field by its [hint]), in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** The texts of the dialog shown last. */
    public static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Only this view's own visibility is checked, but a hidden parent stops the walk for its
        // whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // A field with text adds its text, not its hint. A view with neither adds nothing.
            if (textView.getText().length() > 0) {
                texts.add(textView.getText().toString());
            } else if (textView.getHint() != null) {
                texts.add("[" + textView.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Waits until the activity starts another one, then opens that one as the system would. */
    public static <T extends Activity> T opened(final Activity from, Class<T> screen) {
        waitFor("a screen started from " + from, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent in place, so getNextStartedActivity below takes the same
                // one.
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Starting an unexpected screen fails here instead of opening the wrong class.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        // Kept so returnTo and recreated can drive this activity's lifecycle later.
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    /** The user comes back to a screen opened by {@link #opened}: it is stopped and then resumed. */
    public static void returnTo(Activity activity) {
        // An activity not opened through opened has no controller and fails here with
        // NullPointerException.
        CONTROLLERS.get(activity).pause().stop().restart().start().resume();
        settle();
    }

    /** The system recreates a screen opened by {@link #opened} (as after a rotation) from its saved state; returns the new one. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T recreated(T activity) {
        // recreate replaces the activity the controller holds, so the old key is dropped and the
        // new instance is stored.
        ActivityController<T> controller = (ActivityController<T>) CONTROLLERS.remove(activity);
        controller.recreate();
        CONTROLLERS.put(controller.get(), controller);
        settle();
        return controller.get();
    }

    /** Types into the field with that id. */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Waits until the text shows somewhere on the screen. */
    public static void waitForText(final Activity activity, final String text) {
        waitFor("\"" + text + "\" on " + activity, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(activity).contains(text);
            }
        });
    }

    /** Logs in through the login screen, as a user does, and opens the main screen it starts. */
    public static MainActivity login(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username, username);
        type(login, R.id.password, password);
        login.findViewById(R.id.login_btn).performClick();
        // opened waits until the main screen is started, which happens once the login answer has
        // arrived.
        MainActivity main = opened(login, MainActivity.class);
        settle();
        return main;
    }

    /** Hands the result of a screen that was started for a result back to its caller, as the system does. */
    public static void returnResult(Activity caller, Activity callee) {
        // Takes the caller's pending start for a result, so each returned result needs a start of
        // its own.
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
                shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /** The detail of a material, opened from the search list as a user does. */
    public static ResourceDetailActivity materialDetail(String word) {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("isSearch", true)).setup().get();
        TestSupport.type(search, R.id.searchEt, word);
        search.findViewById(R.id.searchIv).performClick();
        // The first row of the results is opened. A word that matches nothing leaves no row, and
        // this fails with NullPointerException.
        TestSupport.settle();
        ((RecyclerView) search.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        ResourceDetailActivity detail = TestSupport.opened(search, ResourceDetailActivity.class);
        TestSupport.settle();
        return detail;
    }
}
