// Stand-in for the host tracker's page: the name its page views are tracked under.
package com.lorvonix.lib.tracker.service.pub;

public interface IPage {

    String getPageAlias();
}
