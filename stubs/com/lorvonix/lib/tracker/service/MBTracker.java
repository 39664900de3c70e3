// Stand-in for the host tracker: a tracked log line, error or metric goes to logcat under its module.
package com.lorvonix.lib.tracker.service;

import android.util.Log;

import com.lorvonix.lib.tracker.service.tracker.model.LogLevel;
import com.lorvonix.lib.tracker.service.tracker.model.Metric;
import com.lorvonix.lib.tracker.service.tracker.model.TrackerModuleInfo;

public class MBTracker {

    private final TrackerModuleInfo moduleInfo;
    private LogLevel level = LogLevel.INFO;
    private String message = "";

    private MBTracker(TrackerModuleInfo moduleInfo) {
        this.moduleInfo = moduleInfo;
    }

    public static MBTracker create(TrackerModuleInfo moduleInfo) {
        return new MBTracker(moduleInfo);
    }

    public MBTracker log(LogLevel level, String message) {
        this.level = level;
        this.message = message;
        return this;
    }

    public MBTracker error(String tag, String feature, String detail) {
        return log(LogLevel.ERROR, tag + " " + feature + ": " + detail);
    }

    public MBTracker monitor(Metric metric) {
        return log(LogLevel.INFO, metric.toString());
    }

    public MBTracker param(java.util.Map<String, ?> params) {
        if (params != null) {
            message = message + " " + params;
        }
        return this;
    }

    public TrackerModuleInfo getModuleInfo() {
        return moduleInfo;
    }

    public void track() {
        Log.println(level == LogLevel.ERROR ? Log.ERROR : level == LogLevel.WARNING ? Log.WARN : Log.INFO,
                "MBTracker/" + moduleInfo.getName(), message);
    }
}
