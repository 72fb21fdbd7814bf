/*
 * Shows two switches, one for Google Maps and one for AMap, both backed by a single stored
 * boolean. onCreate inflates the preference XML, finds both switches by key, attaches the shared
 * listener and sets their checked state from configuration. Changing either switch writes the
 * value, resyncs both switches and finishes the hosting activity. The presenter is only held here
 * and destroyed in onDestroy.
 */
package com.prileren.android.tsport3.presentation.mapsettings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.LovewinApplication;

import timber.log.Timber;

public class MapSettingsFragment extends PreferenceFragment implements MapSettingsContract.View {
    /**
     * Set in onCreate; the listener tells the two switches apart by comparing references against
     * these fields.
     */
    private static SwitchPreference mGooglePreference;
    private static SwitchPreference mAmapPreference;
    private MapSettingsContract.Presenter mPresenter;
    Preference.OnPreferenceChangeListener mOnChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Google on stores true and AMap on stores false; for example, turning AMap off runs
            // setGoogleMap(!false) and stores true.
            try{
                if (preference == mGooglePreference) {
                    LovewinApplication.getConfiguration().setGoogleMap(LovewinApplication.getContext(), (Boolean) newValue);
                } else if(preference == mAmapPreference){
                    LovewinApplication.getConfiguration().setGoogleMap(LovewinApplication.getContext(), !(Boolean) newValue);
                } else {
                    Timber.e("onPreferenceChange error preference");
                    return false;
                }
            }catch (SecurityException e){
                return false;
            }

            // Both switches are reset from the stored value, so they always show opposite states,
            // before the activity closes.
            initActivityState();
            getActivity().finish();
            // Returning true lets the preference accept the new value.
            return true;
        }
    };

    public static MapSettingsFragment newInstance() {
        return new MapSettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.map_setting_preference);
        // These keys must match the XML; a missing key gives null, and initPreferences would then
        // throw.
        mGooglePreference = (SwitchPreference) findPreference("google_map");
        mAmapPreference = (SwitchPreference) findPreference("amap_map");
        initPreferences();
        initActivityState();
    }

    private void initPreferences() {
        mGooglePreference.setOnPreferenceChangeListener(mOnChangeListener);
        mAmapPreference.setOnPreferenceChangeListener(mOnChangeListener);
    }

    private void initActivityState() {
        boolean google = LovewinApplication.getConfiguration().isGoogleMap(LovewinApplication.getContext());
        mGooglePreference.setChecked(google);
        mAmapPreference.setChecked(!google);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Destroys the presenter if setPresenter was called; a restored instance may have none.
     */
    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void setPresenter(MapSettingsContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {

    }

    @Override
    public void showNoData() {

    }
}
