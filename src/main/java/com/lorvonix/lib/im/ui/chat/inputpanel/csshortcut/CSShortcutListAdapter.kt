/*
 * Adapts a mutable list of shortcut items to tag-styled text views that are built in code, not
 * inflated. The owning panel fills items and notifies. Each bind sets the item's name and a click
 * that passes the item's url to the current listener.
 */
package com.lorvonix.lib.im.ui.chat.inputpanel.csshortcut

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorvonix.lib.im.base.util.ContextUtil
import com.lorvonix.lib.im.base.util.ext.dp2px
import com.lorvonix.lib.im.ui.chat.model.entity.CsShortcutItem
import com.lorvonix.lib.im.ui.easeui.R

/**
 * One tag per shortcut entry; a tap hands the entry's url to the listener.
 */
class CSShortcutListAdapter : RecyclerView.Adapter<CSShortcutListAdapter.Holder>() {

    fun interface OnShortCutClickListener {
        fun onShortCutClick(route: String)
    }

    /**
     * Owned and changed by CSShortcutPanel, which calls notifyDataSetChanged after each change;
     * this adapter never notifies by itself.
     */
    val items: MutableList<CsShortcutItem> = ArrayList()
    var onShortCutClickListener: OnShortCutClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val tag = TextView(parent.context)
        tag.setBackgroundResource(R.drawable.im_chat_bg_shortcut)
        tag.gravity = Gravity.CENTER
        tag.setPadding(px(12), px(4), px(12), px(4))
        tag.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .apply { rightMargin = px(8) }
        return Holder(tag)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.tag.text = item.name
        holder.tag.setOnClickListener {
            // Items without a url do nothing, and so do taps while no listener is set. The
            // listener is read at tap time, so setting it later still works.
            item.url?.let { url -> onShortCutClickListener?.onShortCutClick(url) }
        }
    }

    override fun getItemCount() = items.size

    /**
     * Converts dp to whole pixels through the application context, dropping any fraction.
     */
    private fun px(dp: Int) = dp2px(ContextUtil.get(), dp.toFloat()).toInt()

    class Holder(val tag: TextView) : RecyclerView.ViewHolder(tag)
}
