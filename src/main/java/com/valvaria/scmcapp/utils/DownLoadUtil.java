/*
 * Downloads each URL passed to execute on a background thread and saves it under downloadPath.
 * Unless the URL ends in pdf, it then hands the saved archive to ZipTool to unpack into a folder
 * named after the file. Each request carries the session id stored in the user's
 * SharedPreferences. The handler gets message 2 after every saved file. The isFailed flag, which
 * any failed URL sets, decides the toast shown on the UI thread once all URLs are done.
 */
package com.valvaria.scmcapp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;

/**
 * 下载附件，并解压到指定的路径文件夹中
 */
public class DownLoadUtil extends AsyncTask<String, String, String> {
	private String downloadPath;
	private String fileName;
	private Context mContext;
	private HttpClient httpClient;
	private SharedPreferences sp;
	private String sessionId;
	private String userId;
	private String mResult;
	private Handler mHandler;
	private String fileExtension;
	/**
	 * Once any URL sets this, it stays set, so one failure makes the whole batch report failure.
	 */
	private boolean isFailed;

	public DownLoadUtil(Context context, String downloadPath, String userId, String result, Handler mHandler) {
		this.mContext = context;
		this.downloadPath = downloadPath;
		this.userId = userId;
		this.mResult = result;
		this.mHandler = mHandler;
	}

	@Override
	protected String doInBackground(String... params) {
		// URLs run one after another, and because download catches its own exceptions, a failed
		// URL does not stop the rest.
		for (int i = 0; i < params.length; i++) {
			download(params[i]);
		}
		return null;
	}

	private void download(String url) {
		httpClient = new HttpClient();
		sp = mContext.getSharedPreferences(userId, Context.MODE_PRIVATE);
		sessionId = sp.getString("sessionId", "");
		// The session id is read again for every URL and sent as the _sessionid query parameter.
		GetMethod getMethod = new GetMethod(url + "?_sessionid=" + sessionId);
		try {
			int statusCode = httpClient.executeMethod(getMethod);
			Log.e("download status", "status Code:" + statusCode);
			if (statusCode == HttpStatus.SC_OK) {
				InputStream inputStream = getMethod.getResponseBodyAsStream();
				File file = new File(this.downloadPath);
				if (!file.isDirectory()) {
					Log.e("file directory", "1111111");
					file.mkdirs();
				}
				int index = url.lastIndexOf("/");
				this.fileName = url.substring(index);
				// 文件扩展名，用于判断是否需要解压
				this.fileExtension = url.substring(url.lastIndexOf(".") + 1);
				Log.e("fileName", "fileName:" + this.fileName);
				int index2 = this.fileName.lastIndexOf(".");
				String zipFolderName = this.fileName.substring(0, index2);
				Log.e("folderName", "folderName:" + this.downloadPath
						+ zipFolderName + "/");
				File targetFile = new File(this.downloadPath + this.fileName);
				// Both the file and its unpack folder must resolve inside downloadPath, so a name
				// containing .. cannot write elsewhere; a rejected name marks the batch failed.
				if (!isWithin(file, targetFile)
						|| !isWithin(file, new File(this.downloadPath + zipFolderName + "/"))) {
					Log.e("fileName", "invalid file name:" + this.fileName);
					inputStream.close();
					isFailed = true;
					return;
				}

				// 写文件
				FileOutputStream fos = new FileOutputStream(targetFile);
				byte[] buf = new byte[1024];
				int numread;
				while ((numread = inputStream.read(buf, 0, 1024)) != -1) {
					fos.write(buf, 0, numread);
				}
				fos.close();
				inputStream.close();
				// 分别进行解压
				if (!fileExtension.equals("pdf")) {
					ZipTool ziptool = new ZipTool(mContext, mResult, userId);
					ziptool.execute(this.downloadPath + fileName, this.downloadPath + zipFolderName + "/");
				}
				mHandler.sendEmptyMessage(2);
			} else {
				isFailed = true;
			}
		} catch (Exception e) {
			isFailed = true;
			Log.e("err", "download failed:" + e.getMessage());
		} finally {
			// The finally block also runs on the early return for a rejected name, so the
			// connection is released on every path.
			getMethod.releaseConnection();
		}
	}

	/**
	 * Compares canonical paths, so .. segments and links are resolved first. The added separator
	 * keeps /data/dl2 from counting as inside /data/dl, and the base directory itself also counts
	 * as inside.
	 */
	private static boolean isWithin(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// This runs on the UI thread after all URLs finish, which is why the toast is shown here.
		Toast.makeText(mContext, isFailed ? "下载失败" : "下载完成", Toast.LENGTH_SHORT).show();
	}

}
