package com.midedor.ticketapp.util2;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

public final class AppInitializer {
	private SharedPreferences prefs;
	private String prefsName = "Preferences";
	private String langKey = "lang";
	private ContextWrapper context;
	
	public AppInitializer(ContextWrapper context) {
		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		this.context = context;
	}
	
	/**
	 * 获取当前语言环境
	 * @return 变量the language code
	 * 语言环境模式: ISO 639
	 * ENGLISH: en, CHINESE: zh
	 */
	public final String getLanguage() {
		return prefs.getString(langKey, Locale.CHINESE.toString());
	}
	
	/**
	 * 保存语言环境
	 * @param language the language code (ISO 639)
	 */
	public final void saveLanguage(Locale language) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(langKey, language.toString());
		edit.commit();
	}
	
	/**
	 * 根据当前语言环境设置相应语言
	 */
	public final void applyLanguage() {
		Configuration config = context.getResources().getConfiguration();
		config.locale = new Locale(getLanguage());
		context.getResources().updateConfiguration(config,
				context.getResources().getDisplayMetrics());
	}

}
