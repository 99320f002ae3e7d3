/*
 * Receives a ticket type name with its Chinese and English display names from JSON through Gson.
 */
package com.midedor.ticketapp.model;

import com.google.gson.annotations.SerializedName;

public final class TicketTypeInfo {

	@SerializedName("TypeName")
	public String typeName;
	
	@SerializedName("CDisplayName")
	public String chineseDisplayName;
	
	@SerializedName("EDisplayName")
	public String englishDisplayName;
	
}
