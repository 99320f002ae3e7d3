/*
 * Settings screen for choosing the app language. It preselects the saved language in a spinner,
 * and on submit it saves and applies the chosen locale, then asks the hosting activity to refresh.
 */
package com.midedor.kelvin.ticketapp.page;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.midedor.kelvin.ticketapp.base.BaseFragment;
import com.midedor.kelvin.ticketapp.base.Refreshable;
import com.midedor.ticketapp.R;
import com.midedor.ticketapp.util2.AppInitializer;
import com.midedor.ticketapp.util2.LanguageUtil;

public final class SettingsPage extends BaseFragment {

    /**
     * The host activity, cast in onAttach, so a host that does not implement Refreshable fails
     * there with a ClassCastException.
     */
    private Refreshable listener;

    @Override
    public int getTitleRes() {
        return R.string.setting;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_settings, container, false);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        listener = (Refreshable) activity;
    }

    @Override
    public void setupViews(final View view) {
        final Spinner languageSpinner = (Spinner) view.findViewById(R.id.spr_language);
        // Built once per view setup and used both for the initial selection and when the choice is
        // saved.
        final AppInitializer initializer = new AppInitializer(getActivity());
        final ArrayAdapter<CharSequence> langAdapter = new ArrayAdapter<>(
                getActivity(),
                android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.choose_language)
        );
        // The closed spinner uses the simple item layout, and the open list uses the dialog item
        // layout.
        langAdapter.setDropDownViewResource(android.R.layout.select_dialog_item);

        languageSpinner.setPrompt(getResources().getString(R.string.language));           // prompt
        languageSpinner.setAdapter(langAdapter);                                // contents
        // Spinner positions must follow the same order as LanguageUtil's language indices, since
        // localeIndex's result is used directly as the selection.
        languageSpinner.setSelection(LanguageUtil.localeIndex(initializer.getLanguage()));             // default selection

        // submit language change
        final Button btnSubmitLang = (Button) view.findViewById(R.id.btn_setting_submit);
        btnSubmitLang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // update locale
                initializer.saveLanguage(LanguageUtil.indexToLocale(languageSpinner.getSelectedItemPosition()));
                // The new locale is saved first and then applied.
                initializer.applyLanguage();
                // refresh page content
                listener.refresh();
            }
        });
    }
}
