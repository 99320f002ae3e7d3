package com.midedor.ticketapp.util2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.midedor.ticketapp.R;
import com.midedor.ticketapp.model.AppUpdateInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class UpdateDialog {
	
	/** 弹出的对话框 */
	AlertDialog dialog;
	
	/** 接受获得的APP信息 */
	public AppUpdateInfo updateInfo = null;
	public Context context;
	
	/** 定义进程条及标志 */
	ProgressBar progressBar;
	boolean cancelled = false;
	int progress = 0;
	View progressView = null;
	
	/**
	 * 在新的线程中下载apk到外部存储，并显示进度
	 */
	Runnable downloadTask = new Runnable() {
		public void run() {
			try {
				URL url = new URL(updateInfo.downloadUrl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();

				File apkFile = new File(Environment
						.getExternalStorageDirectory()
						+ "/com.examplevendor.downFile/");
				if (!apkFile.exists()) {
					apkFile.mkdir();
				}
				apkFile = apkFileFor(updateInfo.apkName);
				if (!apkFile.exists()) {
					try {
						apkFile.createNewFile();
					} catch (IOException ie) {
						ie.printStackTrace();
					}
				}
				FileOutputStream fos = new FileOutputStream(apkFile);
				int count = 0;
				byte buf[] = new byte[1024];
				do {
					int numRead = is.read(buf);
					count += numRead;
					progress = (int) (((float) count / length) * 100);
					progressHandler.sendEmptyMessage(1);
					if (numRead <= 0) {
						progressHandler.sendEmptyMessage(0);
						break;
					}
					fos.write(buf, 0, numRead);
				} while (!cancelled);
				fos.close();
				is.close();
				conn.disconnect();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// 提示须在主线程中显示
				final String message = e.getMessage();
				progressHandler.post(new Runnable() {
					public void run() {
						Toast t = Toast.makeText(context, message,
								Toast.LENGTH_SHORT);
						t.show();
					}
				});
			}
		}
	};

	Handler progressHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				progressBar.setProgress(progress);
				break;
			case 0:
				dialog.cancel();
				File apkfile;
				try {
					apkfile = apkFileFor(updateInfo.apkName);
				} catch (IOException e) {
					e.printStackTrace();
					break;
				}

				if (apkfile.exists()) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setDataAndType(Uri.fromFile(apkfile),
							"application/vnd.android.package-archive");
					UpdateDialog.this.context.startActivity(i);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 构造器
	 * @param c 从哪开始的活动
	 */
	public UpdateDialog(Context c) {
		this.context = c.getApplicationContext();
	}

	public void setUpdateInfo(AppUpdateInfo updateInfo) {
		this.updateInfo = updateInfo;
	}

	/**
	 * 显示更新信息，开始后下载新版本
	 */
	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.ticket_ver_title_message);
		builder.setMessage(updateInfo.displayMessage);
		builder.setPositiveButton(R.string.confirm, new UpdateStartListener(this));
		builder.setNegativeButton(R.string.cancel, new DismissListener(this));
		dialog = builder.create();
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}

	private static File apkFileFor(String apkName) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/com.examplevendor.downFile/");
		File file = new File(dir, String.valueOf(apkName));
		String dirPath = dir.getCanonicalPath() + File.separator;
		if (!file.getCanonicalPath().startsWith(dirPath)) {
			throw new IOException("Invalid file name: " + apkName);
		}
		return file;
	}
}
