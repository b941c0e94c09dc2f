/*
 * Robolectric tests of the PDF reader: the first download with a visible progress indicator, page
 * navigation and its boundary toasts, and saving the page reached on exit and resuming there. They
 * also cover choosing the later of the device's and the server's page, offline opening, and
 * refusing unsafe or broken files. setUp logs in, reads material 1 from StandInServer.state(), and
 * empties the download folder, so each test begins without a local PDF. Tests that slow or cut the
 * network replace the OkHttp client through OkHttpUtils.initClient, and backOnline restores the
 * client kept in online. open() starts the reader directly with the material's id and file name.
 */
package com.valvaria.scmcapp.activities.pdf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.TestSupport;
import com.valvaria.scmcapp.activities.resource.ResourceDetailActivity;
import com.valvaria.scmcapp.okhttp.OkHttpUtils;
import com.valvaria.scmcapp.utils.PathUtil;
import com.norvino.ioc.utils.other.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PDFShowActivityTest {

    private final OkHttpClient online = OkHttpUtils.getInstance().getOkHttpClient();
    /** Material 1 of the stand-in: a PDF of five pages. */
    private JSONObject material;

    @Before
    public void setUp() {
        TestSupport.freshServer();
        TestSupport.login("N001", "123456");
        material = StandInServer.state().getJSONArray("materials").getJSONObject(0);
        for (File file : PathUtil.getInstance().getFilePath().listFiles()) {
            file.delete();
        }
    }

    @After
    public void backOnline() {
        OkHttpUtils.initClient(online);
    }

    private static String page(PDFShowActivity reader) {
        return ((TextView) reader.findViewById(R.id.pageNumTv)).getText().toString();
    }

    private static void click(PDFShowActivity reader, int id) {
        reader.findViewById(id).performClick();
    }

    private PDFShowActivity open() {
        // Reads pdfName from the server state at call time, so a test that changes pdfName
        // beforehand opens the changed name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFShowActivity.class)
                .putExtra("id", "1").putExtra("pdfName", material.getString("pdfName"));
        PDFShowActivity reader = Robolectric.buildActivity(PDFShowActivity.class, intent).setup().get();
        TestSupport.settle();
        return reader;
    }

    @Test
    public void theReaderDownloadsThePdfKeepsThePageReachedAndResumesThere() {
        ResourceDetailActivity detail = TestSupport.materialDetail("静脉输液");
        // Delays only requests for .pdf URLs by 500 ms so the loading indicator stays up for
        // several steps; InterruptedException is rethrown as IOException, the checked exception an
        // interceptor may throw.
        OkHttpUtils.initClient(online.newBuilder().addInterceptor(chain -> {
            if (chain.request().url().toString().endsWith(".pdf")) {
                try {
                    Thread.sleep(500); // a download that takes a while, so that its progress shows
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            return chain.proceed(chain.request());
        }).build());
        detail.findViewById(R.id.playPdfTv).performClick();
        final PDFShowActivity reader = TestSupport.opened(detail, PDFShowActivity.class);
        // An array cell lets the lambda record whether the indicator was ever VISIBLE while
        // stepping until a page number shows.
        final boolean[] loading = {false};
        TestSupport.stepUntil("the PDF", () -> page(reader).length() > 0,
                () -> loading[0] |= reader.findViewById(R.id.progressLoading).getVisibility() == View.VISIBLE);
        assertTrue(loading[0]);
        assertEquals(View.GONE, reader.findViewById(R.id.progressLoading).getVisibility());
        assertTrue(new File(PathUtil.getInstance().getFilePath(), material.getString("pdfName")).exists());
        assertEquals("1/5", page(reader));

        // On page 1, previous stays on the page and shows a first-page toast.
        click(reader, R.id.preBtn);
        assertEquals("已经是第一页", ShadowToast.getTextOfLatestToast());
        click(reader, R.id.nextBtn);
        click(reader, R.id.nextBtn);
        assertEquals("3/5", page(reader));

        // Back asks for confirmation; confirming closes the reader and saves the key "101_" plus
        // the file name with value 3, and the detail then shows 60%, which is 3 of 5 pages.
        click(reader, R.id.left);
        assertTrue(TestSupport.dialogTexts().contains("是否退出阅读"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmTxt).performClick();
        TestSupport.waitFor("the reader closes", reader::isFinishing);
        assertTrue(PreferencesUtils.getString(reader, "pdfSeqNum").contains("101_" + material.getString("pdfName") + "=3"));
        assertEquals("60%", ((TextView) TestSupport.materialDetail("静脉输液").findViewById(R.id.progressTv)).getText().toString());

        // Opening the reader again resumes at page 3.
        assertEquals("3/5", page(open()));
    }

    @Test
    public void atTheLastPageTheReaderOffersToStartAgain() {
        PDFShowActivity reader = open();
        // Four next clicks go from page 1 to 5; a fifth shows the last-page toast and a dialog
        // offering to restart, and confirming returns to page 1.
        for (int i = 0; i < 4; i++) {
            click(reader, R.id.nextBtn);
        }
        assertEquals("5/5", page(reader));
        click(reader, R.id.nextBtn);
        assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());
        assertTrue(TestSupport.dialogTexts().contains("您已阅读到最后一页，是否要重新开始阅读？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmTxt).performClick();
        assertEquals("1/5", page(reader));
    }

    @Test
    public void theReaderOpensAtTheLaterOfTheDevicesAndTheServersPage() {
        // Device page 4 against server page 2 opens at 4; later, device page 1 against server page
        // 2 opens at 2.
        PreferencesUtils.put(RuntimeEnvironment.getApplication(), "pdfSeqNum", ";101_" + material.getString("pdfName") + "=4");
        StandInServer.state().getJSONArray("userStudies").stream().map(JSONObject.class::cast)
                .filter(s -> "101".equals(s.getString("userId")) && s.getIntValue("tblStudyDataId") == 1)
                .forEach(s -> s.put("studiedSeqNum", 2));
        assertEquals("4/5", page(open()));

        PreferencesUtils.put(RuntimeEnvironment.getApplication(), "pdfSeqNum", ";101_" + material.getString("pdfName") + "=1");
        assertEquals("2/5", page(open()));
    }

    @Test
    public void offlineOnlyAPdfAlreadyOnTheDeviceOpens() {
        // The first open downloads the file; once every request fails, a second open still shows
        // page 1 from the local copy.
        open();
        OkHttpUtils.initClient(online.newBuilder().addInterceptor(chain -> {
            throw new IOException("the server cannot be reached");
        }).build());
        assertEquals("1/5", page(open()));

        // With the local copy deleted and the network down, the reader shows a not-found toast and
        // finishes.
        new File(PathUtil.getInstance().getFilePath(), material.getString("pdfName")).delete();
        PDFShowActivity reader = open();
        assertEquals("不好意思，本地pdf不存在，请重新下载", ShadowToast.getTextOfLatestToast());
        assertTrue(reader.isFinishing());
    }

    @Test
    public void aPdfNameLeadingOutOfTheFolderIsRefused() {
        // The name "../x.pdf" points outside the download folder; the reader must show a download
        // error toast, finish, and leave no x.pdf in the parent folder.
        material.put("pdfName", "../x.pdf");
        PDFShowActivity reader = open();
        assertEquals("不好意思，pdf文件下载错误", ShadowToast.getTextOfLatestToast());
        assertTrue(reader.isFinishing());
        assertTrue(!new File(PathUtil.getInstance().getFilePath().getParentFile(), "x.pdf").exists());
    }

    @Test
    public void aFileOnTheDeviceThatIsNoPdfIsDeleted() throws Exception {
        // A local file with the PDF's name but plain text content must make the reader show a
        // system error toast, finish, and delete that file.
        File broken = new File(PathUtil.getInstance().getFilePath(), material.getString("pdfName"));
        java.nio.file.Files.write(broken.toPath(), "not a PDF".getBytes("UTF-8"));
        PDFShowActivity reader = open();
        assertEquals("系统异常，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertTrue(reader.isFinishing());
        assertTrue(!broken.exists());
    }
}
