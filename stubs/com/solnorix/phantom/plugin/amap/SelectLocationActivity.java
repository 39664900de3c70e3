// Stand-in for the map plug-in's place picker: with no map or GPS, the place picked is the first of
// the places the caller passed (extra's "locations"), else the one the setting im.map.place names as
// JSON ({lat, lng, title, snippet, provinceName, cityName}); none gives "noChoose".
package com.solnorix.phantom.plugin.amap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class SelectLocationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JsonObject place = null;
        String extra = getIntent().getData() == null ? null : getIntent().getData().getQueryParameter("extra");
        if (extra != null) {
            JsonElement locations = JsonParser.parseString(extra).getAsJsonObject().get("locations");
            if (locations != null && !locations.isJsonNull()) {
                JsonElement list = locations.isJsonPrimitive() ? JsonParser.parseString(locations.getAsString()) : locations;
                if (list.isJsonArray() && ((JsonArray) list).size() > 0) {
                    place = ((JsonArray) list).get(0).getAsJsonObject();
                }
            }
        }
        String setting = System.getProperty("im.map.place");
        if (place == null && setting != null) {
            place = JsonParser.parseString(setting).getAsJsonObject();
        }
        if (place == null) {
            place = new JsonObject();
            place.addProperty("result", "noChoose");
        } else {
            place.addProperty("locType", getIntent().getData().getQueryParameter("locType"));
        }
        setResult(RESULT_OK, new Intent().putExtra("params", place.toString()));
        finish();
    }
}
