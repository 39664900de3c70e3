// Stand-in for the host library's picture picker: picks through the album library's PictureSelector.
package com.lorvonix.lib.commonbusiness.ymmbase.getpic;

import android.content.Context;

import com.lorvonix.lib.album.getpic.PictureSelector;

public class PickPic {

    private final PictureSelector selector;

    public PickPic(IPicDataReceiver receiver) {
        selector = new PictureSelector(receiver);
    }

    public void pick(Context context, PickParam param) {
        selector.pick(context, param);
    }
}
