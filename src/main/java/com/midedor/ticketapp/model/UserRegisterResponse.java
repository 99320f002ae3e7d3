package com.midedor.ticketapp.model;

import com.a.a.a.b;

/**
 * Result of a registration request, with a status, a message and the user's details.
 */
public class UserRegisterResponse {

	@b(a = "Status")
	public String status;

	@b(a = "Mesg")
	public String message;

	@b(a = "UserID")
	public String userId;
	
	@b(a = "UserName")
	public String userName;
	
	@b(a = "Email")
	public String email;
	
	@b(a = "MobileNo")
	public String mobileNo;
	
}
