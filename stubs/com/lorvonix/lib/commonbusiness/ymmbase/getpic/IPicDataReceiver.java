// Stand-in for the host library's picture picker receiver: the same contract as the album
// library's (com.lorvonix.lib.album.getpic.IPicDataReceiver).
package com.lorvonix.lib.commonbusiness.ymmbase.getpic;

public interface IPicDataReceiver extends com.lorvonix.lib.album.getpic.IPicDataReceiver {
}
