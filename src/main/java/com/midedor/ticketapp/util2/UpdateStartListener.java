package com.midedor.ticketapp.util2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.midedor.ticketapp.R;

/**
 * 点击开始后显示下载进度
 */
public class UpdateStartListener implements DialogInterface.OnClickListener {

	final UpdateDialog owner;
	
	public UpdateStartListener(UpdateDialog owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.context);
		builder.setTitle(R.string.ticket_ver_title_message);

		final LayoutInflater inflater = LayoutInflater.from(this.owner.context);
		owner.progressView = inflater.inflate(R.layout.update_prgress, null);
		owner.progressBar = (ProgressBar) owner.progressView
				.findViewById(R.id.pb_update_progress);
		builder.setView(owner.progressView);
		builder.setNegativeButton(R.string.ticket_ver_cancel_message,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						owner.cancelled = true;
					}
				});
		owner.dialog = builder.create();
		owner.dialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		owner.dialog.show();
		new Thread(owner.downloadTask).start();
	}
}
