/*
 * Tracks page-view and page-duration events for a page using two flags. A view event is sent at
 * most once while the page counts as visible, then a duration event closes it, after which the
 * next view can be sent again. Callers set isVisibleToUser themselves: the pv methods send only
 * when it is true, pvDuration only when it is false, and onPausePVDuration only while it is still
 * true.
 */
package com.lorvonix.lib.im.ui.calllog;

import androidx.fragment.app.Fragment;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.lorvonix.lib.tracker.service.MBPageTracker;

import java.util.HashMap;

public class TrackerPageView {

    public MBPageTracker mTracker;

    public boolean isVisibleToUser = false;
    /**
     * True from a sent view event until the matching duration event, which keeps repeated pv calls
     * from logging more than once.
     */
    public boolean havePageViewed = false;
    public Fragment fragment;

    public TrackerPageView(MBPageTracker tracker) {
        this.mTracker = tracker;
    }


    public void pv() {
        AppMethodBeat.i(259127);
        //onResume 与上次执行pvduration后,求pv
        if (isVisibleToUser && !havePageViewed && mTracker != null) {
            havePageViewed = true;
            mTracker.pv().track();
        }
        AppMethodBeat.o(259127);
    }

    public void pvWithParam(HashMap<String, Object> map) {
        AppMethodBeat.i(259128);
        //onResume 与上次执行pvduration后,求pv
        if (isVisibleToUser && !havePageViewed && mTracker != null) {
            havePageViewed = true;
            if (map == null) {
                mTracker.pv().track();
            } else {
                mTracker.pv().param(map).track();
            }
        }
        AppMethodBeat.o(259128);
    }

    public void onResumePV() {
        AppMethodBeat.i(259129);
        if (isVisibleToUser && !havePageViewed && mTracker != null) {
            havePageViewed = true;
            mTracker.pv(true).track();
        }
        AppMethodBeat.o(259129);
    }

    public void pvDuration() {
        AppMethodBeat.i(259130);
        if (!isVisibleToUser && havePageViewed && mTracker != null) {
            mTracker.pvDuration().track();
            havePageViewed = false;
        }
        AppMethodBeat.o(259130);
    }

    public void onPausePVDuration() {
        AppMethodBeat.i(259131);
        if (isVisibleToUser && havePageViewed && mTracker != null) {
            mTracker.pvDuration(true).track();
            havePageViewed = false;
        }
        AppMethodBeat.o(259131);
    }

    public MBPageTracker getTracker() {
        return mTracker;
    }
}
