package com.midedor.ticketapp.model;

import com.a.a.a.b;

/**
 * One ticket type, with its name and Chinese and English display names.
 */
public final class TicketTypeInfo {

	@b(a = "TypeName")
	public String typeName;
	
	@b(a = "CDisplayName")
	public String chineseDisplayName;
	
	@b(a = "EDisplayName")
	public String englishDisplayName;
	
}
