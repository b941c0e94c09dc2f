/*
 * Hosts a two-tab bottom bar that swaps the home and user-center fragments inside the content
 * container. Each switch resets both bottom buttons to their unselected look and hides whichever
 * fragments exist. It then either adds the chosen fragment under its tag the first time or shows
 * it again, so each fragment is created at most once per instance and keeps its state while
 * hidden. A back press needs a second press within the Cons.TOAST_SHORT interval to finish the
 * activity.
 */
package com.valvaria.scmcapp.activities.home;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.activities.home.frags.HomeFragment;
import com.valvaria.scmcapp.activities.home.frags.UserCenterFragment;
import com.valvaria.scmcapp.base.BaseActivity;
import com.norvino.ioc.core.annotation.ContentView;
import com.norvino.ioc.core.annotation.InjectView;
import com.norvino.ioc.core.annotation.event.OnClick;
import com.norvino.ioc.utils.Cons;
import com.norvino.ioc.utils.other.ToastUtils;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {

    /**
     * Time in milliseconds of the last back press that showed the exit toast; onKeyDown compares
     * it against Cons.TOAST_SHORT.
     */
    private long exitTime;

    // Fragments
    private FragmentManager fragmentManager;
    /**
     * Stays null until the tab is first shown or a restored fragment is found by tag.
     * hideFragments and setTabSelection use this null check to choose between hide, add and show.
     */
    private HomeFragment home;
    private UserCenterFragment user;

    // 当前选中的页面
    private static int currentPage = 0;

    // Widget
    @InjectView(R.id.bottom_home_img)
    private ImageView homeImg;
    @InjectView(R.id.bottom_home_tv)
    private TextView homeTv;

    @InjectView(R.id.bottom_user_img)
    private ImageView userImg;
    @InjectView(R.id.bottom_user_tv)
    private TextView userTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragmentManager = getSupportFragmentManager();
        // 恢复时沿用系统已恢复的Fragment
        home = (HomeFragment) fragmentManager.findFragmentByTag("home");
        user = (UserCenterFragment) fragmentManager.findFragmentByTag("user");
        // Home is the tab shown on creation, even after a restore, because any restored user
        // fragment is hidden in the same transaction.
        setTabSelection(0);
    }



    @OnClick(R.id.tab_home)
    public void clickHome(View btn) {
        // Re-selecting the current tab is ignored, so no empty transaction runs and the buttons
        // are not repainted.
        if (currentPage != 0) {
            setTabSelection(0);
        }
    }

    @OnClick(R.id.tab_user)
    public void clickUser(View btn) {
        if (currentPage != 1) {
            setTabSelection(1);
        }
    }

    // 点击底部按钮时，切换页面
    private void setTabSelection(int index) {

        // Both buttons are reset first, so only the chosen branch below has to paint the selected
        // one.
        clearSelection();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Every existing fragment is hidden before one is shown, which leaves a single fragment
        // visible; without this, the previous tab would stay drawn under the new one.
        hideFragments(transaction);

        switch (index) {
            case 0:
                homeTv.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                homeImg.setImageResource(R.drawable.footer_home_select);
                if (home == null) {
                    home = new HomeFragment();
                    // The tag lets onCreate find this fragment again after the system recreates
                    // the activity, instead of adding a second copy.
                    transaction.add(R.id.content, home, "home");
                } else {
                    transaction.show(home);
                }
                currentPage = 0;
                break;
            // Any index other than 0 selects the user tab.
            default:
                userTv.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                userImg.setImageResource(R.drawable.footer_user_select);
                if (user == null) {
                    user = new UserCenterFragment();
                    transaction.add(R.id.content, user, "user");
                } else {
                    transaction.show(user);
                }
                currentPage = 1;
                break;
        }
        transaction.commit();
    }

    // 还原底部按钮初始状态
    private void clearSelection() {
        homeImg.setImageResource(R.drawable.footer_home);
        homeTv.setTextColor(Color.BLACK);

        userImg.setImageResource(R.drawable.footer_user);
        userTv.setTextColor(Color.BLACK);

    }

    // 隐藏所有Fragment
    private void hideFragments(FragmentTransaction transaction) {
        if (home != null) {
            transaction.hide(home);
        }
        if (user != null) {
            transaction.hide(user);
        }


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: if the toast was shown at time T, a second back press before T plus
            // Cons.TOAST_SHORT milliseconds finishes the activity. A later press shows the toast
            // again and restarts the window.
            if (System.currentTimeMillis() - this.exitTime > Cons.TOAST_SHORT) {
                // 保护机制，防止用户无意间退出应用
                ToastUtils.show(this, this.getString(R.string.index_exit));
                this.exitTime = System.currentTimeMillis();

            } else {
                finish();
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
        } else {
            // Only keys other than back and menu reach the default handling. Back and menu both
            // return true, which marks them handled; menu does nothing else.
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }


}
