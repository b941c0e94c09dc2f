/*
 * Shows the user's center page: an avatar and nickname read from preferences, three unread-count
 * badges, and buttons that open settings, courses, exams, statistics, password change, the meeting
 * screen and the phone dialer. The badge counts are fetched with the stored userId on every resume
 * and on each reload the base class asks for. Only the first entry of the paged result is used.
 * The avatar and nickname are set when the view is created, and the avatar is reloaded when the
 * settings screen returns the success result code.
 */
package com.valvaria.scmcapp.activities.home.frags;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.activities.personal.UpdatePasswordActivity;
import com.valvaria.scmcapp.activities.personal.course.CoursesActivity;
import com.valvaria.scmcapp.activities.personal.exam.ExamActivity;
import com.valvaria.scmcapp.activities.personal.meeting.MeetingActivity;
import com.valvaria.scmcapp.activities.personal.setting.PersonalSettingActivity;
import com.valvaria.scmcapp.activities.personal.statistics.StatisticsActivity;
import com.valvaria.scmcapp.adapter.RecycleViewBaseAdapter;
import com.valvaria.scmcapp.base.RecyclerViewBaseFragment;
import com.valvaria.scmcapp.business.ImageLoaderBiz;
import com.valvaria.scmcapp.entity.NumberEntity;
import com.valvaria.scmcapp.entity.PageEntity;
import com.valvaria.scmcapp.utils.callback.FragmentPageCallback;
import com.norvino.ioc.core.annotation.ContentView;
import com.norvino.ioc.core.annotation.InjectView;
import com.norvino.ioc.core.annotation.event.OnClick;
import com.norvino.ioc.utils.Cons;
import com.norvino.ioc.utils.other.PreferencesUtils;
import com.norvino.ioc.utils.other.ToastUtils;
import com.norvino.ioc.utils.other.ViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的片段
 */
@ContentView(R.layout.fragment_user_center)
public class UserCenterFragment extends RecyclerViewBaseFragment {

    @InjectView(R.id.userImage)
    private ImageView userImage;
    @InjectView(R.id.userNameTv)
    private TextView userNameTv;

    @InjectView(R.id.noticeNum)
    private TextView noticeNum;
    @InjectView(R.id.requiredNumber)
    private TextView requiredNumber;
    @InjectView(R.id.examNumber)
    private TextView examNumber;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The inherited title bar gets the title, a settings icon on the left and a notice icon on
        // the right.
        super.setTitleContent(R.string.mine);
        super.setLeftImageResource(R.drawable.setting);
        super.setRightImageResource(R.drawable.notice_clock);

