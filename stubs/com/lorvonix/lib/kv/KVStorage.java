// Stand-in for the host's key-value storage: one named store, kept in SharedPreferences.
package com.lorvonix.lib.kv;

import android.content.Context;

import com.lorvonix.lib.commonbusiness.ymmbase.util.SharedPreferenceUtil;

public class KVStorage {

    private final Context context;
    private final String name;

    public KVStorage(Context context, String name) {
        this.context = context;
        this.name = "kv_" + name;
    }

    /** A null value removes the key. */
    public void put(String key, Object value) {
        SharedPreferenceUtil.put(context, name, key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        Object value = SharedPreferenceUtil.getAll(context, name).get(key);
        if (value == null || (defaultValue != null && !defaultValue.getClass().isInstance(value))) {
            return defaultValue;
        }
        return (T) value;
    }
}
