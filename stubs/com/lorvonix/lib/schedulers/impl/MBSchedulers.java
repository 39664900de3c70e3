// Stand-in for the host's schedulers: background work on rx's io pool, ordered work on its single
// thread.
package com.lorvonix.lib.schedulers.impl;

import io.reactivex.schedulers.Schedulers;

public class MBSchedulers {

    private static final MBScheduler BACKGROUND = new MBScheduler(Schedulers.io());
    private static final MBScheduler SINGLE = new MBScheduler(Schedulers.single());

    public static MBScheduler background() {
        return BACKGROUND;
    }

    public static MBScheduler single() {
        return SINGLE;
    }
}
