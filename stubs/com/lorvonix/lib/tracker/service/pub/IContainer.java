// Stand-in for the host tracker's page container: the page name events on it are filed under.
package com.lorvonix.lib.tracker.service.pub;

public interface IContainer {

    String getContentPageName();
}
