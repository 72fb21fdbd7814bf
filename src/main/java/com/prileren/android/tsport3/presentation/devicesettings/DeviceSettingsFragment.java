/*
 * Shows ringtone and vibration switches that mirror and change the phone's ringer mode and
 * vibrate-when-ringing system setting, plus a hidden disconnect alert switch stored in the app
 * configuration. onCreate loads the preference XML, looks up the switches, attaches one shared
 * change listener and calls initActivityState to copy the current system state into them. Each
 * accepted change writes through AudioManager or Settings.System and then re-reads that state, so
 * the switches show what the system actually applied. Disconnect alert changes are saved and also
 * passed to the presenter, which must be set before any change arrives.
 */
package com.prileren.android.tsport3.presentation.devicesettings;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.provider.Settings;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.LovewinApplication;

import timber.log.Timber;

public class DeviceSettingsFragment extends PreferenceFragment implements
        DeviceSettingsContract.View {

    /**
     * Held in static fields; the change listener tells which switch fired by comparing against
     * these references.
     */
    private static SwitchPreference mDisAlertPreference;
    private static SwitchPreference mRingtonePreference;
    private static SwitchPreference mVibrationPreference;

    private AudioManager mAudioManager;

    private DeviceSettingsContract.Presenter mPresenter;

    public DeviceSettingsFragment() {
        // Required empty public constructor
    }

    public static DeviceSettingsFragment newInstance() {
        return new DeviceSettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        addPreferencesFromResource(R.xml.alert_setting_preference);
        //Get the SwitchPreference Object
        mDisAlertPreference = (SwitchPreference) findPreference("disconnect_alert_preference");
        //The disconnect alert is not shown in the settings screen
        getPreferenceScreen().removePreference(mDisAlertPreference);

        // The disconnect switch is removed from the screen but still referenced, so its listener
        // and checked state are still set below.
        mRingtonePreference = (SwitchPreference) findPreference("ringtone_preference");
        mVibrationPreference = (SwitchPreference) findPreference("vibration_preference");
        initPreferences();
        // setChecked does not call the change listener, so syncing the switches here writes
        // nothing back to the system.
        initActivityState();
    }

    /**
     * Attach the change listener to the preference entries
     */
    private void initPreferences() {
        mDisAlertPreference.setOnPreferenceChangeListener(mOnChangeListener);

        mRingtonePreference.setOnPreferenceChangeListener(mOnChangeListener);
        mVibrationPreference.setOnPreferenceChangeListener(mOnChangeListener);

    }

    /**
     * Maps the ringer mode to the two switches: silent turns both off, vibrate turns ringtone off
     * and vibration on, and normal turns ringtone on with vibration following
     * VIBRATE_WHEN_RINGING. Any other mode leaves both switches as they were.
     */
    private void initActivityState() {
        mDisAlertPreference.setChecked(LovewinApplication.getConfiguration().getDisconnectAlert(LovewinApplication.getContext()));
        int mode = mAudioManager.getRingerMode();
        if (mode == AudioManager.RINGER_MODE_SILENT) {
            mRingtonePreference.setChecked(false);
            mVibrationPreference.setChecked(false);
        } else if (mode == AudioManager.RINGER_MODE_VIBRATE) {
            mRingtonePreference.setChecked(false);
            mVibrationPreference.setChecked(true);
        } else if (mode == AudioManager.RINGER_MODE_NORMAL) {
            mRingtonePreference.setChecked(true);
            // A missing setting reads as 0, which counts as vibration off.
            int vibrateWhenRinging = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 0);
            if (vibrateWhenRinging > 0) {
                mVibrationPreference.setChecked(true);
            } else {

                mVibrationPreference.setChecked(false);
            }
        }
    }

    /**
     * Returning false rejects the toggle so the switch keeps its old state; returning true lets it
     * flip, after which initActivityState overwrites both switches from system state.
     */
    Preference.OnPreferenceChangeListener mOnChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {

            try {
                // Mode and vibrate setting are read before any write, so each branch decides from
                // the state that existed before this change.
                int mode = mAudioManager.getRingerMode();
                int vibrateWhenRinging = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 0);
                if (preference == mDisAlertPreference) {
                    LovewinApplication.getConfiguration().setDisconnectAlert(LovewinApplication.getContext(), (Boolean) newValue);

                    mPresenter.toggleLinkLossAlert((Boolean) newValue);
                } else if (preference == mRingtonePreference) {
                     // Turning the ringtone on sets normal mode, and coming from vibrate mode also
                     // sets vibrate-when-ringing to 1. Example: in vibrate mode, switching the
                     // ringtone on gives normal mode with the setting at 1, so initActivityState
                     // shows both switches on.
                     if ((Boolean) newValue) {
                        mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        mAudioManager.adjustVolume(AudioManager.ADJUST_SAME, 0);
                        if (mode == AudioManager.RINGER_MODE_VIBRATE) {
                            Settings.System.putInt(getActivity().getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 1);

                        }
                    } else {
                        // Turning the ringtone off falls back to vibrate mode if
                        // vibrate-when-ringing was set, otherwise to silent, so the vibration
                        // switch keeps its state.
                        if (vibrateWhenRinging > 0) {
                            mAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                        } else
                            mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    }
                } else if (preference == mVibrationPreference) {
                    if ((Boolean) newValue) {
                        // In silent mode, vibration is enabled by moving to vibrate mode;
                        // otherwise the ringer mode stays and only vibrate-when-ringing is set to
                        // 1.
                        if (mode == AudioManager.RINGER_MODE_SILENT) {
                            mAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                        } else {

                            Settings.System.putInt(getActivity().getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 1);
                        }
                    } else {
                        // Turning vibration off in normal mode clears vibrate-when-ringing; in any
                        // other mode the ringer goes silent.
                        if (mode == AudioManager.RINGER_MODE_NORMAL) {
                            Settings.System.putInt(getActivity().getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 0);
                        } else {
                            mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        }
                    }
                } else {
                    Timber.e("onPreferenceChange error preference");
                    return false;
                }
            } catch (SecurityException e) {
                if (Build.VERSION.SDK_INT >= 0x17) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                    startActivityForResult(intent, 0x89);
                }
                return false;
            }
            //refresh the state from system

            initActivityState();
            return true;
        }
    };

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The presenter is destroyed before super, which relies on setPresenter having run.
        mPresenter.destroy();
        super.onDestroy();
    }

    /**
     * Loading and empty-data callbacks have no effect on this screen.
     */
    @Override
    public void setLoadingIndicator(boolean active) {

    }

    @Override
    public void setPresenter(DeviceSettingsContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void showNoData() {

    }


}
