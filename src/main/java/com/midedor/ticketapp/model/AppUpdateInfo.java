/*
 * Receives app update details from JSON, with Gson mapping each upper-case key such as VERSIONCODE
 * or DOWNURL onto its field.
 */
package com.midedor.ticketapp.model;

import com.google.gson.annotations.SerializedName;

public final class AppUpdateInfo {
	
	@SerializedName("VERSIONCODE")
	public int versionCode;
	
	@SerializedName("APKNAME")
	public String apkName;
	
	@SerializedName("DOWNURL")
	public String downloadUrl;
	
	@SerializedName("DISPALMESSAGE")
	public String displayMessage;

}
