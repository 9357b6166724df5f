package com.norvoria.quotes.Support;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.UUID;

/**
 * This install's own id: a random UUID made on the first call and kept in the default
 * preferences, so every later call returns the same.
 */
public class DeviceUUID {

    private static final String KEY = "device_uuid";

    public static String getUUID(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String uuid = prefs.getString(KEY, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY, uuid).apply();
        }
        return uuid;
    }
}
