/*
 * Callback run after the settings have been written to preferences.
 */
package de.selreto.android.avnc;

interface SettingsSavedListener {

    void onSaved();

}
