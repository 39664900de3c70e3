// Stand-in for the plug-in library's name of the host response base (com.mb.lib.network.response.BaseResponse).
package com.lorvonix.lib.commonbusiness.network;

public class BaseResponse extends com.mb.lib.network.response.BaseResponse {
}
