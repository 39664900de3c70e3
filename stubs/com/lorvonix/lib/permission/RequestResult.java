// Stand-in for the host's permission library: the outcome of a request, all granted or some denied
// (the second list holds those the user denied for good).
package com.lorvonix.lib.permission;

import java.util.List;

public interface RequestResult {

    void onGranted(List<String> granted);

    void onDenied(List<String> denied, List<String> alwaysDenied);
}
