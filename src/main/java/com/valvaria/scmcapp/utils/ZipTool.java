/*
 * Unzips a downloaded attachment package on a background thread, then rewrites the server's
 * attachment list to local paths and stores it under two keys built from the material id, so the
 * material can be opened offline.
 */
package com.valvaria.scmcapp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.valvaria.scmcapp.entity.ResultCallBack;
import com.valvaria.scmcapp.utils.bean.ZipBean;
import com.valvaria.scmcapp.utils.storageutils.CacheStoreUtil;
import com.valvaria.scmcapp.utils.vo.ZipVo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解压下载的附件到指定文件夹，并记录离线时要读取的本地路径：
 * url_studydata与key_search_attach加{"tblStudyDataId":id}为key，值为附件列表（本地路径）
 */
public class ZipTool extends AsyncTask<String, Integer, String> {

	private Context mContext;
	/**
	 * Server JSON of the material; record parses it as a ZipBean.
	 */
	private String mResult;
	private String mUserId;

	public ZipTool(Context context, String result, String userId) {
		mContext = context;
		mResult = result;
		mUserId = userId;
	}

	/**
	 * params[0] 压缩包，params[1] 解压到的文件夹
	 */
	@Override
	protected String doInBackground(String... params) {
		// Any failure is only logged, and the folder path is returned either way.
		try {
			unzip(params[0], params[1]);
			record(params[1]);
		} catch (Exception e) {
			Log.e("ZipTool", "unzip failed:" + e.getMessage());
		}
		return params[1];
	}

	private void unzip(String zipFile, String folder) throws IOException {
		File dir = new File(folder);
		dir.mkdirs();
		// The trailing separator keeps a sibling such as /data/ab from passing the check for
		// /data/a.
		String dirPath = dir.getCanonicalPath() + File.separator;
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
		byte[] buf = new byte[1024];
		ZipEntry entry;
		while ((entry = zis.getNextEntry()) != null) {
			File target = new File(dir, entry.getName());
			//不解压会落到文件夹之外的条目（如../x）
			if (!target.getCanonicalPath().startsWith(dirPath)) {
				Log.e("ZipTool", "refused entry:" + entry.getName());
				continue;
			}
			if (entry.isDirectory()) {
				target.mkdirs();
				continue;
			}
			// Makes parent folders for file entries that came without a directory entry first.
			target.getParentFile().mkdirs();
			FileOutputStream fos = new FileOutputStream(target);
			int n;
			while ((n = zis.read(buf)) != -1) {
				fos.write(buf, 0, n);
			}
			fos.close();
		}
		zis.close();
	}

	//附件改为本地路径：附件为解压后的文件夹，PDF为DownLoadUtil下载到downloadPath中的文件
	private void record(String folder) throws JSONException {
		ZipBean bean = JSON.parseObject(mResult, ZipBean.class);
		String downloadPath = PropertiesUtil.getPropertiesURL(mContext, "downloadPath");
		List<ZipVo> list = bean.getAttachList();
		for (ZipVo vo : list) {
			// Every attachment now points at the unzip folder.
			vo.setAttachUrlShow(folder);
			if (vo.getPdfUrl() != null) {
				vo.setPdfUrl(downloadPath + vo.getPdfUrl().substring(vo.getPdfUrl().lastIndexOf("/")));
			}
		}
		String value = JSON.toJSONString(list);
		// JSON text holding the material id under tblStudyDataId, appended to each key prefix.
		String param = new JSONObject().put("tblStudyDataId", bean.getSdId()).toString();
		String key_searchAttach = PropertiesUtil.getPropertiesURL(mContext, "key_search_attach");
		CacheStoreUtil cacheStoreUtil = new CacheStoreUtil(mContext, mUserId, cb);
		// The same list is stored under the study data url and under the attachment search key.
		cacheStoreUtil.addToPreference(PropertiesUtil.getPropertiesURL(mContext, "url_studydata") + param, value);
		cacheStoreUtil.addToPreference(key_searchAttach + param, value);
		//MyJsInterface.searchAttach直接读取
		SharedPreferences.Editor editor = mContext.getSharedPreferences(mUserId, Context.MODE_PRIVATE).edit();
		// Also written straight into the user's preferences file; commit writes before returning,
		// here on the background thread.
		editor.putString(key_searchAttach + param, value);
		editor.commit();
	}

	/**
	 * The result of the cache writes is ignored.
	 */
	ResultCallBack cb = new ResultCallBack() {
		@Override
		public void onReturnResult(boolean success) {
		}
	};
}
