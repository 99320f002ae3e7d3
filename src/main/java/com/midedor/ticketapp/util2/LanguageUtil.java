package com.midedor.ticketapp.util2;

import java.util.Locale;

public final class LanguageUtil {

	public static int localeIndex(String language) {
		if(language.equals(Locale.CHINESE.toString())) {
			return 0;
		} else if(language.equals(Locale.ENGLISH.toString())) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * @param language
	 * Locale.CHINESE or Locale.ENGLISH
	 * @return 语言标签
	 */
	public static String toLangTag(Locale language) {
		if(language.equals(Locale.CHINESE)) {
			return "ZH-TW";
		} else if(language.equals(Locale.ENGLISH)) {
			return "EN-US";
		} else {
			return "ZH-TW";
		}
	}
	
	public static Locale indexToLocale(int languageIndex) {
		switch(languageIndex) {
		case(0):
			return Locale.CHINESE;
		case(1):
			return Locale.ENGLISH;
		default:
			return Locale.CHINESE;
		}
	}

}
