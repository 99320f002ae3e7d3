/*
 * Base activity that sets a custom window title and manages one shared loading dialog.
 * showProgress and hideProgress create and drop the single ProgressDialog held in progressDialog.
 * While that field is set, dispatchTouchEvent swallows every touch, so the screen cannot be used
 * during loading.
 */
package com.midedor.ticketapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomWindowActivity extends Activity  {
	protected TextView titleView;
	protected ImageView iconView;
	protected ProgressDialog progressDialog;

	/**
	 * 显示网络加载状态
	 */
	protected final void showProgress() {
		// Calls made while a dialog is already showing do nothing, so at most one dialog exists at
		// a time.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, "", this.getResources()
					.getText(R.string.loading), true);
			progressDialog.setCancelable(false);
		}

	}

	/**
	 * 隐藏网络加载状态
	 */
	protected final void hideProgress() {
		if (progressDialog != null) {
			progressDialog.cancel();
			// Cleared so the next showProgress creates a fresh dialog and touches reach the views
			// again.
			progressDialog = null;
		}
	}

	/**
	 * 禁止加载过程中切换activity
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		if (progressDialog != null) {
			return true;
		}
		return super.dispatchTouchEvent(ev);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom title feature has to be requested before setContentView, or Android rejects
		// the request.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);// 设置使用自定义标题
		setContentView(R.layout.activity_main);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.window_title);
		titleView = (TextView) findViewById(R.id.title);
		iconView = (ImageView) findViewById(R.id.icon);
		titleView.setText(R.string.app_title_message);

	}

	

}
