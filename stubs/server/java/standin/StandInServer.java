// Stand-in for the training platform's server, which can't be had: a small in-memory HTTP server
// on 127.0.0.1:80 that answers the app's /superscmc/ and /scmcstudy/ paths from state seeded by
// stubs/server/seed.json, and serves generated PDFs, PNGs and zips (not part of the app).
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StandInServer {
    private static final String FILE_BASE = "http://api.nursing-study.example/superscmc/upload/";
    private static final String OLD_FILE_BASE = "http://api.nursing-study.example/scmcstudy/upload/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final JSONObject STATE = new JSONObject(true);
    /** Files served under .../upload/, keyed by the path after "upload/": generated ones and uploads (reset clears them). */
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    /** Generated file contents by what they are made from, so that a reset need not make them again. */
    private static final Map<String, byte[]> MADE = new ConcurrentHashMap<>();
    /** Keeps PDFBox's font fallback notes out of the log (held, so the level sticks). */
    private static final Logger PDFBOX_LOG = Logger.getLogger("org.apache.pdfbox");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static HttpServer server;

    private StandInServer() { }

    /** A failure answer: {"exceptionCode":code,"exception":message} (no code: only "exception"). */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;
        Fail(String code, String message) { super(message); this.code = code; }
    }

    /** A non-JSON answer. */
    private static final class Resp {
        final int status;
        final String type;
        final byte[] body;
        Resp(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    /** One request: its params (query, form or multipart fields), an uploaded file, the session cookie. */
    private static final class Req {
        final Map<String, String> p = new HashMap<>();
        String fileName, session, setCookie;
        byte[] file;

        String s(String k) { return p.containsKey(k) ? p.get(k).trim() : ""; }

        int i(String k, int def) { return s(k).matches("-?\\d{1,9}") ? Integer.parseInt(s(k)) : def; }
    }

    // ------------------------------------------------------------------ public API

    public static synchronized void start() {
        if (server != null) return;
        reset();
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 64);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", StandInServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(8, r -> daemon(r, "standin-http")));
        // The server's dispatcher thread takes the daemon flag of the thread that starts it.
        Thread starter = daemon(server::start, "standin-start");
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Stand-in training server listens on http://127.0.0.1:80/ (superscmc, scmcstudy)");
        Thread.currentThread().join();
    }

    public static synchronized void reset() {
        System.setProperty("java.awt.headless", "true");
        PDFBOX_LOG.setLevel(Level.SEVERE);
        String path = System.getProperty("standin.seed", "stubs/server/seed.json");
        JSONObject seed;
        try {
            seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException("stand-in seed not found: " + path, e);
        }
        STATE.clear();
        STATE.putAll(seed);
        FILES.clear();
        STATE.remove("_about");
        STATE.put("codes", new JSONObject(true));
        STATE.put("sessions", new JSONObject(true));
        STATE.put("downloads", new JSONArray());
        STATE.put("seq", 1000);
        for (JSONObject h : all("hospitals")) {
            h.put("bannerImage", png("banner/" + h.getString("id") + ".png", 640, 240));
        }
        for (JSONObject u : all("users")) {
            u.put("photoShow", png("userphoto/" + u.getString("userId") + ".png", 96, 96));
        }
        for (JSONObject m : all("materials")) {
            int id = m.getIntValue("id");
            String name = m.getString("name");
            m.put("hospitalId", find("departments", "departmentNo", m.getString("departmentNo")).getString("hospitalId"));
            m.putIfAbsent("pages", 2 + id % 6);
            m.putIfAbsent("viewNum", 10 + id * 7 % 50);
            m.putIfAbsent("recommend", 0);
            m.putIfAbsent("createTime", LocalDateTime.of(2024, 1, 1, 8, 0).plusDays(id * 3L).format(TIME));
            m.putIfAbsent("detail", "本资料讲解“" + name + "”的要点，共" + m.getIntValue("pages") + "页，适合临床护士自学。");
            m.putIfAbsent("pdfName", "pdf_" + id + ".pdf"); // the name it is served under, as downloads keep it
            m.put("attachUrl", png("studydata/cover_" + id + ".png", 160, 120));
            m.put("pdfUrl", pdf(id, m.getIntValue("pages")));
            m.put("zipUrl", zip(m));
        }
        for (JSONObject e : all("exams")) {
            e.put("coverUrlShow", png("exam/exam_" + e.getString("id") + ".png", 320, 160));
        }
        for (JSONObject r : all("userStudies")) {
            r.put("id", nextId());
            r.putIfAbsent("requiredStatus", 0);
            r.putIfAbsent("collectStatus", 0);
            r.putIfAbsent("studiedSeqNum", 0);
        }
    }

    public static JSONObject state() {
        return STATE;
    }

    // ------------------------------------------------------------------ HTTP

    private static void handle(HttpExchange ex) {
        try {
            Req r = parse(ex);
            Object answer;
            synchronized (StandInServer.class) {
                answer = route(ex.getRequestURI().getPath(), r);
            }
            Resp resp = answer instanceof Resp ? (Resp) answer : new Resp(200, "application/json;charset=utf-8",
                    JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue,
                            SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
            if (r.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", r.setCookie);
            ex.getResponseHeaders().set("Content-Type", resp.type);
            boolean head = "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(resp.status, head ? -1 : resp.body.length);
            if (!head) ex.getResponseBody().write(resp.body);
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (IOException ignored) {
                // the headers were already sent
            }
        } finally {
            ex.close();
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        form(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            multipart(body, type, r);
        } else {
            form(new String(body, StandardCharsets.UTF_8), r.p);
        }
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String line : cookies) {
                for (String c : line.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals("JSESSIONID")) r.session = kv[1];
                }
            }
        }
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            p.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8"),
                    e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
        }
    }

    /** Fields go to params; the (last) part with a filename, whatever its name, is the uploaded file. */
    private static void multipart(byte[] bytes, String type, Req r) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!b.find()) return;
        String body = new String(bytes, StandardCharsets.ISO_8859_1), delim = "--" + b.group(1);
        int pos = body.indexOf(delim);
        while (pos >= 0 && !body.startsWith("--", pos + delim.length())) {
            int start = body.indexOf("\r\n", pos) + 2, end = body.indexOf("\r\n" + delim, start);
            int split = body.indexOf("\r\n\r\n", start);
            if (start < 2 || end < 0 || split < 0 || split > end) break;
            String head = body.substring(start, split);
            byte[] content = body.substring(split + 4, end).getBytes(StandardCharsets.ISO_8859_1);
            String name = attr(head, "name"), fileName = attr(head, "filename");
            if (fileName != null) {
                r.fileName = new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                r.file = content;
            } else if (name != null) {
                r.p.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = end + 2;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static Object route(String path, Req r) {
        if (path.startsWith("/superscmc/upload/") || path.startsWith("/scmcstudy/upload/")) {
            return file(path.substring(path.indexOf("/upload/") + 8));
        }
        if (path.equals("/superscmc/mobile/home.html")) return new Resp(200, "text/html;charset=utf-8", bytes(HOME_PAGE));
        if (path.equals("/superscmc/") || path.equals("/superscmc")) return new Resp(200, "text/html;charset=utf-8", bytes(LOGIN_PAGE));
        boolean old = path.startsWith("/scmcstudy/");
        if (!old && !path.startsWith("/superscmc/")) return new Resp(404, "text/plain;charset=utf-8", bytes("not found"));
        String action = path.substring("/superscmc/".length());
        try {
            if (old && !action.equals("login.action")) {
                String userId = STATE.getJSONObject("sessions").getString(r.session == null ? "" : r.session);
                if (userId == null) throw new Fail("80", "请重新登录");
                r.p.put("userId", userId);
            }
            Object answer = action(action, r, old);
            return answer != null ? answer : new Resp(404, "application/json;charset=utf-8",
                    bytes("{\"exceptionCode\":\"404\",\"exception\":\"未知的请求\"}"));
        } catch (Fail f) {
            JSONObject o = new JSONObject(true);
            if (f.code != null) o.put("exceptionCode", f.code);
            o.put("exception", f.getMessage());
            return o;
        }
    }

    // ------------------------------------------------------------------ actions

    private static Object action(String a, Req r, boolean old) {
        switch (a) {
            case "login.action": return login(r, old);
            case "jkuser/logout.action":
                STATE.getJSONObject("sessions").remove(r.session == null ? "" : r.session);
                r.setCookie = "JSESSIONID=; Path=/; Max-Age=0";
                return new JSONObject();
            case "get_app_version.action": {
                JSONObject v = STATE.getJSONObject("version");
                String fileName = "scmc_" + v.getString("lastest") + ".apk";
                return obj("id", v.getIntValue("id"), "lastest", v.getString("lastest"), "min", v.getString("min"),
                        "appDownloadUrl", FILE_BASE + "app/" + fileName, "appFileName", fileName);
            }
            case "personal/set_channelId.action": {
                JSONObject u = user(r);
                u.put("channelId", r.s("channelId"));
                u.put("deviceType", r.s("deviceType"));
                return new JSONObject();
            }
            case "personal/verificationCode/send_verification_code.action": {
                String mobile = r.s("mobile");
                find("users", "mobilephone", mobile, "该手机号未注册");
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                STATE.getJSONObject("codes").put(mobile, code);
                System.out.println("[短信 -> " + mobile + "] 【护理培训】您的验证码是" + code + "，用于重置密码，5分钟内有效。");
                return new JSONObject();
            }
            case "personal/newUpdatePwd/update_Password.action": {
                String mobile = r.s("mobile");
                JSONObject u = find("users", "mobilephone", mobile, "该手机号未注册");
                if (r.s("code").isEmpty() || !r.s("code").equals(STATE.getJSONObject("codes").getString(mobile))) {
                    throw new Fail("12", "验证码错误");
                }
                setPassword(u, r.s("newPwd"));
                STATE.getJSONObject("codes").remove(mobile);
                return new JSONObject();
            }
            case "personal/update_pwd.action": {
                JSONObject u = user(r);
                if (!u.getString("password").equals(r.s("oldPwd"))) throw new Fail("13", "原密码错误");
                setPassword(u, r.s("newPwd"));
                return new JSONObject();
            }
            case "personal/init_user_info.action": {
                JSONObject u = user(r);
                String mobile = r.s("mobilephone");
                if (!mobile.matches("1\\d{10}")) throw new Fail("14", "手机号格式不正确");
                for (JSONObject o : all("users")) {
                    if (o != u && mobile.equals(o.getString("mobilephone"))) throw new Fail("15", "该手机号已被使用");
                }
                setPassword(u, r.s("password"));
                u.put("mobilephone", mobile);
                u.put("initTime", now());
                return obj("user", userBody(u, r.session, true));
            }
            case "personal/user_info.action": {
                JSONObject u = user(r);
                return obj("userId", u.getString("userId"), "trueName", u.getString("trueName"), "jobNum", u.getString("jobNum"),
                        "mobilephone", u.getString("mobilephone"), "photoShow", u.getString("photoShow"), "hospitalId", u.getString("hospitalId"));
            }
            case "personal/upload_user_photo.action": {
                JSONObject u = user(r);
                if (r.file == null || r.file.length == 0) throw new Fail("16", "没有收到图片");
                String ext = r.fileName == null ? "" : r.fileName.toLowerCase(Locale.ROOT).replaceAll("^.*\\.", "");
                if (!ext.matches("png|jpg|jpeg|gif|webp")) ext = "png";
                String key = "userphoto/" + u.getString("userId") + "_" + nextId() + "." + ext;
                FILES.put(key, r.file);
                u.put("photoShow", FILE_BASE + key);
                return obj("photoShow", FILE_BASE + key);
            }
            case "studydata/search_top_studydata.action": {
                JSONObject h = find("hospitals", "id", r.s("hospitalId"), "医院不存在");
                JSONArray recommend = new JSONArray(), departments = new JSONArray();
                for (JSONObject m : materials(m -> h.get("id").equals(m.get("hospitalId")) && m.getIntValue("recommend") == 1)) {
                    recommend.add(brief(m, "attachUrl"));
                }
                for (JSONObject d : all("departments")) {
                    if (!h.get("id").equals(d.get("hospitalId"))) continue;
                    JSONArray value = new JSONArray();
                    for (JSONObject m : materials(m -> d.get("departmentNo").equals(m.get("departmentNo")))) value.add(brief(m, "attachUrl"));
                    departments.add(obj("departmentName", d.getString("departmentName"), "departmentNo", d.getString("departmentNo"), "value", value));
                }
                return obj("bannerImage", h.getString("bannerImage"), "recommend", recommend, "departments", departments);
            }
            case "admin/statistics/statistics_num.action": {
                JSONObject u = user(r);
                String uid = u.getString("userId");
                int notices = 0, studies = 0, exams = 0;
                for (JSONObject n : all("notices")) {
                    if (n.get("hospitalId").equals(u.get("hospitalId")) && !n.getJSONArray("readBy").contains(uid)) notices++;
                }
                for (JSONObject s : all("userStudies")) {
                    if (uid.equals(s.getString("userId")) && s.getIntValue("requiredStatus") == 1 && progress(s) == 0) studies++;
                }
                for (JSONObject e : exams(uid)) {
                    if (papers(uid, e.getIntValue("id")).isEmpty()) exams++;
                }
                JSONArray out = new JSONArray();
                out.add(obj("noticeUnRead", notices, "sdUnRead", studies, "examUnRead", exams));
                return out;
            }
            case "admin/user/search_department_list.action": {
                JSONArray out = new JSONArray();
                for (JSONObject d : all("departments")) {
                    if (r.s("hospitalId").isEmpty() || r.s("hospitalId").equals(d.getString("hospitalId"))) {
                        out.add(obj("departmentName", d.getString("departmentName"), "departmentNo", d.getString("departmentNo")));
                    }
                }
                return out;
            }
            case "studydata/search_studydata.action": {
                String key = r.s("keyWordSearch"), hospital = r.s("hospitalId"), dept = r.s("departmentNo");
                List<Object> rows = new ArrayList<>();
                for (JSONObject m : materials(m -> m.getString("name").contains(key)
                        && (hospital.isEmpty() || hospital.equals(m.getString("hospitalId")))
                        && (dept.isEmpty() || dept.equals(m.getString("departmentNo"))))) {
                    rows.add(brief(m, "attachUrlShow"));
                }
                return page(rows, r);
            }
            case "studydata/studydata_detail.action": {
                JSONObject m = material(r.s("id")), u = user(r), s = study(u, m);
                m.put("viewNum", m.getIntValue("viewNum") + 1);
                JSONObject d = find("departments", "departmentNo", m.getString("departmentNo"));
                JSONObject o = obj("id", m.getString("id"), "name", m.getString("name"), "keyword", m.getString("name"),
                        "departmentNo", m.getString("departmentNo"), "departmentName", d.getString("departmentName"),
                        "attachUrl", m.getString("attachUrl"), "attachUrlShow", m.getString("attachUrl"),
                        "collectStatus", s.getString("collectStatus"), "isScore", s.get("score") == null ? 0 : 1,
                        "progress", String.valueOf(progress(s)), "scoreAvg", scoreAvg(m), "viewNum", m.getString("viewNum"),
                        "commentNum", String.valueOf(comments(m).size()), "createTime", millis(m.getString("createTime")),
                        "createTimeShow", m.getString("createTime"), "pdfName", m.getString("pdfName"),
                        "pdfNameShow", m.getString("pdfName"), "size", String.valueOf(FILES.get(pdfKey(m)).length),
                        "sizeShow", (FILES.get(pdfKey(m)).length + 1023) / 1024 + "KB", "studyDataStatus", "1",
                        "detail", m.getString("detail"));
                if (m.getString("tblExamId") != null) o.put("tblExamId", m.getString("tblExamId"));
                return o;
            }
            case "personal/update_collect_status.action": {
                JSONObject s = study(user(r), material(r.s("id")));
                s.put("collectStatus", 1 - s.getIntValue("collectStatus"));
                return obj("collectStatus", s.getIntValue("collectStatus"));
            }
            case "studydata/create_marking.action": {
                JSONObject m = material(r.s("tblStudyDataId")), s = study(user(r), m);
                int score = r.i("score", -1);
                if (score < 0 || score > 10) throw new Fail("17", "评分须为0到10的整数");
                s.put("score", score);
                return obj("isScore", 1, "scoreAvg", scoreAvg(m));
            }
            case "studydata/create_comment.action": {
                JSONObject m = material(r.s("tblStudyDataId")), u = user(r);
                if (r.s("content").isEmpty()) throw new Fail("18", "评论内容不能为空");
                JSONObject c = obj("id", nextId(), "tblStudyDataId", m.getIntValue("id"), "userId", u.getString("userId"),
                        "content", r.s("content"), "createTime", now(), "goodNum", 0, "badNum", 0);
                STATE.getJSONArray("comments").add(c);
                return commentView(c);
            }
            case "studydata/search_comment.action": {
                List<Object> rows = new ArrayList<>();
                for (JSONObject c : comments(material(r.s("tblStudyDataId")))) rows.add(commentView(c));
                return page(rows, r);
            }
            case "studydata/update_comment.action": {
                JSONObject c = find("comments", "id", r.s("id"), "评论不存在");
                String field = r.s("type").equals("0") ? "goodNum" : r.s("type").equals("1") ? "badNum" : null;
                if (field == null) throw new Fail("19", "评价类型不正确");
                c.put(field, c.getIntValue(field) + 1);
                return obj("id", c.getIntValue("id"), "goodNum", c.getIntValue("goodNum"), "badNum", c.getIntValue("badNum"));
            }
            case "personal/get_user_studydata.action": {
                JSONObject m = material(r.s("tblStudyDataId")), s = study(user(r), m);
                return obj("tblStudyDataId", m.getIntValue("id"), "pdfName", m.getString("pdfName"), "pdfUrl", m.getString("pdfUrl"),
                        "studiedSeqNum", s.getIntValue("studiedSeqNum"), "pages", m.getIntValue("pages"));
            }
            case "personal/create_user_study.action": {
                JSONObject m = material(r.s("tblStudyDataId")), s = study(user(r), m);
                int seq = r.i("seqNum", -1);
                if (seq < 0) throw new Fail("20", "页码不正确");
                s.put("studiedSeqNum", Math.min(seq, m.getIntValue("pages")));
                s.put("studyTime", now());
                return obj("studiedSeqNum", s.getIntValue("studiedSeqNum"), "progress", progress(s));
            }
            case "personal/search_personal_studydata.action": return personalStudies(r);
            case "studydata/search_attach.action": {
                JSONObject m = material(r.s("tblStudyDataId"));
                JSONArray out = new JSONArray();
                out.add(obj("tblStudyDataId", m.getIntValue("id"), "name", m.getString("name"), "attachUrlShow", m.getString("zipUrl"),
                        "pdfUrl", m.getString("pdfUrl"), "pdfName", m.getString("pdfName")));
                return out;
            }
            case "studydata/notify_user_sd_download.action": {
                JSONObject m = material(r.s("sdId")), u = user(r);
                m.put("downloadNum", m.getIntValue("downloadNum") + 1);
                STATE.getJSONArray("downloads").add(obj("userId", u.getString("userId"), "sdId", m.getIntValue("id"), "time", now()));
                return new JSONObject();
            }
            case "personal/search_user_exam.action": {
                String uid = user(r).getString("userId");
                List<Object> rows = new ArrayList<>();
                for (JSONObject e : exams(uid)) {
                    if (r.s("type").isEmpty() || r.s("type").equals(e.getString("type"))) {
                        rows.add(obj("id", e.getIntValue("id"), "title", e.getString("title"), "coverUrlShow", e.getString("coverUrlShow"),
                                "type", e.getIntValue("type"), "examSign", examSign(e, uid)));
                    }
                }
                return page(rows, r);
            }
            case "personal/user_exam_detail.action": {
                String uid = user(r).getString("userId");
                JSONObject e = find("exams", "id", r.s("id"), "考试不存在");
                if (!e.getJSONArray("users").contains(uid)) throw new Fail("21", "考试不存在");
                return obj("id", e.getIntValue("id"), "title", e.getString("title"), "questionNum", e.getIntValue("questionNum"),
                        "examSecond", e.getIntValue("examSecond"), "examSecondShow", String.valueOf(e.getIntValue("examSecond") / 60),
                        "fullScore", e.getIntValue("fullScore"), "passScore", e.getIntValue("passScore"), "examNum", e.getIntValue("examNum"),
                        "beginOpenTime", millis(e.getString("beginOpenTime")), "beginOpenTimeShow", e.getString("beginOpenTime"),
                        "endOpenTime", millis(e.getString("endOpenTime")), "endOpenTimeShow", e.getString("endOpenTime"),
                        "examSign", examSign(e, uid), "coverUrl", e.getString("coverUrlShow"), "coverUrlShow", e.getString("coverUrlShow"));
            }
            case "personal/search_exampaper.action": {
                String uid = user(r).getString("userId");
                List<JSONObject> papers = papers(uid, 0);
                papers.sort(Comparator.comparing((JSONObject p) -> p.getString("beginExamTime")).reversed());
                List<Object> rows = new ArrayList<>();
                for (JSONObject p : papers) {
                    JSONObject e = find("exams", "id", p.getString("examId"));
                    boolean passed = p.getIntValue("examScore") >= e.getIntValue("passScore");
                    rows.add(obj("tblExamPaperId", p.getString("tblExamPaperId"), "title", e.getString("title"),
                            "beginExamTimeShow", p.getString("beginExamTime"), "finishTimeShow", p.getString("finishTime"),
                            "fullScore", e.getString("fullScore"), "passScore", e.getString("passScore"), "examScore", p.getString("examScore"),
                            "examStatus", passed ? "1" : "2", "examStatusShow", passed ? "及格" : "不及格",
                            "isShowScore", p.getString("isShowScore"), "isShowWrongSubject", p.getString("isShowWrongSubject"),
                            "coverUrl", e.getString("coverUrlShow"), "coverUrlShow", e.getString("coverUrlShow")));
                }
                return page(rows, r);
            }
            case "personal/search_notice.action": {
                JSONObject u = user(r);
                List<JSONObject> notices = new ArrayList<>();
                for (JSONObject n : all("notices")) if (n.get("hospitalId").equals(u.get("hospitalId"))) notices.add(n);
                notices.sort(Comparator.comparing((JSONObject n) -> n.getString("createTime")).thenComparing(n -> n.getIntValue("id")).reversed());
                JSONObject page = page(new ArrayList<>(notices), r);
                JSONArray rows = new JSONArray();
                for (Object o : page.getJSONArray("rows")) { // listing a notice marks it read
                    JSONObject n = (JSONObject) o;
                    if (!n.getJSONArray("readBy").contains(u.getString("userId"))) n.getJSONArray("readBy").add(u.getString("userId"));
                    rows.add(obj("id", n.getIntValue("id"), "title", n.getString("title"), "createTimeShow", n.getString("createTime")));
                }
                page.put("rows", rows);
                return page;
            }
            case "personal/notice_detail.action": {
                JSONObject n = find("notices", "id", r.s("id"), "通知不存在");
                if (!r.s("userId").isEmpty() && !n.getJSONArray("readBy").contains(r.s("userId"))) n.getJSONArray("readBy").add(r.s("userId"));
                return obj("id", n.getIntValue("id"), "title", n.getString("title"), "content", n.getString("content"),
                        "createTimeShow", n.getString("createTime"));
            }
            default: return null;
        }
    }

    private static Object login(Req r, boolean old) {
        String name = r.s("j_username");
        JSONObject found = null;
        for (JSONObject u : all("users")) {
            if (!name.isEmpty() && (name.equals(u.getString("jobNum")) || name.equals(u.getString("mobilephone"))
                    || old && name.equals(u.getString("trueName")))) found = u;
        }
        if (found == null || !found.getString("password").equals(r.s("j_password"))) {
            throw new Fail(old ? null : "10", "用户名或密码错误");
        }
        String session = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
        STATE.getJSONObject("sessions").put(session, found.getString("userId"));
        r.setCookie = "JSESSIONID=" + session + "; Path=/";
        found.put("useAppTime", found.getIntValue("useAppTime") + 1);
        return obj("user", userBody(found, session, old));
    }

    private static JSONObject userBody(JSONObject u, String session, boolean old) {
        JSONObject o = obj("userId", u.getString("userId"), "userName", u.getString("jobNum"), "trueName", u.getString("trueName"),
                "jobNum", u.getString("jobNum"), "mobilephone", u.getString("mobilephone"), "hospitalId", u.getString("hospitalId"),
                "photoShow", u.getString("photoShow"), "sessionId", session, "useAppTime", u.getIntValue("useAppTime"));
        Long init = u.getString("initTime") == null ? null : millis(u.getString("initTime"));
        if (init != null || old) o.put("initTime", init);
        return o;
    }

    private static JSONObject personalStudies(Req r) {
        String uid = user(r).getString("userId");
        boolean required = r.s("requiredStatus").equals("1"), collected = r.s("collectStatus").equals("1");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : all("userStudies")) {
            if (!uid.equals(s.getString("userId"))) continue;
            boolean in = required || collected
                    ? required && s.getIntValue("requiredStatus") == 1 || collected && s.getIntValue("collectStatus") == 1
                    : s.getIntValue("requiredStatus") == 1 || s.getIntValue("collectStatus") == 1;
            int p = progress(s);
            if (in && (r.s("status").equals("1") ? p < 100 : !r.s("status").equals("2") || p == 100)) list.add(s);
        }
        Comparator<JSONObject> newest = Comparator.comparing((JSONObject s) -> material(s.getString("tblStudyDataId")).getString("createTime"));
        list.sort(r.s("sortType").equals("1")
                ? Comparator.comparing(StandInServer::progress).thenComparing(newest).reversed() : newest.reversed());
        List<Object> rows = new ArrayList<>();
        for (JSONObject s : list) {
            JSONObject m = material(s.getString("tblStudyDataId"));
            rows.add(obj("id", s.getIntValue("id"), "tblStudyDataId", m.getIntValue("id"), "name", m.getString("name"),
                    "viewNum", m.getIntValue("viewNum"), "commentNum", comments(m).size(),
                    "scoreAvg", (int) Math.round(Double.parseDouble(scoreAvg(m))), "progress", progress(s),
                    "attachUrl", m.getString("attachUrl"), "attachUrlShow", m.getString("attachUrl"), "pdfName", m.getString("pdfName"),
                    "pdfUrl", m.getString("pdfUrl"), "requiredStatus", s.getIntValue("requiredStatus"),
                    "collectStatus", s.getIntValue("collectStatus")));
        }
        return page(rows, r);
    }

    // ------------------------------------------------------------------ state helpers

    private static List<JSONObject> all(String key) {
        JSONArray a = STATE.getJSONArray(key);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.size(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    private static JSONObject find(String list, String key, String value, String missing) {
        for (JSONObject o : all(list)) if (String.valueOf(o.get(key)).equals(value)) return o;
        throw new Fail("11", missing);
    }

    private static JSONObject find(String list, String key, String value) {
        return find(list, key, value, "数据不存在");
    }

    private static JSONObject user(Req r) {
        return find("users", "userId", r.s("userId"), "用户不存在");
    }

    private static JSONObject material(String id) {
        return find("materials", "id", id, "学习资料不存在");
    }

    /** Materials matching the filter, newest first. */
    private static List<JSONObject> materials(Predicate<JSONObject> filter) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : all("materials")) if (filter.test(m)) out.add(m);
        out.sort(Comparator.comparing((JSONObject m) -> m.getString("createTime")).thenComparing(m -> m.getIntValue("id")).reversed());
        return out;
    }

    private static JSONObject brief(JSONObject m, String urlField) {
        return obj("id", m.getIntValue("id"), "name", m.getString("name"), "viewNum", m.getIntValue("viewNum"),
                "commentNum", comments(m).size(), urlField, m.getString("attachUrl"));
    }

    /** The user's record for a material (required, collected, page reached, score), made on first use. */
    private static JSONObject study(JSONObject u, JSONObject m) {
        for (JSONObject s : all("userStudies")) {
            if (u.get("userId").equals(s.get("userId")) && s.getIntValue("tblStudyDataId") == m.getIntValue("id")) return s;
        }
        JSONObject s = obj("id", nextId(), "userId", u.getString("userId"), "tblStudyDataId", m.getIntValue("id"),
                "requiredStatus", 0, "collectStatus", 0, "studiedSeqNum", 0);
        STATE.getJSONArray("userStudies").add(s);
        return s;
    }

    private static int progress(JSONObject s) {
        int pages = material(s.getString("tblStudyDataId")).getIntValue("pages");
        return (int) Math.min(100, Math.round(100.0 * s.getIntValue("studiedSeqNum") / Math.max(1, pages)));
    }

    private static String scoreAvg(JSONObject m) {
        int sum = 0, n = 0;
        for (JSONObject s : all("userStudies")) {
            if (s.getIntValue("tblStudyDataId") == m.getIntValue("id") && s.get("score") != null) {
                sum += s.getIntValue("score");
                n++;
            }
        }
        return n == 0 ? "0" : String.format(Locale.ROOT, "%.1f", (double) sum / n);
    }

    /** Comments on a material, newest first. */
    private static List<JSONObject> comments(JSONObject m) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : all("comments")) if (c.getIntValue("tblStudyDataId") == m.getIntValue("id")) out.add(c);
        out.sort(Comparator.comparing((JSONObject c) -> c.getString("createTime")).thenComparing(c -> c.getIntValue("id")).reversed());
        return out;
    }

    private static JSONObject commentView(JSONObject c) {
        JSONObject u = null;
        for (JSONObject o : all("users")) if (o.get("userId").equals(c.get("userId"))) u = o;
        return obj("id", c.getIntValue("id"), "trueName", u == null ? "匿名" : u.getString("trueName"), "content", c.getString("content"),
                "createTimeShow", c.getString("createTime"), "goodNum", c.getIntValue("goodNum"), "badNum", c.getIntValue("badNum"),
                "photoShow", u == null ? null : u.getString("photoShow"));
    }

    /** Exams given to the user, latest opening first. */
    private static List<JSONObject> exams(String uid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject e : all("exams")) if (e.getJSONArray("users").contains(uid)) out.add(e);
        out.sort(Comparator.comparing((JSONObject e) -> e.getString("beginOpenTime")).thenComparing(e -> e.getIntValue("id")).reversed());
        return out;
    }

    /** The user's papers, of one exam or (examId 0) of all. */
    private static List<JSONObject> papers(String uid, int examId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : all("papers")) {
            if (uid.equals(p.getString("userId")) && (examId == 0 || p.getIntValue("examId") == examId)) out.add(p);
        }
        return out;
    }

    /** 1 when the exam is open now and the user has attempts left. */
    private static int examSign(JSONObject e, String uid) {
        long now = System.currentTimeMillis();
        boolean open = millis(e.getString("beginOpenTime")) <= now && now <= millis(e.getString("endOpenTime"));
        return open && papers(uid, e.getIntValue("id")).size() < Math.max(1, e.getIntValue("examNum")) ? 1 : 0;
    }

    private static void setPassword(JSONObject u, String password) {
        if (password.isEmpty()) throw new Fail("22", "新密码不能为空");
        u.put("password", password);
    }

    private static JSONObject page(List<Object> rows, Req r) {
        int size = r.i("pageSize", 0), current = Math.max(1, r.i("currentPage", 1));
        if (size <= 0) size = Math.max(1, rows.size());
        int from = Math.min(rows.size(), (current - 1) * size), to = Math.min(rows.size(), from + size);
        return obj("rows", new JSONArray(new ArrayList<>(rows.subList(from, to))), "total", rows.size(),
                "pageSize", size, "currentPage", current, "pageCount", (rows.size() + size - 1) / size);
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static int nextId() {
        int id = STATE.getIntValue("seq") + 1;
        STATE.put("seq", id);
        return id;
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static long millis(String time) {
        return LocalDateTime.parse(time, TIME).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------ files

    private static Object file(String key) {
        byte[] body = FILES.get(key);
        if (body == null && key.matches("app/[\\w.\\-]+\\.apk")) {
            body = bytes("Stand-in update package " + key.substring(4) + ": a placeholder, not an installable APK.\n");
        }
        if (body == null) return new Resp(404, "text/plain;charset=utf-8", bytes("not found"));
        String ext = key.substring(key.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String type = ext.equals("pdf") ? "application/pdf" : ext.equals("zip") ? "application/zip"
                : ext.equals("png") ? "image/png" : ext.matches("jpe?g") ? "image/jpeg" : ext.equals("gif") ? "image/gif"
                : ext.equals("webp") ? "image/webp" : "application/octet-stream";
        return new Resp(200, type, body);
    }

    private static String made(String key, String recipe, Supplier<byte[]> make) {
        FILES.put(key, MADE.computeIfAbsent(key + "|" + recipe, k -> make.get()));
        return (key.endsWith(".zip") ? OLD_FILE_BASE : FILE_BASE) + key;
    }

    private static String png(String key, int w, int h) {
        return made(key, w + "x" + h, () -> {
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            Color c = Color.getHSBColor((key.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
            g.setColor(c);
            g.fillRect(0, 0, w, h);
            g.setColor(c.darker());
            g.fillOval(w / 4, h / 4, w / 2, h / 2);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
    }

    private static String pdfKey(JSONObject m) {
        return "studydata/pdf_" + m.getIntValue("id") + ".pdf";
    }

    private static String pdf(int id, int pages) {
        return made("studydata/pdf_" + id + ".pdf", String.valueOf(pages), () -> {
            try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                for (int i = 1; i <= pages; i++) {
                    PDPage page = new PDPage(PDRectangle.A5);
                    doc.addPage(page);
                    try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                        cs.addRect(30, 30, PDRectangle.A5.getWidth() - 60, PDRectangle.A5.getHeight() - 60);
                        cs.stroke();
                        cs.beginText();
                        cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD), 20);
                        cs.newLineAtOffset(50, 480);
                        cs.showText("Study material " + id);
                        cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 14);
                        cs.newLineAtOffset(0, -40);
                        cs.showText("Page " + i + " of " + pages);
                        cs.endText();
                    }
                }
                doc.save(out);
                return out.toByteArray();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    private static String zip(JSONObject m) {
        return made("studydata/attach_" + m.getIntValue("id") + ".zip", m.getString("name") + m.getString("detail"), () -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out, StandardCharsets.UTF_8)) {
                zip.putNextEntry(new ZipEntry(m.getString("name") + ".html"));
                zip.write(bytes("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + m.getString("name")
                        + "</title></head><body><h1>" + m.getString("name") + "</h1><p>" + m.getString("detail") + "</p></body></html>\n"));
                zip.closeEntry();
                zip.putNextEntry(new ZipEntry("notes.txt"));
                zip.write(bytes(m.getString("name") + "\n" + m.getString("detail") + "\n"));
                zip.closeEntry();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
    }

    // ------------------------------------------------------------------ pages

    private static final String LOGIN_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>护理培训平台</title></head><body>"
            + "<h3>护理培训平台</h3><form method=\"post\" action=\"login.action\">"
            + "<p><input name=\"j_username\" placeholder=\"工号或手机号\"></p>"
            + "<p><input name=\"j_password\" type=\"password\" placeholder=\"密码\"></p>"
            + "<p><button type=\"submit\">登录</button></p></form></body></html>";

    /** The web views' page: shows the page its #fragment names, with the exam or notice it points at. */
    private static final String HOME_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>护理培训</title></head><body>"
            + "<h3 id=\"title\">护理培训</h3><p id=\"target\"></p><div id=\"detail\"></div><script>\n"
            + "var NAMES={'mobile/module/exam/do-exam.html':'考试','mobile/module/wrongqc/view-wrong-qc.html':'错题查看',"
            + "'mobile/module/notice/notice-detail.html':'通知详情'};\n"
            + "function post(url,body,done){var x=new XMLHttpRequest();x.open('POST',url);"
            + "x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
            + "x.onload=function(){try{done(JSON.parse(x.responseText));}catch(e){}};x.send(body);}\n"
            + "function line(text){var p=document.createElement('p');p.textContent=text;document.getElementById('detail').appendChild(p);}\n"
            + "function show(){var hash=decodeURIComponent(location.hash.substring(1)),parts=hash.split('?'),page=parts[0],args={};\n"
            + "(parts[1]||'').split('&').forEach(function(s){var kv=s.split('=');if(kv[0])args[kv[0]]=kv[1]||'';});\n"
            + "document.getElementById('title').textContent=NAMES[page]||'首页';\n"
            + "document.getElementById('target').textContent=page+(parts[1]?' ('+parts[1]+')':'');\n"
            + "document.getElementById('detail').innerHTML='';var who='&userId='+encodeURIComponent(args.userId||'');\n"
            + "if(args.examId)post('../personal/user_exam_detail.action','id='+encodeURIComponent(args.examId)+who,function(d){"
            + "if(d.title){line(d.title);line('题目数量：'+d.questionNum+'，时长：'+d.examSecondShow+'分钟，及格分：'+d.passScore);}});\n"
            + "if(args.id&&page.indexOf('notice')>=0)post('../personal/notice_detail.action','id='+encodeURIComponent(args.id)+who,"
            + "function(d){if(d.title){line(d.title);line(d.createTimeShow);line(d.content);}});\n"
            + "if(args.tblExamPaperId)line('试卷：'+args.tblExamPaperId);}\n"
            + "window.onhashchange=show;show();\n</script></body></html>";
}
