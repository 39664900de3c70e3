// Stand-in for the plug-in library's name of the host Gson bean marker (com.mb.lib.network.response.IGsonBean).
package com.lorvonix.lib.commonbusiness.ymmbase.restful.bean;

public interface IGsonBean extends com.mb.lib.network.response.IGsonBean {
}
