// Stand-in for the cargo plug-in's message contract: its Fragments take events from other plug-ins.
package com.lorvonix.pulgin.cargo.common.pay.lib;

import java.util.Map;

public interface MessageSubscribe {

    void onReceiveMessage(String event, Map<String, Object> params);
}
