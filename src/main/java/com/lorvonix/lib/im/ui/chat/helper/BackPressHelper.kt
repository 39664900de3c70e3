/*
 * Turns a back press on the customer-service chat page into a server round trip. onBackPressed
 * asks the view model to leave the service and consumes the press, and the page closes only once
 * the leave response arrives on leaveCustomerServiceData. The observer registered in init then
 * shows a confirm dialog with the server's tips, opens the experience survey, or finishes the
 * activity. The dialog's leave button dequeues first when the user is still queued.
 */
package com.lorvonix.lib.im.ui.chat.helper

import android.app.Activity
import android.content.DialogInterface
import android.util.Log
import androidx.annotation.StringRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.lorvonix.lib.commonbusiness.ymmbase.ui.widget.XWAlertDialog
import com.lorvonix.lib.componentcore.ApiManager
import com.lorvonix.lib.experience.service.ExperienceService
import com.lorvonix.lib.experience.service.OnExperienceFinishCallback
import com.lorvonix.lib.im.base.statistic.StatsTracker
import com.lorvonix.lib.im.base.util.ContextUtil
import com.lorvonix.lib.im.data.CSConversation
import com.lorvonix.lib.im.ui.chat.OnBackPressed
import com.lorvonix.lib.im.ui.chat.model.CsChatViewModel
import com.lorvonix.lib.im.ui.chat.model.entity.LeaveCustomerServiceResponse
import com.lorvonix.lib.im.ui.easeui.R

class BackPressHelper(
    private val lifecycleOwner: LifecycleOwner,
    private val activity: Activity?,
    private val conversation: CSConversation,
    private val viewModel: CsChatViewModel,
    private val scene: String,
) : OnBackPressed {

    private val lifecycleEventObserver = LifecycleEventObserver { _, _ -> }

    // Shows the leave dialog when tips are present, the experience survey after an
    // intelligent-service session, and otherwise just closes the page.
    private val leaveCustomerServiceObserver =
        Observer<LeaveCustomerServiceResponse> {
            val tips = it.data?.tips
            // The tips dialog needs non-null data, non-empty tips and a last conversation type
            // other than 1. For example, type 1 with tips still goes to the survey, and null data
            // or empty tips with any other type just finishes the activity.
            if (it.data != null && !tips.isNullOrEmpty() && it.data?.lastConversationType != SCENE_INTELLIGENT_SERVICE) {
                showLeaveDialog(tips, it.data!!.csConversationStatus)
            } else if (it.data?.lastConversationType == SCENE_INTELLIGENT_SERVICE) {
                showExperienceView()
            } else {
                activity?.finish()
            }
        }


    init {
        lifecycleOwner.lifecycle.addObserver(lifecycleEventObserver)
        viewModel.leaveCustomerServiceData.observe(
            lifecycleOwner,
            leaveCustomerServiceObserver
        )
    }

    private fun showLeaveDialog(tip: String, isInLine: Int) {
        // Strings are loaded through ContextUtil rather than the activity, which may be null here.
        fun str(@StringRes fid: Int) = ContextUtil.get().getString(fid)

        XWAlertDialog.Builder(activity)
            .setMessage(tip)
            .setPositiveButton(
                str(R.string.btn_positive_leave_dialog),
                DialogInterface.OnClickListener { _, _ ->
                    StatsTracker.statsTap("onlineSession-window", "continue_queuing")
                }
            )
            .setNegativeButton(
                str(R.string.btn_negative_leave_dialog),
                DialogInterface.OnClickListener { _, _ ->
                    StatsTracker.statsTap("onlineSession-window", "line_up")
                    // Status 1 means still queued, so the conversation is dequeued before the page
                    // closes; the positive button only records the tap and leaves the page open.
                    if (isInLine == 1) {
                        viewModel.dequeue(conversation)
                    }
                    activity?.finish()
                }
            )
            .create()
            .show()
    }

    private fun showExperienceView() {
        val service =
            ApiManager.getImpl(ExperienceService::class.java)
        // Cancelling and submitting the survey both close the page, so the activity is finished
        // whichever way the survey ends.
        service.showExperienceView(
            "Intelligent_customer_service1",
            object : OnExperienceFinishCallback {
                override fun onCancel() {
                    Log.i(TAG, "experience onCancel: ")
                    activity?.finish()
                }

                override fun onSubmit() {
                    Log.i(TAG, "experience onSubmit: ")
                    activity?.finish()
                }
            }
        )
    }

    /**
     * Returns true to consume the press and let the leave response decide when to close; below
     * CREATED it returns false, so the caller handles the press itself.
     */
    override fun onBackPressed(): Boolean {
        if (isLifeCycleActive()) {
            viewModel.leaveCustomerService(conversation.id, scene)
            return true
        }
        return false
    }

    private fun isLifeCycleActive() = lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)

    companion object {
        private const val TAG = "CsChatHelper"

        private const val SCENE_INTELLIGENT_SERVICE = 1
    }
}
