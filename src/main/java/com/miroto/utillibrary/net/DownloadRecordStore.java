/*
 * Keeps one JSON record per file name in private preferences, with the name as id and the expected
 * total length as totallength. DownloadTask writes the record before a download and removes it
 * once the file is complete, so a record left behind marks an unfinished download.
 */
package com.miroto.utillibrary.net;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/** Remembers, per download file name, its id and total length, so a download can resume. */
public class DownloadRecordStore {
    private static DownloadRecordStore instance;
    private final SharedPreferences prefs;

    private DownloadRecordStore(Context context) {
        // The application context is kept so that the single instance does not hold on to an
        // activity.
        prefs = context.getApplicationContext().getSharedPreferences("download_records", Context.MODE_PRIVATE);
    }

    public static synchronized DownloadRecordStore getInstance(Context context) {
        if (instance == null) instance = new DownloadRecordStore(context);
        return instance;
    }

    /** The record saved for [filename], or null. */
    public JSONObject getRecord(String filename) {
        String json = prefs.getString(filename, null);
        if (json == null) return null;
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            // Stored text that no longer parses reads as no record.
            return null;
        }
    }

    public void putRecord(String filename, long totalLength) {
        try {
            JSONObject record = new JSONObject().put("id", filename).put("totallength", totalLength);
            prefs.edit().putString(filename, record.toString()).apply();
        } catch (JSONException ignored) {
        }
    }

    public void removeRecord(String filename) {
        prefs.edit().remove(filename).apply();
    }
}
