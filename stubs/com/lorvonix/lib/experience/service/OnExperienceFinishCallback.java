// Stand-in for the host's experience survey: how the survey ended.
package com.lorvonix.lib.experience.service;

public interface OnExperienceFinishCallback {

    void onCancel();

    void onSubmit();
}
