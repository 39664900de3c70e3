// Stand-in for the host's service set-up: puts the host's stand-in services into ApiManager, as the
// host has them before any plug-in starts.
package com.solnorix.phantom.library.proxy;

import com.lorvonix.biz.cargo.api.CargoPluginService;
import com.lorvonix.biz.configcenter.service.ConfigCenterService;
import com.lorvonix.biz.configcenter.service.MBConfigService;
import com.lorvonix.biz.host.api.HostPayService;
import com.lorvonix.biz.maintab.MaintabService;
import com.lorvonix.lib.account.AccountPageService;
import com.lorvonix.lib.call.log.CallLogService;
import com.lorvonix.lib.common_service.IEnvironmentService;
import com.lorvonix.lib.common_service.ShareService;
import com.lorvonix.lib.common_service.push.LCConnectionService;
import com.lorvonix.lib.comp_config_api.IConfigApi;
import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.experience.service.ExperienceService;
import com.lorvonix.lib.plugin.service.IPluginController;
import com.lorvonix.lib.plugin.service.PluginControllerImpl;
import com.lorvonix.lib.voice.api.IVoiceConvertService;
import com.lorvonix.service.inbox.InboxMsgService;

public class HostServices {

    public static void register() {
        ApiManager.registerImpl(AccountPageService.class, new AccountPageService());
        ApiManager.registerImpl(CallLogService.class, new CallLogService());
        ApiManager.registerImpl(CargoPluginService.class, new CargoPluginService());
        ApiManager.registerImpl(ConfigCenterService.class, new ConfigCenterService());
        ApiManager.registerImpl(ExperienceService.class, new ExperienceService());
        ApiManager.registerImpl(HostPayService.class, new HostPayService());
        ApiManager.registerImpl(IConfigApi.class, new IConfigApi());
        ApiManager.registerImpl(IEnvironmentService.class, new IEnvironmentService());
        ApiManager.registerImpl(InboxMsgService.class, new InboxMsgService());
        ApiManager.registerImpl(IPluginController.class, new PluginControllerImpl());
        ApiManager.registerImpl(IVoiceConvertService.class, new IVoiceConvertService());
        ApiManager.registerImpl(LCConnectionService.class, new LCConnectionService());
        ApiManager.registerImpl(MaintabService.class, new MaintabService());
        ApiManager.registerImpl(MBConfigService.class, new MBConfigService());
        ApiManager.registerImpl(ShareService.class, new ShareService());
    }
}