        setView();
    }


    @Override
    protected RecycleViewBaseAdapter createRecycleViewAdapter() {
        return null;
    }

    @Override
    protected void onLoadData() {
        postHttp();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on each resume refreshes the badges after the user comes back from any screen
        // opened from here.
        postHttp();
    }

    private void postHttp() {
        mHttpManager.postAsync("http://training.example/superscmc/admin/statistics/statistics_num.action", getParams(), new FragmentPageCallback<NumberEntity>(this, NumberEntity.class, false) {


            @Override
            public void onResponse(PageEntity response, int id) {
                // A null or empty result leaves the badges as they were.
                if (response.getResults() != null && response.getResults().size() > 0) {
                    //我的首页填充
                    NumberEntity result = (NumberEntity) response.getResults().get(0);
                    setNumber(result);
                }
            }
        });
    }

    /**
     * Each badge is shown with its count when the count is non-zero and set to GONE at zero, so it
     * takes no layout space. Example: noticeUnRead 3, sdUnRead 0 and examUnRead 12 show "3", hide
     * the required badge, and show "12".
     */
    private void setNumber(NumberEntity numberEntity) {
        //noticeNum
        if (numberEntity.getNoticeUnRead() != 0) {
            noticeNum.setVisibility(View.VISIBLE);
            // Concatenating with an empty string turns the count into its decimal text.
            ViewUtils.setText(noticeNum, "" + numberEntity.getNoticeUnRead());
        } else {
            noticeNum.setVisibility(View.GONE);
        }

        //requiredNumber
        if (numberEntity.getSdUnRead() != 0) {
            requiredNumber.setVisibility(View.VISIBLE);
            ViewUtils.setText(requiredNumber, "" + numberEntity.getSdUnRead());
        } else {
            requiredNumber.setVisibility(View.GONE);

        }
        //examNumber
        if (numberEntity.getExamUnRead() != 0) {
            examNumber.setVisibility(View.VISIBLE);
            ViewUtils.setText(examNumber, "" + numberEntity.getExamUnRead());
        } else {
            examNumber.setVisibility(View.GONE);
        }
    }

    private Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // The userId is read from preferences and is the only parameter the count request sends.
        params.put("userId", PreferencesUtils.getString(getActivity(), "userId"));
        return params;
    }

    @OnClick(R.id.jumpNotice)
    public void jumpNotice(View btn) {
        startActivity(new Intent(getActivity(), MeetingActivity.class));
    }

    @OnClick(R.id.jumpPersonalInfo)
    public void jumpPersonalInfo(View btn) {
        // Started for a result so that onActivityResult can reload the avatar. The header image
        // and jump2PersonalInfo open the same screen with the same request code.
        startActivityForResult(new Intent(getActivity(), PersonalSettingActivity.class), Cons.REQUESTCODE1);
    }

    @OnClick(R.id.userImage)
    public void clickHeader(View btn) {
        startActivityForResult(new Intent(getActivity(), PersonalSettingActivity.class), Cons.REQUESTCODE1);
    }


    @OnClick(R.id.jumpCompulsory)
    public void jumpCompulsory(View btn) {
        Intent in = new Intent(getActivity(), CoursesActivity.class);
        // Both course buttons open the same screen; only the isCompulsory extra differs, true here
        // and false in jumpElective.
        in.putExtra("isCompulsory", true);
        startActivity(in);
    }

    @OnClick(R.id.jumpElective)
    public void jumpElective(View btn) {
        Intent in = new Intent(getActivity(), CoursesActivity.class);
        in.putExtra("isCompulsory", false);
        startActivity(in);
    }

    @OnClick(R.id.jumpExam)
    public void jumpExam(View btn) {
        startActivity(new Intent(getActivity(), ExamActivity.class));
    }

    @OnClick(R.id.jumpStatistics)
    public void jumpStatistics(View btn) {
        startActivity(new Intent(getActivity(), StatisticsActivity.class));
    }

    @OnClick(R.id.jumpUpdatePassword)
    public void jumpUpdatePassword(View btn) {
        startActivity(new Intent(getActivity(), UpdatePasswordActivity.class));
    }

    @OnClick(R.id.jump2PersonalInfo)
    public void jump2PersonalInfo(View btn) {
        startActivityForResult(new Intent(getActivity(), PersonalSettingActivity.class), Cons.REQUESTCODE1);
    }

    @OnClick(R.id.jump2Call)
    public void jump2Call(View btn) {
        Intent intent = new Intent();
        // The dial action opens the dialer with the number filled in and does not place the call
        // itself, so no call permission is needed.
        intent.setAction("android.intent.action.DIAL");
        intent.setData(Uri.parse("tel:" + getString(R.string.telephone)));
        startActivity(intent);

    }

    private void setView() {
        // Avatar and nickname come from preferences rather than the network, so they appear as
        // soon as the view is created.
        String header = PreferencesUtils.getString(getActivity(), "userHeader");
        ImageLoaderBiz.displayImage(getActivity(), header, R.drawable.user_header_default, userImage);
        ViewUtils.setText(userNameTv, PreferencesUtils.getString(getActivity(), "nickname"));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both codes must match; any other request code, or a different result from the settings
        // screen, leaves the avatar unchanged.
        if (requestCode == Cons.REQUESTCODE1 && resultCode == Cons.RESULTCODE1) {
            ToastUtils.show(getActivity(), "更新个人信息成功");
            // The avatar is re-read from preferences, so it changes only if the new header was
            // stored there before the settings screen returned.
            String header = PreferencesUtils.getString(getActivity(), "userHeader");
            ImageLoaderBiz.displayImage(getActivity(), header, R.drawable.user_header_default, userImage);
        }

    }


}
