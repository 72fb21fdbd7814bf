/*
 * Fetches the watch's supported languages and lists them, then asks for the current language so
 * its row can be checked; a tapped row is sent to the watch through setLanguage. The second
 * request starts only after the list is built, so the check lands on the new adapter. mLanguages
 * mirrors the adapter rows in order, which is how a tapped position maps back to a language. Every
 * watch callback is posted to the UI thread before it touches views or shows a toast.
 */
package com.prileren.android.tsport3.presentation;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.base.AcBase;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.model.WatchLanguage;
import com.prileren.android.tsport3.presentation.widget.Show;

import java.util.ArrayList;
import java.util.List;

/**
 * The languages the watch offers, with its current one checked; a tap sets it on the watch.
 */
public class AcLanguageSelect extends AcBase {
    private ListView mList;
    /**
     * Kept in the same order as the list rows and empty until the watch answers, so no row can be
     * tapped before then.
     */
    private final List<WatchLanguage> mLanguages = new ArrayList<>();
    private IWearable mWearableHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_language_select);
        showToolbar(R.string.settings_language);
        mList = findViewById(R.id.language_list);
        mList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Single-choice mode moves the check to the tapped row at once, before the watch has
        // answered the request.
        mList.setOnItemClickListener((parent, view, position, id) -> setLanguage(mLanguages.get(position)));
        mWearableHelper = LwBluetoothManager.getInstance().getWearableHelper();
        mWearableHelper.getSupportLanguages(new UseCase.UseCaseCallback<List<WatchLanguage>>() {
            @Override
            public void onSuccess(List<WatchLanguage> languages) {
                runOnUiThread(() -> showLanguages(languages));
            }

            @Override
            public void onError() {
                runOnUiThread(() -> Show.toast(AcLanguageSelect.this, R.string.device_not_connect));
            }
        });
    }

    private void showLanguages(List<WatchLanguage> languages) {
        mLanguages.clear();
        mLanguages.addAll(languages);
        List<String> names = new ArrayList<>();
        String[] labels = getResources().getStringArray(R.array.watch_languages);
        // The label array is indexed by enum ordinal, so watch_languages must name every
        // WatchLanguage in declaration order, not just the supported ones; e.g. a language of
        // ordinal 3 always shows labels[3] even if it is the first supported language.
        for (WatchLanguage language : languages) names.add(labels[language.ordinal()]);
        mList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        mWearableHelper.getLanguage(new UseCase.UseCaseCallback<WatchLanguage>() {
            @Override
            public void onSuccess(WatchLanguage current) {
                runOnUiThread(() -> mList.setItemChecked(mLanguages.indexOf(current), true));
            }

            @Override
            public void onError() {
            }
        });
    }

    private void setLanguage(WatchLanguage language) {
        mWearableHelper.setLanguage(language, new UseCase.UseCaseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
                runOnUiThread(() -> Show.toast(AcLanguageSelect.this, R.string.save_success));
            }

            @Override
            public void onError() {
                runOnUiThread(() -> Show.toast(AcLanguageSelect.this, R.string.device_not_connect));
            }
        });
    }
}
