package com.lorvonix.lib.im.base.service;

import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.tracker.service.MBTracker;
import com.lorvonix.lib.tracker.service.tracker.model.TrackerModuleInfo;
import com.mb.lib.network.service.NetworkModuleService;

/**
 * The host frameworks the IM module works through: the network module and a tracker filed under
 * the "im" module.
 */
public class FrameworkService {

    public static NetworkModuleService network() {
        return ApiManager.getImpl(NetworkModuleService.class);
    }

    /**
     * A new tracker each call, since a tracker holds the event being built.
     */
    public static MBTracker tracker() {
        return MBTracker.create(TrackerModuleInfo.create("im"));
    }
}
