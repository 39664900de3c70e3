// Stand-in for the phantom plug-in framework: the base of plug-in activities (an androidx
// FragmentActivity) that names its page for the host's page tracking.
package com.solnorix.phantom.library.proxy;

import androidx.fragment.app.FragmentActivity;

public class PluginInterceptActivity extends FragmentActivity {

    public String getContentPageName() {
        return getClass().getSimpleName();
    }

    public String getPageAlias() {
        return getContentPageName();
    }
}
