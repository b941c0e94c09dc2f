/*
 * Hosts the bundled HTML app from assets in a WebView and bridges it to native work. MyJsInterface
 * is registered as "JsFacade" and receives mHandler, whose message codes drive the flow. Code 1
 * starts a study-data zip/pdf download through DownLoadUtil, 2 tells the server about a download,
 * 3 logs out, 4 toasts completion, and 5 shows the photo picker. A photo from the camera or
 * gallery lands in downloadPath + "icon.png" and is uploaded on a worker thread. The netStatus
 * extra picks the start page.
 */
package com.valvaria.scmcapp.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.entity.MyResultCallBack;
import com.valvaria.scmcapp.entity.ResultCallBack;
import com.valvaria.scmcapp.utils.DownLoadUtil;
import com.valvaria.scmcapp.utils.HttpClientInstance;
import com.valvaria.scmcapp.utils.MyApplication;
import com.valvaria.scmcapp.utils.MyJsInterface;
import com.valvaria.scmcapp.utils.PropertiesUtil;
import com.valvaria.scmcapp.utils.ZipTool;
import com.valvaria.scmcapp.utils.base.MyBaseActivity;
import com.valvaria.scmcapp.utils.bean.ZipBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;

@SuppressWarnings("deprecation")
public class WebMainActivity extends MyBaseActivity implements View.OnClickListener {
	private WebView mWebView;
	/**
	 * These string fields are shared between worker threads and mHandler. result holds whichever
	 * server response or download JSON arrived last.
	 */
	private String result,result_upload,fileName,pdfName,downloadPath,downLoadUrl,userId,sdId,pdfUrl;
	private LinearLayout layout;
	private Button btn_folder,btn_cam;
	private MyApplication mApp;
	private Context mContext;
	
	/**
	 * Prints the "cache" and "queue" entries of the per-user preferences file to standard output.
	 */
	private void printCacheAndQueue() {
		SharedPreferences sp = this.getSharedPreferences(userId, MODE_PRIVATE);
		System.out.println("cache:"+sp.getString("cache", ""));
		System.out.println("queue:"+sp.getString("queue", ""));
	}

	String url="";
	String action="personal/search_user_exam.action";
	
