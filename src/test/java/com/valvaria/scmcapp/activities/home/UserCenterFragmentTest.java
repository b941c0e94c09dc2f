/*
 * Robolectric tests of the user center tab and the screens it opens: notices, required and
 * elective courses, exams, statistics with access to wrong questions, and the photo upload in
 * personal settings. setUp logs in as N001, switches to the user tab, settles, and keeps the
 * UserCenterFragment's root view in user. open() clicks an entry in that view and returns the
 * activity it started. The list helpers go through each screen's RecyclerView: rows() reads the
 * laid-out rows, progress() reads the adapter's data, and clickRow() clicks a laid-out child.
 */
package com.valvaria.scmcapp.activities.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.TestSupport;
import com.valvaria.scmcapp.activities.home.frags.UserCenterFragment;
import com.valvaria.scmcapp.activities.personal.course.CoursesActivity;
import com.valvaria.scmcapp.activities.personal.exam.ExamActivity;
import com.valvaria.scmcapp.activities.personal.exam.ExamDetailActivity;
import com.valvaria.scmcapp.activities.personal.exam.StartExamActivity;
import com.valvaria.scmcapp.activities.personal.exam.WrongSubjectActivity;
import com.valvaria.scmcapp.activities.personal.meeting.MeetingActivity;
import com.valvaria.scmcapp.activities.personal.meeting.MeetingDetailActivity;
import com.valvaria.scmcapp.activities.personal.setting.PersonalSettingActivity;
import com.valvaria.scmcapp.activities.personal.statistics.StatisticsActivity;
import com.valvaria.scmcapp.activities.resource.ResourceDetailActivity;
import com.valvaria.scmcapp.adapter.CourseAdapter;
import com.valvaria.scmcapp.entity.CoursePersonEntity;
import com.valvaria.scmcapp.utils.ServerActions;
import com.norvino.ioc.utils.other.PreferencesUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {

    /**
     * Holds the image file written for the photo upload test; JUnit deletes the folder after each
     * test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity main;
    /**
     * Root view of the user center fragment; it stays null if setUp finds no UserCenterFragment,
     * and every later lookup through it would then throw NullPointerException.
     */
    private View user;

    @Before
    public void setUp() {
        TestSupport.freshServer();
        main = TestSupport.login("N001", "123456");
        main.findViewById(R.id.tab_user).performClick();
        TestSupport.settle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UserCenterFragment) {
                user = fragment.getView();
            }
        }
    }

    /**
     * Returns "(hidden)" for any view that is not VISIBLE, so an assertion can tell a hidden badge
     * from a shown one; INVISIBLE and GONE both count as hidden.
     */
    private static String text(View parent, int id) {
        TextView view = (TextView) parent.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "(hidden)";
    }

    /** What a list screen shows: the text of the view with that id in each row. */
    private static List<String> rows(View screen, int id) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        List<String> texts = new ArrayList<>();
        // Only children currently laid out are read, so rows scrolled out of the viewport are
        // absent; progress() reads the adapter to see all rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i), id));
        }
        return texts;
    }

    /** The progress of each course a course list holds (more rows than the screen shows). */
    private static String progress(View screen) {
        List<String> progress = new ArrayList<>();
        // The cast to CourseAdapter means this works only on course lists; each progress gets a
        // percent sign and List.toString joins them, e.g. "[0%, 67%]".
        for (CoursePersonEntity course : ((CourseAdapter) ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter()).getAdapterDatas()) {
            progress.add(course.getProgress() + "%");
        }
        return progress.toString();
    }

    /**
     * Clicks the entry with this id in the user center, takes the activity it started from main,
     * and settles so that activity's first load is shown before the caller asserts.
     */
    private <T extends Activity> T open(int id, Class<T> screen) {
        user.findViewById(id).performClick();
        T activity = TestSupport.opened(main, screen);
        TestSupport.settle();
        return activity;
    }

    /**
     * The row index counts laid-out children, not adapter positions.
     */
    private static void clickRow(View screen, int row) {
        ((RecyclerView) screen.findViewById(R.id.recyclerView)).getChildAt(row).performClick();
    }

    @Test
    public void theUserCenterShowsTheUserAndUnreadCountsThatFallOnceTheNoticesAreSeen() {
        assertEquals("张敏", text(user, R.id.userNameTv));
        ImageView header = (ImageView) user.findViewById(R.id.userImage);
        // The test treats the header drawable ceasing to be a BitmapDrawable as the header having
        // loaded.
        TestSupport.waitFor("the header", () -> !(header.getDrawable() instanceof BitmapDrawable));
        // Unread badges for notices, required courses and exams, read before any of those screens
        // is opened.
        assertEquals("1", text(user, R.id.noticeNum));
        assertEquals("2", text(user, R.id.requiredNumber));
        assertEquals("2", text(user, R.id.examNumber));

        MeetingActivity notices = open(R.id.jumpNotice, MeetingActivity.class);
        assertEquals("[关于开展护理技能考核的通知, 五月份业务学习安排, 院感防控培训通知]", rows(notices.getWindow().getDecorView(), R.id.noticeTitle).toString());
        assertEquals("2024-05-20 08:30", rows(notices.getWindow().getDecorView(), R.id.noticeTime).get(0));
        // Row 1 is the second notice; its detail page URL must carry id=502 as the first query
        // parameter.
        clickRow(notices.getWindow().getDecorView(), 1);
        MeetingDetailActivity detail = TestSupport.opened(notices, MeetingDetailActivity.class);
        String url = shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(ServerActions.NOTICE_URL + "?id=502&"));

        TestSupport.returnTo(main);
        // Once the notice has been read, coming back to main hides the notice badge.
        assertEquals("(hidden)", text(user, R.id.noticeNum));
        main.findViewById(R.id.tab_home).performClick();
        ShadowLooper.idleMainLooper();
        // The home tab has its own notice entry, which must open the same notice list.
        main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.jumpNotice).performClick();
        TestSupport.opened(main, MeetingActivity.class);
    }

    @Test
    public void theCoursesListRequiredOrCollectedMaterialsFilteredAndSorted() {
        CoursesActivity required = open(R.id.jumpCompulsory, CoursesActivity.class);
        View screen = required.getWindow().getDecorView();
        assertEquals("必修课程", text(screen, R.id.title));
        assertEquals("[0%, 67%, 100%, 0%]", progress(screen));

        // Each pass opens the filter popup from the title bar's right button, clicks one choice by
        // resource name, and expects that choice to turn red. choices[i] pairs with lists[i]:
        // finished keeps only 100%, unfinished drops it, progress sorts descending, and all brings
        // every course back, here in descending order.
        String[] choices = {"finishedTv", "unfinishedTv", "progressTv", "allTv"};
        String[] lists = {"[100%]", "[0%, 67%, 0%]", "[67%, 0%, 0%]", "[100%, 67%, 0%, 0%]"};
        for (int i = 0; i < choices.length; i++) {
            required.findViewById(R.id.right).performClick();
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // Ids are found by name, so a renamed id in the popup layout makes getIdentifier
            // return 0 and the lookup return null.
            TextView choice = (TextView) pop.getContentView().findViewById(main.getResources().getIdentifier(choices[i], "id", main.getPackageName()));
            choice.performClick();
            TestSupport.settle();
            assertEquals(Color.RED, choice.getCurrentTextColor());
            assertEquals(choices[i], lists[i], progress(screen));
        }
        // After the last filter, row 0 is the 100% course, and its detail must open with id "2".
        clickRow(screen, 0);
        Intent detail = shadowOf(required).getNextStartedActivity();
        assertEquals(ResourceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("id"));

        // The elective entry reuses CoursesActivity with its own title and list.
        CoursesActivity elective = open(R.id.jumpElective, CoursesActivity.class);
        assertEquals("选修课程", text(elective.getWindow().getDecorView(), R.id.title));
        assertEquals("[术后疼痛评估, 高血压用药指导]", rows(elective.getWindow().getDecorView(), R.id.titleTv).toString());
    }

    @Test
    public void theExamsListByTypeAndOnlyAnOpenExamStarts() {
        ExamActivity exams = open(R.id.jumpExam, ExamActivity.class);
        TabLayout tabs = (TabLayout) exams.findViewById(R.id.tabLayout);
        assertEquals("资料测试", tabs.getTabAt(0).getText().toString());
        assertEquals("正式考试", tabs.getTabAt(1).getText().toString());
        ViewPager pager = (ViewPager) exams.findViewById(R.id.viewpager);
        // Each ViewPager child is one tab's page: child 0 belongs to the first tab and child 1 to
        // the second.
        assertEquals("[糖尿病护理随堂测验, 输液规范小测]", rows(pager.getChildAt(0), R.id.titleTv).toString());
        assertEquals("[急救知识季度考试, 年度护理技能考核]", rows(pager.getChildAt(1), R.id.titleTv).toString());

        // Row 1 of the first tab cannot be started: its start button is disabled and uses the
        // disabled orange background.
        clickRow(pager.getChildAt(0), 1);
        ExamDetailActivity closed = TestSupport.opened(exams, ExamDetailActivity.class);
        TestSupport.settle();
        View startButton = closed.findViewById(R.id.startExamBnt);
        assertFalse(startButton.isEnabled());
        assertEquals(R.drawable.orange_button_unenable, shadowOf(startButton.getBackground()).getCreatedFromResId());

        // Row 0 can be started; its detail shows count, duration, full score and pass score, each
        // with its unit.
        clickRow(pager.getChildAt(0), 0);
        ExamDetailActivity open = TestSupport.opened(exams, ExamDetailActivity.class);
        TestSupport.settle();
        View screen = open.getWindow().getDecorView();
        assertEquals("糖尿病护理随堂测验", text(screen, R.id.userNameTv));
        assertEquals("10题", text(screen, R.id.examNumTv));
        assertEquals("30分钟", text(screen, R.id.examTimeTv));
        assertEquals("100分满分", text(screen, R.id.fullScoreTv));
        assertEquals("60分及格", text(screen, R.id.passScoreTv));
        // Counts on-screen texts containing the full-score or pass-score word; exactly two means
        // only the two value views carry them.
        assertEquals(2, TestSupport.texts(open).stream().filter(t -> t.contains("满分") || t.contains("及格")).count()); // no label repeats them
        assertEquals("2024-01-01 00:00", text(screen, R.id.beginOpenTimeTv));
        open.findViewById(R.id.startExamBnt).performClick();
        StartExamActivity start = TestSupport.opened(open, StartExamActivity.class);
        // The start page URL joins exam id 301 with user id 101, the id that belongs to N001 in
        // these tests.
        assertEquals("http://training-server.example/superscmc/mobile/home.html#mobile/module/exam/do-exam.html?examId=301&userId=101",
                shadowOf((WebView) start.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void theStatisticsShowScoresWithTheirStatusAndOpenOnlyAllowedWrongQuestions() {
        StatisticsActivity statistics = open(R.id.jumpStatistics, StatisticsActivity.class);
        View screen = statistics.getWindow().getDecorView();
        // The same exam can appear twice, once for each attempt.
        assertEquals("[急救知识季度考试, 输液规范小测, 输液规范小测]", rows(screen, R.id.titleTv).toString());
        // The first entry shows a not-viewable text instead of a score; the others show score and
        // status, 85 passing and 58 failing against a pass mark of 60.
        assertEquals("[无法查看, 85 (及格), 58 (不及格)]", rows(screen, R.id.examScoreTv).toString());
        assertEquals("100", rows(screen, R.id.fullScoreTv).get(1));
        assertEquals("60", rows(screen, R.id.passScoreTv).get(1));
        assertEquals("2023-06-10 09:00", rows(screen, R.id.timeTv).get(1));

        // Row 2 only shows a permission toast, while row 1 opens its wrong questions by paper id
        // 401 for user 101.
        clickRow(screen, 2);
        assertEquals("不好意思，你没有查看这道错题的权限！", ShadowToast.getTextOfLatestToast());
        clickRow(screen, 1);
        WrongSubjectActivity wrong = TestSupport.opened(statistics, WrongSubjectActivity.class);
        assertTrue(shadowOf((WebView) wrong.findViewById(R.id.webView)).getLastLoadedUrl().contains("view-wrong-qc.html?tblExamPaperId=401&userId=101"));
    }

    @Test
    public void aNewPhotoIsUploadedAndTheUserCenterShowsIt() throws Exception {
        PersonalSettingActivity settings = open(R.id.jumpPersonalInfo, PersonalSettingActivity.class);
        View screen = settings.getWindow().getDecorView();
        assertEquals("张敏", text(screen, R.id.nameTv));
        assertEquals("N001", text(screen, R.id.jobNumTv));
        assertEquals("13800000001", text(screen, R.id.phoneTv));
        // Header value stored before the upload; it must differ once the new photo is sent.
        String before = PreferencesUtils.getString(main, "userHeader");
        ImageView header = (ImageView) user.findViewById(R.id.userImage);
        TestSupport.waitFor("the old header", () -> !(header.getDrawable() instanceof BitmapDrawable));
        Drawable old = header.getDrawable();

        // Clicking the photo starts a picker for a result; the test answers that exact request
        // with a file URI.
        settings.findViewById(R.id.userImage).performClick();
        File photo = folder.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Only these four bytes are written, and they are all the upload receives.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // receiveResult matches the pending request by its intent, so the intent from
        // getNextStartedActivityForResult is passed back together with RESULT_OK.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        TestSupport.settle();
        String after = PreferencesUtils.getString(main, "userHeader");
        assertFalse(after.equals(before));

        settings.finish();
        // Finishing settings and handing its result to main must make the user center show the
        // success toast and reload the header.
        TestSupport.returnResult(main, settings);
        assertEquals("更新个人信息成功", ShadowToast.getTextOfLatestToast());
        // The new header must be a different drawable from the old one and also not a
        // BitmapDrawable.
        TestSupport.waitFor("the new header", () -> header.getDrawable() != old && !(header.getDrawable() instanceof BitmapDrawable));
    }
}
