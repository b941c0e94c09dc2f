/*
 * Robolectric tests that drive WebMainActivity through its MyJsInterface object the way its page's
 * script would, against StandInServer over HTTP, and that call ZipTool directly on a hand-made
 * archive. Each test starts from OldVersion.setUp on a fresh temporary folder, logs in where it
 * needs the screen, and flips OldVersion.network to move the bridge between its online and offline
 * paths. Results are checked in three places: what the bridge returns, what lands in the "101"
 * preferences and the download folder, and the server's state() object. downloadThenReadOffline
 * chains the download, a list refresh and an offline open, in that order, and returns the reader
 * it ends on.
 */
package com.valvaria.scmcapp.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.TestSupport;
import com.valvaria.scmcapp.activitys.MainActivity;
import com.valvaria.scmcapp.activitys.PDFShowActivity;
import com.valvaria.scmcapp.activitys.WebMainActivity;
import com.valvaria.scmcapp.utils.bean.QueueBean;
import com.valvaria.scmcapp.utils.storageutils.CacheStoreUtil;
import com.valvaria.scmcapp.utils.vo.QueueVo;
import com.valvaria.scmcapp.utils.vo.ZipVo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the older web screen and the JsFacade bridge, called as its page calls it; ZipTool's rules. */
@RunWith(RobolectricTestRunner.class)
public class OldWebMainTest {

