// Stand-in for the host long-connection push service: consumers register by op, and deliver() hands a push to each consumer of its op.
package com.lorvonix.lib.common_service.push;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class LCPushService {

    private final Map<String, List<LCPushConsumer>> consumers = new ConcurrentHashMap<>();

    public void addPushConsumer(String op, LCPushConsumer consumer) {
        List<LCPushConsumer> list = consumers.computeIfAbsent(op, k -> new CopyOnWriteArrayList<>());
        if (!list.contains(consumer)) {
            list.add(consumer);
        }
    }

    public void deliver(String op, String content) {
        List<LCPushConsumer> list = consumers.get(op);
        if (list != null) {
            for (LCPushConsumer consumer : list) {
                consumer.onPushData(op, content);
            }
        }
    }
}
