/*
 * Holds a request's form fields in a LinkedHashMap, so iteration follows first insertion. Putting
 * an existing key replaces its value but keeps its place.
 */
package com.miroto.utillibrary.net;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/** Form fields of one request, in the order they were put. */
public class RequestParams {
    private final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    public String get(String key) {
        return params.get(key);
    }

    public ArrayList<String> getKeys() {
        // A fresh copy on each call, so changing the list leaves the fields untouched.
        return new ArrayList<>(params.keySet());
    }

    public AbstractMap<String, String> getParams() {
        // Returns the live map, not a copy, so changes made through it change the fields.
        return params;
    }
}
