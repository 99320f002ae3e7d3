package com.midedor.ticketapp.model;

import com.a.a.a.b;

/**
 * Holds only a status and a message; note the message key here is "Msg".
 */
public class StatusResponse {

	@b(a = "Status")
	public String status;

	@b(a = "Msg")
	public String message;

}
