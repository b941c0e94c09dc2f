/*
 * Tests the older PDFShowActivity and QueueService through the OldVersion helpers. The online test
 * opens a material through the JsFacade bridge and waits for page texts such as "1/5". It walks
 * the pages with the buttons and dialogs, then checks the server's studiedSeqNum after exit.
 * Offline, the page reached and doRequest calls made with the queue option are kept under "queue"
 * in preferences "101". networkReturns then yields the QueueService intent, which the test starts
 * by hand. Results are read back from the server state and each queued item's state.
 */
package com.valvaria.scmcapp.utils;

import android.app.AlertDialog;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.TestSupport;
import com.valvaria.scmcapp.activitys.MainActivity;
import com.valvaria.scmcapp.activitys.PDFShowActivity;
import com.valvaria.scmcapp.activitys.WebMainActivity;
import com.valvaria.scmcapp.utils.bean.QueueBean;
import com.valvaria.scmcapp.utils.vo.QueueVo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4 and 5: the older PDF reader, and the queue sent when the network returns. */
@RunWith(RobolectricTestRunner.class)
public class OldPdfShowTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        OldVersion.setUp(folder.getRoot());
    }

    /**
     * Waits for the "n/total" text, since the page is shown only after the asynchronous download
     * and render.
     */
    private static void page(PDFShowActivity reader, String page) {
        TestSupport.waitFor("page " + page, () -> TestSupport.texts(reader).contains(page));
    }

    /**
     * Checks the latest dialog's message and presses its positive button; idling the main looper
     * lets the click's work run before the next assertion.
     */
    private static void answer(String message) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void onlineReaderDownloadsTurnsPagesAndSendsThePageReached() {
        WebMainActivity web = OldVersion.loginToWeb();
        OldVersion.bridge(web).openActivity("obligatory-study", "{\"studyId\":\"1\"}");
        PDFShowActivity reader = Robolectric.buildActivity(PDFShowActivity.class, OldVersion.started("reader")).setup().get();
        page(reader, "1/5");
        // The downloaded PDF is cached under pdfCachePath by its file name.
        assertTrue(new File(HttpClientInstance.pdfCachePath, "pdf_1.pdf").isFile());

        reader.findViewById(R.id.btn_pre).performClick();
        assertEquals("已经是第一页", ShadowToast.getTextOfLatestToast());
        for (int i = 2; i <= 5; i++) {
            reader.findViewById(R.id.btn_next).performClick();
            page(reader, i + "/5");
        }
        // Next on the last page toasts and also asks to restart; accepting returns to page 1.
        reader.findViewById(R.id.btn_next).performClick();
        assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());
        answer("您已阅读到最后一页，是否要重新开始阅读？");
        page(reader, "1/5");
        reader.findViewById(R.id.btn_next).performClick();
        page(reader, "2/5");

        reader.findViewById(R.id.btn_back).performClick();
        answer("是否退出阅读");
        // The page sent is 5, the furthest reached, not 2, where the reader was left.
        TestSupport.waitFor("page reached sent", () -> OldVersion.study(1).getIntValue("studiedSeqNum") == 5 && reader.isFinishing());
    }

    @Test
    public void offlineReaderQueuesThePageThatTheReturningNetworkSends() throws Exception {
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        OldVersion.login(login, "N001", "123456");
        WebMainActivity web = Robolectric.buildActivity(WebMainActivity.class, OldVersion.started("online login")).setup().get();
        PDFShowActivity reader = (PDFShowActivity) OldWebMainTest.downloadThenReadOffline(web);
        page(reader, "1/5");
        reader.findViewById(R.id.btn_next).performClick();
        reader.findViewById(R.id.btn_next).performClick();
        page(reader, "3/5");
        reader.findViewById(R.id.btn_back).performClick();
        answer("是否退出阅读");
        assertTrue(reader.isFinishing());
        List<QueueBean> queue = JSON.parseArray(OldVersion.app().getSharedPreferences("101", 0).getString("queue", ""), QueueBean.class);
        // The queued param holds the material id and seqNum 3, the page the reader was left on.
        assertEquals("{\"tblStudyDataId\":\"1\",\"seqNum\":\"3\"}", queue.get(0).getList().get(0).getParam());

        // the older login offline, then the network returns with the server's session gone
        login = Robolectric.buildActivity(MainActivity.class).setup().get();
        OldVersion.login(login, "13800000001", "123456");
        assertEquals("offline", MainActivity.netStatus);
        OldVersion.started("offline login");
        // Resetting the server drops its sessions; one session afterwards shows the app logged in
        // again when the network returned, before the service runs.
        StandInServer.reset();
        Intent service = OldVersion.networkReturns();
        assertEquals("101", service.getStringExtra("userId"));
        assertEquals(1, StandInServer.state().getJSONObject("sessions").size());
        // The service is not run automatically here, so its onCreate and onStartCommand are driven
        // by hand with the intent networkReturns gave.
        Robolectric.buildService(QueueService.class, service).create().startCommand(0, 1);
        TestSupport.waitFor("queued page sent", () -> OldVersion.study(1).getIntValue("studiedSeqNum") == 3);
    }

    @Test
    public void aMaterialOpenedWhenTheNetworkHasJustGoneSaysItIsNotDownloadedAndCloses() {
        MyJsInterface js = OldVersion.bridge(OldVersion.loginToWeb());
        OldVersion.network(false);
        // The network goes off just before material 2, which was never downloaded, is opened, so
        // the reader toasts and finishes.
        js.openActivity("obligatory-study", "{\"studyId\":\"2\"}");
        PDFShowActivity reader = Robolectric.buildActivity(PDFShowActivity.class, OldVersion.started("reader")).setup().get();
        assertEquals("该资料尚未下载，请在网络正常的状态下使用", ShadowToast.getTextOfLatestToast());
        assertTrue(reader.isFinishing());
    }

    /**
     * Joins each queued item's state in queue order; for example "01" means the first item failed
     * and the second was sent.
     */
    private static String queueStates() {
        StringBuilder states = new StringBuilder();
        for (QueueBean bean : JSON.parseArray(OldVersion.app().getSharedPreferences("101", 0).getString("queue", ""), QueueBean.class)) {
            for (QueueVo vo : bean.getList()) states.append(vo.getState());
        }
        return states.toString();
    }

    @Test
    public void theReturningNetworkSendsEachQueuedRequestOnceAndKeepsAFailedOne() {
        String collect = "personal/update_collect_status.action";
        MyJsInterface js = OldVersion.bridge(OldVersion.loginToWeb());
        OldVersion.network(false);
        // Id 999 fails on the server and keeps state 0, while id 1 is sent and marked 1.
        js.doRequest(OldVersion.param(collect, "queue", "id", "999")); // no such material: an exception
        js.doRequest(OldVersion.param(collect, "queue", "id", "1"));
        OldVersion.login(Robolectric.buildActivity(MainActivity.class).setup().get(), "N001", "123456");
        OldVersion.started("offline login");
        Robolectric.buildService(QueueService.class, OldVersion.networkReturns()).create().startCommand(0, 1);
        // Starting the service switches the static netStatus back to "online".
        assertEquals("online", MainActivity.netStatus);
        TestSupport.waitFor("sent and marked", () -> queueStates().equals("01"));
        assertEquals(1, OldVersion.study(1).getIntValue("collectStatus"));

        OldVersion.network(false);
        js.doRequest(OldVersion.param(collect, "queue", "id", "2"));
        Robolectric.buildService(QueueService.class, OldVersion.networkReturns()).create().startCommand(0, 1);
        // A second round leaves "011": only the new item changes, the sent item keeps state 1 and
        // the failed one stays 0, while both materials show collectStatus 1.
        TestSupport.waitFor("the new request sent", () -> queueStates().equals("011"));
        assertEquals(1, OldVersion.study(1).getIntValue("collectStatus"));
        assertEquals(1, OldVersion.study(2).getIntValue("collectStatus"));
    }
}
