// Stand-in for the host's permission library: the outcome of a checked request.
package com.lorvonix.lib.permission;

import java.util.List;

public interface Action {

    void onGranted(List<String> granted);

    void onDenied(List<String> denied);
}
