package com.valvaria.scmcapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.TestSupport;
import com.valvaria.scmcapp.activitys.MainActivity;
import com.valvaria.scmcapp.activitys.WebMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the older version's tests: device paths in the test's folder, the network, the older login. */
final class OldVersion {

    private OldVersion() {
    }

    /** Points pdfCachePath and the properties' downloadPath into dir; a fresh stand-in; online. */
    static void setUp(File dir) throws IOException {
        TestSupport.freshServer();
        HttpClientInstance.pdfCachePath = new File(dir, "pdf").getCanonicalPath() + "/";
        // Emptied and then filled by the lookup below, whose result is unused, so that the next
        // line has a properties object to set downloadPath in.
        PropertiesUtil.properties = null;
        PropertiesUtil.getPropertiesURL(app(), "downloadPath");
        PropertiesUtil.properties.setProperty("downloadPath", new File(dir, "download").getCanonicalPath() + "/");
        // Both the app's own status field and the shadowed network are set online.
        MainActivity.netStatus = "online";
        network(true);
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Off leaves no active network at all; the tests then see isOffLine return true.
     */
    static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Types the name and password into the older login and taps btn_login. */
    static void login(Activity login, String name, String password) {
        ((EditText) login.findViewById(R.id.edittext_userName)).setText(name);
        ((EditText) login.findViewById(R.id.edittext_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** The network comes back: the broadcast that the app receives, then the QueueService that it starts (returned). */
    static Intent networkReturns() {
        network(true);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A one-element array: the lambda may not assign a local, but it may set the array's
        // element.
        final Intent[] service = new Intent[1];
        // Each call takes the service off Robolectric's queue, so a later call sees only a later
        // start.
        TestSupport.waitFor("QueueService started", () -> (service[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        return service[0];
    }

    /** The next activity started (waiting for it), or fails. */
    static Intent started(String what) {
        final Intent[] next = new Intent[1];
        // As in networkReturns, a started activity is taken off the queue once it is seen.
        TestSupport.waitFor(what, () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Logs N001 in on the older login and opens the web screen it starts. */
    static WebMainActivity loginToWeb() {
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        login(login, "N001", "123456");
        // Built from the intent the login started, so the web screen gets that intent's extras.
        return Robolectric.buildActivity(WebMainActivity.class, started("WebMainActivity")).setup().get();
    }

    /** The JsFacade the web screen gives its page. */
    static MyJsInterface bridge(WebMainActivity web) {
        return (MyJsInterface) shadowOf((WebView) web.findViewById(R.id.webview_main)).getJavascriptInterface("JsFacade");
    }

    /** A doRequest param as the page builds it; opt null for none. */
    static String param(String url, String opt, String... kv) {
        // Ordered, so the JSON text keeps the order of put; the queue test compares such text
        // exactly.
        JSONObject data = new JSONObject(true);
        // kv holds key, value pairs; an odd count makes the last key throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) data.put(kv[i], kv[i + 1]);
        if (opt != null) data.put("_storage", Collections.singletonMap("opt", opt));
        JSONObject p = new JSONObject(true);
        p.put("url", url);
        p.put("type", "post");
        p.put("data", data);
        return p.toJSONString();
    }

    static JSONObject user(String id) {
        for (Object o : StandInServer.state().getJSONArray("users")) {
            if (((JSONObject) o).getString("userId").equals(id)) return (JSONObject) o;
        }
        return null;
    }

    /** The stand-in's record of user 101 for material sd (progress, collected). */
    static JSONObject study(int sd) {
        for (Object o : StandInServer.state().getJSONArray("userStudies")) {
            JSONObject s = (JSONObject) o;
            // Always user 101's record; null when user 101 has none for sd.
            if ("101".equals(s.getString("userId")) && s.getIntValue("tblStudyDataId") == sd) return s;
        }
        return null;
    }
}
