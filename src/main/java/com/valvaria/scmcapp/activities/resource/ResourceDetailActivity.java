/*
 * Shows one study-data item in two ViewPager tabs, a detail fragment and a comment fragment, and
 * lets the user rate it, toggle its collected state and post comments. The item id and the
 * isCompulsory flag come from the launching Intent or, after recreation, from the saved state
 * bundle. Every onResume refetches the detail, and initView fills the header views and hands the
 * entity to the detail fragment. Each action posts the id with the stored userId. A successful
 * comment reloads the comment fragment, and a successful rating sets isScore and refetches the
 * detail so the header shows the new average.
 */
package com.valvaria.scmcapp.activities.resource;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.activities.resource.frags.ResourceCommentFragment;
import com.valvaria.scmcapp.activities.resource.frags.ResourceDetailFragment;
import com.valvaria.scmcapp.adapter.ViewPageAdapter;
import com.valvaria.scmcapp.base.BaseActivity;
import com.valvaria.scmcapp.business.AlertBiz;
import com.valvaria.scmcapp.business.ImageLoaderBiz;
import com.valvaria.scmcapp.business.listener.SimpleDialogCallback;
import com.valvaria.scmcapp.customview.dialog.CustomDialog;
import com.valvaria.scmcapp.entity.CollectionEntity;
import com.valvaria.scmcapp.entity.CommentEntity;
import com.valvaria.scmcapp.entity.ResourceEntity;
import com.valvaria.scmcapp.entity.RootEntity;
import com.valvaria.scmcapp.utils.HttpManager;
import com.valvaria.scmcapp.utils.KeyBoardUtils;
import com.valvaria.scmcapp.utils.callback.ObjectCallback;
import com.norvino.ioc.core.annotation.ContentView;
import com.norvino.ioc.core.annotation.InjectView;
import com.norvino.ioc.core.annotation.event.OnClick;
import com.norvino.ioc.utils.other.PreferencesUtils;
import com.norvino.ioc.utils.other.ViewUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_resource_detail)
public class ResourceDetailActivity extends BaseActivity {

    @InjectView(R.id.tabLayout)
    private TabLayout tabLayout;
    @InjectView(R.id.viewpager)
    private ViewPager viewPager;

    @InjectView(R.id.commentContentTv)
    private TextView commentContentTv;
    @InjectView(R.id.commentLl)
    private LinearLayout commentLl;

    @InjectView(R.id.collectionImg)
    private ImageButton collectionImg;
    @InjectView(R.id.userImage)
    private ImageView userImage;
    @InjectView(R.id.nameTv)
    private TextView nameTv;
    @InjectView(R.id.ratingBar)
    private RatingBar ratingBar;
    @InjectView(R.id.scoreTv)
    private TextView scoreTv;
    @InjectView(R.id.departmentTv)
    private TextView departmentTv;

    private HttpManager mHttpManager = HttpManager.getInstance();

    private ResourceDetailFragment detailFragment;
    private ResourceCommentFragment commentFragment;

    /**
     * Sent as id or tblStudyDataId in every request; a null id is sent as an empty string.
     */
    private String id;
    /**
     * When true, the collection button is hidden for the whole life of this screen.
     */
    private boolean isCompulsory;
    /**
     * Set from the detail response and by a successful rating. A value above zero makes rate show
     * the read-only dialog instead of the rating prompt.
     */
    private int isScore;
    /**
     * Average score rounded to one decimal on a scale twice the star count: the header bar shows
     * score/2 stars.
     */
    private float score;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A saved bundle takes precedence over the Intent, so a recreated screen keeps its id.
        // Only id and isCompulsory are restored; everything else is refetched in onResume.
        if (savedInstanceState != null) {
            paramsFromBundle(savedInstanceState);
        } else {
            Intent intent = getIntent();
            paramsFromBundle(intent.getExtras());
        }

        if (isCompulsory){
            collectionImg.setVisibility(View.GONE);
        }

        setupViewPager();

        super.setTitleContent("资料详情");
        super.setRightText("评分");

