// Stand-in for the host tracker's module owner: the module a page's events are filed under.
package com.lorvonix.lib.tracker.service.pub;

import com.lorvonix.lib.tracker.service.tracker.model.TrackerModuleInfo;

public interface IModule {

    TrackerModuleInfo getModuleInfo();
}
