package com.midedor.ticketapp.category;

import java.io.Serializable;

/**
 * 节目类型模型
 */
public final class ProgramCategory implements Serializable {
	/** 归属该分类的节目类型 */
	public String code;
	/** 当前语言环境下的显示名称 */
	public String label;
}
