// Stand-in for the host's main tab bar: a fixed row of tabs, each named by the service and remote
// method that give its Fragment, and the bubble ("pop") shown over one of them.
package com.lorvonix.biz.maintab;

import java.util.Arrays;
import java.util.List;

public class MaintabService {

    private final List<String> tabs = Arrays.asList(
            "home",
            key("com.solnorix.phantom.plugin.ymm.im/CargoChatService", "cargoChatFragment"),
            "mine");

    private String popTab;
    private String popMessage;

    private static String key(String serviceName, String methodName) {
        return serviceName + "#" + methodName;
    }

    public boolean isShowInMainTab(String serviceName, String methodName) {
        return tabs.contains(key(serviceName, methodName));
    }

    public int getMainTabPos(String serviceName, String methodName) {
        return tabs.indexOf(key(serviceName, methodName));
    }

    public void showTabPop(String serviceName, String methodName, String message) {
        if (isShowInMainTab(serviceName, methodName)) {
            popTab = key(serviceName, methodName);
            popMessage = message;
        }
    }

    public void hideTabPop() {
        popTab = null;
        popMessage = null;
    }

    /** The bubble shown over that tab, or null. */
    public String getTabPop(String serviceName, String methodName) {
        return key(serviceName, methodName).equals(popTab) ? popMessage : null;
    }
}
