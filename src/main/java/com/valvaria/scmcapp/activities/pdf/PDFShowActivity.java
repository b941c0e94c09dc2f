/*
 * Opens a study document by its id, fetches its details from the server, downloads the PDF into
 * the app's file folder when it is not already there, and shows it at the furthest page read so
 * far. onCreate restores the parameters and reads the locally stored page, then postPDFDetail
 * compares that page with the server's and calls showPDF, either at once or after a download. The
 * page-change listener keeps currentPageNo, totalPages, seqNum and isChange up to date. Leaving
 * through the confirm dialog writes the local record when isChange is set, then uploads seqNum and
 * finishes once the upload answers, whether it succeeds or fails.
 */
package com.valvaria.scmcapp.activities.pdf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.base.BaseActivity;
import com.valvaria.scmcapp.business.AlertBiz;
import com.valvaria.scmcapp.business.listener.AlertDialogCallbackImpl;
import com.valvaria.scmcapp.entity.PDFDetail;
import com.valvaria.scmcapp.entity.RootEntity;
import com.valvaria.scmcapp.okhttp.callback.FileCallBack;
import com.valvaria.scmcapp.utils.PathUtil;
import com.valvaria.scmcapp.utils.UmengUtils;
import com.valvaria.scmcapp.utils.callback.ObjectCallback;
import com.norvino.ioc.core.annotation.ContentView;
import com.norvino.ioc.core.annotation.InjectView;
import com.norvino.ioc.core.annotation.event.OnClick;
import com.norvino.ioc.utils.other.PreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * PDF 展示，并且进行 阅读记录
 */
@ContentView(R.layout.activity_pdfshow)
public class PDFShowActivity extends BaseActivity {
    @InjectView(R.id.pdfView)
    private PDFView pdfView;
    @InjectView(R.id.progressLoading)
    private View progressLoading;
    @InjectView(R.id.progressBar)
    private ProgressBar progressBar;
    @InjectView(R.id.toolbar)
    private Toolbar toolbar;
    @InjectView(R.id.bottomLl)
    private LinearLayout bottomLl;
    @InjectView(R.id.pageNumTv)
    private TextView pageNumTv;

    /**
     * Id sent as a parameter in both the detail request and the progress upload.
     */
    private String tblStudyDataId;
    private String pdfName;
    /**
     * Furthest page reached; 0 means no record, since getLocalSeqNum returns 0 when none is found
     * and updateLocalSeqNum ignores 0.
     */
    private int seqNum;
    private int currentPageNo;
    private int totalPages;
    /**
     * Stays true until the last page has been reported once; a second report while still there
     * shows the restart dialog.
     */
    private boolean isFirstEnd = true;
    private boolean isVisibility = false;
    /**
     * Set whenever seqNum moves away from the locally stored value, and gates the local write on
     * exit.
     */
    private boolean isChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over the intent, so a recreated activity keeps its page
        // counters.
        if (savedInstanceState != null) {
            paramsFromBundle(savedInstanceState);
        } else {
            Intent intent = getIntent();
            paramsFromBundle(intent.getExtras());
        }

        // The controls stay hidden until the PDF is tapped, and the progress view until a download
        // starts.
        progressLoading.setVisibility(View.GONE);
        toolbar.setVisibility(View.GONE);
        bottomLl.setVisibility(View.GONE);

