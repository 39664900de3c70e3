// Stand-in for the host's schedulers: runs actions on an rx scheduler.
package com.lorvonix.lib.schedulers.impl;

import io.reactivex.Scheduler;

public class MBScheduler {

    private final Scheduler scheduler;

    MBScheduler(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    public void schedule(Action action) {
        scheduler.scheduleDirect(action::action);
    }
}
