// Stand-in for the host's newer config service: the same settings as ConfigCenterService.
package com.lorvonix.biz.configcenter.service;

public class MBConfigService extends ConfigCenterService {
}
