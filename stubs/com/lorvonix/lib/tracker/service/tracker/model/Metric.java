// Stand-in for the host tracker's metric: a code, a unit, a value and tags.
package com.lorvonix.lib.tracker.service.tracker.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class Metric {

    private final String code;
    private final String unit;
    private final double value;
    private final Map<String, String> tags = new LinkedHashMap<>();

    private Metric(String code, String unit, double value) {
        this.code = code;
        this.unit = unit;
        this.value = value;
    }

    public static Metric create(String code, String unit, double value) {
        return new Metric(code, unit, value);
    }

    public Metric appendTag(String key, String value) {
        tags.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return code + " " + unit + "=" + value + " " + tags;
    }
}
