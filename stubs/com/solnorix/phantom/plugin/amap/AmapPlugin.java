// Stand-in for the map plug-in: no map is drawn. Loading it puts its pages on the host's "activity"
// routes: nav_select_location (picks a place and gives it back), nav_view_location and
// truck_map_main (the navigation page, which shows the coordinates it was given).
package com.solnorix.phantom.plugin.amap;

import android.content.Context;
import android.content.Intent;

import com.mb.framework.MBModule;

public class AmapPlugin {

    public static void register(Context context) {
        MBModule.register(context, "activity").router().delegateTo((request, response) -> {
            String path = request.uri.getPath();
            if ("/nav_select_location".equals(path)) {
                response.intent = new Intent(request.context, SelectLocationActivity.class).setData(request.uri);
            } else if ("/nav_view_location".equals(path) || "/truck_map_main".equals(path)) {
                response.intent = new Intent(request.context, NavigationActivity.class).setData(request.uri);
            }
        });
    }
}