    /**
     * The personal study-list action: with no requiredStatus or collectStatus, the server's
     * personalStudies keeps every record of the user that is required or collected, and with no
     * pageSize page() puts them all in one page, so rows.size() is the whole count.
     */
    private static final String LIST = "personal/search_personal_studydata.action";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // The rule makes a new root for each test, so files one test writes under it are gone for
        // the next.
        OldVersion.setUp(folder.getRoot());
    }

    private static SharedPreferences prefs() {
        // The preferences file named by user id 101; the offline queue and the action-plus-params
        // cache entries are read from it below.
        return OldVersion.app().getSharedPreferences("101", 0);
    }

    @Test
    public void doRequestAnswersCachesQueuesAndLogsOut() {
        WebMainActivity web = OldVersion.loginToWeb();
        MyJsInterface js = OldVersion.bridge(web);
        // the page's file URL may not reach other origins
        assertFalse(((WebView) web.findViewById(R.id.webview_main)).getSettings().getAllowUniversalAccessFromFileURLs());
        assertFalse(js.isOffLine());
        String info = js.doRequest(OldVersion.param("personal/user_info.action", "cache"));
        assertEquals("张敏", JSON.parseObject(info).getString("trueName"));
        String list = js.doRequest(OldVersion.param(LIST, "cache"));
        assertEquals(6, JSON.parseObject(list).getJSONArray("rows").size());
        // requiredStatus 1 makes personalStudies keep only required records, so collected-only
        // ones drop out: 6 falls to 4 with the seeded data.
        String required = js.doRequest(OldVersion.param(LIST, null, "requiredStatus", "1"));
        assertEquals(4, JSON.parseObject(required).getJSONArray("rows").size());
        // a request without data carries none of the one before
        assertEquals(6, JSON.parseObject(js.doRequest("{\"url\":\"" + LIST + "\",\"type\":\"post\"}")).getJSONArray("rows").size());
        // the download list is cached under key_download
        assertEquals(JSON.parseObject(list), JSON.parseObject(new CacheStoreUtil(web, "101", null)
                .getFromPreference(PropertiesUtil.getPropertiesURL(web, "key_download"), "")));

        // From here on the bridge has to answer from what it cached or queued.
        OldVersion.network(false);
        assertTrue(js.isOffLine());
        assertEquals(info, js.doRequest(OldVersion.param("personal/user_info.action", "cache")));
        // Offline, a "queue" request answers an empty string; OldVersion.param turns the trailing
        // key-value pairs into the JSON that the queued entry keeps as its param.
        assertEquals("", js.doRequest(OldVersion.param("personal/update_collect_status.action", "queue", "id", "1")));
        List<QueueBean> queue = JSON.parseArray(prefs().getString("queue", ""), QueueBean.class);
        // The queue is stored as a JSON array of QueueBean, each holding a list of QueueVo; the
        // first entry of the first bean is the request just made.
        QueueVo vo = queue.get(0).getList().get(0);
        assertEquals("personal/update_collect_status.action", vo.getUrl());
        assertEquals("{\"id\":\"1\"}", vo.getParam());
        assertEquals(0, vo.getState());

        // Back online first, so that logout's request reaches the server and the session is
        // removed there.
        OldVersion.network(true);
        js.logout();
        assertEquals(MainActivity.class.getName(), OldVersion.started("older login after logout").getComponent().getClassName());
        // The server's logout action drops the session named by the JSESSIONID cookie, so an empty
        // map shows that the cookie the bridge sent matched the login's session.
        assertTrue(StandInServer.state().getJSONObject("sessions").isEmpty());
        // The default is true, so this fails if logout never writes the flag.
        assertFalse(OldVersion.app().getSharedPreferences("user_list", 0).getBoolean("isAutoLogin", true));
        // with the session gone the server answers 80, and the screen logs out again
        assertTrue(js.doRequest(OldVersion.param(LIST, null)).contains("\"exceptionCode\":\"80\""));
        // A second login start is expected, this time caused by the code-80 answer.
        OldVersion.started("older login after exception 80");
    }

    /** Downloads material 1's files as the page asks, then (offline) reads its PDF; returns the reader. */
    static Activity downloadThenReadOffline(WebMainActivity web) {
        MyJsInterface js = OldVersion.bridge(web);
        // The server's search_attach fills attachUrlShow with the material's zip URL under
        // /scmcstudy/upload/, which becomes zipUrl below.
        JSONArray attach = JSON.parseArray(js.doRequest(OldVersion.param("studydata/search_attach.action", "cache", "tblStudyDataId", "1")));
        // JSONObject(true) keeps the keys in insertion order.
        JSONObject files = new JSONObject(true);
        files.put("zipUrl", attach.getJSONObject(0).getString("attachUrlShow"));
        files.put("pdfUrl", attach.getJSONObject(0).getString("pdfUrl"));
        files.put("sdId", "1");
        files.put("userId", "101");
        files.put("attachList", attach);
        js.downloadFiles(files.toJSONString());
        // 下载完成 three times: the download task, and the notify after each of its two files
        TestSupport.waitFor("下载完成", () -> ShadowToast.shownToastCount() == 3 && ShadowToast.showedToast("下载完成")
                && StandInServer.state().getJSONArray("downloads").size() == 2 && !js.searchAttach("1").isEmpty());

        js.doRequest(OldVersion.param(LIST, "cache")); // the page's list, cached with the local attachment

        // Offline, so the study opened next cannot be fetched from the server.
        OldVersion.network(false);
        js.openActivity("download-study", "{\"studyId\":\"1\"}");
        Intent reader = OldVersion.started("older PDF reader");
        return Robolectric.buildActivity(PDFShowActivity.class, reader).setup().get();
    }

    @Test
    public void downloadFilesUnzipsNotifiesAndKeepsTheLocalPaths() throws Exception {
        WebMainActivity web = OldVersion.loginToWeb();
        Activity reader = downloadThenReadOffline(web);
        String download = PropertiesUtil.getPropertiesURL(web, "downloadPath");
        // The server's zip for a material holds "<name>.html" and notes.txt, so both must be under
        // attach_1 after unzipping.
        assertTrue(new File(download, "attach_1/notes.txt").isFile());
        assertTrue(new File(download, "attach_1/静脉输液护理规范.html").isFile());
        assertTrue(new File(download, "pdf_1.pdf").isFile());
        JSONObject download1 = StandInServer.state().getJSONArray("downloads").getJSONObject(0);
        assertEquals("101", download1.getString("userId"));
        // sdId is stored as the material's int id, although the bridge was given the string "1".
        assertEquals(1, download1.getIntValue("sdId"));
        List<ZipVo> kept = JSON.parseArray(OldVersion.bridge(web).searchAttach("1"), ZipVo.class);
        // The kept attachment's URL is the local folder, with a trailing slash.
        assertEquals(download + "/attach_1/", kept.get(0).getAttachUrlShow());
        JSONArray offlineList = JSON.parseObject(OldVersion.bridge(web).doRequest(OldVersion.param(LIST, "cache"))).getJSONArray("rows");
        for (int i = 0; i < offlineList.size(); i++) {
            JSONObject row = offlineList.getJSONObject(i);
            // Comparing two booleans checks both ways: material 1's row points at the local
            // folder, and no other row does.
            assertEquals(row.getIntValue("tblStudyDataId") == 1, row.getString("attachUrl").equals(download + "/attach_1/"));
        }
        // The server's default of 2 + id % 6 pages would give material 1 three pages, so the 5
        // here comes from the seeded pages value.
        TestSupport.waitFor("page 1/5 of the downloaded PDF", () -> TestSupport.texts(reader).contains("1/5"));
    }

    @Test
    public void aDownloadThatFailsSaysSo() {
        WebMainActivity web = OldVersion.loginToWeb();
        // No file is stored under these names, so the server's file lookup answers 404 for both.
        String missing = "http://api.nursing-study.example/scmcstudy/upload/";
        OldVersion.bridge(web).downloadFiles("{\"zipUrl\":\"" + missing + "attach_99.zip\",\"pdfUrl\":\"" + missing
                + "pdf_99.pdf\",\"sdId\":\"99\",\"userId\":\"101\",\"attachList\":[]}");
        TestSupport.waitFor("下载失败", () -> ShadowToast.showedToast("下载失败"));
        assertFalse(ShadowToast.showedToast("下载完成"));
    }

    @Test
    public void zipToolRefusesEntriesOutsideItsFolderAndRecordsWhatTheOfflineScreensRead() throws Exception {
        File zip = folder.newFile("a.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Each entry's bytes are its own name, so reading a file back shows which entry landed
            // there.
            for (String name : new String[] {"../evil.txt", "sub/../../evil2.txt", "doc/a.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        // The two escaping names would resolve into this folder's parent, "download".
        File dir = new File(folder.getRoot(), "download/attach_7/");
        String result = "{\"sdId\":\"7\",\"userId\":\"101\",\"zipUrl\":\"http://h/attach_7.zip\",\"attachList\":"
                + "[{\"attachUrlShow\":\"http://h/attach_7.zip\",\"pdfUrl\":\"http://h/x/pdf_7.pdf\",\"name\":\"n\"}]}";
        // Called directly on the test thread, so all extracting and caching is done when it
        // returns.
        new ZipTool(OldVersion.app(), result, "101").doInBackground(zip.getPath(), dir.getPath() + "/");
        assertEquals("doc/a.txt", new String(Files.readAllBytes(new File(dir, "doc/a.txt").toPath()), StandardCharsets.UTF_8));
        // "../evil.txt" resolves to the parent of attach_7; so does "sub/../../evil2.txt", since
        // "sub/.." cancels out and the last ".." climbs one level.
        assertFalse(new File(dir.getParentFile(), "evil.txt").exists());
        assertFalse(new File(dir.getParentFile(), "evil2.txt").exists());

        String download = PropertiesUtil.getPropertiesURL(OldVersion.app(), "downloadPath");
        CacheStoreUtil cache = new CacheStoreUtil(OldVersion.app(), "101", null);
        List<ZipVo> studyData = JSON.parseArray(cache.getFromPreference("personal/get_user_studydata.action", "{\"tblStudyDataId\":\"7\"}"), ZipVo.class);
        // The cached pdfUrl becomes the download folder plus the last segment of the given pdfUrl,
        // here pdf_7.pdf.
        assertEquals(download + "/pdf_7.pdf", studyData.get(0).getPdfUrl());
        String attach = cache.getFromPreference("studydata/search_attach.action", "{\"tblStudyDataId\":\"7\"}");
        assertEquals(dir.getPath() + "/", JSON.parseArray(attach).getJSONObject(0).getString("attachUrlShow"));
        // The cache key is the action URL followed directly by the params JSON, in the user's
        // preferences file.
        assertEquals(attach, prefs().getString("studydata/search_attach.action{\"tblStudyDataId\":\"7\"}", ""));
    }

    @Test
    public void showUploadDialogThenAChosenPictureIsUploaded() throws Exception {
        WebMainActivity web = OldVersion.loginToWeb();
        View choose = web.findViewById(R.id.layout_pic_choose);
        // The chooser stays hidden until the page asks for the upload dialog.
        assertEquals(View.GONE, choose.getVisibility());
        OldVersion.bridge(web).showUploadDialog();
        TestSupport.waitFor("picture choice", () -> choose.getVisibility() == View.VISIBLE);
        web.findViewById(R.id.btn_folder).performClick();
        assertEquals(View.GONE, choose.getVisibility());
        // Robolectric records the picker started for result instead of launching it.
        Intent pick = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // the gallery answers with a content URI
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The shadow content resolver answers this URI with these bytes, which are the whole
        // upload.
        shadowOf(web.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[] {(byte) 0x89, 'P', 'N', 'G'}));
        shadowOf(web).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // The server names uploads userphoto/<userId>_<id>.<ext>, while the seeded photo is
        // userphoto/101.png, so "101_" matches only after an upload; the latest dialog must also
        // be closed.
        TestSupport.waitFor("photo uploaded", () -> OldVersion.user("101").getString("photoShow").contains("userphoto/101_")
                && !ShadowDialog.getLatestDialog().isShowing());
    }
}
