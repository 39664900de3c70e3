// Stand-in for the host's environment service: the environment is the setting im.env ("dev" unless
// set; "release" is the release environment), and files are served by the IM server stand-in
// (http://127.0.0.1:<im.server.port>/).
package com.lorvonix.lib.common_service;

public class IEnvironmentService {

    public String getCurrentEnv() {
        return System.getProperty("im.env", "dev");
    }

    public boolean isReleaseEnv() {
        return "release".equals(getCurrentEnv());
    }

    public String getFullFileUrl(String path) {
        String base = "http://127.0.0.1:" + System.getProperty("im.server.port", "8080") + "/";
        return path.startsWith("/") ? base + path.substring(1) : base + path;
    }
}
