/*
 * Robolectric tests of the material detail screen: the fields shown, collecting and uncollecting,
 * rating, and opening the PDF. They also cover restored tabs after recreation, sending and voting
 * on comments, the exam link for a finished material, and a detail fragment that receives data
 * before it is attached. setUp logs in as N001, and tests get detail screens through
 * TestSupport.materialDetail. Server replies arrive asynchronously, so results are awaited by
 * their toast text through waitForToast.
 */
package com.valvaria.scmcapp.activities.resource;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.TestSupport;
import com.valvaria.scmcapp.activities.pdf.PDFShowActivity;
import com.valvaria.scmcapp.activities.personal.exam.ExamDetailActivity;
import com.valvaria.scmcapp.activities.resource.frags.ResourceCommentFragment;
import com.valvaria.scmcapp.activities.resource.frags.ResourceDetailFragment;
import com.valvaria.scmcapp.entity.ResourceEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResourceDetailActivityTest {

    @Before
    public void setUp() {
        TestSupport.freshServer();
        TestSupport.login("N001", "123456");
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Resource id the collect button's drawable was created from, which tells the selected and
     * unselected icons apart.
     */
    private static int icon(ResourceDetailActivity detail) {
        return shadowOf(((ImageButton) detail.findViewById(R.id.collectionImg)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Polls until the latest toast has exactly this text; the label names the toast being waited
     * for.
     */
    private static void waitForToast(String text) {
        TestSupport.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theDetailShowsTheMaterialCollectsRatesAndOpensItsPdf() {
        ResourceDetailActivity detail = TestSupport.materialDetail("静脉输液");
        assertEquals("静脉输液护理规范", text(detail.getWindow().getDecorView(), R.id.nameTv));
        assertEquals("内科", text(detail.getWindow().getDecorView(), R.id.departmentTv));
        assertEquals("8.0分", text(detail.getWindow().getDecorView(), R.id.scoreTv));
        // A score of 8.0 shows as 4.0 stars, half the score on the rating bar.
        assertEquals(4.0f, ((RatingBar) detail.findViewById(R.id.ratingBar)).getRating(), 0.01f);
        TabLayout tabs = (TabLayout) detail.findViewById(R.id.tabLayout);
        assertEquals("资料", tabs.getTabAt(0).getText().toString());
        assertEquals("评论", tabs.getTabAt(1).getText().toString());

        // After collecting, a second detail screen opened for the same material must already show
        // the selected icon; uncollecting there resets it.
        detail.findViewById(R.id.collectionImg).performClick();
        waitForToast("收藏成功");
        assertEquals(R.drawable.collection_selected_icon, icon(detail));
        ResourceDetailActivity again = TestSupport.materialDetail("静脉输液");
        assertEquals(R.drawable.collection_selected_icon, icon(again));
        again.findViewById(R.id.collectionImg).performClick();
        waitForToast("取消收藏成功");
        assertEquals(R.drawable.collection_unselected_icon, icon(again));

        // The title bar's right button rates; after a rating of 3 the shown score becomes 7.0, and
        // a second click shows the given average instead of a new rating.
        assertEquals("评分", text(detail.getWindow().getDecorView(), R.id.right));
        detail.findViewById(R.id.right).performClick();
        assertTrue(TestSupport.dialogTexts().contains("请点击星星给予评分"));
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar)).setRating(3);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmTxt).performClick();
        waitForToast("评分成功");
        TestSupport.settle();
        assertEquals("7.0分", text(detail.getWindow().getDecorView(), R.id.scoreTv));
        detail.findViewById(R.id.right).performClick();
        assertTrue(TestSupport.dialogTexts().contains("您已经给出了评分，平均分: 7.0分"));

        // The PDF button must pass material id "1" and the file name shown on screen.
        detail.findViewById(R.id.playPdfTv).performClick();
        Intent pdf = shadowOf(detail).getNextStartedActivity();
        assertEquals(PDFShowActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("1", pdf.getStringExtra("id"));
        assertEquals(text(detail.getWindow().getDecorView(), R.id.fileNameTv), pdf.getStringExtra("pdfName"));
    }

    @Test
    public void aRecreatedDetailFillsItsRestoredTabs() {
        ResourceDetailActivity first = TestSupport.materialDetail("静脉输液");
        String fileName = text(first.getWindow().getDecorView(), R.id.fileNameTv);
        // After recreation the detail tab still shows the same file name, and the restored comment
        // tab can still send a comment that then appears.
        ResourceDetailActivity detail = TestSupport.recreated(first);
        assertEquals(fileName, text(detail.getWindow().getDecorView(), R.id.fileNameTv));
        ((TabLayout) detail.findViewById(R.id.tabLayout)).getTabAt(1).select();
        ((TextView) detail.findViewById(R.id.commentContentTv)).setText("讲得很清楚");
        detail.findViewById(R.id.sendComment).performClick();
        TestSupport.settle();
        TestSupport.waitForText(detail, "讲得很清楚");
    }

    @Test
    public void aCommentIsSentToTheTopOfTheListAndItsCountsGrow() {
        ResourceDetailActivity detail = TestSupport.materialDetail("静脉输液");
        ((TabLayout) detail.findViewById(R.id.tabLayout)).getTabAt(1).select();
        TestSupport.settle();
        // Selecting the comment tab shows the comment input bar.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.commentLl).getVisibility());
        ResourceCommentFragment comments = null;
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ResourceCommentFragment) {
                comments = (ResourceCommentFragment) fragment;
            }
        }
        RecyclerView list = (RecyclerView) comments.getView().findViewById(R.id.recyclerView);
        int before = list.getAdapter().getItemCount();

        // Sending empty text shows a toast and adds no row; the checks are repeated after settling
        // so that no later reply changes the toast or the count.
        detail.findViewById(R.id.sendComment).performClick();
        assertEquals("发送内容，不能为空", ShadowToast.getTextOfLatestToast());
        TestSupport.settle();
        assertEquals(before, list.getAdapter().getItemCount());
        assertEquals("发送内容，不能为空", ShadowToast.getTextOfLatestToast());

        ((TextView) detail.findViewById(R.id.commentLl).findViewById(R.id.commentContentTv)).setText("讲得很清楚");
        detail.findViewById(R.id.sendComment).performClick();
        // The new comment must appear at position 0 with the current user's name.
        TestSupport.waitFor("the new comment", () -> list.getAdapter().getItemCount() == before + 1);
        TestSupport.settle();
        View top = list.getChildAt(0);
        assertEquals("讲得很清楚", text(top, R.id.commentContentTv));
        assertEquals("张敏", text(top, R.id.nameTv));

        // One like and one dislike on the same comment each count once.
        top.findViewById(R.id.goodNumTv).performClick();
        TestSupport.settle();
        top.findViewById(R.id.badNumTv).performClick();
        TestSupport.settle();
        assertEquals("1", text(list.getChildAt(0), R.id.goodNumTv));
        assertEquals("1", text(list.getChildAt(0), R.id.badNumTv));
    }

    @Test
    public void aFinishedMaterialWithAnExamOpensThatExam() {
        // The finished material shows the exam link, which opens exam 301; the unfinished one
        // keeps it GONE.
        ResourceDetailActivity detail = TestSupport.materialDetail("糖尿病");
        View exam = detail.findViewById(R.id.takingExamTv);
        assertEquals(View.VISIBLE, exam.getVisibility());
        exam.performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(ExamDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("301", intent.getStringExtra("id"));

        ResourceDetailActivity unfinished = TestSupport.materialDetail("静脉输液");
        assertEquals(View.GONE, unfinished.findViewById(R.id.takingExamTv).getVisibility());
    }

    @Test
    public void aDetailThatArrivesBeforeTheDetailTabIsBuiltStillFillsIt() {
        ResourceEntity resource = new ResourceEntity();
        resource.setProgress("40");
        resource.setPdfName("pdf_9.pdf");
        ResourceDetailFragment fragment = new ResourceDetailFragment();
        // initView runs before the fragment is added, so no view exists yet; the values must still
        // show once commitNow attaches it, with progress "40" shown as "40%".
        fragment.initView(resource);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals("40%", text(fragment.getView(), R.id.progressTv));
        assertEquals("pdf_9.pdf", text(fragment.getView(), R.id.fileNameTv));
    }
}
