// Stand-in for the host's statistics log builders: an enqueued log goes to logcat.
package com.lorvonix.lib.commonbusiness.ymmbase.statistics.builder;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LogBuilder<T extends LogBuilder<T>> {

    protected final Map<String, Object> params = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public T param(String key, Object value) {
        params.put(key, value);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T param(Map<String, ?> values) {
        if (values != null) {
            params.putAll(values);
        }
        return (T) this;
    }

    public T elementId(String elementId) {
        return param("element_id", elementId);
    }

    public void enqueue() {
        Log.i("YmmLogger", getClass().getSimpleName() + params);
    }
}
