/*
 * Logs in as N001 on a fresh server before each test, which lands on the home tab. The test checks
 * the home list: a recommended row comes first, followed by one row per department. It then
 * follows the "more" link of a department to the search screen and a recommended material to its
 * detail, comparing each against the server's materials.
 */
package com.valvaria.scmcapp.activities.home;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.TestSupport;
import com.valvaria.scmcapp.activities.resource.ResourceDetailActivity;
import com.valvaria.scmcapp.activities.search.SearchActivity;
import com.valvaria.scmcapp.adapter.SearchAdapter;
import com.valvaria.scmcapp.entity.CourseDetailEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.freshServer();
        main = TestSupport.login("N001", "123456");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTheRecommendedThenEachDepartmentWhoseMoreAndMaterialsOpenTheirScreens() {
        final RecyclerView rows = (RecyclerView) main.findViewById(R.id.recyclerView);
        // Four rows means the recommended row plus the three departments.
        TestSupport.waitFor("the rows", () -> rows.getChildCount() == 4);
        ImageView banner = (ImageView) main.findViewById(R.id.bannerImage);
        // The wait ends once the banner's drawable is no longer a BitmapDrawable.
        TestSupport.waitFor("the banner in place of its placeholder", () -> !(banner.getDrawable() instanceof BitmapDrawable));
        View today = rows.getChildAt(0);
        assertEquals("今日推荐", text(today, R.id.departmentNameTv));
        assertEquals(View.GONE, today.findViewById(R.id.moreTv).getVisibility());
        RecyclerView recommended = (RecyclerView) today.findViewById(R.id.recyclerViewItem);
        // The Integer 1 is compared with equals, so it matches only materials whose recommend
        // value parses as the integer 1.
        List<String> names = TestSupport.materials("recommend", 1);
        assertEquals(names.size(), recommended.getAdapter().getItemCount());
        // Only the first child is checked by name, because the list lays out just the children
        // that fit on screen.
        assertTrue(names.contains(text(recommended.getChildAt(0), R.id.nameTv)));
        String[] departments = {"内科", "外科", "急诊科"};
        for (int i = 1; i < 4; i++) {
            assertEquals(departments[i - 1], text(rows.getChildAt(i), R.id.departmentNameTv));
            assertEquals(View.VISIBLE, rows.getChildAt(i).findViewById(R.id.moreTv).getVisibility());
        }

        // Row 2 is 外科, and the server files its materials under departmentNo D02.
        rows.getChildAt(2).findViewById(R.id.moreTv).performClick();
        SearchActivity search = TestSupport.opened(main, SearchActivity.class);
        TestSupport.settle();
        assertEquals("外科", ((TextView) search.findViewById(R.id.departmentNameTv)).getText().toString());
        List<CourseDetailEntity> listed = ((SearchAdapter) ((RecyclerView) search.findViewById(R.id.recyclerView)).getAdapter()).getAdapterDatas();
        List<String> surgery = TestSupport.materials("departmentNo", "D02");
        assertEquals(surgery.size(), listed.size());
        for (CourseDetailEntity entity : listed) {
            assertTrue(surgery.contains(entity.getName()));
        }

        // The main screen stays alive while the search screen is open, so its recommended row can
        // still be clicked.
        recommended.getChildAt(0).performClick();
        ResourceDetailActivity detail = TestSupport.opened(main, ResourceDetailActivity.class);
        TestSupport.settle();
        assertEquals(text(recommended.getChildAt(0), R.id.nameTv), ((TextView) detail.findViewById(R.id.nameTv)).getText().toString());
    }
}
