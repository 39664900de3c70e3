// Stand-in for the host's scheme router: turns a route uri into the intent of a page.
package com.lorvonix.lib.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public interface SchemeParser {

    Intent parse(Context context, Uri uri);
}
