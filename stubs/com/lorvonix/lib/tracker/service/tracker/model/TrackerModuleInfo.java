// Stand-in for the host tracker's module name that a tracked event is filed under.
package com.lorvonix.lib.tracker.service.tracker.model;

public class TrackerModuleInfo {

    public static final TrackerModuleInfo APP_MODULE = new TrackerModuleInfo("app");

    private final String name;

    private TrackerModuleInfo(String name) {
        this.name = name;
    }

    public static TrackerModuleInfo create(String name) {
        return new TrackerModuleInfo(name);
    }

    public String getName() {
        return name;
    }
}
