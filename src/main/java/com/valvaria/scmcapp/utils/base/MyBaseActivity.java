/*
 * Base for older screens. onCreate sets mContext to the activity itself, and the handler creates
 * one loading dialog the first time it is asked to show it. The handler then reuses that dialog
 * for every later show (what 9) and hide (what 10), and onDestroy dismisses it.
 */
package com.valvaria.scmcapp.utils.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valvaria.scmcapp.R;

/**
 * 旧版界面基类：mContext，以及显示(9)/隐藏(10)加载框的handler
 */
public abstract class MyBaseActivity extends Activity {

	protected Context mContext;
	private Dialog loadingDialog;

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that creates the activity, normally the main thread. Messages sent from worker threads are
	 * handled there.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9:
				if (loadingDialog == null) {
					loadingDialog = new Dialog(mContext, R.style.ActionDialogStyle);
					loadingDialog.setContentView(R.layout.dialog_loading);
					loadingDialog.setCancelable(false);
				}
				if (!isFinishing()) {
					loadingDialog.show();
				}
				break;
			case 10:
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the dialog's window does not outlive the activity.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}

	protected abstract boolean updateData() throws Exception;

	protected abstract void showData() throws Exception;
}
