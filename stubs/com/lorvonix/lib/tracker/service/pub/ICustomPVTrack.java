// Stand-in for the host tracker's page-view contract: a page names its alias, module and the values its page-view event carries.
package com.lorvonix.lib.tracker.service.pub;

import com.lorvonix.lib.tracker.service.tracker.model.TrackerModuleInfo;

import java.util.Map;

public interface ICustomPVTrack {

    Map<String, ?> getTrackValues();

    String getPageAlias();

    TrackerModuleInfo getModuleInfo();

    Map<String, ?> getMetricTags();
}
