/*
 * Routes the app's HTTP calls through one shared commons-httpclient client and a lazily created
 * singleton. Relative URLs are appended to baseUrl, while PDF links are fetched as given and
 * written under pdfCachePath. Every request method is synchronized on the singleton, so requests
 * from different threads run one at a time over the same client. Results come back as a string or
 * through callbacks; all callbacks except the upload one fire only on a 200 answer, and exceptions
 * are printed and swallowed.
 */
package com.valvaria.scmcapp.utils;

import android.util.Log;

import com.valvaria.scmcapp.entity.MyResultCallBack;
import com.valvaria.scmcapp.entity.QueueCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.http.client.ClientProtocolException;

public class HttpClientInstance {
	private static HttpClientInstance mInstance = null;
	/**
	 * Static and shared by every request method and by getCurrentClient; whichever of them runs
	 * first creates it.
	 */
	private static HttpClient client;

	/**
	 * Public and mutable; getPDFFileResult reads it on every call, so a change affects later
	 * downloads.
	 */
	public static String pdfCachePath = "/mnt/sdcard/scmcCache/";
	private String baseUrl = "http://study-server.example/scmcstudy/";

	// 设置为单例模式
	public static synchronized HttpClientInstance getInstance() {
		if (mInstance == null) {
			mInstance = new HttpClientInstance();
		}
		return mInstance;
	}

	/**
	 * Returns the same static client that the request methods use, creating it if none exists yet.
	 */
	public static HttpClient getCurrentClient() {
		if (client == null) {
			client = new HttpClient();
		}
		return client;
	}

	// 进行POST 请求的二次封装（各线程共用一个HttpClient及其连接，请求依次进行）
	public synchronized String getHttpPostResult(String url, NameValuePair[] params) {
		// Stays empty unless the status is 200, so callers get the same empty string for error
		// statuses and for exceptions.
		String result = "";
		if (client == null) {
			client = new HttpClient();
		}
		// url is relative, so "login.action?" becomes baseUrl + "login.action?".
		PostMethod postMethod = new PostMethod(baseUrl + url);
		postMethod.getParams().setParameter(
				HttpMethodParams.HTTP_CONTENT_CHARSET, "utf-8");
		try {
			// A null array sends the POST with no form body.
			if (params != null) {
				postMethod.setRequestBody(params);
			}
			int statusCode = client.executeMethod(postMethod);
			Log.e("statusCode", "code:" + statusCode);
			if (statusCode == HttpStatus.SC_OK) {
				result = postMethod.getResponseBodyAsString();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	// 文件上传
	public synchronized String getHttpPostUploadResult(String url, String filePath,
			MyResultCallBack cb) {
		String result = "";
		if (client == null) {
			client = new HttpClient();
		}
		try {
			File targetFile = new File(filePath);
			PostMethod filePost = new PostMethod(baseUrl + url);
			filePost.getParams().setParameter(
					HttpMethodParams.HTTP_CONTENT_CHARSET, "utf-8");
			// 通过以下方法可以模拟页面参数提交
			Part[] parts = { new FilePart(targetFile.getName(), targetFile) };
			// The part is named after the file's own name, and the multipart entity takes its
			// settings from filePost's parameters.
			filePost.setRequestEntity(new MultipartRequestEntity(parts,
					filePost.getParams()));
			// The 10-second connect timeout is set on the shared client's connection manager, not
			// on this request alone, so later requests on the client see it too.
			client.getHttpConnectionManager().getParams()
					.setConnectionTimeout(10000);

			int status = client.executeMethod(filePost);
			if (status == HttpStatus.SC_OK) {
				System.out.println("上传成功");
				Log.e("upload result", filePost.getResponseBodyAsString());
			} else {
				System.out.println("上传失败");
			}
			// Receives the boxed status code for any answer, not only 200. If an exception is
			// thrown, the callback is skipped and the method returns the empty result.
			cb.onResultCallBack(status);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	// 进行请求，并通过回调返回结果和位置
	public synchronized void getPostResultWithCallBack(String url, NameValuePair[] parameter,
			int position, QueueCallBack cb) {
		if (client == null) {
			client = new HttpClient();
		}
		PostMethod postMethod = new PostMethod(baseUrl + url);
		postMethod.getParams().setParameter(
				HttpMethodParams.HTTP_CONTENT_CHARSET, "utf-8");
		try {
			if (parameter != null) {
				postMethod.setRequestBody(parameter);
			}
			int statusCode = client.executeMethod(postMethod);
			Log.e("statusCode", "code:" + statusCode);
			if (statusCode == HttpStatus.SC_OK) {
				String result = postMethod.getResponseBodyAsString();
				// url and position are passed back unchanged, so the caller can match each
				// response to the queued request it came from.
				cb.onQueueReturnRes(url, position, result);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	// 进行请求，并通过回调返回结果
	public synchronized void getStudyDataResult(String url, NameValuePair[] parameter,
			MyResultCallBack cb) {
		if (client == null) {
			client = new HttpClient();
		}
		PostMethod postMethod = new PostMethod(baseUrl + url);
		postMethod.getParams().setParameter(
				HttpMethodParams.HTTP_CONTENT_CHARSET, "utf-8");
		try {
			if (parameter != null) {
				postMethod.setRequestBody(parameter);
			}
			int statusCode = client.executeMethod(postMethod);
			Log.e("statusCode_", "code:" + statusCode);
			if (statusCode == HttpStatus.SC_OK) {
				String result = postMethod.getResponseBodyAsString();
				// The callback gets a single String; on a non-200 status or an exception it is not
				// called.
				cb.onResultCallBack(result);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the copy in DownLoadUtil, the base directory itself does not pass: only paths
	 * strictly below pdfCachePath are accepted.
	 */
	private static boolean isWithin(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.startsWith(prefix);
	}

	// 下载PDF文件，并通过回调返回文件名和本地路径
	public synchronized void getPDFFileResult(String link, String fileName, MyResultCallBack cb) {
		if (client == null) {
			client = new HttpClient();
		}
		// link is a full URL and is used as given, without baseUrl or a session id.
		GetMethod getMethod = new GetMethod(link);
		try {
			int statusCode = client.executeMethod(getMethod);
			if (statusCode == HttpStatus.SC_OK) {
				InputStream inputStream = getMethod.getResponseBodyAsStream();
				File file = new File(pdfCachePath);
				if (!file.isDirectory()) {
					file.mkdirs();
				}
				File targetFile = new File(pdfCachePath + fileName);
				// A fileName that resolves outside the cache folder, for example through .., is
				// refused with no callback.
				if (!isWithin(file, targetFile)) {
					Log.e("err", "invalid file name:" + fileName);
					inputStream.close();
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

				// Fires only after the whole file is written, with the bare name and its full
				// path, e.g. a.pdf and /mnt/sdcard/scmcCache/a.pdf.
				cb.onResultCallBack(fileName, pdfCachePath + fileName);

			}
		} catch (Exception e) {
			Log.e("err", "download failed:" + e.getMessage());
		} finally {
			getMethod.releaseConnection();
		}
	}
}
