package com.midedor.ticketapp.category;

import com.midedor.ticketapp.model.TicketTypeInfo;
import com.midedor.ticketapp.webservice.TicketApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class CategoryRepository {
	
	/**
	 * 生成当前语言环境下的节目分类
	 * @param locale 语言环境 
	 * @return 分类集合
	 */
	public static List<ProgramCategory> buildItems(Locale locale) {
		List<ProgramCategory> items = new ArrayList<ProgramCategory>();
		for (TicketTypeInfo ticketTypeInfo : TicketApi.getProTypes()) {
			final ProgramCategory cat = new ProgramCategory();
			cat.code = ticketTypeInfo.typeName;
			cat.label = locale.equals(Locale.ENGLISH) ? ticketTypeInfo.englishDisplayName : ticketTypeInfo.chineseDisplayName;
			items.add(cat);
		}
		return items;
	}
}
