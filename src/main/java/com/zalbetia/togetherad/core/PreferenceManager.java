/*
 * Stores a single string, the last ad name type, in a private SharedPreferences file and reads it
 * back, with an empty string returned when nothing has been saved yet.
 */
package com.zalbetia.togetherad.core;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {
    private final Context mContext;

    public PreferenceManager(Context context) {
        mContext = context;
    }

    private SharedPreferences.Editor getEditer() {
        return getSharedPreferences().edit();
    }

    public String getLastAdNameType() {
        return getSharedPreferences().getString("last_ad_name_type", "");
    }

    public SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences("my_together_ad", Context.MODE_PRIVATE);
    }

    public void setLastAdNameType(String value) {
        SharedPreferences.Editor edit = getEditer();
        edit.putString("last_ad_name_type", value);
        // commit writes synchronously and blocks the calling thread until the file is written.
        edit.commit();
    }
}
