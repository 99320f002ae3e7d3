package com.midedor.ticketapp.util2;

import android.graphics.Color;

/**
 * 设置座位状态及颜色
 */
public final class SeatCodes {

	//=============== 座位状态颜色 =======================
	
	public static final int FOREST_GREEN = Color.rgb(34, 139, 34);
	public static final int OLIVE = Color.rgb(128, 128, 0);
	public static final int DARK_KHAKI = Color.rgb(189, 183, 107);
	public static final int MAROON = Color.rgb(128, 0, 0);
	public static final int BLUE_VIOLET = Color.rgb(138, 43, 226);
	public static final int MEDIUM_SEA_GREEN = Color.rgb(60, 179, 113);
	public static final int SILVER = Color.rgb(192, 192, 192);
	public static final int DEFAULT_COLOR = SILVER;
	/** 已被佔用（代碼X）的座位 */
	public static final int BLOCKED = SILVER;
	/** 不出售的座位 */
	public static final int UNAVAILABLE = Color.rgb(105, 105, 105);

	/** 座位颜色代码，按名称查找 */
	public static enum ColorCode {
		A, B, C, D, E, F, G, H, I, J, X;
	}

	public static int colorOf(String colorCode) {
		switch (ColorCode.valueOf(colorCode)) {
		case A:
			return Color.RED;
		case B:
			return Color.BLUE;
		case C:
			return FOREST_GREEN;
		case D:
			return OLIVE;
		case E:
			return Color.GRAY;
		case F:
			return DARK_KHAKI;
		case G:
			return MAROON;
		case H:
			return BLUE_VIOLET;
		case I:
			return MEDIUM_SEA_GREEN;
		case J:
			return Color.BLACK;
		case X:
			return SILVER;
		default:
			return DEFAULT_COLOR;
		}
	}

	//============================================

	/** 座位状态代码，按名称查找 */
	public static enum StatusCode {
		BA, GR, RE, GN, YE, BL, OR;
	}

	/**
	 * 获取座位状态颜色
	 * @param statusCode 状态代码
	 * @return 颜色值
	 */
	public static int statusColor(String statusCode) {
		switch (StatusCode.valueOf(statusCode)) {
		case RE:
			return Color.RED;
		case GN:
			return Color.GREEN;
		case YE:
			return Color.YELLOW;
		case BL:
			return Color.BLUE;
		default:
			return Color.GRAY;
		}
	}

	/**
	 * 判断是否有效的座位代码，BA, GR, RE, GN, YE, BL, OR
	 * @param seatStatusCode 状态代码
	 * @return true为有效的
	 */
	public static Boolean isActiveStatus(String seatStatusCode) {
		try {
			switch (StatusCode.valueOf(seatStatusCode)) {
			case BA:
			case GR:
			case RE:
			case GN:
			case YE:
			case BL:
			case OR:
				return (true);
			default:
				return (false);
			}
		} catch (Exception err) {
			return (false);
		}
	}

	/**
	 * 是否包含有中文、日文、韩文双字元
	 * @param str 待检查的字符串
	 * @return false 否
	 */
	public static boolean containsDoubleByte(String str) {
		boolean result = false;
		try {
			String vChar;
			char[] charArray = str.toCharArray();
			int[] indexArray;
			for (int i = 0; i < charArray.length; i++) {
				vChar = charArray[i] + "";
				byte[] bytes = vChar.getBytes();
				if (bytes.length != 1) {
					indexArray = new int[2];
					indexArray[0] = bytes[0] & 0xFF;
					indexArray[1] = bytes[1] & 0xFF;
					if (indexArray[0] >= 129 && indexArray[0] <= 254
							&& indexArray[1] >= 64 && indexArray[1] <= 254) {
						result = true;
						break;
					}
				}
			}
		} catch (Exception err) {
		}
		return result;
	}
}
