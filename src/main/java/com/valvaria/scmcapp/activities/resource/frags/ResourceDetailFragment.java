/*
 * Shows the details of one study resource: its progress as a percentage, its description and its
 * file name, plus links to the PDF viewer and, once the resource is finished, to its exam. The
 * resource is stored in a field and applied to the views by initView. The two click handlers start
 * other activities with values captured by the last initView that ran with views present.
 */
package com.valvaria.scmcapp.activities.resource.frags;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.activities.pdf.PDFShowActivity;
import com.valvaria.scmcapp.activities.personal.exam.ExamDetailActivity;
import com.valvaria.scmcapp.base.BaseFragment;
import com.valvaria.scmcapp.entity.ResourceEntity;
import com.norvino.ioc.core.annotation.ContentView;
import com.norvino.ioc.core.annotation.InjectView;
import com.norvino.ioc.core.annotation.event.OnClick;
import com.norvino.ioc.utils.other.ViewUtils;

/**
 * 资源的详情页面。
 */
@ContentView(R.layout.fragment_resource_detail)
public class ResourceDetailFragment extends BaseFragment {


    @InjectView(R.id.progressTv)
    private TextView progressTv;

    @InjectView(R.id.introTv)
    private TextView introTv;

    @InjectView(R.id.fileNameTv)
    private TextView fileNameTv; // 文件名

    @InjectView(R.id.takingExamTv)
    private TextView takingExamTv; // 考试


    /**
     * Stays null until initView runs with the views injected; playPdf forwards whatever value it
     * holds at click time.
     */
    public String pdfName; // 给pdf播放页面用

    /**
     * Set only together with making the exam link visible, so a tap on that link always finds it
     * filled.
     */
    private String tblExamId;

    private ResourceEntity resourceEntity; // 视图注入之前到达的资源

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (resourceEntity != null) {
            initView(resourceEntity);
        }
    }

    /**
     * Fills the views from a loaded resource; one that arrives before the views are injected is
     * kept, and onViewCreated fills them with it.
     */
    public void initView(ResourceEntity resourceEntity) {
        this.resourceEntity = resourceEntity;
        // progressTv stands for all injected views: while it is null, injection has not happened
        // yet, so only the entity is kept and onViewCreated applies it later.
        if (progressTv == null) {
            return;
        }
        pdfName = resourceEntity.getPdfName();
        ViewUtils.setText(progressTv, resourceEntity.getProgress() + "%");
        ViewUtils.setText(introTv, resourceEntity.getDetail());
        ViewUtils.setText(fileNameTv, resourceEntity.getPdfName());
        // 是否显示考试
        if (!TextUtils.isEmpty(resourceEntity.getTblExamId()) && "100".equals(resourceEntity.getProgress())) {
            takingExamTv.setVisibility(View.VISIBLE);
            tblExamId = resourceEntity.getTblExamId();
        }
    }

    @OnClick(R.id.takingExamTv)
    public void takeExam(View btn) {
        startActivity(new Intent(getActivity(), ExamDetailActivity.class).putExtra("id", tblExamId));
    }

    @OnClick(R.id.playPdfTv)
    public void playPdf(View v) {
        // Copies this fragment's own arguments, so the resource id and any other extras given to
        // the fragment reach the PDF page along with the file name.
        Bundle bundle = new Bundle(getArguments());
        bundle.putString("pdfName", pdfName);
        startActivity(new Intent(getContext(), PDFShowActivity.class).putExtras(bundle));
    }
}
