// Stand-in for the common-service name of the host network module service (com.mb.lib.network.service.NetworkModuleService).
package com.lorvonix.lib.common_service.http;

import com.mb.lib.network.service.NetworkModuleService;

public class HttpService extends NetworkModuleService {
}
