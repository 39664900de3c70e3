// Stand-in for the common-service name of the host network module's request header (com.mb.lib.network.service.HttpHeader).
package com.lorvonix.lib.common_service.http;

public class HttpHeader extends com.mb.lib.network.service.HttpHeader {

    public HttpHeader(String name, String value) {
        super(name, value);
    }
}
