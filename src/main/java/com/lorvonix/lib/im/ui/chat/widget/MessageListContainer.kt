/*
 * Wraps a RecyclerView of message cards for one Conversation. setConversation stores it and starts
 * the first load. The scroll listener asks for older pages when the user scrolls up against the
 * top. Each successful load rebuilds the whole list from the conversation's messages instead of
 * appending the page, then restores the position. The loading flag keeps one load running at a
 * time, and registered touch listeners see each event before normal dispatch.
 */
package com.lorvonix.lib.im.ui.chat.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorvonix.lib.im.base.bean.msg.YmmMsg
import com.lorvonix.lib.im.data.Conversation
import com.lorvonix.lib.im.ui.chat.card.CardReceive
import com.lorvonix.lib.im.ui.chat.card.CardSend
import com.lorvonix.lib.im_biz.MsgCard
import com.lorvonix.lib.im_biz.RealMsgBiz
import com.lorvonix.lib.im_biz.card.CardInfo
import com.lorvonix.lib.im_biz.card.MsgCardAdapter

/**
 * The message list of a conversation: the first page loads when the conversation is set, and
 * scrolling to the top loads the page before it.
 */
class MessageListContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val dispatchTouchListeners = ArrayList<(MotionEvent) -> Unit>()
    private val layoutManager = LinearLayoutManager(context)
    private val adapter = CardAdapter(context)
    private val recyclerView = RecyclerView(context)
    private var conversation: Conversation? = null
    /**
     * Set before each request and cleared on both success and failure, so a second request waits
     * until the first answers.
     */
    private var loading = false

    init {
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // dy below zero means scrolling toward earlier items. The check asks whether no
                // more room is left above.
                if (dy < 0 && !recyclerView.canScrollVertically(-1)) {
                    loadMore(false)
                }
            }
        })
    }

    fun setConversation(conversation: Conversation) {
        this.conversation = conversation
        // If a load is still running, for this or an earlier conversation, the loading guard skips
        // this first-page load.
        loadMore(true)
    }

    /**
     * Loads the page before the oldest shown message and keeps the shown ones in place; the
     * first page scrolls to the end.
     */
    private fun loadMore(first: Boolean) {
        val conversation = conversation ?: return
        if (loading) {
            return
        }
        loading = true
        conversation.loadMoreMsg(object : Conversation.LoadMsgCallback {
            override fun onLoadSuccess(conversation: Conversation, msgList: List<YmmMsg>?) {
                loading = false
                // Worked example: 20 shown before and 35 after the reload gives position 15. That
                // index now holds the item that was on top before, which keeps the view still.
                val shownBefore = adapter.itemCount
                reloadMessages()
                if (first) {
                    scrollToEnd(false)
                } else {
                    layoutManager.scrollToPositionWithOffset(adapter.itemCount - shownBefore, 0)
                }
            }

            override fun onLoadFail(conversation: Conversation, e: Throwable?) {
                loading = false
            }
        })
    }

    /**
     * Kinds without a card (the automatic rating invite, shown as the rating bar) stay out of the list.
     */
    fun reloadMessages() {
        // Every message's msgBiz must be a RealMsgBiz, or the cast throws. A null card info drops
        // the message from the list.
        adapter.loadData((conversation?.messages ?: emptyList()).filter { (it.msgBiz as RealMsgBiz<*>).getCardInfo(it) != null })
        // The whole list is replaced, so a full refresh is used rather than per-item notices.
        adapter.notifyDataSetChanged()
    }

    fun scrollToEnd(animate: Boolean) {
        // Without this guard an empty list would scroll to index -1.
        if (adapter.itemCount == 0) {
            return
        }
        if (animate) {
            recyclerView.smoothScrollToPosition(adapter.itemCount - 1)
        } else {
            recyclerView.scrollToPosition(adapter.itemCount - 1)
        }
    }

    fun addOnDispatchTouchListener(listener: (MotionEvent) -> Unit) {
        dispatchTouchListeners.add(listener)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Listeners see every event, including ones a child will consume. They cannot stop its
        // dispatch.
        dispatchTouchListeners.forEach { it(ev) }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Sent and received cards are framed by CardSend and CardReceive; the others stand alone.
     */
    private class CardAdapter(context: Context) : MsgCardAdapter(context) {
        override fun createMsgCard(inflater: LayoutInflater, parent: ViewGroup, cardInfo: CardInfo): MsgCard =
            when (cardInfo.cardType) {
                // A framing card is generated first and then given the message's own generator to
                // fill its body.
                CardInfo.CardType.SEND -> CardSend.GENERATOR.generate(inflater, parent).setCard(cardInfo.generator)
                CardInfo.CardType.RECEIVE -> CardReceive.GENERATOR.generate(inflater, parent).setCard(cardInfo.generator)
                else -> cardInfo.generator.generate(inflater, parent)
            }
    }
}
