/*
 * Exercises HttpManager's shared instance against a fresh server with three calls: a form post
 * that logs in, a post to an unknown action, and a file download. RecordingCallback appends each
 * callback it gets to events and asserts that it runs on the main looper. Tests can then check
 * both the order of onBefore, onResponse or onError, and onAfter, and the thread they arrive on.
 * finished polls events for "after", and each test waits on it, because onAfter ends every call.
 */
package com.valvaria.scmcapp.utils;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.valvaria.scmcapp.TestSupport;
import com.valvaria.scmcapp.okhttp.callback.Callback;
import com.valvaria.scmcapp.okhttp.callback.FileCallBack;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** What a callback saw, in order, each on the main thread only. */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.freshServer();
    }

    /**
     * parseNetworkResponse reads the whole body as a string; that string reaches onResponse and is
     * recorded with a "response " prefix.
     */
    private class RecordingCallback extends Callback<String> {
        @Override
        public void onBefore(Request request, int id) {
            record("before");
        }

        @Override
        public void onAfter(int id) {
            record("after");
        }

        @Override
        public String parseNetworkResponse(Response response, int id) throws Exception {
            return response.body().string();
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            record("error");
        }

        @Override
        public void onResponse(String response, int id) {
            record("response " + response);
        }

        void record(String event) {
            // Each callback checks that it was handed to the main thread before it records
            // anything.
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            events.add(event);
        }
    }

    /**
     * The condition waitFor polls; it turns true once onAfter has recorded "after".
     */
    private Callable<Boolean> finished() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.contains("after");
            }
        };
    }

    @Test
    public void formPostSendsItsParamsAndTheAnswerReachesTheCallback() {
        Map<String, String> params = new HashMap<>();
        params.put("j_username", "N001");
        params.put("j_password", "123456");
        HttpManager.getInstance().postAsync("http://server.example/superscmc/login.action", params, new RecordingCallback());
        TestSupport.waitFor("login answer", finished());

        // Exactly three events means one response, no error and no repeated callback between
        // before and after.
        assertEquals(3, events.size());
        assertEquals("before", events.get(0));
        // Stripping the prefix leaves the raw JSON body, whose user.trueName must match N001's
        // account.
        String body = events.get(1).substring("response ".length());
        assertEquals("张敏", JSON.parseObject(body).getJSONObject("user").getString("trueName"));
        assertEquals("after", events.get(2));
    }

    @Test
    public void aFailingAnswerReachesOnError() {
        // The unknown action with null params must go to onError instead of onResponse, still
        // between before and after.
        HttpManager.getInstance().postAsync("http://server.example/superscmc/no_such.action", null, new RecordingCallback());
        TestSupport.waitFor("error", finished());

        assertEquals("[before, error, after]", events.toString());
    }

    @Test
    public void aDownloadLandsInTheFolderWithItsProgress() throws Exception {
        final File dir = folder.newFolder("downloads");
        final List<Float> progress = new ArrayList<>();
        final File[] result = new File[1];
        // This FileCallBack records no "before" and skips the main-thread check, but its "after"
        // goes into the same events list that finished polls.
        HttpManager.getInstance().downloadFileAsync("http://api.nursing-study.example/superscmc/upload/studydata/pdf_1.pdf",
                new FileCallBack(dir.getAbsolutePath(), "material.pdf") {
                    @Override
                    public void inProgress(float p, long total, int id) {
                        progress.add(p);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        events.add("error");
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        result[0] = response;
                    }

                    @Override
                    public void onAfter(int id) {
                        events.add("after");
                    }
                });
        TestSupport.waitFor("download", finished());

        File file = new File(dir, "material.pdf");
        assertEquals(file, result[0]);
        assertTrue(file.length() > 0);
        assertTrue(progress.size() > 0);
        // The last progress value must be 1.0 within 0.0001, so the whole file was reported;
        // result must be material.pdf inside dir.
        assertEquals(1.0f, progress.get(progress.size() - 1), 0.0001f);
    }
}
