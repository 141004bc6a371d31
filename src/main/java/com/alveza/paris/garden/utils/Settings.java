/*
 * Wraps the app's default SharedPreferences to hold a settings version number and an OAuth token.
 * Each setter writes and commits at once. A missing version reads as 0 and a missing token as
 * null.
 */
package com.alveza.paris.garden.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Settings {
    public static final int SETTINGS_CURRENT_VERSION = 1;

    public static final String SETTINGS_VERSION = "prefs_settings";
    private static final String OAUTH_TOKEN_KEY = "prefs_oauth_token";

    private SharedPreferences settings;
    /**
     * The editor is static, so creating another Settings replaces the one editor that all
     * instances write through.
     */
    private static SharedPreferences.Editor editor;

    public static final Settings loadSettings(Context context) {
        return new Settings(PreferenceManager.getDefaultSharedPreferences(context));
    }

    private Settings(SharedPreferences settings) {
        this.settings = settings;

        editor = this.settings.edit();
    }

    private void save() {
        // commit writes to storage synchronously on the calling thread.
        editor.commit();
    }

    public int getSettingsVersion() {
        return settings.getInt(SETTINGS_VERSION, 0);
    }

    public void setSettingsVersion(int version) {
        editor.putInt(SETTINGS_VERSION, version);
        save();
    }

    public String getOAuthTokenKey() {
        return settings.getString(OAUTH_TOKEN_KEY, null);
    }

    public void setOAuthTokenKey(String authToken) {
        editor.putString(OAUTH_TOKEN_KEY, authToken);
        save();
    }

}
