// Stand-in for the host's monitor (technical) log builder.
package com.lorvonix.lib.commonbusiness.ymmbase.statistics.builder;

public class MonitorLogBuilder extends LogBuilder<MonitorLogBuilder> {

    public MonitorLogBuilder info() {
        return param("level", "info");
    }

    public MonitorLogBuilder model(String model) {
        return param("model", model);
    }

    public MonitorLogBuilder scenario(String scenario) {
        return param("scenario", scenario);
    }
}
