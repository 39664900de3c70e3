// Stand-in for the host long-connection push consumer.
package com.lorvonix.lib.common_service.push;

public interface LCPushConsumer {

    void onPushData(String op, String content);
}
