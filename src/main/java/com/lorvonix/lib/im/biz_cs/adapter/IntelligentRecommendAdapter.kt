/*
 * Shows recommendation items as tappable text rows. The type string fixed at construction decides
 * what a tap does. "consultTypeList" sends a consult-type message to the conversation's event
 * dispatcher. "knowledgeList" logs a tap event and sends a knowledge message. Any other type makes
 * taps do nothing. The adapter's conversationId is copied into each holder on bind, and the
 * holder's click handler reads it at tap time.
 */
package com.lorvonix.lib.im.biz_cs.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorvonix.lib.commonbusiness.ymmbase.util.YmmLogger
import com.lorvonix.lib.im.biz_cs.bean.ContentListBean
import com.lorvonix.lib.im.ui.chat.helper.dispatcher.ImEventDispatcher
import com.lorvonix.lib.im.ui.easeui.R

class IntelligentRecommendAdapter(private val type: String) :
        RecyclerView.Adapter<IntelligentRecommendAdapter.Holder>() {
    /**
     * The adapter owns this copy, so later changes to a caller's list do not reach the rows until
     * update is called again.
     */
    private val contentList: MutableList<ContentListBean> = ArrayList()
    var conversationId: String? = null
    fun update(list: List<ContentListBean>) {
        contentList.clear()
        contentList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_intelligent_recommend, parent, false)
        return Holder(type, view)
    }

    override fun getItemCount(): Int {
        return contentList.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = contentList[position]
        // The value is copied on bind, so a conversationId set after rows are bound reaches them
        // only on the next rebind, for example through update.
        holder.conversationId = conversationId
        holder.itemData = item
        holder.tvContent.text = item.title
    }

    class Holder(private val type: String, itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvContent: TextView
        /**
         * This holds an empty bean until the first bind, so a tap before binding sends its default
         * title and id.
         */
        var itemData: ContentListBean = ContentListBean()
        var conversationId: String? = null

        init {
            tvContent = itemView.findViewById(R.id.tv_content)
            // The listener is set once per holder and reads itemData at tap time, so a recycled
            // row acts on whichever item it currently shows.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if ("consultTypeList" == type) {
                        val sendCsMessageEvent = ImEventDispatcher.SendCsMessageEvent()
                        sendCsMessageEvent.content = itemData.title
                        sendCsMessageEvent.consultTypeId = itemData.contentId
                        sendCsMessageEvent.consultType = itemData.type
                        ImEventDispatcher.getDispatcher(conversationId).dispatchSendCsMessage(sendCsMessageEvent)

                    } else if ("knowledgeList" == type) {
                        val trackMap: MutableMap<String, Any?> = HashMap()
                        // The tap is tracked with the item's id under knowledge_id before the
                        // message is sent.
                        trackMap["knowledge_id"] = itemData.contentId
                        YmmLogger.commonLog().page("onlineSession-window").elementId("knowledge_prediction_click").tap().param(trackMap).enqueue()
                        val sendCsMessageEvent = ImEventDispatcher.SendCsMessageEvent()
                        sendCsMessageEvent.content = itemData.title
                        // Knowledge messages carry knowledgeId instead of the consult-type fields
                        // set in the other branch.
                        sendCsMessageEvent.knowledgeId = itemData.contentId
                        ImEventDispatcher.getDispatcher(conversationId).dispatchSendCsMessage(sendCsMessageEvent)
                    }

                }
            })
        }
    }
}
