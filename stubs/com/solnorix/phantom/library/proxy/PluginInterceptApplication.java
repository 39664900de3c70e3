// Stand-in for the phantom plug-in framework: the Application a plug-in's entry class extends. The
// host's stand-ins that need a context without being handed one take this application.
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
    }
}
