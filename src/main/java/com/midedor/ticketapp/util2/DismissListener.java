package com.midedor.ticketapp.util2;

import android.content.DialogInterface;

public class DismissListener implements DialogInterface.OnClickListener {
	final UpdateDialog owner;
	
	public DismissListener(UpdateDialog owner) {
		this.owner = owner;
	}
	
	public void onClick(DialogInterface dialog, int i) {
		dialog.dismiss();
	}
}