        // Replaces any seqNum restored from the bundle with the stored value, so the server
        // response is compared against the local record.
        seqNum = getLocalSeqNum(pdfName);
        postPDFDetail();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("id", tblStudyDataId);
        outState.putString("pdfName", pdfName);
        outState.putInt("seqNum", seqNum);
        outState.putInt("totalPages", totalPages);
        outState.putInt("currentPageNo", currentPageNo);
        outState.putBoolean("isFirstEnd", isFirstEnd);
        super.onSaveInstanceState(outState);
    }

    /**
     * 获取 本地 保存 的进度是第几页
     */
    private int getLocalSeqNum(String pdfName) {
        if (!TextUtils.isEmpty(pdfName)) {
            try {
                // Entries are keyed per user, e.g. userId "u7" and pdfName "a.pdf" give
                // "u7_a.pdf"; in ";u7_a.pdf=12;u7_b.pdf=3" the leading empty item is skipped and
                // 12 is returned.
                pdfName = PreferencesUtils.get(context, "userId", "") + "_" + pdfName;
                String pdfSeqNums = PreferencesUtils.getString(context, "pdfSeqNum", "");
                String[] seqNums = pdfSeqNums.split(";");
                for (int i = 0, size = seqNums.length; i < size; i++) {
                    if (!TextUtils.isEmpty(seqNums[i])) {
                        String[] tempStr = seqNums[i].split("=");
                        if (pdfName.equals(tempStr[0])) {
                            return Integer.valueOf(tempStr[1]);
                        }
                    }
                }
            } catch (Exception e) {
                // A malformed entry, such as one with no "=" or a non-numeric value, is logged and
                // the method falls through to return 0.
                Log.e("simon - onError >>> ", e.getMessage());
            }
        }

        return 0;
    }

    /**
     * 存储 本地 保存 第几页 的 进度
     */
    private void updateLocalSeqNum(String pdfName, int seqNum) {
        if (!TextUtils.isEmpty(pdfName) && seqNum != 0) {
            try {
                String userPdfName = PreferencesUtils.get(context, "userId", "") + "_" + pdfName;
                String pdfSeqNums = PreferencesUtils.getString(context, "pdfSeqNum", "");
                // Passes the bare name because getLocalSeqNum adds the user prefix itself.
                int localSeqNum = getLocalSeqNum(pdfName);
                // A nonzero value means an entry ";key=old" exists and is replaced in place, e.g.
                // ";u7_a.pdf=12" becomes ";u7_a.pdf=15".
                if (localSeqNum != 0) {
                    String oldStr = ";" + userPdfName + "=" + localSeqNum;
                    String newStr = ";" + userPdfName + "=" + seqNum;
                    pdfSeqNums = pdfSeqNums.replace(oldStr, newStr);
                } else {
                    // New entries are appended with a leading ";", which is why the stored string
                    // starts with an empty item that the reader skips.
                    pdfSeqNums = pdfSeqNums + ";" + userPdfName + "=" + seqNum;
                }
                PreferencesUtils.put(context, "pdfSeqNum", pdfSeqNums);
            } catch (Exception e) {
                Log.e("simon - onError >>> ", e.getMessage());
            }
        }
    }

    /**
     * Keys must match those written in onSaveInstanceState; a missing key yields null, 0 or false.
     */
    private void paramsFromBundle(Bundle bundle) {
        tblStudyDataId = bundle.getString("id");
        pdfName = bundle.getString("pdfName");
        seqNum = bundle.getInt("seqNum");
        totalPages = bundle.getInt("totalPages");
        currentPageNo = bundle.getInt("currentPageNo");
        isFirstEnd = bundle.getBoolean("isFirstEnd");
    }

    /**
     * 根据 ID 获取 PDF 名字等信息
     */
    private void postPDFDetail() {

        // String concatenation turns a null id into the text "null".
        Map<String, String> params = new HashMap<>();
        params.put("tblStudyDataId", "" + tblStudyDataId);
        params.put("userId", PreferencesUtils.getString(this, "userId"));
        mHttpManager.postAsync("http://api.service.example/superscmc/personal/get_user_studydata.action", params, new ObjectCallback<PDFDetail>(context, PDFDetail.class) {

            @Override
            public void onResponse(PDFDetail response, int id) {
                // Keeps the larger of the local and remote page, e.g. local 5 and remote 8 give
                // seqNum 8, and marks isChange so the local record becomes 8 on exit.
                int remoteSeqNum = response.getStudiedSeqNum();
                if (seqNum < remoteSeqNum) {
                    isChange = true;
                    seqNum = remoteSeqNum;
                }
                // The server-supplied name is resolved under the file folder; a name whose
                // canonical path falls outside it, such as "../x.pdf", closes the activity.
                final File pdfFile = new File(PathUtil.getInstance().getFilePath(), response.getPdfName());
                if (!isInsideFolder(PathUtil.getInstance().getFilePath(), pdfFile)) {
                    PDFShowActivity.this.dismissLoading();
                    Toast.makeText(PDFShowActivity.this.context, "不好意思，pdf文件下载错误", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                // An existing file is reused as is, with no download.
                if (pdfFile.exists()) {
                    showPDF(pdfFile, seqNum);
                } else {
                    // The download targets the same folder and name as pdfFile, so on success
                    // pdfFile is shown rather than the callback's file argument.
                    FileCallBack fileCallBack = new FileCallBack(PathUtil.getInstance().getFilePath().getAbsolutePath(), response.getPdfName()) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            PDFShowActivity.this.dismissLoading();
                            Toast.makeText(PDFShowActivity.this.context, "不好意思，pdf文件下载错误", Toast.LENGTH_SHORT).show();
                            // Removes any partial file so the next open does not take the exists
                            // branch with it.
                            if (pdfFile.exists()) {
                                pdfFile.delete();
                            }
                            finish();
                        }

                        @Override
                        public void onResponse(final File response, int id) {
                            showPDF(pdfFile, seqNum);
                        }

                        @Override
                        public void onBefore(Request request, int id) {
                            super.onBefore(request, id);
                            // The progress view is shown only while the download runs; onAfter
                            // hides it again and resets the bar.
                            progressLoading.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAfter(int id) {
                            super.onAfter(id);
                            progressLoading.setVisibility(View.GONE);
                            progressBar.setProgress(0);
                        }

                        @Override
                        public void inProgress(float progress, long total, int id) {
                            super.inProgress(progress, total, id);
                            // Scales the reported progress by 100, e.g. 0.42 becomes 42.
                            progressBar.setProgress((int) (progress * 100));
                        }
                    };
                    mHttpManager.downloadFileAsync(response.getPdfUrl(), fileCallBack);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // When the detail request fails, falls back to a local file under the name from
                // the intent or bundle, with the same folder check, keeping the local seqNum.
                final File pdfFile = new File(PathUtil.getInstance().getFilePath(), pdfName);
                if (isInsideFolder(PathUtil.getInstance().getFilePath(), pdfFile) && pdfFile.exists()) {
                    showPDF(pdfFile, seqNum);
                } else {
                    Toast.makeText(PDFShowActivity.this.context, "不好意思，本地pdf不存在，请重新下载", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    private boolean isInsideFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // Canonical paths resolve ".." and links; appending the separator stops a sibling such
            // as "files2" from matching "files"; an IOException counts as outside.
            return filePath.startsWith(folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 根据保存的 相关信息，持久化 当前 第几页 阅读记录
     */
    private void uploadStudyProgress() {

        Map<String, String> params = new HashMap<>();
        params.put("tblStudyDataId", "" + tblStudyDataId);
        // The page is uploaded even when isChange is false.
        params.put("seqNum", "" + seqNum);
        params.put("userId", PreferencesUtils.getString(this, "userId"));
        mHttpManager.postAsync("http://api.service.example/superscmc/personal/create_user_study.action", params, new ObjectCallback<RootEntity>(context, RootEntity.class) {
            @Override
            public void onResponse(RootEntity response, int id) {
                // The activity closes only once the upload answers, here or in onError.
                finish();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                finish();
            }
        });
    }

    /**
     * 展示 PDF 文件，并 自动跳转到 指定的几页
     *
     * @param pdfFile   得到的 PDF 文件
     * @param jumpPages 跳转第几页
     */
    private void showPDF(final File pdfFile, int jumpPages) {
        try {
            // jumpPages is seqNum; the listeners set here update the page counters and dismiss the
            // loading indicator.
            pdfView.fromFile(pdfFile)
                    .defaultPage(jumpPages) // first page to be displayed when the PDF is opened
                    .onPageChange(pageChangeListener) // callback for when a page in the document is displayed
                    .onLoad(loadCompleteListener) // callback after the document is loaded
                    .enableSwipe(true) // enable swiping to switch pages
                    .showMinimap(true)
                    .load();

            pdfView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap toggles the toolbar and bottom bar together.
                    isVisibility = !isVisibility;
                    if (!isVisibility) {
                        toolbar.setVisibility(View.GONE);
                        bottomLl.setVisibility(View.GONE);
                    } else {
                        toolbar.setVisibility(View.VISIBLE);
                        bottomLl.setVisibility(View.VISIBLE);
                    }
                }
            });
        } catch (Exception e1) {
            // A failure while setting up the view deletes the file so the next open downloads it
            // again.
            dismissLoading();
            Toast.makeText(this, "系统异常，请稍后再试", Toast.LENGTH_SHORT).show();
            if (pdfFile.exists()) {
                pdfFile.delete();
            }
            finish();
        }
    }

    /**
     * Hides the loading indicator once the document is ready.
     */
    private OnLoadCompleteListener loadCompleteListener = new OnLoadCompleteListener() {
        @Override
        public void loadComplete(int nbPages) {
            dismissLoading();
        }
    };
    private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageChanged(int page, int pageCount) {
            // These counters drive the previous/next buttons and are saved with the instance
            // state.
            currentPageNo = page;
            totalPages = pageCount;
            final String pageStr = page + "/" + pageCount;
            pageNumTv.setText(pageStr);
            // seqNum only grows with reading; the else branch clamps a record larger than the
            // document, e.g. 40 with 30 pages becomes 30.
            if (page > seqNum) {
                seqNum = page;
                isChange = true;
            } else if (seqNum > pageCount) {
                seqNum = pageCount;
                isChange = true;
            }
            // The first report of the last page only clears the flag; a repeat report shows the
            // dialog, and any other page sets the flag again.
            if (page == pageCount) {
                if (isFirstEnd) {
                    isFirstEnd = false;
                } else {
                    showLastPageDialog();
                    Toast.makeText(context, "已经是最后一页", Toast.LENGTH_SHORT).show();
                }
            } else {
                isFirstEnd = true;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Page timing is started here and ended in onPause; one event is also counted on each
        // resume.
        MobclickAgent.onPageStart("StudyCount");
        MobclickAgent.onResume(this);          //统计时长
        MobclickAgent.onEvent(this, "StudyCount", UmengUtils.getEventParams(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("StudyCount");
        MobclickAgent.onPause(this);
    }

    private void showLastPageDialog() {
        AlertBiz.centerDoubleDialog(PDFShowActivity.this, "您已阅读到最后一页，是否要重新开始阅读？", 101, new AlertDialogCallbackImpl() {
            @Override
            public void dialogCallback(int which) {
                // The code 101 given to the dialog is checked again here; on a match the view
                // jumps to the first page.
                if (which == 101) {
                    pdfView.jumpTo(0);
                }
            }
        });
    }

    private void showBackDialog() {
        AlertBiz.centerDoubleDialog(PDFShowActivity.this, "是否退出阅读", 101, new AlertDialogCallbackImpl() {
            @Override
            public void dialogCallback(int which) {
                if (which == 101) {
                    // 先要存储本地数据，然后上传数据
                    if (isChange) {
                        updateLocalSeqNum(pdfName, seqNum);
                    }
                    uploadStudyProgress();
                }
            }
        });
    }

    /**
     * System back and the toolbar back both go through the confirm dialog, so progress is saved on
     * exit.
     */
    @Override
    public void onBackPressed() {
        showBackDialog();
    }

    @Override
    protected void goBack() {
        showBackDialog();
    }

    @OnClick(R.id.preBtn)
    private void preClick(View view) {
        // On page 1 only a notice is shown; otherwise the view moves back one page.
        if (currentPageNo != 1) {
            pdfView.jumpTo(currentPageNo - 1);
        } else {
            Toast.makeText(context, "已经是第一页", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.nextBtn)
    private void nextClick(View view) {
        // On the last page this shows the same restart dialog and notice as the page listener
        // instead of moving on.
        if (currentPageNo != totalPages) {
            pdfView.jumpTo(currentPageNo + 1);
        } else {
            showLastPageDialog();
            Toast.makeText(context, "已经是最后一页", Toast.LENGTH_SHORT).show();
        }
    }
}