	//upload file
	String iconName="icon.png";
	/**
	 * The camera writes its image straight to downloadPath + iconName. downloadPath is joined
	 * without a separator, so it must end with one. Request code 1 is handled in onActivityResult.
	 */
	private void openCamera() {
		
		Uri imageUri=Uri.fromFile(new File(downloadPath+iconName));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, 1);
	}

	/**
	 * Request code 2 marks a gallery pick in onActivityResult.
	 */
	@SuppressLint("NewApi")
	private void openFolder() {
		Intent intent=new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, 2);
	}


	/**
	 * Sends 9 to handler before the upload starts. The upload's completion reaches uploadCb, which
	 * sends 10. The picker layout is hidden at once on the calling thread, without waiting for the
	 * upload.
	 */
	private void upload(final String filePath) {
		handler.sendEmptyMessage(9);
		new Thread(new Runnable(){
			@Override
			public void run() {
				HttpClientInstance hci = HttpClientInstance.getInstance();
				List<String> fileNamePath = new ArrayList<String>();
				result_upload=hci.getHttpPostUploadResult("personal/upload_user_photo.action?", filePath, uploadCb);
			}
		}).start();
		layout.setVisibility(View.GONE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("onActivityResult","requestCode:"+requestCode+"\nresultCode:"+resultCode);
		// Cancelled or failed picks are ignored for both request codes.
		if(resultCode==RESULT_OK){
			if(requestCode==1){//打开相机
				upload(downloadPath+iconName);
			}else if(requestCode==2){//打开文件夹：相册返回的是content://等地址，先复制到本地文件再上传
				Uri uri=data.getData();
				String path=downloadPath+iconName;
				new File(downloadPath).mkdirs();
				// try-with-resources closes both streams. A read or write failure is logged and
				// returns without uploading. Camera and gallery both reuse and overwrite the same
				// icon.png.
				try (InputStream is=getContentResolver().openInputStream(uri); FileOutputStream fos=new FileOutputStream(path)) {
					byte[] buf=new byte[1024];
					int numread;
					while((numread=is.read(buf, 0, 1024))!=-1){
						fos.write(buf, 0, numread);
					}
				} catch (Exception e) {
					Log.e("onActivityResult", "read picture failed:"+e.getMessage());
					return;
				}
				upload(path);
			}
		}
		
	}
	/**
	 * Called by the upload helper. objs[0] must exist and parse as an int, otherwise an exception
	 * is thrown before message 10 is sent.
	 */
	MyResultCallBack uploadCb= new MyResultCallBack() {
		
		@Override
		public void onResultCallBack(Object... objs) {
			Integer.parseInt(objs[0].toString());
			handler.sendEmptyMessage(10);
		}
	};
	
	//tell the server of the download
	private void notifyDownload() {
		// Sends sdId and userId, which message 1 set from the download JSON. Message 4 follows
		// whatever the server returns.
		new Thread(new Runnable(){
			@Override
			public void run() {
				HttpClientInstance hci=HttpClientInstance.getInstance();
				String url="studydata/notify_user_sd_download.action?";
				NameValuePair[] params={
						new NameValuePair("sdId", sdId),
						new NameValuePair("userId", userId)};
				result=hci.getHttpPostResult(url, params);
				Log.e("callback result", "callback result:"+result);
				mHandler.sendEmptyMessage(4);
			}
		}).start();
	}
	
	/**
	 * The server call, the switch to MainActivity and finish() run on the worker thread. Meanwhile
	 * the calling thread turns off "isAutoLogin" in the shared "user_list" preferences, so the
	 * next start does not log in automatically.
	 */
	private void logout() {
		new Thread(new Runnable(){
			@Override
			public void run() {
				HttpClientInstance hci = HttpClientInstance.getInstance();
				List<String> fileNamePath = new ArrayList<String>();
				result = hci.getHttpPostResult("jkuser/logout.action?", null);
				Log.e("logout result", "callback result:"+result);
				Intent intent=new Intent(WebMainActivity.this,MainActivity.class);
				startActivity(intent);
				finish();
			}
		}).start();
		
		SharedPreferences sp = getSharedPreferences("user_list", MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.putBoolean("isAutoLogin", false);
		editor.commit();
		editor.clear();
	}
	
	/**
	 * A blocking GET with the shared client, so it must run off the main thread. Only status 200
	 * writes anything, and exceptions are just logged. Example: url ".../files/abc.zip" gives
	 * fileName "/abc.zip" and folderName "/abc". The zip is saved to downloadPath + "/abc.zip",
	 * ZipTool extracts it into downloadPath + "/abc/", and message 2 then notifies the server. A
	 * name with no dot makes substring throw, which lands in the catch.
	 */
	private void download(String url){
		HttpClient client=HttpClientInstance.getCurrentClient();
		GetMethod gm=new GetMethod(url);
		try{
			int statusCode=client.executeMethod(gm);
			Log.e("download status", "status Code:"+statusCode);
			if(statusCode==200){
				InputStream is=gm.getResponseBodyAsStream();
				
				File file = new File(downloadPath);
	            if(!file.isDirectory()){
	               Log.e("file directory", "1111111");
	               file.mkdirs();
	            }
	            
				int index=url.lastIndexOf("/");
				fileName=url.substring(index);
				Log.e("fileName", "fileName:"+fileName);
				int index2=fileName.lastIndexOf(".");
				String folderName=fileName.substring(0,index2);
				Log.e("folderName", "folderName:"+downloadPath+folderName+"/");
				
				FileOutputStream fos = new FileOutputStream(downloadPath+fileName);
				byte[] buf=new byte[1024];
				int numread=0;
				while((numread=is.read(buf, 0, 1024))!=-1){
					fos.write(buf, 0, numread);
				}
				fos.close();
				is.close();
				ZipTool ziptool=new ZipTool(mContext, result,userId);
				ziptool.execute(downloadPath+fileName,downloadPath+folderName+"/");
				mHandler.sendEmptyMessage(2);
			}
		}catch(Exception e){
			Log.e("err", e.getMessage());
		}
	}
	
	
	/**
	 * Created on the main thread, so every case runs on the UI thread. mHandler is also handed to
	 * MyJsInterface and DownLoadUtil, which can post to it.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				// msg.obj must be ZipBean JSON, and the bean's userId replaces the current one.
				// The existence check uses the same leading-slash fileName as download(). If that
				// zip already exists, nothing is downloaded and the server is not notified.
				result=msg.obj.toString();
				ZipBean bean = JSON.parseObject(result, ZipBean.class);
				downLoadUrl=bean.getZipUrl();//download path
				pdfUrl=bean.getPdfUrl();
				sdId=bean.getSdId(); //callback
				userId=bean.getUserId();
				Log.e("download url", "download url:"+downLoadUrl);
				int index=downLoadUrl.lastIndexOf("/");
				fileName=downLoadUrl.substring(index);
				File file=new File(downloadPath+fileName);
				if(!file.exists()){
					DownLoadUtil down=new DownLoadUtil(mContext,downloadPath,userId,result,mHandler);
					down.execute(downLoadUrl,pdfUrl);
				}
				break;
			case 2:
				notifyDownload();
				break;
			case 3:
				logout();
				break;
			case 4:
				// Reached after notifyDownload's server call, whatever its result.
				Toast.makeText(WebMainActivity.this, "下载完成", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				// Shows the picker whose two buttons lead to onClick.
				layout.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
	
	ResultCallBack callBack=new ResultCallBack(){

		@Override
		public void onReturnResult(boolean success) {
		}
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_main);
		mWebView=(WebView)findViewById(R.id.webview_main);
		layout=(LinearLayout)findViewById(R.id.layout_pic_choose);
		btn_cam=(Button)findViewById(R.id.btn_cam);
		btn_folder=(Button)findViewById(R.id.btn_folder);
		
		// Base folder for downloads and the uploaded icon, read from app properties.
		downloadPath=PropertiesUtil.getPropertiesURL(this, "downloadPath");

		// Set before setWebViewSettings because MyJsInterface receives this context.
		mContext=this;
		
		mApp=(MyApplication)getApplication();
		userId = mApp.getCurrentUserId();
		
		btn_cam.setOnClickListener(this);
		btn_folder.setOnClickListener(this);
		
		// SetActivity passes true. False takes userId from the extras and opens the page's
		// download list.
		Bundle bundle=getIntent().getExtras();
		boolean netStatus=bundle.getBoolean("netStatus");
		if(netStatus){
			url="file:///android_asset/mobile/home.html";
		}else{
			userId=bundle.getString("userId");
			url="file:///android_asset/mobile/home.html#mobile/module/study-data/download-list.html";
		}
		// Settings and the JsFacade bridge are installed before loadUrl so the first page already
		// has them.
		setWebViewSettings();
 		mWebView.loadUrl(url);
		
	 	printCacheAndQueue();
	}

	/**
	 * Asset pages stay in the WebView. Other URLs except tel: go to an external app via
	 * ACTION_VIEW, and tel: links are swallowed. Returning true means the WebView never handles a
	 * URL by itself.
	 */
	WebViewClient webViewClient = new WebViewClient(){
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("file:///android_asset/")) {
				view.loadUrl(url);
			} else if (!url.startsWith("tel:")) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
					Log.e("open url", "open url failed:" + url);
				}
			}
		return true;
		}
	};
	WebChromeClient chromeClient = new WebChromeClient() {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		return super.onJsAlert(view,url,message,result);
		}
	};

	//setting webview
	@SuppressLint({ "NewApi", "JavascriptInterface" })
	private void setWebViewSettings(){
	    WebSettings settings = mWebView.getSettings();

	    mWebView.setWebViewClient(webViewClient);
	    mWebView.setWebChromeClient(chromeClient);
		
	    mWebView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
	    // The userId value at this moment is what the bridge receives.
	    mWebView.addJavascriptInterface(new MyJsInterface(mContext,mHandler,userId), "JsFacade");
	    settings.setJavaScriptCanOpenWindowsAutomatically(true);
	    settings.setDomStorageEnabled(true);// 启用存储功能
	    settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDisplayZoomControls(false);
		settings.setAppCacheEnabled(false);
		//打开javascript
		settings.setJavaScriptEnabled(true);
		//设置本地文件的读写权限 
		settings.setAllowFileAccess(true);
		//允许通过file url加载的页面读取其它file内容 
		settings.setAllowFileAccessFromFileURLs(true);
		//不允许通过file url加载的页面访问其它来源（如http）的内容
		settings.setAllowUniversalAccessFromFileURLs(false);
		
		settings.setBuiltInZoomControls(false);//设置是否出现缩放工具
		settings.setSupportZoom(false);// 不支持缩放
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
	}

	/**
	 * Back walks the WebView history first. With no history left, the default handling applies.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 String url=mWebView.getUrl();
		 String substringUrl=url;
		 if(url.lastIndexOf("?")!=-1)
			 substringUrl=url.substring(0, url.lastIndexOf("?"));
			
	     if(keyCode==KeyEvent.KEYCODE_BACK&&mWebView.canGoBack()){
	    	 mWebView.goBack();
	    	 return true;
	     }
	     return super.onKeyDown(keyCode, event);
	}

	private void showExitAlert(){
	}

	/**
	 * Starts the chosen picker, then hides the picker layout right away.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_cam:
			openCamera();
			layout.setVisibility(View.GONE);
			break;
		case R.id.btn_folder:
			openFolder();
			layout.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected boolean updateData() throws Exception {
		return false;
	}
 
	@Override
	protected void showData() throws Exception {
		
	}
}
