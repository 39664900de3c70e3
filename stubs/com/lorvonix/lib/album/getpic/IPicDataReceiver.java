// Stand-in for the host's album picker: receives the picked files, or hears that nothing was picked.
package com.lorvonix.lib.album.getpic;

import java.io.File;
import java.util.List;

public interface IPicDataReceiver {

    void onDataReceived(int from, List<? extends File> files);

    void onCanceled();
}
