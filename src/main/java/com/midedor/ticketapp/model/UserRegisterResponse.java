/*
 * Receives the result of a user registration from JSON via Gson: status and message, plus the
 * user's id, name, email and mobile number.
 */
package com.midedor.ticketapp.model;

import com.google.gson.annotations.SerializedName;

public class UserRegisterResponse {

	@SerializedName("Status")
	public String status;

	@SerializedName("Mesg")
	public String message;

	@SerializedName("UserID")
	public String userId;
	
	@SerializedName("UserName")
	public String userName;
	
	@SerializedName("Email")
	public String email;
	
	@SerializedName("MobileNo")
	public String mobileNo;
	
}
