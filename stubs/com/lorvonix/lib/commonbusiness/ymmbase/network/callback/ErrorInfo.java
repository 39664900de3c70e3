// Stand-in for the plug-in library's name of the host network error (com.mb.lib.network.error.ErrorInfo).
package com.lorvonix.lib.commonbusiness.ymmbase.network.callback;

public class ErrorInfo extends com.mb.lib.network.error.ErrorInfo {

    public ErrorInfo(int errorCode, String message) {
        super(errorCode, message);
    }
}
