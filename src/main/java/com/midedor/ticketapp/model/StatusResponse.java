/*
 * Receives a status and message pair from JSON through Gson.
 */
package com.midedor.ticketapp.model;

import com.google.gson.annotations.SerializedName;

public class StatusResponse {

	@SerializedName("Status")
	public String status;

	@SerializedName("Msg")
	public String message;

}
