// Stand-in for the phantom plug-in framework: the Application a plug-in's entry class extends. Its
// onCreate puts the host's stand-in services in place first (HostServices), as the host has them
// before a plug-in starts; the host's stand-ins that need a context without being handed one take
// this application.
package com.solnorix.phantom.library.proxy;

import android.app.Application;

public class PluginInterceptApplication extends Application {

    private static Application sApplication;

    public static Application getApplication() {
        return sApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
        HostServices.register();
    }
}
