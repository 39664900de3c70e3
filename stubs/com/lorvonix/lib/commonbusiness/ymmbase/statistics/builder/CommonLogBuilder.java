// Stand-in for the host's common (user action) log builder.
package com.lorvonix.lib.commonbusiness.ymmbase.statistics.builder;

public class CommonLogBuilder extends LogBuilder<CommonLogBuilder> {

    public CommonLogBuilder page(String page) {
        return param("page", page);
    }

    public CommonLogBuilder refer(String refer) {
        return param("refer", refer);
    }

    public CommonLogBuilder tap() {
        return param("event", "tap");
    }

    public CommonLogBuilder view() {
        return param("event", "view");
    }
}
