package com.zalralor.models;

import com.zalralor.helpers.Keys;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One row of a feed: string values by key name.
 */
public class DataRow implements Serializable {
    private static final long serialVersionUID = 1L;

    private final HashMap<String, String> values = new HashMap<>();

    /** The value under the key name that the string resource keyResId holds. */
    public String getValue(int keyResId) {
        return getValue(Keys.get(keyResId));
    }

    public String getValue(String key) {
        return values.get(key);
    }

    public void setValue(String key, String value) {
        values.put(key, value);
    }
}
