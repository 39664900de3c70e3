// Stand-in for the host tracker's page tracker: page views and their durations go to logcat under
// the page's module and alias.
package com.lorvonix.lib.tracker.service;

import com.lorvonix.lib.tracker.service.pub.IModule;
import com.lorvonix.lib.tracker.service.pub.IPage;
import com.lorvonix.lib.tracker.service.tracker.model.LogLevel;
import com.lorvonix.lib.tracker.service.tracker.model.TrackerModuleInfo;

public class MBPageTracker {

    private final TrackerModuleInfo moduleInfo;
    private final String page;

    public MBPageTracker(TrackerModuleInfo defaultModule, IPage page) {
        TrackerModuleInfo own = page instanceof IModule ? ((IModule) page).getModuleInfo() : null;
        this.moduleInfo = own != null ? own : defaultModule;
        this.page = page.getPageAlias();
    }

    public MBTracker pv() {
        return pv(false);
    }

    public MBTracker pv(boolean fromResume) {
        return MBTracker.create(moduleInfo).log(LogLevel.INFO, "pv " + page + (fromResume ? " resume" : ""));
    }

    public MBTracker pvDuration() {
        return pvDuration(false);
    }

    public MBTracker pvDuration(boolean fromPause) {
        return MBTracker.create(moduleInfo).log(LogLevel.INFO, "pv_duration " + page + (fromPause ? " pause" : ""));
    }
}
