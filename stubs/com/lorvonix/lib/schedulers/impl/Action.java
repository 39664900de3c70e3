// Stand-in for the host's schedulers: a piece of work to run on a scheduler.
package com.lorvonix.lib.schedulers.impl;

public interface Action {

    void action();
}
