// Stand-in for the host's permission library: told when the user comes back from the app's system
// settings page.
package com.lorvonix.lib.permission;

public interface SettingListener {

    void onBack();
}
