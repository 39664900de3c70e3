// Stand-in for the host's config component: the "other" block comes from the config center (group
// "other").
package com.lorvonix.lib.comp_config_api;

import com.lorvonix.biz.configcenter.service.ConfigCenterService;

public class IConfigApi {

    public OtherConfig getOtherConfig() {
        return new OtherConfig(new ConfigCenterService().getConfig("other", "keyWord", ""));
    }
}
