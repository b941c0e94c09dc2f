/*
 * Shows a study PDF and tracks how far the reader got. Online, onCreate requests the study record
 * on a worker thread, and getStudyDataCB passes the reply to mHandler. mHandler takes the file
 * name, URL and saved page, then opens a local copy from the PDF cache or the download folder,
 * chosen by the "id" extra, and downloads into the cache when an obligatory file is missing.
 * Offline, the cached record is read through CacheStoreUtil and its pdfUrl opens at page 0.
 * onPageChanged keeps lastIndex at the highest page seen. On leaving, that page is sent to
 * url_createStudy, or queued through QueueStoreUtil when offline.
 */
package com.valvaria.scmcapp.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.entity.MyResultCallBack;
import com.valvaria.scmcapp.entity.ResultCallBack;
import com.valvaria.scmcapp.utils.HttpClientInstance;
import com.valvaria.scmcapp.utils.PropertiesUtil;
import com.valvaria.scmcapp.utils.base.MyBaseActivity;
import com.valvaria.scmcapp.utils.storageutils.CacheStoreUtil;
import com.valvaria.scmcapp.utils.storageutils.QueueStoreUtil;
import com.valvaria.scmcapp.utils.vo.ZipVo;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PDFShowActivity extends MyBaseActivity implements OnPageChangeListener, View.OnClickListener{

	private PDFView pdfView;
	private RelativeLayout btn_back;
	private Button btn_next,btn_pre;
    /**
     * Both are updated by onPageChanged and checked by the previous and next buttons.
     */
    private int current_pageNo;
    private int total_page_count;
    private String fileName;
    private String fileUrl;
    /**
     * "obligatory-study" reads from the PDF cache and "download-study" from downloadPath; any
     * other value opens nothing.
     */
    private String id;
    private String studyId;
    private String downloadPath;
    public String pdfName;
    private TextView tv_page;
    private String url_studydata,url_createStudy;
    /**
     * Starts at the server's studiedSeqNum (0 when null) and only ever grows.
     */
    private int lastIndex;
    private SharedPreferences sp;
    private String mUserId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pdfshow_old);
		pdfView = (PDFView) findViewById(R.id.pdfView);
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_pre = (Button) findViewById(R.id.btn_pre);
		tv_page = (TextView) findViewById(R.id.tv_page);
		btn_back.setOnClickListener(this);
		btn_pre.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		//1，获取上级传给本页面的数据
		id = getIntent().getStringExtra("id");
		studyId = getIntent().getStringExtra("studyId");
		mUserId = getIntent().getStringExtra("userId");
		downloadPath = PropertiesUtil.getPropertiesURL(this, "downloadPath");
		url_studydata = PropertiesUtil.getPropertiesURL(this, "url_studydata");
		url_createStudy = PropertiesUtil.getPropertiesURL(this, "url_createstudy");
		if(isNetworkAvailable()){
			//获取学习信息studyData
			handler.sendEmptyMessage(9);
			new Thread(new Runnable() {

				@Override
				public void run() {
					HttpClientInstance httpClient = HttpClientInstance.getInstance();
					NameValuePair[] pairs = {
						new NameValuePair("tblStudyDataId", studyId),
					};
					httpClient.getStudyDataResult(url_studydata, pairs, getStudyDataCB);
				}
			}).start();
		}else{
			// cb ignores the result, so the cache read has no follow-up step.
			CacheStoreUtil cacheStoreUtil = new CacheStoreUtil(mContext, mUserId, cb);
			JSONObject paramObj = new JSONObject();
			try {
				paramObj.put("tblStudyDataId", studyId);
				// The lookup key is the URL plus the JSON-encoded parameters.
				String result = cacheStoreUtil.getFromPreference(url_studydata, paramObj.toString());
				Log.e("pdf result", "result:"+result);
				List<ZipVo> list = JSON.parseArray(result, ZipVo.class);
				// Both null and an empty list mean no offline copy exists, so the screen closes.
				if(list == null || list.isEmpty()){
					//没有该资料的离线数据
					Toast.makeText(mContext, "该资料尚未下载，请在网络正常的状态下使用", Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
				ZipVo vo = list.get(0);
				String pdfPath = vo.getPdfUrl();
				// The offline path always opens at page 0, not at the saved page.
				display(pdfPath, 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	//检查网络链接
	private boolean isNetworkAvailable(){
		ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connManager.getActiveNetworkInfo()!=null){
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}
	
	ResultCallBack cb = new ResultCallBack() {
		
		@Override
		public void onReturnResult(boolean success) {}
	};
	
	/**
	 * Handed to QueueStoreUtil, so the activity finishes when the queue reports back.
	 */
	ResultCallBack finishCallback = new ResultCallBack() {
		
		@Override
		public void onReturnResult(boolean success) {
			finish();
		}
	};
	
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result = String.valueOf(msg.obj);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					fileName = jsonObject.getString("pdfName");
					fileUrl = jsonObject.getString("pdfUrl");
					// A missing or null studiedSeqNum restarts reading at page 0.
					if(jsonObject.isNull("studiedSeqNum")){
						lastIndex = 0;
					}else{
						lastIndex =jsonObject.getInt("studiedSeqNum");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Rejects names with any path part. For example, "../a.pdf" has getName() "a.pdf",
				// which differs from the name, so nothing is shown. A failed parse leaves fileName
				// null and is rejected the same way.
				if(!isPlainFileName(fileName)){
					handler.sendEmptyMessage(10);
					break;
				}
				if(id.equalsIgnoreCase("obligatory-study")){
					//获取到pdf的名字和下载链接
					File file = new File(HttpClientInstance.pdfCachePath+fileName);
					if(file.exists()){
						handler.sendEmptyMessage(10);
						display(HttpClientInstance.pdfCachePath+fileName, lastIndex);
					}else{
						//如果文件不存在，则下载
						new Thread(new Runnable() {

							@Override
							public void run() {
								HttpClientInstance httpClient = HttpClientInstance.getInstance();
								httpClient.getPDFFileResult(fileUrl, fileName, getPDFFileCB);
							}
						}).start();
					}
				}else if(id.equalsIgnoreCase("download-study")){
					// The file is opened only if it already exists; no download is tried on this
					// branch.
					File file = new File(downloadPath+fileName);
					if(file.exists()){
						handler.sendEmptyMessage(10);
						display(downloadPath+fileName, lastIndex);
					}
				}
				break;

			default:
				break;
			}
		};
	};
	
	private static boolean isPlainFileName(String name) {
		return name != null && !name.isEmpty() && !name.equals(".") && !name.equals("..")
				&& name.equals(new File(name).getName());
	}
	
	MyResultCallBack getStudyDataCB = new MyResultCallBack() {//获取学习记录
		@Override
		public void onResultCallBack(Object... params) {
			// params[0] is the server reply; it is moved to the main thread through mHandler.
			String result = String.valueOf(params[0]);
			Log.e("getStudyDataCB", "getStudyDataCB:"+result);
			Message msg = new Message();
			msg.what = 1;
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
	};
	
	/**
	 * pdfName and the title both get the full path; defaultPage sets the page the viewer opens on.
	 */
	private void display(String filePath, int defaultPage) {
		pdfName = filePath;
		setTitle(filePath);
		pdfView.fromFile(new File(filePath))
				.defaultPage(defaultPage)
				.onPageChange(this)
				.enableSwipe(true)
				.showMinimap(true)
				.load();
	}

	@Override
	public void onPageChanged(int page, int pageCount) {
		current_pageNo = page;
		total_page_count = pageCount;
		String pageStr = page + "/" +pageCount;
		tv_page.setText(pageStr);
		// Only forward progress counts, so paging back never lowers the page that is saved.
		if(page > lastIndex ){
			lastIndex = page;
		}
		// The first report of the last page only clears isFirstEnd; a second report there shows
		// the dialog. For example, 4/5 sets it true, the first 5/5 clears it, and a later 5/5
		// shows the dialog.
		if(page == pageCount){
			if(isFirstEnd){
				isFirstEnd = false;
			}else{
				showLastPageDialog();
				Toast.makeText(mContext, "已经是最后一页", Toast.LENGTH_SHORT).show();
			}
		}else{
			isFirstEnd = true;
		}
	}
	
	private boolean isFirstEnd = true;
	
	private void showLastPageDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您已阅读到最后一页，是否要重新开始阅读？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				pdfView.jumpTo(0);
			}
		});
		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}
	
	private void showBackDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否退出阅读");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Connectivity is checked when the reader confirms, not when the screen opened.
				if(isNetworkAvailable()){
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							HttpClientInstance httpClient = HttpClientInstance.getInstance();
							NameValuePair[] params = {
								new NameValuePair("tblStudyDataId", studyId),
								new NameValuePair("seqNum", String.valueOf(lastIndex)),
							};
							httpClient.getStudyDataResult(url_createStudy, params, createStudyCB);
						}
					}).start();
				}else{
					QueueStoreUtil queueStoreUtil = new QueueStoreUtil(mContext, mUserId, finishCallback);
					JSONObject paramObj = new JSONObject();
					try {
						paramObj.put("tblStudyDataId", studyId);
						paramObj.put("seqNum", String.valueOf(lastIndex));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The record is queued for later sending, and the screen closes at once.
					queueStoreUtil.addToPreference(url_createStudy,paramObj.toString() );
					finish();
				}
			}
		});
		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}
	
	MyResultCallBack getPDFFileCB = new MyResultCallBack() {
		@Override
		public void onResultCallBack(final Object... params) {
			Log.e("getPDFFileCB", "fileName:"+params[0]);
			Log.e("getPDFFileCB", "filePath"+params[1]);
			// Runs on the download thread, so display is posted to the main thread.
			handler.sendEmptyMessage(10);
			runOnUiThread(new Runnable() {//下载线程中回调，界面须在主线程中显示
				@Override
				public void run() {
					// params[1] is the local path of the downloaded file.
					display(String.valueOf(params[1]), lastIndex);
				}
			});
		}
	};
	
	MyResultCallBack createStudyCB = new MyResultCallBack() {//创建study
		@Override
		public void onResultCallBack(Object... params) {
			// The screen closes whatever the server returned.
			finish();
			Log.e("createStudyCB", "createStudyCB:"+params.length+"\n"+params[0]);
		}
	};
	

	@Override
	protected boolean updateData() throws Exception {
		return false;
	}

	@Override
	protected void showData() throws Exception {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			showBackDialog();
			break;
		case R.id.btn_pre:
			// Page 1 is treated as the first page here, so the button shows a toast instead of
			// moving.
			if(current_pageNo!=1){
				pdfView.jumpTo(current_pageNo-1);
			}else{
				Toast.makeText(mContext, "已经是第一页", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_next:
			// On the last page the button offers to restart instead of moving forward.
			if(current_pageNo != total_page_count){
				pdfView.jumpTo(current_pageNo+1);
			}else{
				showLastPageDialog();
				Toast.makeText(mContext, "已经是最后一页", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
	
}
