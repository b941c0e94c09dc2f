/*
 * Drives SearchActivity under Robolectric against a freshly reset server, logged in as N001. Each
 * search types a word into searchEt, taps searchIv and lets pending work settle. The names are
 * then read back from the SearchAdapter behind recyclerView. The first test checks a plain search
 * against every material the server holds, name by name. The second opens the screen in
 * hospital-course mode and checks paging on scroll and a word filter. It then picks a department
 * in NursesChooseActivity and hands that result back to the search screen before reading the list
 * again.
 */
package com.valvaria.scmcapp.activities.search;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.TestSupport;
import com.valvaria.scmcapp.activities.course.NursesChooseActivity;
import com.valvaria.scmcapp.activities.home.MainActivity;
import com.valvaria.scmcapp.adapter.NursesChooseAdapter;
import com.valvaria.scmcapp.adapter.SearchAdapter;
import com.valvaria.scmcapp.entity.CourseDetailEntity;
import com.valvaria.scmcapp.entity.NursesChooseEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

import static com.valvaria.scmcapp.TestSupport.materials;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.freshServer();
        main = TestSupport.login("N001", "123456");
    }

    /**
     * Reads the adapter's data rather than the rows on screen, so items scrolled out of view still
     * count, and the names keep adapter order.
     */
    private static List<String> listed(SearchActivity search) {
        List<String> names = new ArrayList<>();
        for (CourseDetailEntity entity : ((SearchAdapter) ((RecyclerView) search.findViewById(R.id.recyclerView)).getAdapter()).getAdapterDatas()) {
            names.add(entity.getName());
        }
        return names;
    }

    /**
     * The settle after the click lets the asynchronous answer reach the adapter before listed
     * reads it.
     */
    private static void search(SearchActivity search, String word) {
        TestSupport.type(search, R.id.searchEt, word);
        search.findViewById(R.id.searchIv).performClick();
        TestSupport.settle();
    }

    @Test
    public void aWordListsJustTheMaterialsNamedWithIt() {
        main.findViewById(R.id.jumpSearch).performClick();
        SearchActivity search = TestSupport.opened(main, SearchActivity.class);

        search(search, "护理");
        List<String> names = listed(search);
        // More than one match is required, so the loop below really tests filtering and not a
        // single hit.
        assertTrue(names.size() > 1);
        // For every material on the server, its name must be listed exactly when it contains the
        // word, so a missing match and an extra non-match both fail; the name is the assertion
        // message.
        for (Object material : standin.StandInServer.state().getJSONArray("materials")) {
            String name = ((com.alibaba.fastjson.JSONObject) material).getString("name");
            assertEquals(name, name.contains("护理"), names.contains(name));
        }

        // A word matching nothing leaves the adapter empty and makes emptyView visible.
        search(search, "没有这个词");
        assertTrue(listed(search).isEmpty());
        assertEquals(View.VISIBLE, search.findViewById(R.id.emptyView).getVisibility());

        // an intent with no extras is a plain search too
        SearchActivity plain = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
        search(plain, "护理");
        // Compared as ordered lists, so this screen must list the same names in the same order.
        assertEquals(names, listed(plain));
    }

    @Test
    public void theHospitalCoursePagesOnPullingUpAndANewSearchOrDepartmentStartsAgain() {
        // The isHospitalCourse extra switches the screen to the hospital's course list, loaded on
        // creation without any search.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("isHospitalCourse", true);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        TestSupport.settle();
        List<String> all = materials("hospitalId", "H1");
        // The first page holds 30 names; the rest of hospital H1's materials arrive only after
        // scrolling.
        assertEquals(30, listed(search).size());
        assertEquals("全部科室", ((TextView) search.findViewById(R.id.departmentNameTv)).getText().toString());

        RecyclerView list = (RecyclerView) search.findViewById(R.id.recyclerView);
        // Scrolling to position 29, the last row of the first page, asks for the next page;
        // waitFor polls until the adapter holds as many names as H1 has.
        list.smoothScrollToPosition(29);
        TestSupport.waitFor("the next page", () -> listed(search).size() == all.size());

        search(search, "护理");
        // TreeSet makes the check ignore order, since a new search starts the list again rather
        // than keeping the paged order.
        assertEquals(new TreeSet<>(materials("hospitalId", "H1").stream().filter(name -> name.contains("护理"))
                .collect(Collectors.toList())), new TreeSet<>(listed(search)));

        search.findViewById(R.id.departmentFilterTv).performClick();
        NursesChooseActivity choose = TestSupport.opened(search, NursesChooseActivity.class);
        TestSupport.settle();
        RecyclerView departments = (RecyclerView) choose.findViewById(R.id.recyclerView);
        List<NursesChooseEntity> chosen = ((NursesChooseAdapter) departments.getAdapter()).getAdapterDatas();
        assertEquals("全部科室", chosen.get(0).getDepartmentName());
        // Index 0 is the all-departments entry and the rest follow in this order, so child 2 below
        // is the second department.
        assertEquals("[内科, 外科, 急诊科]", chosen.subList(1, chosen.size()).stream().map(NursesChooseEntity::getDepartmentName).collect(Collectors.toList()).toString());
        departments.getChildAt(2).performClick();
        assertTrue(choose.isFinishing());
        // The chooser has finished, and its result is passed back to the search screen here before
        // the list is read.
        TestSupport.returnResult(search, choose);
        TestSupport.settle();

        assertEquals("外科", ((TextView) search.findViewById(R.id.departmentNameTv)).getText().toString());
        // The word typed earlier still applies: the expected set is department D02's materials
        // that contain the word.
        assertEquals(new TreeSet<>(materials("departmentNo", "D02").stream().filter(name -> name.contains("护理"))
                .collect(Collectors.toList())), new TreeSet<>(listed(search)));
    }
}
