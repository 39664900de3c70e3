// Stand-in for the host's config center: a value is the setting im.config.<group>.<key>, read as the
// type of the default; without that setting (or if it does not parse) the default is given.
package com.lorvonix.biz.configcenter.service;

public class ConfigCenterService {

    @SuppressWarnings("unchecked")
    public <T> T getConfig(String group, String key, T defaultValue) {
        String value = System.getProperty("im.config." + group + "." + key);
        if (value == null || defaultValue == null) {
            return value == null ? defaultValue : (T) value;
        }
        try {
            if (defaultValue instanceof Integer) return (T) Integer.valueOf(value.trim());
            if (defaultValue instanceof Long) return (T) Long.valueOf(value.trim());
            if (defaultValue instanceof Double) return (T) Double.valueOf(value.trim());
            if (defaultValue instanceof Float) return (T) Float.valueOf(value.trim());
            if (defaultValue instanceof Boolean) return (T) Boolean.valueOf(value.trim());
            if (defaultValue instanceof String) return (T) value;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
        return defaultValue;
    }
}
