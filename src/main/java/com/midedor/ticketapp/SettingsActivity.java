/*
 * Lets the user pick the app language from a spinner and, on submit, stores it, applies it and
 * restarts the app from its launch activity.
 */
package com.midedor.ticketapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.midedor.ticketapp.util2.AppInitializer;
import com.midedor.ticketapp.util2.LanguageUtil;

public class SettingsActivity extends CustomWindowActivity {

	/**
	 * Reads the saved language for the spinner, stores the chosen one and applies it.
	 */
	AppInitializer languagePrefs;
	Spinner languageSpinner;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_settings);
		languagePrefs = new AppInitializer(this);

		ArrayAdapter<String> languageAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.choose_language));
		languageAdapter.setDropDownViewResource(android.R.layout.select_dialog_item);
		languageSpinner = (Spinner) findViewById(R.id.spr_language);
		languageSpinner.setPrompt(getResources().getString(R.string.language));
		languageSpinner.setAdapter(languageAdapter);
		// LanguageUtil.localeIndex turns the stored language into a spinner position, and on
		// submit indexToLocale maps the position back. The order of the choose_language entries
		// must therefore match LanguageUtil's indexing in both directions.
		languageSpinner.setSelection(LanguageUtil.localeIndex(languagePrefs.getLanguage()));

		
		Button submitButton = (Button)findViewById(R.id.btn_setting_submit);
		submitButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The selected position is converted to a locale and stored before it is applied.
				languagePrefs.saveLanguage(LanguageUtil.indexToLocale(languageSpinner.getSelectedItemPosition()));
				languagePrefs.applyLanguage();
				// The new language, now applied, shows once this screen finishes and the app's
				// launch activity is relaunched with CLEAR_TOP, which removes activities that were
				// opened above it.
				SettingsActivity.this.finish();	
				// restart the app so the new language takes effect
				Intent i = SettingsActivity.this.getBaseContext().getPackageManager().getLaunchIntentForPackage( SettingsActivity.this.getBaseContext().getPackageName() );
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
				SettingsActivity.this.startActivity(i);
			}
			
		});
	}
	
	 
}
