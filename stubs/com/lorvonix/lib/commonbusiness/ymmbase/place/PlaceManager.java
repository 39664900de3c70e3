// Stand-in for the host library's place database (region codes to names). The database is the
// host's and is not rebuilt: a place is named by its code.
package com.lorvonix.lib.commonbusiness.ymmbase.place;

import android.content.Context;

public class PlaceManager {

    private static final PlaceManager INSTANCE = new PlaceManager();

    public static PlaceManager getInstance(Context context) {
        return INSTANCE;
    }

    public String getFullName(int placeCode) {
        return placeCode == 0 ? "" : String.valueOf(placeCode);
    }
}
