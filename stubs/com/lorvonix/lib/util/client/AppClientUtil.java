// Stand-in for the host's client-type lookup: the same as the commonbusiness library's
// AppClientUtil (setting im.client.type).
package com.lorvonix.lib.util.client;

public class AppClientUtil extends com.lorvonix.lib.commonbusiness.ymmbase.util.AppClientUtil {
}
