// Stand-in for the host's statistics logger.
package com.lorvonix.lib.commonbusiness.ymmbase.util;

import com.lorvonix.lib.commonbusiness.ymmbase.statistics.builder.CommonLogBuilder;
import com.lorvonix.lib.commonbusiness.ymmbase.statistics.builder.MonitorLogBuilder;

public class YmmLogger {

    public static CommonLogBuilder commonLog() {
        return new CommonLogBuilder();
    }

    public static MonitorLogBuilder monitorLog() {
        return new MonitorLogBuilder();
    }
}