        // Linked after setupViewPager has set the adapter, so the tabs are built from that
        // adapter's two pages.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only on creation, so the header and detail tab refresh when
        // the user comes back from another screen.
        postResourceDetail();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // These two keys are exactly what paramsFromBundle reads back on recreation.
        outState.putString("id", id);
        outState.putBoolean("isCompulsory", isCompulsory);

        super.onSaveInstanceState(outState);
    }

    private void paramsFromBundle(Bundle bundle) {

        id = bundle.getString("id");
        isCompulsory = bundle.getBoolean("isCompulsory");

    }

    private void postResourceDetail() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id==null ? "" : id);
        params.put("userId", PreferencesUtils.getString(this, "userId"));

        mHttpManager.postAsync("http://exam-api.example/superscmc/studydata/studydata_detail.action", params, new ObjectCallback<ResourceEntity>(this, ResourceEntity.class) {
            @Override
            public void onResponse(ResourceEntity response, int id) {
                initView(response);
            }
        });
    }

    private void postSendComment(String content) {

        Map<String, String> params = new HashMap<>();
        params.put("tblStudyDataId", id==null ? "" : id);
        params.put("content", content);
        params.put("userId", PreferencesUtils.getString(this, "userId"));

        mHttpManager.postAsync("http://exam-api.example/superscmc/studydata/create_comment.action", params, new ObjectCallback<CommentEntity>(this, CommentEntity.class) {

            @Override
            public void onResponse(CommentEntity response, int id) {

                // Only the comment list reloads; sendComment already cleared the input before
                // posting.
                commentFragment.refreshComment();
            }
        });
    }

    private void postCollection() {

        Map<String, String> params = new HashMap<>();
        params.put("id", id==null ? "" : id);
        params.put("userId", PreferencesUtils.getString(this, "userId"));

        mHttpManager.postAsync("http://exam-api.example/superscmc/personal/update_collect_status.action", params, new ObjectCallback<CollectionEntity>(this, CollectionEntity.class) {
            @Override
            public void onResponse(CollectionEntity response, int id) {

                // A collectStatus of 0 means uncollected and 1 means collected; any other value
                // leaves the icon unchanged and shows no toast.
                if (response.getCollectStatus()==0) {
                    collectionImg.setImageResource(R.drawable.collection_unselected_icon);
                    Toast.makeText(context, "取消收藏成功", Toast.LENGTH_SHORT).show();
                }else if (response.getCollectStatus()==1) {
                    collectionImg.setImageResource(R.drawable.collection_selected_icon);
                    Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void postScore(int score) {

        Map<String, String> params = new HashMap<>();
        params.put("tblStudyDataId", id==null ? "" : id);
        params.put("score", score+"");
        params.put("userId", PreferencesUtils.getString(this, "userId"));

        mHttpManager.postAsync("http://exam-api.example/superscmc/studydata/create_marking.action", params, new ObjectCallback<RootEntity>(this, RootEntity.class) {
            @Override
            public void onResponse(RootEntity response, int id) {

                Toast.makeText(context, "评分成功", Toast.LENGTH_SHORT).show();

                // Set at once, so a second tap on the rating button shows the read-only dialog
                // even before the refetch returns.
                isScore = 1;

                // Refetches so the average score and stars include the new rating.
                postResourceDetail();
            }
        });
    }

    private void initView(ResourceEntity resourceEntity) {

        // Only a "1" status changes the icon here; any other value leaves the button's current
        // image.
        if ("1".equals(resourceEntity.getCollectStatus())) {
            collectionImg.setImageResource(R.drawable.collection_selected_icon);
        }

        ViewUtils.setText(nameTv, resourceEntity.getName());

        isScore = resourceEntity.getIsScore();
        // For example, a scoreAvg string "8.36" is rounded by numberFormat to 8.4, and the stars
        // are then set to 8.4 / 2 = 4.2.
        score = numberFormat(resourceEntity.getScoreAvg());
        ratingBar.setRating(score/2);

        ViewUtils.setText(scoreTv, score + "分");
        ViewUtils.setText(departmentTv, resourceEntity.getDepartmentName());

        ImageLoaderBiz.displayImage(this, resourceEntity.getAttachUrlShow(), R.drawable.default_resource_icon, userImage);

        detailFragment.initView(resourceEntity);

    }

    @OnClick(R.id.collectionImg)
    public void collection(View btn) {
        postCollection();
    }

    @OnClick(R.id.right)
    public void rate(View btn) {

        // A fresh RatingBar is inflated on each tap from its own layout and used as the dialog
        // content.
        RatingBar alertRatingBar = (RatingBar) LayoutInflater.from(this).inflate(R.layout.include_rating_bar, null).findViewById(R.id.ratingBar);

        // Already rated: shows the average on a read-only bar in a single-button dialog, with no
        // way to rate again.
        if (isScore > 0) {
            alertRatingBar.setRating(score/2);
            alertRatingBar.setIsIndicator(true);

            CustomDialog customDialog = new CustomDialog.Builder(context)
                    .title("您已经给出了评分，平均分: " + score + "分")
                    .contentView(alertRatingBar)
                    .single(true)
                    .builder();
            customDialog.show();
        }else {
            AlertBiz.centerDoubleDialog(this, "请点击星星给予评分", alertRatingBar, "暂不评分", "提交评分", 101, new SimpleDialogCallback() {
                @Override
                public void dialogCallback(int index) {

                    // Only callback index 101, the value passed in the call above, submits the
                    // rating.
                    if (index==101) {
                        // Stars are doubled to the server's scale and then truncated by the int
                        // cast, so 3.5 stars are posted as 7.
                        float score = alertRatingBar.getRating() * 2 ;

                        postScore((int) score);
                    }
                }
            });
        }

    }

    @OnClick(R.id.sendComment)
    public void sendComment(View btn) {

        String content = commentContentTv.getText().toString();

        // Only a zero-length field is rejected with a toast; text made only of spaces counts as
        // non-empty and is sent.
        if(TextUtils.isEmpty(content)){

            Toast.makeText(context, "发送内容，不能为空", Toast.LENGTH_SHORT).show();
        }else{

            // The keyboard is closed and the field cleared before the request, so the text is gone
            // whether or not the post succeeds.
            KeyBoardUtils.closeKeybord(this, getWindow().getDecorView());

            commentContentTv.setText("");

            postSendComment(content);
        }

    }

    /*
     * 格式化浮点数
     */
    private float numberFormat(String str) {

        // Double.valueOf throws on a null or non-numeric string. Otherwise the value is rounded
        // half up to one decimal, so "8.36" gives 8.4.
        Double ft = Double.valueOf(str);

        return new BigDecimal(ft).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

    }

    private void setupViewPager() {

        ViewPageAdapter adapter = new ViewPageAdapter(getSupportFragmentManager());

        // 恢复时ViewPager沿用系统已恢复的Fragment（FragmentPagerAdapter的标签），这里也指向它们
        detailFragment = (ResourceDetailFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        // A new fragment is created only when none was restored, and it receives the Intent extras
        // as its arguments.
        if (detailFragment == null) {
            detailFragment = new ResourceDetailFragment();
            detailFragment.setArguments(getIntent().getExtras());
        }
        adapter.addFragment(detailFragment, "资料");

        commentFragment = (ResourceCommentFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
        if (commentFragment == null) {
            commentFragment = new ResourceCommentFragment();
            commentFragment.setArguments(getIntent().getExtras());
        }
        adapter.addFragment(commentFragment, "评论");

        // A limit of 2 keeps both pages attached, so detailFragment and commentFragment stay alive
        // while the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);

        // Page 0 is the detail tab, so the comment bar is visible only on the comment tab.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                hideCommentBar(position==0);
            }
        });

        // The listener is not called for the starting page, so the bar is hidden here for tab 0.
        hideCommentBar(true);
    }

    private void hideCommentBar(boolean hide){

        commentLl.setVisibility(hide ? View.GONE : View.VISIBLE);
    }
}
