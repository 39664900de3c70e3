// Stand-in for the host's experience survey. The survey pages are the host's and are not rebuilt:
// no survey is shown, which ends as cancelled.
package com.lorvonix.lib.experience.service;

import android.util.Log;

public class ExperienceService {

    public void showExperienceView(String sceneCode, OnExperienceFinishCallback callback) {
        Log.i("ExperienceService", "no survey for " + sceneCode);
        callback.onCancel();
    }
}
