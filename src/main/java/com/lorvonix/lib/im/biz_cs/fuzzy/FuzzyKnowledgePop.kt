package com.lorvonix.lib.im.biz_cs.fuzzy

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.mb.lib.network.core.BizObserver
import com.lorvonix.lib.im.base.service.FrameworkService
import com.lorvonix.lib.im.base.util.ext.dp2px
import com.lorvonix.lib.im.base.util.ext.schedulersIoMain
import com.lorvonix.lib.im.biz_cs.api.Knowledge
import com.lorvonix.lib.im.biz_cs.bean.KnowledgeListInfo
import com.lorvonix.lib.im.ui.chat.helper.dispatcher.ImEventDispatcher
import io.reactivex.disposables.Disposable

/**
 * While the user types in a customer-service chat, lists the questions whose title matches above
 * the input panel; a tap sends that question and clears the input.
 */
class FuzzyKnowledgePop(
    private val activity: Activity,
    private val anchor: View,
    private val serviceAccountId: String,
    private val conversationId: String?
) : PopupWindow(activity) {

    private val list = LinearLayout(activity)
    private var search: Disposable? = null

    init {
        list.orientation = LinearLayout.VERTICAL
        list.setBackgroundColor(0xFFFFFFFF.toInt())
        contentView = list
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
    }

    /**
     * A new search drops the one still running; empty input closes the list.
     */
    fun startSearch(content: String) {
        search?.dispose()
        if (content.isBlank()) {
            dismiss()
            return
        }
        FrameworkService.network().getService(Knowledge.Service::class.java)
            .fuzzySearch(Knowledge.FuzzySearchRequest(serviceAccountId, content))
            .compose(schedulersIoMain())
            .doOnSubscribe { search = it }
            .subscribe(object : BizObserver<Knowledge.RefreshListResponse>() {
                override fun onBizSuccess(response: Knowledge.RefreshListResponse) {
                    show(response.knowledgeList.orEmpty())
                }
            })
    }

    private fun show(items: List<KnowledgeListInfo.KnowledgeItem>) {
        list.removeAllViews()
        if (items.isEmpty() || activity.isFinishing) {
            dismiss()
            return
        }
        val padding = dp2px(activity, 12f).toInt()
        for (item in items) {
            val row = TextView(activity)
            row.text = item.title
            row.setPadding(padding, padding, padding, padding)
            row.setOnClickListener {
                val event = ImEventDispatcher.SendCsMessageEvent()
                event.content = item.title
                event.knowledgeId = item.knowledgeId
                event.clearInputEdit = true
                ImEventDispatcher.getDispatcher(conversationId).dispatchSendCsMessage(event)
                dismiss()
            }
            list.addView(row)
        }
        list.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        if (isShowing) {
            update(anchor, 0, -anchor.height - list.measuredHeight, -1, -1)
        } else {
            showAsDropDown(anchor, 0, -anchor.height - list.measuredHeight, Gravity.START)
        }
    }

    fun release() {
        search?.dispose()
        dismiss()
    }
}
