package com.midedor.ticketapp.model;

import com.a.a.a.b;

/**
 * Update details: a version code to compare against, plus the download name and URL.
 */
public final class AppUpdateInfo {
	
	@b(a = "VERSIONCODE")
	public int versionCode;
	
	@b(a = "APKNAME")
	public String apkName;
	
	@b(a = "DOWNURL")
	public String downloadUrl;
	
	@b(a = "DISPALMESSAGE")
	public String displayMessage;

}
