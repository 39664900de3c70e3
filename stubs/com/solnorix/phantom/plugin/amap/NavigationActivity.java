// Stand-in for the map plug-in's navigation page: shows the place it is asked to navigate to (the
// "extra" of its uri), draws no map.
package com.solnorix.phantom.plugin.amap;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class NavigationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getData() == null ? null : getIntent().getData().getQueryParameter("extra"));
        setContentView(text);
    }
}
